// Stand-in for the pull-to-refresh library's PullToRefreshListView, written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that can be pulled down from its top to refresh. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mOnLastItemVisible;
	private AbsListView.OnScrollListener mOnScroll;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, new ListView(context));
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		if (lv.getVisibility() != VISIBLE || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setDivider(Drawable divider) {
		getRefreshableView().setDivider(divider);
	}

	/** Moves the view over the list (out of any parent it has), shown while the list is empty. */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		getRefreshableViewWrapper().addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScroll = listener;
	}

	/** Called when a scroll comes to rest with the list's last item in view. */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisible = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		mLastItemVisible = totalCount > 0 && firstVisible + visibleCount >= totalCount - 1;
		if (mOnScroll != null) {
			mOnScroll.onScroll(view, firstVisible, visibleCount, totalCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisible != null) {
			mOnLastItemVisible.onLastItemVisible();
		}
		if (mOnScroll != null) {
			mOnScroll.onScrollStateChanged(view, scrollState);
		}
	}
}
