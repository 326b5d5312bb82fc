/*
 * Wraps a list of CouponThumbnailInfo items named goodsList on top of BaseEntityImpl; plain getter
 * and setter, null until set.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseEntityImpl;
import com.valvazo.hybl.entity.bean.CouponThumbnailInfo;

import java.util.List;

public class CouponThumbnailImpl extends BaseEntityImpl {
	private List<CouponThumbnailInfo> goodsList;

	public List<CouponThumbnailInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CouponThumbnailInfo> goodsList) {
		this.goodsList = goodsList;
	}
}
