/*
 * Holds a single city name, with a getter and no setter.
 */
package com.mivivik.miyouquan.vo;

/**
 * 城市信息(省市选择)
 */
public class CityVo {

	private String name;

	public String getName() {
		return name;
	}
}
