/*
 * Third-party login that may return several accounts for one authorization. It targets the given
 * url with Mutil appended and sends the same context and authorization params. It posts the parsed
 * list to the handler with what 10, or -10 with the server message.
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
import com.dradador.module.platform.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ThirdPlatMutilLoginRequest extends AbsYxtRequest {
	private String authorizeInfo;
    private String orgID;

	public ThirdPlatMutilLoginRequest(Handler handler, String url,
			String authorizeInfo, String orgID) {
		// For example, a url of "X" gives the request name "XMutil".
		super(url + "Mutil", handler);
		this.authorizeInfo = authorizeInfo;
        this.orgID = orgID;
	}

	@Override
	public void buildRequest() throws CommonException {
		String ticket = Yxt.getTicket();
		// Context
		HashMap<String, String> context = new HashMap<String, String>();
        context.put("ClientKey", ticket);
        context.put("OrgID", StringUtils.isEmpty(orgID) ? App.getGuideModule().getOrgID() : orgID);
        context.put("LoginType", "mobile");
        context.put("OpAppScope", 4 + "");

		params.put("context", JsonUtils.toJson(context));
		params.put("authorizeInfo", authorizeInfo);
		params.put("extInfo", "");
	}

	@SuppressWarnings("unchecked")
    @Override
    public void handleResponse(String res) {
        YxtListResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtListResponse<Account>>() { });
        List<Account> result = response.Data;
        if(null == result || result.isEmpty()) {
            // An empty result whose message is exactly this server text is also posted as success,
            // with an empty list.
            if (StringUtils.equals("用户不存在", response.Msg)) {
                result = new ArrayList<Account>();
                handler.obtainMessage(10, result).sendToTarget();
            }
            handler.obtainMessage(-10, response.Msg).sendToTarget();
        } else if (result.size() == 1) {
            result.get(0).ID = result.get(0).UserName;
            handler.obtainMessage(10, result).sendToTarget();
        } else {
            handler.obtainMessage(10, result).sendToTarget();
        }
    }

}
