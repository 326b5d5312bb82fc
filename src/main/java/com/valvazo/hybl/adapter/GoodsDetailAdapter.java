/*
 * Shows detail photos as rows in a list, one inflated row per photo, each loaded from the image
 * server. The list reference can be swapped with setDataList, and getCount guards against null.
 * LiJuanAdapter reuses these rows unchanged.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.entity.bean.DetailPhotoInfo;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情图片适配器: one image row per photo (a null list shows none).
 */
public class GoodsDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<? extends DetailPhotoInfo> dataList;

    public GoodsDetailAdapter(Context context, List<? extends DetailPhotoInfo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /**
     * Only replaces the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setDataList(List<? extends DetailPhotoInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the layout is inflated only when there is no view to reuse.
            convertView = View.inflate(mContext, R.layout.item_detail_photo, null);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.iv_detail_photo);
        // The address is the image server prefix plus the photo path passed through
        // StringUtils.NullToStr. advert_blank shows while loading, on failure, or when the address
        // is empty.
        ImageLoader.getInstance().displayImage(
                ConfigUtils.getImageServer() + StringUtils.NullToStr(dataList.get(position).getPhotopath()),
                photo,
                AppApplication.getsImgOpts(R.mipmap.advert_blank));
        return convertView;
    }
}
