/*
 * Stand-in for the Facebook SDK's utilities, which are not part of these sources: only the
 * response parser that DDFbJava calls.
 */
package com.a.a.c;

import org.json.JSONException;
import org.json.JSONObject;

public final class g {
	/** Parses a Graph response; one that holds "error" is Facebook's refusal. */
	public static JSONObject b(String response) throws JSONException, d {
		JSONObject object = new JSONObject(response);
		if (object.has("error")) {
			throw new d(String.valueOf(object.get("error")));
		}
		return object;
	}
}
