package com.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the picture API.
 */
public class ApiClient {

	/** HTTP GET of the url; the body as a String. */
	public static String getResponse(String url) throws Exception {
		// Blocking network I/O; on Android it must run off the main thread.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// getInputStream throws on HTTP error statuses, so error bodies never reach the caller.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
