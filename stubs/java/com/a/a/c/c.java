/*
 * Stand-in for the Facebook SDK's session class, which is not part of these sources: only the
 * members that DDFbJava calls. Signing in needs no dialog here: it grants a fresh token at once.
 */
package com.a.a.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class c {
	/** What a sign-in or dialog ends in: cancelled, done, failed, or refused by Facebook. */
	public interface a {
		void a();
		void a(Bundle values);
		void a(com.a.a.f.b e);
		void a(d e);
	}

	private String token;
	private long expiry;

	/** The app id names the app to Facebook; the stand-in treats every app alike. */
	public c(String appId) {
	}

	public void a(String token) {
		this.token = token;
	}

	public void a(long expiry) {
		this.expiry = expiry;
	}

	public String b() {
		return token;
	}

	public long c() {
		return expiry;
	}

	/** Valid while a token is set and its expiry (milliseconds since the epoch) lies ahead. */
	public boolean a() {
		return token != null && System.currentTimeMillis() < expiry;
	}

	/** Signs in at once: a fresh token that expires in an hour, handed to the listener. */
	public void a(Activity activity, String[] permissions, a listener) {
		// No dialog opens here, unlike the Facebook SDK, which asks the user to sign in.
		token = UUID.randomUUID().toString();
		expiry = System.currentTimeMillis() + 3600 * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", "3600");
		listener.a(values);
	}

	/** Completes a sign-in that waits for another activity's result; none ever waits here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** A dialog (the game opens only "feed") publishes its parameters to the Graph's me/feed. */
	public void a(Context context, String action, Bundle parameters, final a listener) {
		new com.a.a.c.a(this).a("me/" + action, parameters, "POST", response -> listener.a(new Bundle()));
	}
}
