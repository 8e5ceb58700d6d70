/*
 * Logs in with a user name and password. buildRequest fills the inherited params with the
 * credentials, a device-ID JSON and a context JSON that carries the platform ticket and org.
 * handleResponse parses a list of accounts and posts it to the handler. Message what 10 carries
 * the list on success, and -10 carries the server message on failure.
 */
package com.dradador.module.account.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.UdidUtils;
import com.dradador.module.account.domain.Account;
import com.dradador.module.platform.Yxt;
import com.dradador.module.platform.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

import java.util.HashMap;
import java.util.List;

public class LoginEschool extends AbsYxtRequest {

	private String userName;
    private String password;
    private String orgID;

	public LoginEschool(Handler handler, String userName, String password, String orgID) {
		super("Login", handler);
		this.userName = userName;
        this.password = password;
        this.orgID = orgID;
	}

	@Override
	public void buildRequest() throws CommonException {
		// The ticket is sent as the ClientKey of the context.
		String ticket = Yxt.getTicket();
		HashMap<String, String> context = new HashMap<String, String>();
        context.put("ClientKey", ticket);
        context.put("OrgID", orgID);
        context.put("LoginType", "mobile");

        HashMap<String, String> deviceId = new HashMap<String, String>();
        deviceId.put("DeviceID", UdidUtils.getDeviceUdId());

        params.put("userName", userName);
        params.put("password", password);

        params.put("extInfo", JsonUtils.toJson(deviceId));
        params.put("context", JsonUtils.toJson(context));
	}

    @SuppressWarnings("unchecked")
	@Override
	public void handleResponse(String res) {
        // The reply is read as a list envelope, with the accounts in Data and the server text in
        // Msg.
        YxtListResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtListResponse<Account>>() { });
        List<Account> result = response.Data;
        if (null == result || result.isEmpty()) {
            handler.obtainMessage(-10, response.Msg).sendToTarget();
        } else {
            Account account = result.get(0);
            // Only the first account is stamped with the typed user name as its ID. If the server
            // returned no password, it also gets the typed password. Any other entries are posted
            // unchanged.
            account.ID = userName;
            if (StringUtils.isEmpty(account.Password)) {
                account.Password = password;
            }
            handler.obtainMessage(10, result).sendToTarget();
        }
	}

}
