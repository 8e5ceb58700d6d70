/*
 * Opens an article lesson by starting ArticleReaderActivity with the item's id, done flag, course
 * id, file type and title as extras; unlike the PDF and video executors it sends no lesson-status
 * request first.
 */
package com.dradador.media.excutor;

import android.content.Context;
import android.content.Intent;

import com.dradador.media.html.ArticleReaderActivity;
import com.dradador.module.download.DownloadItem;

/***
 * 打开文章
 * 
 */
public class ArticlePlayExcutor extends BasePlayExcutor {

	public ArticlePlayExcutor(Context context, DownloadItem downloadItem) {
		super(context, downloadItem);
	}

	@Override
	public void play() {
		Intent intent = new Intent();
		// ArticleReaderActivity's shown onCreate reads back the "id", "Title" and "isDone" extras.
		intent.putExtra("id", mDownloadItem.id);
		intent.putExtra("isDone", mDownloadItem.isDone);
		intent.putExtra("courseId", mDownloadItem.courseId);
		intent.putExtra("masterType", mDownloadItem.fileType);
		intent.putExtra("Title", mDownloadItem.title);
		intent.setClass(mContext, ArticleReaderActivity.class);
		mContext.startActivity(intent);
	}

}
