/*
 * A sliding-menu entry that carries a raw Class for an activity along with its title and icon;
 * getActivity returns it unchanged.
 */
package com.dradador.module.main.domain;

/**
 * 打开一个Activity的菜单条目
 */
public class ActivitySlidingMenuItem extends SlidingMenuItem {

	@SuppressWarnings("rawtypes")
	private Class activity;

	@SuppressWarnings("rawtypes")
	public ActivitySlidingMenuItem(String title, int image, Class activity) {
		super(title, image);
		this.activity = activity;
	}

	@SuppressWarnings("rawtypes")
	public Class getActivity() {
		return activity;
	}
}
