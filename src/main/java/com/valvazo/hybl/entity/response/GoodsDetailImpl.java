/*
 * Wraps a single GoodsDetailInfo on top of BaseEntityImpl through a plain getter and setter; null
 * until set.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseEntityImpl;
import com.valvazo.hybl.entity.bean.GoodsDetailInfo;

public class GoodsDetailImpl extends BaseEntityImpl {
	private GoodsDetailInfo goods;

	public GoodsDetailInfo getGoods() {
		return goods;
	}

	public void setGoods(GoodsDetailInfo goods) {
		this.goods = goods;
	}
}
