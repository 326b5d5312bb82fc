/*
 * One size variant of a picture: id, width, height and path. Unlike the read-only entities here it
 * has setters, so callers can build or adjust an instance themselves.
 */
package com.valvazo.hybl.entity;

/**
 * 一种分辨率的图片
 */
public class IndexPhotoResolution {

	private int iprid;
	private int wide;
	private int high;
	private String photopath;

	public int getIprid() {
		return iprid;
	}

	public void setIprid(int iprid) {
		this.iprid = iprid;
	}

	public int getWide() {
		return wide;
	}

	public void setWide(int wide) {
		this.wide = wide;
	}

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
}
