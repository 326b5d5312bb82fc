/*
 * Holds one page of a shop list reply on top of BaseSocketResult: the page count, that page's
 * ShopInfo list and two further String values, each with a plain getter and setter.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseSocketResult;
import com.valvazo.hybl.entity.bean.ShopInfo;

import java.util.List;

public class ShopListPageImpl extends BaseSocketResult{
    // 总页数
    private String PageCount;
    /**
     * Shcnt and Isshare are kept as text exactly as set; nothing here parses them.
     */
    private String Shcnt;
    private String Isshare;
    private List<ShopInfo> item;

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public List<ShopInfo> getItem() {
        return item;
    }

    public void setItem(List<ShopInfo> item) {
        this.item = item;
    }

    public String getShcnt() {
        return Shcnt;
    }

    public void setShcnt(String shcnt) {
        Shcnt = shcnt;
    }

    public String getIsshare() {
        return Isshare;
    }

    public void setIsshare(String isshare) {
        Isshare = isshare;
    }
}
