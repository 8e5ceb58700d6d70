/*
 * Tests the update flow. After login the app asks for an UpdateService start, which these tests
 * run themselves, and the service's check opens UpdateDialog, whose buttons either download and
 * install the package or decline. The installed version code and signatures are changed through
 * the package manager shadow to choose each case: forced, optional or up to date, and installable
 * or not. The service field keeps the running service so later manual checks reuse it with a new
 * start id.
 */
package com.dradador.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.module.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<UpdateService> service;

	/** Robolectric only records a service start: this runs the last UpdateService start the app asked for. */
	private void runUpdateService() {
		Intent i, last = null;
		// Drains every recorded service start so the last UpdateService start wins. If there is
		// none, last stays null and the service is built with a null intent.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(UpdateService.class.getName())) last = i;
		}
		service = Robolectric.buildService(UpdateService.class, last).create().startCommand(0, 1);
	}

	/** A manual check, as the More page's 检查更新 asks for, on the running service. */
	private void check() {
		// Start id 2 follows the first start's 1. runUpdateService must have run first, or service
		// is null.
		service.withIntent(new Intent(app, UpdateService.class).putExtra("flag", UpdateService.FLAG_MANUAL)).startCommand(0, 2);
	}

	/** Waits for the app to open UpdateDialog and shows it. */
	private UpdateDialog dialog() {
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateDialog.class.getName(), i.getComponent().getClassName());
		// setup drives the activity through creation to resumed, so its views exist for the
		// caller.
		return Robolectric.buildActivity(UpdateDialog.class, i).setup().get();
	}

	private static String text(UpdateDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void installedVersion(int code) {
		// Sets the versionCode the package manager reports for this app. The tests below use it to
		// choose which answer the check gives.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	@Test
	public void updateAtStartDownloadsWithProgressAndInstallsOnlyASignedPackage() throws Exception {
		TestSupport.loginToMain("teacher", "654321");
		runUpdateService();
		dialog().findViewById(R.id.positiveButton).performClick();
		UpdateModule update = App.getUpdateModule();
		File apk = new File(update.getUpdateFilePath());
		// Polls until the download stops running; with no timeout, a download that never ends
		// hangs the test.
		while (update.isRunning()) {
			Thread.sleep(20);
		}
		// The download's reports wait on the main thread: the notification they show, one at a time.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> shown = new ArrayList<String>();
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Notification n = shadowOf(nm).getNotification(10);
			if (n != null) shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		assertTrue(shown.toString(), shown.contains("正在下载") && shown.contains("正在下载：100%"));
		// Once the main queue is empty, the progress notification has been removed.
		assertNull(shadowOf(nm).getNotification(10));
		// The saved file must equal the server's package byte for byte. The source path is
		// relative to the test run's working directory.
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/files/Eschool.apk").toPath()), Files.readAllBytes(apk.toPath())));
		// Not signed like the installed app: not installed.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Gives the installed app and the downloaded archive the same signature, so the next
		// attempt is allowed to install.
		Signature[] ours = { new Signature("0a0b0c") };
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = ours;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// A second manual check opens the dialog again; this time pressing update ends in an
		// install intent.
		check();
		dialog().findViewById(R.id.positiveButton).performClick();
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void belowMinVersionForcesTheUpdateBelowTheLatestOffersItElseSaysSo() {
		TestSupport.loginToMain("teacher", "654321");
		runUpdateService();
		// With the installed version as seeded, the update is optional: the negative button reads
		// 以后再说 and the server's notes are shown.
		UpdateDialog optional = dialog();
		assertEquals("以后再说", text(optional, R.id.negativeButton));
		assertEquals("1. 新增离线课程\n2. 修复若干问题", text(optional, R.id.updatemessage));
		optional.findViewById(R.id.negativeButton).performClick();
		assertTrue(optional.isFinishing());

		// Version code 0 makes the update forced: the negative button exits the program and the
		// message says the version is too old.
		installedVersion(0);
		check();
		UpdateDialog forced = dialog();
		assertEquals("退出程序", text(forced, R.id.negativeButton));
		assertEquals("当前版本过旧，请更新后使用", text(forced, R.id.updatemessage));
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking checks that both flags are set and ignores any others.
		assertEquals(clear, forced.getIntent().getFlags() & clear);

		// Version code 2 counts as up to date: only a toast appears and no activity is started.
		installedVersion(2);
		check();
		TestSupport.waitFor(() -> "已经是最新版本".equals(TestSupport.lastToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
