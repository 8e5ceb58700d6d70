/*
 * Base for paged, pull-to-refresh lists: subclasses supply the adapter and a sendRequest that
 * fetches one page starting at a given item offset. The fragment tracks pageIndex and total. It
 * asks for the next page when the last row becomes visible or the more button is clicked, and
 * restarts from offset 0 on pull-down refresh. Results come back through mhandler, whose message
 * codes match those sent by AbsRequest plus code 10 for a loaded page.
 */
package com.dradador.eschool.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradador.android.widget.PullLoadingListView;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.ui.BaseFragment;
import com.dradador.eschool.R;
import com.dradador.module.App;

import java.util.ArrayList;

/** 自定义fragment实现翻页或刷新 */
public abstract class AbsListFragment<T> extends BaseFragment implements
		AdapterView.OnItemClickListener {

	public static final int PAGESIZE = 10;

	protected PullLoadingListView<T> listView;/** 自定义listview包含头部、数据展示、底部三个区域 */
	protected AbsAdapter<T> adapter;
	protected String empty_text = "";/** 根据实例子类的需要确定提示信息 */
	protected int pageSize = PAGESIZE;/** 每次加载或更新的数据条数 */
	protected int pageIndex = 0;/** 页面索引，第几页 */
	protected int total = 0;/** 总共的数据条数 */

	/** 存放数据填充列表的集合 */
	protected    ArrayList<T> list = new ArrayList<T>();

	/**
	 * index is an item offset, not a page number: pageSize * pageIndex. With the default size of
	 * 10, the calls are 0, 10, 20 as pageIndex goes 0, 1, 2.
	 */
	public abstract void sendRequest(int index);

	public abstract AbsAdapter<T> getAdapter();

	/**
	 * 此Handler的意义：
	 * 1.请求数据后，更新总数目
	 * 2.请求失败，显示错误提示信息
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.setEmptyText(empty_text);
			// Codes: -10 is a server failure with its text in obj, -18 a network failure, 2 a
			// mobile-network warning, and 10 a loaded page with the list in obj and the server
			// total in arg1.
			switch (msg.what) {
			case -10:
				listView.onDataChanged(new ArrayList<T>(), 0);/**  刷新为空数据 */

				/**  错误处理文本，直接显示resultjson的msg */
				String errormsg = (String) msg.obj;
				// A null obj, as sent when a response could not be parsed, shows no toast; a
				// message containing the no-data marker is suppressed too.
				if(!TextUtils.isEmpty(errormsg)&&(!errormsg.contains("暂无数据")))
				      Toast.makeText(App.getContext(), errormsg,
						Toast.LENGTH_SHORT).show();
				break;
			case -18:
				listView.setEmptyText(getResources().getString(R.string.error_network));
				listView.onDataChanged(new ArrayList<T>(), 0);
				Toast.makeText(App.getContext(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(App.getContext(), R.string.net_type_mobile,
						Toast.LENGTH_SHORT).show();
				break;
			case 10: {
				@SuppressWarnings("unchecked")
				ArrayList<T> datalist = (ArrayList<T>) msg.obj;
				// total is what stops paging: more pages are requested only while list.size() is
				// below it.
				total = msg.arg1;
				listView.onDataChanged(datalist, total);
			}
				break;
			default:
				break;
			}
		}
	};

	protected LinearLayout ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// adapter and listView survive view recreation, so the listeners and the first request
		// below are set up only once per fragment instance.
		if (adapter == null) {
			adapter = getAdapter();
			adapter.setCurrentList(list);
		}
		
		if (listView == null) {
			listView = new PullLoadingListView<T>(getActivity(), list,
					0, adapter);
			listView.setEmptyText(empty_text);
			listView.showLoading();//底部显示“加载中”
			// pageIndex++ is a post-increment: this requests offset 0 and leaves pageIndex at 1
			// for the next page.
			sendRequest(pageSize * (pageIndex++));//第一次加载数据 
			
			/**每次滚动 到列表底部时，实现翻页 */
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Example: with total 25 and 20 rows loaded, this requests offset 20; once 25
					// rows are in, further scrolls do nothing.
					if (list.size() < total) {
						listView.showLoadingMore();
						sendRequest(pageSize * (pageIndex++));/** 请求下一页的数据 */
					}
				}
			});
			
			/**下拉刷新，请求第一页数据*/
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					listView.showRefreshing();
					// pageIndex is reset before the call, so the refresh asks for offset 0 and the
					// next scroll asks for offset 10.
					pageIndex = 0;
					list.clear();
					sendRequest(pageSize * (pageIndex++));
				}
			});
			
			/***********点击更多|加载更多按钮，加载数据*************/
			listView.setOnMoreClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list.size() < total) {
						listView.showLoadingMore();
						sendRequest(pageSize * (pageIndex++));
					}
				}
			});
			listView.setOnItemClickListener(this);
		}
		// listView is reused across calls, but a View can have only one parent, so it is detached
		// from the previous container before being added to a new one.
		if (ll != null) {
			ll.removeAllViews();
		}
		ll = new LinearLayout(getActivity());
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return ll;
	}

}
