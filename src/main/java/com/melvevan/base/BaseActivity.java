/*
 * Base activity that locks portrait orientation and offers helpers: progress and alert dialogs, a
 * finish-on-click button, and background work through BaseAsyncTask. It also tracks app visibility
 * with the shared Storage.isActive flag. onStop clears the flag when no foreground process of this
 * package is found. onResume, finding the flag cleared and a network available, sets it again and
 * calls UserUtils.resumeAutoLogin. The flag is shared, so any subclass activity that returns to
 * the screen can trigger the re-login.
 */
package com.melvevan.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.main.Storage;
import com.melvevan.user.UserUtils;

import java.util.List;

/**
 * 
 * 描述：基类Activity
 * <p>具体描述：一些方法供子类继承自定义方法在这里添加</p>
 */
public class BaseActivity extends Activity {
	private ProgressDialog dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//锁定竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * The translucent-status bit is ORed in or masked out, so other window flags are kept as they
	 * are.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	

	protected final void buildQuitButton(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Each call builds a new task, so one callback can be run several times.
	 */
	protected final void doInAsync(boolean showDialog , String dialogMessage , AsyncCallBack callBack){
		new BaseAsyncTask(BaseActivity.this, showDialog, dialogMessage)
		.execute(callBack);
	}

	/**
	 * Every call replaces the stored dialog, so closeProgressDialog dismisses only the one from
	 * the latest call.
	 */
	protected final void showProgressDialog(String message) {
		this.dialog = new ProgressDialog(this);
		this.dialog.setMax(100);
		this.dialog.setMessage(message);
		this.dialog.show();
	}

	protected final void closeProgressDialog() {
		if (BaseActivity.this.dialog != null)
			BaseActivity.this.dialog.dismiss();
	}

	/**
	 * The ok label and listener go on the negative button, and cancel goes on the positive button.
	 */
	protected final void showMessageByAlertDialog(String title, String content,
			String ok, String cancel, DialogInterface.OnClickListener funtionOk,
			DialogInterface.OnClickListener functionCancel) {
		new AlertDialog.Builder(BaseActivity.this).setTitle(title)
				.setMessage(content).setNegativeButton(ok, funtionOk)
				.setPositiveButton(cancel, functionCancel).show();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听后退键
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStop() {
    	// The check runs after super.onStop, when this activity is already stopped. If another
    	// activity of the app is not in front, the app counts as backgrounded.
    	super.onStop();
    	//检测App是否进入后台
        if(!isAppOnForeground()){
        	//发送标记，App进入后台
        	Storage.isActive=false;
        }
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Without a network the flag stays false, so the next onResume tries the login again.
    	if(!Storage.isActive){
    		Log.d("App从后台唤醒", "成功"); 
    		//判断网络链接情况
        	if(NetWorkUtils.isNetworkAvailable(this)){
            	//发送标记，App进入前台
            	Storage.isActive=true;
            	//进行登录
            	UserUtils.resumeAutoLogin(this);
    		}
    	}
    	
    }
    
    /**
     * app在后台或者前台的监测
     * @return	
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not foreground, which makes onStop mark the app inactive.
        if (appProcesses == null)
            return false;

        // Only a process whose name equals the package name and whose importance is FOREGROUND
        // counts.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
