package com.valvazo.hybl.entity;

import com.valvazo.hybl.entity.bean.DetailPhotoInfo;

/**
 * 活动详情的一张图片，与DetailPhotoInfo同形
 */
public class GoodsPhoto extends DetailPhotoInfo {
}
