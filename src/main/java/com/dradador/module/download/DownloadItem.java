/*
 * Carries one download's course details, progress counters and local file location. Getter,
 * is-getter and setter detection are all off, so the accessors below play no part in the JSON, and
 * private fields are written alongside public ones. Status is the only volatile field, so it is
 * the one value whose updates other threads are guaranteed to see.
 */
package com.dradador.module.download;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

/**
 * 下载条目。保存在download.json中（Jackson按字段名读写），也作为Intent的extra传递。
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class DownloadItem implements Serializable, AbsJsonItemProvider.Item {

	/**
	 * Fixed Java serialization version id; without it the id would be computed from the class
	 * shape and change with it.
	 */
	private static final long serialVersionUID = 1L;

	/** 课时id */
	public String id;
	/** 下载地址 */
	public String url;
	public String title;
	/** 课件类型 */
	public int fileType;
	private String imageURL;
	/** 在线播放地址 */
	public String httpServerFilePath;
	public String myCourseId;
	public String courseId;
	public String courseName;
	/** 课时序号 */
	private int index;
	/** 下载时间 */
	private long time;
	/** 是否已学完 */
	public boolean isDone;
	/** 下载状态，见DownloadModule的常量；工作线程据此停止 */
	public volatile int status = DownloadModule.DOWNLOAD_INIT;
	/**
	 * Bytes written so far and the expected total; both stay 0 until set.
	 */
	private long currentSize;
	private long totalSize;
	private String fileName;
	private String filePath;
	/** 是否显示在下载记录中；只为播放而建的条目设为false */
	private boolean show = true;

	/**
	 * No-argument constructor, which Jackson uses to create the object before filling in fields
	 * from the JSON.
	 */
	public DownloadItem() {
	}

	/**
	 * Leaves status at DOWNLOAD_INIT, both sizes at 0, fileName and filePath null, and show true.
	 */
	public DownloadItem(String id, String downloadURL, String title, int fileType, String imageURL,
			String httpServerFilePath, String myCourseId, String courseId, String courseName, int index,
			long time, boolean isDone) {
		this.id = id;
		this.url = downloadURL;
		this.title = title;
		this.fileType = fileType;
		this.imageURL = imageURL;
		this.httpServerFilePath = httpServerFilePath;
		this.myCourseId = myCourseId;
		this.courseId = courseId;
		this.courseName = courseName;
		this.index = index;
		this.time = time;
		this.isDone = isDone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Maps to the field url, so JSON written from this class uses the key url, not downloadURL.
	 */
	public String getDownloadURL() {
		return url;
	}

	public void setDownloadURL(String downloadURL) {
		this.url = downloadURL;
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

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Writes the volatile field, so a worker thread reading status sees the new value at its next
	 * check.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
