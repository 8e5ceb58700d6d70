/*
 * Fragment base whose lifecycle, menu and animation callbacks each write their own name to the log
 * at error level under getTAG(). Each then defers to the Fragment implementation and returns its
 * result where there is one. flushself and onBackPressed are plain methods, not framework
 * callbacks, which subclasses may override. Here the first does nothing and the second returns
 * true.
 */
package com.dradador.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class BaseFragment extends Fragment {
	/**
	 * Built from BaseFragment.class, not getClass(), so every subclass logs under "BaseFragment"
	 * unless it assigns its own TAG.
	 */
	protected String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Tag for every log line in this class; a subclass can override this method instead of
	 * reassigning TAG.
	 */
	public String getTAG() {
		return TAG;
	}

	public void flushself() {

	}

	/**
	 * Always returns true unless a subclass overrides it.
	 */
	public boolean onBackPressed() {
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Logging comes before super in every callback, so each line marks entry into the
		// framework step, not its completion.
		Log.e(getTAG(),"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(getTAG(),"onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.e(getTAG(),"onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(getTAG(),"onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.e(getTAG(),"onContextItemSelected");
		// Passes through the Fragment result, which is false unless the item is handled elsewhere.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(getTAG(),"onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The Fragment default returns null, meaning no custom animation.
		Log.e(getTAG(),"onCreateAnimation");
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		Log.e(getTAG(),"onCreateContextMenu");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.e(getTAG(),"onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the Fragment default, null, so a fragment that does not override this has no
		// view. AbsListFragment and AbsPagerListFragment override it without calling super, so
		// this line is not logged for them.
		Log.e(getTAG(),"onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.e(getTAG(),"onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyOptionsMenu() {
		Log.e(getTAG(),"onDestroyOptionsMenu");
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onDestroyView() {
		Log.e(getTAG(),"onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Log.e(getTAG(),"onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e(getTAG(),"onHiddenChanged");
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		Log.e(getTAG(),"onInflate");
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		Log.e(getTAG(),"onLowMemory");
		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.e(getTAG(),"onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		Log.e(getTAG(),"onOptionsMenuClosed");
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPause() {
		Log.e(getTAG(),"onPause");
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.e(getTAG(),"onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		Log.e(getTAG(),"onResume");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(getTAG(),"onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Log.e(getTAG(),"onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e(getTAG(),"onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.e(getTAG(),"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.e(getTAG(),"onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
	}
}
