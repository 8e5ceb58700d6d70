// Replacement of the app's server, for runs and tests: the data (seeded from stubs/server/data.json, kept in memory
// for the run) and the ESMOBILESERVICE.svc methods working on it. Replies are {Result, Msg, TotalCount, Data} with the
// property names of the app's domain classes.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;

final class Store {

	/** A signed-in account: the ClientKey handed out by a login names one user in one organisation. */
	private static final class Session {
		final String userId, orgId;
		Session(String userId, String orgId) { this.userId = userId; this.orgId = orgId; }
	}

	private final ObjectMapper json;
	private final ObjectNode db;
	private final Set<String> tickets = new HashSet<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, BiFunction<Session, JsonNode, ObjectNode>> api = new HashMap<>();
	private long seq = 100;

	Store(File dataFile, ObjectMapper json) throws IOException {
		this.json = json;
		this.db = (ObjectNode) json.readTree(dataFile);
		api.put("GetDeviceIdCheckInfoByUserId", this::deviceCheck);
		api.put("ChangePassword", this::changePassword);
		api.put("Logout", (s, p) -> { sessions.values().remove(s); return ok("注销成功", null); });
		api.put("GetMyDemandCourses", this::myDemandCourses);
		api.put("GetDemandCourseInfo", this::demandCourseInfo);
		api.put("GetMyDemandCourseLessons", this::lessons);
		api.put("GetMyDemandCourseLessonInfo", this::lessonInfo);
		api.put("CheckMyDemandCourseLessonIsCanStudy", this::canStudy);
		api.put("ChangeLessonStudyed", this::lessonStudied);
		api.put("ChangeMyCourseLearningProcess", this::courseProcess);
		api.put("GetKnowledgeInfo", this::knowledgeInfo);
		api.put("GetComments", this::comments);
		api.put("AddComment", this::addComment);
		api.put("AddToMyFavorite", this::addFavorite);
		api.put("GetMyFavorites", this::favorites);
		api.put("DeleteMyFavorite", this::deleteFavorite);
		api.put("GetMyMessages", this::messages);
		api.put("ChangeMessageStatus", this::messageStatus);
		api.put("DeleteMessage", this::deleteMessage);
		api.put("GetMyOnlineCourses", (s, p) -> scheduled("OnlineCourses", s, p));
		api.put("GetMyOfflineCourses", (s, p) -> scheduled("OfflineCourses", s, p));
	}

	/** Answers one call; null for a method this service does not have. */
	synchronized ObjectNode call(String method, JsonNode p) {
		switch (method) {
		case "GetClientTicket": return clientTicket(p);
		case "Login": return login(p);
		case "CheckDomain": return checkDomain(p);
		case "GetAndroidVersionInfo": return ok("", db.get("Version").deepCopy());
		case "QQLogin": case "SinaLogin": case "RenrenLogin":
			return thirdLogin(method.substring(0, method.length() - 5), p, false);
		case "QQLoginMutil": case "SinaLoginMutil": case "RenrenLoginMutil":
			return thirdLogin(method.substring(0, method.length() - 10), p, true);
		}
		BiFunction<Session, JsonNode, ObjectNode> f = api.get(method);
		if (f == null) return null;
		JsonNode ctx = sub(p, "context");
		Session s = sessions.get(text(ctx, "ClientKey"));
		if (s == null || (!text(ctx, "UserID").isEmpty() && !s.userId.equals(text(ctx, "UserID"))))
			return fail("登录已失效，请重新登录", null);
		return f.apply(s, p);
	}

	// ---- sign-in, organisation, device, password, version ----

	private ObjectNode clientTicket(JsonNode p) {
		if (!db.path("ClientKey").asText().equals(text(p, "key"))) return fail("客户端密钥无效", null);
		String ticket = UUID.randomUUID().toString();
		tickets.add(ticket);
		return ok("", json.createObjectNode().put("Ticket", ticket));
	}

	/** A ticket is good for one sign-in. */
	private boolean takeTicket(JsonNode ctx) { return tickets.remove(text(ctx, "ClientKey")); }

