/*
 * Shows a warning about using mobile data before a lesson is played or downloaded, driven by
 * intent extras (title, isopen, filesize, downloaditem, continueText, justalert). onCreate binds
 * the views and calls showData, which reads the extras and builds the message text. Cancel, the
 * iknown button or back closes the dialog and reports false to DownloadHelper. Continue either
 * opens the video player for the item when isopen is true, or starts its download through the
 * download module and reports true. In justalert mode the normal button layout is hidden and a
 * fixed alert string replaces the message.
 */
package com.dradador.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.CommonException;
import com.dradador.common.DownloadHelper;
import com.dradador.eschool.R;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.util.FileTypeUtil;

/**
 * 带广播的流量监听dialog
 * */
public class FlowMonitorDialog extends Activity implements View.OnClickListener {
	private TextView cacelbutton;
	private TextView continuebutton;
	private String title;
	private TextView title_tv;
	private TextView message_tv;
	private DownloadItem item;// 点击确定要播放的item对象
	private LinearLayout normallayout;// 提示框布局
	private LinearLayout iknowlayout;// 强制提示布局
	private String continuebuttonText;
	private boolean justalert = false;// 是否只是提示
	private TextView iknown;// 记住了
	/**
	 * true: continue plays the item online; false: continue downloads it.
	 */
	private boolean isopen = false;// 点击确定后是要播放还是下载
	private String filesize = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flowmonitorlayout);
		cacelbutton = (TextView) findViewById(R.id.cacelbutton);
		continuebutton = (TextView) findViewById(R.id.continuebutton);
		title_tv = (TextView) findViewById(R.id.title);
		message_tv = (TextView) findViewById(R.id.message);
		iknown = (TextView) findViewById(R.id.iknown);
		normallayout = (LinearLayout) findViewById(R.id.normallayout);
		iknowlayout = (LinearLayout) findViewById(R.id.iknowlayout);
		continuebutton.setOnClickListener(this);
		cacelbutton.setOnClickListener(this);
		iknown.setOnClickListener(this);
		showData();
	}

	private void showData() {
		title = getIntent().getStringExtra("title");
		isopen = getIntent().getBooleanExtra("isopen", false);
		filesize = getIntent().getStringExtra("filesize");
		item = (DownloadItem) getIntent().getSerializableExtra("downloaditem");
		// continuebuttonText has to be read before setMessage, which uses it to choose between the
		// download and the study wording.
		continuebuttonText = getIntent().getStringExtra("continueText");
		setMessage();
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		}
		if (!TextUtils.isEmpty(filesize)) {
		}
		if (!TextUtils.isEmpty(continuebuttonText)) {
			continuebutton.setText(continuebuttonText);
		}
		// justalert is read after setMessage, so in that mode the fixed alert text overwrites the
		// built message.
		justalert = getIntent().getBooleanExtra("justalert", false);
		if (justalert) {
			normallayout.setVisibility(View.GONE);
			iknowlayout.setVisibility(View.VISIBLE);
			message_tv.setText(R.string.videoflowmonitor_alertmsg);
		}
	}

	private void setMessage() {
		String premessage = "当前您正在使用2G/3G/4G/网络";
		String aftermessage = ",可能会产生额外的流量费用,确认要学习吗?";
		// Without an item the message view is not set here.
		if (item != null) {
			if (!TextUtils.isEmpty(continuebuttonText)) {
				// A continue label containing 下载 selects the download wording; any other label, or
				// none, selects the study wording.
				if (continuebuttonText.contains("下载")) {
					premessage += "下载该";
				} else {
					premessage += "学习该";
				}
			} else {
				premessage += "学习该";
			}
			int filetype = item.fileType;
			switch (filetype) {
			case FileTypeUtil.FILETYPE_VIDEO:// 视频
				premessage += "视频";
				break;
			case FileTypeUtil.FILETYPE_PDF:// pdf
				premessage += "文档";
				break;
			// Other file types add no noun, so the text runs straight into the trailing warning.
			default:
				break;
			}
			premessage += aftermessage;
			message_tv.setText(premessage);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iknown || v.getId() == R.id.cacelbutton) {
			finish();
			// finish only schedules closing, so the false notification is still sent.
			DownloadHelper.getDownloadHelper().notify(false);
		} else if (v.getId() == R.id.continuebutton) {
			// An empty url shows a toast and closes without playing or downloading. In both
			// branches the dialog closes at the end, even after an exception.
			if (isopen) {// 播放
				if (item != null) {
					try {
						if (TextUtils.isEmpty(item.url)) {
							Toast.makeText(this, "文件不存在或已经损坏", Toast.LENGTH_SHORT)
									.show();
							finish();
							return;
						}
						// An exception from opening the player is only printed; the dialog still
						// closes below.
						onlineVideo(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {// 下载
				if (item != null) {
					try {
						if (TextUtils.isEmpty(item.url)) {
							Toast.makeText(this, "文件不存在或已经损坏", Toast.LENGTH_SHORT)
									.show();
							finish();
							return;
						}
						// notify(true) is sent only after begin succeeds. A CommonException sends
						// false instead.
						App.getDownloadModule().begin(item);
						DownloadHelper.getDownloadHelper().notify(true);
					} catch (CommonException e) {
						e.printStackTrace();
						DownloadHelper.getDownloadHelper().notify(false);
					}
				}
			}
			finish();
		}
	}

	/**
	 * 点击视频item
	 * 
	 * @param mDownloadItem
	 */
	public void onlineVideo(DownloadItem mDownloadItem) {
		// The intent is built before the path check but is started only when a server path exists.
		Intent intent = new Intent(this, VideoPlayActivity.class);
		String httpServerFilePath = mDownloadItem.httpServerFilePath;
		if (TextUtils.isEmpty(httpServerFilePath)) {
			Toast.makeText(this, R.string.unsuportTypeToastContent,
					Toast.LENGTH_SHORT).show();
		} else {
			// Every .flv in the path is rewritten, for example a/b.flv becomes a/b.mp4.
			if (httpServerFilePath.indexOf(".flv") != -1) {
				httpServerFilePath = httpServerFilePath.replace(".flv", ".mp4");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("path", httpServerFilePath);
			intent.putExtra("isDone", mDownloadItem.isDone);
			intent.putExtra("lessonID", mDownloadItem.id);
			intent.putExtra("name", mDownloadItem.title);
			intent.putExtra("courseId", mDownloadItem.courseId);
			intent.putExtra("courseName", mDownloadItem.courseName);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like cancel, so DownloadHelper also hears false.
		cacelbutton.performClick();
	}
}
