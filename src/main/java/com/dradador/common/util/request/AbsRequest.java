/*
 * Base for platform API requests: it holds the target url, a params map for subclasses to fill,
 * and the network and thread modules. buildRequest, request and handleResponse are left to
 * subclasses.
 */
package com.dradador.common.util.request;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.common.ThreadModule;
import com.dradador.module.ContextModule;
import com.dradador.module.Framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台接口请求的基类：子类填写params，请求后处理返回
 */
public abstract class AbsRequest {

	protected String url;

	protected Map<String, String> params = new HashMap<String, String>();

	/**
	 * Both modules are looked up as each request object is constructed, so ContextModule and
	 * Framework must be set up before any request is created.
	 */
	protected NetModule netModule = ContextModule.getNetModule();

	protected ThreadModule threadModule = Framework.getModule(ThreadModule.class);

	public AbsRequest(String url) {
		this.url = url;
	}

	public abstract String request() throws CommonException;

	public abstract void buildRequest() throws CommonException;

	public abstract void handleResponse(String response);
}
