/*
 * Plain record for one comment on an item, filled from the Data array in GetCommentsRequest.
 */
package com.dradador.eschool.demand.model;

public class Comment {
	public String ID;
	public String MasterType;
	public String Title;
	public String UserID;
	public String UserCName;
	public String UserPhotoUrl;
	public String CommentContent;
	public String MasterID;
	public String CommentScore;
	public String CommentTime;
}
