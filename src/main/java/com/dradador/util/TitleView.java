/*
 * Holds the controls of one inflated title bar, as filled in by TitleUtil.getTitle, and lets
 * callers swap the right button's background among three drawables.
 */
package com.dradador.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.eschool.R;

public class TitleView {

	public static final int RightButtonStyle_EMYTP = 0;
	public static final int RightButtonStyle_NORMAL = 1;
	public static final int RightButtonStyle_PUSH = 2;

	public View bodyView;
	public Button backButton;
	public Button rightButton;
	public TextView title;
	public EditText searchET;

	/**
	 * A style value other than the three constants leaves the background unchanged; rightButton
	 * must already be set.
	 */
	public void switchRightButtonStyle(int style) {
		switch (style) {
		case RightButtonStyle_EMYTP:
			rightButton.setBackgroundResource(R.drawable.title_yes_h);
			break;
		case RightButtonStyle_NORMAL:
			rightButton.setBackgroundResource(R.drawable.title_yes_w);
			break;
		case RightButtonStyle_PUSH:
			rightButton.setBackgroundResource(R.drawable.title_yes_x);
			break;
		}
	}
}
