/*
 * Plain stored record that pairs a cache category with its latest JSON text; DbUtils fills in the
 * id and uses the no-argument constructor when it reads rows back.
 */
package com.melvevan.data;

/**
 * 缓存实体，由CacheDataUtils通过DbUtils存入数据库。
 * type是缓存的类别（如3、CacheDataUtils.calendarType(年份)、513、514、801），data是该类别最近一次的JSON字符串。
 */
public class CacheEntity {

	/**
	 * 主键，DbUtils按名称id识别并自增
	 */
	private int id;
	private int type;
	private String data;

	/**
	 * DbUtils从数据库读出时用无参构造创建实体
	 */
	public CacheEntity() {
		super();
	}

	/**
	 * Used when writing a new entry; id stays 0 until it is set.
	 */
	public CacheEntity(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
