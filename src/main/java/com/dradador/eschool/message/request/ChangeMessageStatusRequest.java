/*
 * Sends a message ID and a new status, with the account context, to the status-change URL and
 * reports the reply to the handler: what 3 with the server's Msg on Result 1, -100 with a fixed
 * text otherwise, and -2 when the reply can't be read.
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

public class ChangeMessageStatusRequest extends JSONRequestAbstract {
	private static final String TAG = ChangeMessageStatusRequest.class.getSimpleName();
	private String msgID;
	private String status;

	public ChangeMessageStatusRequest(Handler handler, String msgID, String status) {
		super(URLUtil.URL_CHANGEMESSAGESTATUS, handler);
		this.msgID = msgID;
		this.status = status;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("msgID", msgID);
			jsonObject.put("status", status);
		} catch (JSONException e) {
			// A put failure is only logged; the body still goes out with the keys added so far.
			Log.e(TAG, e.toString());
		}
		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		try {
			JSONObject resultJson = new JSONObject(data);
			// A missing Result or Msg key throws here and lands in the catch, so it is reported as
			// -2.
			int result = resultJson.getInt("Result");
			String msg = resultJson.getString("Msg");
			Message message;
			if (result == 1) {
				message = handler.obtainMessage(3, msg);
			} else {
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
