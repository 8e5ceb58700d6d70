/*
 * Sends a password change and reports the outcome to a Handler. BuildRequestData puts the account
 * context and the old and new passwords into a JSON body. onReceiveData reads the JSON reply into
 * a Message whose what is 0 when Result is "1" and -1 otherwise, and which carries the server's
 * Msg text under the bundle key "msgs".
 */
package com.dradador.eschool.more.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.module.App;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends JSONRequestAbstract{

	
	private String oldPwd;
	private String newPwd;
	
	public ChangePasswordRequest(String url, Handler handler, String oldPwd, String newPwd) {
		super(url, handler);
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("oldPwd", oldPwd);
			jsonObject.put("newPwd", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		try {
			JSONObject o = new JSONObject(responseData);
			System.out.println("ChangePasswordRequest o:=" + o);
			String result = o.getString("Result");
			String msgs = o.getString("Msg");
			// The value is unused, but getString throws when TotalCount is absent, so such a reply
			// sends no message.
			o.getString("TotalCount");
			Message msg = handler.obtainMessage();
    		
    		Bundle bundle = new Bundle();
    		bundle.putString("msgs", msgs);
    		msg.setData(bundle);
    		
			if (result != null && result.equals("1")) {
				msg.what = 0;
			} else {
				msg.what = -1;
			}
    		
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
	}
	
	

}
