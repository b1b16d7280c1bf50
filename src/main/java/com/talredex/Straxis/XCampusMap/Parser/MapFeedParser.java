/*
 * Turns a campus map XML feed into a MapFeed by walking its start tags with a pull parser. The
 * buildings tag sets the feed-wide view and pin settings. Each campus tag creates a new Campus and
 * adds it to the feed, and each later building tag is attached to that campus. The result is built
 * in a local feed and published to getMapFeed only after the whole document has been read, so a
 * parse that throws leaves the previous feed in place.
 */
package com.talredex.Straxis.XCampusMap.Parser;

import android.util.Xml;

import com.talredex.Straxis.FeedDownloader.FeedParser;
import com.talredex.Straxis.XCampusMap.Model.Building;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the campus map feed (XML) into a MapFeed, which is empty until a feed is parsed:
 * <pre>
 * &lt;buildings defaultView="Satellite" pinsEnabled="true"&gt;
 *   &lt;campus id="1" name="Main" default="true" zoomLevel="17" centerPointVisible="1"
 *       centerLatitude="40.0" centerLongitude="-75.0"&gt;
 *     &lt;building id="1" name="Hall" latitude="40.0" longitude="-75.0" imageURL="" address1=""
 *         address2="" city="" state="" zip="" phone="" description=""/&gt;
 *   &lt;/campus&gt;
 * &lt;/buildings&gt;
 * </pre>
 */
public class MapFeedParser extends FeedParser {

	/**
	 * Starts as an empty feed, so callers that read it before any successful parse get no campuses
	 * rather than null.
	 */
	private MapFeed mapFeed = new MapFeed();

	public MapFeed getMapFeed() {
		return mapFeed;
	}

	@Override
	public void parse(String body) throws Exception {
		// Built separately and swapped in at the end, so readers never see a half-filled feed.
		MapFeed feed = new MapFeed();
		Campus campus = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(body));
		// Only start tags matter and end tags are skipped, so which campus a building belongs to
		// follows purely from document order.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("buildings")) {
				feed.getBuildings().setDefaultView(text(parser, "defaultView"));
				// Boolean.parseBoolean gives false for a missing attribute and is
				// case-insensitive, so "TRUE" enables pins and anything else disables them.
				feed.getBuildings().setPinsEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "pinsEnabled")));
			} else if (parser.getName().equals("campus")) {
				campus = new Campus();
				campus.setId(text(parser, "id"));
				campus.setName(text(parser, "name"));
				campus.setDefault(Boolean.parseBoolean(parser.getAttributeValue(null, "default")));
				// Unlike the text attributes, zoomLevel and centerPointVisible have no default; a
				// missing or non-numeric value throws out of parse, and mapFeed keeps its old
				// value.
				campus.setZoomLevel(Float.parseFloat(parser.getAttributeValue(null, "zoomLevel")));
				campus.setCenterPointVisible(Integer.parseInt(parser.getAttributeValue(null, "centerPointVisible")));
				campus.setCenterLatitude(text(parser, "centerLatitude"));
				campus.setCenterLongitude(text(parser, "centerLongitude"));
				feed.getBuildings().getCampus().add(campus);
			} else if (parser.getName().equals("building")) {
				Building building = new Building();
				building.setId(text(parser, "id"));
				building.setName(text(parser, "name"));
				building.setLatitude(text(parser, "latitude"));
				building.setLongitude(text(parser, "longitude"));
				building.setImageURL(text(parser, "imageURL"));
				building.setAddress1(text(parser, "address1"));
				building.setAddress2(text(parser, "address2"));
				building.setCity(text(parser, "city"));
				building.setState(text(parser, "state"));
				building.setZip(text(parser, "zip"));
				building.setPhone(text(parser, "phone"));
				building.setDescription(text(parser, "description"));
				// The building joins the most recently opened campus, which requires a campus tag
				// before any building tag.
				campus.addToBuildings(building);
			}
		}
		mapFeed = feed;
	}

	/** The attribute's text, empty when the feed leaves it out. */
	private static String text(XmlPullParser parser, String name) {
		// Passing null as the namespace matches attributes written without a prefix, as in the
		// feed.
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}
}
