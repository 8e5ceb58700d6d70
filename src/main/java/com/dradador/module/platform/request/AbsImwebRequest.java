/*
 * Base for background requests to the web chat service. start queues the object on the thread
 * module, and run calls request and passes the body to the subclass's handleResponse. Any
 * CommonException is logged and posted to the Handler, with its error code as what. request checks
 * the network, sends message 2 on mobile data, lets buildRequest fill params, then adds
 * credentials and a token before a form POST.
 */
package com.dradador.module.platform.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.HttpUtils;
import com.dradador.common.util.TokenUtil;
import com.dradador.common.util.request.AbsRequest;
import com.dradador.module.App;
import com.dradador.module.platform.Imweb;

public abstract class AbsImwebRequest extends AbsRequest implements Runnable {

	protected Handler handler;
	protected String api;
	
	public AbsImwebRequest(String api, Handler handler) {
		super(Imweb.getImwebURL(api));
		this.api = api;
		this.handler = handler;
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
		
		makeToken();

		return HttpUtils.postHttpRequest(url, params);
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

	public void start() {
		threadModule.addHttpRequest(this);
	}
	
	/**
	 * The token is computed after openid, openkey and appid are added, so it covers them. On first
	 * use getOpenid may block on an auth request.
	 */
	private void makeToken() throws CommonException {
		params.put("openid", Imweb.getOpenid());
		params.put("openkey", Imweb.getOpenkey());
		params.put("appid", Imweb.APPID);
		params.put("token", TokenUtil.makeToken(api, params, Imweb.APPKEY));
	}
}
