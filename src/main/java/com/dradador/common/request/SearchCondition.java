/*
 * Paging state: AbsPagerListFragment calls clear() before reloading, nextPage() before loading
 * more.
 */
package com.dradador.common.request;

public interface SearchCondition {
	void clear();

	void nextPage();

	String toJson();
}
