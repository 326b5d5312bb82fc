package com.valvazo.hybl.entity;

import com.valvazo.hybl.entity.bean.DetailPhotoInfo;

/**
 * 礼券详情图片 (the same shape as DetailPhotoInfo)
 */
public class LiJuanTu extends DetailPhotoInfo {
}
