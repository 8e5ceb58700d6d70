/*
 * Signs in through the app's login flow, initialises the IM database and checks a helper built
 * from it. The helper must be named after the signed-in account with an "@demo" suffix, create the
 * app_message, chat_message, contact and news_feed tables, and store and read back a ChatMessage
 * through its ORMLite DAO.
 */
package com.dradador.module.im.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.TestSupport;
import com.dradador.module.App;
import com.dradador.module.im.core.domain.ChatMessage;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM database of the signed-in account and organisation holds the four IM tables. */
@RunWith(RobolectricTestRunner.class)
public class XMPPDatabaseTest {

	@Test
	public void createsTheImTablesForTheAccountAndOrganisation() throws Exception {
		TestSupport.loginToMain("teacher", "654321");
		XMPPDatabase.init();
		XMPPDatabase helper = new XMPPDatabase() {
		};
		assertEquals(App.getPrefModule().getAccountID() + "@demo", helper.getDatabaseName());
		// Guards against an empty account ID, which would still pass the line above with a name of
		// just "@demo".
		assertTrue(helper.getDatabaseName().length() > "@demo".length());
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in (?,?,?,?) order by name",
				new String[] { "app_message", "chat_message", "contact", "news_feed" });
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(0)).append(' ');
		}
		c.close();
		// The IN clause limits the rows to these four names and ORDER BY sorts them, each followed
		// by one space, so any missing table shortens this string and fails the check.
		assertEquals("app_message chat_message contact news_feed ", names.toString());

		Dao<ChatMessage, Integer> dao = helper.getDao(ChatMessage.class);
		ChatMessage m = new ChatMessage();
		m.fromUser = "teacher";
		m.body = "hello";
		dao.create(m);
		assertEquals("hello", dao.queryForEq("fromUser", "teacher").get(0).body);
		helper.close();
	}
}
