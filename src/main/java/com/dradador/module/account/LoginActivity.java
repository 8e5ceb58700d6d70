/*
 * Login screen. It checks the typed username and password and hands them to AccountModule, or it
 * gets a third-party authorization and moves on to LoginGuideActivity. A listener registered in
 * onCreate and removed in onDestroy reacts to the module's results: success opens MainActivity as
 * a fresh task, several accounts open LoginSelectActivity, and failures hide the spinner and show
 * a toast. The auto-login checkbox writes its state straight to preferences.
 */
package com.dradador.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.internal.ProgressDialog;
import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.LoginDetectionService;
import com.dradador.module.MainActivity;
import com.dradador.util.URLUtil;

import signin.SignIn;

/**
 * 登录：帐号密码、自动登录、第三方帐号（QQ、新浪微博、人人）
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etUserName;
	private EditText etPassword;
	private ProgressDialog dialogLoading;

	/**
	 * Looked up when the activity is constructed, so these modules must already be registered
	 * before it starts.
	 */
	private AccountModule accountModule = App.getAccountModule();
	private PrefModule prefModule = App.getPrefModule();

	/**
	 * onLogout and onLoginNew keep the adapter's empty bodies, so they have no effect on this
	 * screen.
	 */
	private AccountModule.AccountAdapter accountAdapter = new AccountModule.AccountAdapter() {
		@Override
		public void onLogin() {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// Clearing the task removes this screen and anything under it, so back from
			// MainActivity does not return to login.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}

		@Override
		public void onLogfail(String msg) {
			// hide, not dismiss, keeps the dialog for another try; onDestroy dismisses it.
			dialogLoading.hide();
			if (StringUtils.isEmpty(msg)) {
				Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLogerror() {
			dialogLoading.hide();
			Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoginSelect() {
			startActivity(new Intent(getApplicationContext(), LoginSelectActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, as window features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Callbacks come through the module's main-thread handler, so none can run before onCreate
		// finishes creating dialogLoading.
		accountModule.addListener(accountAdapter);

		setContentView(R.layout.login_layout);
		etUserName = (EditText) findViewById(R.id.edit_login_username);
		etPassword = (EditText) findViewById(R.id.edit_login_password);
		// Only the username is prefilled; the password field starts empty.
		etUserName.setText(prefModule.getAccountUsername());

		CheckBox cbAuto = (CheckBox) findViewById(R.id.check_login_auto);
		cbAuto.setChecked(prefModule.isLoginAuto());
		cbAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved as soon as the box is toggled, before any login takes place.
				prefModule.setLoginAuto(isChecked);
			}
		});

		// 被LoginDetectionService强制下线时说明原因
		if (getIntent().hasExtra(LoginDetectionService.Tag)) {
			TextView tvTip = (TextView) findViewById(R.id.text_login_tip);
			tvTip.setText(R.string.login_other_device);
			tvTip.setVisibility(View.VISIBLE);
		}

		// All five views share onClick, which branches on the view id.
		for (int id : new int[] { R.id.btn_login, R.id.btn_login_qq, R.id.btn_login_sina,
				R.id.btn_login_renren, R.id.text_login_help }) {
			findViewById(id).setOnClickListener(this);
		}

		dialogLoading = new ProgressDialog(this, 0);
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setMessage(getString(R.string.login_loading));
		dialogLoading.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops the module from calling back into a destroyed activity.
		accountModule.removeListener(accountAdapter);
		dialogLoading.dismiss();
		super.onDestroy();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_login) {
			String userName = etUserName.getText().toString().trim();
			// The username is trimmed, but the password is sent exactly as typed, so leading or
			// trailing spaces in it count.
			String password = etPassword.getText().toString();
			if (StringUtils.isEmpty(userName)) {
				Toast.makeText(this, R.string.login_empty_username, Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.login_empty_password, Toast.LENGTH_SHORT).show();
			} else {
				dialogLoading.show();
				// 不指定机构：帐号属于多个机构时由服务器返回全部，再选择
				accountModule.login(userName, password, "");
			}
		} else if (id == R.id.btn_login_qq) {
			loginThirdPlat(URLUtil.URL_QQ_LOGIN, "QQ");
		} else if (id == R.id.btn_login_sina) {
			loginThirdPlat(URLUtil.URL_SINA_LOGIN, "Sina");
		} else if (id == R.id.btn_login_renren) {
			loginThirdPlat(URLUtil.URL_RENREN_LOGIN, "Renren");
		} else if (id == R.id.text_login_help) {
			startActivity(new Intent(this, LoginHelpActivity.class));
		}
	}

	/**
	 * 取得第三方授权后到LoginGuideActivity输入机构域名
	 */
	private void loginThirdPlat(String url, String platform) {
		String info = SignIn.authorize(platform);
		// An empty authorization stops here with a toast, and the static fields keep their earlier
		// values.
		if (StringUtils.isEmpty(info)) {
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// 请求类以接口名拼接地址
		AccountModule.THIRD_PLAT_URL = url.substring(url.lastIndexOf('/') + 1);
		// For example, a URL ending in "/QQLogin" stores "QQLogin". A URL with no slash is kept
		// whole, because lastIndexOf returns -1.
		AccountModule.THIRD_PLAT_INFO = info;
		startActivity(new Intent(this, LoginGuideActivity.class));
		// Finishing here keeps the login screen from staying under the guide screen.
		finish();
	}
}
