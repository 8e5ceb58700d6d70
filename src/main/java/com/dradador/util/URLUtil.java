/*
 * Defines the web-service endpoint addresses the app calls, each built by appending a service
 * method name to one shared base. The base comes from Global.getProperty, called with the key
 * YXT_SERVICE and a built-in address. Every other constant depends on that base. Because all
 * fields are static final, they are computed once, when the class is first initialised; a property
 * change after that is not seen by these fields while the class stays loaded.
 */
package com.dradador.util;

import com.dradador.module.Global;

/**
 * Because SERVER_IP comes from a method call, none of these fields is a compile-time constant, so
 * other classes read them at run time instead of inlining copies of the strings.
 */
public class URLUtil {

	/**
	 * Each endpoint is SERVER_IP followed directly by a method name with no separator added, so
	 * the base, configured or built in, must end with a slash; without it the last path segment of
	 * the base and the method name run together.
	 */
	public static final String SERVER_IP = Global.getProperty("YXT_SERVICE",
			"http://im.service.example:10001/ESMOBILESERVICE.svc/");

	/**
	 * Full address of the GetClientTicket method: the base followed by its name, nothing more.
	 */
	public static final String URL_GETCLIENTTICKET = SERVER_IP
			+ "GetClientTicket";

	/**
	 * Field names here mostly match the method name in capitals, but not always, so match server
	 * methods by the string on the right, not by the field name.
	 */
	public static final String URL_CHECKMYDEMANDCOURSELESSONISCANSTUDY = SERVER_IP
			+ "CheckMyDemandCourseLessonIsCanStudy";
	public static final String URL_CHECKDOMAIN = SERVER_IP + "CheckDomain";
	// 帐号密码登录
	public static final String URL_LOGIN = SERVER_IP + "Login";
	// QQ登录
	public static final String URL_QQ_LOGIN = SERVER_IP + "QQLogin";
	// 新浪微博登录
	public static final String URL_SINA_LOGIN = SERVER_IP + "SinaLogin";
	// 人人登录
	public static final String URL_RENREN_LOGIN = SERVER_IP + "RenrenLogin";

	/** 注销 */
	public static final String URL_LOGOUT = SERVER_IP + "Logout";

	// 检查新版本
	public static final String URL_UPDATE = SERVER_IP
			+ "GetAndroidUpdateInfo";

	/** 文档列表 */
	public static final String URL_GETKONWLEDGES = SERVER_IP + "GetKnowledges";
	/** 文档分类 */
	public static final String URL_GETKONWLEDGECATALOGS = SERVER_IP
			+ "GetKnowledgeCatalogs";

	/** 会议列表 */
	public static final String URL_GETMEETINGS = SERVER_IP + "GetMeetings";

	/** 我的课程列表 */
	public static final String URL_GETMYCOURSES = SERVER_IP + "GetMyCourses";

	/** 我最近学习的课程 */
	public static final String URL_GETMYLASTSTUDYCOURSES = SERVER_IP
			+ "GetMyLastStudyCourses";

	/** 将课程添加到我的课程 */
	public static final String URL_ADDTOMYCOURSE = SERVER_IP + "AddToMyCourse";

	/** 将文档添加到我的文档 */
	public static final String URL_ADDTOMYKNOWLEDGE = SERVER_IP
			+ "AddToMyKnowledge";

	/** 删除我的课程 */
	public static final String URL_DELETEMYCOURSE = SERVER_IP
			+ "DeleteMyCourse";

	// 删除我的文档
	public static final String URL_DELETEMYKNOWLEDGE = SERVER_IP
			+ "DeleteMyKnowledge";

	/** 屏幕录制课程内容 */
	public static final String URL_GETSCREENCOURSEINFO = SERVER_IP
			+ "GetScreenCourseInfo";

	/** 互动课程内容 */
	public static final String URL_GETINTERACTIONCOURSEINFO = SERVER_IP
			+ "GetInteractionCourseInfo";

