/*
 * Adds nothing to Option; the type alone sets it apart from other options.
 */
package com.dradador.module.main.domain;

/**
 * 弹出确认对话框的选项（注销、退出），由MainActivity按id处理
 */
public class DialogOption extends Option {

	public DialogOption(int title, int image) {
		super(title, image);
	}
}
