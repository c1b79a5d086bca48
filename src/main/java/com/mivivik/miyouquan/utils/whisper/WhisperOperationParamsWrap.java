/*
 * Holds the inputs of one whisper operation request so they travel as one object.
 * WhisperPictureUtil sends the user id, whisper id and type to the server, uses the progress flag
 * to decide whether the base start handling runs, and passes the list position back to its
 * delegate on success.
 */
package com.mivivik.miyouquan.utils.whisper;

/**
 * 私语操作参数传递信息的包装类,把操作要用到的信息封装到一起，方便传递
 *
 */
public class WhisperOperationParamsWrap {
	
	/**
	 * "1" is the only type for which WhisperPictureUtil reports success to its delegate.
	 */
	private String type;//私语操作类型    1：点赞
	
	/**
	 * Not checked here; it is handed unchanged to whisperOperationCallBack.
	 */
	private int listViewPosition;//私语数据在ListView中的位置
	
	private String userId;//用户Id
	
	private String wid;//该私语图片的Id
	
	//是否展示progressDialog
	private boolean isShowProgress;
	
	public WhisperOperationParamsWrap(String type, int listViewPosition,
			String userId, String wid,
			boolean isShowProgress) {
		super();
		this.type = type;
		this.listViewPosition = listViewPosition;
		this.userId = userId;
		this.wid = wid;
		this.isShowProgress = isShowProgress;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public int getListViewPosition() {
		return listViewPosition;
	}


	public void setListViewPosition(int listViewPosition) {
		this.listViewPosition = listViewPosition;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getWid() {
		return wid;
	}


	public void setWid(String wid) {
		this.wid = wid;
	}


	public boolean isShowProgress() {
		return isShowProgress;
	}


	public void setShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}
		
}