	/** FLASH课程内容 */
	public static final String URL_GETFLASHCOURSEINFO = SERVER_IP
			+ "GetFlashCourseInfo";

	/** 课件课程内容 */
	public static final String URL_GETCOURSEPACKAGEINFO = SERVER_IP
			+ "GetCoursePackageInfo";

	/** 我的课程学习进度 */
	public static final String URL_CHANGEMYCOURSELEANINGPROCESS = SERVER_IP
			+ "ChangeMyCourseLearningProcess";

	/** 课程列表 */
	public static final String URL_GETCOURSES = SERVER_IP + "GetCourses";

	/** 所有文档 */
	public static final String URL_GETKNOWLEDGESBYCATALOG = SERVER_IP
			+ "GetKnowledgesByCatalog";

	/** 所有课程分类 */
	public static final String URL_GETCOURSECATALOGS = SERVER_IP
			+ "GetCourseCatalogs";

	/** 课程 by catalog */
	public static final String URL_GETCOURSESBYCATALOG = SERVER_IP
			+ "GetCoursesByCatalog";

	/** 从我的课程中删除 */
	public static final String URL_DELFROMMYCOURSE = SERVER_IP
			+ "DelFromMyCourse";

	/** 我的文档列表 */
	public static final String URL_GETMYKNOWLEDGES = SERVER_IP
			+ "GetMyKnowledges";

	/** 最近查看文档列表 */
	public static final String URL_GETMYLASTSTUDYKNOWLEDGES = SERVER_IP
			+ "GetMyLastStudyKnowledges";

	/** 我的公共课课程列表 */
	public static final String URL_GETMYPUBLICCOURSES = SERVER_IP
			+ "GetMyPublicCourses";

	/** 公共课列表—申请课程列表 */
	public static final String URL_GRTOUBLICCOURSE = SERVER_IP
			+ "GetPublicCourses";

	/** 申请公共课 */
	public static final String URL_APPLYPUBLICCOUTSE = SERVER_IP
			+ "ApplyPublicCourse";

	// 删除我的公共课
	public static final String URL_DELETEMYPUBLICCOURESE = SERVER_IP
			+ "DeleteMyPublicCourse";

	// 修改文档学习进度
	public static final String URL_CHANGEMYKNOWLEDGELEANINGPROCESS = SERVER_IP
			+ "ChangeMyKnowledgeLearningProcess";

	/**
	 * Address of GetMyFavorites; its delete counterpart follows, and adding a favorite uses
	 * URL_ADDTOMYFAVORITE further down.
	 */
	public static final String URL_GETMYFAVORITES = SERVER_IP
			+ "GetMyFavorites";

	/**
	 * Field name and method name differ here: the field says DELMYFAVORITES while the request goes
	 * to DeleteMyFavorite, and only the string reaches the server.
	 */
	public static final String URL_DELMYFAVORITES = SERVER_IP
			+ "DeleteMyFavorite";

	// 我的浏览记录
	public static final String URL_GETMYBROWSERHISTORYS = SERVER_IP
			+ "GetMyBrowseHistorys";

	// 回复评论
	public static final String URL_REPLYCOMMENT = SERVER_IP + "ReplyComment";

	// 公共课详细
	public static final String URL_GETPUBLICCOURSEINFO = SERVER_IP
			+ "GetPublicCourseInfo";

	// 我的通知
	public static final String URL_GETMYMESSAGES = SERVER_IP + "GetMyMessages";

	// 删除通知
	public static final String URL_DELETEMESSAGE = SERVER_IP + "DeleteMessage";

	// 改变通知状态
	public static final String URL_CHANGEMESSAGESTATUS = SERVER_IP
			+ "ChangeMessageStatus";

	// 回复通知
	public static final String URL_REPLYMESSAGE = SERVER_IP + "ReplyMessage";

