/*
 * Tests DDFbJava against a local HTTP server that the Graph runner reaches through the
 * facebook.graph property: sign-in reports the player and friends to the engine, the saved token
 * restores the login, a post reaches me/feed, logout forgets the token, and unreadable answers
 * reach the engine as null.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDFbJavaTest {
	/**
	 * Written by the server's thread and read by the test, hence a copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, since the server thread reads what a test sets.
	 */
	private volatile String me = "{\"id\":\"42\",\"name\":\"Ann\"}";
	private volatile String friends = "[\"7\",\"9\"]";
	private HttpServer graph;
	private DemoActivity activity;

	@Before
	public void startTheGameAndTheGraph() throws Exception {
		activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// The Graph on this machine: "me", the friends call on the REST endpoint, and the feed.
		graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 takes a free port; /me answers me, /restserver.php answers friends, and any other
		// path a bare id.
		graph.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getQuery());
			byte[] answer = (path.equals("/me") ? me : path.equals("/restserver.php") ? friends : "{\"id\":\"1\"}").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		graph.start();
		// Points the Graph runner at this server for the test's requests.
		System.setProperty("facebook.graph", "http://127.0.0.1:" + graph.getAddress().getPort() + "/");
		Engine.clear();
	}

	@After
	public void stopTheGraph() {
		System.clearProperty("facebook.graph");
		graph.stop(0);
	}

	@Test
	public void aLoginIsKeptPostsAndEndsWithLogout() throws Exception {
		DDFbJava facebook = DDFbJava.createInst(activity);
		assertFalse(facebook.javaLoggedin());
		facebook.javaLogin();
		Engine.await("nativeNotifyMe 42 Ann");
		Engine.await("nativeNotifyFriends 7,9");
		SharedPreferences prefs = activity.getPreferences(0);
		// The saved token is the session's own, and its expiry lies ahead.
		assertEquals(facebook.session.b(), prefs.getString("DD_FB_ACCESS_TOKEN", null));
		assertTrue(prefs.getLong("DD_FB_EXPIRATION", 0) > System.currentTimeMillis());

		Engine.clear();
		// A new instance reads the saved token and is signed in without a login; it fetches /me
		// again, hence two GETs.
		assertTrue(DDFbJava.createInst(activity).javaLoggedin());
		Engine.await("nativeNotifyMe 42 Ann");
		assertEquals(2, requests.stream().filter(request -> request.startsWith("GET /me?")).count());

		facebook.javaPost("Longboard", "A downhill run", "https://example.com/run", "3km", null);
		// The post's fields travel in the query string, which the request log records.
		String post = Engine.await(() -> requests, "POST /me/feed?");
		assertTrue(post, post.contains("name=Longboard") && post.contains("link=https://example.com/run") && post.contains("caption=3km"));

		facebook.javaLogout();
		assertFalse(prefs.contains("DD_FB_ACCESS_TOKEN"));
		assertFalse(facebook.javaLoggedin());
		Engine.await("nativeNotifyLogout");
	}

	@Test
	public void unreadableAnswersReachTheEngineAsNull() throws Exception {
		// An HTML page is not JSON and an empty friends list carries no ids; both reach the engine
		// as null.
		me = "<html>busy</html>";
		friends = "[]";
		DDFbJava.createInst(activity).javaLogin();
		Engine.await("nativeNotifyMe null null");
		Engine.await("nativeNotifyFriends null");
	}
}
