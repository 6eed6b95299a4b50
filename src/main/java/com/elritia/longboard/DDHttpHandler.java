/*
 * Keeps a static list of pending request tasks and forwards each task's result to native code at
 * most once. javaConnection creates and records a task; a later connectionGood or connectionBad
 * reaches native code only if that task is still listed, and javaCancel removes it so its result
 * is dropped. Every method that touches the list is synchronized on the class or called only from
 * one that is.
 */
package com.elritia.longboard;

import java.util.ArrayList;
import java.util.Iterator;

public class DDHttpHandler
{
	private static ArrayList<HttpRequestTask> pending = new ArrayList<>();

	/**
	 * Matches by identity, removes every occurrence and reports whether any was found.
	 */
	private static boolean removePending(HttpRequestTask task)
	{
		boolean removed = false;
		Iterator<HttpRequestTask> iter = pending.iterator();
		while (iter.hasNext()) {
			HttpRequestTask one = iter.next();
			if (one == task) {
				iter.remove();
				removed = true;
			}
		}
		return removed;
	}

	public static synchronized void connectionBad(HttpRequestTask task)
	{
		if (removePending(task)) {
			nativeConnectionBad(task.requestId);
		}
	}

	public static synchronized void connectionGood(HttpRequestTask task, byte[] buffer, int length)
	{
		if (removePending(task)) {
			nativeConnectionGood(task.requestId, buffer, length);
		}
	}

	public static void init()
	{
		nativeInit();
	}

	public static synchronized void javaCancel(int requestId)
	{
		HttpRequestTask found = null;
		Iterator<HttpRequestTask> iter = pending.iterator();
		while (iter.hasNext()) {
			HttpRequestTask one = iter.next();
			if (one.requestId == requestId) {
				found = one;
				break;
			}
		}
		if (found != null) {
			removePending(found);
		}
	}

	public static synchronized boolean javaConnection(int requestId, int method, String url, String[] headers, byte[] body)
	{
		HttpRequestTask one = new HttpRequestTask(requestId, method, url, headers, body);
		pending.add(one);
		return false;
	}

	private static native void nativeConnectionGood(int requestId, byte[] buffer, int length);

	private static native void nativeConnectionBad(int requestId);

	private static native void nativeInit();
}
