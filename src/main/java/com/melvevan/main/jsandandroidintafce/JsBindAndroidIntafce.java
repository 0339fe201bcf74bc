package com.melvevan.main.jsandandroidintafce;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsBindAndroidIntafce {
	
	
	Context mContext;
    public JsBindAndroidIntafce( Context c){  
         this.mContext=c;  
    }  
  
    
    // help.html calls help.showToast; from API 17 only annotated methods reach the page
    @JavascriptInterface
    public void showToast(String toast) {  
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();  
    }  

}
