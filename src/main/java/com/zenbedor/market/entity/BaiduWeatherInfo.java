/*
 * Holds one forecast day as BaiduWeather fills it: the text of the date, weather and temperature,
 * the resolved city, and an icon id.
 */
package com.zenbedor.market.entity;

/**
 * One day of Baidu's weather forecast.
 */
public class BaiduWeatherInfo {

	private String day;
	private String weather;
	private String temperature;
	/**
	 * Comes from the service's resolved city name, which is the same on every day of one forecast.
	 */
	private String currentCity;
	// A weather icon resource id, 0 when the picture has none.
	private int pictureId;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}
}
