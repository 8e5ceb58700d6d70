/*
 * Integer codes for courseware item types, plus a lookup from a code to its list icon.
 */
package com.dradador.util;

import com.dradador.eschool.R;

/**
 * 文件类型
 */
public class FileTypeUtil {
	public static final int OK = 0;
	public static final int FILETYPE_CHAPTER = 1;// 章节
	public static final int FILETYPE_VIDEO = 2;// 视频
	public static final int FILETYPE_ARTICLE = 3;// 文本
	public static final int FILETYPE_PDF = 4;// PDF
	public static final int FILETYPE_ZIP = 5;// ZIP
	public static final int FILETYPE_EXAM = 6;// 考试
	public static final int FILETYPE_HOMEWORK = 7;// 作业
	public static final int FILETYPE_EXERCISE = 8;// 练习
	public static final int FILETYPE_SCORM = 9;// SCORM
	public static final int FILETYPE_INTERACTIVE = 10;// 互动
	public static final int FILETYPE_SCREEN = 11;// 录屏
	public static final int FILETYPE_LINK = 12;//链接
	public static final int FILETYPE_QUESTION = 13;//答疑
	public static final int FILETYPE_XUANYE = 14;//悬页

	/**
	 * Only video, article, PDF and XUANYE have their own drawable; every other code, including
	 * chapter, ZIP and values such as 0, gets format_ufo, so 5 returns the generic icon.
	 */
	public static int getFiletypeResourse(int filetype) {
		switch (filetype) {
		case FILETYPE_VIDEO:
			return R.drawable.format_video;
		case FILETYPE_ARTICLE:
			return R.drawable.format_html;
		case FILETYPE_PDF:
			return R.drawable.format_pdf;
		case FILETYPE_XUANYE:
			return R.drawable.format_xuanye;
		default:
			return R.drawable.format_ufo;
		}
	}
}
