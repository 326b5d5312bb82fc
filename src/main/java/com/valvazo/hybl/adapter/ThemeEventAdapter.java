/*
 * Binds ActivityList events to rows with a Fresco image from the image server, the event title and
 * a start-to-end date line. Tapping the row's content area opens CampaignDetailActivity for that
 * event. Rows are reused through a ViewHolder, and the click listener is replaced on each bind so
 * it always matches the row's current event.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.entity.ActivityList;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 首页广场及活动专区列表项适配器
 */
public class ThemeEventAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<ActivityList> dataList;

	/**
	 * Swaps the list reference only; call notifyDataSetChanged afterwards.
	 */
	public void setDataList(ArrayList<ActivityList> activityList) {
		this.dataList = activityList;
	}

	public ThemeEventAdapter(Context context, ArrayList<ActivityList> activityList) {
		this.mContext = context;
		this.dataList = activityList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_topic_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ActivityList dataInfo = dataList.get(position);
		// The photo path is appended to the base address from ConfigUtils and parsed into a Uri
		// for SimpleDraweeView.
		String imagePath = ConfigUtils.getImageServer() + dataInfo.getPhotopath();
		vh.event_image.setImageURI(Uri.parse(imagePath));
		vh.event_name.setText(dataInfo.getActivityTitle());
		// Start and end times are parsed with Integer.valueOf, so a value that is not an integer
		// string throws NumberFormatException and binding this row fails. The line joins the
		// start, the from-to word resource and the end with single spaces.
		String eventDates = MessageFormat.format("{0} {1} {2}",DateUtils.toDateSimplay(Integer.valueOf(dataInfo.getStarttime())),
				mContext.getResources().getString(R.string.theme_event_date_from),
				DateUtils.toDateSimplay(Integer.valueOf(dataInfo.getEndtime())));
		vh.event_dates.setText(eventDates);
		// 活动详情事件
		vh.event_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dataInfo is final and captured on each bind, so the extras describe the event
				// shown in this row: AID and URL come from the record through NullToStr, and TITLE
				// is the fixed event-title string resource.
				Intent intent = new Intent(mContext, CampaignDetailActivity.class);
				intent.putExtra("AID", StringUtils.NullToStr(dataInfo.getAid()));
				intent.putExtra("URL", StringUtils.NullToStr(dataInfo.getRedirect()));
				intent.putExtra("TITLE", mContext.getString(R.string.theme_event_title));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		SimpleDraweeView event_image;
		TextView event_name;
		TextView event_dates;
		LinearLayout event_detail;

		ViewHolder(View v) {
			event_image = (SimpleDraweeView) v.findViewById(R.id.sdv_event_image);
			event_name = (TextView) v.findViewById(R.id.tv_event_name);
			event_dates = (TextView) v.findViewById(R.id.tv_event_dates);
			event_detail = (LinearLayout) v.findViewById(R.id.ll_topic_contents);
		}
	}
}
