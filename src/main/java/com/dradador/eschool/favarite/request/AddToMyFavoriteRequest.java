/*
 * Adds an item, given by its id and type, to the user's favorites and reports the outcome through
 * an Android Handler. BuildRequestData sends the account context, masterID and masterType as JSON.
 * onReceiveData turns the Result and Msg of the reply into a handler message.
 */
package com.dradador.eschool.favarite.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏新闻、讲座、课件等
 * 
 * 
 */
public class AddToMyFavoriteRequest extends JSONRequestAbstract {

	private final static String TAG = AddToMyFavoriteRequest.class.getSimpleName();

	private String masterID; // 收藏项id
	private int masterType; // 收藏项类型

	public AddToMyFavoriteRequest(Handler handler, String masterID, int masterType) {
		super(URLUtil.URL_ADDTOMYFAVORITE, handler);
		this.masterID = masterID;
		this.masterType = masterType;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		// A JSONException here is only logged, and the body is still returned with whatever fields
		// were put before it.
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("masterID", masterID);
			jsonObject.put("masterType", masterType);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		Message message = handler.obtainMessage();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A Result of 1 sends what 1 carrying the server's Msg. Any other Result sends what
			// -100, also carrying Msg. If the reply lacks Result or Msg, a JSONException sends
			// what -2 with no object.
			int result = jsonObject.getInt("Result");
			String msg = jsonObject.getString("Msg");
			if (result == 1) {
				message = handler.obtainMessage(1, msg); // 收藏成功
			} else {
				// 收藏失败
				message = handler.obtainMessage(-100, msg);
			}
			message.sendToTarget();
		} catch (JSONException e) {
			handler.obtainMessage(-2).sendToTarget();
			e.printStackTrace();
		}

	}
}
