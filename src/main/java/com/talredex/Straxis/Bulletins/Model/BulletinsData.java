package com.talredex.Straxis.Bulletins.Model;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.List;

/**
 * A module's bulletins feed (JSON):
 * {"item": {"categories": ["News", ...], "newsItems": [{"iServGUID", "title", "shortdescription",
 * "description" (HTML, "" when the item only links), "pubDate" ("2026-01-15"), "category", "link",
 * "attachment": [{"url"}]}, ...]}}
 */
public class BulletinsData {

	/**
	 * Filled by Gson; null when the feed has no "item".
	 */
	private Item item;

	public Item getItem() {
		return item;
	}

	/** The feed's items and the categories they fall in. */
	public static class Item {

		private List<NewsItem> newsItems;
		private List<String> categories;

		public List<NewsItem> getNewsItems() {
			return newsItems;
		}

		/**
		 * In feed order. List rows index straight into this list, so it must not change while it
		 * is shown.
		 */
		public List<String> getCategories() {
			return categories;
		}
	}
}
