/*
 * Mutable holder of starPos, endPos, index and amount for one download part.
 */
package com.mivivik.miyouquan.utils.softupdate;

/**
 * Http下载的实体类，使用多线程，进度更新
 */
public class DownloadBean {

	public int starPos;
	public int endPos;
	public int index;
	public int amount;

}
