/*
 * Passes initialization to native code through one static entry point.
 */
package com.elritia.longboard;

class DDUuidJava
{
	public static void init()
	{
		nativeInit();
	}

	private static native void nativeInit();
}
