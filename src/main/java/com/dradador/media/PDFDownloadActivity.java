package com.dradador.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.DownloadHelper;
import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.media.pdf.PDFReaderActivity;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.io.File;

/**
 * 下载pdf文档
 */
public class PDFDownloadActivity extends Activity implements
		DownloadModule.DownloadListener, DownloadHelper.DownloadOrnotListener {

	private TextView percentege_tv;
	private DownloadModule downloadModule = null;
	private int percentege = 0;
	private DownloadItem downloadItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dradador_initpdflayout);
		percentege_tv = (TextView) findViewById(R.id.dradador_pdfdownload_percentege);
		downloadModule = App.getDownloadModule();
		downloadItem = (DownloadItem) getIntent().getSerializableExtra(
				"downloadItem");
		// Registered before begin, so a declined confirmation reaches confirmDownload and closes
		// this screen.
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(this);
		// 13: 已下载完成. DownloadModule's record is asked, since the download may have ended after
		// this copy of the item was made; a finished one opens the reader at once.
		DownloadItem record = downloadModule.getItem(downloadItem.getId());
		if (record == null || record.getStatus() != 13) {
			try {
				DownloadHelper.getDownloadHelper().begin(this, downloadItem, true);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			openPDFReader();
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Listening only while visible. Status and percent updates that arrive while paused are
		// not seen here.
		downloadModule.addListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		downloadModule.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The helper keeps a single listener; this screen stops being it when it goes.
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(null);
		super.onDestroy();
	}

	/**
	 * Called on the download thread, for every item of the module: only this screen's item counts.
	 */
	@Override
	public void onStatusChanged(DownloadItem item) {
		if (null != item && downloadItem.getId().equals(item.getId())) {
			switch (item.getStatus()) {
			case 12:// 下载失败
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(App.getContext(), "下载失败",
								Toast.LENGTH_SHORT).show();
					}
				});

				finish();
				break;
			case 13:// 下载完成
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						openPDFReader();
					}
				});

				finish();
				break;
			}
		}
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		if (!downloadItem.getId().equals(item.getId())) {
			return;
		}
		// The posted runnable reads the field when it runs, so it shows the newest percent rather
		// than the one passed in.
		percentege = percent;
		percentege_tv.post(new Runnable() {

			@Override
			public void run() {
				percentege_tv.setText(percentege + "%");
			}
		});
	}

	/**
	 * The file is DownloadModule's own record of this item (begin may have filled a copy of it).
	 * The decryptor is initialised on the file path before the reader starts. Comment user fields
	 * are passed empty. A missing file shows the unsupported-type toast.
	 */
	public void openPDFReader() {
		File file = new File(downloadModule.getItem(downloadItem.getId()).getFilePath());
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
			FileEnDecryptManager.getInstance().Initdecrypt(
					file.getAbsolutePath());
			intent.putExtra("courseID", downloadItem.id);
			intent.putExtra("masterType", downloadItem.fileType);
			intent.putExtra("Title", downloadItem.title);
			intent.putExtra("isDone", downloadItem.isDone);
			intent.putExtra("commentUserID", "");
			intent.putExtra("commentedCName", "");
			intent.putExtra("courseId", downloadItem.courseId);
			intent.putExtra("courseName", downloadItem.courseName);
			intent.setClass(this, PDFReaderActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.unsuportTypeToastContent,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void confirmDownload(boolean isdownload) {
		// Only a refusal closes this screen. A confirmation keeps it waiting for status callbacks.
		if (!isdownload) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back stops this item's download.
		if (!(downloadItem == null)) {
			App.getDownloadModule().stop(downloadItem.getId());
		}
		super.onBackPressed();
	}
}
