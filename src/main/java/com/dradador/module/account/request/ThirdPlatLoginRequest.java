/*
 * Logs in through a third-party authorization string. buildRequest sends the authorization plus a
 * context JSON. handleResponse turns the single returned account into a one-element list, so the
 * handler gets the same List<Account> shape as the list-based logins.
 */
package com.dradador.module.account.request;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.account.domain.Account;
import com.dradador.module.platform.Yxt;
import com.dradador.module.platform.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ThirdPlatLoginRequest extends AbsYxtRequest {
    private String authorizeInfo;
    private String orgID;

	public ThirdPlatLoginRequest(Handler handler, String url,
			String authorizeInfo, String orgID) {
		super(url, handler);
		this.authorizeInfo = authorizeInfo;
        this.orgID = orgID;
	}

	@Override
	public void buildRequest() throws CommonException {
		String ticket = Yxt.getTicket();
		// context
		HashMap<String, String> context = new HashMap<String, String>();
		context.put("ClientKey", ticket);
        // An empty or null orgID falls back to the org held by the guide module.
        context.put("OrgID", StringUtils.isEmpty(orgID) ? App.getGuideModule().getOrgID() : orgID);
		context.put("LoginType", "mobile");
		context.put("OpAppScope", 4 + "");

		params.put("context", JsonUtils.toJson(context));
		params.put("authorizeInfo", authorizeInfo);
		// extInfo is sent as an empty string here rather than as a device-ID JSON.
		params.put("extInfo", "");
	}

	@SuppressWarnings("unchecked")
    @Override
    public void handleResponse(String res) {
        YxtResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<Account>>() { });
        Account result = response.Data;
        // A missing account, or one for which Account.isEmpty is true, posts -10 with no message
        // object.
        if(null == result || result.isEmpty()) {
            handler.obtainMessage(-10).sendToTarget();
        } else {
            // ID takes the returned UserName rather than any value from the caller.
            result.ID = result.UserName;
            List<Account> list = new ArrayList<Account>();
            list.add(result);
            handler.obtainMessage(10, list).sendToTarget();
        }
    }
}
