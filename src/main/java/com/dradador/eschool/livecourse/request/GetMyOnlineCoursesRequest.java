/*
 * Posts the account module's context and a search condition string to the my-online-courses URL
 * and reports the parsed course list to the caller's Handler. BuildRequestData supplies the
 * request body, and onReceiveData turns the reply into one message: what 0 with the whole response
 * when Result is 1, -100 with the server's Msg otherwise, or -2 if parsing fails.
 */
package com.dradador.eschool.livecourse.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.livecourse.domain.Livecourse;
import com.dradador.module.App;
import com.dradador.module.platform.YxtListResponse;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyOnlineCoursesRequest extends JSONRequestAbstract {
	private static final String TAG = GetMyOnlineCoursesRequest.class.getSimpleName();
	/**
	 * Already JSON text; it goes into the body as a string value, not as a nested object.
	 */
	private String searchCondition;
	
	public GetMyOnlineCoursesRequest(String searchCondition, Handler handler) {
		super(URLUtil.URL_GETMYONLINECOURSES, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			requestJson.put("searchCondition", searchCondition);			
		} catch (JSONException e) {
			// On failure the handler is told with what -100, and the body built so far is still
			// returned below.
			Message message = handler.obtainMessage(-100);
			message.sendToTarget();
			
			Log.e(TAG, e.toString());
		}

		return requestJson.toString();
	}
	
	@Override
	protected void onReceiveData(String responseData) {
		try {
			YxtListResponse<Livecourse> response = JsonUtils.fromJson(
					responseData, new TypeReference<YxtListResponse<Livecourse>>() {});

			Message message;
			if (response.Result == 1) {
				message = handler.obtainMessage(0,
						response);
			} else {
				message = handler.obtainMessage(
						-100, response.Msg);
			}
	
			message.sendToTarget();
		} catch (Exception e) {
			Message message = handler
					.obtainMessage(-2);
			message.sendToTarget();
	
			e.printStackTrace();
		}
	}
}
