/*
 * Holds one comment record as read by Jackson, where each JsonProperty annotation maps a
 * capitalized JSON key such as CommentScore to its field. The getters and setters only read and
 * write the fields, with no checks.
 */
package com.dradador.eschool.comment.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 评论的实体类
 *
 */
public class Comment
{
	@JsonProperty("ID")
	private String id;
	@JsonProperty("MasterID")
	private String masterID;
	@JsonProperty("MasterType")
	private String masterType;
	@JsonProperty("UserID")
	private String userID;
	@JsonProperty("UserCName")
	private String userCName;
	@JsonProperty("UserPhotoUrl")
	private String userPhotoUrl;
	/**
	 * Holds a JSON document as text, not plain text; CommentAdapter reads its Content key for
	 * display.
	 */
	@JsonProperty("CommentContent")
	private String commentContent;
	/**
	 * Read as a Date; CommentAdapter turns its millisecond value into a relative time.
	 */
	@JsonProperty("CommentTime")	
	private Date commentTime;
	/**
	 * Kept as a String; CommentAdapter parses it to an integer rating.
	 */
	@JsonProperty("CommentScore")
	private String commentScore;
	/**
	 * Shown as the row title in CommentAdapter.
	 */
	@JsonProperty("Title")
	private String title;
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getMasterID()
	{
		return masterID;
	}

	public void setMasterID(String masterID)
	{
		this.masterID = masterID;
	}

	public String getMasterType()
	{
		return masterType;
	}

	public void setMasterType(String masterType)
	{
		this.masterType = masterType;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getUserCName()
	{
		return userCName;
	}

	public void setUserCName(String userCName)
	{
		this.userCName = userCName;
	}

	public String getUserPhotoUrl()
	{
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl)
	{
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getCommentContent()
	{
		return commentContent;
	}

	public void setCommentContent(String commentContent)
	{
		this.commentContent = commentContent;
	}

	public Date getCommentTime()
	{
		return commentTime;
	}

	public void setCommentTime(Date commentTime)
	{
		this.commentTime = commentTime;
	}

	public String getCommentScore()
	{
		return commentScore;
	}

	public void setCommentScore(String commentScore)
	{
		this.commentScore = commentScore;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	
}
