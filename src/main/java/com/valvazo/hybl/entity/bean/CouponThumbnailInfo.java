package com.valvazo.hybl.entity.bean;

import java.io.Serializable;

/**
 * 优惠券缩略图 (element type of CouponThumbnailImpl; no member is read)
 */
public class CouponThumbnailInfo implements Serializable {
}
