/*
 * Compile-time flags: with both set to false, code guarded by them never runs.
 */
package com.obnovan.buildconfig;

/**
 * 调试开关：DEBUG 输出日志，TOASTDEBUG 弹出调试提示
 */
public final class BuildConfigObnoVan {
	public static final boolean DEBUG = false;
	public static final boolean TOASTDEBUG = false;
}
