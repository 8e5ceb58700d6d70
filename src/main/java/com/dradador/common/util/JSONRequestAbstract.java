/*
 * Runs one JSON-over-HTTP POST as a Runnable handed to the ThreadModule. start passes this object
 * to addHttpRequest, and run first checks NetModule availability. With no network, it sends
 * REQUEST_NONETWORK to the handler. Otherwise it posts the subclass's BuildRequestData body to url
 * and passes the response text to onReceiveData. If sending fails, REQUEST_NONETWORK is sent and
 * onReceiveData still runs with null, so subclasses must accept a null argument.
 */
package com.dradador.common.util;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.common.ThreadModule;
import com.dradador.module.Framework;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class JSONRequestAbstract implements Runnable {
	public static final int REQUEST_SUCCESS = 0;
	public static final int REQUEST_DATAERROR = -1;
	public static final int REQUEST_NONETWORK = -2;
	public static final int LOCAL_REFRASH = -3;
	
	/**
	 * Both modules are looked up from Framework each time an instance is constructed.
	 */
	protected NetModule netModule = Framework.getModule(NetModule.class);
	protected ThreadModule threadModule = Framework.getModule(ThreadModule.class);
	protected Handler handler;
	protected String url;
	
	public JSONRequestAbstract(String urlPatch, Handler handler) {
		// Used as the complete POST target.
		this.url = urlPatch;
		this.handler = handler;
	}
	
	//设置超时
	private final int TIMEOUT_CONNECTION = 5000;
	/**
	 * Both timeouts are in milliseconds: 5 seconds to connect and 5 seconds of socket inactivity
	 * while reading.
	 */
	private final int TIMEOUT_SOCKET = 5000;
	private String sendHttpRequest(){
		String responseJson = null;
		HttpClient httpClient = null;
		try {
			HttpParams parameters = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(parameters, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);           
			httpClient = new DefaultHttpClient(parameters);
			HttpPost post = new HttpPost(url);
			// A CommonException from the subclass is caught below and reported like a network
			// failure.
			String requestJsonStr = BuildRequestData();
			StringEntity entity = new StringEntity(requestJsonStr,HTTP.UTF_8);
		    entity.setContentType("application/json;charset=UTF-8");
		    post.setEntity(entity);
		    post.setHeader("accept", "application/json");
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			HttpResponse resp = httpClient.execute(post); 
			// The whole body is decoded as UTF-8 text whatever the status code.
			responseJson =EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			Message message = handler.obtainMessage(REQUEST_NONETWORK);
			message.sendToTarget();
			e.printStackTrace();
		} finally {
			// A new client is built for each request, and shutting down its connection manager
			// releases that client's connections.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responseJson;
	} 
	
	protected abstract String BuildRequestData() throws CommonException;
	
	public void start() {
		// Only hands this Runnable to the ThreadModule; the request itself happens in run.
		threadModule.addHttpRequest(this);
	}
	
	private void noNetwork() {
		Message msg = handler.obtainMessage();
		// Uses the same what code as the failure path in sendHttpRequest, so the handler cannot
		// tell the two apart.
		msg.what = REQUEST_NONETWORK;
		handler.sendMessage(msg);
	}
	
	private void onResponse(String responseData) {
		onReceiveData(responseData);
	}
	
	protected abstract void onReceiveData(String data);
	
	@Override
	public void run() {
		if(!netModule.isAvailable()) {
			noNetwork();
		}else {	
			String responseJson = sendHttpRequest();
			onResponse(responseJson);
		}
	}
	
}
