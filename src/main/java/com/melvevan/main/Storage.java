package com.melvevan.main;

import com.melvevan.base.user.entity.UserEntity;

/**
 * 全局状态
 * Static state shared by the screens for the life of the process. Nothing here is saved: the user
 * is read back from UserEntityService at login, and waterFlag from the "user" preferences when
 * the application starts (JinTianApplication).
 */
public class Storage {
	/** 当前登录用户，未登录时为null **/
	public static UserEntity user;
	/** 主界面，MainActivity创建后才有值，退出登录时置null **/
	public static MainActivity mainActivity;
	/**
	 * App在前台为true。BaseActivity在进入后台时置false，回到前台时置true并刷新登录。
	 * The process starts in the foreground, so the first screen does not count as a return.
	 */
	public static boolean isActive = true;
	/**
	 * 是否给保存的图片加水印。SetSignActivity saves it as "true" or "false" under "waterFlag" in the
	 * "user" preferences, and JinTianApplication reads it back at start; on until turned off.
	 */
	public static boolean waterFlag = true;
	/**
	 * Guards against opening a user's home page twice from a quick double tap; cleared by the
	 * tap that opens it and set again when the list screens resume.
	 */
	public static boolean canOpenHome = true;
	/** The same guard for opening an entry's detail or image page. **/
	public static boolean canOpenDeImg = true;
	/**
	 * 首次进入标记：each screen fetches from the network once when its flag is true and then
	 * clears it. Logging out and changes that make a list stale set them back to true.
	 */
	public static boolean firstHome = true;
	public static boolean firstFriends = true;
	public static boolean firstMe = true;
	public static boolean firstTen = true;
	public static boolean firstAll = true;
	public static boolean firstCollection = true;
	/** 发布完成后回到首页 **/
	public static boolean isChangeToHome = false;
}
