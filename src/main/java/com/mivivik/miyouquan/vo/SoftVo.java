package com.mivivik.miyouquan.vo;

/**
 * 软件版本信息(版本号、更新说明、下载地址)
 */
public class SoftVo {

	/** 服务器上的版本号 */
	public String versionCode;

	/** 更新说明 */
	public String content;

	/** 安装包下载地址 */
	public String downurl;

}
