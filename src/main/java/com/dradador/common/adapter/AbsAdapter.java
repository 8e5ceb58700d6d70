/*
 * Base list adapter over a List<T> that also handles swipe-to-delete rows. onSlide, the
 * SlideView.OnSlideListener callback, shrinks the previously opened row whenever a different row
 * slides, and records a row that opens fully. shrinkHandler then closes that row after one second
 * unless a later slide cancels the pending message. The constructor prepares the inflater,
 * fallback image options and the image module that subclasses use in getView.
 */
package com.dradador.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.slidedelete.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradador.common.ImageModule;
import com.dradador.eschool.R;
import com.dradador.module.Framework;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter implements SlideView.OnSlideListener {
	/**
	 * Replaced by reference in setCurrentList, so a caller that passes in its own list and later
	 * changes it also changes what getCount and getItem report.
	 */
	protected List<T> currentList = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Activity activity;
	public T deleteItem;
	/**
	 * Row images with an empty URI or a failed load fall back to R.drawable.ic_item_default.
	 */
	protected DisplayImageOptions mOptions = null;
	protected ImageModule imageModule;
	
	public AbsAdapter(Activity activity, Handler dataHandler) {
		this.dataHandler = dataHandler;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_item_default)
			.showImageOnFail(R.drawable.ic_item_default)
			.build();
		
		// Fetched through Framework.getModule by the class name string and cast, so the registered
		// object must be an ImageModule.
		imageModule = (ImageModule) Framework.getModule(ImageModule.class
				.getName());
	}

	public List<T> getCurrentList() {
		return currentList;
	}

	public void setCurrentList(List<T> currentList) {
		this.currentList = currentList;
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
		// The id is the position itself, so an item's id changes when rows before it are removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Set by the constructor and kept for subclasses; nothing in this class posts to it.
	 */
	protected Handler dataHandler;
	// 打开的SlideView
	private SlideView mLastSlideViewWithStatusOn;
	private static final long DURATIONOFSLIDEVIEW = 1000;
	private static final int WHAT_SHRINKITEM = 1; // 收缩Item
	/**
	 * The no-argument constructor binds it to the Looper of the thread that builds the adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler shrinkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHRINKITEM: // 收缩删除按钮
				if (mLastSlideViewWithStatusOn != null) {
					mLastSlideViewWithStatusOn.shrink();
				}
				break;
			}
		}

	};

	@Override
	public void onSlide(View view, int status) {
		// Example: row A is open and row B starts to slide, so A shrinks at once and its pending
		// one-second shrink is dropped.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
			shrinkHandler.removeMessages(WHAT_SHRINKITEM);
		}

		// status 2: the item has been slid fully open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
			mLastSlideViewWithStatusOn.setCurrentState(2);
			// Auto-shrinks the row that just opened after DURATIONOFSLIDEVIEW ms; an earlier
			// pending shrink, for this row reopened, is cancelled first.
			shrinkHandler.removeMessages(WHAT_SHRINKITEM);
			shrinkHandler.sendEmptyMessageDelayed(WHAT_SHRINKITEM,
					DURATIONOFSLIDEVIEW);
		}
	}
}
