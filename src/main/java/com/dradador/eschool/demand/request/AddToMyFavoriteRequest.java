/*
 * Asks the server to add an item, named by masterID and masterType, to the user's favorites, and
 * sends the account context with it. The reply's Msg is passed to the handler under ADDSUCCESS. A
 * reply that can't be parsed, or whose Msg is not a string, is only logged, so the handler gets no
 * message.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到收藏夹
 *
 */
public class AddToMyFavoriteRequest extends AbsRequest {
	public static final int ADDSUCCESS = 11111;
	
	private String masterID;
	private String masterType;
	public AddToMyFavoriteRequest(Handler handler,String masterID,String masterType) {
		super(URLUtil.URL_ADDTOMYFAVORITE, handler);
		this.masterID = masterID;
		this.masterType = masterType;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jso = new JSONObject();
		try {
			
			jso.put("context", App.getAccountModule().getContext());
			jso.put("masterID", masterID);
			jso.put("masterType", masterType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		try {
			
			JSONObject jso = new JSONObject(responseData);
			// The cast throws if Msg is a number or object, and the catch below swallows that.
			String addsuccess = (String)jso.get("Msg");
			Message msg = new Message();
			msg.what = ADDSUCCESS;
			msg.obj = addsuccess;
			// With no handler, the reply is parsed but dropped.
			if(handler != null)
				handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
