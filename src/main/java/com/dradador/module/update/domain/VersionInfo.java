package com.dradador.module.update.domain;

/**
 * 服务器返回的版本信息（GetAndroidVersionInfo）
 */
public class VersionInfo {
	/** 安装包下载地址 */
	public String Url;
	/** 低于此版本号必须更新 */
	public int MinVersion;
	/** 最新版本号 */
	public int VersionCode;
	/** 可选更新的说明 */
	public String Desc;
	/** 强制更新的说明 */
	public String MinDesc;
}
