package com.dradador.media.playcontroller;

import android.widget.Toast;

import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.module.App;

/**
 * 为Activity准备的帮助类
 */
public class StudyTrackControllerHelper implements StudyTrackListener {

	public static final int StudyLimitMode_endDate = 0;
	public static final int StudyLimitMode_remainStudyHours = 1;
	public static final int StudyLimitMode_remainStudycount = 2;
	public static final int StudyLimitMode_default = 99;

	private int StudyLimitMode = -1;

	private BaseController controller = null;

	private boolean goahead = false;
	private Classlesson item = null;

	public StudyTrackControllerHelper(Classlesson item) {

		this.item = item;
		// Tracking goes ahead whenever there is a lesson to track.
		this.goahead = item != null;
	}

	/**
	 * Nothing starts unless goahead is true (there is a lesson). An existing controller is resumed.
	 * Otherwise one is built from StudyLimitMode, and any mode other than 0 or 1 uses
	 * CommonController.
	 */
	public void controllerStart() {
		if (goahead) {
			if (controller != null) {
				controller.start();
			} else {
				switch (StudyLimitMode) {
				case StudyLimitMode_endDate:
					controller = new EndDateController(this, item.ID);
					break;
				case StudyLimitMode_remainStudyHours:
					controller = new StudyHoursController(this, item.ID);
					break;
				case StudyLimitMode_remainStudycount:
				default:
					controller = new CommonController(this, item.ID);
					break;
				}
				controller.start();
			}

		}

	}

	public void controllerPause() {
		if (controller != null) {
			controller.pause();
		}
	}

	public void controllerStop() {
		if (controller != null) {
			controller.stop();
		}
		// Clearing the reference makes the next controllerStart build a fresh controller with
		// zeroed counters.
		controller = null;
		
	}



	/**
	 * timer 到时间回调的方法。
	 * */
	@Override
	public void toggleLimit(long studySeconds, int type) {
		Toast.makeText(App.getContext(), "学习时间已经过期", 0).show();
	}

}
