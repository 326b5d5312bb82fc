/*
 * Wraps a list of IndexPhoto items on top of BaseEntityImpl, with a plain getter and setter; the
 * list stays null until set.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseEntityImpl;
import com.valvazo.hybl.entity.IndexPhoto;

import java.util.List;

public class CouponIndexPhotoImpl extends BaseEntityImpl {
	private List<IndexPhoto> indexPhotoList;

	public List<IndexPhoto> getIndexPhotoList() {
		return indexPhotoList;
	}

	public void setIndexPhotoList(List<IndexPhoto> indexPhotoList) {
		this.indexPhotoList = indexPhotoList;
	}
}
