/*
 * Maps an app message to the ORMLite table app_message, with an id the database generates on
 * insert and one column per annotated field.
 */
package com.dradador.module.im.core.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用推送的消息
 */
@DatabaseTable(tableName = "app_message")
public class AppMessage {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public long time;
	@DatabaseField
	public boolean read;
}