	// 主持会议
	public static final String URL_GETMASTERMEETINGS = SERVER_IP
			+ "GetMasterMeetings";

	// 参加的会议
	public static final String URL_GETSLAVEMEETINGS = SERVER_IP
			+ "GetSlaveMeetings";

	// 获取课程评论统计信息
	public static final String URL_GetCommentsStatisticsInfo = SERVER_IP
			+ "GetCommentsStatisticsInfo";

	// 获取推送消息
	public static final String URL_GETPUSHMESSAGE = SERVER_IP
			+ "GetPushMessages";

	// 删除浏览记录
	public static final String URL_DELETEMYBROWSERHISTORY = SERVER_IP
			+ "DeleteMyBrowseHistory";

	// 我的评论
	public static final String URL_GETMYCOMMENTS = SERVER_IP + "GetMyComments";

	// 获取反馈信息类型
	public static final String URL_GETFEEDBACKTYPE = SERVER_IP
			+ "GetFeedbackType";

	// 添加意见反馈
	public static final String URL_ADDFEEDBACK = SERVER_IP + "AddFeedback";

	// 其他用户的评论
	public static final String URL_GETOTHERCOMMENTS = SERVER_IP
			+ "GetOtherComments";

	public static final String URL_GETREFERENCEDATAS = SERVER_IP
			+ "GetReferenceDatas";

	public static final String URL_CHANGEPASSWORD = SERVER_IP
			+ "ChangePassword";
	// 我的通讯录
	public static final String URL_GETMYCONTACTS = SERVER_IP + "GetMyContacts";

	// 获取部门列表
	public static final String URL_GETDEPARTMENTS = SERVER_IP
			+ "GetDepartments";

	// 获取职位列表
	public static final String URL_GETPOSITIONS = SERVER_IP + "GetPositions";

	// 分享文档
	public static final String URL_SHAREKNOWLEDGE = SERVER_IP + "ShareKnowledge";

	// 我的积分历史
	public static final String URL_GETMYPOINTSHISTORY = SERVER_IP + "GetMyPointHistorys";

	// 我的信息
	public static final String URL_GETMYPROFILE = SERVER_IP + "GetMyProfile";
	
	// 更新个人信息
	public static final String URL_UPDATEMYPROFILE = SERVER_IP + "UpdateMyProfile";
	
	// 点播课程列表
	public static final String URL_GETMYDEMANDCOURSES = SERVER_IP + "GetMyDemandCourses";
	
	// 点播课程课时列表
	public static final String URL_GETMYDEMANDCOURSELESSONS = SERVER_IP + "GetMyDemandCourseLessons";
	
	// 点播课程信息
	public static final String URL_GETDEMANDCOURSEINFO = SERVER_IP + "GetDemandCourseInfo";
	
	// 获取课程评论
	public static final String URL_GETCOMMENTS = SERVER_IP + "GetComments";
	
	// 添加评论
	public static final String URL_ADDCOMMENT = SERVER_IP + "AddComment";
	
	// 添加收藏
	public static final String URL_ADDTOMYFAVORITE = SERVER_IP + "AddToMyFavorite";
	
	// 获取文档详情
	public static final String URL_GETKNOWLEDGEINFO = SERVER_IP + "GetKnowledgeInfo";
	
	// 我的网络课程
	public static final String URL_GETMYONLINECOURSES = SERVER_IP + "GetMyOnlineCourses";
	// 我的离线课程
	public static final String URL_GETMYOFFLINECOURSES = SERVER_IP + "GetMyOfflineCourses";
	
	// 完成某一课时的学习
	public static final String URL_CHANGELESSONSTUDYED = SERVER_IP + "ChangeLessonStudyed";
	
	// 某一门课程下的课时详情
	public static final String URL_GETMYDEMANDCOURSELESSONINFO = SERVER_IP + "GetMyDemandCourseLessonInfo";
}