	private ObjectNode login(JsonNode p) {
		JsonNode ctx = sub(p, "context");
		if (!takeTicket(ctx)) return fail("票据无效，请重试", json.createArrayNode());
		ObjectNode u = find(db.get("Users"), x -> text(x, "UserName").equalsIgnoreCase(text(p, "userName")));
		if (u == null || !text(u, "Password").equals(text(p, "password"))) return fail("用户名或密码错误", json.createArrayNode());
		return accounts(u, text(ctx, "OrgID"), text(sub(p, "extInfo"), "DeviceID"), true);
	}

	/** authorizeInfo is what the sign-in stand-in hands back: {"platform":"QQ","openid":"..."} (bare text = openid). */
	private ObjectNode thirdLogin(String platform, JsonNode p, boolean list) {
		JsonNode ctx = sub(p, "context");
		if (!takeTicket(ctx)) return fail("票据无效，请重试", list ? json.createArrayNode() : null);
		JsonNode info = sub(p, "authorizeInfo");
		String pf = info.isObject() && info.has("platform") ? text(info, "platform") : platform;
		String openid = info.isObject() ? text(info, "openid") : text(p, "authorizeInfo");
		ObjectNode u = pf.equalsIgnoreCase(platform) && !openid.isEmpty() ? find(db.get("Users"), x -> find(x.get("ThirdParty"),
				t -> text(t, "platform").equalsIgnoreCase(platform) && text(t, "openid").equals(openid)) != null) : null;
		if (u == null) return fail("用户不存在", list ? json.createArrayNode() : null);
		String org = text(ctx, "OrgID");
		return accounts(u, list || !org.isEmpty() ? org : u.get("Orgs").get(0).asText(), "", list);
	}

	/** One Account per organisation of the user (only orgId's when given), each with a fresh session ClientKey. */
	private ObjectNode accounts(ObjectNode u, String orgId, String deviceId, boolean list) {
		ArrayNode out = json.createArrayNode();
		for (JsonNode o : u.get("Orgs")) {
			if (!orgId.isEmpty() && !orgId.equals(o.asText())) continue;
			JsonNode org = find(db.get("Orgs"), x -> text(x, "OrgID").equals(o.asText()));
			String key = UUID.randomUUID().toString().replace("-", "");
			sessions.put(key, new Session(text(u, "UserID"), o.asText()));
			ObjectNode a = out.addObject();
			for (String f : new String[] {"UserID", "UserName", "CnName", "PositionID", "Email", "SignName", "PhotoUrl", "LastLoginTime"})
				a.put(f, text(u, f));
			a.put("OrgID", text(org, "OrgID")).put("OrgCode", text(org, "OrgCode")).put("OrgName", text(org, "OrgName"));
			a.put("ClientKey", key).put("OpAppScope", db.path("OpAppScope").asText("4"));
		}
		if (out.isEmpty()) return fail("该用户不属于此机构", list ? out : null);
		if (!deviceId.isEmpty()) u.put("DeviceID", deviceId);
		u.put("LastLoginTime", now());
		return ok("登录成功", list ? out : out.get(0));
	}

	private ObjectNode checkDomain(JsonNode p) {
		if (!db.path("DomainKey").asText().equals(text(p, "key"))) return fail("密钥无效", null);
		String d = text(p, "domaiNname").trim().toLowerCase().replaceFirst("^https?://", "").replaceFirst("/.*$", "");
		ObjectNode org = d.isEmpty() ? null : find(db.get("Orgs"), x -> text(x, "Domain").equalsIgnoreCase(d));
		if (org == null) return fail("域名认证失败", null);
		return ok("", json.createObjectNode().put("OrgID", text(org, "OrgID")).put("OrgCode", text(org, "OrgCode"))
				.put("OrgName", text(org, "OrgName")));
	}

	private ObjectNode deviceCheck(Session s, JsonNode p) {
		ObjectNode u = user(s.userId);
		return ok("", json.createObjectNode().put("deviceid", text(u, "DeviceID")).put("nextsplid", 0)
				.put("userid", s.userId).put("isenabled", u.path("DeviceCheck").asBoolean(true)));
	}

	private ObjectNode changePassword(Session s, JsonNode p) {
		ObjectNode u = user(s.userId);
		if (!text(u, "Password").equals(text(p, "oldPwd"))) return fail("原密码错误", null);
		if (text(p, "newPwd").isEmpty()) return fail("新密码不能为空", null);
		u.put("Password", text(p, "newPwd"));
		return ok("密码修改成功", null);
	}

	// ---- on-demand courses and lessons ----

