/*
 * FrameLayout that stacks a ListView, an empty view and a no-network view, with just one of the
 * three visible after each state call. The list carries a footer holding a "more" view and a
 * loading view. isListShow records whether the list is the visible layer, so the footer methods
 * bring the list back before toggling the footer. Adapter, item-click, scroll and "more" listeners
 * are passed on to the inner list.
 */
package com.dradador.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradador.eschool.R;

@SuppressLint("ViewConstructor")
public class FooterView extends FrameLayout {
	/**
	 * One static instance is applied to every FooterView.
	 */
	private static LayoutParams LAYOUT_PARAMS = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private Activity context;

	private ListView listView;
	private View emptyView;
	private View nonetworkView;
	private View footerView;
	private View moreView;
	private View loadingView;

	/**
	 * False while the empty or no-network view covers the list.
	 */
	private boolean isListShow;

	public FooterView(Activity context) {
		super(context);
		this.context = context;
		initUI();
	}

	private void initUI() {
		setLayoutParams(LAYOUT_PARAMS);
		listView = new ListView(context);

		LayoutInflater inflater = context.getLayoutInflater();
		// Inflated without a parent; addView below gives each one MATCH_PARENT size.
		emptyView = inflater.inflate(R.layout.listview_empty_view, null);
		nonetworkView = inflater.inflate(R.layout.listview_nonetwork, null);
		footerView = inflater.inflate(R.layout.listview_footer, null);
		moreView = footerView.findViewById(R.id.listview_more);
		loadingView = footerView.findViewById(R.id.listview_loading);
		// Added while the list has no adapter yet; callers attach one later through setAdapter.
		listView.addFooterView(footerView);

		// Later children draw on top in a FrameLayout, so the empty and no-network views cover the
		// list when visible.
		addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(nonetworkView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		showListView();
	}

	public void showEmptyView() {
		isListShow = false;
		listView.setVisibility(GONE);
		emptyView.setVisibility(VISIBLE);
		nonetworkView.setVisibility(GONE);
	}

	public void showNonetworkView() {
		isListShow = false;
		listView.setVisibility(GONE);
		emptyView.setVisibility(GONE);
		nonetworkView.setVisibility(VISIBLE);
	}

	private void showListView() {
		isListShow = true;
		listView.setVisibility(VISIBLE);
		emptyView.setVisibility(GONE);
		nonetworkView.setVisibility(GONE);
	}

	public void showFooterMore() {
		if (!isListShow) {
			showListView();
		}
		moreView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
	}

	public void setSelector(int resID) {
		listView.setSelector(resID);
	}

	public void showFooterLoading() {
		// Example: after showEmptyView, this first hides the empty view and shows the list, then
		// shows only the loading footer.
		if (!isListShow) {
			showListView();
		}
		moreView.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
	}

	public void hideFooter() {
		if (!isListShow) {
			showListView();
		}
		moreView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setMoreOnClickListener(View.OnClickListener listener) {
		moreView.setOnClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}
}
