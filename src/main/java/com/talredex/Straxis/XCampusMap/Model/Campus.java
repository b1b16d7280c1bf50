package com.talredex.Straxis.XCampusMap.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A campus of the map feed: its zoom, its centre, and its buildings. The default campus is the
 * one the map opens on; the building with the campus's id is its default building.
 */
public class Campus implements Serializable {

	private String id;
	private String name;
	private boolean isDefault;
	private float zoomLevel;
	private int centerPointVisible;
	private String centerLatitude;
	private String centerLongitude;
	/**
	 * Starts empty and is never null; addToBuildings appends in call order without checking for
	 * duplicates.
	 */
	private ArrayList<Building> buildings = new ArrayList<Building>();

	public void addToBuildings(Building building) {
		buildings.add(building);
	}

	public ArrayList<Building> getBuildings() {
		// This is the live list, so changes made through it change the campus.
		return buildings;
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

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * 0 when the feed never set a zoom level.
	 */
	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/** 0 keeps the campus's default building out of the list (it still gets its pin). */
	public int getCenterPointVisible() {
		return centerPointVisible;
	}

	public void setCenterPointVisible(int centerPointVisible) {
		this.centerPointVisible = centerPointVisible;
	}

	public String getCenterLatitude() {
		return centerLatitude;
	}

	public void setCenterLatitude(String centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	public String getCenterLongitude() {
		return centerLongitude;
	}

	public void setCenterLongitude(String centerLongitude) {
		this.centerLongitude = centerLongitude;
	}
}
