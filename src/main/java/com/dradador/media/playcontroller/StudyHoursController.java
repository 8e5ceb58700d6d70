/*
 * Study-hours timer (type 1): the remaining seconds come from PlayManager at construction, and
 * each one-second tick adds to both counters, takes one from the remainder and, every
 * interverSeconds of study, submits progress through submitHandler.
 */
package com.dradador.media.playcontroller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dradador.media.PlayManager;

public class StudyHoursController extends PeriodSubmitScheduleController {
	/**
	 * 1秒钟的值
	 */
	private static final int SECONDE = 1000;
	/**
	 * 1 秒钟的定时消息
	 */
	private static final int WHAT_Studyhours = 552;

	private long remainStudyhours = 0; // 构造时赋值

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			studySeconds++;
			needSubmitSeconds++;
			switch (msg.what) {
			case WHAT_Studyhours: // 每一次减1，并在一段时间后，提交学习的时间
				remainStudyhours--;
				if (remainStudyhours > 0) {

					// With the default interval of 60, submission happens at studySeconds 60, 120
					// and so on; lastStudySeconds is added in first, then both are zeroed so the
					// next batch starts fresh.
					if (studySeconds % interverSeconds == 0) {
						needSubmitSeconds += lastStudySeconds;
						submitSchedule(submitHandler);

						lastStudySeconds = 0;
						needSubmitSeconds = 0;

					}

					// 继续发送定时器消息

				} else {
					// At zero the break skips rescheduling, so counting ends after the listener is
					// told.
					if (listener != null) {
						listener.toggleLimit(studySeconds, type);
					}
					break;

				}
				handler.removeMessages(WHAT_Studyhours);
				handler.sendEmptyMessageDelayed(WHAT_Studyhours, SECONDE);
				break;
			default:
				break;
			}
		}
	};

	public StudyHoursController(StudyTrackListener l, String ID) {
		super(ID);
		this.type = 1;
		listener = l;

		remainStudyhours = PlayManager.getManager().getRemainStudyhours();
	}

	@Override
	public void start() {
		// 继续发送定时器消息
		handler.removeMessages(WHAT_Studyhours);
		handler.sendEmptyMessageDelayed(WHAT_Studyhours, SECONDE);

	}

	/**
	 * 暂停
	 */
	@Override
	public void pause() {

		super.pause();
		handler.removeMessages(WHAT_Studyhours);

	}

}
