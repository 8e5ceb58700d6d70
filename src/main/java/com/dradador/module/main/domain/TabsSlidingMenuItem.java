/*
 * A menu item for a tabbed page: parallel arrays hold each tab's title and the name of the
 * fragment shown for it, matched by index.
 */
package com.dradador.module.main.domain;

/**
 * 带标签的页面的item
 * 
 */
public class TabsSlidingMenuItem extends SlidingMenuItem {

	/**
	 * 标签的显示名
	 */
	private String[] tabTitles;

	public String[] getTabTitles() {
		return tabTitles;
	}

	public void setTabTitles(String[] tabTitles) {
		this.tabTitles = tabTitles;
	}

	public String[] getTabFragments() {
		return tabFragments;
	}

	public void setTabFragments(String[] tabFragments) {
		this.tabFragments = tabFragments;
	}

	/**
	 * 标签对应的fragment的类名
	 */
	private String[] tabFragments;

	/**
	 * Both arrays are stored by reference as given. Index i of tabTitles pairs with index i of
	 * tabFragments.
	 */
	public TabsSlidingMenuItem(String title, int image, String[] tabTitles, String[] tabFragments) {
		super(title, image);
		this.tabTitles = tabTitles;
		this.tabFragments = tabFragments;
	}
}
