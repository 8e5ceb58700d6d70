// Stand-in for the SlidingMenu library's SlidingMenu view, written from this app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu view behind a content view. Showing the menu moves the content aside until only the
 * behind offset of it is left in view; a tap on that strip shows the content again. The menu is
 * dimmed by the fade degree as it is covered, and the shadow lies along the content's edge.
 */
public class SlidingMenu extends FrameLayout {

	/** Mode: the menu is on the left, and the content moves right to show it. */
	public static final int LEFT = 0;
	/** Touch mode: the content may be dragged sideways from anywhere to open or close the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mBehind, mAbove;
	private Drawable mShadow;
	private int mShadowWidth, mBehindOffset, mTouchMode, mMode = LEFT;
	private float mFade, mOffset, mDownX, mDownY, mLastX;
	private boolean mOpen, mDragging;
	private final int mTouchSlop;
	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the content view; it gets the window background if it has none, to cover the menu. */
	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		if (view.getBackground() == null) {
			TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			view.setBackground(a.getDrawable(0));
			a.recycle();
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyOffset();
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateBehind();
		applyOffset();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** The width of content left in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehind();
	}

	/** How dark (0 to 1) the menu is drawn while the content covers it. */
	public void setFadeDegree(float degree) {
		mFade = degree;
		invalidate();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehind();
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void showMenu() {
		mOpen = true;
		applyOffset();
	}

	public void showContent() {
		mOpen = false;
		applyOffset();
	}

	public void toggle() {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private int sign() {
		return mMode == LEFT ? 1 : -1;
	}

	private void updateBehind() {
		if (mBehind != null) {
			LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
			lp.leftMargin = mMode == LEFT ? 0 : mBehindOffset;
			lp.rightMargin = mMode == LEFT ? mBehindOffset : 0;
			mBehind.setLayoutParams(lp);
		}
	}

	private void applyOffset() {
		setOffset(mOpen ? menuWidth() : 0);
	}

	private void setOffset(float offset) {
		mOffset = Math.max(0, Math.min(offset, menuWidth()));
		if (mAbove != null) {
			mAbove.setTranslationX(sign() * mOffset);
		}
		if (mBehind != null) {
			mBehind.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mDragging) {
			applyOffset();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mOffset > 0) {
			int edge = mMode == LEFT ? (int) mOffset : getWidth() - (int) mOffset;
			if (mFade > 0) {
				mFadePaint.setColor(Color.argb((int) (255 * mFade * (1 - mOffset / menuWidth())), 0, 0, 0));
				canvas.drawRect(mBehind.getLeft(), 0, mBehind.getRight(), getHeight(), mFadePaint);
			}
			if (mShadow != null && mShadowWidth > 0) {
				mShadow.setBounds(edge - (mMode == LEFT ? mShadowWidth : 0), 0, edge + (mMode == LEFT ? 0 : mShadowWidth), getHeight());
				mShadow.draw(canvas);
			}
		}
		return more;
	}

	private boolean onContent(float x) {
		return mAbove != null && x >= mAbove.getX() && x < mAbove.getX() + mAbove.getWidth();
	}

	/** A sideways drag: towards opening while closed, or either way from the content while open. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = (ev.getX() - mDownX) * sign();
		return mTouchMode == TOUCHMODE_FULLSCREEN && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (mOpen ? onContent(mDownX) : dx > 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, the strip of content left in view takes no touches of its own.
			return mOpen && onContent(mDownX);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			mDragging = startsDrag(ev);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTouchMode == TOUCHMODE_FULLSCREEN || (mOpen && onContent(x));
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				mDragging = startsDrag(ev);
			}
			if (mDragging) {
				setOffset(mOffset + (x - mLastX) * sign());
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mOpen = mOffset > menuWidth() / 2f;
				applyOffset();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOpen && onContent(x)) {
				showContent();
			}
			return true;
		}
		return false;
	}
}
