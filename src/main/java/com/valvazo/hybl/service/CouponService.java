/*
 * Builds the fixed list of coupon tabs. Each tab pairs a string category id with a localized name
 * read through the Context given to the constructor.
 */
package com.valvazo.hybl.service;

import android.content.Context;

import com.valvazo.hybl.R;
import com.valvazo.hybl.entity.bean.CouponCategory;

import java.util.ArrayList;
import java.util.List;

public class CouponService {
	
	/**
	 * Used for every getString call, so it must stay valid while the list is built.
	 */
	private Context context;
	
	//优惠券分类常量
	public static final String CATEGORY_ALL = "0";
	/**
	 * Category ids are strings. CATEGORY_ALL ("0") is never added by getCouponCategoryList.
	 */
	public final static String CATEGORY_USED = "1";
	public final static String CATEGORY_USEABLE = "2";
	public final static String CATEGORY_EXPIRED = "3";
	
	public CouponService(Context context) {
		this.context = context;
	}
	
	/**
	 * The order is usable, used, expired, so index 0 holds CATEGORY_USEABLE ("2") rather than the
	 * lowest id. A new list is built on each call.
	 */
	public List<CouponCategory> getCouponCategoryList() {
		List<CouponCategory> list = new ArrayList<CouponCategory>();
		
		//构建优惠券分类List集合
		CouponCategory mCategory1 = new CouponCategory();
		mCategory1.setCategoryId(CATEGORY_USEABLE);
		mCategory1.setCategoryName(context.getString(R.string.coupon_usable));
		list.add(mCategory1);
		
		CouponCategory mCategory2 = new CouponCategory();
		mCategory2.setCategoryId(CATEGORY_USED);
		mCategory2.setCategoryName(context.getString(R.string.coupon_used));
		list.add(mCategory2);
		
		CouponCategory mCategory3 = new CouponCategory();
		mCategory3.setCategoryId(CATEGORY_EXPIRED);
		mCategory3.setCategoryName(context.getString(R.string.coupon_expired));
		list.add(mCategory3);
		
		return list;
	}

}