	/** The session user's course records (MyCourses) whose course belongs to the session organisation. */
	private List<ObjectNode> myCourses(Session s) {
		return filter(db.get("MyCourses"), mc -> text(mc, "UserID").equals(s.userId) && text(course(mc), "OrgID").equals(s.orgId));
	}

	private ObjectNode myCourse(Session s, String id, String courseId) {
		for (ObjectNode mc : myCourses(s))
			if (id.isEmpty() ? text(mc, "CourseID").equals(courseId) : text(mc, "ID").equals(id)) return mc;
		return null;
	}

	private ObjectNode myDemandCourses(Session s, JsonNode p) {
		JsonNode sc = sub(p, "searchCondition");
		List<ObjectNode> out = new ArrayList<>();
		for (ObjectNode mc : myCourses(s))
			if (text(course(mc), "CourseName").contains(text(sc, "SearchKey"))) out.add(demand(mc, false));
		return page(out, sc);
	}

	private ObjectNode demandCourseInfo(Session s, JsonNode p) {
		ObjectNode mc = myCourse(s, text(p, "id"), "");
		return mc == null ? fail("课程不存在", null) : ok("", demand(mc, true));
	}

	/** Demand (list row) or DemandInfo (detail) of one course record; progress and counts are worked out from the data. */
	private ObjectNode demand(ObjectNode mc, boolean info) {
		ObjectNode c = course(mc);
		JsonNode lessons = c.get("Lessons");
		int done = 0;
		for (JsonNode l : lessons) if (progress(mc, text(l, "LessonID"), false).path("IsDone").asBoolean()) done++;
		List<ObjectNode> cms = filter(db.get("Comments"), x -> text(x, "MasterID").equals(text(c, "CourseID")));
		double score = 0;
		for (JsonNode x : cms) score += x.path("CommentScore").asDouble();
		JsonNode last = find(lessons, l -> text(l, "LessonID").equals(text(mc, "LastStudyLessonID")));
		ObjectNode d = json.createObjectNode().put("ID", text(mc, "ID")).put("OrgID", text(c, "OrgID"))
				.put("CreateDate", text(mc, "CreateDate")).put("CreateUserID", text(c, "CreateUserID"))
				.put("CreateUserName", text(c, "CreateUserName")).put("CourseID", text(c, "CourseID"))
				.put("CourseName", text(c, "CourseName")).put("ImageURL", text(c, "ImageURL"))
				.put("StudySchedule", String.valueOf(lessons.size() == 0 ? 0 : done * 100 / lessons.size()))
				.put("StudyPersonCount", String.valueOf(filter(db.get("MyCourses"), x -> text(x, "CourseID").equals(text(c, "CourseID"))).size()))
				.put("LastStudyTime", text(mc, "LastStudyTime")).put("LastStudyTimeTillNow", tillNow(text(mc, "LastStudyTime")))
				.put("LastStudyLessonID", text(mc, "LastStudyLessonID")).put("LastStudyLessonName", text(last, "LessonTitle"))
				.put("AverageCommentScore", cms.isEmpty() ? "0" : String.format("%.1f", score / cms.size()));
		if (info)
			return d.put("StudyedLessonsCount", String.valueOf(done)).put("TotalLessonsCount", String.valueOf(lessons.size()))
					.put("Summary", text(c, "Summary")).put("LecturerNames", text(c, "LecturerNames")).put("StudyHours", text(c, "StudyHours"));
		return d.put("StudiedCourseWareCount", String.valueOf(done)).put("TotalCourseWareCount", String.valueOf(lessons.size()))
				.put("ReadCount", text(c, "ReadCount")).put("CommentCount", String.valueOf(cms.size()))
				.put("UnCommitedTaskCount", "0").put("UnDoneTestCount", "0");
	}

	private ObjectNode lessons(Session s, JsonNode p) {
		ObjectNode mc = myCourse(s, text(p, "studentCourseID"), text(p, "courseID"));
		if (mc == null) return fail("课程不存在", json.createArrayNode());
		List<ObjectNode> out = new ArrayList<>();
		for (JsonNode l : course(mc).get("Lessons")) out.add(lesson(mc, (ObjectNode) l, false));
		return page(out, sub(p, "searchCondition"));
	}

