/*
 * Defines the single unit of work that BaseAsyncTask runs off the main thread.
 */
package com.melvevan.base;

public interface AsyncCallBack {

	public abstract void doInAsync();
	
}
