package seltevex.asia.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the servers the app reads. Each base address is a setting (a Java system
 * property), so that a run can point it at another machine: server.url for the app's own server,
 * groupon.url for the deals feed and places.url for the nearby search.
 */
public class LinkManager {
	private static final String GROUPON_CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String PLACES_API_KEY = "YOUR_API_KEY";

	private static String serverUrl() {
		return System.getProperty("server.url", "http://localhost:8080");
	}

	public static String getAboutUrl() {
		return serverUrl() + "/about";
	}

	public static String getActivitiesUrl(int month) {
		return serverUrl() + "/activities?month=" + month;
	}

	public static String getPlacesUrl(int placeCode) {
		return serverUrl() + "/places?code=" + placeCode;
	}

	public static String getGrouponUrl() {
		return System.getProperty("groupon.url", "https://api.groupon.com/v2/deals.json")
				+ "?client_id=" + GROUPON_CLIENT_ID + "&division_id=kuala-lumpur";
	}

	/**
	 * A null page token asks for the first page of results.
	 */
	public static String getGoogleNearPlacesUrl(String latlng, int radius, String pageToken)
			throws UnsupportedEncodingException {
		String url = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/nearbysearch/json")
				+ "?location=" + URLEncoder.encode(latlng, "UTF-8") + "&radius=" + radius
				+ "&sensor=true&key=" + PLACES_API_KEY;
		if (pageToken != null) {
			url += "&pagetoken=" + URLEncoder.encode(pageToken, "UTF-8");
		}
		return url;
	}
}
