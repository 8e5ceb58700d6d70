/*
 * Lets the user type a domain, offers one completion made of the text before the first dot plus a
 * suffix from the guide module, and on Next sends the trimmed text to a CheckDomain request that
 * replies through the handler. A reply with code 11 stores the returned OrgID in the static
 * AccountModule.ORG_ID and starts a third-party login. The account listener registered in onCreate
 * then opens the main screen or shows a toast. Back and the home button both reopen the login
 * screen, and onDestroy unregisters the listener and clears the static third-party fields.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.dradador.android.internal.ProgressDialog;
import com.dradador.common.util.StringUtils;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.guide.domain.Guide;
import com.dradador.module.guide.request.CheckDomain;
import com.dradador.module.main.BaseActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class LoginGuideActivity extends BaseActivity {

	private AutoCompleteTextView etDomain;
	private Button btnNext;

	private AccountModule accountModule = App.getAccountModule();
	private ProgressDialog dialogLoading;

	/**
	 * These callbacks use dialogLoading, which is only set at the end of onCreate, so they rely on
	 * no login result arriving before onCreate returns.
	 */
	private AccountModule.AccountAdapter accountAdapter = new AccountModule.AccountAdapter() {
		@Override
		public void onLogin() {
			// Success dismisses the spinner because the screen is finishing; the failure paths
			// only hide it so the same dialog can be shown on the next tap.
			dialogLoading.dismiss();
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onLogfail(String msg) {
			// An empty or missing message falls back to the generic login_failed string.
			if (StringUtils.isEmpty(msg)) {
				Toast.makeText(getApplicationContext(), R.string.login_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
			dialogLoading.hide();
		}

		// No toast is shown for this case, only the spinner is hidden.
		public void onLogerror() {
			dialogLoading.hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any view exists and removed in onDestroy, so callbacks reach this
		// screen for its whole life.
		accountModule.addListener(accountAdapter);

		setContentView(R.layout.login_guide_layout);
		setTitle("第三方登录到");

		etDomain = (AutoCompleteTextView) findViewById(R.id.edit_guide_domain);
		// With a threshold of 1, the dropdown can open after a single typed character.
		etDomain.setThreshold(1);
		etDomain.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// Only the first dot counts: "abc.x" gives index 3 and code "abc", and "a.b.c"
				// gives code "a". Input with no dot leaves the current adapter untouched.
				int index = input.indexOf(".");
				if (index != -1) {
					String code = input.substring(0, index);
					etDomain.clearListSelection();
					// The adapter is replaced on every edit that contains a dot, and showDropDown
					// forces the popup open even if the filter would not.
					createCandidateURL(code);
					if (!etDomain.isPopupShowing())
						etDomain.showDropDown();
				}
			}
		});

		btnNext = (Button) findViewById(R.id.btn_guide_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed so spaces around the domain are not sent; an empty field is still sent
				// as an empty string.
				String domain = etDomain.getText().toString().trim();

				// Results come back on the handler as what 11 (found), -11 (domain rejected) or
				// -18 (network error).
				CheckDomain request = new CheckDomain(handler, domain);
				request.start();
				dialogLoading.show();
			}
		});

		// Built last; the click listener and account callbacks only use it after onCreate has
		// returned.
		dialogLoading = new ProgressDialog(this, 0);
		dialogLoading.setIndeterminate(true);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setMessage("认证中");
		dialogLoading.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// The three static fields are cleared so values set during this screen do not outlive it.
		accountModule.removeListener(accountAdapter);

		AccountModule.THIRD_PLAT_INFO = null;
		AccountModule.THIRD_PLAT_URL = null;
		AccountModule.ORG_ID = null;

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The action-bar home button goes to the login screen instead of the default up
			// navigation.
			case android.R.id.home:
				backToLogin();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// Back is handled on key up and consumed, so backToLogin replaces the default back
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLogin();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	private void backToLogin() {
		// Opens LoginActivity without a transition animation and finishes this screen.
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private void createCandidateURL(String code) {
		ArrayList<String> candidateString = new ArrayList<String>();
		// Exactly one candidate: "abc" becomes "abc" followed by the guide suffix.
		candidateString.add(code + App.getGuideModule().getGuideSuffix());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, candidateString);
		etDomain.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * dispatchMessage is overridden, so every message to this handler comes here, and codes other
	 * than the three below are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 11:
					// The spinner stays up here; the account listener hides or dismisses it once
					// the third-party login reports back.
					Guide guide = (Guide) msg.obj;
					// ORG_ID is set before loginThirdPlat, which takes no arguments.
					AccountModule.ORG_ID = guide.OrgID;
					accountModule.loginThirdPlat();
					break;
				case -11:
					Toast.makeText(getApplicationContext(), "域名认证失败", Toast.LENGTH_SHORT).show();
					dialogLoading.hide();
					break;
				case -18:
					Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
					dialogLoading.hide();
					break;
			}
		}
	};
}
