/*
 * Tests DDHttpHandler against a local server that records each request's method, path, X-Player
 * header and body: good answers report their body and length to the engine, an error status or a
 * bad URL reports failure, and a cancelled request reports nothing.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDHttpHandlerTest {
	private final List<String> received = new CopyOnWriteArrayList<>();
	/**
	 * Holds the answer to /slow until the test releases it.
	 */
	private final CountDownLatch slowAnswer = new CountDownLatch(1);
	private HttpServer server;
	private String url;

	@Before
	public void startTheGameAndAServer() throws Exception {
		Robolectric.buildActivity(DemoActivity.class).setup();
		// One thread answers the requests in turn; /slow waits for the test, /missing is not found.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			received.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Player")
					+ " " + new String(exchange.getRequestBody().readAllBytes()));
			if (path.equals("/slow")) {
				try {
					slowAnswer.await();
				} catch (InterruptedException e) {
				}
			}
			byte[] answer = ("answer to " + path).getBytes();
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		Engine.clear();
	}

	@After
	public void stopTheServer() {
		server.stop(0);
	}

	@Test
	public void eachRequestReportsItsAnswerToTheEngine() throws Exception {
		DDHttpHandler.javaConnection(1, 3, url + "/scores", new String[0], null);
		// 17 is the length of the body answer to /scores.
		assertEquals("nativeConnectionGood 1 answer to /scores 17", Engine.await("nativeConnectionGood 1 "));

		// Headers go as a flat name, value array; method code 1 with a body is sent as a POST.
		DDHttpHandler.javaConnection(2, 1, url + "/submit", new String[] {"X-Player", "ann"}, "score=9".getBytes());
		Engine.await("nativeConnectionGood 2 ");
		assertTrue(received.toString(), received.contains("POST /submit ann score=9"));

		// A 404 status counts as failure.
		DDHttpHandler.javaConnection(3, 3, url + "/missing", new String[0], null);
		Engine.await("nativeConnectionBad 3");

		// A URL without a scheme fails too.
		DDHttpHandler.javaConnection(6, 3, "scores", new String[0], null);
		Engine.await("nativeConnectionBad 6");
	}

	@Test
	public void aCancelledRequestNeverReachesTheEngine() throws Exception {
		DDHttpHandler.javaConnection(4, 3, url + "/slow", new String[0], null);
		// Cancelled while the server is still holding its answer.
		DDHttpHandler.javaCancel(4);
		slowAnswer.countDown();
		// The server answers in turn, so request 5 is served only after the held request 4.
		DDHttpHandler.javaConnection(5, 3, url + "/scores", new String[0], null);
		Engine.await("nativeConnectionGood 5 ");
		// Gives a late report from request 4 time to appear before the log is checked.
		Thread.sleep(200);
		assertEquals(List.of("nativeConnectionGood 5 answer to /scores 17"), Engine.lines());
	}
}
