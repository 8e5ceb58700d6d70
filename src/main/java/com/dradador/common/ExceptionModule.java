/*
 * Writes an error to logcat and appends it, prefixed with the current time to the second, as a
 * line of the app-private error.log through the file module; init and destroy do nothing.
 */
package com.dradador.common;

import android.content.Context;
import android.util.Log;

import com.dradador.common.util.TimeUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Module;

import java.util.Date;

/**
 * 错误日志：追加到应用私有文件error.log
 */
public class ExceptionModule implements Module {

	private static final String TAG = ExceptionModule.class.getName();

	public static final String ERROR_LOG = "error.log";

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}

	public void saveErrorLog(String error) {
		// A null error is logged, and also written to the file, as the text null.
		Log.e(TAG, String.valueOf(error));
		String line = TimeUtils.DATETIME_TO_SECOND.format(new Date()) + " " + error + "\n";
		ContextModule.getFileModule().saveLocalFile(ERROR_LOG, line, Context.MODE_APPEND);
	}
}