	/** The lesson a Classlesson.ID ("<course record ID>-<LessonID>") names, with its course record; null if not the user's. */
	private ObjectNode[] lessonById(Session s, String id) {
		for (ObjectNode mc : myCourses(s))
			for (JsonNode l : course(mc).get("Lessons"))
				if (id.equals(text(mc, "ID") + "-" + text(l, "LessonID"))) return new ObjectNode[] {mc, (ObjectNode) l};
		return null;
	}

	/** Classlesson of one lesson for one course record: the lesson's data plus the user's progress. */
	private ObjectNode lesson(ObjectNode mc, ObjectNode l, boolean full) {
		ObjectNode c = course(mc), pr = progress(mc, text(l, "LessonID"), false);
		ObjectNode n = l.deepCopy();
		if (!full) n.remove("ArticleContent");
		boolean done = pr.path("IsDone").asBoolean();
		n.put("ID", text(mc, "ID") + "-" + text(l, "LessonID")).put("OrgID", text(c, "OrgID")).put("MasterID", text(c, "CourseID"))
				.put("KnowledgeType", l.path("CoursewareItemType").asInt()).put("IsDone", String.valueOf(done))
				.put("StudySchedule", done ? "100" : "0").put("IsCanStudy", text(l, "DenyStudyMsg").isEmpty())
				.put("DenyStudyMsg", text(l, "DenyStudyMsg")).put("StudyLimitMode", mc.path("StudyLimitMode").asInt(2))
				.put("RemainderStudyTimes", mc.path("RemainderStudyTimes").asInt(0))
				.put("RemainderStudyLimitTimes", mc.path("RemainderStudyLimitTimes").asInt(0))
				.put("IsAllowClientCache", l.path("IsAllowClientCache").asBoolean())
				.put("ReadCount", text(l, "ReadCount")).put("StudyPersonCount", String.valueOf(filter(db.get("MyCourses"),
						x -> progress((ObjectNode) x, text(l, "LessonID"), false).size() > 0).size()))
				.put("CommentCount", String.valueOf(filter(db.get("Comments"), x -> text(x, "CoursewareID").equals(text(l, "LessonID"))).size()))
				.put("AverageCommentScore", "0").put("ExpirationDate", text(mc, "ExpirationDate"))
				.put("CreateUserID", text(c, "CreateUserID")).put("CreateUserName", text(c, "CreateUserName"))
				.put("CreateDate", text(c, "CreateDate")).put("UploadDate", l.has("UploadDate") ? text(l, "UploadDate") : text(c, "CreateDate"))
				.put("LastStudyTime", text(pr, "LastStudyTime")).put("LastStudyTimeTillNow", tillNow(text(pr, "LastStudyTime")));
		return n;
	}

	/** Opening a lesson counts a read and makes it the course's last-studied lesson. */
	private ObjectNode lessonInfo(Session s, JsonNode p) {
		ObjectNode mc = myCourse(s, text(p, "studentCourseID"), "");
		ObjectNode l = mc == null ? null : find(course(mc).get("Lessons"), x -> text(x, "LessonID").equals(text(p, "lessonID")));
		if (l == null) return fail("课时不存在", null);
		studied(mc, l);
		l.put("ReadCount", l.path("ReadCount").asInt() + 1);
		course(mc).put("ReadCount", course(mc).path("ReadCount").asInt() + 1);
		return ok("", lesson(mc, l, true));
	}

	/** Empty Msg = allowed; otherwise Msg says why not. */
	private ObjectNode canStudy(Session s, JsonNode p) {
		ObjectNode[] r = lessonById(s, text(p, "studyCoursewareID"));
		if (r == null || !text(r[0], "ID").equals(text(p, "studentCourseID"))) return fail("课时不存在", null);
		String deny = text(r[1], "DenyStudyMsg");
		return deny.isEmpty() ? ok("", json.createObjectNode().put("IsCanStudy", true))
				: fail(deny, json.createObjectNode().put("IsCanStudy", false).put("DenyStudyMsg", deny));
	}

	private ObjectNode lessonStudied(Session s, JsonNode p) {
		ObjectNode[] r = lessonById(s, text(p, "id"));
		if (r == null) return fail("课时不存在", null);
		ObjectNode pr = studied(r[0], r[1]);
		pr.put("StudySeconds", pr.path("StudySeconds").asLong() + p.path("studySeconds").asLong());
		if (p.path("isCompleted").asBoolean() || "true".equalsIgnoreCase(text(p, "isCompleted"))) pr.put("IsDone", true);
		return ok("学习记录已保存", null);
	}

