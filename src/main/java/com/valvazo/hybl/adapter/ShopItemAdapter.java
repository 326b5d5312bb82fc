/*
 * Fills shop search rows with each ShopInfo's name, opening hours, address and a distance string
 * made by ShopLocationService, reusing recycled rows through a ViewHolder.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.service.ShopLocationService;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 商户搜索列表项适配器
 */
public class ShopItemAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ShopInfo> dataList;
    /**
     * Created once per adapter from the constructor's context and used only to turn each shop's
     * distance into display text.
     */
    private final ShopLocationService shopService;

    /**
     * Replaces the list reference without redrawing; notifyDataSetChanged must follow before the
     * change shows.
     */
    public void setDataList(ArrayList<ShopInfo> shopList) {
        this.dataList = shopList;
    }

    public ShopItemAdapter(Context context, ArrayList<ShopInfo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.shopService = new ShopLocationService(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_shop_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ShopInfo shopInfo = dataList.get(position);

        vh.tv_shop_name.setText(shopInfo.getShpname());
        final String opentime = shopInfo.getOpentime();
        // The hours text is set in both branches so a recycled row never keeps another shop's
        // hours. Non-empty hours are wrapped in full-width parentheses, e.g. 9:00-21:00 becomes
        // （9:00-21:00）.
        if (TextUtils.isEmpty(opentime)) {
            vh.tv_shop_business_time.setText("");
        } else {
            vh.tv_shop_business_time.setText(MessageFormat.format("（{0}）", opentime));
        }
        vh.tv_shop_address.setText(shopInfo.getAddr());
        // The raw distance from ShopInfo is passed straight to the service, which builds the shown
        // text.
        vh.tv_shop_distance.setText(shopService.getDistanceText(shopInfo.getDistance()));

        return convertView;
    }

    private final class ViewHolder {
        TextView tv_shop_name;
        TextView tv_shop_business_time;
        TextView tv_shop_address;
        TextView tv_shop_distance;

        ViewHolder(View v) {
            tv_shop_name = (TextView) v.findViewById(R.id.tv_shop_name);
            tv_shop_business_time = (TextView) v.findViewById(R.id.tv_shop_business_time);
            tv_shop_address = (TextView) v.findViewById(R.id.tv_shop_address);
            // The distance text goes to the view with id tv_home_location in this layout.
            tv_shop_distance = (TextView) v.findViewById(R.id.tv_home_location);
        }
    }

}
