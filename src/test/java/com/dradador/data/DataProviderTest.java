/*
 * Exercises the app's content provider through the running App's ContentResolver. It covers video
 * playback offsets through VideoModel, course rows converted with DataTools, and JSON and picture
 * files written by insert and read back through openFileDescriptor. It also checks how URIs map to
 * types, row URIs combined with selections, and operation batches that must roll back as a whole.
 * Every provider call builds its URI from BASE and goes through resolver(). The download item test
 * is a JSON round trip that does not touch the provider.
 */
package com.dradador.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dradador.data.database.DataManager;
import com.dradador.data.provider.DataProvider;
import com.dradador.data.video.VideoModel;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Scanner;

/** The content provider through the running app's ContentResolver (VideoModel, DataManager, DataTools are its callers). */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	/**
	 * Table, row and file names are appended directly after schema and authority, e.g. BASE +
	 * "roster/3" addresses row 3 of the roster table.
	 */
	static final String BASE = DataManager.schema + DataManager.authority;

	/**
	 * Fetched from the App singleton on each call, so the provider is reached the same way the app
	 * itself reaches it.
	 */
	ContentResolver resolver() {
		return App.getInstance().getContentResolver();
	}

	/**
	 * Reads the whole descriptor as UTF-8 text. The delimiter \A matches only at the start of
	 * input, so the first token is the entire stream; an empty file yields no token and the method
	 * returns "".
	 */
	static String read(ParcelFileDescriptor fd) throws Exception {
		Scanner s = new Scanner(new FileInputStream(fd.getFileDescriptor()), "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		// Closing the Scanner also closes the FileInputStream it wraps around the descriptor.
		s.close();
		return text;
	}

	@Test
	public void videoOffsetsCoursesAndFilesGoThroughTheProvider() throws Exception {
		VideoModel video = VideoModel.getInstance();
		// -1 is what selectoffsetofURL returns for a URL that has no stored offset yet.
		assertEquals(-1, video.selectoffsetofURL("http://v.example/a.mp4"));
		video.saveVedioURLOffset("http://v.example/a.mp4", 4200);
		video.saveVedioURLOffset("http://v.example/b.mp4", 10);
		assertEquals(4200, video.selectoffsetofURL("http://v.example/a.mp4"));
		// The update replaces a.mp4's stored offset (4200 becomes 9000), while b.mp4 keeps its 10,
		// as the next two asserts check.
		video.updateVedioURLOffset("http://v.example/a.mp4", 9000);
		assertEquals(9000, video.selectoffsetofURL("http://v.example/a.mp4"));
		assertEquals(10, video.selectoffsetofURL("http://v.example/b.mp4"));

		DemandInfo info = new DemandInfo();
		info.ID = "c-1";
		info.CourseName = "Course one";
		info.CreateUserName = "teacher";
		// insert returns the new row's URI, and querying that URI yields just that course row.
		Uri row = resolver().insert(Uri.parse(BASE + "course"), DataTools.DemandInfoTrans2ContentValues(info));
		Cursor c = resolver().query(row, null, null, null, null);
		assertTrue(c.moveToFirst());
		DemandInfo back = DataTools.iniDemandInfofromCursor(c);
		c.close();
		assertEquals("c-1", back.ID);
		assertEquals("Course one", back.CourseName);
		assertEquals("teacher", back.CreateUserName);

		ContentValues json = new ContentValues();
		json.put("data", "[{\"id\":\"l-1\"}]");
		// A name ending in .json with a "data" value is stored as a file whose text
		// openFileDescriptor returns unchanged.
		resolver().insert(Uri.parse(BASE + "download.json"), json);
		assertEquals("[{\"id\":\"l-1\"}]", read(resolver().openFileDescriptor(Uri.parse(BASE + "download.json"), "r")));
		json.put("data", "[{\"id\":\"l-2\"}]");
		resolver().insert(Uri.parse(BASE + "browser.json"), json);
		// The file module reads the same file by its bare name, so provider-written JSON and
		// readLocalFile share storage.
		assertEquals("[{\"id\":\"l-2\"}]", App.getFileModule().readLocalFile("browser.json"));
		assertEquals("[{\"id\":\"l-2\"}]", read(resolver().openFileDescriptor(Uri.parse(BASE + "browser.json"), "r")));

		ContentValues pic = new ContentValues();
		pic.put("url", "http://img.example/p/1.png");
		pic.put("byte", new byte[] { 'P', 'N', 'G' });
		// Everything after BASE is the picture's full URL; the "byte" value becomes the file's
		// content, here the three bytes P, N, G read back as "PNG".
		resolver().insert(Uri.parse(BASE + "http://img.example/p/1.png"), pic);
		assertEquals("PNG", read(resolver().openFileDescriptor(Uri.parse(BASE + "http://img.example/p/1.png"), "r")));
	}

	@Test
	public void tableAndRowUrisMatchTheirTables() {
		// A bare table name gives the dir MIME type, a table name plus a numeric id gives the item
		// type, and an unknown name gives null.
		assertEquals("vnd.android.cursor.dir/com.dradador.eschool.provider", resolver().getType(Uri.parse(BASE + "lesson")));
		assertEquals("vnd.android.cursor.item/com.dradador.eschool.provider", resolver().getType(Uri.parse(BASE + "roster/3")));
		assertNull(resolver().getType(Uri.parse(BASE + "unknown")));
		// A non-numeric row segment matches no pattern, so query returns null instead of a cursor.
		assertNull(resolver().query(Uri.parse(BASE + "lesson/x"), null, null, null, null));

		Uri table = Uri.parse(BASE + "roster");
		ContentValues v = new ContentValues();
		v.put("jid", "a");
		v.put("name", "Ann");
		Uri a = resolver().insert(table, v);
		v.put("jid", "b");
		Uri b = resolver().insert(table, v);
		// Two inserts into the empty roster table, so the second row gets _id 2, which parseId
		// reads from the returned URI.
		assertEquals(2, ContentUris.parseId(b));

		// a row URI alone, and joined with a selection that must also hold
		Cursor c = resolver().query(b, new String[] { "jid" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("b", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
		// A row URI with a selection must satisfy both: row b has jid "b", so jid=a matches
		// nothing.
		c = resolver().query(b, null, "jid=?", new String[] { "a" }, null);
		assertEquals(0, c.getCount());
		c.close();
		ContentValues n = new ContentValues();
		n.put("name", "Bob");
		// Neither "x" nor "a" is row b's jid, so nothing changes. The next update does match and
		// renames b to Bob.
		assertEquals(0, resolver().update(b, n, "jid=? OR jid=?", new String[] { "x", "a" }));
		assertEquals(1, resolver().update(b, n, "jid=?", new String[] { "b" }));
		// Ordered by _id, so Ann (row 1) comes before Bob (row 2).
		c = resolver().query(table, new String[] { "name" }, null, null, "_id");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Ann", c.getString(0));
		c.moveToNext();
		assertEquals("Bob", c.getString(0));
		c.close();
		// Deleting the row URI removes only Ann; the following table delete then removes the one
		// row left.
		assertEquals(1, resolver().delete(a, null, null));
		assertEquals(1, resolver().delete(table, null, null));
	}

	@Test
	public void downloadItemWithoutImageOrFileReadsBackWhole() {
		// as DownloadHelper builds it: no image URL, and no file until the download begins
		DownloadItem item = new DownloadItem("L0101", "http://v.example/a.mp4", "Intro", 1, null, "", "mc-1", "c-1",
				"Course one", 2, 1000L, false);
		// Status and total size are set after construction, so the round trip must carry them
		// along with the constructor fields.
		item.setStatus(DownloadModule.DOWNLOAD_SUCCESS);
		item.setTotalSize(2048);
		// Converts the item to JSON and back. The null image URL and the empty file field must not
		// stop the other fields from reading back.
		DownloadItem back = DataTools.JSONObjectTrans2DownloadItem(DataTools.DownloadItemTrans2JSONObject(item));
		assertEquals(DownloadModule.DOWNLOAD_SUCCESS, back.getStatus());
		assertEquals(1000L, back.getTime());
		assertEquals("Intro", back.getTitle());
		assertEquals(2048, back.getTotalSize());
	}

	@Test
	public void aFailingBatchRollsBack() throws Exception {
		Uri table = Uri.parse(BASE + "videooffset");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(table).withValue("url", "u1").withValue("off", 1).build());
		ops.add(ContentProviderOperation.newInsert(table).withValue("url", "u2").withValue("off", 2).build());
		// applyBatch returns one result per operation, two here.
		assertEquals(2, resolver().applyBatch(DataProvider.AUTHORITY, ops).length);

		ops.clear();
		ops.add(ContentProviderOperation.newInsert(table).withValue("url", "u3").withValue("off", 3).build());
		ops.add(ContentProviderOperation.newDelete(table).withSelection("url=?", new String[] { "u1" }).build());
		// This update has no selection, so after the insert and the delete it touches two rows,
		// not five. The expected count therefore fails, and the insert of u3 and the delete of u1
		// must be undone with it.
		ops.add(ContentProviderOperation.newUpdate(table).withValue("off", 9).withExpectedCount(5).build());
		try {
			resolver().applyBatch(DataProvider.AUTHORITY, ops);
			fail("the expected count must fail the batch");
		} catch (OperationApplicationException expected) {
		}
		// Sorted by url, only u1 with offset 1 and u2 remain. This shows that both earlier
		// operations of the failed batch were rolled back.
		Cursor c = resolver().query(table, new String[] { "url", "off" }, null, null, "url");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("u1", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.moveToNext();
		assertEquals("u2", c.getString(0));
		assertFalse(c.moveToNext());
		c.close();
	}
}
