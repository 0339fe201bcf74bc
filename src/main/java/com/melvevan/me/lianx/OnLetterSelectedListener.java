/*
 * Callback through which SideBar reports the letter under the finger while it is pressed.
 */
package com.melvevan.me.lianx;

public interface OnLetterSelectedListener {
	public void onLetterSelected(char letter);
}
