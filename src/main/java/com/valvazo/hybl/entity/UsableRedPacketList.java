/*
 * Pairs a Page with a list of UsableRedPacket entries for one paged response. Both are returned as
 * stored, and are null if never set.
 */
package com.valvazo.hybl.entity;

import java.util.ArrayList;

public class UsableRedPacketList {
	Page page;
	ArrayList<UsableRedPacket> redpacketList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public ArrayList<UsableRedPacket> getRedpacketList() {
		return redpacketList;
	}

	public void setRedpacketList(ArrayList<UsableRedPacket> redpacketList) {
		this.redpacketList = redpacketList;
	}

}
