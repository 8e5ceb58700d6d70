package com.dradador.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradador.TestSupport;
import com.dradador.module.App;
import com.dradador.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void passwordLoginOpensTheMainScreen() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		assertTrue(App.getAccountModule().getContext().contains("u-teacher"));
		assertEquals("teacher", App.getPrefModule().getAccountUsername());
		assertTrue(TestSupport.texts(main.getWindow().getDecorView()), main != null);
	}
}
