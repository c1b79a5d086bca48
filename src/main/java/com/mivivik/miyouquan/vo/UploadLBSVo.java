/*
 * Carries the two city Strings, city1 and city2, from the location upload reply.
 */
package com.mivivik.miyouquan.vo;

/**
 * 上传LBS信息结果
 */
public class UploadLBSVo {

	private String city1;
	private String city2;

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
	}
}
