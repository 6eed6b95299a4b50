/*
 * Stand-in for the Facebook SDK's asynchronous Graph runner, which is not part of these sources:
 * only the members that DDFbJava calls. Requests go to the Graph URL given by the system property
 * "facebook.graph" (default the real Graph host), so runs and tests can point it at this machine.
 */
package com.a.a.c;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class a {
	/** Gets a request's response body, an error body too. */
	public interface a_2 {
		void a(String response);
	}

	private final c session;

	public a(c session) {
		this.session = session;
	}

	/** Requests graphPath (the old REST endpoint when null) on a background thread. */
	public void a(final String graphPath, final Bundle params, final String method, final a_2 listener) {
		new Thread(() -> listener.a(request(graphPath, params, method))).start();
	}

	/** Logs out: the session forgets its token and expiry. */
	public void a(Context context, a_2 listener) {
		session.a((String) null);
		session.a(0L);
		listener.a("true");
	}

	private String request(String graphPath, Bundle params, String method) {
		StringBuilder url = new StringBuilder(System.getProperty("facebook.graph", "https://graph.facebook.com/"));
		url.append(graphPath == null ? "restserver.php" : graphPath);
		url.append("?access_token=").append(encode(session.b()));
		for (String key : params.keySet()) {
			url.append('&').append(encode(key)).append('=').append(encode(params.getString(key)));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setRequestMethod(method);
			InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An I/O failure reaches the listener as its message, unlike the SDK, which reports it
			// through a separate callback.
			return e.getMessage();
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
