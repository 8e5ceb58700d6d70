/*
 * Reports a number of study seconds for a course, along with the account context, to a URL that
 * the caller passes in rather than one fixed by the class. The reply's Result is forwarded as a
 * string under CHANGE_MY_COURSE_LEARNING_PR0CESS. A reply that can't be parsed is only logged, and
 * no message is sent.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.module.App;

import org.json.JSONObject;

/**
 * 更新课程学习记录
 */
public class ChangeMyCourseLearningProcessRequest extends JSONRequestAbstract {
	public static final int CHANGE_MY_COURSE_LEARNING_PR0CESS = 1013;//编辑我的课程学习记录

	private String courseID;
	private int seconds;

	public ChangeMyCourseLearningProcessRequest(String url, Handler handler,
			String courseID, int seconds) {
		super(url, handler);
		this.courseID = courseID;
		this.seconds = seconds;
	}

	@Override
	protected String BuildRequestData() throws CommonException {

		JSONObject jso = new JSONObject();
		try {

			jso.put("context", App.getAccountModule().getContext());
			jso.put("courseID", courseID);
			jso.put("seconds", seconds);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jso.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {

		try {
			JSONObject resJson = new JSONObject(responseData);
			Message msg = new Message();
			msg.what = CHANGE_MY_COURSE_LEARNING_PR0CESS;
			// A missing Result throws, which skips sendMessage, so the handler hears nothing.
			msg.obj = resJson.getString("Result");
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
