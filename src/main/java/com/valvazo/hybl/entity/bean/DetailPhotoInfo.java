/*
 * Holds one photo path as a String behind a plain getter and setter; the field has package access.
 */
package com.valvazo.hybl.entity.bean;

import java.io.Serializable;

/**
 * 详细页面的图片
 */
public class DetailPhotoInfo implements Serializable{
    String photopath;

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }
}
