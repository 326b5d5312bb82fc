/*
 * Gathers the data for one home page on top of BaseEntityImpl: activity, column button and photo
 * lists, a single ShopInfo, two flags and an integrate string. Every field has a plain getter and
 * setter with no checks, and the lists and the ShopInfo stay null until set.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.ActivityList;
import com.valvazo.hybl.entity.BaseEntityImpl;
import com.valvazo.hybl.entity.IndexPhoto;
import com.valvazo.hybl.entity.MainButton;
import com.valvazo.hybl.entity.bean.ShopInfo;

import java.util.List;

public class HomePageImpl extends BaseEntityImpl {
	private List<ActivityList> activityList;
	private List<MainButton> indexColumnList;
	private List<IndexPhoto> indexPhotoList;
	private ShopInfo shopInfo;
	/**
	 * Primitive booleans, so isread and islogin read false when never set, unlike the object
	 * fields, which read null.
	 */
	private boolean isread;
	private boolean islogin;
	/**
	 * Kept as the text it was set to; no numeric conversion happens here.
	 */
	private String integrate;
	public List<ActivityList> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityList> activityList) {
		this.activityList = activityList;
	}

	public List<MainButton> getIndexColumnList() {
		return indexColumnList;
	}

	public void setIndexColumnList(List<MainButton> indexColumnList) {
		this.indexColumnList = indexColumnList;
	}

	public List<IndexPhoto> getIndexPhotoList() {
		return indexPhotoList;
	}

	public void setIndexPhotoList(List<IndexPhoto> indexPhotoList) {
		this.indexPhotoList = indexPhotoList;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

    /**
     * The getter is named isread() while the setter is setIsread, so code that pairs bean
     * accessors by name will not match them up.
     */
    public boolean isread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public boolean islogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

	public String getIntegrate() {
		return integrate;
	}

	public void setIntegrate(String integrate) {
		this.integrate = integrate;
	}
}
