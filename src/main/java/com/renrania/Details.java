/*
 * Plain holder of four location strings (ip, country, state, city); each stays null until its
 * setter runs, and neither setters nor getters check or change the values.
 */
package com.renrania;

/**
 * Where the device is, as the location service reports it.
 */
public class Details {

	private String ip;
	private String country;
	private String state;
	private String city;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
