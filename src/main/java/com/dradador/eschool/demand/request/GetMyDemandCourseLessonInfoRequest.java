/*
 * Fetches the details of one lesson within the user's enrolled course. The enrolled-course id is
 * read from PlayManager when the request data is built, so PlayManager must hold it by then. The
 * lesson id comes from the constructor. The reply's Data object is mapped to a Classlesson and
 * sent as GETLESSONINFO_SUCCESS. A null mapping or any exception sends GETLESSONINFO_FAILED.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.media.PlayManager;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的点播课程目录信息
 */
public class GetMyDemandCourseLessonInfoRequest extends AbsRequest {

	public static final int GETLESSONINFO_FAILED = 0x40;
	public static final int GETLESSONINFO_SUCCESS = 0x41;

	private String lessonID;

	public GetMyDemandCourseLessonInfoRequest(String lessonID, Handler handler) {
		super(URLUtil.URL_GETMYDEMANDCOURSELESSONINFO, handler);
		this.lessonID = lessonID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("studentCourseID", PlayManager.getManager().getMyCourseId());
			obj.put("lessonID", lessonID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		// The message is obtained outside the try so that the catch block can reuse it for the
		// failure code.
		Message msg = handler.obtainMessage();
		try {
			JSONObject obj = new JSONObject(responseData);
			JSONObject Data = obj.getJSONObject("Data");
			Classlesson result = JsonUtils.fromJson(Data.toString(),
					Classlesson.class);
			if (result != null) {
				msg.what = GETLESSONINFO_SUCCESS;
				msg.obj = result;
			} else
				msg.what = GETLESSONINFO_FAILED;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = GETLESSONINFO_FAILED;
			handler.sendMessage(msg);
		}
	}

}
