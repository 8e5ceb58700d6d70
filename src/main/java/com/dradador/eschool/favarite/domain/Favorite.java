package com.dradador.eschool.favarite.domain;

/**
 * 收藏夹实体
 * 
 */
public class Favorite {
	/**
	 * Field names must match the response JSON keys, since Jackson fills these public fields.
	 */
	public String ID; // 收藏ID
	public String MasterID; // 收藏项ID
	public String Title; // 收藏项名称
	public String CreateDate; // 收藏时间
	public String ImageURL; // 收藏项的图标
	public int FavoriteType;
	public String CreateUserName; // 创建者名字
	public String CreateUserID; // 创建者ID

}
