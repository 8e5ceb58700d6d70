package com.dradador.module.download;

import com.dradador.common.util.FileEnDecryptManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadRunnable implements Runnable {
	// 超时时间
	private final int TIMEOUT_CONNECTION = 30000;
	private final int TIMEOUT_SOCKET = 30000;

	private DownloadItem item;
	private File savedFile;
	private DownloadModule model;
	
	private int percent;

	public DownloadRunnable(DownloadItem item, DownloadModule model) {
		this.item = item;
		this.model = model;
	}

	@Override
	public void run() {
		// An item stopped or deleted while still queued is skipped without any request.
		if (item.getStatus() == DownloadModule.DOWNLOAD_WAITING) {
			savedFile = new File(item.getFilePath());
			HttpClient httpClient = null;
			RandomAccessFile accessFile = null;
			try {
				HttpParams parameters = new BasicHttpParams(); // HttpClient相关设置
				HttpConnectionParams.setConnectionTimeout(parameters, TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);

				httpClient = new DefaultHttpClient(parameters); // 使用上面的参数建立连接
				HttpGet httpRequest = new HttpGet(item.getDownloadURL());

				// 设置断点续传的请求范围
				httpRequest.addHeader("Range", "bytes=" + item.getCurrentSize() + "-");

				HttpResponse response = httpClient.execute(httpRequest); // 返回HTTP响应消息
				int statusCode = response.getStatusLine().getStatusCode();
				// Only 206 (the bytes from currentSize on) and 200 (the whole file) carry the file; 404, 416
				// and any other answer fail.
				if (statusCode != 200 && statusCode != 206) {
					item.setStatus(DownloadModule.DOWNLOAD_FAILED);
					model.notifyStatus(item);
				} else {
					HttpEntity entity = response.getEntity();
					// 200 sends the whole file, so it is written again from its start.
					if (statusCode == 200) {
						item.setCurrentSize(0);
					}
					// 保存文件总长度，等待下载完成计算下载进度
					if (item.getCurrentSize() == 0) {
						item.setTotalSize(entity.getContentLength());
					}
					// 保存文件
					if (!savedFile.exists()) { // 文件没创建时
						savedFile.createNewFile(); // 创建文件并往下执行
					}
					// Mode "rwd" writes content to storage synchronously. The seek makes resumed
					// bytes continue at currentSize.
					accessFile = new RandomAccessFile(savedFile, "rwd");
					accessFile.seek(item.getCurrentSize()); // 文件写入指针移动到指定位置

					InputStream inStream = entity.getContent();
					byte[] byteBuffer = new byte[1024 * 100];
					int offset = 0;
					long time = System.currentTimeMillis();
					item.setStatus(DownloadModule.DOWNLOADING);
					model.notifyStatus(item);
					// 在只有状态被修改的时候才会返回
					while (item.getStatus() == DownloadModule.DOWNLOADING) {
						offset = inStream.read(byteBuffer);
						// 读到结尾 退出
						if (offset == -1) {
							item.setStatus(DownloadModule.DOWNLOAD_SUCCESS);
							item.setTime(new Date().getTime());
							System.out.println(item.getId() + "下载成功");
							// The record is saved and the file encrypted before listeners hear of
							// success, so a reader they open decrypts the finished file.
							model.save();//数据源变更 存盘
							// 下载完成对数据进行加密
							FileEnDecryptManager.getInstance().InitEncrypt(item.getFilePath());
							model.notifyStatus(item); // 通知目前已经下载完成
							break;
						}
						accessFile.write(byteBuffer, 0, offset); // 写文件
						// 支持断点续传功能
						item.setCurrentSize(item.getCurrentSize() + offset);
						long current = System.currentTimeMillis();
						// 大于一秒通知百分比
						if (current - time > 1000) {
							long total = item.getTotalSize();
							// A total of 0, or -1 when the length is unknown, becomes Long.MAX_VALUE, so
							// the percent stays 0. With a known total, 512000 * 100 / 2048000 = 25.
							total = total <= 0 ? Long.MAX_VALUE : total;
							int percentCurrent = (int) (item.getCurrentSize() * 100L / total);
							if (percentCurrent != percent) {
								percent = percentCurrent;
								model.notifyPercent(item, percent);
							}
							System.out.println(item.getId() + "下载中" + percent + "%");
							time = current;
						}
					}
					// 主动停止
					if (item.getStatus() == DownloadModule.DOWNLOAD_STOP) {
						item.setStatus(DownloadModule.DOWNLOAD_STOP);
						
						System.out.println(item.getId() + "停止下载");
						model.notifyStatus(item);
					}
				}
			} catch (Exception e) {
				item.setStatus(DownloadModule.DOWNLOAD_FAILED);
				System.out.println(item.getId() + "下载失败");
				model.notifyStatus(item);
				e.printStackTrace();
			} finally {
				// However the download ends, the file is closed, and shutting the connection manager
				// down closes the connection and with it the entity's stream.
				try {
					if (accessFile != null) {
						accessFile.close();
					}
				} catch (IOException e) {
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}
}
