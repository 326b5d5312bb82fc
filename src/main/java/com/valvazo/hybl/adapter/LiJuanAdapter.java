/*
 * Reuses GoodsDetailAdapter's photo rows for a list of LiJuanTu entries, which the super
 * constructor takes as DetailPhotoInfo items.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;

import com.valvazo.hybl.entity.LiJuanTu;

import java.util.ArrayList;

/**
 * 礼券详情图片适配器 (the same rows as GoodsDetailAdapter)
 */
public class LiJuanAdapter extends GoodsDetailAdapter {

    public LiJuanAdapter(Context context, ArrayList<LiJuanTu> photoList) {
        super(context, photoList);
    }
}
