/*
 * Exposes the app's SQLite tables and two kinds of cached files through one content authority.
 * URI_MATCHER sorts table URIs into a single row (trailing numeric id) or a whole table. query,
 * update and delete turn that into a table name and WHERE clause on the DBHelper database. insert
 * and openFile look at the URI text instead: a picture extension goes to the image cache
 * directory, a download.json or browser.json ending goes to the record files named by App's
 * download and browser modules, and anything else is a table insert. applyBatch runs a batch of
 * these calls inside one transaction.
 */
package com.dradador.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dradador.common.ImageModule;
import com.dradador.data.database.DBHelper;
import com.dradador.module.App;
import com.dradador.module.Framework;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataProvider extends ContentProvider {
	/**
	 * Null until onCreate runs; every table operation goes through this helper.
	 */
	DBHelper dbHelper = null;

	public static final String AUTHORITY = "com.dradador.eschool.provider.DataProvider";
	/**
	 * Match codes returned by URI_MATCHER: item marks a URI ending in a row id, dir marks a whole
	 * table.
	 */
	private static final int dir = 2;// "vnd.android.cursor.dir/com.dradador.eschool.provider";
	private static final int item = 1;// "vnd.android.cursor.item/com.dradador.eschool.provider";
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {

		// Only these four tables are reachable by query, update, delete and getType; insert and
		// openFile do not consult the matcher.
		URI_MATCHER.addURI(AUTHORITY, "roster/#", item);
		URI_MATCHER.addURI(AUTHORITY, "roster", dir);

		URI_MATCHER.addURI(AUTHORITY, "videooffset/#", item);
		URI_MATCHER.addURI(AUTHORITY, "videooffset", dir);
		
		URI_MATCHER.addURI(AUTHORITY, "course/#", item);
		URI_MATCHER.addURI(AUTHORITY, "course", dir);
		
		URI_MATCHER.addURI(AUTHORITY, "lesson/#", item);
		URI_MATCHER.addURI(AUTHORITY, "lesson", dir);
		
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor query = null;
		SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case item:
			// Example: .../course/5 gives id 5, table course and WHERE "_id = 5 AND (selection)".
			// The caller's selection is bracketed so an OR inside it cannot widen the row match.
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id
					+ (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
			query = readableDatabase.query(uri.getPathSegments().get(0),
					projection, where, selectionArgs, null, null,
					sortOrder);
			break;
		case dir:
			// The table name is the path minus its leading slash, so "/roster" becomes "roster".
			query = readableDatabase.query(uri.getPath().substring(1), projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		}
		// Null when the URI matches none of the registered patterns; delete and update return -1
		// in the same case.
		return query;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (URI_MATCHER.match(uri)) {
		case item:
			type = "vnd.android.cursor.item/com.dradador.eschool.provider";
			break;
		case dir:
			type = "vnd.android.cursor.dir/com.dradador.eschool.provider";
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertURI = null;

		// The query string is cut off first so the extension test sees only the path:
		// ".../a.png?w=1" yields "png". With no dot at all, lastIndexOf gives -1 and the whole
		// string is compared.
		String uristring = uri.toString();
		if (uristring.indexOf("?") != -1) {
			uristring = uristring.substring(0, uristring.indexOf("?"));
		}
		String endstring = uristring.substring(uristring.lastIndexOf(".") + 1);

		// File-backed inserts return null instead of a row URI; only the table branch produces
		// one.
		if (DataProvider.PICTURETYPE.contain(endstring)) {
			savePic(values);
		} else if (uristring.endsWith("download.json")) {
			saveFile(values, FILE_TYPE_DOWNLOAD);
		} else if (uristring.endsWith("browser.json")) {
			saveFile(values, FILE_TYPE_BROWSER);
		}

		else {
			SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
			long insertID = readableDatabase
					.insert(uri.getPath().substring(1), null, values);
			insertURI = ContentUris.withAppendedId(uri, insertID);			
		}
		return insertURI;
	}

	public enum PICTURETYPE {
		jpg("jpg"), jpeg("jpeg"), png("png"), gif("gif");

		public final String pic;

		private PICTURETYPE(String pic) {
			this.pic = pic;
		}

		/**
		 * Compares against the constant names case-sensitively, so "JPG" or "Png" is not treated
		 * as a picture.
		 */
		public static boolean contain(String src) {
			boolean isexits = false;
			for (PICTURETYPE type : values()) {
				if (type.toString().equals(src)) {
					isexits = true;
					break;
				}
			}
			return isexits;
		}
	}

	private final static int FILE_TYPE_DOWNLOAD = 0;
	private final static int FILE_TYPE_BROWSER = 1;

	/**
	 * Overwrites (append=false) the chosen record file with the "data" value, encoded in the
	 * platform default charset; failures are only printed.
	 */
	private void saveFile(ContentValues values, int filetype) {

		String data = values.getAsString("data");
		File fileRecord = null;
		switch (filetype) {
		case FILE_TYPE_DOWNLOAD:
			fileRecord = getContext().getFileStreamPath(App.getDownloadModule().getDownloadRecordFileName());
			break;
		case FILE_TYPE_BROWSER:
			fileRecord = getContext().getFileStreamPath(App.getBrowserModule().getBrowserRecordFileName());
			break;
		default:
			break;
		}
		OutputStream fileOS;
		try {
			fileOS = new FileOutputStream(fileRecord, false);
			byte[] dataBuffer = data.getBytes();
			if (fileOS != null) {
				fileOS.write(dataBuffer, 0, dataBuffer.length);
				fileOS.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void savePic(ContentValues values) {

		ImageModule imageModule = (ImageModule) Framework
				.getModule(ImageModule.class.getName());

		// The cache file name is derived from the "url" value by format, the same derivation
		// openFile uses, so a saved picture can be found again; the bytes come from the "byte"
		// value.
		File file = new File(imageModule.getImageCacheDirPath(),
				getImageCacheFilePath(values.getAsString("url")));
		/** 增加一段缓存代码，如果文件已经存在就不重新保存 */
		if (!file.exists()) {
			try {
				BufferedOutputStream os = new BufferedOutputStream(
						new FileOutputStream(file));
				byte[] buf = values.getAsByteArray("byte");
				os.write(buf, 0, buf.length);
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int delete = -1;
		SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case item:
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id
					+ (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
			delete = readableDatabase.delete(uri.getPathSegments().get(0), where,
					selectionArgs);
			break;
		case dir:
			delete = readableDatabase.delete(uri.getPath().substring(1), selection,
					selectionArgs);
			break;
		}
		return delete;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int update = -1;
		SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case item:
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id
					+ (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
			update = readableDatabase.update(uri.getPathSegments().get(0), values,
					where, selectionArgs);
			break;
		case dir:
			update = readableDatabase.update(uri.getPath().substring(1), values,
					selection, selectionArgs);
			break;
		}
		return update;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ImageModule imageModule = (ImageModule) Framework
				.getModule(ImageModule.class.getName());

		String uristring = uri.toString();
		if (uristring.indexOf("?") != -1) {
			uristring = uristring.substring(0, uristring.indexOf("?"));
		}
		String endstring = uristring.substring(uristring.lastIndexOf(".") + 1);

		File file = null;
		if (DataProvider.PICTURETYPE.contain(endstring)) {
			String imageUrl = uri.toString().substring(
					uri.toString().indexOf("http"));
			file = new File(imageModule.getImageCacheDirPath(),
					getImageCacheFilePath(imageUrl));
		}

		// This is checked after the picture branch, so a json ending takes precedence. Files open
		// read-only whatever mode is passed.
		if (uri.toString().endsWith("download.json")) {
			file = getContext().getFileStreamPath(App.getDownloadModule().getDownloadRecordFileName());
		} else if (uri.toString().endsWith("browser.json")) {
			file = getContext().getFileStreamPath(App.getBrowserModule().getBrowserRecordFileName());
		}
		if (file == null || !file.exists()) {
			throw new FileNotFoundException();
		} else {
			return ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// super.applyBatch calls this provider's insert, update and delete once per operation. If
		// any of them throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// whole batch back.
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	private String getImageCacheFilePath(String url) {
		return format(url);
	}

	private String format(String url) {
		
		return TextUtils.isEmpty(url) == true?url:url.replaceAll("/", "").replaceAll(":", "").replace(".", "").replace("?", "").replace("=", "");
		
	}

}
