package com.talredex.Straxis.Weather.Model;

/**
 * A weather station's current reading: the temperature and the sky code (65 and up, see
 * CurrentWeatherParser).
 */
public class Station {

	private final String temperature;
	/**
	 * Kept as the feed's text, for example "65"; UIActivity's weatherImageIds starts at code 65.
	 */
	private final String skyImage;

	public Station(String temperature, String skyImage) {
		this.temperature = temperature;
		this.skyImage = skyImage;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getSkyImage() {
		return skyImage;
	}
}
