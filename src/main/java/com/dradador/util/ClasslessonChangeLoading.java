/*
 * Full-screen loading screen that reads a Classlesson from the "classlesson" extra. For PDF,
 * video, article and XUANYE items it hands the lesson to PlayManager and closes itself; for any
 * other type it stays open showing the loading layout.
 */
package com.dradador.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.media.PlayManager;

public class ClasslessonChangeLoading extends Activity {
	private Classlesson classlesson = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.courseloadlayout);
		classlesson = (Classlesson) getIntent().getSerializableExtra("classlesson");
		// 只有PDF、视频、文本、悬页类型在这里直接播放
		if ((classlesson.CoursewareItemType == FileTypeUtil.FILETYPE_PDF || classlesson.CoursewareItemType == FileTypeUtil.FILETYPE_VIDEO || classlesson.CoursewareItemType == FileTypeUtil.FILETYPE_ARTICLE || classlesson.CoursewareItemType == FileTypeUtil.FILETYPE_XUANYE)) {
			// IsDone is a string: Boolean.parseBoolean gives true only for "true" in any letter
			// case, and false for null or anything else.
			PlayManager.getManager().play(ClasslessonChangeLoading.this, classlesson.LessonID, classlesson.CoursewareItemType, classlesson.HttpServerFilePath, classlesson.KnowledgeFileUrl, classlesson.LessonTitle,
					classlesson.LessonIndex, Boolean.parseBoolean(classlesson.IsDone));
			finish();
		} 
	}
}
