/*
 * Lists the downloads that the download module reports as in progress, with no pull-to-refresh and
 * no row click handling, since initEvent is empty. The list is filled once in onCreateView from
 * getAllDownloading. After that, onResume and every status or percent callback post an empty
 * message to handler, which resets the view state to EMPTY and passes a fresh in-progress list and
 * its size to onDataChanged. Callbacks are received only between onResume and onPause.
 */
package com.dradador.eschool.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.android.widget.PullLoadingListView;
import com.dradador.common.ui.BaseFragment;
import com.dradador.eschool.download.adapter.DownloadingAdapter;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements DownloadModule.DownloadListener {
	private PullLoadingListView<DownloadItem> listView = null;
	private DownloadingAdapter adapter=null;
	List<DownloadItem> list = new ArrayList<DownloadItem>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.setCurrentState(PullLoadingListView.State.EMPTY);
			List<DownloadItem> downloading = App.getDownloadModule().getAllDownloading();
			listView.onDataChanged(downloading, downloading.size());
		};
	};
	
	@Override
	public String getTAG() {
		return DownloadingFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list.clear();
		list.addAll(App.getDownloadModule().getAllDownloading());
		// The adapter gets the same handler as the fragment, so messages it sends also trigger a
		// reload.
		adapter = new DownloadingAdapter(getActivity(), handler);
		adapter.setCurrentList(list);
		listView = new PullLoadingListView<DownloadItem>(getActivity(),list, 0, adapter);
		listView.setEmptyText("无下载记录");
		listView.setTurnOnPullToRefresh(false);
		listView.setAdapter(adapter);
		initEvent();
		return listView;
	}
	/**
	 * Called once at the end of onCreateView, after the adapter is set, so any listener added here
	 * sees a ready list view.
	 */
	protected void initEvent() {
	}

	
	@Override
	public void onResume() {
		handler.sendEmptyMessage(0);
		App.getDownloadModule().addListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		App.getDownloadModule().removeListener(this);
		super.onPause();
	}

	@Override
	public void onStatusChanged(DownloadItem item) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		handler.sendEmptyMessage(0);
	}
}
