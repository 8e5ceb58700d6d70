// Stand-in for the third-party sign-in SDKs (QQ, Sina Weibo, Renren): it shows no authorisation
// page and talks to no platform; it hands back the authorisation string of a test identity, in the
// form the app's server reads as authorizeInfo.
package signin;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn {

	/** The test identity; a run may sign in as another one with -Dsignin.openid=... */
	public static final String TEST_OPENID = "qq-openid-teacher";

	/**
	 * @param platform "QQ", "Sina" or "Renren"
	 * @return {"platform":platform,"openid":...}, or null when no identity could be had
	 */
	public static String authorize(String platform) {
		try {
			return new JSONObject().put("platform", platform)
					.put("openid", System.getProperty("signin.openid", TEST_OPENID)).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
