/*
 * Follows the same send-and-retry flow as AbsRequest, but the response body goes straight to
 * onReceiveData with no Result check and no mobile-network message. start() queues this object on
 * ThreadModule. run sends -18 when NetModule reports no network; otherwise it posts the
 * BuildRequestData JSON to url.
 */
package com.dradador.eschool.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.common.ThreadModule;
import com.dradador.module.App;
import com.dradador.module.Framework;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 功能：1.只完成发送请求的操作,不进行参数解析
 * 		 2.错误后，重新发送请求
 */
public abstract class AbsSimpleRequest implements Runnable {
	protected String url;
	protected Handler handler;
	private NetModule netModule;
	/**
	 * Total attempts made by this instance; retries queue the same object again, so the count
	 * carries across them.
	 */
	private int requestCount = 0;

	public AbsSimpleRequest(String url, Handler handler) {
		netModule = App.getNetModule();
		this.url = url;
		this.handler = handler;
	}

	private final int TIMEOUT_CONNECTION = 5000; // 连接超时 5 秒
	private final int TIMEOUT_SOCKET = 5000; // Socket 超时 5 秒

	private String sendHttpRequest(boolean makeSure) {

		String responseJson = null;
		HttpClient httpClient = null;
		requestCount++;
		try {
			HttpParams parameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parameters,
					TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);

			httpClient = new DefaultHttpClient(parameters);
			final HttpPost post = new HttpPost(url);

			// BEGIN HTTP POST
			String requestJsonStr = BuildRequestData();
			// The body is encoded as UTF-8 explicitly, matching the charset declared in the
			// Content-Type header.
			StringEntity stringEntity = new StringEntity(requestJsonStr,
					"UTF-8");
			stringEntity.setContentType("application/json;charset=UTF-8");
			post.setEntity(stringEntity);
			post.setHeader("accept", "application/json");
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			// END HTTP POST
			final HttpResponse resp = httpClient.execute(post);
			responseJson = EntityUtils.toString(resp.getEntity(), "UTF-8");
		} catch (Exception e) {
			// After the first and second failures the request is queued again; the third failure
			// reports -18 to the handler instead.
			if (requestCount > 2) {
				Message message = handler.obtainMessage(-18);
				message.sendToTarget();
			} else {
				Log.e("request", "接口 ： " + url + "尝试重新请求数据");
				this.start();
			}

			e.printStackTrace();
		} finally {
			// A fresh client is built for each attempt and shut down here on both success and
			// failure.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responseJson;
	}

	public void start() {
		final ThreadModule threadModule = (ThreadModule) Framework
				.getModule(ThreadModule.class.getName());
		threadModule.addHttpRequest(this);
	}

	private void noNetwork() {
		final Message msg = handler.obtainMessage();
		msg.what = -18;
		handler.sendMessage(msg);
	}

	private void onResponse(String responseData) {
		// Nothing in the reply is inspected here, so the subclass must handle any server-side
		// error result itself.
		onReceiveData(responseData);
	}

	@Override
	public void run() {
		boolean testTop3DayToken = true;
		if (!netModule.isAvailable()) {
			noNetwork();
		} else {
			String responseData = sendHttpRequest(testTop3DayToken);
			// null: the request failed, and a retry or the network-error message is already on its way.
			if (testTop3DayToken && responseData != null) {
				onResponse(responseData);
			}
		}
	}

	protected abstract void onReceiveData(String responseData);

	/**
	 * 抽象方法，为每个请求构造自己的数据
	 * 
	 * @return
	 * @throws CommonException
	 */
	protected abstract String BuildRequestData() throws CommonException;

}
