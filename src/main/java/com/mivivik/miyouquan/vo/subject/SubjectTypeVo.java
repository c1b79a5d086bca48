package com.mivivik.miyouquan.vo.subject;

import java.io.Serializable;

/**
 * 话题信息
 */
public class SubjectTypeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String title;
	private String url;
	private String surl;
	private String use;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSurl() {
		return surl;
	}

	public String getUse() {
		return use;
	}
}
