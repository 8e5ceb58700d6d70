/*
 * Adds previous/next lesson, full-screen toggle and mark-as-learned actions on top of the
 * study-tracking screen. Navigation goes through the shared PlayManager. Marking sends a
 * ChangeLessonStudyedRequest whose reply reaches this class's handler, which reads msg.obj as an
 * Integer result. On a non-zero result it marks the lesson done in PlayManager and, if one exists,
 * in the download module's record, then disables the ilearned button. Subclasses assign bottomView
 * and ilearned before full screen or marking is used.
 */
package com.dradador.media;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.eschool.demand.request.ChangeLessonStudyedRequest;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;

/**
 * 只提供上一页、下一页、全屏、标记已学的功能
 */
public class AbsPlayWithButtomActivity extends StudyTrackActivity {
	protected Classlesson currentlesson;
	protected boolean fullScreen = false;
	protected LinearLayout bottomView;
	protected Button preview;
	protected Button next;
	protected Button ilearned;
	protected Button fullscreen;

	public void ilearned() {
		// Refreshed from PlayManager before the request, so the handler later looks up the
		// download record of this same lesson.
		currentlesson = PlayManager.getManager().getCurrentLesson();
		ChangeLessonStudyedRequest ilearnedReq = new ChangeLessonStudyedRequest(
				handler, currentlesson.ID, true, 0L, 0L);
		ilearnedReq.start();
	}

	public void playNextLesson() {
		PlayManager.getManager().playNextLesson(this);
	}

	public void playLastlesson() {
		PlayManager.getManager().playLastLesson(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves full screen instead of closing the screen; only a back press
			// outside full screen finishes it.
			if (fullScreen) {
				fullScreenControll();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void fullScreenControll() {
		if (!fullScreen) {
			bottomView.setVisibility(View.GONE);
			fullScreen = true;
		} else {
			bottomView.setVisibility(View.VISIBLE);
			fullScreen = false;
		}
	}

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// obj is cast to Integer, so every message sent to this handler must carry an Integer;
			// 0 means the mark failed.
			int result = ((Integer) (msg.obj)).intValue();
			if (result == 0) {
				Toast.makeText(AbsPlayWithButtomActivity.this, "标记失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// The download record is looked up by LessonID, while the request was sent with
				// ID.
				DownloadItem downloaditem = App.getDownloadModule().getItem(
						currentlesson.LessonID);
				PlayManager.getManager().setDone();
				if (downloaditem != null) {
					downloaditem.setDone(true);
				}
				ilearned.setEnabled(false);
				Toast.makeText(AbsPlayWithButtomActivity.this, "标记成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
