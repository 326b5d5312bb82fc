/*
 * Holds one page of a coupon query reply on top of BaseSocketResult: the page count and that
 * page's coupons. CouponCategoryFragment builds it with Gson and turns PageCount into an int for
 * paging.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseSocketResult;
import com.valvazo.hybl.entity.bean.CouponInfo;

import java.util.List;

/**
 * 指定类型的优惠券的返回结果Bean
 */
public class CouponInfoImpl extends BaseSocketResult {

    private String PageCount;
    private List<CouponInfo> item;

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public List<CouponInfo> getItem() {
        return item;
    }

    public void setItem(List<CouponInfo> item) {
        this.item = item;
    }
}
