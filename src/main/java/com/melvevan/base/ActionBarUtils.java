/*
 * Declares an empty class with no members or behavior.
 */
package com.melvevan.base;

public class ActionBarUtils {
}
