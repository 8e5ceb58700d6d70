/*
 * Posts the account context and a search string to the my-offline-courses URL and reports the
 * parsed reply to the Handler. BuildRequestData builds the JSON body. onReceiveData parses the
 * reply as a list response of Offlinecourse and sends one message: what 0 with the whole response
 * when Result is 1, what -100 with its Msg otherwise, and what -2 when parsing or reading the
 * reply throws.
 */
package com.dradador.eschool.offlinecourse.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.offlinecourse.domain.Offlinecourse;
import com.dradador.module.App;
import com.dradador.module.platform.YxtListResponse;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得列表
 */
public class GetMyOfflineCoursesRequest extends JSONRequestAbstract {
	private static final String TAG = GetMyOfflineCoursesRequest.class
			.getSimpleName();
	private String searchCondition;

	public GetMyOfflineCoursesRequest(String searchCondition, Handler handler) {
		super(URLUtil.URL_GETMYOFFLINECOURSES, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("context", App.getAccountModule().getContext());
			jobject.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			// A failed put is only logged, so the body is still sent with whatever keys were added
			// before the failure.
			Log.e(TAG, e.toString());
		}

		return jobject.toString();
	}

	@Override
	protected void onReceiveData(String responseText) {
		YxtListResponse<Offlinecourse> data = null;
		try {
			data = JsonUtils.fromJson(responseText,
					new TypeReference<YxtListResponse<Offlinecourse>>() {
					});

			Message msg;
			if (data.Result == 1) {
				msg = handler.obtainMessage(0, data);
			} else {
				msg = handler.obtainMessage(-100,
						data.Msg);
			}
			msg.sendToTarget();
		} catch (Exception e) {
			// data is still null here if fromJson threw, so this message then carries a null obj.
			Message msg = handler.obtainMessage(-2,
					data);
			msg.sendToTarget();
			e.printStackTrace();
		}
	}
}
