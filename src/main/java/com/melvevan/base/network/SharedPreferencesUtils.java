package com.melvevan.base.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 偏好设置存取
 * Objects are kept as their Java serialization, Base64 encoded, in one private preferences file.
 */
public class SharedPreferencesUtils {
	private SharedPreferences sp;

	/**
	 * @param name 偏好设置文件名
	 */
	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 保存对象；replaces what the key held. A null object removes the key.
	 */
	public void setObject(String key, Serializable object) {
		if (object == null) {
			sp.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取对象；null when nothing is stored under the key, or when what is stored no longer reads
	 * as that class.
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String value = sp.getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value,
					Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return clazz.isInstance(object) ? clazz.cast(object) : null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Not Base64
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存字符串
	 * 
	 * @param name 偏好设置文件名
	 */
	public static void normalSave(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
