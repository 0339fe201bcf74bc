/*
 * Builds, once at class load, the file names and folders used for recordings and images: a time
 * string from CommonUtils plus an index and a random suffix. Static fields initialize in the order
 * written, so SOUND_TIME and the folder paths must stay above the fields that use them.
 */
package com.edmodo.cropper.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.util.Random;

public class CommonFinal {
	public final static String SOUND_TIME = CommonUtils.getSystemTime();
	
	// 临时的文件名
	public final static String SOUND_O_F_N = SOUND_TIME+"_100-" + getRandom()+".mp3";
	public final static String SOUND_A_F_N = SOUND_TIME+"_101-" + getRandom()+".mp3";
	public final static String SOUND_B_F_N = SOUND_TIME+"_102-" + getRandom()+".mp3";
	public final static String SOUND_C_F_N = SOUND_TIME+"_103-" + getRandom()+".mp3";
	public final static String SOUND_D_F_N = SOUND_TIME+"_104-" + getRandom()+".mp3";
	public final static String SOUND_E_F_N = SOUND_TIME+"_105-" + getRandom()+".mp3";
	
	public final static String SOUND_I = "soundUrl";//传递音频路径的标识
	
	@SuppressLint("SdCardPath")
	private static final String SD_CARD_PATH = Environment.getExternalStorageState().equalsIgnoreCase("mounted")?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard/";
	// 保存的音频文件夹
	public static final String SAVE_SD_C_S = SD_CARD_PATH + "/i今天/record/";
	// 保存图片的文件夹
	public static final String SAVE_SD_C_I = SD_CARD_PATH + "/i今天/JTImages/";
	
	public final static String SEND_COVER_IMG = SAVE_SD_C_I + SOUND_TIME+".jpg";
	
	//获取随机的字母+数字的字符串
	private static String getRandom(){
		String str = "abcdefghijklmnopqrstuvwxyz"; 
		// The letter index is 0 to 25. Math.abs of nextInt()%1000 gives 0 to 999, so s=42 and
		// ch='k' return "42k". Each name constant calls this once, so a name stays fixed for the
		// whole process.
		char ch = str.charAt((int) (Math.random() * 26)); 
		Random rand = new Random();
		int s = Math.abs(rand.nextInt()%1000);
		
		return ""+s+ch;
	}

	
}
