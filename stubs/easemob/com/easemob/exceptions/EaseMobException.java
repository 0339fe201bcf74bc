/*
 * Stand-in for EaseMob's com.easemob.exceptions.EaseMobException, written for this app from its
 * callers (see com.easemob.chat.EMChatManager).
 */
package com.easemob.exceptions;

/**
 * A failed chat call, with the SDK's error code (-1015: the user already exists).
 */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
