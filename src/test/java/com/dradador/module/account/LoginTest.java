/*
 * Covers sign-in through the real screens: password login, refusal of empty fields and of a wrong
 * password, automatic login at the next start, choosing among several organisations, third-party
 * login through an organisation domain, and sign-out when the same user signs in on another
 * device. TestSupport starts the screens, fills in the login form and follows the activities that
 * get started. The account module's context string shows who is signed in, and it is empty when no
 * one is. Server replies are awaited by polling for the toast they raise.
 */
package com.dradador.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.common.util.HttpUtils;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.LoginDetectionService;
import com.dradador.module.MainActivity;
import com.dradador.module.platform.Yxt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void passwordLoginOpensTheMainScreen() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		// The account context must name the signed-in user, and the username must be stored.
		assertTrue(App.getAccountModule().getContext().contains("u-teacher"));
		assertEquals("teacher", App.getPrefModule().getAccountUsername());
		// The screen's texts serve as the failure message.
		assertTrue(TestSupport.texts(main.getWindow().getDecorView()), main != null);
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
		Activity login = TestSupport.startToLogin();
		// A single space counts as an empty username.
		TestSupport.typeLogin(login, " ", "654321");
		assertEquals("请输入用户名", TestSupport.lastToast());
		TestSupport.typeLogin(login, "teacher", "");
		assertEquals("请输入密码", TestSupport.lastToast());
		assertNull(ShadowDialog.getLatestDialog()); // no request: the progress dialog never showed

		TestSupport.typeLogin(login, "teacher", "000000");
		// A request is sent, so the progress dialog shows until the server's answer arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(TestSupport.lastToast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The failed login leaves no account context.
		assertEquals("", App.getAccountModule().getContext());
	}

	@Test
	public void autoLoginSignsInAgainAtTheNextStart() {
		Activity login = TestSupport.startToLogin();
		((CheckBox) login.findViewById(R.id.check_login_auto)).setChecked(true);
		TestSupport.typeLogin(login, "teacher", "654321");
		TestSupport.next(login);
		assertTrue(App.getPrefModule().isLoginAuto());

		Framework.loadModule(AccountModule.class.getName()); // the next start: no account in memory
		assertEquals("", App.getAccountModule().getContext());
		// With auto login saved, the welcome screen goes straight to the main screen without the
		// form.
		Activity next = TestSupport.next(TestSupport.launch(WelcomeActivity.class, null));
		assertTrue(next instanceof MainActivity);
		assertTrue(App.getAccountModule().getContext().contains("u-teacher"));
	}

	@Test
	public void aUserOfSeveralOrganisationsChoosesOne() {
		Activity login = TestSupport.startToLogin();
		TestSupport.typeLogin(login, "student", "123456");
		Activity select = TestSupport.next(login);
		ListView list = (ListView) select.findViewById(R.id.listview);
		// The student belongs to two organisations; item 1 is the branch chosen below.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("示例学院分院", list.getAdapter().getItem(1).toString());

		list.performItemClick(null, 1, 1);
		// The chosen organisation is confirmed in a dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.next(select) instanceof MainActivity);
		// The branch becomes the context's organisation and the guide module's org id, and the
		// password is stored.
		assertTrue(App.getAccountModule().getContext().contains("org-branch"));
		assertEquals("org-branch", App.getGuideModule().getOrgID());
		assertEquals("123456", App.getPrefModule().getAccountPassword());
	}

	@Test
	public void thirdPartyLoginToAnOrganisationDomain() {
		Activity login = TestSupport.startToLogin();
		login.findViewById(R.id.text_login_help).performClick();
		assertTrue(TestSupport.next(login) instanceof LoginHelpActivity);

		login.findViewById(R.id.btn_login_qq).performClick();
		Activity guide = TestSupport.next(login);
		assertTrue(TestSupport.texts(guide.getWindow().getDecorView()).contains("第三方登录到"));
		// An unknown domain must raise the failure toast.
		typeDomain(guide, "nowhere.learning.example");
		TestSupport.waitFor(toast("域名认证失败"));

		// A known domain signs the third-party identity in to that organisation.
		typeDomain(guide, "demo.learning.example");
		assertTrue(TestSupport.next(guide) instanceof MainActivity);
		assertTrue(App.getAccountModule().getContext().contains("u-teacher"));
		assertTrue(App.getAccountModule().getContext().contains("org-demo"));
	}

	@Test
	public void anIdentityTheOrganisationDoesNotKnowShowsTheServersMessage() {
		Activity login = TestSupport.startToLogin();
		login.findViewById(R.id.btn_login_sina).performClick(); // the QQ test identity's openid, on Sina
		Activity guide = TestSupport.next(login);
		typeDomain(guide, "demo.learning.example");
		TestSupport.waitFor(toast("用户不存在"));
		assertEquals("", App.getAccountModule().getContext());
	}

	/**
	 * Types a domain into the guide screen and presses next.
	 */
	private static void typeDomain(Activity guide, String domain) {
		((EditText) guide.findViewById(R.id.edit_guide_domain)).setText(domain);
		guide.findViewById(R.id.btn_guide_next).performClick();
	}

	/**
	 * Builds a poll condition that is true once the latest toast equals text.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(TestSupport.lastToast());
			}
		};
	}

	@Test
	public void aLoginOnAnotherDeviceSignsThisOneOutAtTheNextCheck() throws Exception {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		Intent start = null;
		// Drains every started service and keeps the last LoginDetectionService intent, which the
		// service is then built from.
		for (Intent i; (i = shadowOf(main).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(LoginDetectionService.class.getName())) {
				start = i;
			}
		}
		Robolectric.buildService(LoginDetectionService.class, start).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// Checks are scheduled to repeat every 60000 ms.
		assertEquals(60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());

		alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // this device is the bound one: nothing happens
		// Polls until the service logs under the tag Tag, which shows the check ran.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowLog.getLogsForTag("Tag").isEmpty();
			}
		});
		assertTrue(App.getAccountModule().getContext().contains("u-teacher"));

		HashMap<String, String> params = new HashMap<String, String>(); // the same user signs in elsewhere
		params.put("userName", "teacher");
		params.put("password", "654321");
		params.put("extInfo", "{\"DeviceID\":\"another-device\"}");
		params.put("context", "{\"ClientKey\":\"" + Yxt.getTicket() + "\",\"OrgID\":\"org-demo\",\"LoginType\":\"mobile\"}");
		// This direct login sends a different DeviceID, so this device is no longer the bound one.
		HttpUtils.postHttpRequestJson(Yxt.getYxtURL("Login"), params);

		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] opened = new Intent[1];
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Drains the activities started on the application and keeps the last one flagged
				// with the service's Tag extra.
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
					opened[0] = i.hasExtra(LoginDetectionService.Tag) ? i : opened[0];
				}
				return opened[0] != null;
			}
		});
		// Sign-out clears the context and turns auto login off.
		assertEquals("", App.getAccountModule().getContext());
		assertFalse(App.getPrefModule().isLoginAuto());
		// The login screen opened with that intent shows the other-device tip.
		TextView tip = (TextView) TestSupport.launch(LoginActivity.class, opened[0]).findViewById(R.id.text_login_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(app.getString(R.string.login_other_device), tip.getText().toString());
	}
}
