/*
 * Base ListView adapter for unpaged data held in currentList and shown inside a FooterView.
 * refreshData posts a message to dataHandler, which switches the FooterView to its empty view or
 * hides the footer and then redraws the rows. Subclasses supply sendRequest.
 */
package com.dradador.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dradador.common.ui.FooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的adapter基类
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> currentList = new ArrayList<T>();

	protected FooterView listView;
	
	public AbsListAdapter(Context context, FooterView listView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return currentList.size();
	}

	@Override
	public Object getItem(int position) {
		return currentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 1, whatever its position.
		return 1;
	}

	/**
	 * msg.what is never read, so any message posted here, including the one from refreshData,
	 * triggers the same refresh.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (currentList.size() == 0) {
				listView.showEmptyView();
			} else {
				listView.hideFooter();
			}
			notifyDataSetChanged();
		}
	};

	public void refreshData() {
		Message msg = dataHandler.obtainMessage(301);
		dataHandler.sendMessage(msg);
	}

	public abstract void sendRequest();
}
