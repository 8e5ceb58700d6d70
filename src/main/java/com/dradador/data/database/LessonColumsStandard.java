/*
 * Names the lesson table and its nineteen columns, and builds the statement DBHelper runs to
 * create it.
 */
package com.dradador.data.database;

/**
 * <h4>数据规范 -- 课件列表</h4>
 */
public interface LessonColumsStandard {
	String TABLENAME_LESSON = "lesson";
	String LESSON_ID = "LessonID";
	String LESSON_TITLE = "LessonTitle";
	/**
	 * Some names, such as this one, match course columns. They belong to separate tables, so the
	 * shared text causes no clash, but DBHelper implements both interfaces and sees both
	 * constants.
	 */
	String LESSON_STUDYPERSONCOUNT = "StudyPersonCount";
	String LESSON_READCOUNT = "ReadCount";
	String LESSON_AVERAGECOMMENTSCORE = "AverageCommentScore";
	String LESSON_COMMENTCOUNT = "CommentCount";
	String LESSON_STUDYSCHEDULE = "StudySchedule";
	String LESSON_LASTSTUDYTIME = "LastStudyTime";
	String LESSON_LASTSTUDYTIMETILLNOW = "LastStudyTimeTillNow";
	String LESSON_INDEX = "LessonIndex";
	String LESSON_INTRODUCTION = "Lessonintroduction";
	/**
	 * Stored as varchar text like the other columns, not as an integer flag.
	 */
	String LESSON_ISDONE = "IsDone";
	String LESSON_CREATEUSERID = "CreateUserID";
	String LESSON_CREATENAME = "CreateName";
	String LESSON_CREATEDATE = "CreateDate";
	String LESSON_DOWNLOADURL = "DownloadUrl";
	/**
	 * The constant's name differs from the stored column, which is HttpServerFilePath.
	 */
	String LESSON_ONLINEURL = "HttpServerFilePath";
	String LESSON_TYPE = "CoursewareItemType";
	String LESSON_COURSEID = "courseId";

	/**
	 * Uses the same layout as the course table: an autoincrementing _id, then every column as
	 * varchar(200).
	 */
	String CREATETABLESQL_LESSON = "create table " + TABLENAME_LESSON
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + LESSON_ID + " varchar(200)," + LESSON_TITLE
			+ " varchar(200)," + LESSON_STUDYPERSONCOUNT + " varchar(200)," + LESSON_READCOUNT
			+ " varchar(200)," + LESSON_AVERAGECOMMENTSCORE + " varchar(200)," + LESSON_COMMENTCOUNT
			+ " varchar(200)," + LESSON_STUDYSCHEDULE + " varchar(200)," + LESSON_LASTSTUDYTIME
			+ " varchar(200)," + LESSON_LASTSTUDYTIMETILLNOW + " varchar(200)," + LESSON_INDEX
			+ " varchar(200)," + LESSON_INTRODUCTION + " varchar(200)," + LESSON_ISDONE
			+ " varchar(200)," + LESSON_CREATEUSERID + " varchar(200)," + LESSON_CREATENAME
			+ " varchar(200)," + LESSON_CREATEDATE + " varchar(200)," + LESSON_DOWNLOADURL
			+ " varchar(200)," + LESSON_ONLINEURL + " varchar(200)," + LESSON_TYPE + " varchar(200)," + LESSON_COURSEID
			+ " varchar(200)" + ")";

}
