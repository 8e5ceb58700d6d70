/*
 * Fetches the user's favorite list for a search condition and reports it through an Android
 * Handler. BuildRequestData sends the account context and the condition string as JSON.
 * onReceiveData maps the reply with Jackson into a YxtListResponse of Favorite and posts it, or
 * its Msg, to the handler.
 */
package com.dradador.eschool.favarite.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.favarite.domain.Favorite;
import com.dradador.module.App;
import com.dradador.module.platform.YxtListResponse;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏列表
 *
 */
public class GetMyFavoritesRequest extends JSONRequestAbstract {

	private final static String TAG = GetMyFavoritesRequest.class.getSimpleName();

	/**
	 * The condition is already serialised as JSON text by the caller.
	 */
	private String searchCondition;

	public GetMyFavoritesRequest(String searchCondition, Handler handler) {
		super(URLUtil.URL_GETMYFAVORITES, handler);

		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			// Putting a String here makes the condition an escaped string value in the body, not a
			// nested JSON object.
			requestJson.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return requestJson.toString();
	}

	@Override
	protected void onReceiveData(String data) {

		try {
			// The anonymous TypeReference keeps the Favorite element type so that Jackson can
			// build typed list items despite generic erasure.
			YxtListResponse<Favorite> response = JsonUtils.fromJson(data,
					new TypeReference<YxtListResponse<Favorite>>() {
					});

			Message message;
			// A Result of 1 sends what 0 carrying the whole response. Other Results send what -100
			// with Msg. Any exception, including a null response, sends what -2 with no object.
			if (response.Result == 1) {
				message = handler.obtainMessage(0, response);
			} else {
				message = handler.obtainMessage(-100, response.Msg);
			}
			message.sendToTarget();
		} catch (Exception e) {
			Message message = handler.obtainMessage(-2, null);
			message.sendToTarget();
			e.printStackTrace();
		}

	}

}