	private ObjectNode courseProcess(Session s, JsonNode p) {
		ObjectNode mc = myCourse(s, text(p, "courseID"), "");
		if (mc == null) mc = myCourse(s, "", text(p, "courseID"));
		if (mc == null) return fail("课程不存在", null);
		mc.put("StudySeconds", mc.path("StudySeconds").asLong() + p.path("seconds").asLong()).put("LastStudyTime", slashNow());
		return ok("学习进度已保存", null);
	}

	private ObjectNode studied(ObjectNode mc, ObjectNode l) {
		String t = slashNow();
		mc.put("LastStudyTime", t).put("LastStudyLessonID", text(l, "LessonID"));
		return progress(mc, text(l, "LessonID"), true).put("LastStudyTime", t);
	}

	/** The user's progress on one lesson of a course record (an empty node when none and !create). */
	private ObjectNode progress(ObjectNode mc, String lessonId, boolean create) {
		JsonNode pr = mc.path("Progress").path(lessonId);
		if (pr.isObject()) return (ObjectNode) pr;
		ObjectNode n = json.createObjectNode();
		if (create) (mc.has("Progress") ? (ObjectNode) mc.get("Progress") : mc.putObject("Progress")).set(lessonId, n);
		return n;
	}

	private ObjectNode knowledgeInfo(Session s, JsonNode p) {
		for (JsonNode c : filter(db.get("Courses"), x -> text(x, "OrgID").equals(s.orgId))) {
			JsonNode l = find(c.get("Lessons"), x -> text(x, "LessonID").equals(text(p, "knowledgeID")));
			if (l != null)
				return ok("", json.createObjectNode().put("ID", text(l, "LessonID")).put("Title", text(l, "LessonTitle"))
						.put("KnowledgeType", l.path("CoursewareItemType").asInt()).put("KnowledgeFileUrl", text(l, "KnowledgeFileUrl"))
						.put("HttpServerFilePath", text(l, "HttpServerFilePath")));
		}
		return fail("文档不存在", null);
	}

	// ---- comments ----

	private ObjectNode comments(Session s, JsonNode p) {
		JsonNode sc = sub(p, "searchCondition");
		List<ObjectNode> list = filter(db.get("Comments"), x -> text(x, "MasterID").equals(text(sc, "MasterID"))
				&& (text(sc, "CoursewareID").isEmpty() || text(x, "CoursewareID").equals(text(sc, "CoursewareID"))));
		list.sort(Comparator.comparing((ObjectNode x) -> text(x, "CommentTime")).reversed());
		List<ObjectNode> out = new ArrayList<>();
		for (ObjectNode x : list) {
			ObjectNode u = user(text(x, "UserID"));
			out.add(json.createObjectNode().put("ID", text(x, "ID")).put("MasterType", text(x, "MasterType")).put("Title", text(x, "Title"))
					.put("UserID", text(x, "UserID")).put("UserCName", text(u, "CnName")).put("UserPhotoUrl", text(u, "PhotoUrl"))
					.put("CommentContent", text(x, "CommentContent")).put("MasterID", text(x, "MasterID"))
					.put("CommentScore", text(x, "CommentScore")).put("CommentTime", text(x, "CommentTime")));
		}
		return page(out, sc);
	}

	/** The text is stored as the JSON {"Content": ...} that the comment rows read. */
	private ObjectNode addComment(Session s, JsonNode p) {
		JsonNode c = sub(p, "comment");
		String content = text(c, "CommentContent").trim();
		if (text(c, "MasterID").isEmpty()) return fail("评论对象不能为空", null);
		if (content.isEmpty()) return fail("评论内容不能为空", null);
		JsonNode parsed = parse(content);
		if (!parsed.has("Content")) content = json.createObjectNode().put("Content", content).toString();
		ObjectNode x = ((ArrayNode) db.get("Comments")).addObject().put("ID", "cm-" + (++seq)).put("MasterID", text(c, "MasterID"))
				.put("MasterType", text(c, "MasterType")).put("Title", text(c, "SourceTitle")).put("UserID", s.userId)
				.put("CommentScore", Math.max(0, Math.min(5, c.path("CommentScore").asInt()))).put("CommentTime", now())
				.put("CommentContent", content).put("SourceID", text(c, "SourceID")).put("CoursewareID", text(c, "CoursewareID"))
				.put("CommentedUserID", text(c, "CommentedUserID")).put("CommentedCName", text(c, "CommentedCName"));
		return ok("评论发表成功！", json.createObjectNode().put("ID", text(x, "ID")));
	}

