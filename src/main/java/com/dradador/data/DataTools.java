/*
 * Converts between the app's course, download and browser models and their stored forms. Course
 * rows go to ContentValues for writing and come back from a Cursor, while download and browser
 * items go to and from a JSONObject. Each pair of methods uses the same column constants or JSON
 * key strings on both sides, so a key renamed in one must be renamed in its partner. All methods
 * are static and keep no state. A JSONException is only logged, and the partly built object is
 * returned instead of an error.
 */
package com.dradador.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradador.data.database.CourseColumsStandard;
import com.dradador.eschool.demand.model.Demand;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.module.browser.BrowserItem;
import com.dradador.module.download.DownloadItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTools {
	/**
	 * Puts all seventeen course fields under the course table's column names, so the result can go
	 * straight to an insert or update of that table. A null field is stored as SQL NULL.
	 */
	public static ContentValues DemandInfoTrans2ContentValues(DemandInfo demandinfo) {
		ContentValues cv = new ContentValues();
		cv.put(CourseColumsStandard.COURSE_AVERAGECOMMENTSCORE, demandinfo.AverageCommentScore);
		cv.put(CourseColumsStandard.COURSE_CREATEDATE, demandinfo.CreateDate);
		cv.put(CourseColumsStandard.COURSE_CREATENAME, demandinfo.CreateUserName);
		cv.put(CourseColumsStandard.COURSE_CREATEUSERID, demandinfo.CreateUserID);
		cv.put(CourseColumsStandard.COURSE_ID, demandinfo.ID);
		cv.put(CourseColumsStandard.COURSE_IMAGEURL, demandinfo.ImageURL);
		cv.put(CourseColumsStandard.COURSE_LASTSTUDYLESSONID, demandinfo.LastStudyLessonID);
		cv.put(CourseColumsStandard.COURSE_LASTSTUDYLESSONNAME, demandinfo.LastStudyLessonName);
		cv.put(CourseColumsStandard.COURSE_LASTSTUDYTIME, demandinfo.LastStudyTime);
		cv.put(CourseColumsStandard.COURSE_LASTSTUDYTIMETILLNOW, demandinfo.LastStudyTimeTillNow);
		cv.put(CourseColumsStandard.COURSE_NAME, demandinfo.CourseName);
		cv.put(CourseColumsStandard.COURSE_STUDYEDLESSONSCOUNT, demandinfo.StudyedLessonsCount);
		cv.put(CourseColumsStandard.COURSE_STUDYHOURS, demandinfo.StudyHours);
		cv.put(CourseColumsStandard.COURSE_STUDYPERSONCOUNT, demandinfo.StudyPersonCount);
		cv.put(CourseColumsStandard.COURSE_STUDYSCHEDULE, demandinfo.StudySchedule);
		cv.put(CourseColumsStandard.COURSE_SUMMARY, demandinfo.Summary);
		cv.put(CourseColumsStandard.COURSE_TOTALLESSONSCOUNT, demandinfo.TotalLessonsCount);
		return cv;
	}
	/**
	 * Reads the cursor's current row back into a DemandInfo from the same seventeen columns. The
	 * cursor must already sit on a row, and its projection must hold every column, because
	 * getColumnIndex gives -1 for an absent column and getString then fails.
	 */
	public static DemandInfo iniDemandInfofromCursor(Cursor cursor) {
		DemandInfo info = new DemandInfo();
		info.AverageCommentScore = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_AVERAGECOMMENTSCORE));
		info.ID = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_ID));
		info.CourseName = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_NAME));
		info.CreateDate = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_CREATEDATE));
		info.CreateUserName = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_CREATENAME));
		info.CreateUserID = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_CREATEUSERID));
		info.ImageURL = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_IMAGEURL));
		info.LastStudyLessonID = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_LASTSTUDYLESSONID));
		info.LastStudyLessonName = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_LASTSTUDYLESSONNAME));
		info.LastStudyTime = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_LASTSTUDYTIME));
		info.LastStudyTimeTillNow = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_LASTSTUDYTIMETILLNOW));
		info.StudyedLessonsCount = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_STUDYEDLESSONSCOUNT));
		info.StudyHours = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_STUDYHOURS));
		info.StudyPersonCount = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_STUDYPERSONCOUNT));
		info.StudySchedule = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_STUDYSCHEDULE));
		info.Summary = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_SUMMARY));
		info.TotalLessonsCount = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_TOTALLESSONSCOUNT));
		return info;
	}
	/**
	 * Builds the lighter Demand from five columns of the same course row, so a projection of just
	 * these five is enough. The total lessons count column fills TotalCourseWareCount here.
	 */
	public static Demand iniDemandfromCursor(Cursor cursor) {
		Demand info = new Demand();
		info.ID = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_ID));
		info.CourseName = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_NAME));
		info.ImageURL = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_IMAGEURL));
		info.TotalCourseWareCount = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_TOTALLESSONSCOUNT));
		info.StudySchedule = cursor.getString(cursor.getColumnIndex(CourseColumsStandard.COURSE_STUDYSCHEDULE));
		return info;
	}

	
