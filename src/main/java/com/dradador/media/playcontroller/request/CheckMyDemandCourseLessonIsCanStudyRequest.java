/*
 * Asks the server whether one lesson of a student's course may be studied, and reports the answer
 * to the caller's Handler. BuildRequestData sends the account context with the course and lesson
 * IDs as JSON. onReceiveData reads the reply's "Msg" field and posts REQUESTSUCCESS or
 * REQUESTFAILED.
 */
package com.dradador.media.playcontroller.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradador.common.CommonException;
import com.dradador.eschool.base.AbsSimpleRequest;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMyDemandCourseLessonIsCanStudyRequest extends AbsSimpleRequest {

	public CheckMyDemandCourseLessonIsCanStudyRequest(String CourseID,
			String lessonID, Handler handler) {
		super(URLUtil.URL_CHECKMYDEMANDCOURSELESSONISCANSTUDY, handler);
		this.CourseID = CourseID;
		this.lessonID = lessonID;

	}

	private String CourseID;

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();

		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("studentCourseID", CourseID);
			obj.put("studyCoursewareID", lessonID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message message = handler.obtainMessage();
		try {
			String msg = new JSONObject(responseData).getString("Msg");
			// Success is an empty message or the literal text "null". Any other text is treated as
			// a refusal, and that text travels in message.obj.
			if (TextUtils.isEmpty(msg)||msg.equals("null")) {
				handler.sendEmptyMessage(REQUESTSUCCESS);
			} else {
				message.what = REQUESTFAILED;
				message.obj = msg;
				handler.sendMessage(message);
			}

		} catch (Exception e) {
			// Unparsable JSON or a missing "Msg" lands here, and then no message reaches the
			// handler at all.
			e.printStackTrace();
		}

	}

	public static final int REQUESTFAILED = 355;
	public static final int REQUESTSUCCESS = 354;
	private String lessonID;

}
