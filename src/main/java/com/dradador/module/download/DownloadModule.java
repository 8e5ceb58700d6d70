/*
 * Keeps a record of download items through the provider made in init, queues each item as a
 * DownloadRunnable on a one-thread executor, and tells registered listeners of status and percent
 * changes. init must run before any other method, since every lookup goes through the provider.
 * The item's status is the state shared with the runnable: addToPool sets it to waiting before
 * queueing, and the runnable only starts on a waiting item and keeps reading only while it stays
 * downloading. So stop, delete and clear work by changing that status, and record changes reach
 * storage only through save.
 */
package com.dradador.module.download;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.dradador.common.CommonException;
import com.dradador.common.FileModule;
import com.dradador.module.ContextModule;
import com.dradador.module.Framework;
import com.dradador.module.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供下载服务的模块
 */
@SuppressLint("HandlerLeak")
public class DownloadModule implements Module {

	/** 待下载 */
	public final static int DOWNLOAD_WAITING = 0;
	/** 正在下载 */
	public final static int DOWNLOADING = 11;
	/** 下载失败 */
	public final static int DOWNLOAD_FAILED = 12;
	/** 下载成功 */
	public final static int DOWNLOAD_SUCCESS = 13;
	/** 停止下载 */
	public final static int DOWNLOAD_STOP = 14;
	/** 下载取消 */
	public final static int DOWNLOAD_CANCAL = 15;

	/**
	 * This status is in neither filter, so such items come back from getAll but from neither
	 * getAllDownloaded nor getAllDownloading.
	 */
	public final static int DOWNLOAD_INIT = -1;

	/** 过滤已下载的 */
	public final static int[] FILTER_DOWNLOADED = { DOWNLOAD_SUCCESS };
	/** 过滤未下载完成的 */
	public final static int[] FILTER_DOWNLOADING = { DOWNLOADING, DOWNLOAD_WAITING, DOWNLOAD_FAILED, DOWNLOAD_STOP };

	/** 文件下载存储路径在sd上 */
	public final static String downloadDirName = "download";

	/** 记录文件 */
	private String downloadRecordFileName = "download.json";

	/** 本地数据源 */
	private ItemProvider<DownloadItem> provider;

	/** 文件模块 */
	private FileModule fileModule = Framework.getModule(FileModule.class);
	
	/** 比较器：处理排序 */
	private DownloadTimeComparator timeComparator = new DownloadTimeComparator();
	/**
	 * One thread, so queued runnables run one after another in submission order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);//同一时间只下载一个
	
	/**
	 * 初始化模块。
	 */
	public void init() {
		// 数据源
		provider = new JsonDownloadItemProvider();
	}

	/**
	 * 销毁模块。
	 */
	@Override
	public void destroy() {
	}

	/**
	 * 获取单个下载条目
	 * 
	 * id 下载项的id
	 */
	public DownloadItem getItem(String id) {
		return provider.get(id);
	}

	/**
	 * 获取全部下载条目
	 */
	public List<DownloadItem> getAll() {
		return provider.getAll();
	}

	/**
	 * 获取所有已下载条目，按时间戳倒序排列
	 * 
	 */
	public List<DownloadItem> getAllDownloaded() {
		List<DownloadItem> list = provider.getAll(FILTER_DOWNLOADED);
		// Newest first, e.g. times 200, 100, 300 sort as 300, 200, 100; only the list built by the
		// filter is sorted, so the stored record keeps its order.
		Collections.sort(list, timeComparator);
		return list;
	}

	/**
	 * 获取所有待下载条目
	 * 
	 */
	public List<DownloadItem> getAllDownloading() {
		return provider.getAll(FILTER_DOWNLOADING);
	}