// download begin
	public static JSONObject DownloadItemTrans2JSONObject(DownloadItem downloaditem) {
		// The keys written here are the ones JSONObjectTrans2DownloadItem reads, and the two lists
		// must stay in step. Each of the sixteen values goes under its own key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", downloaditem.getId());
			obj.put("url", downloaditem.getDownloadURL());
			obj.put("title", downloaditem.getTitle());
			obj.put("fileType", downloaditem.getFileType());
			// A null image URL, file name or path is written as "" so that the key is kept, as for
			// browser items.
			obj.put("imageURL", downloaditem.getImageURL() == null ? "" : downloaditem.getImageURL());
			obj.put("httpServerFilePath", downloaditem.getHttpServerFilePath());
			obj.put("courseId", downloaditem.getCourseId());
			obj.put("courseName", downloaditem.getCourseName());
			obj.put("index", downloaditem.getIndex());
			obj.put("isDone", downloaditem.isDone());
			obj.put("time", downloaditem.getTime());
			obj.put("status", downloaditem.getStatus());
			obj.put("currentSize", downloaditem.getCurrentSize());
			obj.put("totalSize", downloaditem.getTotalSize());
			obj.put("fileName", downloaditem.getFileName() == null ? "" : downloaditem.getFileName());
			obj.put("filePath", downloaditem.getFilePath() == null ? "" : downloaditem.getFilePath());
		} catch (JSONException e) {
			// Only the stack trace is printed; the object returned holds the keys put before the
			// failing one.
			e.printStackTrace();
		}
		return obj;
	}
	public static DownloadItem JSONObjectTrans2DownloadItem(JSONObject json) {
		DownloadItem item = new DownloadItem();
		// Every key is required. A missing key throws, the setters after it never run, and the
		// item is returned with their defaults. Because put with a null value removes the key, a
		// null field on write makes the read fail at that key, except for imageURL, fileName and
		// filePath, which are written as "".
		try {
			// The setters need not follow the write order, since only the key names link the two
			// methods. The position of a failing key still decides which setters run: if
			// "courseName" is missing, only setCourseId has taken effect.
			item.setCourseId(json.getString("courseId"));
			item.setCourseName(json.getString("courseName"));
			item.setCurrentSize(json.getLong("currentSize"));
			item.setDone(json.getBoolean("isDone"));
			item.setDownloadURL(json.getString("url"));
			item.setFileName(json.getString("fileName"));
			item.setFilePath(json.getString("filePath"));
			item.setFileType(json.getInt("fileType"));
			item.setHttpServerFilePath(json.getString("httpServerFilePath"));
			item.setId(json.getString("id"));
			item.setImageURL(json.getString("imageURL"));
			item.setIndex(json.getInt("index"));
			item.setStatus(json.getInt("status"));
			item.setTime(json.getLong("time"));
			item.setTitle(json.getString("title"));
			item.setTotalSize(json.getLong("totalSize"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
// download end
	
// browser begin
	public static JSONObject BrowserItemTrans2JSONObject(BrowserItem browseritem) {
		// Writes the twelve keys that JSONObjectTrans2BrowserItem reads. Unlike a download item it
		// has studentCourseId, and no status, sizes, file name or path. Only imageURL gets the ""
		// default, so any other null getter leaves its key out.
		JSONObject obj = new JSONObject();
		try {
			obj.put("fileType", browseritem.getFileType());
			obj.put("index", browseritem.getIndex());
			obj.put("time", browseritem.getTime());
			obj.put("courseId", browseritem.getCourseId());
			obj.put("courseName", browseritem.getCourseName());
			obj.put("url", browseritem.getDownloadURL());
			obj.put("httpServerFilePath", browseritem.getHttpServerFilePath());
			obj.put("id", browseritem.getId());
			obj.put("imageURL",browseritem.getImageURL() == null ? "" : browseritem.getImageURL());
			obj.put("studentCourseId", browseritem.getStudentCourseId());
			obj.put("title", browseritem.getTitle());
			obj.put("isDone", browseritem.isDone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * Reads the same twelve keys back, each one required. On a JSONException the item keeps only
	 * the setters before the failing key. For JSON without "studentCourseId", course, done flag,
	 * URL, type, path, id, image and index are set, but time and title keep their defaults.
	 */
	public static BrowserItem JSONObjectTrans2BrowserItem(JSONObject json) {
		BrowserItem item = new BrowserItem();
		try {
			item.setCourseId(json.getString("courseId"));
			item.setCourseName(json.getString("courseName"));
			item.setDone(json.getBoolean("isDone"));
			item.setDownloadURL(json.getString("url"));
			item.setFileType(json.getInt("fileType"));
			item.setHttpServerFilePath(json.getString("httpServerFilePath"));
			item.setId(json.getString("id"));
			item.setImageURL(json.getString("imageURL"));
			item.setIndex(json.getInt("index"));
			item.setStudentCourseId(json.getString("studentCourseId"));
			item.setTime(json.getLong("time"));
			item.setTitle(json.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
// browser end
}
