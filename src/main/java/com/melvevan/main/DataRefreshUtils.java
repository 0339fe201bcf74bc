/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.melvevan.main;

public class DataRefreshUtils {
}
