/*
 * Holds the browser items in memory, loaded from and written back to a private JSON file through
 * FileModule. The constructor looks up FileModule and BrowserModule from Framework and loads the
 * file straight away. BrowserModule must therefore be registered before this provider is built.
 */
package com.dradador.module.browser;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.FileModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Framework;
import com.dradador.module.download.AbsJsonItemProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonBrowserItemProvider extends AbsJsonItemProvider<BrowserItem> {

	private FileModule fileModule;
	private BrowserModule browserModule;
	private List<BrowserItem> list = new ArrayList<BrowserItem>();

	public JsonBrowserItemProvider() {
		fileModule = Framework.getModule(FileModule.class);
		browserModule = Framework.getModule(BrowserModule.class);
		init();
	}

	@Override
	public void init() {
		String json = fileModule.readLocalFile(browserModule
				.getBrowserRecordFileName());
		// An empty or missing file leaves the list empty. Otherwise the parsed items are appended
		// to whatever the list already holds.
		if (StringUtils.isNotEmpty(json)) {
			List<BrowserItem> source = JsonUtils.fromJson(json,
					new TypeReference<List<BrowserItem>>() {
					});
			list.addAll(source);
		}
	}

	@Override
	public void save() {
		// The whole list is serialized and written on every call, using MODE_PRIVATE.
		String content = JsonUtils.toJson(list);
		fileModule.saveLocalFile(browserModule.getBrowserRecordFileName(),
				content, Context.MODE_PRIVATE);
	}

	@Override
	public List<BrowserItem> getAll(Object filter) {
		// filter must be an int[] of file types. An item matching any of them is added once,
		// because of the break, and items keep their stored order.
		int[] types = (int[]) filter;
		List<BrowserItem> result = new ArrayList<BrowserItem>();
		for (BrowserItem item : list) {
			for (int i : types) {
				if (i == item.getFileType()) {
					result.add(item);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the live list, so changes the caller makes affect what save writes.
	 */
	public List<BrowserItem> getList() {
		return this.list;
	}

	public File getFile() throws IOException {
		// The record file that save writes through fileModule, in the app's private files directory.
		File browserRecordFile = new File(ContextModule.getContext().getFilesDir(),
				browserModule.getBrowserRecordFileName());
		// A missing file is created empty, so the returned file always exists.
		if (!browserRecordFile.exists()) {
			browserRecordFile.createNewFile();
		}
		return browserRecordFile;
	}

	public void removeAll() {
		list.clear();
	}

}
