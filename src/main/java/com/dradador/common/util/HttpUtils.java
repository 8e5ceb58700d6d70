/*
 * Sends a POST whose body is either the map as JSON or the map as form fields. Both go through
 * post, which uses a new client with 5-second connect and read timeouts, reads the reply as UTF-8
 * and returns it only on status 200. Every failure reaches the caller as CommonException with
 * ERROR_NETWORK: a non-200 status directly, and any other exception wrapped with its message.
 */
package com.dradador.common.util;

import com.dradador.common.CommonException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP POST 请求：JSON正文或表单正文
 */
public class HttpUtils {

	/**
	 * The error code given to every failure thrown by this class.
	 */
	public static final int ERROR_NETWORK = -18;

	private static final int TIMEOUT_CONNECTION = 5000;
	private static final int TIMEOUT_SOCKET = 5000;

	public static String postHttpRequestJson(String url, Map<String, String> params) throws CommonException {
		try {
			StringEntity entity = new StringEntity(JsonUtils.toJson(params), "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			return post(url, entity, "application/json;charset=UTF-8");
		} catch (CommonException e) {
			throw e;
		} catch (Exception e) {
			throw new CommonException(ERROR_NETWORK, e.getMessage());
		}
	}

	public static String postHttpRequest(String url, Map<String, String> params) throws CommonException {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The map's iteration order decides the order of the fields in the form body.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			return post(url, new UrlEncodedFormEntity(pairs, "UTF-8"), "application/x-www-form-urlencoded;charset=UTF-8");
		} catch (CommonException e) {
			throw e;
		} catch (Exception e) {
			throw new CommonException(ERROR_NETWORK, e.getMessage());
		}
	}

	/**
	 * Each call makes its own client and shuts down its connection manager in finally, so no
	 * connection outlives the request.
	 */
	private static String post(String url, org.apache.http.HttpEntity entity, String contentType) throws Exception {
		HttpParams parameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(parameters, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET);
		HttpClient httpClient = new DefaultHttpClient(parameters);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			post.setHeader("accept", "application/json");
			post.setHeader("Content-Type", contentType);
			HttpResponse resp = httpClient.execute(post);
			// The body is read before the status is checked; for a non-200 reply only the status
			// code goes into the exception, e.g. "HTTP 500", and the body text is dropped.
			String body = EntityUtils.toString(resp.getEntity(), "UTF-8");
			if (resp.getStatusLine().getStatusCode() != 200) {
				throw new CommonException(ERROR_NETWORK, "HTTP " + resp.getStatusLine().getStatusCode());
			}
			return body;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
