/*
 * Carries one read-only token String from the register or login reply.
 */
package com.mivivik.miyouquan.vo;

/**
 * 注册/登录结果
 */
public class RegistResultVo {

	private String token;

	public String getToken() {
		return token;
	}
}
