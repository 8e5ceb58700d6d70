/*
 * Names the roster table and its seven text columns, and builds the create statement DBHelper
 * runs. The COLUME_ constants are used without qualification there because DBHelper implements
 * this interface.
 */
package com.dradador.data.database;

public interface RosterColumnStandard {
	String TABLENAME_ROSTER = "roster";
	String COLUME_JID = "jid";
	String COLUME_PHONE = "phone";
	String COLUME_NAMESPELL = "namespell";
	String COLUME_ORGUNITSPELL = "orgunitspell";
	String COLUME_ORGUNIT = "orgunit";
	String COLUME_URL = "url";
	String COLUME_NAME = "name";
	
	/**
	 * Each column is varchar(200) after an autoincrementing _id.
	 */
	String CREATETABLESQL_ROSTER = "create table " + TABLENAME_ROSTER
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUME_JID
			+ " varchar(200) , " + COLUME_PHONE + " varchar(200) , "
			+ COLUME_NAMESPELL + " varchar(200) , " + COLUME_ORGUNITSPELL
			+ " varchar(200) , " + COLUME_ORGUNIT + " varchar(200) , "
			+ COLUME_URL + " varchar(200) , " + COLUME_NAME
			+ " varchar(200))";
}
