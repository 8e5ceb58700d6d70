/*
 * Ties an activity's lifecycle to the study-tracking controller that PlayManager built for the
 * current lesson: resume starts it, pause pauses it and destroy stops it. The controller is read
 * once in onCreate, so a controller created later by play is not used by this screen.
 */
package com.dradador.media;

import android.os.Bundle;
import android.util.Log;

import com.dradador.media.playcontroller.StudyTrackControllerHelper;
import com.dradador.module.main.BaseActivity;

public class StudyTrackActivity extends BaseActivity {
	protected PlayManager playManager = PlayManager.getManager();
	protected StudyTrackControllerHelper controllerHelper = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		controllerHelper = playManager.getStudyTrackController();
	}

	@Override
	protected void onPause() {
		Log.e("StudyTrack", "controllerPause()");
		// The controller is null if play ran without a lesson list; lifecycle events are then
		// ignored.
		if (controllerHelper != null) {
			controllerHelper.controllerPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.e("StudyTrack", "controllerStop()");
		if (controllerHelper != null) {
			controllerHelper.controllerStop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.e("StudyTrack", "controllerStart()");
		if (controllerHelper != null) {
			controllerHelper.controllerStart();
		}
		super.onResume();
	}

}
