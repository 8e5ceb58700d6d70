/*
 * Server request for Android version info: buildRequest sends the organisation id with an empty
 * current version, and handleResponse parses the JSON reply and reports the result to the handler.
 */
package com.dradador.module.update.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.platform.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.dradador.module.update.domain.VersionInfo;

/**
 * 获取Android版本更新
 */
public class GetAndroidUpdateInfo extends AbsYxtRequest {

	/**
	 * Handed back to the handler unchanged as the message's arg1.
	 */
	private int flag;

	public GetAndroidUpdateInfo(Handler handler, int flag) {
		super("GetAndroidVersionInfo", handler);
		this.flag = flag;
	}

	@Override
	public void buildRequest() throws CommonException {
		params.put("orgID", App.getGuideModule().getOrgID());
		params.put("currentVer", "");
	}

	@Override
	public void handleResponse(String res) {

		YxtResponse<VersionInfo> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<VersionInfo>>() {
		});

		VersionInfo result = response.Data;

		if (result != null) {
			// Message 11 carries the VersionInfo as obj; -11 reports a reply with no Data.
			handler.obtainMessage(11, flag, 0, result).sendToTarget();
		} else {
			handler.obtainMessage(-11, flag, 0).sendToTarget();
		}
	}

}
