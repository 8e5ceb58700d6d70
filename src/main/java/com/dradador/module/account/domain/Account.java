/*
 * Plain data holder for a logged-in user, filled by JSON parsing in the login requests. getContext
 * packs the user ID, Chinese name, org, app scope and client key into one JSON string, and isEmpty
 * reports whether any field that a usable session needs is blank.
 */
package com.dradador.module.account.domain;

import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Account {
	public String ID;
	public String UserID;
	public String UserName;
	public String CnName;
	public String OrgID;
	public String OrgCode;
    public String OrgName;
	public String PositionID;
	public String Email;
	public String SignName;
	public String PhotoUrl;
	public String LastLoginTime;

	public String ClientKey;
    public String OpAppScope;
    public String Password;

	public Account() {
	}

    /**
     * Sets only these ten fields, so ID, OrgCode, OrgName, PositionID and Password stay null.
     */
    public Account(String userID, String userName, String cnName, String orgID, String email, String signName, String photoUrl, String lastLoginTime, String clientKey, String opAppScope) {
        UserID = userID;
        UserName = userName;
        CnName = cnName;
        OrgID = orgID;
        Email = email;
        SignName = signName;
        PhotoUrl = photoUrl;
        LastLoginTime = lastLoginTime;
        ClientKey = clientKey;
        OpAppScope = opAppScope;
    }

    public String getContext() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserID", UserID);
        map.put("CnName", CnName);
        map.put("OrgID", OrgID);
        map.put("OpAppScope", OpAppScope);
        map.put("ClientKey", ClientKey);
        return JsonUtils.toJson(map);
    }

	/**
	 * Returns true when any one of UserID, UserName, CnName, ClientKey or OpAppScope is empty, so
	 * a record missing only OpAppScope counts as empty.
	 */
	public boolean isEmpty() {
		return 
                StringUtils.isEmpty(UserID) ||
                StringUtils.isEmpty(UserName) ||
                StringUtils.isEmpty(CnName) ||
                StringUtils.isEmpty(ClientKey) ||
                StringUtils.isEmpty(OpAppScope)
                ;
	}
}
