/*
 * An immutable pair of title text and icon resource id for one sliding-menu row.
 */
package com.dradador.module.main.domain;

/**
 * 侧滑菜单的条目
 */
public class SlidingMenuItem {

	private String title;
	private int image;

	public SlidingMenuItem(String title, int image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}
}
