// Stand-in for the pull-to-refresh library's swipe-to-delete row (slidedelete.SlideView), written from this app's calls.
package com.handmark.pulltorefresh.library.slidedelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A list row whose content scrolls sideways to uncover buttons; shrink() closes it again. */
public class SlideView extends LinearLayout {

	/** Told of a row's slide state; 2 means slid fully open. */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private int mState;

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentState(int state) {
		mState = state;
	}

	/** Scrolls the row back shut. */
	public void shrink() {
		mState = 0;
		scrollTo(0, 0);
	}
}
