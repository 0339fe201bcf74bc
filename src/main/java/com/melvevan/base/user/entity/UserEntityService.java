/*
 * Saves and loads a single UserEntity through SharedPreferencesUtils, using the name "user" and
 * the key "userEntity" in every method.
 */
package com.melvevan.base.user.entity;

import android.content.Context;

import com.melvevan.base.network.SharedPreferencesUtils;

public class UserEntityService {
	public static String getSessionId(Context ctx){
		SharedPreferencesUtils sspu = new SharedPreferencesUtils(ctx, "user");
    	UserEntity user = sspu.getObject("userEntity", UserEntity.class);
    	// Returns null when getObject yields null, so callers must handle a missing session.
    	if(user!=null){
    		return user.getSessionId();
    	}else{
    		return null;
    	}
	}
	
	public static void saveUser(Context ctx, UserEntity u) {
		// A new helper is built on each call; the name and key must match the readers above, or
		// later reads will miss this write.
		SharedPreferencesUtils sspu = new SharedPreferencesUtils(ctx, "user");
		sspu.setObject("userEntity", u);
	}

	public static UserEntity getUser(Context ctx) {
		SharedPreferencesUtils sspu = new SharedPreferencesUtils(ctx, "user");
		return sspu.getObject("userEntity", UserEntity.class);
	}
}
