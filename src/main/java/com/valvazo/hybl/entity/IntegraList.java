package com.valvazo.hybl.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The points-shop page: banners and one page of goods (page comes with BaseEntityImpl).
 */
public class IntegraList extends BaseEntityImpl {
	private ArrayList<Integral_tou> indexPhotoList;
	private List<Integral> goodsList;

	public ArrayList<Integral_tou> getIndexPhotoList() {
		return indexPhotoList;
	}

	public List<Integral> getGoodsList() {
		return goodsList;
	}
}
