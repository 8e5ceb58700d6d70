/*
 * Asks the update endpoint for update information and delivers the decoded result to a Handler.
 * The request body is a small JSON object with a fixed extInfo. Only a Result of 1 produces a
 * message, with what 10 and the UpdateInfo as obj. Any decoding failure is printed and dropped, so
 * the Handler receives nothing.
 */
package com.dradador.module.update;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.platform.YxtResponse;
import com.dradador.module.update.domain.UpdateInfo;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest extends JSONRequestAbstract {

	public UpdateRequest(Handler handler) {
		super(URLUtil.URL_UPDATE, handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("extInfo", "Eschool");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}
	
	@Override
	protected void onReceiveData(String responseData) {
			try {
				YxtResponse<UpdateInfo> response = JsonUtils.fromJson(responseData,
						new TypeReference<YxtResponse<UpdateInfo>>() {
						});
				if(response.Result == 1){					
					Message msg = handler.obtainMessage(10,response.Data);
					handler.sendMessage(msg);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

}
