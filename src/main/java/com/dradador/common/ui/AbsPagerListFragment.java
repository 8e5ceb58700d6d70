/*
 * Base fragment for a paged list in a FooterView. refreshData empties currentList, clears the
 * SearchCondition and asks for the first page. requestData asks for the next page when the footer
 * scrolls into view or its "more" view is tapped, provided no request is pending and totalCount
 * exceeds the items held. dataHandler appends each page, removes a deleted item or resets
 * everything on a network failure, then picks the empty view, the "more" footer or no footer. The
 * adapter shares currentList, so these changes show after notifyDataSetChanged.
 */
package com.dradador.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.request.SearchCondition;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.eschool.R;
import com.dradador.module.platform.YxtListResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPagerListFragment<T> extends BaseFragment {

	protected int totalCount = 0;

	protected List<T> currentList = new ArrayList<T>();

	protected FooterView listView;

	protected AbsAdapter<T> adapter;

	private int lastVisibleIndex = 0;

	protected boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initCommon();
		initView();
		initEvent();
		initData();
		return listView;
	}

	public void refreshData() {
		// Clearing and redrawing before the request keeps old rows off screen while the first page
		// loads; loading stays unchanged here.
		currentList.clear();
		adapter.notifyDataSetChanged();
		getSearchCondition().clear();
		sendRequest();
		listView.showFooterLoading();
	}

	public void requestData() {
		// Example: totalCount 25 with 20 items held requests another page; with 25 held, or while
		// loading is true, nothing happens.
		if (!loading && totalCount > currentList.size()) {
			getSearchCondition().nextPage();
			sendRequest();
			listView.showFooterLoading();
			loading = true;
		}
	}

	protected abstract SearchCondition getSearchCondition();

	protected abstract void sendRequest();

	protected abstract void initAdapter();

	protected void initView() {
	};

	protected void initEvent() {

	}

	protected void initData() {
		refreshData();
	}

	private void initCommon() {
		listView = new FooterView(getActivity());
		initAdapter();
		listView.setAdapter(adapter);
		adapter.setCurrentList(currentList);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer sits at position adapter.getCount(), so this matches when the footer
				// is the last visible row. Example: 10 items, first visible 3, 8 visible gives 3 +
				// 8 - 1 = 10, so the next page is requested.
				if (lastVisibleIndex == adapter.getCount()) {
					requestData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		listView.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	protected Handler dataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JSONRequestAbstract.REQUEST_SUCCESS: // a page of data arrived
				{
					YxtListResponse<T> response = (YxtListResponse<T>)msg.obj;
					List<T> returnList = response.Data;
					// totalCount is taken from every successful response, even when the page
					// itself is not appended.
					totalCount = response.TotalCount;
					// Pages are appended while the list is short of totalCount. refreshData and the
					// -2 branch empty the list.
					if (returnList != null && returnList.size() != 0 && currentList.size() < totalCount) {
						// The whole page is added, with no trimming to totalCount.
						currentList.addAll(returnList);
					}
				}
				break;
				
			case 2: // an item was deleted
				{
					// Uses equals(). The server holds one item fewer, so totalCount drops with it.
					if (currentList.remove(adapter.deleteItem))
						totalCount--;
				}
				break;

			case JSONRequestAbstract.REQUEST_NONETWORK: // network error
				{
					totalCount = 0;
					currentList.clear();
					getSearchCondition().clear();
					listView.showNonetworkView();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}
					loading = false;
					// Returns before the shared footer update and notifyDataSetChanged below, so
					// the no-network view stays shown.
					return;
				}
			}

			// Example: 0 items shows the empty view; 15 of 25 shows "more"; 25 of 25 hides the
			// footer.
			if (currentList.size() == 0) {
				listView.showEmptyView();
			} else if (currentList.size() < totalCount) {
				listView.showFooterMore();
			} else {
				listView.hideFooter();
			}
			adapter.notifyDataSetChanged();
			loading = false;
		}
	};
}
