/*
 * A menu item that carries just a title and an image; MainFrame acts on it by its title.
 */
package com.dradador.module.main.domain;

public class ClickSildingMenuItem extends SlidingMenuItem {

	public ClickSildingMenuItem(String title, int image) {
		super(title, image);
	}

}
