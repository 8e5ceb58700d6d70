/*
 * Asks the server to delete one message by ID, sent with the account context, and reports the
 * reply to the handler with the same codes as the status change request: 3 on success, -100
 * otherwise, -2 for an unreadable reply.
 */
package com.dradador.eschool.message.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMessageRequest extends JSONRequestAbstract {

	private static final String TAG = DeleteMessageRequest.class.getSimpleName();
	private String msgID;

	public DeleteMessageRequest(Handler handler, String msgID) {
		super(URLUtil.URL_DELETEMESSAGE, handler);
		this.msgID = msgID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("msgID", msgID);
		} catch (JSONException e) {
			// The failure is only logged; the request body is still returned.
			Log.e(TAG, e.toString());
		}
		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		try {
			JSONObject resultJson = new JSONObject(data);
			int result = resultJson.getInt("Result");
			String msg = resultJson.getString("Msg");
			Message message;
			if (result == 1) {
				message = handler.obtainMessage(3, msg);
			} else {
				// The server's Msg is not passed on for a failed Result; the handler gets this
				// fixed text.
				message = handler.obtainMessage(-100, "改变消息状态失败，服务不可用");
			}
			message.sendToTarget();
		} catch (JSONException e) {
			Message message = handler.obtainMessage(-2);
			message.sendToTarget();
			e.printStackTrace();
		}
	}
}
