/*
 * Settings screen built from the setting_layout preferences. On create, three check boxes take
 * their states from PrefModule. On each resume the cachedspace summary is refreshed with the
 * download directory size. Tapping that entry offers to clear downloaded files through
 * DownloadModule, and the action bar's home button closes the screen.
 */
package com.dradador.eschool.more;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dradador.android.app.AlertDialog;
import com.dradador.common.FileModule;
import com.dradador.common.PrefModule;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.download.DownloadModule;

public class SettingActivity extends SherlockPreferenceActivity
{
	Preference cachedspace;
	PrefModule prefModule;
	SharedPreferences sp;
	
	private FileModule fileModule;
	private DownloadModule downloadModule;

	/**
	 * The modules are fetched in the constructor, before onCreate, so they are already set by the
	 * time the dialog's listener can run.
	 */
	public SettingActivity()
	{
		fileModule = App.getFileModule();
		downloadModule = App.getDownloadModule();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before addPreferencesFromResource so that the inflated preferences read and persist
		// through the setting_shared file rather than the default one.
		this.getPreferenceManager().setSharedPreferencesName("setting_shared");
		prefModule = (PrefModule) Framework.getModule(PrefModule.class.getName());
		addPreferencesFromResource(R.xml.setting_layout);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.title_back_w);
		getSupportActionBar().setTitle("设置");
		
		// Checked states come from PrefModule here, overriding whatever the preference file holds.
		// Each key must exist in setting_layout, or findPreference returns null and the setChecked
		// call throws.
		CheckBoxPreference autoupdate = (CheckBoxPreference) this.findPreference("autoupdate");
		autoupdate.setChecked(prefModule.isUpdateAuto());
		
		//接收消息
		CheckBoxPreference accessmessage = (CheckBoxPreference) findPreference("accessmessage");
		accessmessage.setChecked(prefModule.getAccessmessage());

		//自动补充下载
		CheckBoxPreference autodownloaduncompleted = (CheckBoxPreference) this.findPreference("autodownloaduncompleted");
		autodownloaduncompleted.setChecked(prefModule.getAutodownloaduncompleted());
	}
	
	@Override
	protected void onResume() {
		// Looked up on every resume so the size shown reflects downloads made or cleared while the
		// screen was in the background.
		cachedspace = this.findPreference("cachedspace");
		cachedspace.setSummary(App.getDownloadModule().getDownloadDirSize());
		super.onResume();
	}
	@SuppressWarnings("deprecation")
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// getKey() is called on every clicked preference, so each preference in setting_layout
		// needs a key. The dialog only clears files; the summary keeps its old text until the next
		// resume.
		if (preference.getKey().equals("cachedspace")) {
			AlertDialog dialog = new AlertDialog.Builder (this)
					.setTitle("清空")
					.setMessage("清空下载文件?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener () {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadModule.clear();
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener () {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
			dialog.show();
		}
		// Super is still called after the dialog is shown, so default handling of the click, such
		// as opening a nested screen, still happens.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler () {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				cachedspace.setSummary("无下载记录");
				sp.edit().putInt("cachedspace", 0).commit();
				App.getDownloadModule().clear();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()){
		// The home icon enabled in onCreate arrives as android.R.id.home and simply finishes the
		// activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
