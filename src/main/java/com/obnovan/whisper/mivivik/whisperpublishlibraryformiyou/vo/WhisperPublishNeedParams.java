/*
 * Serializable bundle of local paths, endpoint URLs and extra upload parameters. The caller fills
 * it through setters and carries it in an Intent to the publish screen. Every field starts null,
 * and no setter checks its argument, so the receiving screen must cope with any field left unset.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 启动发表微语界面所需的参数(本地路径、接口地址、上传参数)，放入Intent传递
 */
public class WhisperPublishNeedParams implements Serializable {

	/**
	 * A fixed id keeps instances readable after they cross an Intent.
	 */
	private static final long serialVersionUID = 1L;

	private String imgPath;
	private String saveTempPicPath;
	private String saveWaitUploadPicPath;
	private String ttfLocalSavePath;
	private String projectImgInterfaceUrl;
	private String projectDataInterfaceUrl;
	private String loadMatchPicRequestType;
	/**
	 * Typed as HashMap rather than Map because HashMap is Serializable and the Map interface is
	 * not, which keeps the whole object serializable.
	 */
	private HashMap<String, String> postUrlParams;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSaveTempPicPath() {
		return saveTempPicPath;
	}

	public void setSaveTempPicPath(String saveTempPicPath) {
		this.saveTempPicPath = saveTempPicPath;
	}

	public String getSaveWaitUploadPicPath() {
		return saveWaitUploadPicPath;
	}

	public void setSaveWaitUploadPicPath(String saveWaitUploadPicPath) {
		this.saveWaitUploadPicPath = saveWaitUploadPicPath;
	}

	public String getTtfLocalSavePath() {
		return ttfLocalSavePath;
	}

	public void setTtfLocalSavePath(String ttfLocalSavePath) {
		this.ttfLocalSavePath = ttfLocalSavePath;
	}

	public String getProjectImgInterfaceUrl() {
		return projectImgInterfaceUrl;
	}

	public void setProjectImgInterfaceUrl(String projectImgInterfaceUrl) {
		this.projectImgInterfaceUrl = projectImgInterfaceUrl;
	}

	public String getProjectDataInterfaceUrl() {
		return projectDataInterfaceUrl;
	}

	public void setProjectDataInterfaceUrl(String projectDataInterfaceUrl) {
		this.projectDataInterfaceUrl = projectDataInterfaceUrl;
	}

	public String getLoadMatchPicRequestType() {
		return loadMatchPicRequestType;
	}

	public void setLoadMatchPicRequestType(String loadMatchPicRequestType) {
		this.loadMatchPicRequestType = loadMatchPicRequestType;
	}

	public HashMap<String, String> getPostUrlParams() {
		return postUrlParams;
	}

	/**
	 * The map is stored as given, not copied, so later changes by the caller show here until the
	 * object is serialized into an Intent.
	 */
	public void setPostUrlParams(HashMap<String, String> postUrlParams) {
		this.postUrlParams = postUrlParams;
	}
}
