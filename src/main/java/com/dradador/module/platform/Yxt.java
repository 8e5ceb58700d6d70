/*
 * Talks to a JSON service over HTTP. getYxtURL caches a base address taken from a property with a
 * default, then appends a method name. getTicket posts a fixed client key to GetClientTicket and
 * returns a fresh Ticket on each call. login fetches a ticket, posts the credentials with a
 * JSON-encoded context and device ID, and maps the first returned record to an Account.
 * getXMPPUserName derives a chat user name from a login name and the org code.
 */
package com.dradador.module.platform;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.HttpUtils;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.Global;
import com.dradador.module.UdidUtils;
import com.dradador.module.account.domain.Account;
import com.dradador.module.guide.GuideModule;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yxt {

	private static final String TAG = Yxt.class.getName();

	public static final int CODE_SUCCESS = 1;

	private static String url;

	public static String getYxtURL(String api) {
		if (TextUtils.isEmpty(url)) {
			url = Global.getProperty("YXT_SERVICE", "http://service.example/ESMOBILESERVICE.svc/");
		}

		return url + api;
	}

	/**
	 * 获取用户登陆验证票据
	 * 
	 * @return
	 * @throws CommonException
	 */
	public static String getTicket() throws CommonException {
		return auth();
	}

	private static String auth() throws CommonException {
		String url = getYxtURL("GetClientTicket");
		Log.e(TAG, "GetClientTicket");
		String ticket = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_CLIENT_KEY");

		try {
			String res = HttpUtils.postHttpRequestJson(url, params);
			JSONObject obj = new JSONObject(res);
			// Success here is Result == 1, unlike the other service's code 0; any other value
			// throws with code -1.
			if (obj.getInt("Result") != CODE_SUCCESS) {
				throw new CommonException(-1, "获取票据失败！");
			}
			JSONObject data = (JSONObject) obj.get("Data");
			ticket = data.getString("Ticket");
			Log.e(TAG, "Ticket received");
			return ticket;
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw new CommonException(-1, e1.getMessage());
		}
	}

	public static Account login(String id, String password) throws CommonException {
		
		Account result = null;
		String url = getYxtURL("Login");
		Log.e(TAG, "Login");
		HashMap<String, String> params = new HashMap<String, String>();
		
		HashMap<String, String> context = new HashMap<String, String>();
		// getTicket makes a full network round trip, so each login performs two requests in
		// sequence.
		context.put("ClientKey", getTicket());
		context.put("OrgID", App.getGuideModule().getOrgID());
		context.put("LoginType", "mobile");
		
		HashMap<String, String> deviceId = new HashMap<String, String>();
		deviceId.put("DeviceID", UdidUtils.getDeviceUdId());

		params.put("userName", id);
		params.put("password", password);
		// extInfo and context are sent as JSON strings nested inside the outer parameters, not as
		// nested objects.
		params.put("extInfo", JsonUtils.toJson(deviceId));
		params.put("context", JsonUtils.toJson(context));
		String res = HttpUtils.postHttpRequestJson(url, params);
		YxtListResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtListResponse<Account>>() {
		});
		List<Account> data = response.Data;
		// Null or empty Data gives a null result rather than an exception, so callers must check
		// for null. ID is overwritten with the login id, and Password falls back to the typed one
		// when the service returns none.
		if (data != null && !data.isEmpty()) {
			result = data.get(0);
			result.ID = id;
			if (StringUtils.isEmpty(result.Password)) {
				result.Password = password;
			}
		}
		
		return result;
	}

	public static String getXMPPUserName(String username) {
		if (username.lastIndexOf("@") != -1) {
			username = username.replace("@", "_");
		}
		
		return username + "_"+ Framework.getModule(GuideModule.class).getOrgCode();
	}
}
