/*
 * Keeps a title string resource id as id, plus an icon resource id.
 */
package com.dradador.module.main.domain;

/**
 * 主界面的选项，以标题的字符串资源id为标识
 */
public class Option {

	/** 标题的字符串资源id */
	public int id;
	/** 图标的资源id */
	public int image;

	public Option(int title, int image) {
		this.id = title;
		this.image = image;
	}
}