	// ---- favourites ----

	private ObjectNode addFavorite(Session s, JsonNode p) {
		String id = text(p, "masterID");
		int type = p.path("masterType").asInt();
		if (find(db.get("Favorites"), f -> text(f, "UserID").equals(s.userId) && text(f, "MasterID").equals(id)) != null)
			return ok("已经收藏过了", null);
		ObjectNode src = null, lesson = null;
		for (ObjectNode c : filter(db.get("Courses"), x -> text(x, "OrgID").equals(s.orgId))) {
			if (text(c, "CourseID").equals(id)) src = c;
			JsonNode l = find(c.get("Lessons"), x -> text(x, "LessonID").equals(id));
			if (l != null) { src = c; lesson = (ObjectNode) l; }
		}
		if (src == null) return fail("收藏对象不存在", null);
		((ArrayNode) db.get("Favorites")).addObject().put("ID", "fav-" + (++seq)).put("UserID", s.userId).put("MasterID", id)
				.put("FavoriteType", type).put("Title", lesson != null ? text(lesson, "LessonTitle") : text(src, "CourseName"))
				.put("ImageURL", text(src, "ImageURL")).put("CreateDate", now())
				.put("CreateUserID", text(src, "CreateUserID")).put("CreateUserName", text(src, "CreateUserName"));
		return ok("收藏成功", null);
	}

	/** SortField 2 = by type then time, otherwise by time; SortOrder 0 = newest first. */
	private ObjectNode favorites(Session s, JsonNode p) {
		JsonNode sc = sub(p, "searchCondition");
		List<ObjectNode> out = filter(db.get("Favorites"), f -> text(f, "UserID").equals(s.userId) && text(f, "Title").contains(text(sc, "SearchKey")));
		Comparator<ObjectNode> time = Comparator.comparing(f -> text(f, "CreateDate"));
		if (sc.path("SortOrder").asInt() == 0) time = time.reversed();
		out.sort(sc.path("SortField").asInt() == 2 ? Comparator.comparing((ObjectNode f) -> f.path("FavoriteType").asInt()).thenComparing(time) : time);
		return page(without(out, "UserID"), sc);
	}

	private ObjectNode deleteFavorite(Session s, JsonNode p) {
		return remove("Favorites", f -> text(f, "UserID").equals(s.userId) && text(f, "ID").equals(text(p, "favoriteID")))
				? ok("删除收藏成功", null) : fail("收藏不存在", null);
	}

	// ---- messages (Status "1" unread, "2" read; searchCondition Status 0 = all) ----

	private ObjectNode messages(Session s, JsonNode p) {
		JsonNode sc = sub(p, "searchCondition");
		int st = sc.path("Status").asInt();
		List<ObjectNode> out = filter(db.get("Messages"), m -> text(m, "ReceiverID").equals(s.userId)
				&& (st == 0 || text(m, "Status").equals(String.valueOf(st))) && text(m, "Title").contains(text(sc, "SearchKey")));
		out.sort(Comparator.comparing((ObjectNode m) -> text(m, "SendTime")).reversed());
		out = without(out, "");
		for (ObjectNode m : out) m.put("ReceiverName", text(user(s.userId), "CnName"));
		return page(out, sc);
	}

	private ObjectNode messageStatus(Session s, JsonNode p) {
		ObjectNode m = find(db.get("Messages"), x -> text(x, "ReceiverID").equals(s.userId) && text(x, "ID").equals(text(p, "msgID")));
		if (m == null) return fail("消息不存在", null);
		m.put("Status", text(p, "status"));
		return ok("消息状态已修改", null);
	}

	private ObjectNode deleteMessage(Session s, JsonNode p) {
		return remove("Messages", x -> text(x, "ReceiverID").equals(s.userId) && text(x, "ID").equals(text(p, "msgID")))
				? ok("删除消息成功", null) : fail("消息不存在", null);
	}

	// ---- live (online) and offline courses ----

