/*
 * Holds one building's position, address and contact details, all as strings that are set one at a
 * time through setters. It is Serializable, so whole instances can be put into a Bundle or an
 * Intent extra. As a ListItem it can share one list with ListSection header rows.
 */
package com.talredex.Straxis.XCampusMap.Model;

import com.straxis.groupchat.mvp.data.ListItem;

import java.io.Serializable;

/**
 * A building of a campus, as the map feed gives it; buildings sort by name.
 */
public class Building implements Serializable, Comparable<Building>, ListItem {

	private String id;
	private String name;
	/**
	 * Latitude and longitude are stored as text, so turning them into coordinates needs a parse
	 * that can fail on empty or malformed values.
	 */
	private String latitude;
	private String longitude;
	private String imageURL;
	/**
	 * The address is kept in parts (address1, address2, city, state, zip), and any part left unset
	 * stays null.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String description;

	@Override
	public int compareTo(Building other) {
		// Sorting uses String.compareTo, which is case-sensitive by character code, so "Zeta"
		// sorts before "alpha"; a null name on either side throws NullPointerException.
		return name.compareTo(other.name);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
