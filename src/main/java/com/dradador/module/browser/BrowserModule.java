/*
 * Keeps the history of browsed items, backed by a JSON item provider that stores it in the file
 * named by getBrowserRecordFileName. Changes go through add, delete, setDone and clear. The first
 * three notify the registered listeners. add and clear write the file at once, while the other
 * changes are written only by save or destroy. Lists come back sorted by BrowserTimeComparator.
 */
package com.dradador.module.browser;

import com.dradador.module.Module;
import com.dradador.module.download.ItemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BrowserModule implements Module {

	public static final int BROWSER_ORDER_TIME = 1; // ORDER BY TIME
	private String browserRecordFileName = "browser.json";

	private ItemProvider<BrowserItem> provider;
	private Comparator<BrowserItem> timeComparator = new BrowserTimeComparator();
	private List<BrowserListener> listeners = new ArrayList<BrowserListener>();

	@Override
	public void init() {
		// init must run before the data methods, because they all go through provider.
		provider = new JsonBrowserItemProvider();
	}

	public void destroy() {
		save();
	}

	/**
	 * 加入监听者
	 * 
	 * @param linstener
	 */
	public void addListener(BrowserListener linstener) {
		// Locking the list keeps registration from racing with notification, and a listener
		// already present is not added twice.
		synchronized (listeners) {
			if (!listeners.contains(linstener)) {
				listeners.add(linstener);
			}
		}
	}

	/**
	 * 删除监听者
	 * 
	 * @param linstener
	 */
	public void removeListener(BrowserListener linstener) {
		synchronized (listeners) {
			listeners.remove(linstener);
		}
	}

	/**
	 * 通知监听者
	 * 
	 * @param item
	 */
	public void notifyListeners(BrowserItem item) {
		// Listeners run on the caller's thread while the lock is held.
		synchronized (listeners) {
			for (BrowserListener linstener : listeners) {
				linstener.onChanged(item);
			}
		}
	}

	/**
	 * 浏览记录
	 * 
	 * @param id
	 * @param url
	 * @param image
	 * @param localpath
	 * @param title
	 * @param fileType
	 * @param playPosition
	 * @param courseId
	 * @param courseName
	 * @param isDone
	 * @param studentCourseId
	 */
	public void add(String id, String url, String image, String localpath,
			String title, int fileType, int playPosition, String courseId, String courseName, boolean isDone,String studentCourseId) {
		// For an id already known, only the time is refreshed to now. The other arguments are
		// ignored, so a new title or play position is not stored.
		BrowserItem item = provider.get(id);
		if (item == null) {
			item = new BrowserItem(id, url, title, fileType, image, localpath,
					courseId, courseName, playPosition,
					new Date().getTime(), isDone, studentCourseId);
			provider.add(item);
		} else {
			item.setTime(new Date().getTime());
		}

		notifyListeners(item);
        save();
	}

	public void delete(String id) {
		provider.remove(id);
		// Listeners receive null here rather than the removed item.
		notifyListeners(null);
	}

	public void setDone(String id) {
		BrowserItem item = provider.get(id);
		item.setDone(true);
		notifyListeners(item);
	}

	public List<BrowserItem> getAll() {
		List<BrowserItem> result = provider.getAll();
		Collections.sort(result, timeComparator);
		return result;
	}

	public List<BrowserItem> getAllByType(int... filetypes) {
		// The varargs array reaches the provider as a single Object filter, which the provider
		// casts back to int[].
		List<BrowserItem> result = provider.getAll(filetypes);
		Collections.sort(result, timeComparator);
		return result;
	}

	public BrowserItem get(String id) {
		return provider.get(id);
	}

	public String getBrowserRecordFileName() {
		return browserRecordFileName;
	}

	public void save() {
		provider.save();
	}

	public void clear() {
		provider.removeAll();
		provider.save();
	}

	public interface BrowserListener {
		public void onChanged(BrowserItem item);
	}
}
