/*
 * Robolectric tests of the More tab and the screens it opens, on a tall screen so that both lists
 * show all rows. The tests cover the account and storage display, clearing downloads, the
 * auto-update switch, update checks, about, password change, hotline, logout and exit. more opens
 * the tab and returns the fragment's view from OptionManager. click taps a list row by text and
 * idles the main looper so that the dialogs and activities it starts exist. confirm and
 * nextService come from MainScreenTest. The password test changes a password the server keeps
 * across tests, so its finally block changes it back.
 */
package com.dradador.eschool.more;

import static com.dradador.module.main.MainScreenTest.confirm;
import static com.dradador.module.main.MainScreenTest.nextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.more.request.ChangePasswordRequest;
import com.dradador.module.App;
import com.dradador.module.LoginDetectionService;
import com.dradador.module.MainActivity;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.main.OptionManager;
import com.dradador.module.update.UpdateService;
import com.dradador.util.URLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The More tab and the screens it opens; a tall screen so that both of its lists show all rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MoreTest {

	static View more(MainActivity main) {
		// Idling the main looper lets the tab switch finish before OptionManager is asked for the
		// fragment.
		main.findViewById(R.string.nav_more).performClick();
		ShadowLooper.idleMainLooper();
		return OptionManager.loadFragment(MoreFragment.class).getView();
	}

	static void click(View page, int list, String row) {
		// Clicks the first row whose texts contain the given text, then runs whatever the click
		// posted.
		shadowOf((ListView) page.findViewById(list)).clickFirstItemContainingText(row);
		ShadowLooper.idleMainLooper();
	}

	static String startedClass() {
		// Reads the next started activity from the application's shadow rather than an activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void morePageShowsAccountStorageAndOpensItsRows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 786432 free and available blocks, at Robolectric's 4096-byte block size, is 786432 ×
		// 4096 = 3 GiB, shown below as 剩余空间:3GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 786432, 786432);
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		File old = new File(App.getDownloadModule().getDownloadDirPath(), "old.mp4");
		assertTrue(old.createNewFile());
		View page = more(main);
		String shown = TestSupport.texts(page);
		// The list covers the teacher's name and login, the clear row with the download
		// directory's path, the free space, and every setting row with the version.
		for (String s : new String[] { "李老师", "teacher", "清空下载的文件", old.getParent(), "剩余空间:3GB", "开启程序时自动更新",
				"检查更新", "当前版本1.0", "修改密码", "客服热线", "关于", "注销", "退出" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		click(page, R.id.listview, "清空下载的文件");
		confirm("是否清空下载文件?");
		assertFalse(old.exists());

		((ListView) page.findViewById(R.id.settinglistview)).getChildAt(0).findViewById(R.id.switchbutton).performClick();
		assertFalse(App.getPrefModule().isUpdateAuto());

		click(page, R.id.settinglistview, "检查更新");
		// A manual check starts UpdateService with flag FLAG_MANUAL.
		nextService(UpdateService.class, "flag", UpdateService.FLAG_MANUAL);

		click(page, R.id.settinglistview, "关于");
		String about = TestSupport.texts(TestSupport.next(main).getWindow().getDecorView());
		assertTrue(about, about.contains("版本：1.0") && about.contains("示例学院"));
		click(page, R.id.settinglistview, "修改密码");
		assertEquals(SettingChangePasswordActivity.class.getName(), startedClass());
		click(page, R.id.settinglistview, "客服热线");
		assertEquals(SettingHotlineActivity.class.getName(), startedClass());
	}

	@Test
	public void clearingDownloadsWithoutAnSdCardKeepsTheAppsOtherFiles() throws Exception {
		// With external storage removed, clearing must still delete the downloaded file but leave
		// the browser history file in the app's files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		File old = new File(App.getDownloadModule().getDownloadDirPath(), "old.mp4");
		assertTrue(old.createNewFile());
		String history = App.getBrowserModule().getBrowserRecordFileName();
		App.getFileModule().saveLocalFile(history, "[]", Context.MODE_PRIVATE);
		click(more(main), R.id.listview, "清空下载的文件");
		confirm("是否清空下载文件?");
		assertFalse(old.exists());
		assertTrue(main.getFileStreamPath(history).exists());
	}

	@Test
	public void changePasswordChecksInputThenTheNextLoginNeedsTheNewOne() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		click(more(main), R.id.settinglistview, "修改密码");
		final Activity screen = TestSupport.next(main);
		// Each step gives the old, new and confirm passwords and the expected toast. Only the last
		// step succeeds.
		String[][] steps = { { "", "", "", "请输入原密码" }, { "654321", "", "", "请输入新密码" }, { "654321", "abc123", "", "请再次输入新密码" },
				{ "654321", "abc123", "abc124", "两次输入的新密码不一致" }, { "111111", "abc123", "abc123", "原密码错误" },
				{ "654321", "abc123", "abc123", "密码修改成功" } };
		try {
			for (final String[] step : steps) {
				((TextView) screen.findViewById(R.id.former_password_edittext)).setText(step[0]);
				((TextView) screen.findViewById(R.id.new_password_edittext)).setText(step[1]);
				((TextView) screen.findViewById(R.id.confirm_new_password_edittext)).setText(step[2]);
				screen.findViewById(R.id.submit_button).performClick();
				TestSupport.waitFor(() -> step[3].equals(TestSupport.lastToast()));
				// The screen finishes only on the successful step.
				assertEquals(step[3].equals("密码修改成功"), screen.isFinishing());
			}
			click(more(main), R.id.settinglistview, "注销");
			confirm("您确定要注销登录吗？");
			Activity login = TestSupport.next(main);
			// After logging out, the old password is refused and the new one gets through to
			// MainActivity.
			TestSupport.typeLogin(login, "teacher", "654321");
			TestSupport.waitFor(() -> "用户名或密码错误".equals(TestSupport.lastToast()));
			TestSupport.typeLogin(login, "teacher", "abc123");
			assertTrue(TestSupport.next(login) instanceof MainActivity);
		} finally {
			// The server keeps the password for the whole test run: set it back.
			final boolean[] done = { false };
			// Sends new then old password straight to the server. The handler marks done on any
			// reply, so the wait ends whether or not the change succeeds.
			new ChangePasswordRequest(URLUtil.URL_CHANGEPASSWORD, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					done[0] = true;
				}
			}, "abc123", "654321").start();
			TestSupport.waitFor(() -> done[0]);
		}
	}

	/** The reply comes after the user has left the screen. */
	@Test
	public void aPasswordReplyAfterTheScreenIsGoneStillToasts() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		click(more(main), R.id.settinglistview, "修改密码");
		Activity screen = TestSupport.next(main);
		((TextView) screen.findViewById(R.id.former_password_edittext)).setText("111111");
		((TextView) screen.findViewById(R.id.new_password_edittext)).setText("abc123");
		((TextView) screen.findViewById(R.id.confirm_new_password_edittext)).setText("abc123");
		screen.findViewById(R.id.submit_button).performClick();
		// The screen is finished and destroyed before the reply comes, yet the 原密码错误 toast must
		// still appear.
		screen.finish();
		TestSupport.destroy(screen);
		TestSupport.waitFor(() -> "原密码错误".equals(TestSupport.lastToast()));
	}

	@Test
	public void hotlineShowsTheNumbersAndCallsTheTappedOne() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		click(more(main), R.id.settinglistview, "客服热线");
		Activity hotline = TestSupport.next(main);
		String shown = TestSupport.texts(hotline.getWindow().getDecorView());
		assertTrue(shown, shown.contains("服务热线") && shown.contains("400-000-0000") && shown.contains("010-00000000"));
		// The 010 icon starts ACTION_CALL with that number as a tel: URI.
		hotline.findViewById(R.id.setting_dial_010_img).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-00000000", call.getDataString());
	}

	@Test
	public void exitAsksThenFinishesAndStopsTheLoginCheck() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		more(main).findViewById(R.id.quit).performClick();
		confirm("您确定要退出吗？");
		assertTrue(main.isFinishing());
		// Exiting also sends STOP to LoginDetectionService.
		nextService(LoginDetectionService.class, LoginDetectionService.MSG_SWITCH, LoginDetectionService.STOP);
	}

	@Test
	public void logoutAsksThenClearsTheSessionAndOpensTheLoginScreen() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		View page = more(main);
		// The tip flag is cleared before logout and reads true afterwards, so logout resets it.
		App.getPrefModule().setTipDisplay("tip", false);
		click(page, R.id.settinglistview, "注销");
		// The fragment instance is held from before confirming; after logout OptionManager must
		// hand out a different one.
		Object moreFragment = OptionManager.loadFragment(MoreFragment.class);
		confirm("您确定要注销登录吗？");
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Both flags must be set, so the login screen opens in a new task that replaces the old
		// one.
		assertEquals(clear, login.getFlags() & clear);
		// Logout leaves the account context as an empty string.
		assertEquals("", App.getAccountModule().getContext());
		assertTrue(App.getPrefModule().getTipDisplay("tip"));
		assertNotSame(moreFragment, OptionManager.loadFragment(MoreFragment.class));
		nextService(LoginDetectionService.class, LoginDetectionService.MSG_SWITCH, LoginDetectionService.STOP);
	}
}
