/*
 * Sends requests to the dealer's server over HttpURLConnection. makeHttpRequest form-encodes the
 * parameters, posts them and parses the reply as JSON, and it never throws. performGet returns the
 * raw body and lets IOException through. Both share read, which buffers the whole response as
 * UTF-8 and always disconnects.
 */
package com.lornezo;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Talks to the dealer's server: posts form parameters and reads the JSON reply, or fetches a page.
 */
public class JSONParser {

	/**
	 * Posts params form-encoded (UTF-8) to url and returns the reply as a JSONObject. A failed
	 * request or a reply that is not JSON is logged and gives an empty object.
	 */
	public JSONObject makeHttpRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value with '&', and a null value is sent empty. For
			// example, [(a, "x y"), (b, null)] gives a=x+y&b=.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput makes the connection send the body. The body must be written before read
			// asks for the response.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// read throws on an HTTP error status, and JSONObject throws on a body that is not
			// JSON. Both land in the catch and give an empty object.
			return new JSONObject(read(connection));
		} catch (Exception e) {
			Log.e("JSONParser", "Request to " + url + " failed: " + e);
			return new JSONObject();
		}
	}

	/**
	 * Fetches url with GET and returns the body as a String.
	 */
	public String performGet(String url) throws IOException {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// The whole body is buffered in memory and decoded as UTF-8, whatever charset the response
		// declares.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
