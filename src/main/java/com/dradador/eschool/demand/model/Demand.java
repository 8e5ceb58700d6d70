/*
 * Serializable summary of one of the user's on-demand courses, with identity, creator, progress
 * and counters all kept as strings. GetMyDemandRequest builds a list of these from the server's
 * Data array.
 */
package com.dradador.eschool.demand.model;

import java.io.Serializable;

public class Demand implements Serializable  {

private static final long serialVersionUID = 1L;
	
	public String ID;
	public String OrgID;
	public String CreateDate;
	public String CreateUserID;
	public String CreateUserName;
	public String CourseID;
	public String CourseName;
	public String ImageURL;
	public String StudySchedule;
	public String StudyPersonCount;
	public String LastStudyTime;
	public String LastStudyTimeTillNow;
	public String LastStudyLessonID;
	public String LastStudyLessonName;
	public String StudiedCourseWareCount;
	public String TotalCourseWareCount;
	public String ReadCount;
	public String AverageCommentScore;
	public String CommentCount;
	public String UnCommitedTaskCount;
	public String UnDoneTestCount;
}
