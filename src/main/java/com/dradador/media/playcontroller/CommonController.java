/*
 * Unlimited-mode timer: once started, a self-rescheduling Handler message adds one to both
 * counters every second until pause drops the pending message, and it never notifies the listener.
 */
package com.dradador.media.playcontroller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class CommonController extends BaseController {
	/**
	 * 1秒钟的值
	 */
	private static final int SECONDE = 1000;
	/**
	 * 1 秒钟的定时消息
	 */
	private static final int WHAT_StudySecond = 552;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_StudySecond: // 每一次加1
				studySeconds++;
				needSubmitSeconds++;
				// Removing any queued tick before posting the next keeps one tick chain, so
				// calling start while already running does not add a second chain.
				handler.removeMessages(WHAT_StudySecond);
				handler.sendEmptyMessageDelayed(WHAT_StudySecond, SECONDE); // 继续发送
				break;
			default:
				break;
			}
		};
	};

	public CommonController(StudyTrackListener l, String ID) {
		super(ID);
		listener = l;

	}

	@Override
	public void start() {
		// 继续发送定时器消息
		handler.removeMessages(WHAT_StudySecond);
		handler.sendEmptyMessageDelayed(WHAT_StudySecond, SECONDE);

	}

	/**
	 * 暂停. Dropping the pending tick stops the count until start.
	 */
	@Override
	public void pause() {
		handler.removeMessages(WHAT_StudySecond);
	}

}
