/*
 * Checks through a CheckMyDemandCourseLessonIsCanStudyRequest whether a course lesson may be
 * studied, behind a spinner dialog: operation shows the dialog and starts the request, which
 * reports to the Handler. The Handler turns the result code into one RequestCallback call and then
 * dismisses the dialog. The dialog is built in the constructor, so the context must be able to
 * show one, and the callback should be set before operation or the result is dropped.
 */
package com.dradador.media.playcontroller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradador.media.playcontroller.request.CheckMyDemandCourseLessonIsCanStudyRequest;

/**
 * 判断课时是否能学习的帮助类。
 */
public class OperationClassLessonForDownloadHelper {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes -18 and 354 mean the lesson may be studied; -10 and 355 carry an optional
			// error string in obj, which is replaced by a default permission message when empty.
			case -18:
				if (mCallback != null) {
					mCallback.requestSuccess(true, "");
				}

				break;
			case -10:
				String err = (String) msg.obj;
				if (mCallback != null) {
					if (TextUtils.isEmpty(err)) {
						err = "您没有权限学习该课时!";
					}
					mCallback.requestSuccess(false, err);
				}

				break;

			case 354:
				if (mCallback != null) {
					mCallback.requestSuccess(true, "");
				}
				break;
			case 355:
				String error = (String) msg.obj;
				if (mCallback != null) {
					if (TextUtils.isEmpty(error)) {
						error = "您没有权限学习该课时!";
					}
					mCallback.requestSuccess(false, error);
				}

				break;

			default:
				break;
			}

			// This runs for every message, including unknown codes, so any reply closes the
			// spinner.
			if (progress != null) {
				progress.dismiss();
			}

		}
	};

	private String CourseID;
	private String lessonID;

	private ProgressDialog progress = null;

	private RequestCallback mCallback = null;

	private Context mContext;

	public OperationClassLessonForDownloadHelper(String CourseID,
			String lessonID, Context context) {
		this.mContext = context;
		this.CourseID = CourseID;
		this.lessonID = lessonID;

		initLoadingView();

	}

	public void setCallback(RequestCallback callback) {
		mCallback = callback;
	}

	public void operation() {
		showLoadingView();
			sendGetUserKnowledgeCanStudy();
	}

 
	private void sendGetUserKnowledgeCanStudy() {
		CheckMyDemandCourseLessonIsCanStudyRequest request = new CheckMyDemandCourseLessonIsCanStudyRequest(
				CourseID, lessonID, handler);
		request.start();
	}

	public void initLoadingView() {

		progress = new ProgressDialog(mContext, 0);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("加载中...");
		progress.setCanceledOnTouchOutside(false);
	}

	private void showLoadingView() {
		progress.show();
	}



	public interface RequestCallback {
		/**
		 * 请求完成后的回调。
		 * 
		 * @param flag
		 */
		void requestSuccess(boolean flag, String msg);
	}
}
