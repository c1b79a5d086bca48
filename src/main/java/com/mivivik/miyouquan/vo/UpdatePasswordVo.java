/*
 * Carries one read-only token String from the password change reply.
 */
package com.mivivik.miyouquan.vo;

/**
 * 修改密码结果
 */
public class UpdatePasswordVo {

	private String token;

	public String getToken() {
		return token;
	}
}
