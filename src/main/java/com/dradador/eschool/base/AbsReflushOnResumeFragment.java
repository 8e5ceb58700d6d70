/*
 * Reloads the list from offset 0 on every resume, discarding rows already loaded.
 */
package com.dradador.eschool.base;

/** 
 *
 *	@Description 每次onResume时都重新刷新数据
 */
public abstract class AbsReflushOnResumeFragment<T> extends AbsListFragment<T> {


	@Override
	public void onResume() {
		list.clear();
		pageIndex = 0;
		listView.showLoading();
		sendRequest((pageIndex++)*pageSize);
		super.onResume();
	}
}
