/*
 * Owns the SQLite file "videorecord.db", whose single table videooffset pairs a video URL with an
 * integer playback offset.
 */
package com.dradador.media.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradador.data.database.VideoColumnStandard;

public class VideoDBHelper extends SQLiteOpenHelper implements	VideoColumnStandard {
	private static VideoDBHelper videoDBHelper = null;
	private static final String DBNAME = "videorecord.db";
	private static final int DBVERSION = 1;
	public VideoDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	public static VideoDBHelper getVideoDBHelper(Context mContext) {
		// Caches the first instance, so later calls ignore the context they pass in.
		if(videoDBHelper==null){
			videoDBHelper = new VideoDBHelper(mContext);
		}
		return videoDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table videooffset(_id INTEGER PRIMARY KEY AUTOINCREMENT, url varchar(200),off INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so saved offsets do not
		// survive an upgrade.
		if (oldVersion != newVersion) {
			db.execSQL("drop table videooffset");
			onCreate(db);
		}
	}

}
