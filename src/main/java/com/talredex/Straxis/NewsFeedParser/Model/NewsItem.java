/*
 * Moves a bulletin's seven text fields and its attachment URLs through a Parcel. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order, so a new field has to
 * go into both at the same place. Attachment follows the same pattern for its single URL, and
 * NewsItem writes and reads its list through Attachment's own CREATOR.
 */
package com.talredex.Straxis.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * One bulletin of the feed (BulletinsData has the JSON form); it goes to the details screen as
 * a Parcelable.
 */
public class NewsItem implements Parcelable {

	private String iServGUID;
	private String title;
	private String shortdescription;
	private String description;
	private String pubDate;
	private String category;
	private String link;
	private List<Attachment> attachment;

	/**
	 * Android finds a Parcelable's factory through this public static field named CREATOR, and
	 * createFromParcel simply hands the Parcel to the private constructor.
	 */
	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes; reading one string out of turn would shift
	 * every later value into the wrong field.
	 */
	private NewsItem(Parcel in) {
		iServGUID = in.readString();
		title = in.readString();
		shortdescription = in.readString();
		description = in.readString();
		pubDate = in.readString();
		category = in.readString();
		link = in.readString();
		// Rebuilds each Attachment through Attachment.CREATOR, matching writeTypedList in
		// writeToParcel.
		attachment = in.createTypedArrayList(Attachment.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iServGUID);
		dest.writeString(title);
		dest.writeString(shortdescription);
		dest.writeString(description);
		dest.writeString(pubDate);
		dest.writeString(category);
		dest.writeString(link);
		dest.writeTypedList(attachment);
	}

	@Override
	public int describeContents() {
		// 0 because only strings are written, with no file descriptors.
		return 0;
	}

	public String getiServGUID() {
		return iServGUID;
	}

	public String getTitle() {
		return title;
	}

	public String getShortdescription() {
		return shortdescription;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The only setter, so description is the one field that can change after the item is built or
	 * unparceled.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** True when the item has no text of its own, only an attachment or a link. */
	public boolean isDescriptionEmpty() {
		return TextUtils.isEmpty(description);
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getCategory() {
		return category;
	}

	public String getLink() {
		return link;
	}

	public List<Attachment> getAttachment() {
		return attachment;
	}

	/** A file attached to an item. */
	public static class Attachment implements Parcelable {

		private String url;

		/**
		 * Attachment has no Parcel constructor, so this CREATOR makes an empty instance and sets
		 * url directly.
		 */
		public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
			@Override
			public Attachment createFromParcel(Parcel in) {
				Attachment attachment = new Attachment();
				attachment.url = in.readString();
				return attachment;
			}

			@Override
			public Attachment[] newArray(int size) {
				return new Attachment[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public String getUrl() {
			return url;
		}
	}
}
