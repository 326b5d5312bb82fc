/*
 * Holds a coupon category reply on top of BaseSocketResult as plain String fields, each with an
 * unchecked getter and setter. Unlike CouponInfoImpl it carries the ticket fields directly instead
 * of a list of coupons.
 */
package com.valvazo.hybl.entity.response;

import com.valvazo.hybl.entity.BaseSocketResult;

/**
 * 优惠券分类返回结果
 */
public class CouponTypeImpl extends BaseSocketResult {

    /**
     * The page count is kept as text, as in CouponInfoImpl; any reader has to turn it into a
     * number itself.
     */
    private String PageCount;
    private String Tickettype;
    private String Ticketname;
    private String Ticketamt;
    private String Ticketdate;
    private String Vdsc;

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getTickettype() {
        return Tickettype;
    }

    public void setTickettype(String tickettype) {
        Tickettype = tickettype;
    }

    public String getTicketname() {
        return Ticketname;
    }

    public void setTicketname(String ticketname) {
        Ticketname = ticketname;
    }

    public String getTicketamt() {
        return Ticketamt;
    }

    public void setTicketamt(String ticketamt) {
        Ticketamt = ticketamt;
    }

    public String getTicketdate() {
        return Ticketdate;
    }

    public void setTicketdate(String ticketdate) {
        Ticketdate = ticketdate;
    }

    public String getVdsc() {
        return Vdsc;
    }

    public void setVdsc(String vdsc) {
        Vdsc = vdsc;
    }
}
