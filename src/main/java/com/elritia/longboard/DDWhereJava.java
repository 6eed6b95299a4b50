/*
 * Passes initialization to native code through one static entry point.
 */
package com.elritia.longboard;

class DDWhereJava
{
	public static void init()
	{
		nativeInit();
	}

	private static native void nativeInit();
}
