/*
 * Main settings list inflated from R.xml.pref, where clicks are told apart by each preference's
 * title resource. Check-update starts UpdateService with the manual flag, about opens
 * SettingAboutActivity, and logout asks the main activity to confirm.
 */
package com.dradador.eschool.more;

import android.content.Intent;
import android.os.Bundle;

import com.dradador.android.preference.Preference;
import com.dradador.android.preference.PreferenceFragment;
import com.dradador.android.preference.PreferenceScreen;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.update.UpdateService;

public class SettingFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 从XML Resource中获取
		addPreferencesFromResource(R.xml.pref);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// A preference with no title resource yields 0 and goes straight to the default handling.
		// Because matching is on title ids, changing a title string in pref.xml changes which
		// action runs.
		int res = preference.getTitleRes();
		if (res != 0)
		{
			if (res == R.string.nav_checkupdate)
			{
				Intent intent = new Intent(getActivity(), UpdateService.class);
				intent.putExtra("flag", UpdateService.FLAG_MANUAL);
				getActivity().startService(intent);
				}else if (res == R.string.nav_about) {
					Intent intent = new Intent(getActivity(), SettingAboutActivity.class);
					getActivity().startActivity(intent);
				}else if (res == R.string.nav_logout) {
					App.getMainActivity().confirmLogout();
				}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
