package com.talredex.Straxis.XCampusMap.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The campus map feed: the campuses with their buildings, and how the map shows them.
 */
public class MapFeed {

	/**
	 * Starts non-null, so getBuildings() on a MapFeed that no feed has filled yet still returns an
	 * empty Buildings. setBuildings can still store null.
	 */
	private Buildings buildings = new Buildings();

	public Buildings getBuildings() {
		return buildings;
	}

	public void setBuildings(Buildings buildings) {
		this.buildings = buildings;
	}

	/**
	 * The feed's content: the campuses, the map mode to open with, and whether every building
	 * gets a pin (else only the default campus's default building).
	 */
	public static class Buildings implements Serializable {

		/**
		 * Final with no setter: callers such as the parser add campuses straight into this live
		 * list.
		 */
		private final List<Campus> campus = new ArrayList<Campus>();
		private String defaultView;
		private boolean pinsEnabled;

		public List<Campus> getCampus() {
			return campus;
		}

		public String getDefaultView() {
			return defaultView;
		}

		public void setDefaultView(String defaultView) {
			this.defaultView = defaultView;
		}

		public boolean isPinsEnabled() {
			return pinsEnabled;
		}

		public void setPinsEnabled(boolean pinsEnabled) {
			this.pinsEnabled = pinsEnabled;
		}
	}
}
