/*
 * Loads the full lesson list of an enrolled course and gives it to both the handler and
 * PlayManager. The request pairs the course id with the enrolled-course ID and a fixed search
 * condition that asks for up to 10000 lessons starting at index 0. The mapped list is sorted by
 * LessonIndex, sent with what 10 and TotalCount in arg1, and then stored in PlayManager. Any
 * failure sends -10.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.media.PlayManager;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *查询我的点播课程目录
 */
public class GetMyDemandCourseLessonsRequest extends AbsRequest {

	private String ID;
	private String courseID;
	
	public GetMyDemandCourseLessonsRequest(String ID,String courseID,
			Handler handler) {
		super(URLUtil.URL_GETMYDEMANDCOURSELESSONS, handler);
		this.courseID = courseID;
		this.ID = ID;
	}
	
	/**
	 * Returns the condition as JSON text, which BuildRequestData embeds as a string value rather
	 * than as a nested object.
	 */
	private String getSearchConditon(){
		JSONObject requestJson = new JSONObject();
		
		try {
			requestJson.put("SearchKey", "");
			requestJson.put("SortField", 2);
			requestJson.put("SortOrder", 0);
			requestJson.put("StartIndex", 0);
			requestJson.put("SearchCount", 10000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return requestJson.toString();
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			requestJson.put("searchCondition", getSearchConditon());
			requestJson.put("courseID", courseID);
			// The ID field is sent as studentCourseID, while courseID goes under its own key.
			requestJson.put("studentCourseID", ID);
			requestJson.put("extInfo", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onReceiveData(String responseData) {

		List<Classlesson> list = new ArrayList<Classlesson>();
		
		try {
			JSONObject obj = new JSONObject(responseData);
			int TotalCount = obj.getInt("TotalCount");
			JSONArray array = obj.getJSONArray("Data");
			list = JsonUtils.fromJson(array.toString(), new TypeReference<List<Classlesson>>() {});
			// Sorts in place through Classlesson.compareTo, so indexes 3, 1, 2 become 1, 2, 3. A
			// null list from JsonUtils throws here and ends in -10.
			Collections.sort(list);
			
			Message msg = handler.obtainMessage();
			msg.arg1 = TotalCount;
			msg.obj = list;
			msg.what = 10;
			
			handler.sendMessage(msg);
			
			// Runs after sendMessage. If anything throws earlier, -10 is sent instead and
			// PlayManager keeps its old lesson list.
			PlayManager.getManager().setClassLessons(list);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-10);
		}
	}

}
