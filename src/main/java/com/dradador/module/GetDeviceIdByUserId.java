/*
 * Request that asks the server which device is recorded for the logged-in account and reports to a
 * Handler by what-code: 10 carries the DeviceID, -10 means the record has an empty device id, and
 * -18 means the response could not be parsed.
 */
package com.dradador.module;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.platform.request.AbsYxtRequest;

import org.json.JSONObject;

public class GetDeviceIdByUserId extends AbsYxtRequest  {
	
	
	public GetDeviceIdByUserId(Handler handler) {
		// The remote method name and the result handler are handed to AbsYxtRequest, which keeps
		// the handler for handleResponse.
		super("GetDeviceIdCheckInfoByUserId", handler);
	}
	
	@Override
	public void buildRequest() throws CommonException {
		// The account module's context value identifies the user; extInfo is always sent empty.
		params.put("context", App.getAccountModule().getContext());
		params.put("extInfo", "");
	}
	
	@Override
	public void handleResponse(String res) {
		Log.e("GetDeviceIdByUserId", "res="+res);
		try {
			JSONObject response = new JSONObject(res);
			int result = response.getInt("Result");
			// A Result other than 1 sends no message at all, so the caller hears nothing for that
			// reply.
			if (result == 1){
				DeviceID deviceID = JsonUtils.<DeviceID> fromJson(response.getString("Data"),
						new TypeReference<DeviceID>() {
						});
				if (TextUtils.isEmpty(deviceID.deviceid)){
					handler.obtainMessage(-10).sendToTarget();
				}else {
					handler.obtainMessage(10, deviceID).sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(-18).sendToTarget();
		}
	}
}
