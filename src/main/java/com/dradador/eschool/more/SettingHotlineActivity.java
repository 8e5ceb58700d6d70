package com.dradador.eschool.more;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dradador.eschool.R;

/**
 * Hosts SettingHotlineFragment, which draws its own title bar, in the dradador_container of
 * dradador_mybrowserlayout.
 */
public class SettingHotlineActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dradador_mybrowserlayout);

		// A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.dradador_container, new SettingHotlineFragment())
					.commit();
		}
	}
}
