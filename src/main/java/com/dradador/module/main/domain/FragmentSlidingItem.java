/*
 * A sliding-menu entry that carries a fragment class name as a string, next to the title and icon
 * from SlidingMenuItem.
 */
package com.dradador.module.main.domain;

/**
 * 显示单个fragment的菜单条目
 */
public class FragmentSlidingItem extends SlidingMenuItem {

	/** fragment的类名 */
	private String fragmentName;

	public FragmentSlidingItem(String title, int image, String fragmentName) {
		super(title, image);
		this.fragmentName = fragmentName;
	}

	public String getFragmentName() {
		return fragmentName;
	}
}
