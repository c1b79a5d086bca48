package com.mivivik.miyouquan.vo.video;

import java.io.Serializable;

/**
 * 视频信息，可按类型排序
 */
public class VideoVo implements Serializable, Comparable<VideoVo> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String photo;
	private String nickname;
	private String title;
	private String url;
	private String type;
	private String city1;
	private String city2;
	private String begintime;
	private String endtime;
	private String opt3;
	private String opt4;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getOpt3() {
		return opt3;
	}

	public String getOpt4() {
		return opt4;
	}

	public void setOpt4(String opt4) {
		this.opt4 = opt4;
	}

	/**
	 * Orders by type "1", "2", "3"; a missing or non-numeric type sorts last. Videos of the same
	 * type keep their order under a stable sort.
	 */
	@Override
	public int compareTo(VideoVo another) {
		int order = getTypeOrder(type);
		int anotherOrder = getTypeOrder(another.type);
		return order < anotherOrder ? -1 : (order == anotherOrder ? 0 : 1);
	}

	private static int getTypeOrder(String type) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

}
