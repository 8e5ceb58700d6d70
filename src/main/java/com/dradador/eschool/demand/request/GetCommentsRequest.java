/*
 * Fetches the comments that match a search condition built by the caller and hands them to the
 * handler. The reply's Data array is mapped to Comment objects through JsonUtils. On success the
 * handler gets what 10, the list in obj and TotalCount in arg1. Any parse failure sends what -10
 * with no list.
 */
package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.eschool.demand.model.Comment;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsRequest extends AbsRequest {

	private String searchCondition;
	public GetCommentsRequest(Handler handler,String searchCondition) {
		super(URLUtil.URL_GETCOMMENTS, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			// The condition goes in as a string value, not as a nested object.
			requestJson.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onReceiveData(String responseData) {

		// The message is obtained before the try so that the catch block can send the same message
		// with the failure code.
		Message msg = handler.obtainMessage();
		try {
			JSONObject obj = new JSONObject(responseData);
			int totalCount = obj.getInt("TotalCount");
			JSONArray array = obj.getJSONArray("Data");
			List<Comment> result = JsonUtils.fromJson(array.toString(), new TypeReference<List<Comment>>() {});
			// A null mapping becomes an empty list, so a receiver of what 10 always gets a list.
			if(result == null) 
				result = new ArrayList<Comment>();
			msg.what = 10;
			msg.obj = result;
			msg.arg1 = totalCount;
			
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -10;
			handler.sendMessage(msg);
		}
	}

}
