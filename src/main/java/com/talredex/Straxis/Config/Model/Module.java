/*
 * Holds one module entry as Gson fills it from the config by field name, so each field must keep
 * the spelling of its JSON key. The getters only read. ActivityPicker uses id, url, displayName,
 * initialCategory and feedId to open the module.
 */
package com.talredex.Straxis.Config.Model;

/**
 * A module of the app as res/raw/config.json lists it.
 */
public class Module {

	private int id;
	private String displayName;
	private String primaryicon;
	private String secondaryicon;
	private long lastUpdated;
	private String url;
	private int position;
	private boolean initialCategory;
	private String feedId;
	private int coverflowPosition;

	public int getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPrimaryicon() {
		return primaryicon;
	}

	public String getSecondaryicon() {
		return secondaryicon;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public String getUrl() {
		return url;
	}

	public int getPosition() {
		return position;
	}

	public boolean isInitialCategory() {
		return initialCategory;
	}

	public String getFeedId() {
		return feedId;
	}

	/** The module's place in the coverflow order. */
	public int getCoverflowPosition() {
		return coverflowPosition;
	}
}
