/*
 * Holds the current login page globally so it can be closed later.
 */
package com.melvevan.user;

public class LoginStorage {
	// 用于存储登录页面
	public static LoginActivity login;
}
