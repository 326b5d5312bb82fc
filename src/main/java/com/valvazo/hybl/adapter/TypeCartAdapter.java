/*
 * Shows a list of QuizGameList goods as rows. getView inflates a row or reuses one, then binds the
 * thumbnail, the name, a struck-through list price and the member price. It also makes the whole
 * row open GoodsDetailActivity for that item. The adapter keeps the caller's list itself, so the
 * rows change only when that list is edited and notifyDataSetChanged is called.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.GoodsDetailActivity;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.entity.QuizGameList;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类Adapter
 *
 */
public class TypeCartAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuizGameList> mActivityGoodsList;
    private int mGoodsTotalImgWidth;
    private List<Integer> itemRecord = new ArrayList<Integer>();

    /**
     * Stores the given list reference without copying it. The list must be non-null, because
     * getCount and getView read it directly.
     */
    public TypeCartAdapter(Context context, ArrayList<QuizGameList> mGoodsList) {
        this.mContext = context;
        this.mActivityGoodsList = mGoodsList;
        mGoodsTotalImgWidth = context.getResources().getDimensionPixelSize(
                R.dimen.rect_firstpage_goods_progress_width);
    }

    @Override
    public int getCount() {
        return mActivityGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when the framework supplies no recycled view. A recycled view
        // carries its ViewHolder in its tag, which avoids repeating the findViewById lookups on
        // every bind.
        if (convertView == null) {
            convertView = View
                    .inflate(mContext, R.layout.layout_typecard_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuizGameList mActivityGoods = mActivityGoodsList.get(position);
        // The image URL is the configured image server prefix followed by the item's thumbnail
        // path. Display options are built from the advert_blank resource.
        ImageLoader.getInstance().displayImage(
                ConfigUtils.getImageServer() + mActivityGoods.getThumbnail(),
                holder.mGoodsImg,
                AppApplication.getsImgOpts(R.mipmap.advert_blank));
        holder.mGoodsTitle.setText(StringUtils.NullToStr(mActivityGoods
                .getGname()));
        holder.tv_biaojia.setText("￥"
                + StringUtils.NullToDouble(mActivityGoods.getPrice()));
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags. On a
        // recycled row the flag is already set, so setting it again changes nothing.
        holder.tv_biaojia.getPaint().setFlags(holder.tv_biaojia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_jinqian.setText("￥"
                + StringUtils.NullToDouble(mActivityGoods.getMemberPrice()));
        // A new listener is set on every bind, so a recycled row opens the item now at this
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("GID", StringUtils.NullToStr(mActivityGoods.getGid()));
                intent.putExtra("GCODE", StringUtils.NullToStr(mActivityGoods.getGcode()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Caches the four child views of one row, so getView can rebind them without searching the
     * view hierarchy again.
     */
    private final class ViewHolder {
        ImageView mGoodsImg;
        TextView mGoodsTitle;
        TextView tv_biaojia;
        TextView tv_jinqian;

        public ViewHolder(View convertView) {
            this.mGoodsImg = (ImageView) convertView
                    .findViewById(R.id.goods_item_img);

            this.mGoodsTitle = (TextView) convertView
                    .findViewById(R.id.goods_item_title);
            this.tv_biaojia = (TextView) convertView.findViewById(R.id.tv_biaojia);
            this.tv_jinqian = (TextView) convertView.findViewById(R.id.tv_jinqian);
        }

    }

}
