/*
 * Holds one coupon entry as plain String fields with unchecked getters and setters. CouponInfoImpl
 * keeps a list of these, CouponCategoryFragment fills it from the socket reply through Gson, and a
 * tap on a list item reads pluno, TicketNo and Ticketdate from it.
 */
package com.valvazo.hybl.entity.bean;

import java.io.Serializable;

/**
 * 优惠券Bean
 */
public class CouponInfo implements Serializable {

    private String vdate;//五福券返回结果

    /**
     * When Gson fills this bean it matches reply keys to these field names exactly, leading
     * capitals included, so renaming a field changes which key fills it.
     */
    private String gid;
    private String Ticketname; // 优惠券名称
    /**
     * The amount stays as text as received; nothing here parses it into a number.
     */
    private String Ticketamt; // 优惠券面额
    private String Vdsc; // 优惠券说明
    private String TicketImage; // 优惠券图片地址
    private String Vstatus; // 优惠券状态

    /**
     * Ticketdate, pluno and TicketNo are passed on as intent extras when the coupon is tapped in
     * the category list.
     */
    private String Ticketdate;
    private String Vcnt;
    private String pluno;
    private String pluname;
    private String TicketNo;

    public String getVdate() {
        return vdate;
    }

    public void setVdate(String vdate) {
        this.vdate = vdate;
    }

    public String getVcnt() {
        return Vcnt;
    }

    public void setVcnt(String vcnt) {
        this.Vcnt = vcnt;
    }

    public String getPluno() {
        return pluno;
    }

    public void setPluno(String pluno) {
        this.pluno = pluno;
    }

    public String getPluname() {
        return pluname;
    }

    public void setPluname(String pluname) {
        this.pluname = pluname;
    }

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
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

    public String getVstatus() {
        return Vstatus;
    }

    public void setVstatus(String vstatus) {
        Vstatus = vstatus;
    }

    public String getVdsc() {
        return Vdsc;
    }

    public void setVdsc(String vdsc) {
        Vdsc = vdsc;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTicketImage() {
        return TicketImage;
    }

    public void setTicketImage(String ticketImage) {
        TicketImage = ticketImage;
    }
}
