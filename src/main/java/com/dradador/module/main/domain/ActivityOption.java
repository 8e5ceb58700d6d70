/*
 * An option that names the Activity class to open, besides the title and icon resource ids kept by
 * Option.
 */
package com.dradador.module.main.domain;

import android.app.Activity;

/**
 * 打开一个Activity的选项
 */
public class ActivityOption extends Option {

	public Class<? extends Activity> cls;

	public ActivityOption(int title, int image, Class<? extends Activity> cls) {
		super(title, image);
		this.cls = cls;
	}
}
