/*
 * Saves and reads playback offsets keyed by video URL in the videooffset table, through one lazily
 * created instance. Reads return -1 when no row exists. Callers choose between insert and update
 * from that result, so each URL keeps a single row.
 */
package com.dradador.media.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.module.App;

public class VideoRecordHelper {
	private VideoDBHelper dbHelper = null;
	private static VideoRecordHelper helper = null;

	private VideoRecordHelper() {
		dbHelper = new VideoDBHelper(App.getContext());
	}

	public static VideoRecordHelper getVideoRecordHelper() {
		// Locking on the class means concurrent first calls build only one helper and one database
		// helper.
		synchronized (VideoRecordHelper.class) {
			if (helper == null) {
				helper = new VideoRecordHelper();
			}
		}
		return helper;
	}

	public long selectoffsetofURL(String url) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "off" };
		Cursor cursor = db.query("videooffset", columns, "url=?",
				new String[] { url }, null, null, null);
		// The -1 stays when no row matches. If several rows share the URL, the last one the cursor
		// reads wins.
		long result_off = -1 ;
		while (cursor.moveToNext()) {
			result_off = Long.parseLong(cursor.getString(cursor.getColumnIndex("off")));
		}
		cursor.close();
		return result_off;
	}

	public void updateVedioURLOffset(String url, double off) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("off", off);
		// Rewrites every row with this URL and inserts nothing, so it changes data only after
		// saveVedioURLOffset has created the row.
		db.update("videooffset", values, "url=?", new String[] { "" + url });
	}

	public void saveVedioURLOffset(String url, long off) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("off", off);
		// Inserts unconditionally; calling it twice for one URL leaves duplicate rows.
		db.insert("videooffset", null, values);
	}
}
