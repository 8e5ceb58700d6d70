package com.dradador.android.internal;

import android.content.Context;

/**
 * The app's progress dialog: the platform ProgressDialog, created with a theme (0 = the default).
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