	/**
	 * 开始下载
	 * 
	 * item 下载项
	 * @throws CommonException SD卡不可用时
	 */
	public void begin(DownloadItem downloadItem) throws CommonException {
		// 先读取记录里面是否有这个项目
		DownloadItem item = provider.get(downloadItem.getId());
		String downloadURL = downloadItem.getDownloadURL();
		String fileName = getFileNameFromURL(downloadURL);
		// 创建下载到SD上面的文件
		File downloadFile = fileModule.getSDCardFile(downloadDirName, fileName);
		// A null from getSDCardFile is taken as an unusable card, and the check comes before the
		// record is touched, so nothing is added when it fails.
		if (downloadFile == null) {
			throw new CommonException(-100, "SD卡异常");
		}

		// 记录文件中没有该条目,新建记录
		if (item == null) {
			// 设置下载时间
			downloadItem.setTime(new Date().getTime());
			downloadItem.setFilePath(downloadFile.getAbsolutePath());
			downloadItem.setFileName(fileName);
			// 添加到记录中
			provider.add(downloadItem);
			addToPool(downloadItem);
		} else {
			// 已经存在,接着下
			addToPool(item);
		}
	}

	/**
	 * 开始或者继续下级
	 */
	public void proceed(DownloadItem item) {
		addToPool(item);
	}

	/**
	 * 开始下载
	 */
	private void addToPool(DownloadItem item) {
		// Items already downloading or finished are left alone, so repeated begin or proceed calls
		// queue no second runnable for them; failed, stopped, cancelled and init items are reset
		// to waiting.
		switch (item.getStatus()) {
		// 正在下载 或者已经下载完毕 不操作
		case DownloadModule.DOWNLOADING:
		case DownloadModule.DOWNLOAD_SUCCESS:
			break;
		default:
			// The runnable does nothing unless the status is waiting when it starts, so this must
			// be set before execute.
			item.setStatus(DownloadModule.DOWNLOAD_WAITING);
			DownloadRunnable runnable = new DownloadRunnable(item, this);
			executor.execute(runnable);
			notifyStatus(item);
		}
	}
	
	/**
	 * 继续下载除了失败的
	 * 只继续已停止和待下载的条目
	 */
	public void proceedAllwithoutFailed() {
		List<DownloadItem> list = provider.getAll();
		for (DownloadItem item : list) {
			// Failed items are skipped here and need an explicit proceed.
			if (item.getStatus() == DownloadModule.DOWNLOAD_STOP ||
				item.getStatus() == DownloadModule.DOWNLOAD_WAITING) {
				proceed(item);
			}
		}
	}

	/**
	 * 结束下载
	 */
	public void stop(String id) {
		// 先读取记录里面是否有这个项目
		DownloadItem item = provider.get(id);
		if (item != null) {
			// Only the status changes: a running read loop exits after its current read, and a
			// queued runnable that starts later skips the item because it is not waiting.
			item.setStatus(DownloadModule.DOWNLOAD_STOP);
			notifyStatus(item);
		}
	}
	
	/**
	 * 停止除失败的
	 */
	public void stopAllwithoutFailed() {
		List<DownloadItem> list = provider.getAll();
		for (DownloadItem item : list) {
			// Marks items stopped without notifying listeners or saving.
			if (item.getStatus() == DownloadModule.DOWNLOAD_STOP ||
				item.getStatus() == DownloadModule.DOWNLOAD_WAITING ||
				item.getStatus() == DownloadModule.DOWNLOADING) {
				item.setStatus(DownloadModule.DOWNLOAD_STOP);
			}
		}
	}

	/**
	 * 删除已经下载的
	 * 如果下载到一半的,则停止
	 */
	public void delete(String id) {
		// 从本地
		DownloadItem item = provider.get(id);
		// The path is read before the record is removed; the cancel status also ends a running
		// download, whose loop continues only while the status is downloading.
		String filePath = item.getFilePath();
		//按状态处理
		item.setStatus(DOWNLOAD_CANCAL);
		//消除记录
		provider.remove(id);
		//消除文件信息
		File deleteFile = new File(filePath);
		if (deleteFile.exists()) {
			deleteFile.delete();
		}
		// Listeners get the removed item carrying the cancel status.
		notifyStatus(item);
	}

