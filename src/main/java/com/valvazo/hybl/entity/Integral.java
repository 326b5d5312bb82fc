package com.valvazo.hybl.entity;

/**
 * A goods item bought with points. memberPrice is the points cost, price the value in yuan.
 */
public class Integral {
	private String gid;
	private String gcode;
	private String gname;
	private int memberPrice;
	private String price;
	private int exchanges;
	private String thumbnail;
	private String tickettyp;

	public String getGid() {
		return gid;
	}

	public String getGcode() {
		return gcode;
	}

	public String getGname() {
		return gname;
	}

	public int getMemberPrice() {
		return memberPrice;
	}

	public String getPrice() {
		return price;
	}

	public int getExchanges() {
		return exchanges;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTickettyp() {
		return tickettyp;
	}
}
