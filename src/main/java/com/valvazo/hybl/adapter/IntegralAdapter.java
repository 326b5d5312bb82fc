/*
 * Binds Integral goods to points-exchange rows and sends taps back to the owning IntegralActivity.
 * Each bind fills the exchange count, point price, struck-through deduction text, name and a
 * thumbnail loaded with Universal Image Loader. Both the exchange button and the whole row do
 * nothing unless the activity's public duihuan flag is true. When it is, the button checks login
 * and the user's points before asking the activity for its exchange dialog, and the row opens a
 * detail screen.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.IntegralActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.PointsDetailActivity;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.entity.Integral;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IntegralAdapter extends BaseAdapter {
    Context context;
    ArrayList<Integral> mlist;
    /**
     * Read on every click for its duihuan flag, and used to show the exchange dialog and to start
     * the detail screen.
     */
    IntegralActivity activity;

    public IntegralAdapter(Context context, ArrayList<Integral> mlist, IntegralActivity activity) {
        this.context = context;
        this.mlist = mlist;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
            vh = new ViewHolder();
            vh.cishu = (TextView) convertView.findViewById(R.id.cishu);
            vh.duihuan = (RelativeLayout) convertView.findViewById(R.id.duihuan);
            vh.hongyuan = (TextView) convertView.findViewById(R.id.hongyuan);
            vh.huiyuan = (TextView) convertView.findViewById(R.id.huiyuan);
            vh.img_integral = (ImageView) convertView.findViewById(R.id.img_integral);
            vh.tv_mingcheng = (TextView) convertView.findViewById(R.id.tv_mingcheng);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Integral integral = mlist.get(position);
        vh.cishu.setText(integral.getExchanges() + "人次已兑换");
        vh.hongyuan.setText(integral.getMemberPrice() + "");
        
        Double db=StringUtils.NullToDouble(integral.getPrice());
        // The price becomes a Double before concatenation, so a value of 5 shows as 抵扣5.0元.
        vh.huiyuan.setText("抵扣" + db + "元");
        
        // Strike-through is added to the paint flags already set.
        vh.huiyuan.getPaint().setFlags(vh.huiyuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vh.tv_mingcheng.setText(integral.getGname());
        // The thumbnail path is appended to the image server base address from ConfigUtils.
        ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + integral.getThumbnail(), vh.img_integral, AppApplication.getsImgOpts(R.mipmap.placeholder_coupon_item));

        // Listeners are set again on each bind, so a recycled row always acts on its current
        // position.
        vh.duihuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(activity.duihuan){
                    // An empty user id counts as logged out and opens the login screen instead of
                    // exchanging.
                    if(UserUtils.getUserId().isEmpty()){
                        Intent i = new Intent(context,NewLoginActivity.class);
                        context.startActivity(i);
                    }else {
                        // The stored points string is parsed as an int, and a value that is not a
                        // number throws NumberFormatException here. Exchange goes ahead when
                        // points are at least the member price, e.g. 100 points for an item priced
                        // 100.
                        if(Integer.parseInt(UserUtils.getJifen()) >= integral.getMemberPrice()){
                            // The dialog gets the row position, not the Integral object.
                            activity.showExchangeDialog(position);
                        }else{
                            Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.duihuan){
                    Intent intent = new Intent(activity, PointsDetailActivity.class);
                    // The item is read from mlist at click time, and its gid and gcode go to the
                    // detail screen as the GID and GCODE extras.
                    intent.putExtra("GID", StringUtils.NullToStr(mlist.get(position).getGid()));
                    intent.putExtra("GCODE", StringUtils.NullToStr(mlist.get(position).getGcode()));
                    activity.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView tv_mingcheng;
        TextView cishu;
        TextView hongyuan;
        TextView huiyuan;
        ImageView img_integral;
        RelativeLayout duihuan;

    }

}
