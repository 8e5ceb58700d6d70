/*
 * Record of one viewed file: where it comes from, its course and student course ids, how far
 * playback got, when it was viewed and whether it is done. It implements AbsJsonItemProvider's
 * item type, and the no-argument constructor with the setters lets a JSON mapper rebuild it.
 */
package com.dradador.module.browser;

import com.dradador.module.download.AbsJsonItemProvider;

/**
 * 浏览记录条目，保存在browser.json中（Jackson按getter/setter读写）。
 */
public class BrowserItem implements AbsJsonItemProvider.Item {

	private String id;
	private String downloadURL;
	private String title;
	private int fileType;
	private String imageURL;
	/** 本地或在线播放地址 */
	private String httpServerFilePath;
	private String courseId;
	private String courseName;
	/** 播放位置 */
	private int index;
	/** 浏览时间 */
	private long time;
	private boolean isDone;
	private String studentCourseId;

	/**
	 * Needed by the JSON mapper, which fills the fields through the setters.
	 */
	public BrowserItem() {
	}

	/**
	 * Parameter names differ from the fields: url fills downloadURL, image fills imageURL,
	 * localpath fills httpServerFilePath, and playPosition fills index.
	 */
	public BrowserItem(String id, String url, String title, int fileType, String image, String localpath,
			String courseId, String courseName, int playPosition, long time, boolean isDone, String studentCourseId) {
		this.id = id;
		this.downloadURL = url;
		this.title = title;
		this.fileType = fileType;
		this.imageURL = image;
		this.httpServerFilePath = localpath;
		this.courseId = courseId;
		this.courseName = courseName;
		this.index = playPosition;
		this.time = time;
		this.isDone = isDone;
		this.studentCourseId = studentCourseId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getHttpServerFilePath() {
		return httpServerFilePath;
	}

	public void setHttpServerFilePath(String httpServerFilePath) {
		this.httpServerFilePath = httpServerFilePath;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Under bean naming, isDone and setDone map to a property called done, not isDone.
	 */
	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public String getStudentCourseId() {
		return studentCourseId;
	}

	public void setStudentCourseId(String studentCourseId) {
		this.studentCourseId = studentCourseId;
	}
}
