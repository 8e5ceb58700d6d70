/*
 * Holds one knowledge point as filled in by GetKnowledgeInfoRequest from a server reply: an ID
 * plus two strings for its file URL and its server file path, each with a plain getter and setter.
 */
package com.dradador.eschool.download.domain;

/**
 * 知识点
 *
 */
public class Knowledge {

	private String id;
	
	private String knowledgeFileUrl;
	
	private String httpServerFilePath;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKnowledgeFileUrl() {
		return knowledgeFileUrl;
	}

	public void setKnowledgeFileUrl(String knowledgeFileUrl) {
		this.knowledgeFileUrl = knowledgeFileUrl;
	}

	public String getHttpServerFilePath() {
		return httpServerFilePath;
	}

	public void setHttpServerFilePath(String httpServerFilePath) {
		this.httpServerFilePath = httpServerFilePath;
	}

}
