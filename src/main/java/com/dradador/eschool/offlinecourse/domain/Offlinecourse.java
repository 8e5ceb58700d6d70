package com.dradador.eschool.offlinecourse.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * One of my offline (classroom) courses, as GetMyOfflineCourses lists it. StartDateTime is parsed
 * with the mapper's date format (yyyy-MM-dd HH:mm:ss).
 */
public class Offlinecourse {
	@JsonProperty("CourseName")
	private String courseName;
	@JsonProperty("ImageURL")
	private String imageURL;
	/**
	 * 0 not started, 1 starting soon, 2 ongoing, 3 finished.
	 */
	@JsonProperty("Status")
	private int status;
	@JsonProperty("StartDateTime")
	private Date startDateTime;
	@JsonProperty("Address")
	private String address;

	public String getCourseName() {
		return courseName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public int getStatus() {
		return status;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public String getAddress() {
		return address;
	}
}
