package com.dradador.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the app's setting rows: the platform Switch, a CompoundButton that toggles
 * on a tap and reports the change to its OnCheckedChangeListener.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
