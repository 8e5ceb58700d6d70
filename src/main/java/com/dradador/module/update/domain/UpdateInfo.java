package com.dradador.module.update.domain;

/**
 * 服务器返回的更新信息（GetAndroidUpdateInfo）
 */
public class UpdateInfo {
	/** 安装包下载地址 */
	public String Url;
	/** 最新版本号 */
	public int VersionCode;
	/** 更新说明 */
	public String Desc;
}
