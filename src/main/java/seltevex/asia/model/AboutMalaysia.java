/*
 * Holds one About Malaysia record, a numeric id and five text fields, through plain getters and
 * setters that do no checks.
 */
package seltevex.asia.model;

/**
 * One entry of the "about" array: the texts of the About Malaysia tabs, as HTML fragments.
 */
public class AboutMalaysia {
	/**
	 * The property names match the keys of each object in the about array, as in AboutTest's
	 * stored JSON, for example aboutId and briefHistory. Fields left out stay null, and the id
	 * stays 0.
	 */
	private int aboutId;
	private String aboutMalaysia;
	private String briefHistory;
	private String fastFacts;
	private String history;
	private String people;

	public int getAboutId() {
		return aboutId;
	}

	public void setAboutId(int aboutId) {
		this.aboutId = aboutId;
	}

	public String getAboutMalaysia() {
		return aboutMalaysia;
	}

	public void setAboutMalaysia(String aboutMalaysia) {
		this.aboutMalaysia = aboutMalaysia;
	}

	public String getBriefHistory() {
		return briefHistory;
	}

	public void setBriefHistory(String briefHistory) {
		this.briefHistory = briefHistory;
	}

	public String getFastFacts() {
		return fastFacts;
	}

	public void setFastFacts(String fastFacts) {
		this.fastFacts = fastFacts;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}
}
