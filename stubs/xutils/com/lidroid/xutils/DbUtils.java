/*
 * A small stand-in for xUtils 2's DbUtils, written for this app from its callers:
 * keeps entities in an SQLite table named after the class ("com_example_Entity"), one column
 * per field under the field's name (String, int/Integer, long/Long, boolean/Boolean,
 * double/Double, float/Float, Date as millis; other fields are not stored). The int field "id"
 * is the autoincrement primary key. Entities need a no-argument constructor.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	private static final String ID = "id";
	/** One instance per database file, as create is called for every operation. */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Opens (creating when missing) the database dbDir/dbName; with an empty dbDir, the
	 * context's own database of that name.
	 */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		String key = dbDir + "/" + dbName;
		DbUtils db = INSTANCES.get(key);
		if (db == null || !db.database.isOpen()) {
			SQLiteDatabase database;
			if (!TextUtils.isEmpty(dbDir)) {
				File dir = new File(dbDir);
				dir.mkdirs();
				database = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
			} else {
				database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			}
			db = new DbUtils(database);
			INSTANCES.put(key, db);
		}
		return db;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(entityType)))
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(entityType)) {
			if (!ID.equals(field.getName())) {
				sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			}
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Inserts entity as a new row (its id field is neither sent nor set).
	 */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			database.insertOrThrow(quote(tableName(entity.getClass())), null, values(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes every column of the row with entity's id; nothing when the table does not exist.
	 */
	public void update(Object entity) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		try {
			database.update(quote(tableName(entity.getClass())), values(entity), ID + " = ?", idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Deletes the row with entity's id; nothing when the table does not exist.
	 */
	public void delete(Object entity) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		try {
			database.delete(quote(tableName(entity.getClass())), ID + " = ?", idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		try {
			database.execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * The first matching row, or null when none matches or the table does not
	 * exist.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableIsExist(type)) {
			return null;
		}
		String sql = "SELECT * FROM " + quote(tableName(type))
				+ (selector.getWhere() != null ? " WHERE " + selector.getWhere() : "") + " LIMIT 1";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selector.getWhereArgs());
			if (!cursor.moveToFirst()) {
				return null;
			}
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (Field field : columns(type)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index >= 0 && !cursor.isNull(index)) {
					field.set(entity, read(cursor, index, field.getType()));
				}
			}
			return (T) entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(entityType) });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	/** A table or column name as an SQL identifier, so that names such as "when" work. */
	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** The stored fields of the class and its superclasses, made accessible. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	/** Every column but id. */
	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (ID.equals(field.getName())) {
				continue;
			}
			String name = quote(field.getName());
			Object value = field.get(entity);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Double) {
				values.put(name, (Double) value);
			} else if (value instanceof Float) {
				values.put(name, (Float) value);
			} else if (value instanceof Date) {
				values.put(name, ((Date) value).getTime());
			}
		}
		return values;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return new Date(cursor.getLong(index));
	}

	private static String[] idArg(Object entity) throws Exception {
		for (Field field : columns(entity.getClass())) {
			if (ID.equals(field.getName())) {
				return new String[] { String.valueOf(field.get(entity)) };
			}
		}
		throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
	}
}
