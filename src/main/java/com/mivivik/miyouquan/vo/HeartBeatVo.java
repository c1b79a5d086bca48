/*
 * Holds the wifi string carried in a heartbeat response body.
 */
package com.mivivik.miyouquan.vo;

/**
 * 心跳信息VO
 * 
 */
public class HeartBeatVo {

	/**
	 * wifi
	 * 
	 */
	String wifi;

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

}
