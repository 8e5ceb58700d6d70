/*
 * Holds download items in an in-memory list that is loaded from a JSON record file when the
 * provider is built and written back whole by save. The file name is asked of the DownloadModule
 * that Framework returns.
 */
package com.dradador.module.download;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.FileModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.Framework;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonDownloadItemProvider extends AbsJsonItemProvider<DownloadItem> {

	private List<DownloadItem> list = new ArrayList<DownloadItem>();
	private FileModule fileModule = Framework.getModule(FileModule.class);
	private DownloadModule downloadModule = Framework.getModule(DownloadModule.class);

	public JsonDownloadItemProvider() {
		init();
	}

	/**
	 * 初始化对象
	 */
	public void init() {
		String listString = fileModule.readLocalFile(downloadModule.getDownloadRecordFileName());
		// Empty or missing text leaves the list empty.
		if (StringUtils.isNotEmpty(listString)) {
			List<DownloadItem> source = JsonUtils.fromJson(listString, new TypeReference<List<DownloadItem>>() {});
			list.addAll(source);
		}
	}
	/**
	 * 保存到文件
	 */
	public void save() {
		String listString = JsonUtils.toJson(list);
		fileModule.saveLocalFile(downloadModule.getDownloadRecordFileName(), listString, Context.MODE_PRIVATE);
	}

	/**
	 * 获取当前下载文件的对象
	 */
	public File getFile() throws IOException {
		// Always returns null.
		return null;
	}

	/**
	 * 删除所有条目
	 */
	@Override
	public void removeAll() {
		list.clear();
	}
	
	@Override
	public List<DownloadItem> getAll(Object filter) {
		// The filter must be an int array of statuses; each item is added at most once, only if
		// isShow is true, and into a new list.
		int[] filters = (int[]) filter;
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		for (DownloadItem item : list) {
			for (int i : filters) {
				if (i == item.getStatus()) {
					if (item.isShow()) { // 是否显示在下载记录中
						result.add(item);
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<DownloadItem> getList() {
		// Returns the live list, so changes made through it reach the next save.
		return list;
	}


}
