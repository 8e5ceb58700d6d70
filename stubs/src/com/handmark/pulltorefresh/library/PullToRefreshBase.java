// Stand-in for the pull-to-refresh library's PullToRefreshBase, written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A header above a wrapped view: pulling the view down from its start past a threshold, or
 * setRefreshing(), shows the header as refreshing and calls the refresh listeners until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which end may be pulled to refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	/** Header animation style; this stand-in shows the labels only. */
	public enum AnimationStyle {
		FLIP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** While false, this view cannot be refreshed, whatever its mode. */
	public boolean TURNON_PULLTOREFRESH = true;

	private final T mRefreshableView;
	private final FrameLayout mWrapper;
	private final Header mHeader;
	private final int mThreshold, mTouchSlop;
	private Mode mMode;
	private boolean mRefreshing, mDragging;
	private float mInitialY;
	private OnRefreshListener<T> mOnRefresh;
	private OnRefreshListener2<T> mOnRefresh2;

	protected PullToRefreshBase(Context context, Mode mode, T refreshableView) {
		super(context);
		setOrientation(VERTICAL);
		mMode = mode;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
		mHeader = new Header(context);
		addView(mHeader, LayoutParams.MATCH_PARENT, 0);
		mWrapper = new FrameLayout(context);
		mRefreshableView = refreshableView;
		mWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** True when the wrapped view shows its start, so a downward drag is a pull. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected final FrameLayout getRefreshableViewWrapper() {
		return mWrapper;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefresh = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefresh2 = listener;
	}

	/** Starts a refresh as a pull would; does nothing while one runs or refreshing is off. */
	public final void setRefreshing(boolean doScroll) {
		if (canPull()) {
			startRefresh();
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private boolean canPull() {
		return TURNON_PULLTOREFRESH && mMode != Mode.DISABLED && !mRefreshing;
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mThreshold);
		if (mOnRefresh != null) {
			mOnRefresh.onRefresh(this);
		}
		if (mOnRefresh2 != null) {
			mOnRefresh2.onPullDownToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeader.progress.setVisibility(mRefreshing ? VISIBLE : GONE);
		mHeader.label.setText(mRefreshing ? mHeader.refreshing : height >= mThreshold ? mHeader.release : mHeader.pull);
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			mDragging = ev.getY() - mInitialY > mTouchSlop && isReadyForPull();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging && !canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			if (!mDragging) {
				mDragging = dy > mTouchSlop;
			}
			if (mDragging) {
				setHeaderHeight(Math.max(0, (int) dy / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (canPull() && mHeader.getLayoutParams().height >= mThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return false;
	}

	/** The header: a spinner while refreshing, the state label and the last-updated label. */
	private static class Header extends LinearLayout implements ILoadingLayout {
		final ProgressBar progress;
		final TextView label, updated;
		CharSequence pull, release, refreshing;

		Header(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			setVisibility(GONE);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			label = new TextView(context);
			updated = new TextView(context);
			addView(progress);
			addView(label);
			addView(updated);
		}

		@Override
		public void setPullLabel(CharSequence text) {
			pull = text;
		}

		@Override
		public void setReleaseLabel(CharSequence text) {
			release = text;
		}

		@Override
		public void setRefreshingLabel(CharSequence text) {
			refreshing = text;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence text) {
			updated.setText(text);
		}
	}
}
