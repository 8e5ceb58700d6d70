/*
 * Defines a local record store keyed by string id: load with init, query and change entries, then
 * persist with save.
 */
package com.dradador.module.download;

import java.util.List;

/**
 * 本地记录的数据源
 */
public interface ItemProvider<T> {

	/** 读取记录 */
	void init();

	/** 按id获取条目，没有时返回null */
	T get(String id);

	void add(T item);

	void remove(String id);

	List<T> getAll();

	/** 按条件过滤，条件的类型由实现决定 */
	List<T> getAll(Object filter);

	/** 保存记录 */
	void save();

	void removeAll();
}
