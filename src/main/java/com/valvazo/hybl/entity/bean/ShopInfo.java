/*
 * One shop from the member service: name, opening hours, address, distance and coordinates. Every
 * value is a String, so distance and coordinates must be parsed before sorting or mapping;
 * compared as text, "10" sorts before "9".
 */
package com.valvazo.hybl.entity.bean;

import java.io.Serializable;

/**
 * 门店信息 (member service item; distance in km, coordinates in degrees, all as text)
 */
public class ShopInfo implements Serializable {

    private String shpname;
    private String opentime;
    private String addr;
    private String distance;
    private String latitude;
    private String longitude;

    public String getShpname() {
        return shpname;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getAddr() {
        return addr;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
