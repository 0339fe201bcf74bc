/*
 * A small stand-in for xUtils 2's DbException, written for this app from its callers:
 * a failed DbUtils operation, wrapping the SQLite or reflection error.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
