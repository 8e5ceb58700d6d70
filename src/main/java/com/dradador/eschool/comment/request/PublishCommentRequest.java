/*
 * Sends a new comment to the add-comment URL and reports the result back to the handler it was
 * given.
 */
package com.dradador.eschool.comment.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.eschool.base.AbsRequest;
import com.dradador.module.App;
import com.dradador.util.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentRequest extends AbsRequest
{
	private String comment;
	
	public PublishCommentRequest(Handler handler, String comment)
	{
		super(URLUtil.URL_ADDCOMMENT, handler);
		this.comment = comment;
	}

	@Override
	protected String BuildRequestData() throws CommonException
	{
		JSONObject requestJson = new JSONObject();
		try
		{
			requestJson.put("context", App.getAccountModule().getContext());
			// comment is already a JSON string, so it is nested as a string value beside the
			// account context, not as an object.
			requestJson.put("comment", comment);
		}
		catch (JSONException e)
		{
			
			e.printStackTrace();
		}
		return requestJson.toString();
	}

	@Override
	protected void onReceiveData(String responseData)
	{
		Message msg = new Message();
		try
		{
			JSONObject obj = new JSONObject(responseData);
			int result = obj.getInt("Result");
			String message = obj.getString("Msg");
			
			msg.obj = message;
			// Result 1 becomes what 10 and anything else -10; a parse failure also sends -10, with
			// obj null if it fails before Msg is read.
			if (result == 1)
			{
				msg.what = 10;
				handler.sendMessage(msg);
			}
			else
			{
				msg.what = -10;
				handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
