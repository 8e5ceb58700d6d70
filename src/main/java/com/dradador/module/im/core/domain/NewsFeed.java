/*
 * Maps a feed entry to the ORMLite table news_feed with a generated id, the posting user, content
 * and a long time value.
 */
package com.dradador.module.im.core.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 动态
 */
@DatabaseTable(tableName = "news_feed")
public class NewsFeed {
	@DatabaseField(generatedId = true)
	public int id;
	/** 发布者 */
	@DatabaseField
	public String user;
	@DatabaseField
	public String content;
	@DatabaseField
	public long time;
}
