/*
 * Downloads a file over HTTP into a target file on whatever thread runs it, reporting
 * whole-percent progress and a final status to the update module. stop may be called from another
 * thread, and the volatile flag is checked before each chunk is written. Any status other than
 * finished deletes the target, and notifyStatus is called once at the end whether the transfer
 * finished, failed with an exception or was stopped.
 */
package com.dradador.module.update;

import com.dradador.module.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到目标文件，经UpdateModule通知进度和结果。失败或停止时删除不完整的文件。
 */
public class UpdateRunnable implements Runnable {
	private static final int TIMEOUT = 30000;

	private String url;
	private File target;
	private volatile boolean stopped = false;

	public UpdateRunnable(String url, File target) {
		this.url = url;
		this.target = target;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		UpdateModule module = App.getUpdateModule();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		int status = UpdateModule.STATUS_FINISHED;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 reply becomes an exception so it takes the failure path and the target is
			// deleted.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[1024 * 16];
			long current = 0;
			int percent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (stopped) {
					status = UpdateModule.STATUS_STOPED;
					break;
				}
				out.write(buffer, 0, len);
				current += len;
				// 长度未知时进度保持为0
				int p = total > 0 ? (int) (current * 100 / total) : 0;
				if (p != percent) {
					percent = p;
					module.notifyPercent(percent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = UpdateModule.STATUS_FAILED;
		} finally {
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
		}
		if (status != UpdateModule.STATUS_FINISHED) {
			target.delete();
		}
		module.notifyStatus(status);
	}
}
