/*
 * Base adapter that turns download module callbacks into messages on the inherited dataHandler,
 * with the item's status as what and the item as obj.
 */
package com.dradador.eschool.download.adapter;

import android.content.Context;
import android.os.Message;

import com.dradador.common.adapter.AbsListAdapter;
import com.dradador.common.ui.FooterView;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

public abstract class AbsDownloadListAdapter<T> extends AbsListAdapter<T> implements DownloadModule.DownloadListener {

	protected DownloadModule model = App.getDownloadModule();
	
	public AbsDownloadListAdapter(Context context, FooterView listView) {
		super(context, listView);
	}


	@Override
	public void onStatusChanged(DownloadItem item) {
		Message msg = dataHandler.obtainMessage(item.getStatus(), item);
		dataHandler.sendMessage(msg);
	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		// Throttles progress: a message is posted 1000 ms later only when no message with what
		// DOWNLOADING is queued, so while items report DOWNLOADING at most one such update waits
		// at a time.
		if (!dataHandler.hasMessages(DownloadModule.DOWNLOADING)) {
			Message msg = dataHandler.obtainMessage(item.getStatus(), item);
			dataHandler.sendMessageDelayed(msg, 1000);
		}
	}

}
