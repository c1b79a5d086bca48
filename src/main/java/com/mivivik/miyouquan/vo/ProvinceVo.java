/*
 * Holds a single province name, with a getter and no setter.
 */
package com.mivivik.miyouquan.vo;

/**
 * 省份信息(省市选择)
 */
public class ProvinceVo {

	private String name;

	public String getName() {
		return name;
	}
}
