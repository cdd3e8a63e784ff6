/*
 * Holds the deals feed as an array of Deal entries. Each Deal carries titles, an image URL, a deal
 * URL and a Division whose latitude and longitude are strings. Every field starts non-null, as an
 * empty array, "" or a blank Division, so code reading a partly filled feed can call methods on
 * any field. Only a setter given null undoes that.
 */
package seltevex.asia.model;

/**
 * The deals feed, read by Jackson. A field that the feed leaves out reads as "", which is what
 * GrouponAdapter compares against.
 */
public class GrouponDeal {
	/**
	 * An empty array, so a feed without deals yields zero iterations rather than a null.
	 */
	private Deal[] deals = new Deal[0];

	public Deal[] getDeals() {
		return deals;
	}

	public void setDeals(Deal[] deals) {
		this.deals = deals;
	}

	public static class Deal {
		private String title = "";
		private String newsletterTitle = "";
		private String announcementTitle = "";
		private String shortAnnouncementTitle = "";
		private String largeImageUrl = "";
		private String dealUrl = "";
		/**
		 * A fresh Division, so getDivision().getLat() gives "" when the feed has no division.
		 */
		private Division division = new Division();

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNewsletterTitle() {
			return newsletterTitle;
		}

		public void setNewsletterTitle(String newsletterTitle) {
			this.newsletterTitle = newsletterTitle;
		}

		public String getAnnouncementTitle() {
			return announcementTitle;
		}

		public void setAnnouncementTitle(String announcementTitle) {
			this.announcementTitle = announcementTitle;
		}

		public String getShortAnnouncementTitle() {
			return shortAnnouncementTitle;
		}

		public void setShortAnnouncementTitle(String shortAnnouncementTitle) {
			this.shortAnnouncementTitle = shortAnnouncementTitle;
		}

		public String getLargeImageUrl() {
			return largeImageUrl;
		}

		public void setLargeImageUrl(String largeImageUrl) {
			this.largeImageUrl = largeImageUrl;
		}

		public String getDealUrl() {
			return dealUrl;
		}

		public void setDealUrl(String dealUrl) {
			this.dealUrl = dealUrl;
		}

		public Division getDivision() {
			return division;
		}

		public void setDivision(Division division) {
			this.division = division;
		}
	}

	public static class Division {
		/**
		 * Kept as text. Users must parse them and handle "" for a missing value.
		 */
		private String lat = "";
		private String lng = "";

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}
	}
}
