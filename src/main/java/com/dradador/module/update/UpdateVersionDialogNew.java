/*
 * Activity shown as an update prompt: the positive button either enqueues a system DownloadManager
 * download of the URL passed in the intent or, when a download id is already stored in the default
 * SharedPreferences, checks that download's status. The id stored under DL_ID is the state shared
 * by the click, the completion receiver and queryDownloadStatus. Its presence means a download is
 * pending, and it is cleared after a failure or once installation is attempted. On success the
 * downloaded APK is installed only if its package name and signatures match the running app.
 */
package com.dradador.module.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.Global;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 显示版本更新信息
 */
@SuppressLint("HandlerLeak")
public class UpdateVersionDialogNew extends Activity {
	TextView title;
	LinearLayout dialog_body_container;
	LinearLayout button;
	/**
	 * Download URL from the launching intent's "url" extra; the MIME lookup uses it raw, and the
	 * request uses its GB2312-encoded form.
	 */
	String downurl;

	/**
	 * Preference key for the pending DownloadManager id; its presence is what makes a click query
	 * the download instead of enqueueing a new one.
	 */
	private static final String DL_ID = "downloadId";

	private DownloadManager downloadManager;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);

		// The launching intent must carry extras; getExtras() returns null when there are none,
		// and this line would then throw.
		downurl = this.getIntent().getExtras().getString("url");

		downloadManager = (DownloadManager) getSystemService(Activity.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

		}

		title = (TextView) findViewById(R.id.title);

		dialog_body_container = (LinearLayout) findViewById(R.id.dialog_body_container);

		button = (LinearLayout) findViewById(R.id.button);

		Button negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// The download always goes to the same file name, so any earlier update file is
				// deleted first, unless it belongs to the download whose id is stored.
				File oldfile = new File(App.getUpdateModule().getUpdateFilePath());
				if (oldfile.exists() && !prefs.contains(DL_ID)) {
					oldfile.delete();
				}

				// With no stored id a new download starts; otherwise the existing one is checked,
				// and it may install at once if it has already succeeded.
				if (!prefs.contains(DL_ID)) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

						Toast.makeText(UpdateVersionDialogNew.this, "请检查您的SD卡!", Toast.LENGTH_SHORT).show();

						finish();
						return;
					}

					Uri resource = Uri.parse(encodeGB(downurl));

					Request request = new Request(resource);
					// Mobile data and Wi-Fi are both allowed, but not while roaming.
					request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
					request.setAllowedOverRoaming(false);
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					// The MIME type comes from the unencoded URL's extension;
					// getMimeTypeFromExtension returns null for an unknown extension.
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downurl));
					request.setMimeType(mimeString);
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
					request.setVisibleInDownloadsUi(true);
					// The file goes into a public external folder named by the APP_NAME property;
					// installApk later looks for it through getUpdateFilePath().
					request.setDestinationInExternalPublicDir(Global.getProperty("APP_NAME"), App.getUpdateModule().getUpdateFileName());

					request.setTitle("云学院");

					long id;
					try {
						// If enqueue throws IllegalArgumentException, no id is stored, so the next
						// click starts from scratch.
						id = downloadManager.enqueue(request);
					} catch (IllegalArgumentException e) {
						Toast.makeText(UpdateVersionDialogNew.this, "更新失败!请检查您的SD卡!", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// commit() writes synchronously, so the id is saved before the activity
					// finishes.
					prefs.edit().putLong(DL_ID, id).commit();
					Toast.makeText(UpdateVersionDialogNew.this, "已经加入下载队列，完成后将自动安装", Toast.LENGTH_SHORT).show();
				} else {
					queryDownloadStatus();
				}

				// The receiver is registered on the application context, so it keeps running after
				// this activity finishes below, until the first completion broadcast.
				App.getInstance().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

				finish();
			}
		});
	}

	/**
	 * Fires on the first ACTION_DOWNLOAD_COMPLETE broadcast for any download, unregisters itself
	 * and then re-checks only the stored id.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			App.getInstance().unregisterReceiver(this);
			queryDownloadStatus();
		}
	};

	public void queryDownloadStatus() {
		Query query = new Query();
		// With no stored id the filter uses 0; an empty cursor means nothing happens except
		// closing it.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			// PAUSED and PENDING fall through to RUNNING, so each of them logs and leaves the
			// stored id in place, and a later click queries again.
			switch (c.getInt(columnIndex)) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				Log.v("down", "下载完成");

				// The cursor is closed here because the return skips the close at the end.
				c.close();
				installApk();
				return;
			case DownloadManager.STATUS_FAILED:
				// 清除已下载的内容，重新下载
				Log.v("down", "STATUS_FAILED");
				// The failed download is removed, and clear() empties the whole default preference
				// file, DL_ID included, so the next click enqueues afresh.
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				break;
			}
		}
		c.close();
	}

	/**
	 * Clears the preferences on every path, so each finished download is handled once; a missing
	 * or mismatched file only shows a toast, and a mismatched file is also deleted.
	 */
	private void installApk() {
		File update = new File(App.getUpdateModule().getUpdateFilePath());
		if (!update.exists()) {
			Toast.makeText(App.getContext(), "未找到更新apk文件", Toast.LENGTH_LONG).show();
			prefs.edit().clear().commit();
		} else if (!hasMatchingSignature(update)) {
			Toast.makeText(App.getContext(), "更新apk文件校验失败", Toast.LENGTH_LONG).show();
			update.delete();
			prefs.edit().clear().commit();
		} else {
			final Intent i = new Intent(Intent.ACTION_VIEW);
			// The new-task flag lets the installer start even though this runs after the activity
			// has finished.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + update.toString()), "application/vnd.android.package-archive");
			startActivity(i);
			prefs.edit().clear().commit();
		}
	}

	/**
	 * True only when the archive parses, has at least one signature and this app's package name,
	 * and its signature array equals the installed app's element by element, in order; every other
	 * case, including this package not being found, gives false.
	 */
	private boolean hasMatchingSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String encodeGB(String string) {
		String[] split = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				// If the charset is unsupported, the segment stays unencoded.
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}

		// URLEncoder writes a space as +, which this turns into %20; a literal + in the input was
		// already encoded as %2B.
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}
}
