package com.misavio.callrecorder.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches a URL over HTTP and parses the body as one JSON object. */
public class JsonFetcher {

	public static JSONObject getJsonFromUrl(String url) throws IOException, JSONException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			in.close();
		}
	}
}
