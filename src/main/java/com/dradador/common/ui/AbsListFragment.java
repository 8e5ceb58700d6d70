/*
 * Base fragment that shows one unpaged list in a FooterView. onCreateView builds the view and
 * adapter, runs the subclass hooks and starts the first request. dataHandler receives the result
 * list in msg.obj and copies it into currentList, which the adapter shares. It then shows the
 * empty view or hides the footer.
 */
package com.dradador.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.common.adapter.AbsAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListFragment<T> extends BaseFragment {

	protected int totalCount = 0;

	protected List<T> currentList = new ArrayList<T>();

	protected FooterView listView;

	protected AbsAdapter<T> adapter;

	protected boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initCommon must run first: it creates listView and calls initAdapter, and the later
		// hooks and refreshData use both.
		initCommon();
		initView();
		initEvent();
		initData();
		return listView;
	}

	public void refreshData() {
		sendRequest();
		listView.showFooterLoading();
	}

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
		// The adapter reads this fragment's own list object, so the clear and addAll in
		// dataHandler show up after notifyDataSetChanged.
		adapter.setCurrentList(currentList);
	}

	@SuppressLint("HandlerLeak")
	protected Handler dataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// A null msg.obj keeps the current items but still updates the empty or footer state
			// and redraws.
			if (msg.obj != null) {
				List<T> result = (List<T>) msg.obj;
				currentList.clear();
				currentList.addAll(result);
			}

			if (currentList.size() == 0) {
				listView.showEmptyView();
			} else {
				listView.hideFooter();
			}
			adapter.notifyDataSetChanged();
			loading = false;
		}
	};
}
