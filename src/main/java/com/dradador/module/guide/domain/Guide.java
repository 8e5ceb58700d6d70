/*
 * Holds an organisation's id, code and name as three public string fields.
 */
package com.dradador.module.guide.domain;

/**
 * 机构信息（CheckDomain返回的Data、assets/config.xml）
 */
public class Guide {
	public String OrgID;
	public String OrgCode;
	public String OrgName;
}
