/*
 * Binds in-progress downloads to rows with a title, lesson index, file-type icon, percent bar and
 * start, pause, delete and retry buttons that call the download module with the row's item.
 * getView first looks up the row's child views into adapter fields with initView, then sets the
 * static parts and click listeners. Finally, updateDownloadStatus fills in the percent and picks
 * which controls show from the item's status. Because the child views are kept in shared fields,
 * updateDownloadStatus applies to whichever row initView last read.
 */
package com.dradador.eschool.download.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.util.FileTypeUtil;

/**
 * 下载中的Adapter
 * 
 */
public class DownloadingAdapter extends AbsAdapter<DownloadItem> {
	/**
	 * Set by initView on every getView call and read by updateDownloadStatus, so they refer to the
	 * row most recently bound.
	 */
	private TextView titleTxt;
	private TextView percentTxt;
	private TextView statusTxt;
	private TextView indexTxt;
	private ImageView beginBtn;
	private ImageView pauseBtn;
	private ImageView deleteBtn;
	private ImageView downloadBtn;
	private ImageView itemImg;
	private ProgressBar loadingPb;
	private ProgressBar percentPb;

	public DownloadingAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloading_list_item, parent, false);
		}
		initView(convertView);

		final DownloadItem item = currentList.get(position);

		itemImg.setImageResource(FileTypeUtil.getFiletypeResourse(item.getFileType()));
		
		
		titleTxt.setText(item.getTitle());
		
		indexTxt.setText(" 课时"+item.getIndex()+" ");
		
		// setBackgroundResource is given a color id: green for a done item, grey otherwise.
		if(item.isDone())
			indexTxt.setBackgroundResource(R.color.green);
		else
			indexTxt.setBackgroundResource(R.color.grey);

		// beginBtn and downloadBtn both resume the item through proceed, while pause stops it and
		// delete removes it by id.
		beginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getDownloadModule().proceed(item);
			}
		});
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getDownloadModule().stop(item.getId());
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getDownloadModule().delete(item.getId());
			}
		});
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getDownloadModule().proceed(item);
			}
		});
		// Must come after initView, since it writes through the fields that initView just set for
		// this row.
		updateDownloadStatus(item);
		return convertView;
	}

	private void initView(View convertView) {
		titleTxt = ViewHolder.get(convertView, R.id.download_item_title);
		percentTxt = ViewHolder.get(convertView, R.id.download_item_percent_txt);
		statusTxt = ViewHolder.get(convertView, R.id.download_item_status);
		indexTxt = ViewHolder.get(convertView, R.id.download_item_index);
		beginBtn = ViewHolder.get(convertView, R.id.download_item_begin);
		pauseBtn = ViewHolder.get(convertView, R.id.download_item_pause);
		deleteBtn = ViewHolder.get(convertView, R.id.download_item_delete);
		downloadBtn = ViewHolder.get(convertView, R.id.download_item_download);
		itemImg = ViewHolder.get(convertView, R.id.download_item_img);
		loadingPb = ViewHolder.get(convertView, R.id.download_item_loading);
		percentPb = ViewHolder.get(convertView, R.id.download_item_percent);
	}

	public void updateDownloadStatus(DownloadItem item) {
		long currentSize = item.getCurrentSize();
		long totalSize = item.getTotalSize();

		// Stays 0 when totalSize is 0, which avoids dividing by zero; for example, 512 of 2048
		// bytes gives 512 * 100 / 2048 = 25.
		int percent = 0;
		if (totalSize != 0) {
			// Multiplied by 100 before dividing so integer division keeps whole percents; dividing
			// first would give 0 for any partial download.
			percent = (int) (currentSize * 100 / totalSize);
			System.out.println(percent);
		}

		percentPb.setProgress(percent);
		percentTxt.setText(percent + "%");

		// Pause shows for waiting and downloading, begin for failed and paused, and neither on
		// success; the bar and percent text appear only while downloading or paused. loadingPb and
		// downloadBtn are hidden in every listed case, and any other status leaves the views as
		// last set on this row.
		switch (item.getStatus()) {
		case DownloadModule.DOWNLOAD_WAITING:// 等待下载
			statusTxt.setText("等待下载");
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.VISIBLE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			loadingPb.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case DownloadModule.DOWNLOADING:// 正在下载
			statusTxt.setText("下载中");
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.VISIBLE);
			percentPb.setVisibility(View.VISIBLE);
			percentTxt.setVisibility(View.VISIBLE);
			loadingPb.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case DownloadModule.DOWNLOAD_FAILED:// 下载失败
			statusTxt.setText("已失败");
			beginBtn.setVisibility(View.VISIBLE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			loadingPb.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case DownloadModule.DOWNLOAD_SUCCESS:// 下载成功
			statusTxt.setText("已下载");
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			loadingPb.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case DownloadModule.DOWNLOAD_STOP:// 暂停
			statusTxt.setText("已暂停");
			beginBtn.setVisibility(View.VISIBLE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.VISIBLE);
			percentTxt.setVisibility(View.VISIBLE);
			loadingPb.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
