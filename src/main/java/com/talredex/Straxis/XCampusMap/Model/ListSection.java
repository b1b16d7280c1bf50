package com.talredex.Straxis.XCampusMap.Model;

import com.straxis.groupchat.mvp.data.ListItem;

/**
 * The header row that opens a section of the building list.
 */
public class ListSection implements ListItem {

	/**
	 * Shown as given; nothing checks its length or case.
	 */
	private final String sectionChar;

	public ListSection(String sectionChar) {
		this.sectionChar = sectionChar;
	}

	public String getSectionChar() {
		return sectionChar;
	}
}
