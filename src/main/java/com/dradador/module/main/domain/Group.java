/*
 * A named sliding-menu group and its child entries; children stays null until setChildren is
 * called and keeps the list as given.
 */
package com.dradador.module.main.domain;

import java.util.List;

/**
 * 侧滑菜单的分组
 */
public class Group {

	private String name;
	private List<SlidingMenuItem> children;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SlidingMenuItem> getChildren() {
		return children;
	}

	public void setChildren(List<SlidingMenuItem> children) {
		this.children = children;
	}
}
