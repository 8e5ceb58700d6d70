package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.eschool.demand.model.Demand;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点播课程列表
 *
 */
public class GetMyDemandRequest extends AbsRequest {

	private String searchCondition;
	public GetMyDemandRequest(String searchCondition,Handler handler) {
		super(URLUtil.URL_GETMYDEMANDCOURSES, handler);
		this.searchCondition = searchCondition;
	}
	
	
	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			requestJson.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {
		List<Demand> result = new ArrayList<Demand>();
		
		try {
			JSONObject obj = new JSONObject(responseData);
			int totalCount = obj.getInt("TotalCount");
			JSONArray array = obj.getJSONArray("Data");
			// Each item is mapped separately. An item that can't be mapped is logged and added as
			// null.
			for(int i = 0;i < array.length();i++){
				result.add(JsonUtils.fromJson(array.get(i).toString(), Demand.class));
			}
			Message msg = handler.obtainMessage();
			// 10 signals success. arg1 is the server's TotalCount and obj is the mapped list.
			// Failures send -10 with no obj.
			msg.what = 10;
			msg.arg1 = totalCount;
			msg.obj = result;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-10);
		}
	}

}
