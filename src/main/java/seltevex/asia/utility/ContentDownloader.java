package seltevex.asia.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ContentDownloader {
	private static final String TAG = "ContentDownloader";

	/**
	 * Returns the body of a GET request, or "" on any failure or a status other than 200.
	 */
	public static String getServerResponseByHttpGet(String url) {
		byte[] body = getBytesByHttpGet(url);
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Returns the body of a GET request, or null on any failure or a status other than 200.
	 */
	static byte[] getBytesByHttpGet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Status " + connection.getResponseCode() + " from " + url);
				return null;
			}
			return readAll(connection.getInputStream());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
