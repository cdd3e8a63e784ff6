/*
 * Holds one event's title, description, date range and image URLs as plain properties, so it can
 * be passed whole, for example to a detail screen, as Serializable.
 */
package seltevex.asia.model;

import java.io.Serializable;

/**
 * An activity of a month, read by Jackson from the server's JSON array. Dates are dd/MM/yyyy.
 */
public class Event implements Serializable {
	private String title;
	private String description;
	/**
	 * Kept as text. Parsing and any parse failure are left to the code that displays the dates.
	 */
	private String dateFrom;
	private String dateTo;
	/**
	 * TitledImageAdapter shows images[0], so a listed event needs at least one image.
	 */
	private String[] images;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
