/*
 * Deadline timer (type 0): the remaining count comes from PlayManager at construction, and each
 * one-second tick adds one to both study counters, takes one from it, and reschedules while it
 * stays positive.
 */
package com.dradador.media.playcontroller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dradador.media.PlayManager;

public class EndDateController extends BaseController {
	/**
	 * 1秒钟的值
	 */
	private static final int SECONDE = 1000;
	/**
	 * 1 秒钟的定时消息
	 */
	private static final int WHAT_EndDate = 552;

	private long remainEnddate = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_EndDate: // 每一次减1，到期后通知监听者
				studySeconds++;
				remainEnddate--;
				needSubmitSeconds++;
				// At zero no tick is posted, so the listener gets toggleLimit and counting halts
				// until start is called again; a value of 2 fires on the second tick, and 0 or
				// less fires on the first.
				if (remainEnddate > 0) {
					// 继续发送定时器消息

					handler.removeMessages(WHAT_EndDate);
					handler.sendEmptyMessageDelayed(WHAT_EndDate, SECONDE);
				} else {
					if (listener != null) {
						listener.toggleLimit(studySeconds, type);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public EndDateController(StudyTrackListener l, String ID) {
		super(ID);
		this.type = 0;
		listener = l;

		remainEnddate = PlayManager.getManager().getRemainEndDate();
	}

	@Override
	public void start() {
		// 继续发送定时器消息
		handler.removeMessages(WHAT_EndDate);
		handler.sendEmptyMessageDelayed(WHAT_EndDate, SECONDE);
		
	}

}
