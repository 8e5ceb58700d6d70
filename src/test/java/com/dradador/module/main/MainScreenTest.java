/*
 * Drives the main screen under Robolectric after a login: tab switching and back-key navigation,
 * the download badge, the settings screen with its download clearing, and the options menu with
 * the desktop frame's sliding-menu items. Robolectric only records started activities and
 * services, so the tests read them from the shadows. Where a service's effect is needed, the test
 * builds and starts that service itself. After each simulated input the main looper is idled, so
 * posted work runs before the assertions read the views.
 */
package com.dradador.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.more.SettingActivity;
import com.dradador.module.App;
import com.dradador.module.LoginDetectionService;
import com.dradador.module.MainActivity;
import com.dradador.module.account.WelcomeActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.update.UpdateDialog;
import com.dradador.module.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Sends a full back press, key down then key up. Idling the main looper afterwards runs
	 * whatever the activity posted in response.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Checks the latest alert dialog's title and presses its positive button. */
	public static void confirm(String title) {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the button's listener work finish before the caller asserts
		// on its effects.
		ShadowLooper.idleMainLooper();
	}

	/** Fails unless the app has asked to start the service with the extra (skipping other starts); that start. */
	public static Intent nextService(Class<?> cls, String extra, int value) {
		Intent i;
		do {
			// getNextStartedService pops the recorded starts in order, so non-matching starts are
			// consumed and lost. When none is left it gives null, and the loop then ends with a
			// NullPointerException rather than an assertion message. getIntExtra defaults to -1,
			// so a start without the extra never matches unless value is -1.
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!cls.getName().equals(i.getComponent().getClassName()) || i.getIntExtra(extra, -1) != value);
		return i;
	}

	static String content(MainActivity main) {
		// The text of the content area as gathered by TestSupport.texts. Tests tell which page is
		// showing by looking for substrings in it.
		return TestSupport.texts(main.findViewById(R.id.layout_content));
	}

	@Test
	public void tabsSwitchPageAndTitleAndBackGoesHomeThenFinishes() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		TextView title = (TextView) main.findViewById(R.id.actionbar_title_tv);
		assertEquals("首页", title.getText().toString());
		// Each of these labels must appear on the home page before any tab is clicked.
		for (String page : new String[] { "点播课", "直播课", "线下课", "收藏·按时间", "收藏·按类别" }) {
			assertTrue(page, content(main).contains(page));
		}
		// tabs and shows are paired by index. The download tab comes again last, and on that
		// second visit it is expected to show 已下载 instead of 下载中.
		int[] tabs = { R.string.nav_download, R.string.nav_message, R.string.nav_more, R.string.nav_download };
		String[] shows = { "下载中", "未读", "teacher", "已下载" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(main.getString(tabs[i]), title.getText().toString());
			assertTrue(shows[i], content(main).contains(shows[i]));
			// Each tab must replace the home content, not add to it.
			assertFalse(content(main).contains("收藏·按时间"));
		}
		back(main);
		assertEquals("首页", title.getText().toString());
		assertTrue(content(main).contains("收藏·按时间"));
		assertFalse(main.isFinishing());
		// A second back press, made on home, finishes the activity. Finishing is expected to ask
		// LoginDetectionService to stop through its MSG_SWITCH extra.
		back(main);
		assertTrue(main.isFinishing());
		nextService(LoginDetectionService.class, LoginDetectionService.MSG_SWITCH, LoginDetectionService.STOP);

		// Opened again while the process lives on: a new main screen with its pages.
		TestSupport.destroy(main);
		// The welcome screen's next started activity is taken as the login screen. After the
		// credentials are typed, the login's next activity is the new main screen.
		Activity login = TestSupport.next(TestSupport.launch(WelcomeActivity.class, null));
		TestSupport.typeLogin(login, "teacher", "654321");
		main = (MainActivity) TestSupport.next(login);
		assertTrue(content(main).contains("收藏·按时间"));
	}

	@Test
	public void badgeCountsUnfinishedDownloads() throws Exception {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		TextView badge = (TextView) main.findViewById(R.id.download_number);
		// With no downloads yet, the badge is hidden.
		assertEquals(View.GONE, badge.getVisibility());
		final DownloadModule downloads = App.getDownloadModule();
		String files = "http://service1.learning.example/files/";
		// Two downloads are started. The wait below requires the first to succeed and the second
		// to fail.
		downloads.begin(new DownloadItem("t-ok", files + "intro.mp4", "能下完", 1, "", "", "", "", "", 0, 0, false));
		downloads.begin(new DownloadItem("t-bad", files + "missing.mp4", "下不了", 1, "", "", "", "", "", 0, 0, false));
		TestSupport.waitFor(() -> downloads.getItem("t-ok").getStatus() == DownloadModule.DOWNLOAD_SUCCESS
				&& downloads.getItem("t-bad").getStatus() == DownloadModule.DOWNLOAD_FAILED);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// One success and one failure give "1", so only the failed download counts toward the
		// badge.
		assertEquals("1", badge.getText().toString());
		// Clearing must drop both items; after the looper runs the update, the badge hides.
		downloads.clear();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void settingOptionOpensThePreferencesAndClearsDownloadsAfterConfirm() throws Exception {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		main.dispatchOption(R.string.nav_setting);
		SettingActivity settings = (SettingActivity) TestSupport.next(main);
		String shown = TestSupport.texts(settings.getWindow().getDecorView());
		assertTrue(shown, shown.contains("接收消息") && shown.contains("清空下载的文件"));
		ListView list = settings.getListView();
		// After one click each, these two preferences must be off, while 接收消息, which is not
		// clicked, stays on.
		shadowOf(list).clickFirstItemContainingText("开启程序时自动更新");
		shadowOf(list).clickFirstItemContainingText("自动继续未完成的下载");
		assertFalse(App.getPrefModule().isUpdateAuto());
		assertFalse(App.getPrefModule().getAutodownloaduncompleted());
		assertTrue(App.getPrefModule().getAccessmessage());

		File dir = new File(App.getDownloadModule().getDownloadDirPath());
		// createNewFile returns false if the file already existed, which would fail the test here.
		assertTrue(new File(dir, "old.mp4").createNewFile());
		shadowOf(list).clickFirstItemContainingText("清空下载的文件");
		// Clearing asks first in a dialog titled 清空; confirm presses its positive button before
		// the file is checked.
		confirm("清空");
		assertFalse(new File(dir, "old.mp4").exists());
	}

	@Test
	public void optionsMenuOpensSettingsAndTheDesktopWhoseItemsWork() throws Exception {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		// As the window builds the action bar's options menu and hands on a chosen item.
		Menu options = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		assertEquals(4, options.size());
		assertEquals("桌面 设置 注销 退出", options.getItem(0).getTitle() + " " + options.getItem(1).getTitle() + " "
				+ options.getItem(2).getTitle() + " " + options.getItem(3).getTitle());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.findItem(R.string.nav_setting));
		// The settings activity is only recorded as started here, not created.
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.findItem(R.string.nav_desktop));
		MainFrame frame = (MainFrame) TestSupport.next(main);
		// Declared in the manifest (else NameNotFoundException).
		main.getPackageManager().getActivityInfo(frame.getComponentName(), 0);
		// Idling runs the frame's posted setup before its action bar is read; the frame opens on
		// 点播课.
		ShadowLooper.idleMainLooper();
		assertEquals("点播课", frame.getSupportActionBar().getTitle());
		frame.getSlidingMenu().showMenu();
		String menu = TestSupport.texts(frame.findViewById(R.id.desktop_list));
		assertTrue(menu, menu.contains("学习中心") && menu.contains("站内信") && menu.contains("操作") && menu.contains("设置"));
		ExpandableListView list = (ExpandableListView) frame.findViewById(R.id.desktop_list);

		// Choosing an item retitles the action bar, sets up its tabs (two for 本地学习) and closes the
		// sliding menu.
		shadowOf(list).clickFirstItemContainingText("本地学习");
		ShadowLooper.idleMainLooper();
		assertEquals("本地学习", frame.getSupportActionBar().getTitle());
		assertEquals(2, frame.getSupportActionBar().getTabCount());
		assertFalse(frame.getSlidingMenu().isMenuShowing());

		frame.getSlidingMenu().showMenu();
		shadowOf(list).clickFirstItemContainingText("站内信");
		ShadowLooper.idleMainLooper();
		assertEquals("站内信", frame.getSupportActionBar().getTitle());
		// The messages arrive asynchronously, so the test waits until a message marked 【授课安排】
		// shows in the content.
		TestSupport.waitFor(() -> TestSupport.texts(frame.findViewById(R.id.frame_content)).contains("【授课安排】"));

		// The sliding menu is not reopened before this click; the list is clicked directly.
		shadowOf(list).clickFirstItemContainingText("设置");
		assertEquals(SettingActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// 更新 checks for an update as 检查更新 does: the server's newer version is offered.
		frame.getSlidingMenu().showMenu();
		shadowOf(list).clickFirstItemContainingText("更新");
		assertFalse(frame.getSlidingMenu().isMenuShowing());
		// The menu item only asks for an UpdateService start with flag FLAG_MANUAL. The test runs
		// that start itself so the check happens, then waits for the UpdateDialog it opens.
		Intent check = nextService(UpdateService.class, "flag", UpdateService.FLAG_MANUAL);
		Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		TestSupport.waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(UpdateDialog.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// 退出 asks for confirmation, and confirming finishes the frame.
		shadowOf(list).clickFirstItemContainingText("退出");
		confirm("您确定要退出吗？");
		assertTrue(frame.isFinishing());
	}
}
