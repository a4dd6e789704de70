package com.elnefen.ta.sit.common.json.util;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the status and the JSON body of a REST reply.
 */
public class JSONUtils {

	public int statusCode(HttpResponse response) {
		return response.getStatusLine().getStatusCode();
	}

	/**
	 * The body is read as UTF-8 text, so it can be read only once.
	 */
	public JSONObject jsonObjectFromResponse(HttpResponse response) throws IOException, JSONException {
		return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
	}

}
