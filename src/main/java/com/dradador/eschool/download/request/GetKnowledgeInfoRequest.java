/*
 * Asks the server for one knowledge point by its id and reports the answer through an Android
 * Handler. BuildRequestData puts the account context and the id into a JSON body. onReceiveData
 * parses the reply into a Knowledge and posts it to the handler given to the constructor.
 */
package com.dradador.eschool.download.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JSONRequestAbstract;
import com.dradador.eschool.download.domain.Knowledge;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONObject;

/**
 * 获得知识点内容
 *
 */
public class GetKnowledgeInfoRequest extends JSONRequestAbstract {

	private String id;
	
	public GetKnowledgeInfoRequest(String id, Handler handler) {
		super(URLUtil.URL_GETKNOWLEDGEINFO, handler);

		this.id = id;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject request = new JSONObject();
		// A failing put is only printed, so the body is still returned, possibly without the
		// context or the id.
		try {
			request.put("context", App.getAccountModule().getContext());
			request.put("knowledgeID", id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request.toString();
	}

	@Override
	protected void onReceiveData(String data) {
		Message message = handler.obtainMessage();
		try {
			JSONObject jsonResponse = new JSONObject(data);
			// A Result of 1 sends what 0 carrying a Knowledge built from the Data object. A
			// missing Data, ID, KnowledgeFileUrl or HttpServerFilePath throws into the catch,
			// which sends what -2 with no object.
			if (jsonResponse.getInt("Result") == 1) {
		
				JSONObject jsonData = jsonResponse.getJSONObject("Data");
				Knowledge knowledge = new Knowledge();
				knowledge.setId(jsonData.getString("ID"));
				knowledge.setKnowledgeFileUrl(jsonData.getString("KnowledgeFileUrl"));
				knowledge.setHttpServerFilePath(jsonData.getString("HttpServerFilePath"));
				
				message = handler.obtainMessage(0, knowledge);
			} else {
				message = handler.obtainMessage(-100, message);
			}
			message.sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(-2).sendToTarget();
			e.printStackTrace();
		}
	}

}
