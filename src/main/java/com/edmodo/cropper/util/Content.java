package com.edmodo.cropper.util;

/**
 * Static flags shared across the whole process, not per activity.
 */
public class Content {
	public static Boolean MUSIC_FLAG=false;//判断录音是否结束 
	public static Boolean MUSIC_SEEK=false;//判断是否拖动
	public static Boolean MUSIC_P=false;//判断是否正在播放 true为正在播放
}
