/*
 * Opens the app's SQLite database and creates the roster, video, course and lesson tables from the
 * statements in the four column interfaces it implements. It hands out one shared instance through
 * getDBHelper.
 */
package com.dradador.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <h4>数据库</h4>
 */
public class DBHelper extends SQLiteOpenHelper implements RosterColumnStandard, VideoColumnStandard, CourseColumsStandard,
		LessonColumsStandard {
	
	/**
	 * Raising this number makes the platform call onUpgrade the next time an existing database is
	 * opened.
	 */
	private static final int DBVERSION = 1;
	private static final String DBNAME = "dradador.db";
	
	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}
	
	private static DBHelper dbHelper = null;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards, so contexts
	 * passed in later calls are ignored.
	 */
	public static DBHelper getDBHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLESQL_ROSTER);
		db.execSQL(CREATETABLESQL_VIDEO);
		db.execSQL(CREATETABLESQL_COURSE);
		db.execSQL(CREATETABLESQL_LESSON);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them empty, so stored rows are
		// not carried over.
		if (oldVersion != newVersion) {
			String roster = "drop table " + TABLENAME_ROSTER;
			String video = "drop table " + TABLENAME_VIDEO;
			String course = "drop table " + TABLENAME_COURSE;
			String lession = "drop table " + TABLENAME_LESSON;
			db.execSQL(roster);
			db.execSQL(video);
			db.execSQL(course);
			db.execSQL(lession);
			onCreate(db);
		}
	}
}
