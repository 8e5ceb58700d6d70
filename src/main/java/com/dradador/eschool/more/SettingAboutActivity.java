/*
 * Shows the about screen by placing a SettingAboutFragment in the setting container of
 * setting_layout, under the title 关于.
 */
package com.dradador.eschool.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradador.eschool.R;
import com.dradador.module.main.BaseActivity;

public class SettingAboutActivity extends BaseActivity {
	
	private SettingAboutFragment settingAboutFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTitle("关于");
		// Runs after setContentView, since the fragment is added into a container from that
		// layout.
		initView();
	}
	private void initView()
	{
		settingAboutFragment = new SettingAboutFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.setting, settingAboutFragment);
		ft.commit();
	}
}
