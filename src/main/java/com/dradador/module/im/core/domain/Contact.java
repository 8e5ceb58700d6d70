/*
 * Maps a contact to the ORMLite table contact; jid is unique, so inserting a second row with the
 * same jid fails in the database.
 */
package com.dradador.module.im.core.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人
 */
@DatabaseTable(tableName = "contact")
public class Contact {
	@DatabaseField(generatedId = true)
	public int id;
	/** IM账号 */
	@DatabaseField(unique = true)
	public String jid;
	@DatabaseField
	public String name;
	@DatabaseField
	public String photoUrl;
}
