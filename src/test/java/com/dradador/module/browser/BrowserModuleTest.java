/*
 * Exercises browsing history end to end: adding lessons, re-adding one already seen, filtering by
 * file type, reloading the module from its file, and deleting.
 */
package com.dradador.module.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradador.module.App;
import com.dradador.module.Framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Browsing history: kept in browser.json, read back when the module starts again, newest first. */
@RunWith(RobolectricTestRunner.class)
public class BrowserModuleTest {

	/**
	 * Joins the ids with spaces; an empty list gives an empty string.
	 */
	static String ids(List<BrowserItem> items) {
		StringBuilder sb = new StringBuilder();
		for (BrowserItem item : items) {
			sb.append(item.getId()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void historyIsSavedSortedAndReloaded() throws Exception {
		BrowserModule browser = App.getBrowserModule();
		assertTrue(browser.getAll().isEmpty());
		browser.add("l-1", "http://f.example/1.pdf", null, "http://s.example/1", "Lesson 1", 4, 0, "c-1", "Course", false, "sc-1");
		// The pauses keep each add apart in time, so the newest-first order has no ties.
		Thread.sleep(5);
		browser.add("l-2", "http://f.example/2.mp4", null, "http://s.example/2", "Lesson 2", 2, 30, "c-1", "Course", true, "sc-1");
		Thread.sleep(5);
		browser.add("l-3", "http://f.example/3.mp4", null, "http://s.example/3", "Lesson 3", 2, 0, "c-2", "Other", false, "sc-2");
		assertEquals("l-3 l-2 l-1", ids(browser.getAll()));
		Thread.sleep(5);
		// seeing l-1 again moves it to the front and keeps one record of it
		browser.add("l-1", "changed", null, null, "changed", 4, 0, null, null, false, null);
		assertEquals("l-1 l-3 l-2", ids(browser.getAll()));
		// Only the file type 2 items are returned, in the same order.
		assertEquals("l-3 l-2", ids(browser.getAllByType(2)));
		// Each add already writes browser.json without a save call.
		assertTrue(App.getFileModule().readLocalFile("browser.json").contains("l-3"));

		// A fresh module must rebuild the order and every field from the file.
		browser = (BrowserModule) Framework.loadModule(BrowserModule.class.getName());
		assertEquals("l-1 l-3 l-2", ids(browser.getAll()));
		BrowserItem item = browser.get("l-2");
		assertEquals("http://f.example/2.mp4", item.getDownloadURL());
		assertEquals("Lesson 2", item.getTitle());
		assertEquals(2, item.getFileType());
		assertEquals(30, item.getIndex());
		assertEquals("sc-1", item.getStudentCourseId());
		assertTrue(item.isDone());
		assertEquals("Lesson 1", browser.get("l-1").getTitle());

		// Delete alone is checked in memory; after the save, a reload must also lack l-3.
		browser.delete("l-3");
		assertNull(browser.get("l-3"));
		browser.save();
		assertEquals("l-1 l-2", ids(((BrowserModule) Framework.loadModule(BrowserModule.class.getName())).getAll()));
	}
}
