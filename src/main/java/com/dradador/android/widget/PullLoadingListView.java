/*
 * Wraps a pull-to-refresh list in a vertical layout and keeps a small state machine that decides
 * which empty-view panel (data, loading, error) and which footer panel (more, loading, error) is
 * shown. Callers move the state with showLoading, showRefreshing or showLoadingMore before a
 * request. They then report the result with onDataChanged or showError. onDataChanged merges the
 * rows into the shared currentList according to the state it finds, then picks LOADED, LOADED_MORE
 * or EMPTY by comparing currentTotal with the list size. initUI must run, through the Activity
 * constructor or init, before any other method, since it creates every child view.
 */
package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;

import java.util.Date;
import java.util.List;

/**
 * 组件:带数据状态管理的listview
 * 
 */
@SuppressLint("ViewConstructor")
public class PullLoadingListView<T> extends LinearLayout {
	/**
	 * Starts at EMPTY; the show methods and onDataChanged overwrite it, and onDataChanged reads it
	 * to choose between replacing and appending rows.
	 */
	private State currentStatus = State.EMPTY;
	
	/**
	 * Held as an Activity because initUI calls getLayoutInflater; the Context constructors cast,
	 * so a non-Activity context throws ClassCastException.
	 */
	private Activity context;
	
	/**
	 * 显示当前数据状态
	 * 
	 */
	public enum State {
		EMPTY(0),				// 初始状态
		LOADED(1),				// 已加载
		LOADED_MORE(2),			// 已加载部分
		LOADED_FAILED(16),		// 加载失败
		LOADED_MORE_FAILED(17),	// 已加载部分失败
		REFRESHING(34),			// 正在刷新中
		LOADING(32),			// 正在加载中
		LOADING_MORE(33);		// 正在载入更多
		
		private int mIntValue;
		
		State(int intValue) {
			mIntValue = intValue;
		}
		
		int getIntValue() {
			return mIntValue;
		}
		
		/**
		 * Linear search over the declared values; an int matching none of them, such as 5, falls
		 * back to EMPTY rather than throwing.
		 */
		static State mapIntToValue(final int stateInt) {
			for (State value : State.values()) {
				if (stateInt == value.getIntValue()) {
					return value;
				}
			}
			
			return EMPTY;
		}
	}
	
	/** 当前状态 */
	public State getState() {
		return currentStatus;
	}
	
	private View emptyContainer;		// 空状态视图
	private View emptyData, emptyLoading, emptyError;
	
	private TextView empty_text;
	
	private PullToRefreshListView listView;	// 下拉刷新listview
	
	/** Footer */
	private View footerContainer;
	private View footerMore, footerLoading, footerError;

	private BaseAdapter adapter;
	/**
	 * Within initData and onDataChanged this list object is cleared and filled in place, never
	 * swapped, so whoever else holds the same list sees each change.
	 */
	private List<T> currentList;
	/**
	 * Total count given to the last onDataChanged; it is compared with currentList.size() to
	 * decide whether the more footer shows.
	 */
	private int currentTotal;
	
	
	/**
	 * Text shown under the pull label; it starts as a single space and is rewritten by
	 * setLastUpdatedTime.
	 */
	private String lastUpdatedText = " ";  
	private ILoadingLayout loadingLayout = null;  
	
	public PullLoadingListView(Activity context, List<T> currentList, int currentTotal, BaseAdapter adapter) {
		super(context);

		this.context = context;
		
		this.currentList = currentList;
		this.currentTotal = currentTotal;		
		this.adapter = adapter;

		initUI();
	}
	
	/**
	 * Unlike the Activity constructor, these build no child views; init must be called before
	 * anything that touches listView, the empty panels or the footer.
	 */
	public PullLoadingListView(Context context) {
		super(context);
		this.context = (Activity)context;
	}

