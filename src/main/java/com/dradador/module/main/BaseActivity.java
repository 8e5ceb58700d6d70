/*
 * Base activity that places a centered custom title view in the action bar and finishes when Up is
 * tapped. Subclasses set the title through the overridden setTitle methods.
 */
package com.dradador.module.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.dradador.eschool.R;

public class BaseActivity extends SherlockFragmentActivity {
	private TextView title;
	
	/**
	 * Needs onCreate to have run first, because that is where title is assigned.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		title.setText(titleId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate sets up the window.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		title = (TextView) viewTitleBar.findViewById(R.id.actionbar_title_tv);
		// The built-in title is set to a blank space so only the custom view's text shows.
		getSupportActionBar().setTitle(" ");
		getSupportActionBar().setCustomView(viewTitleBar, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Up finishes this activity rather than starting a parent one.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
