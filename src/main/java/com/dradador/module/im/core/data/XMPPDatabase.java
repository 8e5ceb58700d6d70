/*
 * ORMLite helper for a per-account message database with four entity tables. The static init()
 * builds DB_NAME from the account ID and org code. It must run before any subclass is constructed,
 * because the constructor passes DB_NAME to the open helper. An upgrade drops and recreates every
 * table.
 */
package com.dradador.module.im.core.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dradador.module.App;
import com.dradador.module.ContextModule;
import com.dradador.module.im.core.domain.AppMessage;
import com.dradador.module.im.core.domain.ChatMessage;
import com.dradador.module.im.core.domain.Contact;
import com.dradador.module.im.core.domain.NewsFeed;

import java.sql.SQLException;

/**
 * 数据库帮助类
 *
 */
public abstract class XMPPDatabase extends OrmLiteSqliteOpenHelper {

	private static final String TAG = XMPPDatabase.class.getName();

	protected static String DB_NAME;
	/**
	 * Raising this number makes existing databases go through onUpgrade, which discards their
	 * stored rows.
	 */
	protected static final int DB_VERSION = 1;

	public static void init() {
		// For example, account ID "42" with org code "xy" gives "42@xy", so each account and org
		// pair gets its own database file.
		DB_NAME = App.getPrefModule().getAccountID() + "@"
				+ App.getGuideModule().getOrgCode();
	}

	public XMPPDatabase() {
		super(ContextModule.getContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			// The first table that fails stops the rest from being created; the error is only
			// logged.
			TableUtils.createTable(cs, ChatMessage.class);
			TableUtils.createTable(cs, AppMessage.class);
			TableUtils.createTable(cs, NewsFeed.class);
			TableUtils.createTable(cs, Contact.class);
		} catch (SQLException e) {
			Log.e(TAG, "创建数据库失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors from tables that don't exist.
			TableUtils.dropTable(cs, ChatMessage.class, true);
			TableUtils.dropTable(cs, AppMessage.class, true);
			TableUtils.dropTable(cs, NewsFeed.class, true);
			TableUtils.dropTable(cs, Contact.class, true);
			// The dropped tables are made again in the new version's form.
			onCreate(db, cs);
		} catch (SQLException e) {
			Log.e(TAG, "升级数据库失败", e);
		}
	}

}
