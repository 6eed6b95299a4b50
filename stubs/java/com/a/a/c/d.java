/*
 * Stand-in for the Facebook SDK's error, which is not part of these sources: Facebook refused a
 * request. Checked, as DDFbJava catches it.
 */
package com.a.a.c;

public class d extends Exception {
	public d(String message) {
		super(message);
	}
}
