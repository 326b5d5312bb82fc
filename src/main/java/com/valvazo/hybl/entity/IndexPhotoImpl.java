package com.valvazo.hybl.entity;

/**
 * 启动页选出的图片(wide/high存与屏幕的差值)，与IndexPhotoResolution同形
 */
public class IndexPhotoImpl extends IndexPhotoResolution {
}