	public PullLoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity)context;
	}

	
	public void  init(List<T> currentList, int currentTotal, BaseAdapter adapter){
		this.currentList = currentList;
		this.currentTotal = currentTotal;		
		this.adapter = adapter;

		initUI();
	}
	
	
	public void setTurnOnPullToRefresh(boolean b) {
		listView.TURNON_PULLTOREFRESH = b;
	}
	
	public void setDivider(Drawable divider){
		listView.setDivider(divider);
	}
	
	public void setEmptyText(String emptytext){
		empty_text.setText(emptytext);
	}
	
	private void initUI() {
		setOrientation(VERTICAL);

		// Built in code with pull-from-start and the flip animation; initData, showError and
		// onDataChanged switch the mode later.
		listView = new PullToRefreshListView(context, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
		
		loadingLayout = listView.getLoadingLayoutProxy();
		loadingLayout.setPullLabel("下拉可以刷新");
		loadingLayout.setRefreshingLabel("正在刷新");
		loadingLayout.setReleaseLabel("松开可以刷新");
		loadingLayout.setLastUpdatedLabel(lastUpdatedText);

		LayoutInflater inflater = context.getLayoutInflater();
		
		/* 空状态 */
		emptyContainer = inflater.inflate(R.layout.listview_empty_container, null);
		emptyData = emptyContainer.findViewById(R.id.listview_empty_data);
		emptyLoading = emptyContainer.findViewById(R.id.listview_empty_loading);
		emptyError = emptyContainer.findViewById(R.id.listview_empty_error);
		empty_text = (TextView)emptyData.findViewById(R.id.empty_text);

		// The empty container is both a child of this layout and the list's empty view, so the
		// library toggles it when the adapter has no rows.
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(emptyContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setEmptyView(emptyContainer);
		
		// 加载更多
		footerContainer = inflater.inflate(R.layout.listview_footer_container, null);
		footerMore = footerContainer.findViewById(R.id.listview_footer_more);			// 查看更多
		footerLoading = footerContainer.findViewById(R.id.listview_footer_loading);		// 正在加载更多数据
		footerError = footerContainer.findViewById(R.id.listview_footer_error);			// 加载失败，点击重试

		// The footer is added before setAdapter, the order that older ListView versions require.
		listView.getRefreshableView().addFooterView(footerContainer);
		
		listView.setAdapter(adapter);
	}

	public void setLastUpdatedTime(){
		// The label gets the text built on the previous call, and only then is a new text built
		// from now. The first call therefore shows a blank label, and the second shows the time of
		// the first.
		loadingLayout.setLastUpdatedLabel(lastUpdatedText); 
		Date lastRefreshDate = new Date();
		lastUpdatedText = "上次刷新时间："+TimeUtils.getTimeForNewsFeed(lastRefreshDate.getTime());	
	}
	/** 初始化数据 */
	public void initData() {
		currentList.clear();
		currentTotal = 0;
		currentStatus = State.EMPTY;
		
		// Pull-to-refresh stays off until onDataChanged turns it back on.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/** 显示“正在加载中……”界面 */
	public void showLoading() {
		// With rows already present the call changes nothing, so the state stays as it was, and a
		// later onDataChanged takes that state's branch.
		if (currentList.isEmpty()) {
			currentStatus = State.LOADING;
			emptyLoading.setVisibility(View.VISIBLE);
			emptyData.setVisibility(View.GONE);
			emptyError.setVisibility(View.GONE);
		}
	}
	
	public void showRefreshing() {
		currentStatus = State.REFRESHING;	
		// Puts the header into its refreshing state from code and hides all three empty panels, so
		// only the list and header show.
		listView.setRefreshing(false);
		emptyLoading.setVisibility(View.GONE);
		emptyData.setVisibility(View.GONE);
		emptyError.setVisibility(View.GONE);
	}

	/** 显示“正在加载更多……”界面 */
	public void showLoadingMore() {
		currentStatus = State.LOADING_MORE;
		footerMore.setVisibility(View.GONE);
		footerLoading.setVisibility(View.VISIBLE);
		footerError.setVisibility(View.GONE);
	}
	
	/** 显示 加载失败 界面 */
	public void showError() {
		// Only LOADING_MORE and LOADING are handled; in any other state the call does nothing, so
		// showLoading or showLoadingMore must come first.
		if (currentStatus == State.LOADING_MORE) {	// 加载更多数据时失败
			currentStatus = State.LOADED_MORE_FAILED;
			footerLoading.setVisibility(View.GONE);
			footerMore.setVisibility(View.GONE);
			footerError.setVisibility(View.VISIBLE);
		} else if (currentStatus == State.LOADING) {	// 第一次加载数据时失败
			currentStatus = State.LOADED_FAILED;
			
			// Pull-to-refresh is turned off, and onDataChanged will not turn it back on while the
			// state is LOADED_FAILED.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			
			emptyLoading.setVisibility(View.GONE);
			emptyData.setVisibility(View.GONE);
			emptyError.setVisibility(View.VISIBLE);
			
			listView.onRefreshComplete();
		}
	}
	
	/** 显示 空状态 界面 */
	private void showLoadingStop() {	// 不管是：加载失败、有数据、没数据 都显示出来
		emptyLoading.setVisibility(View.GONE);
		emptyData.setVisibility(View.VISIBLE);
		emptyError.setVisibility(View.GONE);
	}

	/** 显示加载更多界面 */
	private void showListMore() {
		currentStatus = State.LOADED_MORE;
		
		if (currentList.size() == 0) {
			showLoadingStop();
		}
		
		footerMore.setVisibility(View.VISIBLE);
		footerLoading.setVisibility(View.GONE);
		footerError.setVisibility(View.GONE);
	}
	
	/** 显示加载完成界面 */
	private void showListLoaded() {
		// An empty list only resets the state to EMPTY and leaves the empty panels as they were.
		if(currentList.size() == 0){
			currentStatus = State.EMPTY;
		}
		else {
			currentStatus = State.LOADED;
			
			showLoadingStop();
		}
		footerMore.setVisibility(View.GONE);
		footerLoading.setVisibility(View.GONE);
		footerError.setVisibility(View.GONE);
	}	
	
	public void setCurrentState(State currentStatus) {  
        this.currentStatus=currentStatus;  
    } 	
	
	
	/** 更新显示状态 */
	public void onDataChanged(List<T> list, int total) {
		// EMPTY, LOADING and REFRESHING replace the rows and LOADING_MORE appends them. Any other
		// state ignores list and total and only shows the data panel. Example: in LOADING_MORE
		// with 20 rows, a page of 20 and total 45 gives 40 rows.
		switch (currentStatus) {
		case EMPTY:						// 第一次加载，且没有数据
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
			
		case LOADING:					// 第一次加载，且有数据
			showLoadingStop();
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
			
		case REFRESHING:
			listView.onRefreshComplete();
			setLastUpdatedTime();	  //设置刷新时间 
			showLoadingStop();
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
			
		case LOADING_MORE:				// 追加更多数据
			currentList.addAll(list);
			currentTotal = total;
			break;
			
		default:
			showLoadingStop();
			break;
		}
		
        // 设置listview是否支持下拉刷新
		if(currentStatus != State.LOADED_FAILED){
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		// Whatever state the switch began in, this step ends in LOADED_MORE, LOADED or EMPTY, so
		// in-progress states never outlast this method.
		int currentSize = currentList.size();
		// The more footer shows only when rows remain and at least one row is loaded. Total 45
		// with 40 rows gives LOADED_MORE, 45 of 45 gives LOADED, and 0 rows gives EMPTY whatever
		// the total.
		if (currentTotal > currentSize && currentSize != 0) {
			showListMore();
		} else {
			showListLoaded();
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/** 更新显示状态，单条 */
	public void onDataChanged(int location, T t) {
		// Inserts one row without touching the state or footer. location must be between 0 and the
		// size, as List.add requires, and currentTotal grows by one so the more-footer check stays
		// in step.
		currentList.add(location, t);
		currentTotal++;
		adapter.notifyDataSetChanged();
	}
	
	/** 设置ListAdapter */
	public void setAdapter(ListAdapter adapter) {
		// Only the view's adapter changes; onDataChanged keeps notifying the BaseAdapter given to
		// init or the constructor.
		listView.setAdapter(adapter);
	}
	
	public void onRefreshComplete() {
		listView.onRefreshComplete();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		// The listener is set on the inner ListView returned by getRefreshableView rather than on
		// the pull-to-refresh wrapper.
		ListView lv = listView.getRefreshableView();
		lv.setLongClickable(true);
		lv.setOnItemLongClickListener(onItemLongClickListener);
	}
	
	/**查看更多**/
	public void setOnMoreClickListener(OnClickListener onMoreClickListener) {
		footerMore.setOnClickListener(onMoreClickListener);
	}
	
	/** 加载错误 */
	public void setOnErrorClickListener(OnClickListener onErrorClickListener) {
		// Fires on taps on the first-load error panel; the footer's error panel has its own
		// listener below.
		emptyError.setOnClickListener(onErrorClickListener);
	}
	
	/** 加载更多错误，点击时重试 */
	public void setOnMoreErrorClickListener(OnClickListener onMoreErrorClickListener) {
		footerError.setOnClickListener(onMoreErrorClickListener);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		listView.setOnScrollListener(scrollListener);
	}
	
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		listView.setOnRefreshListener(refreshListener);
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener) {
		listView.setOnRefreshListener(refreshListener);
	}
	
	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener) {
		listView.setOnLastItemVisibleListener(lastItemVisibleListener);
	}
	

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
