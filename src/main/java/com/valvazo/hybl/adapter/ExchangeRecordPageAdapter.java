/*
 * Shows exchange-record strings as point_exchange_record_item rows and reuses recycled rows
 * through a ViewHolder; on each bind it only applies strike-through to the tv_cut text.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.PointExchangeRecordActivity;

import java.util.List;

import org.json.JSONObject;

public class ExchangeRecordPageAdapter extends BaseAdapter {
	private List<String> mExchangeRecord;
    private Context mContext;
    private JSONObject jsonObject;
    /**
     * Set by casting the constructor's context, so the adapter must be built with a
     * PointExchangeRecordActivity, or the constructor throws ClassCastException.
     */
    public PointExchangeRecordActivity activity;

    public ExchangeRecordPageAdapter(Context context, List<String> mExchangeRecord) {
        this.mContext = context;
        this.mExchangeRecord = mExchangeRecord;
        activity = (PointExchangeRecordActivity) mContext;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the row count follows later changes to it once
        // notifyDataSetChanged is called.
        return mExchangeRecord.size();
    }

    @Override
    public Object getItem(int position) {
        return mExchangeRecord.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            // Inflated only when no recycled view is offered; the holder is stored as the tag so
            // later binds skip the findViewById lookups.
            convertView = View.inflate(mContext, R.layout.point_exchange_record_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Strike-through is added to the paint flags already set; it runs on each bind, so
        // recycled rows keep the same look.
        vh.tv_cut.getPaint().setFlags(vh.tv_cut.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }

    private final class ViewHolder {
        TextView tv_name;
        TextView tv_point;
        TextView tv_time;
        TextView tv_cut;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_point = (TextView) view.findViewById(R.id.tv_point);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_cut = (TextView) view.findViewById(R.id.tv_cut);
        }
    }

}
