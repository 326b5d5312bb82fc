/*
 * Holds the user object of the login and profile answers, every field a String, including numbers
 * such as gold and times such as addtime, so callers convert them themselves. There are no
 * setters; a Gson call such as JsonProcessUtil.jsonToBean fills the private fields by matching
 * each field name to a JSON key, so renaming a field breaks that match and leaves it null.
 */
package com.valvazo.hybl.entity;

/**
 * The user object of the login and profile answers; field names are the JSON keys.
 */
public class User {

	private String userid;
	private String ugid;
	private String nickname;
	private String mobile;
	private String password;
	private String securekey;
	private String userheadpath;
	/**
	 * These times stay in whatever text form the server sends; nothing here parses them.
	 */
	private String addtime;
	private String lastlogintime;
	private String logintime;
	private String ipaddress;
	private String gold;
	private String device;
	private String devicecode;
	private String card;
	private String currentVersion;
	private String systemVersion;
	private String sex;
	private String birthday;
	private String address;
	private String qqopenid;
	private String wxopenid;

	public String getUserid() {
		return userid;
	}

	public String getUgid() {
		return ugid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getSecurekey() {
		return securekey;
	}

	public String getUserheadpath() {
		return userheadpath;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public String getGold() {
		return gold;
	}

	public String getDevice() {
		return device;
	}

	public String getDevicecode() {
		return devicecode;
	}

	public String getCard() {
		return card;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getQqopenid() {
		return qqopenid;
	}

	public String getWxopenid() {
		return wxopenid;
	}
}
