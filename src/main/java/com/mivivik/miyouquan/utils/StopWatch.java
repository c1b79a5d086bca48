/*
 * Wall-clock milliseconds from start() to stop(); both fields begin at 0, so getTime is meaningful
 * only after both calls.
 */
package com.mivivik.miyouquan.utils;

/**
 * 计时器（毫秒）
 */
public class StopWatch {

	private long startTime;
	private long stopTime;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long getTime() {
		return stopTime - startTime;
	}
}
