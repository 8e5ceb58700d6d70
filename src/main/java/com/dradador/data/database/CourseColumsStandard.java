/*
 * Names the course table and its seventeen columns, and builds the statement that creates it.
 * DBHelper runs that statement, and DataTools reads and writes course rows through these same
 * constants.
 */
package com.dradador.data.database;

/**
 * <h4>数据规范 -- 课程列表</h4>
 */
public interface CourseColumsStandard {
	String TABLENAME_COURSE = "course";
	String COURSE_ID = "CourseID";
	String COURSE_NAME = "CourseName";
	String COURSE_STUDYPERSONCOUNT = "StudyPersonCount";
	String COURSE_STUDYHOURS = "StudyHours";
	String COURSE_AVERAGECOMMENTSCORE = "AverageCommentScore";
	String COURSE_IMAGEURL = "ImageURL";
	String COURSE_SUMMARY = "Summary";
	String COURSE_LASTSTUDYTIME = "LastStudyTime";
	String COURSE_LASTSTUDYLESSONID = "LastStudyLessonID";
	String COURSE_LASTSTUDYLESSONNAME = "LastStudyLessonName";
	String COURSE_LASTSTUDYTIMETILLNOW = "LastStudyTimeTillNow";
	String COURSE_TOTALLESSONSCOUNT = "TotalLessonsCount";
	String COURSE_STUDYEDLESSONSCOUNT = "StudyedLessonsCount";
	String COURSE_STUDYSCHEDULE = "StudySchedule";
	String COURSE_CREATEUSERID = "CreateUserID";
	/**
	 * The stored column is "CreateName", and DataTools maps it to and from the CreateUserName
	 * field.
	 */
	String COURSE_CREATENAME = "CreateName";
	String COURSE_CREATEDATE = "CreateDate";

	/**
	 * Every column after _id is varchar(200), which SQLite stores with text affinity and does not
	 * hold to that length. As a result, counts, hours and dates go through the course model as
	 * strings. _id is an autoincrementing row key that DataTools never sets.
	 */
	String CREATETABLESQL_COURSE = "create table " + TABLENAME_COURSE
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COURSE_ID + " varchar(200),"
			+ COURSE_NAME + " varchar(200)," + COURSE_STUDYPERSONCOUNT + " varchar(200),"
			+ COURSE_STUDYHOURS + " varchar(200)," + COURSE_AVERAGECOMMENTSCORE
			+ " varchar(200)," + COURSE_IMAGEURL + " varchar(200)," + COURSE_SUMMARY
			+ " varchar(200)," + COURSE_LASTSTUDYTIME + " varchar(200),"
			+ COURSE_LASTSTUDYLESSONID + " varchar(200)," + COURSE_LASTSTUDYLESSONNAME
			+ " varchar(200)," + COURSE_LASTSTUDYTIMETILLNOW + " varchar(200),"
			+ COURSE_TOTALLESSONSCOUNT + " varchar(200)," + COURSE_STUDYEDLESSONSCOUNT
			+ " varchar(200)," + COURSE_STUDYSCHEDULE + " varchar(200)," + COURSE_CREATEUSERID
			+ " varchar(200)," + COURSE_CREATENAME + " varchar(200)," + COURSE_CREATEDATE
			+ " varchar(200)" + ")";

}
