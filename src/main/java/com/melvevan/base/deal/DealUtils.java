/*
 * Sizing helpers for image lists that scale with device memory. getLarge turns the large-heap
 * memory class into a budget in MB. The two public size methods combine that budget with a screen
 * dimension from WindowsUtils. Both cast the Context to Activity, so they need an Activity.
 */
package com.melvevan.base.deal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.melvevan.base.trans.WindowsUtils;

public class DealUtils {

    /**
     * 获取系统允许的最大内存
     * @return 内存数
     */
    public static int getLarge(Context context) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getLargeMemoryClass reports megabytes. Subtracting 70 keeps a reserve, so 256 gives
            // 186, and any class below 70 gives a negative budget.
            int large = manager.getLargeMemoryClass();
            return large - 70;
    }
    
    /**
     * 获取每一个图片的宽高
     * @param context 上下文对象
     * @param size 共有多少张图片需要展示
     * @return 获取的大小
     */
    public static int getEachLargeHight(Context context, int size) {
            int large = DealUtils.getLarge(context);
            // This cast throws ClassCastException for a Context that is not an Activity.
            Activity activity = (Activity) context;
            int screenWith = WindowsUtils.getWindowsSize(activity, WindowsUtils.WIDTH);
            //计算每一个图片的大小
            int eachLarge = (int) (1.0f * large * 1024 * 1024 * 8 / screenWith / size);
            return eachLarge - 1000;
    }
    
    /**
     * 根据指定的参数获取每一个图片的高度
     * @param context context对象
     * @param size 分割币个数
     * @return 高度
     */
    public static int getEachHeightBySP(Context context, int size) {
            int large = DealUtils.getLarge(context);
            Activity activity = (Activity) context;
            int height = WindowsUtils.getWindowsSize(activity, WindowsUtils.HEIGHT);
            // 未列出的个数保持屏幕高度
            int returnNumber = height;
            // Three tiers by budget: above 500, 201 to 500, and the rest. Within a tier, size
            // picks a multiple of screen height, and multiplication happens before integer
            // division. Example: height 1920, size 8 in the top tier gives 1920*7/8 = 1680.
            if(large > 500) {
                    switch (size) {
                    case 1:
                        returnNumber = height * 4;
                        break;
                    case 2:
                        returnNumber = height * 3;
                        break;
                    case 3:
                        returnNumber = height * 2;
                        break;
                    case 4:
                        returnNumber = height * 1;
                        break;
                    case 5:
                        returnNumber = height * 1;
                        break;
                    case 6:
                        returnNumber = height * 1;
                        break;
                    case 7:
                    	returnNumber = height * 1;
                        break;
                    case 8:
                    	returnNumber = height * 7 / 8;
                        break;
                    case 9:
                        returnNumber = height * 7 / 9;
                        break;
                    case 10:
                        returnNumber = height * 7 / 10;
                        break;
                }
            } else if(large > 200) {
                // This tier has no case 3, so size 3 keeps one screen height here.
                switch (size) {
                case 1:
                    returnNumber = height * 2;
                    break;
                case 2:
                    // The double result is truncated: 1920 gives 2880, and 1001 gives 1501.
                    returnNumber = (int) (height * 1.5);
                    break;
                case 4:
                    returnNumber = height * 1;
                    break;
                case 5:
                    returnNumber = height * 1;
                    break;
                case 6:
                    returnNumber = height * 5 / 6;
                    break;
                case 7:
                    returnNumber = height * 5 / 7;
                    break;
                case 8:
                    returnNumber = height * 5 / 8;
                    break;
                case 9:
                    returnNumber = height * 5 / 9;
                    break;
                case 10:
                    returnNumber = height * 5 / 10;
                    break;
                }
            } else {
                // Lowest tier. These fractions do not fall steadily as size grows: size 3 (8/9) is
                // taller than size 2 (3/4). Example: height 1920, size 5 gives 960.
                switch (size) {
                case 1:
                    returnNumber = height ;
                    break;
                case 2:
                    returnNumber = height * 3 / 4;
                    break;
                case 3:
                    returnNumber = height * 8 / 9;
                    break;
                case 4:
                    returnNumber = height * 7 / 9;
                    break;
                case 5:
                    returnNumber = height * 1 / 2;
                    break;
                case 6:
                    returnNumber = height * 3 / 8;
                    break;
                case 7:
                    returnNumber = height * 1 / 3;
                    break;
                case 8:
                    returnNumber = height * 1 / 4;
                    break;
                case 9:
                    returnNumber = height * 1 / 4;
                    break;
                case 10:
                    returnNumber = height * 1 / 4;
                    break;
                }
            }
            return returnNumber;
    }

}
