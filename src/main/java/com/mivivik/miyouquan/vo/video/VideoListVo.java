/*
 * Video list page that adds recording and shownums strings to the inherited list data. The video
 * field backs both getSubject and the overridden getDataList, so a setSubject call also changes
 * what generic list code sees.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 视频列表
 * 
 */
public class VideoListVo extends CommonResultList {

	/**
	 * 录制中
	 * 
	 */
	private String recording;

	/**
	 * 录制的视频list
	 * 
	 */
	private ArrayList<VideoVo> video;

	/**
	 * shownums
	 */
	private String shownums;

	public String getRecording() {
		return recording;
	}

	public void setRecording(String recording) {
		this.recording = recording;
	}

	public ArrayList<VideoVo> getSubject() {
		return video;
	}

	public void setSubject(ArrayList<VideoVo> video) {
		this.video = video;
	}

	public String getShownums() {
		return shownums;
	}

	public void setShownums(String shownums) {
		this.shownums = shownums;
	}

	@Override
	public ArrayList<VideoVo> getDataList() {
		return video;
	}

}
