/*
 * Describes one item with a frequency, name, path, description, linked Goodslist entries and three
 * int values, gplayid, tgid and opentime. All accessors store and return values unchanged.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without an explicit serialVersionUID, so the JVM computes one from the
 * class shape, and adding or changing members changes that id.
 */
public class Tgs implements Serializable {
    private double tgfrequency;
    private String tgname;
    private String tgpath;
    private String descriptions;
	private List<Goodslist> goodslist;
    private int gplayid;
    private int tgid;
    private int opentime;

    /**
     * tgfrequency is a double and opentime an int; both default to zero when unset.
     */
    public double getTgfrequency() {
        return tgfrequency;
    }

    public void setTgfrequency(double tgfrequency) {
        this.tgfrequency = tgfrequency;
    }

    public String getTgname() {
        return tgname;
    }

    public void setTgname(String tgname) {
        this.tgname = tgname;
    }

    public String getTgpath() {
        return tgpath;
    }

    public void setTgpath(String tgpath) {
        this.tgpath = tgpath;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getGplayid() {
        return gplayid;
    }

    public void setGplayid(int gplayid) {
        this.gplayid = gplayid;
    }

    public int getTgid() {
        return tgid;
    }

    public void setTgid(int tgid) {
        this.tgid = tgid;
    }

    public int getOpentime() {
        return opentime;
    }

    public void setOpentime(int opentime) {
        this.opentime = opentime;
    }

	public List<Goodslist> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<Goodslist> goodslist) {
		this.goodslist = goodslist;
	}
}
