/*
 * Background service that checks for a new version, shows the update dialog, tracks the download
 * in a notification and then opens the installer. A start command issues a GetAndroidUpdateInfo
 * request when it carries the manual flag, or when auto-update is on and no dialog has been shown
 * yet. Replies arrive at the handler: what 11 carries the VersionInfo, and -19, -18 and -11 mean
 * failure. As an update listener it turns status and percent into notification updates. Destroying
 * it unregisters, clears hasShown and stops any download.
 */
package com.dradador.module.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.update.domain.VersionInfo;
import com.dradador.module.update.request.GetAndroidUpdateInfo;
import com.dralaren.R;

import java.util.Arrays;

public class UpdateService extends Service implements UpdateModule.UpdateListener {

	public static final int FLAG_MANUAL = 1;
	public static final int FLAG_AUTO = 0;

	/**
	 * One fixed notification id, so each progress update replaces the same notification instead of
	 * stacking new ones.
	 */
	private static final int ID = 10;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	private PrefModule prefModule = App.getPrefModule();
	private UpdateModule updateModule = App.getUpdateModule();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		updateModule.addListener(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(getApplicationContext());
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int flag = intent.getIntExtra("flag", 0);
			// A missing flag extra defaults to 0, the automatic check. hasShown keeps automatic
			// checks from reopening the dialog until a failure or onDestroy clears it.
			if (flag == FLAG_MANUAL || (prefModule.isUpdateAuto() && !updateModule.hasShown)) {
				GetAndroidUpdateInfo request = new GetAndroidUpdateInfo(handler, flag);
				request.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		updateModule.removeListener(this);
		updateModule.hasShown = false;
		updateModule.stopDownload();
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(int status) {
		handler.sendEmptyMessage(status);
	}

	@Override
	public void onPercentChanged(int percent) {
		handler.obtainMessage(UpdateModule.STATUS_RUNNING, percent, 0).sendToTarget();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -19:
			case -18:
			case -11:
				updateModule.currentType = UpdateModule.TYPE_FAILED;
				// Only a check flagged manual in arg1 shows a toast. Clearing hasShown lets the
				// next automatic check try again.
				if (msg.arg1 == FLAG_MANUAL) {
					Toast.makeText(getApplicationContext(), "获取更新信息失败", Toast.LENGTH_LONG).show();
				}
				updateModule.hasShown = false;
				break;
			case UpdateModule.STATUS_FAILED:
				cancelNotification();// 取消通知
				break;
			case UpdateModule.STATUS_STARTED:
				showNotification();
				break;
			case UpdateModule.STATUS_RUNNING:
				// The maximum is 100, so the percent is used directly; arg1 35 shows a bar at 35
				// of 100.
				builder.setProgress(100, msg.arg1, false).setContentText("正在下载：" + msg.arg1 + "%");
				notificationManager.notify(ID, builder.build());
				break;
			case UpdateModule.STATUS_FINISHED:
				// Install is attempted first, and the notification is then removed whether or not
				// the installer opened.
				install();// 安装应用
				builder.setProgress(0, 0, false).setContentText("下载完成，点击安装！");
				cancelNotification();// 取消通知
				break;
			case 11:
				updateModule.info = (VersionInfo) msg.obj;
				// Below MinVersion means enforced; otherwise below VersionCode means optional.
				// With MinVersion 6 and VersionCode 8, a local 5 is enforced, 7 is optional and 8
				// is up to date.
				if (getLocalVersionCode() < updateModule.info.MinVersion) {
					updateModule.currentType = UpdateModule.TYPE_ENFORCE;
					Intent intent = new Intent(getApplicationContext(), UpdateDialog.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// CLEAR_TASK together with NEW_TASK clears the existing task before the dialog
					// starts, so the dialog becomes its root.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// 从Service启动Activity需要新任务
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					updateModule.hasShown = true;
				} else if (getLocalVersionCode() < updateModule.info.VersionCode) {
					updateModule.currentType = UpdateModule.TYPE_OPTIONAL;
					// While a download runs, the dialog is not reopened and hasShown is left
					// unchanged.
					if (updateModule.isRunning()) {
						Toast.makeText(getApplicationContext(), "正在下载中，完成后将自动安装", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), UpdateDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						updateModule.hasShown = true;
					}
				} else {
					updateModule.currentType = UpdateModule.TYPE_DEFAULT;
					if (msg.arg1 == FLAG_MANUAL)
						Toast.makeText(getApplicationContext(), "已经是最新版本", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	public void showNotification() {
		// setOngoing keeps the notification from being swiped away during the download; progress
		// starts at 0 of 100.
		builder.setTicker("正在下载").setWhen(System.currentTimeMillis()).setSmallIcon(com.dradador.eschool.R.drawable.logo).setContentText("正在下载")
				.setContentTitle(getResources().getString(R.string.app_name)).setProgress(100, 0, false).setOngoing(true);
		notificationManager.notify(ID, builder.build());
	}

	public void cancelNotification() {
		notificationManager.cancel(ID);
	}

	public void install() {
		// The installer opens only if the file exists and its signing certificates equal the
		// installed app's; otherwise nothing happens.
		if (updateModule.isUpdateFileReady() && isSignedLikeInstalledApp(updateModule.getUpdateFilePath())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + updateModule.getUpdateFilePath()), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Uses Arrays.equals, so both signature arrays must match element by element in order. An
	 * archive that cannot be parsed or has no signatures returns false, and so does a failed name
	 * lookup.
	 */
	private boolean isSignedLikeInstalledApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getLocalVersionCode() {
		// Stays 0 if the package lookup fails, which makes any positive MinVersion force an
		// update.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
}
