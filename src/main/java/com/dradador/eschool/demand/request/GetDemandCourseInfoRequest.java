/*
 * Loads the details of one on-demand course by id. The result is published in two places:
 * App.currentCourse is set first, and then the DemandInfo is sent to the handler under
 * GETDEMANDCOURSEINFO_SUCCESS. A parse or mapping exception sends GETDEMANDCOURSEINFO_FAILED
 * instead.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点播课程信息
 *
 */
public class GetDemandCourseInfoRequest extends AbsRequest {

	public static final int GETDEMANDCOURSEINFO_SUCCESS = 451;
	public static final int GETDEMANDCOURSEINFO_FAILED = 452;
	
	private String courseID;

	public GetDemandCourseInfoRequest(String courseID, Handler handler) {
		super(URLUtil.URL_GETDEMANDCOURSEINFO, handler);
		this.courseID = courseID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			// The course id is sent under the key "id".
			requestJson.put("id", courseID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			
			JSONObject obj = new JSONObject(responseData);
			JSONObject data = obj.getJSONObject("Data");
			// If JsonUtils returns null here, that null is stored and sent as a success.
			DemandInfo demandinfo = JsonUtils.fromJson(data.toString(), DemandInfo.class);
			// This is set before the message goes out, so the handler can already read the new
			// course from App.currentCourse.
			App.currentCourse = demandinfo;
			msg.what = GETDEMANDCOURSEINFO_SUCCESS;
			msg.obj = demandinfo;
			
			handler.sendMessage(msg);
			
			
		} catch (Exception e) {
			// On failure App.currentCourse keeps its earlier value.
			handler.sendEmptyMessage(GETDEMANDCOURSEINFO_FAILED);
			e.printStackTrace();
		}
		
	}

}
