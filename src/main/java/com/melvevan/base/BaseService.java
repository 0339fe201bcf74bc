/*
 * Gives subclasses an empty parameter map and a POST HttpRequestWrapper bound to the given
 * context, for building requests.
 */
package com.melvevan.base;

import android.content.Context;

import com.melvevan.base.network.HttpRequestWrapper;

import java.util.HashMap;
import java.util.Map;

public class BaseService {

	protected Map<String, Object> params;
	protected HttpRequestWrapper wrapper;
	
	public BaseService(Context context){
		params = new HashMap<String, Object>();
		wrapper = new HttpRequestWrapper("post" , context);
	}
	
}
