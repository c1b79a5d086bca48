/*
 * Immutable value for one follow or unfollow request: its private fields are set once in the
 * constructor and read through getters, with no setters.
 */
package com.mivivik.miyouquan.utils.focus;

/**
 * One follow action: whom (fuid), which list row it came from (position, -1 for none) and what to
 * do (type: 1 follow, 0 unfollow).
 */
public class WrapParams {

	private String fuid;
	private int position;
	private int type;

	public WrapParams(String fuid, int position, int type) {
		this.fuid = fuid;
		this.position = position;
		this.type = type;
	}

	public String getFuid() {
		return fuid;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}
}
