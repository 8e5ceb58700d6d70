/*
 * Builds addresses for a JSON web chat service and caches, in static fields, an openid/openkey
 * pair fetched from its auth endpoint. The base address is read from a global property on first
 * use and then reused. getOpenid and getOpenkey each call auth lazily when their cached value is
 * empty, and one auth call fills both fields.
 */
package com.dradador.module.platform;

import android.text.TextUtils;

import com.dradador.common.CommonException;
import com.dradador.common.util.DESUtils;
import com.dradador.common.util.HttpUtils;
import com.dradador.module.Global;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web微聊实用类
 * 
 */
public class Imweb {

	public static final String APPID = "YOUR_APP_ID";
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String URL_SUFFIX = ".json";
	
	public static final int CODE_SUCCESS = 0;
	
	private static String url;
	
	public static String getImwebURL(String api) {
		if (TextUtils.isEmpty(url)) {
			url = Global.getProperty("IMWEB_SERVICE");
		}
		
		// The api is appended as given, so a base "B" with api "/api1/auth" yields
		// "B/api1/auth.json".
		return url + api + URL_SUFFIX;
	}

	private static String openid;
	private static String openkey;
	
	public static String getOpenid() throws CommonException {
		if (TextUtils.isEmpty(openid)) {
			auth();
		}
		
		return openid;
	}
	
	public static String getOpenkey() throws CommonException {
		if (TextUtils.isEmpty(openkey)) {
			auth();
		}
		
		return openkey;
	}

	/**
	 * Posts appid, a fixed orgid and a sig made by DES-encrypting a fixed user name with APPKEY.
	 * Any code other than CODE_SUCCESS, or a malformed body, throws CommonException with code -1
	 * and leaves the cached pair unchanged.
	 */
	private static void auth() throws CommonException {
		String url = getImwebURL("/api1/auth");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", APPID);
		params.put("orgid", "demo");
		params.put("sig", DESUtils.desEncrypt("sample_user", APPKEY));

		try {
			String res = HttpUtils.postHttpRequest(url, params);
			
			JSONObject obj = new JSONObject(res);
			if (obj.getInt("code") != CODE_SUCCESS) {
				throw new CommonException(-1, "获取票据失败");
			}
			
			JSONObject data = obj.getJSONObject("data");
			
			openid = data.getString("openid");
			openkey = data.getString("openkey");
		} catch (JSONException e) {
			throw new CommonException(-1, e.getMessage());
		}
	}
}
