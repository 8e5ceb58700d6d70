/*
 * Names the videooffset table, with a text url column and an INTEGER off column, the only non-text
 * data column among the four tables DBHelper creates.
 */
package com.dradador.data.database;

/**
 * <h4>数据规范 -- 音视频表内摆放字段</h4>
 */
public interface VideoColumnStandard {
	String TABLENAME_VIDEO = "videooffset";
	String URL = "url";
	String OFF = "off";

	String CREATETABLESQL_VIDEO = "create table " + TABLENAME_VIDEO
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + URL + " varchar(200)," + OFF
			+ " INTEGER)";

}
