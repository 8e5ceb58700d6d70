/*
 * Logs users in with a username and password or with a third-party authorization, through request
 * objects that post results to a main-thread Handler. The handler turns the result code and
 * account list into listener callbacks: one account logs in, several are kept in ACCOUNTS for
 * selection, and none means a new user. Static fields carry the entered credentials and
 * third-party data between activities, and the logged-in account supplies the context string sent
 * with requests.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.Module;
import com.dradador.module.account.domain.Account;
import com.dradador.module.account.request.LoginEschool;
import com.dradador.module.account.request.ThirdPlatMutilLoginRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 帐号模块：登录（帐号密码、第三方）、注销，保存当前帐号；监听者的回调都在主线程
 */
public class AccountModule implements Module {

	/** 服务器返回的多个机构帐号，供LoginSelectActivity选择 */
	public static List<Account> ACCOUNTS = new ArrayList<Account>();
	/** 输入的帐号、密码，选择机构后再次登录时使用 */
	public static String ID;
	public static String PASSWORD;
	public static String ORG_ID;
	/** 第三方登录接口名（如QQLogin）与授权信息 */
	public static String THIRD_PLAT_URL;
	public static String THIRD_PLAT_INFO;

	/**
	 * Copy-on-write, so a listener may remove itself during a callback loop without breaking the
	 * iteration.
	 */
	private List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();
	private PrefModule prefModule;
	private Account account;

	@Override
	public void init() {
		prefModule = App.getPrefModule();
	}

	@Override
	public void destroy() {
		listeners.clear();
		account = null;
	}

	public void addListener(AccountListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(AccountListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 自动登录：用保存的帐号、密码登录到当前机构
	 */
	public void login() {
		login(prefModule.getAccountUsername(), prefModule.getAccountPassword(), App.getGuideModule().getOrgID());
	}

	public void login(String id, String password, String orgId) {
		ID = id;
		PASSWORD = password;
		// A password login clears any third-party data left from an earlier attempt.
		THIRD_PLAT_URL = null;
		THIRD_PLAT_INFO = null;
		// A null orgId is sent as an empty string.
		new LoginEschool(handler, id, password, orgId == null ? "" : orgId).start();
	}

	public void loginThirdPlat() {
		new ThirdPlatMutilLoginRequest(handler, THIRD_PLAT_URL, THIRD_PLAT_INFO, ORG_ID).start();
	}

	public void logout() {
		account = null;
		// Auto login is turned off before any listener hears of the logout.
		prefModule.setLoginAuto(false);
		for (AccountListener l : listeners)
			l.onLogout();
	}

	/**
	 * 当前帐号的context（每个请求都要带上）
	 */
	public String getContext() {
		// Returns an empty string, not null, when nobody is logged in.
		return account == null ? "" : account.getContext();
	}

	private void onLoginSuccess(Account result) {
		account = result;
		// The chosen account's credentials replace the saved ones, which the no-argument login()
		// reads back.
		prefModule.setAccountPreferences(result.ID, result.Password, result.UserID);
		prefModule.setAccountNickname(result.CnName);
		prefModule.setAccountPhotoURL(result.PhotoUrl);
		// 记下所登录的机构，自动登录时使用
		if (StringUtils.isNotEmpty(result.OrgID))
			prefModule.setGuide(result.OrgID, result.OrgCode, result.OrgName);
		for (AccountListener l : listeners)
			l.onLogin();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Result codes: 10 carries the account list, -10 a failure message, and 2 is ignored.
			// Any other negative code is reported as an error, and other positive codes are
			// dropped.
			switch (msg.what) {
			case 10:
				List<Account> list = (List<Account>) msg.obj;
				// For example, two accounts means ACCOUNTS holds both and listeners open
				// selection, while one account logs in directly.
				if (list.isEmpty()) {
					for (AccountListener l : listeners)
						l.onLoginNew();
				} else if (list.size() > 1) {
					ACCOUNTS = list;
					for (AccountListener l : listeners)
						l.onLoginSelect();
				} else {
					onLoginSuccess(list.get(0));
				}
				break;
			case -10:
				for (AccountListener l : listeners)
					l.onLogfail((String) msg.obj);
				break;
			case 2: // 使用移动网络的提示
				break;
			default:
				if (msg.what < 0) {
					for (AccountListener l : listeners)
						l.onLogerror();
				}
				break;
			}
		}
	};

	public interface AccountListener {
		void onLogin();

		void onLogout();

		void onLogfail(String msg);

		void onLogerror();

		void onLoginSelect();

		void onLoginNew();
	}

	/**
	 * No-op implementation, so a listener overrides only the callbacks it needs.
	 */
	public static class AccountAdapter implements AccountListener {
		public void onLogin() {
		}

		public void onLogout() {
		}

		public void onLogfail(String msg) {
		}

		public void onLogerror() {
		}

		public void onLoginSelect() {
		}

		public void onLoginNew() {
		}
	}
}
