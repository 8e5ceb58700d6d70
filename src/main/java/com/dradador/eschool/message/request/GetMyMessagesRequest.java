/*
 * Fetches the account's message list for a search condition. The body carries the account context
 * and the condition, and the reply is parsed into a YxtListResponse of domain Message items, which
 * goes whole to the handler as what 0 when Result is 1.
 */
package com.dradador.eschool.message.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.platform.YxtListResponse;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyMessagesRequest extends JSONRequestAbstract {

	private static final String TAG = GetMyMessagesRequest.class.getSimpleName();
	private String searchCondition;

	public GetMyMessagesRequest(String searchCondition, Handler handler) {
		super(URLUtil.URL_GETMYMESSAGES, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			// Unlike the other message requests, a build failure here also posts -100, with no
			// text, and the body is still returned.
			Message message = handler.obtainMessage(-100);
			message.sendToTarget();
			Log.e(TAG, e.toString());
		}
		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		try {
			// Fully qualified because android.os.Message is imported for the handler messages.
			YxtListResponse<com.dradador.eschool.message.domain.Message> response = JsonUtils.fromJson(data,
					new TypeReference<YxtListResponse<com.dradador.eschool.message.domain.Message>>() {
					});
			Message message;
			if (response.Result == 1) {
				message = handler.obtainMessage(0, response);
			} else {
				message = handler.obtainMessage(-100, response.Msg);
			}
			message.sendToTarget();

		} catch (Exception e) {
			// Any failure above, parsing included, is reported as -2.
			Message message = handler.obtainMessage(-2);
			message.sendToTarget();
			e.printStackTrace();
		}
	}

}
