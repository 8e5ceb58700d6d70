/*
 * Maps a chat message to the ORMLite table chat_message with a database-generated id; the sender
 * and receiver columns are indexed, which speeds up queries filtering on either user.
 */
package com.dradador.module.im.core.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天消息
 */
@DatabaseTable(tableName = "chat_message")
public class ChatMessage {
	@DatabaseField(generatedId = true)
	public int id;
	/** 发送者 */
	@DatabaseField(index = true)
	public String fromUser;
	/** 接收者 */
	@DatabaseField(index = true)
	public String toUser;
	@DatabaseField
	public String body;
	@DatabaseField
	public long time;
	@DatabaseField
	public boolean read;
}
