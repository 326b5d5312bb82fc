/*
 * Mutable bean holding one button's settings: numeric ids, order, type and visibility values, text
 * fields and an add time. Every field is private and has a plain getter and setter, and none of
 * the setters validate their input.
 */
package com.valvazo.hybl.entity;

public class MainButton {
	private int iclid;
	private String iclname;
	private int iclorder;
	private int icltype;
	private String iclicon;
	private String iclversion;
	/**
	 * Visibility is an int, not a boolean, and nothing here gives its values a meaning, so callers
	 * decide which numbers count as shown.
	 */
	private int visible;
	/**
	 * Stored as a long, while PayLog keeps its add time as an Integer, so moving this value there
	 * needs a narrowing cast that can overflow.
	 */
	private long addtime;
	private int modelIndex;
	private String content;
	private String redirect;

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getIclname() {
		return iclname;
	}

	public int getIclid() {
		return iclid;
	}

	public void setIclid(int iclid) {
		this.iclid = iclid;
	}

	public int getIclorder() {
		return iclorder;
	}

	public void setIclorder(int iclorder) {
		this.iclorder = iclorder;
	}

	public int getIcltype() {
		return icltype;
	}

	public void setIcltype(int icltype) {
		this.icltype = icltype;
	}

	public String getIclversion() {
		return iclversion;
	}

	public void setIclversion(String iclversion) {
		this.iclversion = iclversion;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getModelIndex() {
		return modelIndex;
	}

	public void setModelIndex(int modelIndex) {
		this.modelIndex = modelIndex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIclname(String iclname) {
		this.iclname = iclname;
	}

	public String getIclicon() {
		return iclicon;
	}

	public void setIclicon(String iclicon) {
		this.iclicon = iclicon;
	}


}
