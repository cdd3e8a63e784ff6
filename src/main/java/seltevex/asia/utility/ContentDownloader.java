package seltevex.asia.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContentDownloader {
	private static final String TAG = "ContentDownloader";

	/**
	 * Returns the body of a GET request, or "" on any failure or a status other than 200.
	 */
	public static String getServerResponseByHttpGet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Status " + connection.getResponseCode() + " from " + url);
				return "";
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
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
