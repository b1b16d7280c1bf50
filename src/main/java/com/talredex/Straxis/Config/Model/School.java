package com.talredex.Straxis.Config.Model;

/**
 * A school of a district app as res/raw/config.json lists it.
 */
public class School {

	/**
	 * Kept as a string; SchoolCategoryListActivity saves these ids comma-joined.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
