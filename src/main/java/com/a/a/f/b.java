/*
 * Checked exception type with a no-argument constructor and one that passes a message to
 * Exception.
 */
package com.a.a.f;

public final class b extends Exception {
	public b() {}

	public b(String s) {
		super(s);
	}
}
