/*
 * Checks framework core behaviour that the app rests on: a module is registered before its init
 * runs, properties fall back to a default, the paging search condition works, the account password
 * is kept encoded in shared preferences, paged lists get a footer, free space is checked, and an
 * HTTP post reports an error when the server cannot be reached.
 */
package com.dradador.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.dradador.common.CommonException;
import com.dradador.common.PrefModule;
import com.dradador.common.request.DefaultSearchCondition;
import com.dradador.common.ui.FooterListView;
import com.dradador.common.ui.PagesListView;
import com.dradador.common.util.HttpUtils;
import com.dradador.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;

/** The framework core as App joins it: module registry, paging condition, stored account, HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * Looks itself up during init, so the test can see whether loadModule registered the instance
	 * before calling init.
	 */
	public static class SelfLookup implements Module {
		Module seenInInit;

		@Override
		public void init() {
			seenInInit = Framework.getModule(SelfLookup.class);
		}

		@Override
		public void destroy() {
		}
	}

	@Test
	public void moduleIsRegisteredBeforeItsInitRuns() {
		// Loading by class name returns the instance; seenInInit must be that same object, and
		// lookup by name must find it too.
		SelfLookup module = (SelfLookup) Framework.loadModule(SelfLookup.class.getName());
		assertSame(module, module.seenInInit);
		assertSame(module, Framework.getModule(SelfLookup.class.getName()));
		// An absent key yields the given default.
		assertEquals("fallback", Global.getProperty("NO_SUCH_KEY", "fallback"));
		assertEquals("http://service1.learning.example/ESMOBILESERVICE.svc/", Global.getProperty("YXT_SERVICE"));
	}

	@Test
	public void searchConditionPagesByTenAndClears() throws Exception {
		// The start index steps by 10 on each nextPage: 0, then 10, then 20. The third argument
		// comes back as Status.
		DefaultSearchCondition condition = new DefaultSearchCondition(2, 0, 3);
		condition.nextPage();
		condition.nextPage();
		JSONObject json = new JSONObject(condition.toJson());
		assertEquals(20, json.getInt("StartIndex"));
		assertEquals(10, json.getInt("SearchCount"));
		assertEquals(3, json.getInt("Status"));
		condition.clear();
		assertEquals(0, new JSONObject(condition.toJson()).getInt("StartIndex"));
	}

	@Test
	public void accountIsStoredEncryptedAndReadBack() {
		PrefModule prefs = App.getPrefModule();
		prefs.setAccountPreferences("student", "123456", "u1");
		// Reads the raw stored value, bypassing PrefModule, to show that the password is not kept
		// as plain text.
		String stored = ContextModule.getContext().getSharedPreferences("account_shared", Context.MODE_PRIVATE)
				.getString("accountPassword", "");
		assertFalse(stored.contains("123456"));
		assertEquals("123456", prefs.getAccountPassword());
		assertEquals("student", prefs.getAccountUsername());
	}

	@Test
	public void pagedListsBuildTheirFooterFromEveryLayoutConstructor() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each constructor must add exactly one footer view.
		assertEquals(1, new FooterListView(activity, (AttributeSet) null).getFooterViewsCount());
		assertEquals(1, new FooterListView(activity, null, 0).getFooterViewsCount());
		assertEquals(1, new PagesListView(activity, null, 0).getFooterViewsCount());
	}

	@Test
	public void freeSpaceOverTwoGigabytesIsEnough() {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		ShadowStatFs.registerStats(dir, 2000000, 1048576, 1048576); // 4 GB free in 4096-byte blocks
		assertTrue(CommonUtil.isSpaceEnough(dir, 1024));
	}

	@Test
	public void unreachableServerIsANetworkError() {
		try {
			// Nothing listens on port 1 of the loopback address, so the post cannot connect; the
			// exception must carry code -18 and a message.
			HttpUtils.postHttpRequestJson("http://127.0.0.1:1/none", new HashMap<String, String>());
			fail();
		} catch (CommonException e) {
			assertEquals(-18, e.getErrorCode());
			assertTrue(e.getMessage() != null);
		}
	}
}
