package com.valvazo.hybl.entity.bean;

/**
 * 详细页面的顶部轮播图片 (the same shape as DetailPhotoInfo)
 */
public class DetailTopPhotoInfo extends DetailPhotoInfo {
}
