/*
 * Keeps one process-wide playback state: course ids and name, play mode, the lesson-list provider
 * and the study-tracking controller of the lesson being played. Callers set the course fields and
 * the lessons through chained setters, then call play. play sets the current lesson, builds a new
 * controller for it, takes the download module's record for the lesson or makes a hidden one, and
 * hands it to the executor for its file type. playLastLesson and playNextLesson move the
 * provider's cursor, then open ClasslessonChangeLoading and close the calling activity. clear
 * drops the singleton.
 */
package com.dradador.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.media.excutor.ArticlePlayExcutor;
import com.dradador.media.excutor.BasePlayExcutor;
import com.dradador.media.excutor.PDFPlayExcutor;
import com.dradador.media.excutor.VideoPlayExcutor;
import com.dradador.media.playcontroller.StudyTrackControllerHelper;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.util.ClasslessonChangeLoading;
import com.dradador.util.FileTypeUtil;

import java.util.Date;
import java.util.List;

public class PlayManager {
	public enum PlayMode {
		SINGLE, LIST;
	}

	private static PlayManager manager = null;
	private StudyTrackControllerHelper studyController = null;
	private PlayMode mode = PlayMode.LIST;
	private String myCourseId;
	private String courseId;
	private String courseName;
	private LessonListProvider provider = null;
	/**
	 * Read once, when the singleton is created.
	 */
	private DownloadModule downloadmodule = App.getDownloadModule();

	private PlayManager() {
	}

	public PlayMode getPlayMode() {
		return mode;
	}

	public PlayManager setPlayMode(PlayMode p) {
		mode = p;
		// Setters return the static instance for chaining; after clear has run this is null.
		return manager;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getMyCourseId() {
		return myCourseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public PlayManager setMyCourseId(String myCourseId) {
		this.myCourseId = myCourseId;
		return manager;
	}

	public PlayManager setCourseId(String courseId) {
		this.courseId = courseId;
		return manager;
	}

	public PlayManager setCourseName(String courseName) {
		this.courseName = courseName;
		return manager;
	}

	public StudyTrackControllerHelper getStudyTrackController() {
		return studyController;
	}

	public static PlayManager getManager() {
		// Only creation is locked, so concurrent first calls still produce a single instance.
		synchronized (PlayManager.class) {
			if (manager == null) {
				manager = new PlayManager();
			}
		}
		return manager;
	}

	/**
	 * 需要设置播放列表，如果只播放一个文件那么只有一个id的classlesson就可以了
	 */
	public PlayManager setClassLessons(List<Classlesson> lessons) {
		// The first call stores the list as given; later calls ignore null or empty lists and keep
		// the earlier lessons.
		if (provider == null) {
			provider = new LessonListProviderImple();
			provider.setLessons(lessons);
		} else {
			if (lessons != null && lessons.size() > 0) {
				provider.setLessons(lessons);
			}
		}
		return manager;
	}

	public void play(Context context, final String lessonID, int lessonType,
			final String onlineURL, final String downloadURL,
			final String lessonTitle, final int index, boolean isDone) {
		// Without a provider no current lesson is set and the controller keeps its previous value.
		if (provider != null) {
			provider.setCurrentLessonId(lessonID);
			studyController = new StudyTrackControllerHelper(getCurrentLesson());
		}
		DownloadItem result = downloadmodule.getItem(lessonID);
		// A lesson with no download record gets a new item stamped with the current time and
		// marked not shown.
		if (result == null) {
			result = new DownloadItem(lessonID, downloadURL, lessonTitle,
					lessonType, null, onlineURL, myCourseId, courseId,
					courseName, index, new Date().getTime(), isDone);
			// 默认不显示
			result.setShow(false);
		}
		BasePlayExcutor excutor = null;
		switch (lessonType) {
		case FileTypeUtil.FILETYPE_VIDEO:// 视频
			excutor = new VideoPlayExcutor(context, result);
			break;
		// Articles and FILETYPE_XUANYE share the article executor; any other type only shows a
		// toast and nothing plays.
		case FileTypeUtil.FILETYPE_ARTICLE:// 文章
		case FileTypeUtil.FILETYPE_XUANYE:// H5
			excutor = new ArticlePlayExcutor(context, result);
			break;
		case FileTypeUtil.FILETYPE_PDF:// pdf
			excutor = new PDFPlayExcutor(context, result);
			break;
		default:
			Toast.makeText(context, R.string.unsuportTypeToastContent,
					Toast.LENGTH_SHORT).show();
			break;
		}
		if (excutor != null) {
			excutor.play();
		}
	}

	public void playLastLesson(Activity activity) {
		if (provider == null) {
			throw new NullPointerException("wrapper is null");
		}
		// getlastLesson also moves the provider's current id to the returned lesson.
		Classlesson last = provider.getlastLesson();
		if (last == null) {
			Toast.makeText(App.getContext(), R.string.firstcanplayToast,
					Toast.LENGTH_SHORT).show();
		} else {
			if (activity != null) {
				Intent intent = new Intent(activity,
						ClasslessonChangeLoading.class);
				intent.putExtra("classlesson", last);
				activity.startActivity(intent);
				// The caller is finished so the loading screen replaces it.
				activity.finish();
			}
		}
	}

	public void playNextLesson(Activity activity) {
		if (provider == null) {
			throw new NullPointerException("wrapper is null");
		}
		Classlesson next = provider.getNextLesson();
		if (next == null) {
			Toast.makeText(App.getContext(), R.string.lastcanplayToast,
					Toast.LENGTH_SHORT).show();
		} else {
			if (activity != null) {
				Intent intent = new Intent(activity,
						ClasslessonChangeLoading.class);
				intent.putExtra("classlesson", next);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	public Classlesson getCurrentLesson() {
		if (provider == null) {
			throw new NullPointerException("wrapper is null");
		}
		return provider.getCurrentLesson();
	}

	public void setDone() {
		// Unlike getCurrentLesson, this makes no provider check; IsDone is stored as the string
		// "true".
		provider.getCurrentLesson().IsDone = "true";
	}

	public long getRemainStudyhours() {
		return provider.getRemainStudyhours(null);
	}

	public long getRemainEndDate() {
		return provider.getRemainEndDate(null);
	}

	public void clear() {
		if (manager != null) {
			// The next getManager call builds a fresh manager; anything still holding this
			// instance keeps it, with provider and controller cleared.
			manager = null;
		}
		if (provider != null) {
			provider = null;
		}
		if (studyController != null) {
			studyController = null;
		}
	}
}
