/*
 * Base of the study timers: subclasses count seconds into studySeconds and needSubmitSeconds, and
 * stop reports both through a ChangeLessonStudyedRequest for the lesson ID, then zeroes them.
 */
package com.dradador.media.playcontroller;

import android.os.Handler;
import android.util.Log;

import com.dradador.eschool.demand.request.ChangeLessonStudyedRequest;

public abstract class BaseController {

	/** 需要提交的学习时间 */
	protected long needSubmitSeconds = 0;
	/** 学习总时间 */
	protected long studySeconds = 0;
	/** 用来通知外面的类 */
	protected StudyTrackListener listener = null;

	/** 用来区分模式  */
	protected int type = 99;
	private String ID ;
	
	public BaseController(String ID) {
		this.ID=ID;
	}

	public abstract void start();

	public void pause() {

	}

	public void stop() {
		// The request receives the counts as long arguments, which are passed by value, so zeroing
		// them right after leaves that submission unchanged.
		submitSchedule(new Handler());
		needSubmitSeconds = 0;
		studySeconds = 0;
	}

	public void submitSchedule(Handler handler) {
		Log.e("StudyTrack", "提交时间 ："+needSubmitSeconds+"   总学习时间 ： "+studySeconds);
		 ChangeLessonStudyedRequest request = new  ChangeLessonStudyedRequest(handler,ID,false,studySeconds,needSubmitSeconds);
		 request.start ();
		
	}


}