	/**
	 * 保存
	 */
	public void save() {
		provider.save();
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		// Running downloads are stopped before the record is emptied and saved and the directory
		// deleted; listeners then get a null item, so onStatusChanged must accept null.
		stopAllwithoutFailed();
		provider.removeAll();
		provider.save();
		fileModule.deleteSDCardDir(downloadDirName);
		notifyStatus(null);
	}
	
	/**
	 * Stopping and saving keeps the stopped statuses and current sizes for a later resume.
	 */
	public void logout() {
		stopAllwithoutFailed();
		provider.save();
	}
	
	/**
	 * 获取到文件存储的目录
	 * 
	 * @return 下载目录的绝对路径
	 */
	public String getDownloadDirPath() {
		File file = fileModule.getSDCardDir(downloadDirName);
		return file == null ? "" : file.getAbsolutePath();//目录不可用时返回空串
	}

	/**
	 * 获取目录的所占的空间大小
	 */
	public String getDownloadDirSize() {
		return fileModule.getDirSize(fileModule.getSDCardDir(downloadDirName));
	}

	/**
	 * 获取记录文件名称
	 */
	public String getDownloadRecordFileName() {
		return downloadRecordFileName;
	}

	/**
	 * 获得SD卡文件名称
	 */
	private String getFileNameFromURL(String downloadURL) {
		String fileName = null;
		// Takes the text after the last slash, e.g. a/b/c.mp4 gives c.mp4; with no slash the name
		// is null, and a trailing slash gives an empty name.
		int index = downloadURL.lastIndexOf("/");
		if (index != -1) {
			fileName = downloadURL.substring(index + 1, downloadURL.length());
		}
		return fileName;
	}
	
	public void addListener(DownloadListener listener) {
		// Guarded by the list's own monitor; a listener already present is not added twice.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public void removeListener(DownloadListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	private List<DownloadListener> listeners = new ArrayList<DownloadListener>();
	public interface DownloadListener {
		public void onStatusChanged(DownloadItem item);
		public void onPercentChanged(DownloadItem item, int percent);
	}

	/**
	 * Callbacks run on whatever thread calls this, which is the executor thread while downloading,
	 * and run while the listener lock is held.
	 */
	public void notifyStatus(DownloadItem item) {
		synchronized (listeners) {
			for (DownloadListener linstener : listeners) {
				linstener.onStatusChanged(item);
			}
		}
	}

	public void notifyPercent(DownloadItem item, int percent) {
		synchronized (listeners) {
			for (DownloadListener linstener : listeners) {
				linstener.onPercentChanged(item, percent);
			}
		}
	}

	/**
	 * 开始或者继续下级
	 */
	public void begin(String id, String downloadURL, String imageURL,
			String httpServerFilePath, String title, int fileType, int index,
			String myCourseId, String courseId, String courseName,
			boolean isDone) {
		
		// Unlike the other begin, an unusable card shows a long toast and returns instead of
		// throwing.
		String fileName = getFileNameFromURL(downloadURL);
		// 创建下载到SD上面的文件
		File downloadFile = fileModule
				.getSDCardFile(downloadDirName, fileName);
		if (downloadFile == null) {
			Toast.makeText(ContextModule.getContext(), "下载失败,请检查您的SD卡",
					Toast.LENGTH_LONG).show();
			return;
		}

		DownloadItem item = provider.get(id);// 如果已存在
		if (item == null) {
			// 新加一个下载项
			item = new DownloadItem(id, downloadURL, title, fileType, imageURL,
					httpServerFilePath, myCourseId, courseId, courseName,
					index, new Date().getTime(), isDone);
			item.setFilePath(downloadFile.getAbsolutePath());
			item.setFileName(fileName);
			
			provider.add(item);//添加到记录中
			addToPool(item);
		} else {
			if(null !=downloadURL && item.getDownloadURL().equals(downloadURL)) {
				
			}
			// An existing item goes through proceed, so the same status rules as addToPool decide
			// whether it is queued.
			proceed(item);
		}
		
	}
}
