/*
 * Reports whether a network connection is up and whether it is mobile or Wi-Fi, using the
 * ConnectivityManager fetched in init. init must run before any query, since the manager field is
 * set only there.
 */
package com.dradador.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradador.module.ContextModule;
import com.dradador.module.Module;

/**
 * 网络状态
 */
public class NetModule implements Module {

	private ConnectivityManager connectivityManager;

	@Override
	public void init() {
		connectivityManager = (ConnectivityManager) ContextModule.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void destroy() {
	}

	/**
	 * A network that exists but is not yet connected counts as none, so all three queries return
	 * false while a connection is being set up.
	 */
	private NetworkInfo getActiveNetwork() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public boolean isAvailable() {
		return getActiveNetwork() != null;
	}

	public boolean isMobileType() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isWifiType() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
