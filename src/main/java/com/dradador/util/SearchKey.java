/*
 * Callbacks for a search control: subclasses must handle the key value, and the button hooks
 * default to doing nothing.
 */
package com.dradador.util;

/**
 * 通用搜索控件的回调（搜索键，搜索按钮，返回按钮）
 */
public abstract class SearchKey {
	public abstract void searchKeyCallback(String ketValue);
	public void searchButtonCallback(){};
	public void backButtonCallback(){};
	
}
