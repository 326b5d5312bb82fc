/*
 * Wraps a single GuidanceList under the key guidancelist, with a plain getter and setter.
 */
package com.valvazo.hybl.entity;

public class ToGuidanceList {
	GuidanceList guidancelist;

	public GuidanceList getGuidancelist() {
		return guidancelist;
	}

	public void setGuidancelist(GuidanceList guidancelist) {
		this.guidancelist = guidancelist;
	}

}
