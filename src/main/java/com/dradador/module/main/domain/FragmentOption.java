/*
 * An option that also names the Fragment class to show, kept in a public field.
 */
package com.dradador.module.main.domain;

import android.support.v4.app.Fragment;

public class FragmentOption extends Option {

	public Class<? extends Fragment> cls;

	public FragmentOption(int title, int image, Class<? extends Fragment> cls) {
		super(title, image);
		this.cls = cls;
	}

}
