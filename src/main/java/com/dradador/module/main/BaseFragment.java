/*
 * Logs each lifecycle and options-menu callback it overrides under the tag from getTAG, then hands
 * the call to SherlockFragment unchanged.
 */
package com.dradador.module.main;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * ActionBarSherlock版的基础fragment：菜单使用ABS的类型，生命周期和菜单回调以getTAG()记录日志。
 */
public class BaseFragment extends SherlockFragment {

	/**
	 * Set from the runtime class, so a subclass logs under its own simple name; subclasses may
	 * reassign it or override getTAG.
	 */
	protected String TAG = getClass().getSimpleName();

	public String getTAG() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(getTAG(), "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.d(getTAG(), "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.d(getTAG(), "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(getTAG(), "onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}
}
