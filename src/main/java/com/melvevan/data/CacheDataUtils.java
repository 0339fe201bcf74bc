/*
 * Keeps CacheEntity rows, keyed by an integer type, in a SQLite database named CacheDataBase
 * through xUtils DbUtils. Each method opens the database itself. All four are static synchronized,
 * so they serialize on the class.
 */
package com.melvevan.data;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.main.Storage;

/**
 * 存储缓存工具类
 */
public class CacheDataUtils {

	/**
	 * 向数据库存数据
	 * @param cacheEntity
	 */
	public static synchronized void savaCacheEntity(CacheEntity cacheEntity){
		try {
			DbUtils db = DbUtils.create(Storage.mainActivity,
					PathUtils.getDbDirectory(Storage.mainActivity),
					"CacheDataBase");
			try {
				CacheEntity cache = db.findFirst(Selector.from(CacheEntity.class).where("type",
						"=", cacheEntity.getType()));
				// With no row for this type, or when the found row holds null data, a new row is
				// saved; otherwise only the found row's data is replaced and updated, so that
				// row's id is kept.
				if(cache == null || cache.getData() == null){
					db.save(cacheEntity);
				}else{
					cache.setData(cacheEntity.getData());
					db.update(cache);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {}
		
	}
	
	
	
	
	/**
	 * 日历某一年的缓存类别，每年一条
	 */
	public static int calendarType(int year) {
		// Year 1 gives 2590001; years 0 to 9999 keep 259 as the leading digits.
		return 259 * 10000 + year;
	}

	/**
	 * 获取缓存
	 * @param type
	 * @return
	 */
	public static synchronized CacheEntity getCacheEntity(int type){
		CacheEntity cacheEntity = null;
		try {
			DbUtils db = DbUtils.create(Storage.mainActivity,
					PathUtils.getDbDirectory(Storage.mainActivity),
					"CacheDataBase");
			// Recreates the table if deleteAllCache dropped it, so the query below does not hit a
			// missing table.
			db.createTableIfNotExist(CacheEntity.class);
			try {
				cacheEntity = db.findFirst(Selector.from(CacheEntity.class).where("type",
						"=", type));
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {}
		// Null when no row matches or when any step above threw.
		return cacheEntity;
		
	}
	
	
	/**
	 * 删除特定缓存
	 * @param cacheEntity
	 */
	public static synchronized void deleteCacheEntity(CacheEntity cacheEntity){
		try {
			DbUtils db = DbUtils.create(Storage.mainActivity,
					PathUtils.getDbDirectory(Storage.mainActivity),
					"CacheDataBase");
			db.delete(cacheEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 删除所有缓存
	 */
	public static synchronized void deleteAllCache(){
		DbUtils db = DbUtils.create(Storage.mainActivity,
				PathUtils.getDbDirectory(Storage.mainActivity),
				"CacheDataBase");
		try {
			// Drops the whole table rather than deleting rows; getCacheEntity recreates it on the
			// next read. DbUtils.create sits outside the try here, so its exceptions reach the
			// caller.
			db.dropTable(CacheEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