	/** Filter codes of the tabs: 0 all, 1 ongoing (Status 2), 2 not started (Status 0 or 1), 3 finished (Status 3). */
	private ObjectNode scheduled(String table, Session s, JsonNode p) {
		JsonNode sc = sub(p, "searchCondition");
		int f = sc.path("Status").asInt();
		List<ObjectNode> out = filter(db.get(table), c -> {
			int st = c.path("Status").asInt();
			boolean mine = text(c, "OrgID").equals(s.orgId) && has(c.path("UserIDs"), s.userId);
			return mine && text(c, "CourseName").contains(text(sc, "SearchKey"))
					&& (f == 0 || (f == 1 && st == 2) || (f == 2 && st <= 1) || (f == 3 && st == 3));
		});
		return page(without(out, "UserIDs"), sc);
	}

	// ---- helpers ----

	/** StartIndex is a 0-based item offset, SearchCount the page size (none or <= 0: all); TotalCount is the full count. */
	private ObjectNode page(List<ObjectNode> all, JsonNode sc) {
		int start = Math.max(0, sc.path("StartIndex").asInt()), count = sc.path("SearchCount").asInt();
		int end = count <= 0 ? all.size() : (int) Math.min(all.size(), (long) start + count);
		ArrayNode data = json.createArrayNode();
		for (int i = start; i < end; i++) data.add(all.get(i).deepCopy());
		return reply(1, "", all.size(), data);
	}

	private ObjectNode reply(int result, String msg, int total, JsonNode data) {
		ObjectNode r = json.createObjectNode().put("Result", result).put("Msg", msg).put("TotalCount", total);
		r.set("Data", data);
		return r;
	}

	private ObjectNode ok(String msg, JsonNode data) { return reply(1, msg, data == null ? 0 : data.isArray() ? data.size() : 1, data); }

	private ObjectNode fail(String msg, JsonNode data) { return reply(0, msg, 0, data); }

	private boolean remove(String table, Predicate<JsonNode> which) {
		for (Iterator<JsonNode> it = db.get(table).iterator(); it.hasNext();)
			if (which.test(it.next())) { it.remove(); return true; }
		return false;
	}

	private List<ObjectNode> without(List<ObjectNode> list, String field) {
		List<ObjectNode> out = new ArrayList<>();
		for (ObjectNode x : list) out.add((ObjectNode) x.deepCopy().without(field));
		return out;
	}

	private static List<ObjectNode> filter(JsonNode array, Predicate<JsonNode> which) {
		List<ObjectNode> out = new ArrayList<>();
		if (array != null) for (JsonNode x : array) if (which.test(x)) out.add((ObjectNode) x);
		return out;
	}

	private static boolean has(JsonNode array, String value) {
		for (JsonNode x : array) if (x.asText().equals(value)) return true;
		return false;
	}

	private static ObjectNode find(JsonNode array, Predicate<JsonNode> which) {
		List<ObjectNode> l = filter(array, which);
		return l.isEmpty() ? null : l.get(0);
	}

	private ObjectNode user(String id) { return find(db.get("Users"), u -> text(u, "UserID").equals(id)); }

	private ObjectNode course(JsonNode mc) { return find(db.get("Courses"), c -> text(c, "CourseID").equals(text(mc, "CourseID"))); }

	/** A parameter that is JSON text inside a string (context, extInfo, searchCondition, comment), parsed leniently. */
	private JsonNode sub(JsonNode p, String name) {
		JsonNode v = p.path(name);
		return v.isTextual() ? parse(v.asText()) : v.isObject() ? v : json.createObjectNode();
	}

	private JsonNode parse(String text) {
		try {
			JsonNode n = json.readTree(text);
			return n != null && n.isObject() ? n : json.createObjectNode();
		} catch (IOException e) {
			return json.createObjectNode();
		}
	}

	/** A field as text; "" when missing or null. */
	static String text(JsonNode n, String field) {
		JsonNode v = n == null ? null : n.get(field);
		return v == null || v.isNull() ? "" : v.asText();
	}

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/** LastStudyTime is written as yyyy/MM/dd HH:mm:ss: the app reads it with new Date(String). */
	private static String slashNow() { return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()); }

	private static String tillNow(String time) {
		if (time.isEmpty()) return "";
		try {
			long min = (System.currentTimeMillis() - new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime()) / 60000;
			return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
		} catch (ParseException e) {
			return "";
		}
	}
}
