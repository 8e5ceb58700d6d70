/*
 * Hosts MainOfflinecourseFragment in the container of the dradador_mybrowserlayout screen, with no
 * window title.
 */
package com.dradador.eschool.offlinecourse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dradador.eschool.R;

public class OfflinecourseActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dradador_mybrowserlayout);
		
		// A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
			.add(R.id.dradador_container, new MainOfflinecourseFragment())
			.commit();
		
	}
	
	
}
