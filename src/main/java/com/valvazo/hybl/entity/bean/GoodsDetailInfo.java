/*
 * Holds the goods detail: ids and name, member price and price as doubles, the sale window, usage
 * conditions, exchange count, ticket type, and two picture lists, one for the top carousel and one
 * for the body. Serializable lets it travel in an Intent, which also requires every picture object
 * in both lists to be serializable.
 */
package com.valvazo.hybl.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情 (goods of the SPXQ answer; starttime/endtime in epoch seconds)
 */
public class GoodsDetailInfo implements Serializable {

    private String gid;
    private String gcode;
    private String gname;
    private double memberPrice;
    private double price;
    /**
     * Epoch seconds held as text; parse to a number before comparing with the current time.
     */
    private String starttime;
    private String endtime;
    private String conditions;
    private int exchanges;
    private String tickettyp;
    private List<DetailTopPhotoInfo> topPhotoList;
    private List<DetailPhotoInfo> photoList;

    public String getGid() {
        return gid;
    }

    public String getGcode() {
        return gcode;
    }

    public String getGname() {
        return gname;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getConditions() {
        return conditions;
    }

    public int getExchanges() {
        return exchanges;
    }

    public String getTickettyp() {
        return tickettyp;
    }

    public List<DetailTopPhotoInfo> getTopPhotoList() {
        return topPhotoList;
    }

    public List<DetailPhotoInfo> getPhotoList() {
        return photoList;
    }
}
