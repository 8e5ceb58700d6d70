package com.dradador.eschool.demand.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.eschool.base.AbsSimpleRequest;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改课程学习时间
 *
 */
public class ChangeLessonStudyedRequest extends AbsSimpleRequest {
	
	/**
	 * Sent only when a progress report that is not a completion fails or gets an unreadable reply.
	 * obj then holds the submitted seconds so the caller can resend them.
	 */
	public static final int SUBMIT_ERROR = 0xFE;
	
	private String id;
	private long stayAllSeconds;
	private boolean isCompleted;
	private long submitSeconds;
	public ChangeLessonStudyedRequest(Handler handler, String id, boolean isCompleted, long stayAllSeconds, long submitseconds) {
		super(URLUtil.URL_CHANGELESSONSTUDYED, handler);
		this.id = id;
		this.isCompleted = isCompleted;
		this.submitSeconds = submitseconds;
		this.stayAllSeconds = stayAllSeconds;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jso = new JSONObject();
		try {
			jso.put("context", App.getAccountModule().getContext());
			jso.put("id", id);
			jso.put("isCompleted", isCompleted);
			jso.put("stayAllSeconds", stayAllSeconds);
			// submitSeconds goes out as studySeconds, apart from the total stayAllSeconds.
			jso.put("studySeconds", submitSeconds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso.toString();
	}

	@Override
	protected void onReceiveData(String responseData) {

		try {
			JSONObject jso = new JSONObject(responseData);
			Message msg = new Message();
			int result = jso.getInt("Result");//0;是失败;非0是成功
			msg.obj = result;
			// -10 marks failure. On success, what stays 0 and obj holds the Result value.
			if(result == 0)
				msg.what = -10;
			
			
			// Completion reports always notify. Ordinary progress reports notify only on failure.
			if(isCompleted)
				handler.sendMessage(msg);
			else{
				if(result == 0){
					msg.what = SUBMIT_ERROR;
					msg.obj = this.submitSeconds;
					handler.sendMessage(msg);
				}
			}
			
			
			 
		} catch (Exception e) {
			e.printStackTrace();
			// A reply without a readable Result fails a progress report too.
			if(!isCompleted)
				handler.sendMessage(handler.obtainMessage(SUBMIT_ERROR, this.submitSeconds));
		}
		
	}

}
