package com.valvazo.hybl.entity;

/**
 * 礼券详情 (the SPXQ answer read by LiJuanActivity)
 */
public class Lijuan extends BaseEntityImpl {

	private LiJuanDetails goods;

	public LiJuanDetails getGoods() {
		return goods;
	}
}
