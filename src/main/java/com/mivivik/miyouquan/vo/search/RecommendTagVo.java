package com.mivivik.miyouquan.vo.search;

/**
 * 推荐标签信息
 */
public class RecommendTagVo {

	private String id;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
