/*
 * Implements ItemProvider's id lookup, add and remove over the live list a subclass returns from
 * getList, so each call reads or changes that same list; init, save and filtering are left to the
 * subclass.
 */
package com.dradador.module.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基于内存列表的数据源：子类提供列表(getList)并负责读写文件，这里按id查找、添加和删除。
 */
public abstract class AbsJsonItemProvider<T extends AbsJsonItemProvider.Item> implements ItemProvider<T> {

	/** 可按id查找的条目 */
	public interface Item {
		String getId();
	}

	/** 记录列表本身（不是副本） */
	public abstract List<T> getList();

	@Override
	public T get(String id) {
		for (T item : getList()) {
			if (id != null && id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void add(T item) {
		getList().add(item);
	}

	@Override
	public void remove(String id) {
		Iterator<T> it = getList().iterator();
		while (it.hasNext()) {
			// Removes every entry with this id, not only the first; a null id matches nothing.
			if (id != null && id.equals(it.next().getId())) {
				it.remove();
			}
		}
	}

	/** 返回副本，调用者排序或遍历不影响记录 */
	@Override
	public List<T> getAll() {
		return new ArrayList<T>(getList());
	}
}
