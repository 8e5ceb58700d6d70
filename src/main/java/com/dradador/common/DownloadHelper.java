/*
 * Lazily created singleton that starts or resumes downloads depending on the network type. On
 * Wi-Fi the item goes straight to the download module, and on mobile data FlowMonitorDialog is
 * opened with the item. With no network a toast is shown. The single registered
 * DownloadOrnotListener hears true when a download was handed over and false on no network or an
 * error. It hears nothing for the mobile-data dialog or an item with an empty URL.
 */
package com.dradador.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.media.FlowMonitorDialog;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import java.util.Date;

/**
 * 下载辅助类
 * 
 *
 */
public class DownloadHelper {
	
	private static DownloadHelper instance = null;
	public static DownloadHelper getDownloadHelper(){
		// Creation is synchronized on the class so two threads cannot each build an instance.
		synchronized(DownloadHelper.class){
			if(instance == null){
				instance = new DownloadHelper();
			}
		}
		
		return instance;
	}
	private DownloadHelper(){}

	public interface DownloadOrnotListener{
		public  void confirmDownload(boolean ornot);
	}
	private DownloadOrnotListener listener;
	public void addDownloadOrnotListener(DownloadOrnotListener l){
		// Only one listener is kept: a new one replaces the previous, and null removes it.
		this.listener = null;
		listener = l;
	}
	/**
	 * Both modules are fetched from App once, when the singleton is built.
	 */
	private DownloadModule downloadModule = App.getDownloadModule();
	private NetModule netModule=App.getNetModule();


	/**
	 * 启动下载，全部参数
	 * @param context	上下文环境
	 * @param lessonID	视频的ID
	 * @param myCourseId mycourse的ID
	 * @param courseId	课程的ID
	 * @param courseName	课程名称
	 * @param lessonType	课件类型
	 * @param onlineURL	视频在线地址
	 * @param downloadURL	视频下载地址
	 * @param lessonTitle	视频名称
	 * @param index	视频序号
	 * @param isDone	视频是否下载完成  
	 * @param isplay	是否跳转到播放界面	
	 */
	public void begin(Context context, String lessonID, String myCourseId, String courseId,String courseName, int lessonType,
			String onlineURL, String downloadURL, String lessonTitle, int index, boolean isDone, boolean isplay){
		// Builds the item stamped with the current time in milliseconds, then defers to the item
		// overload.
		DownloadItem item = new DownloadItem(lessonID, downloadURL, lessonTitle, lessonType, null, onlineURL, myCourseId, courseId, courseName, index, (new Date()).getTime(), isDone);
		begin(context, item, isplay);
	}
	

	/**
	 * @param context	上下文
	 * @param item	下载任务对象
	 * @param isplay	启动后是否跳转到播放视频界面
	 */
	public void begin(Context context, DownloadItem item, boolean isplay){
		
		// A CommonException raised anywhere in this block is shown as a toast and reported to the
		// listener as false.
		try {
				
			
		
			if(netModule.isAvailable()){
				if(netModule.isWifiType()){
					// An empty download URL stops here with a toast and no listener call.
					if(TextUtils.isEmpty(item.url)){
						Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
					}else{						
						downloadModule.begin(item);	
						notify(true);
					}
					 
				}else if(netModule.isMobileType()){				
					AlertDownload(context, item, isplay);		
					}					
					else{//无可用的网络
				
					Toast.makeText(context,R.string.noaviablenet, Toast.LENGTH_SHORT).show();
					notify(false);
				}				
			}else{
				Toast.makeText(context,R.string.noaviablenet, Toast.LENGTH_SHORT).show();
				notify(false);
			}
				} catch (CommonException e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					notify(false);
					e.printStackTrace();
				} 
	}
	public void proceed(Context context, DownloadItem item){
		// Same network choice as begin, but with no URL check and no exception handling, and it
		// calls downloadModule.proceed instead of begin.
		if(netModule.isAvailable()){
			if(netModule.isWifiType()){
				downloadModule.proceed(item);
				notify(true);
			}else if(netModule.isMobileType()){//移动网络
				AlertDownload(context, item, false);				
				}						
				else{//无可用的网络
				Toast.makeText(context,R.string.noaviablenet, Toast.LENGTH_SHORT).show();
				notify(false);
			}			
		}
		
		else{//无可用的网络
			Toast.makeText(context,R.string.noaviablenet, Toast.LENGTH_SHORT).show();
			notify(false);
		}
	}
	/**
	 * 提示设置
	 * @param context
	 * @param item
	 * @param isplay 是否播放
	 */
	private void AlertDownload(Context context,final DownloadItem item, boolean isplay){
		// The item travels as an intent extra, so DownloadItem must be Serializable or Parcelable;
		// the button text depends on isplay, and proceed always passes false.
		Intent intent=new Intent(context,FlowMonitorDialog.class);
		intent.putExtra("downloaditem", item);
		if(isplay){
			intent.putExtra("continueText", "继续观看");
		}else{
			intent.putExtra("continueText", "继续下载");
		}
		
		context.startActivity(intent);
	}
	
	public void notify(boolean ornot){
		if(listener!=null)
			listener.confirmDownload(ornot);
	}
}
