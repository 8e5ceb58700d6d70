/*
 * Sends insert, delete, update and query calls for a named table through the content resolver
 * instead of the database directly. Each target URI is built from the content scheme, the provider
 * authority and the table name.
 */
package com.dradador.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * <h4>管理本系统数据的地方</h4>
 */
public class DataManager {

	public static final String schema = "content://";
	/**
	 * Ends with a slash so that a table name appended directly forms the path; for the course
	 * table the path is "course".
	 */
	public static final String authority = "com.dradador.eschool.provider.DataProvider/";

	DBHelper dbHelper;
	Context mContext;

	public DataManager(Context context) {
		dbHelper = DBHelper.getDBHelper(context);
		mContext = context;
	}

	public void insert(String tableName, ContentValues cv) {
		// The table name becomes the last path segment, so it must be one the provider behind this
		// authority recognises.
		Uri uri = Uri.parse(schema + authority + tableName);
		mContext.getContentResolver().insert(uri, cv);
	}

	public int delete(String tableName, String whereClause,
			String[] whereArgs) {
		Uri uri = Uri.parse(schema + authority + tableName);
		return mContext.getContentResolver().delete(uri, whereClause, whereArgs);
	}

	public int update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		Uri uri = Uri.parse(schema + authority + tableName);
		return mContext.getContentResolver().update(uri, values, whereClause, whereArgs);
	}

	public Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String sortOrder) {
		Uri uri = Uri.parse(schema + authority + tableName);		
		// The caller owns the cursor returned and must close it.
		return mContext.getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);
	}

}
