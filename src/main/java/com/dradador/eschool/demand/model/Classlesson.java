/*
 * Holds one lesson of an on-demand course as mapped from server JSON: study state and limits, file
 * locations, counters and dates, mostly as strings. It is Serializable, and it orders by
 * LessonIndex so that a lesson list can be sorted into course order.
 */
package com.dradador.eschool.demand.model;

import java.io.Serializable;

public class Classlesson implements Serializable, Comparable<Classlesson> {
	
	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String OrgID;
	public String MasterID;
	/** 课程ID */
	public String LessonID;
	/** 课程索引号 */
	public int LessonIndex;
	/** 课程标题 */
	public String LessonTitle;
	/** 课程介绍 */
	public String Lessonintroduction;
	public String ArticleContent;
	/** 课程的知识点类型 */
	public int KnowledgeType;
	/** 学习进度 */
	public String StudySchedule;
	/** 是否学完 */
	public String IsDone;
	/** 是否允许学习，如果否，则看DenyStudyMsg理由 */
	public boolean IsCanStudy;
	/** 当前不允许学习的原因 */
	public String DenyStudyMsg;
	
	public int StudyLimitMode;
	public int RemainderStudyTimes;
	public int RemainderStudyLimitTimes;
	
	/** 是否允许客户端缓存 */
	public boolean IsAllowClientCache = false;
	/** 点击率 */
	public String ReadCount;
	/** 学习人次 */
	public String StudyPersonCount;
	/** 课件路径*/
	public String KnowledgeFileUrl;
	/** 下载的地址 */
	public String HttpServerFilePath;
	/** 文件类型 */
	public int FileType;
	/** 课件类型 */
	public int CoursewareType;
	public int CoursewareItemType;
	public String CommentCount;
	public String AverageCommentScore;
	
	public String ExpirationDate;
	public String CreateUserID;
	public String CreateUserName;
	public String CreateDate;
	public String UploadDate;
	
	public String LastStudyTime;
	public String LastStudyTimeTillNow;

	@Override
	public int compareTo(Classlesson another) {
		// Sorts in ascending LessonIndex order: lesson 1 compared with lesson 3 gives -2, so
		// lesson 1 sorts first, and equal indexes compare as 0.
		return this.LessonIndex - another.LessonIndex;
	}


}
