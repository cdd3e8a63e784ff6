/*
 * Holds one nearby-search result: its name, vicinity, icon address and coordinates, plus the token
 * and status of the response page it came in.
 */
package seltevex.asia.model;

/**
 * One result of a nearby search. Token and status belong to the page the place came in.
 */
public class GooglePlace {
	private String token;
	private String status;
	private String iconAddress;
	private String name;
	private String vicinity;
	/**
	 * Plain doubles, so a place whose coordinates were never set reads as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIconAddress() {
		return iconAddress;
	}

	public void setIconAddress(String iconAddress) {
		this.iconAddress = iconAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Describes the place for logs, e.g. "Cafe (Centre) at 1.5,2.5". An unset name or vicinity
		// appears as the text null.
		return name + " (" + vicinity + ") at " + latitude + "," + longitude;
	}
}
