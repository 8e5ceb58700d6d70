/*
 * Detail record for one on-demand course, with every field a string. GetDemandCourseInfoRequest
 * maps the reply's Data object into it and also stores the result in App.currentCourse.
 */
package com.dradador.eschool.demand.model;

public class DemandInfo {
public String ID;
public String OrgID;
public String CreateDate;		//数据创建时间
public String CreateUserID;
public String CreateUserName;
public String CourseID;			//课程Id
public String CourseName;			//课程名称
public String ImageURL;			//图片地址
public String StudySchedule;		//学习进度
public String StudyPersonCount;	//学习人数
public String LastStudyTime;		//上一次学习时间
public String LastStudyTimeTillNow; //距上一次学习时间
public String LastStudyLessonID;	//上一次学习课程
public String LastStudyLessonName;	//上一次学习名称
public String StudyedLessonsCount;	//已经学习课程数量
public String TotalLessonsCount;	//课程总数量
public String AverageCommentScore;	//平均评分
public String Summary;
public String LecturerNames;
public String StudyHours;


}
