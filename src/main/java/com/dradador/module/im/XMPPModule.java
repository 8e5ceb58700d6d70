/*
 * On init, reads the IM host and port from Global, passing 5222 as the port fallback; destroy does
 * nothing.
 */
package com.dradador.module.im;

import com.dradador.module.Global;
import com.dradador.module.Module;

/**
 * 即时消息模块：保存IM服务器的地址和端口（Global的IM_HOST、IM_PORT）。
 */
public class XMPPModule implements Module {

	private String host;
	private int port;

	@Override
	public void init() {
		host = Global.getProperty("IM_HOST");
		port = Integer.parseInt(Global.getProperty("IM_PORT", "5222"));
	}

	@Override
	public void destroy() {
	}

}
