/*
 * Connects native code to the session and requester objects, keeping two session values in the
 * activity's preferences under the token and expiration keys. The constructor writes any stored
 * pair back into session, then either marks the user logged in and requests profile and friends,
 * or calls javaLogin when a stored pair existed but session.a() returned false. LoginListener
 * saves or clears the stored pair, and the callback classes parse request responses and pass the
 * results to the nativeNotify methods.
 */
package com.elritia.longboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.c.a;
import com.a.a.f.b;
import com.a.a.c.c;
import com.a.a.c.d;
import com.a.a.c.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DDFbJava
{
	/**
	 * Set by onLoginSuccess and the constructor, cleared by clearSession; javaLoggedin reports it.
	 */
	public boolean loggedIn;
	public Activity activity;
	public c session;
	public com.a.a.c.a requester;
	public String userId;
	public String userName;

	private static String accessTokenKey = "DD_FB_ACCESS_TOKEN";
	private static String expirationKey = "DD_FB_EXPIRATION";
	/**
	 * Ignores every outcome, so a post started by javaPost reports nothing back to native code.
	 */
	private final class NoOpDialogListener implements c.a
	{
		@Override
		public final void a() {
		}
		@Override
		public final void a(Bundle bundle) {
		}
		@Override
		public final void a(b e) {
		}
		@Override
		public final void a(d e) {
		}
	}
	private final class LoginListener implements c.a
	{
		/**
		 * Every outcome other than a(Bundle) clears the stored pair and notifies logout; the two
		 * error outcomes also call nativeNotifyError.
		 */
		@Override
		public final void a() {
			System.out.println("Login.onCancel");
			clearSession();
		}
		@Override
		public final void a(Bundle bundle) {
			System.out.println("Login.onComplete:"+bundle);
			onLoginSuccess();
		}
		@Override
		public final void a(b e) {
			System.out.println("Login.onError:"+e);
			clearSession();
			nativeNotifyError();
		}
		@Override
		public final void a(d e) {
			System.out.println("Login.onFacebookError:"+e);
			clearSession();
			nativeNotifyError();
		}
	}
	private final class MeCallback implements a.a_2
	{
		@Override
		public final void a(String response) {
			System.out.println("Fb me:"+response);
			// Reset first so a parse failure reports null id and name to native code rather than
			// values from an earlier call.
			userId = null;
			userName = null;
			try {
				JSONObject jobj = g.b(response);
				DDFbJava.this.userId = jobj.getString("id");
				DDFbJava.this.userName = jobj.getString("name");
			} catch (JSONException e1) {
			} catch (d e1) {
			}
			System.out.println("Fb id:"+userId+" name:"+userName);
			nativeNotifyMe(userId, userName);
		}
	}
	private final class LogoutCallback implements a.a_2
	{
		@Override
		public final void a(String response) {
		}
	}
	private final class FriendsCallback implements a.a_2
	{
		@Override
		public final void a(String response) {
			System.out.println("Fb friends:"+response);
			String[] friends = null;
			try {
				JSONArray jarr = new JSONArray(response);
				System.out.println("jarr len:"+jarr.length());
				// friends stays null for an empty array or bad JSON, and native code receives null
				// in both cases.
				if (jarr.length() > 0) {
					friends = new String[jarr.length()];
					for (int i=0; i<jarr.length(); i++) {
						friends[i] = jarr.getString(i);
					}
					System.out.println("Friends:"+friends);
				}
			} catch (JSONException e1) {
				System.out.println("json err:"+e1);
			}
			nativeNotifyFriends(friends);
		}
	}

	public DDFbJava(Activity activity) {
		this.activity = activity;
		session = new c("YOUR_FACEBOOK_APP_ID");
		requester = new com.a.a.c.a(session);

		// nativeInit runs before the constructor can start a login or any request.
		nativeInit();

		boolean loggedinPrefs = false;
		// Token and expiry live in the activity's private preferences.
		SharedPreferences prefs = this.activity.getPreferences(Context.MODE_PRIVATE);
		if (prefs.contains(accessTokenKey) && prefs.contains(expirationKey)) {
			// The defaults are never used, since both keys were checked to exist.
			String token = prefs.getString(accessTokenKey, "");
			long exp = prefs.getLong(expirationKey, 0);
			session.a(token);
			session.a(exp);
			loggedinPrefs = true;
		}
		// A stored pair that session.a() rejects leads to a fresh login rather than being
		// discarded.
		if (session.a()) {
			loggedIn = true;
			requestMe();
		} else if (loggedinPrefs) {
			javaLogin();
		}
	}

	public static DDFbJava createInst(Activity activity) {
		return new DDFbJava(activity);
	}

	public void callbackAuth(int requestCode, int resultCode, Intent data) {
		session.a(requestCode, resultCode, data);
	}

	protected final void clearSession() {
		loggedIn = false;
		SharedPreferences prefs = this.activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(accessTokenKey);
		editor.remove(expirationKey);
		// commit writes synchronously, so the pair is gone before native code hears of the logout.
		editor.commit();
		nativeNotifyLogout();
	}

	protected final void onLoginSuccess() {
		loggedIn = true;
		SharedPreferences prefs = this.activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Saved before requestMe, so the constructor can restore the pair on the next launch.
		editor.putString(accessTokenKey, session.b());
		editor.putLong(expirationKey, session.c());
		editor.commit();
		requestMe();
	}

	public boolean javaLoggedin() {
		return loggedIn;
	}

	public void javaLogin() {
		final DDFbJava outer = this;
		// The login call runs on the activity's UI thread, and javaLogin itself returns at once.
		activity.runOnUiThread( new Runnable(){
			@Override
			public void run() {
				String[] permissions = { "read_stream", "publish_stream" };
				outer.session.a(activity, permissions, new LoginListener());
			}
		} );
	}

	public void javaLogout() {
		clearSession();
		// Stored values are removed and native code is notified before the request; LogoutCallback
		// ignores the response.
		requester.a(activity, new LogoutCallback());
	}

	public void javaPost(String name, String description, String link, String caption, String picture) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("caption", caption);
		params.putString("picture", picture);
		// Final copies let the anonymous Runnable capture the parameters.
		final Bundle fparams = params;
		final DDFbJava outer = this;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				outer.session.a(activity, "feed", fparams, new NoOpDialogListener());
			}
		} );
	}

	public void javaFriendsApp() {
		requestFriends();
	}

	protected native void nativeInit();
	protected native void nativeNotifyError();
	protected native void nativeNotifyMe(String id, String name);
	protected native void nativeNotifyFriends(String[] friends);
	protected native void nativeNotifyLogout();

	private void requestMe() {
		System.out.println("requestMe");
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		requester.a("me", params, "GET", new MeCallback());
		// Every profile request is followed by a friends request.
		requestFriends();
	}

	private void requestFriends() {
		System.out.println("requestFriends");
		Bundle params = new Bundle();
		params.putString("method", "friends.getAppUsers");
		// A null path with a method parameter is sent; FriendsCallback expects a JSON array of
		// strings in reply.
		requester.a(null, params, "GET", new FriendsCallback());
	}
}
