/*
 * Base class for the play executors. Each subclass is built with a context and a download item,
 * kept in protected fields, and implements play() from them. The download and network modules are
 * taken from App when the object is created. A helper sends a lesson-info request for the item.
 */
package com.dradador.media.excutor;

import android.content.Context;
import android.os.Handler;

import com.dradador.common.NetModule;
import com.dradador.eschool.demand.request.GetMyDemandCourseLessonInfoRequest;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

/****
 * 播放控制接口的基类，每个播放类型都是此类的子类
 * 
 */
public abstract class BasePlayExcutor implements PlayExcutor {

	/**
	 * These field initialisers run before the constructor body, so both modules are already set
	 * when a subclass constructor returns.
	 */
	protected DownloadModule mDownloadmodule = App.getDownloadModule();
	protected NetModule mNetModule = App.getNetModule();
	
	protected Context mContext=null;
	protected DownloadItem mDownloadItem=null;
	
	public BasePlayExcutor(Context context,DownloadItem downloadItem) {
		mContext = context;
		mDownloadItem=downloadItem;
	}
	
	/**
	 * Starts a lesson-info request for the item's id and does nothing when the item is null. The
	 * reply goes to a fresh Handler that nothing here reads. The no-argument Handler binds to the
	 * calling thread's Looper, so this must run on a thread that has one.
	 */
	protected void sendRequestForChangeLessonStatus(){
		if(mDownloadItem!=null){
			GetMyDemandCourseLessonInfoRequest request = new GetMyDemandCourseLessonInfoRequest(mDownloadItem.id, new Handler());
			request.start();
		}
	}

}
