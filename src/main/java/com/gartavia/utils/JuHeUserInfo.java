package com.gartavia.utils;

/** The JuHe account that the JuHe server gave for a channel account. */
public class JuHeUserInfo {
	/**
	 * Filled from the login reply's juhe_userid and juhe_token. A missing key gives "".
	 */
	private String juhe_userid = "";
	private String juhe_token = "";

	public String getJuhe_userid() {
		return juhe_userid;
	}

	public void setJuhe_userid(String juhe_userid) {
		this.juhe_userid = juhe_userid;
	}

	public String getJuhe_token() {
		return juhe_token;
	}

	public void setJuhe_token(String juhe_token) {
		this.juhe_token = juhe_token;
	}
}
