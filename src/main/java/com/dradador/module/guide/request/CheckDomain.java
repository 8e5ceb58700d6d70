/*
 * Request named "CheckDomain" that sends the given domain along with a fixed key and extInfo. It
 * parses the JSON reply as YxtResponse<Guide> and reports back through the handler: message 11
 * carries the Guide, and message -11 signals that no data came back.
 */
package com.dradador.module.guide.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.guide.domain.Guide;
import com.dradador.module.platform.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

public class CheckDomain extends AbsYxtRequest {

	private String domain;

	public CheckDomain(Handler handler, String domain) {
		super("CheckDomain", handler);
		this.domain = domain;
	}

	@Override
	public void buildRequest() throws CommonException {
		params.put("key", "API_KEY_PLACEHOLDER");
		params.put("domaiNname", domain);
		params.put("extInfo", "Eschool");
	}

	@Override
	public void handleResponse(String res) {
		YxtResponse<Guide> result = JsonUtils.fromJson(res,
				new TypeReference<YxtResponse<Guide>>() {
				});

		// Both a failed parse (null result) and a reply without Data end in -11.
		if (result != null && result.Data != null) {
			handler.obtainMessage(11, result.Data)
					.sendToTarget();
		} else {
			handler.obtainMessage(-11).sendToTarget();
		}
	}

}
