/*
 * Stores and reads playback positions per video URL in the videooffset table; each method opens
 * its own DataManager on the application context.
 */
package com.dradador.data.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradador.data.database.DataManager;
import com.dradador.module.App;

/**
 * 读取本地数据库 视频播放位置 url offset
 */
public class VideoModel {

	private static VideoModel instance = null;

	/**
	 * Creates the one shared instance lazily on the first call.
	 */
	public static VideoModel getInstance() {
		if (instance == null)
			instance = new VideoModel();
		return instance;
	}

	/*
	 * 保存到本地
	 */
	public void saveVedioURLOffset(String url, long offset) {
		DataManager dataManager = new DataManager(App.getInstance());
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("off", offset);
		// Adds a new row on every call without checking for an existing one; updateVedioURLOffset
		// changes existing rows for the url instead.
		dataManager.insert("videooffset", values);

	}

	public Cursor selectAll() {
		DataManager dataManager = new DataManager(App.getInstance());
		return dataManager.query("videooffset",
				null, null, null, null);
	}

	public long selectoffsetofURL(String url) {
		DataManager dataManager = new DataManager(App.getInstance());
		Cursor cursor = dataManager.query("videooffset",
				null, "url" + "=?",
				new String[] { url }, null);
		// -1 means no stored offset. If several rows share the url, the value from the last row
		// the cursor returns wins.
		long result_off = -1;
		while (cursor.moveToNext()) {
			result_off = Long.parseLong(cursor.getString(cursor.getColumnIndex("off")));
		}
		cursor.close();
		return result_off;
	}

	public void updateVedioURLOffset(String url, double offset) {
		DataManager dataManager = new DataManager(App.getInstance());
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("off", offset);
		dataManager
				.update("videooffset", values,
						"url" + "=?",
						new String[] { url + "" });
	}

}
