/*
 * A small stand-in for xUtils 2's Selector, written for this app from its callers:
 * a query on one entity table with one "column op value" condition, for DbUtils.findFirst.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class Selector {

	private final Class<?> entityType;
	private String where;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * @param op    an SQL comparison such as "=", "<", "like"
	 * @param value bound as a parameter (a boolean as 1/0, a Date as its millis)
	 */
	public Selector where(String columnName, String op, Object value) {
		where = "\"" + columnName + "\" " + op + " ?";
		Object column = value;
		if (value instanceof Boolean) {
			column = (Boolean) value ? 1 : 0;
		} else if (value instanceof Date) {
			column = ((Date) value).getTime();
		}
		whereArgs = new String[] { String.valueOf(column) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The condition with a "?" for its value, or null for every row. */
	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
