/*
 * Shows the downloads that the download module reports as finished, in a list without
 * pull-to-refresh, and plays one when its row is tapped. The view is built once from
 * getAllDownloaded. After that, every refresh goes through handler: onResume and each status or
 * percent callback post an empty message, and the handler reloads the finished list into the list
 * view. The fragment listens to the module only between onResume and onPause, and the same handler
 * is given to the adapter.
 */
package com.dradador.eschool.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.android.widget.PullLoadingListView;
import com.dradador.common.ui.BaseFragment;
import com.dradador.eschool.download.adapter.DownloadedAdapter;
import com.dradador.media.PlayManager;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载
 */
public class DownloadedFragment extends BaseFragment implements DownloadModule.DownloadListener {
	/**
	 * Filled by getInstance on its first call; later calls return this same object.
	 */
	private static DownloadedFragment instance=null;
	private PlayManager playManager = PlayManager.getManager();
	private PullLoadingListView<DownloadItem> listView = null;
	private DownloadedAdapter adapter = null;
	List<DownloadItem> list = new ArrayList<DownloadItem>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Ignores msg.what, so every posted message causes one full reload; the view state is
		// reset to EMPTY before onDataChanged receives the fresh list and its size.
		public void handleMessage(Message msg) {
			listView.setCurrentState(PullLoadingListView.State.EMPTY);
			List<DownloadItem> downloaded = App.getDownloadModule().getAllDownloaded();
			listView.onDataChanged(downloaded, downloaded.size());
		};
	};
	
	public static DownloadedFragment getInstance(){
		if(instance==null){
			instance=new DownloadedFragment();
		}
		return instance;
	}
	
	
	@Override
	public String getTAG() {
		return DownloadedFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared first so that a second onCreateView on the same instance does not append
		// duplicate items.
		list.clear();
		list.addAll(App.getDownloadModule().getAllDownloaded());
		adapter = new DownloadedAdapter(getActivity(), handler);
		adapter.setCurrentList(list);
		listView = new PullLoadingListView<DownloadItem>(getActivity(),list, 0, adapter);
		listView.setEmptyText("无下载记录");
		listView.setTurnOnPullToRefresh(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		return listView;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows with id -1 are ignored; any other id is used directly as an index into list.
			if (id != -1) {
				DownloadItem item = list.get((int) id);
				playItem(item);
			}
		}
	};

	/**
	 * 播放具体的媒体文件
	 * 
	 * @param item
	 */
	private void playItem(DownloadItem item) {
		// A null item is ignored; otherwise the player is set to single mode and given the item's
		// course fields before play receives its file data and done flag.
		if(item!=null){
			playManager.setPlayMode(PlayManager.PlayMode.SINGLE).
			setCourseId(item.courseId).setMyCourseId(item.myCourseId).setCourseName(item.courseName).
			play(getActivity(), item.getId(), item.getFileType(), item.getHttpServerFilePath(), item.getDownloadURL(), item.getTitle(), item.getIndex(), item.isDone());
		}
	}
	
	
	@Override
	public void onResume() {
		// Queues a reload before registering, so the list picks up changes made while the fragment
		// was paused.
		handler.sendEmptyMessage(0);
		App.getDownloadModule().addListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unregistered here so that module callbacks stop while the fragment is not resumed.
		App.getDownloadModule().removeListener(this);
		super.onPause();
	}

	@Override
	public void onStatusChanged(DownloadItem item) {
		// Posting to the handler moves the reload onto the thread whose looper the handler was
		// created on.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		handler.sendEmptyMessage(0);
	}
}
