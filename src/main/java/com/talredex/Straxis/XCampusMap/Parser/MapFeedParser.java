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

	private MapFeed mapFeed = new MapFeed();

	public MapFeed getMapFeed() {
		return mapFeed;
	}

	@Override
	public void parse(String body) throws Exception {
		MapFeed feed = new MapFeed();
		Campus campus = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(body));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("buildings")) {
				feed.getBuildings().setDefaultView(parser.getAttributeValue(null, "defaultView"));
				feed.getBuildings().setPinsEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "pinsEnabled")));
			} else if (parser.getName().equals("campus")) {
				campus = new Campus();
				campus.setId(parser.getAttributeValue(null, "id"));
				campus.setName(parser.getAttributeValue(null, "name"));
				campus.setDefault(Boolean.parseBoolean(parser.getAttributeValue(null, "default")));
				campus.setZoomLevel(Float.parseFloat(parser.getAttributeValue(null, "zoomLevel")));
				campus.setCenterPointVisible(Integer.parseInt(parser.getAttributeValue(null, "centerPointVisible")));
				campus.setCenterLatitude(parser.getAttributeValue(null, "centerLatitude"));
				campus.setCenterLongitude(parser.getAttributeValue(null, "centerLongitude"));
				feed.getBuildings().getCampus().add(campus);
			} else if (parser.getName().equals("building")) {
				Building building = new Building();
				building.setId(parser.getAttributeValue(null, "id"));
				building.setName(parser.getAttributeValue(null, "name"));
				building.setLatitude(parser.getAttributeValue(null, "latitude"));
				building.setLongitude(parser.getAttributeValue(null, "longitude"));
				building.setImageURL(parser.getAttributeValue(null, "imageURL"));
				building.setAddress1(parser.getAttributeValue(null, "address1"));
				building.setAddress2(parser.getAttributeValue(null, "address2"));
				building.setCity(parser.getAttributeValue(null, "city"));
				building.setState(parser.getAttributeValue(null, "state"));
				building.setZip(parser.getAttributeValue(null, "zip"));
				building.setPhone(parser.getAttributeValue(null, "phone"));
				building.setDescription(parser.getAttributeValue(null, "description"));
				campus.addToBuildings(building);
			}
		}
		mapFeed = feed;
	}
}
