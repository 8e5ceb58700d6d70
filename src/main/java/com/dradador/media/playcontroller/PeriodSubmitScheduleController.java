/*
 * Adds periodic submission state to the base timer: interverSeconds sets the submit interval, and
 * submitHandler stores the Long carried by message 254 into lastStudySeconds for a subclass to add
 * at its next periodic submission.
 */
package com.dradador.media.playcontroller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 计时，并定时提交学习进度（秒数）的抽象类。
 */
public abstract class PeriodSubmitScheduleController extends BaseController {
	/**
	 * 1秒钟的值
	 */
	private static final int SECONDE = 1000;

	/** 从上次提交到现在共多长时间 */
	protected long lastStudySeconds = 0;
	/** 以秒为单位提交的时间间隔 */
	protected long interverSeconds = 60;
	/** 以毫秒为单位提交的时间间隔 */
	protected long interverMillSeconds = 60 * SECONDE;

	@SuppressLint("HandlerLeak")
	protected Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 254: // 一段时间学习的时间

				lastStudySeconds = (Long) msg.obj;
				break;
			default:
				break;
			}

		}
	};

	public PeriodSubmitScheduleController(String ID) {
		super(ID);
	
	}



}
