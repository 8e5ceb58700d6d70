/*
 * Base for background requests to the second service. run calls request, passes the body to
 * handleResponse, and logs any CommonException before posting it to the Handler by its error code.
 * request rechecks the network and, after buildRequest, posts params as JSON with no token added.
 */
package com.dradador.module.platform.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.HttpUtils;
import com.dradador.common.util.request.AbsRequest;
import com.dradador.module.App;
import com.dradador.module.platform.Yxt;

public abstract class AbsYxtRequest extends AbsRequest implements Runnable {

	protected Handler handler;

	public AbsYxtRequest(String api, Handler handler) {
		super(Yxt.getYxtURL(api));
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			String res = request();
			handleResponse(res);
		} catch (CommonException e) {
			String error = e.getMessage();

			App.getExceptionModule().saveErrorLog(error);
			handler.obtainMessage(e.getErrorCode(), error).sendToTarget();
		}
	}

	@Override
	public String request() throws CommonException {
		if (!netModule.isAvailable()) {
			throw new CommonException(-2, "Net Error");
		}

		if (netModule.isMobileType()) {
			handler.sendEmptyMessage(2);
		}

		buildRequest();

		return HttpUtils.postHttpRequestJson(url, params);
	}

	/**
	 * start checks the network before queuing, and sends -18 instead when offline. On mobile data,
	 * message 2 is sent here and again when request runs.
	 */
	public void start() {
		if (netModule.isAvailable()) {
			if (netModule.isMobileType()) {
				handler.sendEmptyMessage(2);
			}
			threadModule.addHttpRequest(this);
		} else {
			handler.sendEmptyMessage(-18);
		}
	}
}
