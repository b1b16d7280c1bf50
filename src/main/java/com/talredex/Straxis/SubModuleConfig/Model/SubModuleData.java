package com.talredex.Straxis.SubModuleConfig.Model;

import java.util.List;

/**
 * A module's sub-module list, as its JSON feed gives it.
 */
public class SubModuleData {

	/**
	 * There is no setter, so only the JSON mapping fills this; it stays null when nothing sets it.
	 */
	private List<SubModule> subModules;

	public List<SubModule> getSubModules() {
		return subModules;
	}

	/**
	 * One link of the list: its title, where it leads (the feed URL, or the module its param
	 * names) and whether the browser opens it.
	 */
	public static class SubModule {

		/**
		 * Like the other fields, this is set only from the feed, and the getters never change it.
		 */
		private String title;
		private String param;
		private String feedURL;
		private int subModuleID;
		private int referenceModuleId;
		private boolean external;

		public String getTitle() {
			return title;
		}

		public String getParam() {
			return param;
		}

		public String getFeedURL() {
			return feedURL;
		}

		public int getSubModuleID() {
			return subModuleID;
		}

		public int getReferenceModuleId() {
			return referenceModuleId;
		}

		public boolean isExternal() {
			return external;
		}
	}
}
