package com.melvevan.main.jsandandroidintafce;

import android.content.Context;
import android.widget.Toast;

public class JsBindAndroidIntafce {
	
	
	Context mContext;
    public JsBindAndroidIntafce( Context c){  
         this.mContext=c;  
    }  
  
    
    public void showToast(String toast) {  
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();  
    }  

}
