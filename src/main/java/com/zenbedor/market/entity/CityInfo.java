package com.zenbedor.market.entity;

/**
 * A weather city, one row of the city table.
 */
public class CityInfo {

	/**
	 * Only the name is kept; no other column of the row is stored here.
	 */
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
