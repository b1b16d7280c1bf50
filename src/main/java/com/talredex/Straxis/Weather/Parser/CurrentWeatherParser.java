package com.talredex.Straxis.Weather.Parser;

import com.talredex.Straxis.FeedDownloader.FeedParser;
import com.talredex.Straxis.Weather.Model.Station;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the current-weather feed, one element per station:
 * {@code <weather><station temperature="72" skyImage="65"/></weather>}. The sky codes are
 * 65 clear, 66 partly cloudy, 67 cloudy, 68 rain, 69 thunder, 70 snow, 71 fog.
 */
public class CurrentWeatherParser extends FeedParser {

	private List<Station> parsedData;

	@Override
	public void parse(String body) throws Exception {
		// The list is built separately and assigned at the end, so a parse that throws leaves the
		// previous result in place.
		List<Station> stations = new ArrayList<Station>();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(body));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Only station start tags count; where they sit in the document does not matter.
			if (event == XmlPullParser.START_TAG && parser.getName().equals("station")) {
				// A missing attribute is stored as null in the Station.
				stations.add(new Station(parser.getAttributeValue(null, "temperature"),
						parser.getAttributeValue(null, "skyImage")));
			}
		}
		parsedData = stations;
	}

	/** The stations of the last feed read, null before one. */
	public List<Station> getParsedData() {
		return parsedData;
	}
}
