/*
 * Holds shared update state: the version info, whether the update is optional or enforced, the
 * download status and the local target file. init must run before the file methods, because it
 * resolves the file name from the APP_NAME property. beginDownload starts a background
 * UpdateRunnable. Status and percent changes are broadcast to registered listeners, and each
 * notification also overwrites currentStatus.
 */
package com.dradador.module.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dradador.common.FileModule;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.update.domain.VersionInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 更新处理模块
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdateModule implements com.dradador.module.Module {
	
	public static final int STATUS_STARTED = 115;
	public static final int STATUS_RUNNING = 116;
	public static final int STATUS_FINISHED = 117;
	public static final int STATUS_FAILED = -110;
	public static final int STATUS_STOPED = -111;
	public static final int STATUS_DEFAULT = 110;

	public static final int TYPE_DEFAULT = 101;// 未初始化之前的默认状态
	public static final int TYPE_OPTIONAL = 102;// 可选更新状态
	public static final int TYPE_ENFORCE = 103;// 强制更新状态

	public static final int TYPE_FAILED = -100;// 更新检查失败状态

	private Context context = App.getContext();
	private FileModule fileModule = App.getFileModule();

	private int currentStatus = STATUS_DEFAULT;
	protected VersionInfo info = new VersionInfo();

	protected int currentType = TYPE_DEFAULT;
	
	protected boolean hasShown = false;// 是否已经显示过升级对话框

	private File updateFile;
	private UpdateRunnable runnable;
	private String updateFileName;

	@Override
	public void init() {
		String appname = Global.getProperty("APP_NAME");
		// If APP_NAME is missing, the file is named "Eshool.apk".
		updateFileName = (appname == null ? "Eshool" : appname) + ".apk";
		updateFile = fileModule.getSDCardFile("",updateFileName);
		Log.e("updatefile", updateFile.getAbsolutePath());
	}

	@Override
	public void destroy() {
	}

	public void beginDownload() {
		// Blocks a second download while the status is STARTED or RUNNING. A leftover file from an
		// earlier download is deleted so the new one starts from scratch.
		if (!isRunning()){
				try {
					if(isUpdateFileReady())
						updateFile.delete();
					runnable = new UpdateRunnable(info.Url, updateFile);
					new Thread(runnable).start();
					// The status is set only after the thread starts. An exception while creating
					// the runnable or thread yields STATUS_FAILED instead, and listeners are told
					// either way.
					currentStatus = STATUS_STARTED;
				} catch (Exception e) {
					currentStatus = STATUS_FAILED;
				}
				notifyStatus(currentStatus);
			}
		}
		/**
		 * Does nothing if no download was ever begun.
		 */
		public  void stopDownload(){
			if (runnable != null)
				runnable.stop();
		}
	public boolean isUpdateFileReady() {
		return updateFile.exists();
	}

	public boolean isEnforce() {
		return currentType == TYPE_ENFORCE;
	}

	/**
	 * FAILED, STOPED, FINISHED and DEFAULT all count as not running, so a new download may begin.
	 */
	public boolean isRunning() {
		return currentStatus == STATUS_RUNNING || currentStatus == STATUS_STARTED;
	}

	public String getUpdateFilePath() {
		return updateFile.getAbsolutePath();
	}
	public String getUpdateFileName(){
		return updateFileName;
	}

	// 更新前准备工作：1、获取最新版本信息
	// 更新中工作：1、更新下载进度提醒

	private List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();

	/**
	 * The copy-on-write list lets a listener remove itself during a notification loop without a
	 * ConcurrentModificationException. A listener added twice is kept only once.
	 */
	public void addListener(UpdateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(UpdateListener listener) {
		listeners.remove(listener);
	}

	protected void notifyStatus(int status) {
		currentStatus = status;
		for (UpdateListener linstener : listeners) {
			linstener.onStatusChanged(status);
		}
	}

	protected void notifyPercent(int percent) {
		// Any percent update marks the download RUNNING, whatever the status was before.
		currentStatus = STATUS_RUNNING;
		for (UpdateListener linstener : listeners) {
			linstener.onPercentChanged(percent);
		}
	}

	public static interface UpdateListener {
		void onPercentChanged(int percent);

		void onStatusChanged(int status);
	}
}
