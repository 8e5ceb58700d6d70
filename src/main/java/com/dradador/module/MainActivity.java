/*
 * Main screen: the bottom radio-group navigation and the action-bar menu both route a string
 * resource id through dispatchOption, which looks up an Option in OptionManager and shows a
 * dialog, starts an activity or switches to a fragment. On creation it registers itself with
 * Framework, hooks download and account listeners, resumes downloads when the preference allows,
 * and starts UpdateService and LoginDetectionService. A logout, Back on the home tab and the exit
 * dialog all send STOP to LoginDetectionService; a logout also clears download, tip and option
 * state before opening LoginActivity.
 */
package com.dradador.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dradador.android.app.AlertDialog;
import com.dradador.android.widget.NestedRadioGroup;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.eschool.R;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.main.OptionManager;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.DialogOption;
import com.dradador.module.main.domain.FragmentOption;
import com.dradador.module.main.domain.Option;
import com.dradador.module.update.UpdateService;

/**
 * 主程序
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class MainActivity extends BaseActivity implements Module, DownloadModule.DownloadListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	// Set only for fragment options, so dialog and activity options leave the current tab in
	// place.
	protected Option currentOption;
	protected Fragment currentFragment;

	private NestedRadioGroup rgNav;
	private TextView tvDownload;

	private NetModule netModule = App.getNetModule();
	private PrefModule prefModule = App.getPrefModule();
	private DownloadModule downloadModule = App.getDownloadModule();
	private AccountModule accountModule = App.getAccountModule();

	@Override
	public void init() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this instance with Framework, where App.getMainActivity looks it up by class
		// name.
		Framework.loadModule(this);
		// 窗口特性 9：FEATURE_ACTION_BAR_OVERLAY
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The window feature is requested before super.onCreate because window features cannot be
		// requested once content has been added.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		downloadModule.addListener(this);
		if (prefModule.getAutodownloaduncompleted()) {
			downloadModule.proceedAllwithoutFailed();
		}

		accountModule.addListener(accountListener);
		
		// Login detection only begins polling because the START extra is sent with this intent.
		Intent updateService = new Intent(getApplicationContext(), UpdateService.class);
		startService(updateService);

		/**************开启监测用户登录信息服务***********/
		Intent mIntent=new Intent();
		mIntent.setClass(this, LoginDetectionService.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putInt(LoginDetectionService.MSG_SWITCH,
				LoginDetectionService.START);
		mIntent.putExtras(mBundle);
		startService(mIntent);
		/**********************************************/
		
		initUI();
	}

	// On an account logout, logout() clears local state and stops login polling, then
	// LoginActivity opens in a fresh task so Back cannot return here.
	private AccountModule.AccountAdapter accountListener = new AccountModule.AccountAdapter() {

		@Override
		public void onLogout() {
			logout();
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The app-level modules outlive this activity, so its listeners are removed to drop their
		// references to it.
		downloadModule.removeListener(this);
		accountModule.removeListener(accountListener);
		// The cached fragments belong to this window: a later MainActivity makes its own.
		OptionManager.logout();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent to the running activity always returns the user to the home tab.
		rgNav.check(R.string.nav_home);
		super.onNewIntent(intent);
	}

	// Local cleanup for a logout; the STOP command makes LoginDetectionService stop itself.
	private void logout() {
		downloadModule.logout();
		prefModule.clearTipPref();
		OptionManager.logout();
		
		Intent mIntent=new Intent();
		mIntent.setClass(this, LoginDetectionService.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putInt(LoginDetectionService.MSG_SWITCH,
				LoginDetectionService.STOP);
		mIntent.putExtras(mBundle);
		startService(mIntent);
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity, then the login detection service is stopped as well.
		super.onBackPressed();
		Intent mIntent=new Intent();
		mIntent.setClass(this, LoginDetectionService.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putInt(LoginDetectionService.MSG_SWITCH,
				LoginDetectionService.STOP);
		mIntent.putExtras(mBundle);
		startService(mIntent);
	}

	private void initUI() {
		setContentView(R.layout.main_layout);
		// Button ids are the same string resource ids OptionManager keys options by, so the
		// checked id goes straight to dispatchOption.
		rgNav = (NestedRadioGroup) findViewById(R.id.layout_nav);
		rgNav.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(NestedRadioGroup group, int checkedId) {
				dispatchOption(checkedId);
			}
		});

		tvDownload = (TextView) findViewById(R.id.download_number);
		updateDownloadNumber();

		// The initial tab depends on connectivity: the download tab when offline, home otherwise.
		if (!netModule.isAvailable()) {
			rgNav.check(R.string.nav_download);
		} else {
			rgNav.check(R.string.nav_home);
		}
	}

	// onStatusChanged posts what 11 here so the badge is updated on the thread that created this
	// handler, the activity's thread.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:
				updateDownloadNumber();
				break;
			}
		};
	};

	private void updateDownloadNumber() {
		// The badge shows the size of getAllDownloading and hides at zero; for example three
		// entries show "3".
		int num = downloadModule.getAllDownloading().size();
		if (num == 0) {
			tvDownload.setVisibility(View.GONE);
		} else {
			tvDownload.setText(String.valueOf(num));
			tvDownload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyUp");
		// Back is handled on key-up: on the home tab it acts as onBackPressed, on any other tab it
		// returns to home, and the event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentOption.id == R.string.nav_home) {
				onBackPressed();
			} else {
				rgNav.check(R.string.nav_home);
			}
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要退出吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ends the app as Back on 首页 does: finishes and stops LoginDetectionService.
				onBackPressed();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// Confirming calls AccountModule.logout; cancelling just closes the dialog.
	public void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要注销登录吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				accountModule.logout();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// Placeholder dialog for dialog options that have no action of their own.
	private void developing() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("敬请期待！");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** The options menu of the action bar: the desktop's options. */
	private static final int[] MENU_OPTIONS = { R.string.nav_desktop, R.string.nav_setting, R.string.nav_logout, R.string.nav_exit };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int id : MENU_OPTIONS) {
			// Each string id serves as both item id and title, so onOptionsItemSelected can pass
			// the item id to OptionManager.
			menu.add(Menu.NONE, id, Menu.NONE, id);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids OptionManager does not know, such as system items, go to the default handling
		// instead of dispatchOption, which would throw.
		if (OptionManager.getOption(item.getItemId()) == null) {
			return super.onOptionsItemSelected(item);
		}
		dispatchOption(item.getItemId());
		return true;
	}

	public void dispatchOption(int resId) {
		Option option = OptionManager.getOption(resId);
		if (option == null) {
			// Unlike onOptionsItemSelected, this does not tolerate unknown ids: a missing option
			// throws.
			throw new IllegalStateException("option error!");
		}

		if (option instanceof DialogOption) {
			DialogOption clickItem = (DialogOption) option;
			clickOption(clickItem.id);
		} else if (option instanceof ActivityOption) {
			ActivityOption activityItem = (ActivityOption) option;
			activityOption(activityItem.cls);
		} else if (currentOption != option && option instanceof FragmentOption) {
			currentOption = option;
			FragmentOption fragmentOption = (FragmentOption) option;
			fragmentOption(fragmentOption.cls);
		}
	}

	private void clickOption(int title) {

		// nav_checkupdate does nothing here; any dialog option other than logout, exit and
		// check-update gets the placeholder dialog.
		if (title == R.string.nav_logout) {
			confirmLogout();
		} else if (title == R.string.nav_exit) {
			confirmExit();
		} else if (title != R.string.nav_checkupdate) {
			developing();
		}
	}

	private void fragmentOption(Class<? extends Fragment> cls) {
		setTitle(currentOption.id);

		// Fragments come from OptionManager and are only hidden, never removed, when switching, so
		// the tag lookup decides between adding and showing.
		Fragment fragment = OptionManager.loadFragment(cls);
		FragmentManager fm = getSupportFragmentManager();
		// The first fragment replaces the empty container; later, a fragment not yet under its
		// class-name tag is added and one already there is shown, with the previous one hidden in
		// both cases.
		if (currentFragment == null) {
			fm.beginTransaction().replace(R.id.layout_content, fragment, cls.getName()).commit();
		} else if (fm.findFragmentByTag(cls.getName()) != fragment) {
			fm.beginTransaction().hide(currentFragment).add(R.id.layout_content, fragment, cls.getName()).commit();
		} else {
			fm.beginTransaction().hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}

	private void activityOption(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	@Override
	public void onStatusChanged(DownloadItem item) {
		// Any status change recounts the downloading items via the handler.
		handler.obtainMessage(11).sendToTarget();
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
	}

}
