/*
 * Removes one favorite by its favorite id and reports the outcome through an Android Handler.
 * BuildRequestData sends the account context and favoriteID as JSON. onReceiveData maps the Result
 * of the reply to a handler message.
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
 * 删除收藏项
 *
 */
public class DeleteMyFavoriteRequest extends JSONRequestAbstract {

	private final static String TAG = DeleteMyFavoriteRequest.class.getSimpleName();

	private String favoriteID; // 收藏id
	
	public DeleteMyFavoriteRequest(Handler handler, String favoriteID) {
		super(URLUtil.URL_DELMYFAVORITES, handler);
		this.favoriteID = favoriteID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		// A JSONException here is only logged, and the body is still returned without the missing
		// fields.
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("favoriteID", favoriteID);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			int result = jsonObject.getInt("Result");
			// Msg is read before the branch, so a reply without Msg goes to the catch even when
			// Result is 1.
			String msg = jsonObject.getString("Msg");
			Message message;
			if (result == 1) {
				// A Result of 1 sends what 2 carrying Msg. Any other Result sends what -10 with a
				// fixed text instead of the server's.
				message = handler.obtainMessage(2, msg); 
			} else {
				message = handler.obtainMessage(-10, "删除收藏失败，服务不可用");
			}
			message.sendToTarget();
		} catch (JSONException e) {
			// A parse failure sends what -18 with no object. The other requests shown use -2 for
			// this case, so handlers that check for -2 do not see this one.
			Message message = handler.obtainMessage(-18);
			message.sendToTarget();
			e.printStackTrace();
		}

	}

}
