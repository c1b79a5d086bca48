/*
 * Plain holder for the two string fields of a reply header, with getters and setters.
 */
package com.obnovan.paging.vo;

/**
 * 返回结果头部(header): result 为结果码或提示文字，resultID 保存原始结果码
 */
public class ResultHeaderVo {

	/**
	 * 服务器返回的结果码，"1" 表示成功；解析后可能被替换为提示文字
	 */
	private String result;

	/**
	 * 原始结果码，不在 JSON 中，由解析器从 result 复制
	 */
	private String resultID;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultID() {
		return resultID;
	}

	public void setResultID(String resultID) {
		this.resultID = resultID;
	}

}
