/*
 * Turns a list of CouponInfo records into coupon rows and reuses recycled rows through a
 * ViewHolder. Each row gets a valid or expired look from the record's status, then its name,
 * amount and validity dates. The texts are filled inside a try block, so a bad record blanks its
 * texts instead of breaking the list. For valid coupons, the start and end dates are read from the
 * ticket date string, and getGapCount picks the date format and turns the dates red when the end
 * is near.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.entity.bean.CouponInfo;
import com.valvazo.hybl.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 优惠券列表项适配器
 */
public class CouponItemAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 本地存储位置
	 */
	public static final String localUrl = "res://com.valvazo.hybl/";
	/**
	 * 优惠券背景（没有过期）
	 */
	private String couponHolderUrl;
	/**
	 * 优惠券背景（已过期)
	 */
	private String couponHolderExpiredUrl;
	/**
	 * 有效时限格式
	 */
	private String textFormatterFromTo;
	private String textFormatterTo;
	/**
	 * 资源颜色
	 */
	private int mColorTextBlack;
	private int mColorTextGray;
	private int mColorTextRed;

	/**
	 * 优惠券数据
	 */
	private ArrayList<CouponInfo> dataList;

	/**
	 * Only swaps the list reference; the caller still has to call notifyDataSetChanged before the
	 * list redraws with the new data.
	 */
	public void setCouponInfoList(ArrayList<CouponInfo> couponList) {
		this.dataList = couponList;
	}

	public CouponItemAdapter(Context context, ArrayList<CouponInfo> couponList) {
		this.mContext = context;
		this.dataList = couponList;
		this.couponHolderUrl = localUrl + R.mipmap.coupon_bg_valid;
		this.couponHolderExpiredUrl = localUrl + R.mipmap.coupon_bg_expired;
		this.mColorTextBlack = R.color.app_text_black;
		this.mColorTextGray = R.color.app_text_gray;
		this.mColorTextRed = R.color.app_text_red;
		// These are MessageFormat patterns filled in getView: the from-to pattern gets the start
		// and end as arguments 0 and 1, the other gets only the end as argument 0.
		textFormatterFromTo = context.getString(R.string.app_dates_from_to);
		textFormatterTo = context.getString(R.string.app_dates_to);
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

	/**
	 * 逻辑：1.所有券：判断是否过期，处理字体样式；2.所有券（过期)：处理字体样式;3.有效时限：处理字体样式（误差1、2、3天样式)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_coupon_info_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CouponInfo couponInfo = dataList.get(position);
		// Only status "2" gets the valid background and dark or red text; any other value gets the
		// all-gray expired style.
		String status = StringUtils.NullToStr(couponInfo.getVstatus());
		// 1.判断优惠券是否过期：处理优惠券背景图片，字体样式
		if ("2".equals(status)) {
			vh.coupon_image.setImageURI(couponHolderUrl);
			vh.coupon_name.setTextColor(ContextCompat.getColor(mContext, mColorTextBlack));
			vh.coupon_expiry_dates.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
			vh.coupon_amt.setTextColor(ContextCompat.getColor(mContext, mColorTextRed));
			vh.coupon_amt_symbol.setTextColor(ContextCompat.getColor(mContext, mColorTextRed));
		} else {
			vh.coupon_image.setImageURI(couponHolderExpiredUrl);
			vh.coupon_name.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
			vh.coupon_expiry_dates.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
			vh.coupon_amt.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
			vh.coupon_amt_symbol.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
		}
		// Colors are set before this block, so if a text step throws, the row keeps its status
		// styling and only the three texts are cleared.
		try {
			vh.coupon_name.setText(StringUtils.NullToStr(couponInfo.getPluname()));
			double amt = StringUtils.NullToDouble(couponInfo.getTicketamt());
			DecimalFormat df = new DecimalFormat("#.00");
			vh.coupon_amt.setText(df.format(amt));

			String expiryDates = StringUtils.NullToStr(couponInfo.getTicketdate());
			// The first ten and last ten characters are taken as yyyy-MM-dd start and end dates; a
			// string shorter than ten characters throws here and ends up in the catch.
			String strStart = expiryDates.substring(0, 10);
			String strEnd = expiryDates.substring(expiryDates.length() - 10);
			// 3.有效时限：距优惠券结束时间3天内标红
			if ("2".equals(status)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Date dateStart = sdf.parse(strStart);
				Date dateEnd = sdf.parse(strEnd);
				// Formatting today and parsing it back drops the time of day, so all three dates
				// sit at midnight before they are compared.
				Date dateNow = sdf.parse(sdf.format(new Date()));
				// A start before today means the coupon is already running, so only the end date
				// is shown; a start of today or later shows both dates.
				if (getGapCount(dateStart, dateNow) > 0) {
					vh.coupon_expiry_dates.setText(MessageFormat.format(textFormatterTo, strEnd));
				} else {
					vh.coupon_expiry_dates.setText(MessageFormat.format(textFormatterFromTo, strStart, strEnd));
				}
				int checkEnding = getGapCount(dateNow, dateEnd);
				// Adding one counts today as a day left. An end of today gives 0+1 = 1 and an end
				// two days away gives 3, both red; three days away gives 4, gray. An end already
				// past also stays red.
				checkEnding = checkEnding + 1;
				if (checkEnding <= 3) {
					vh.coupon_expiry_dates.setTextColor(ContextCompat.getColor(mContext, mColorTextRed));
				} else {
					vh.coupon_expiry_dates.setTextColor(ContextCompat.getColor(mContext, mColorTextGray));
				}
			} else {
				vh.coupon_expiry_dates.setText(MessageFormat.format(textFormatterFromTo, strStart, strEnd));
			}
		} catch (Exception e) {
			vh.coupon_name.setText("");
			vh.coupon_expiry_dates.setText("");
			vh.coupon_amt.setText("");
		}

		return convertView;
	}

	private final class ViewHolder {
		SimpleDraweeView coupon_image;
		TextView coupon_name;
		TextView coupon_expiry_dates;
		TextView coupon_amt;
		TextView coupon_amt_symbol;

		public ViewHolder(View v) {
			coupon_image = (SimpleDraweeView) v.findViewById(R.id.sdv_coupon_image);
			coupon_name = (TextView) v.findViewById(R.id.tv_coupon_name);
			coupon_expiry_dates = (TextView) v.findViewById(R.id.tv_coupon_expiry_dates);
			coupon_amt = (TextView) v.findViewById(R.id.tv_coupon_amt);
			coupon_amt_symbol = (TextView) v.findViewById(R.id.tv_coupon_amt_symbol);
		}
	}

	/**
	 * Returns whole days from startDate to endDate after moving both to midnight, and is negative
	 * when endDate comes first; e.g. two midnights 48 hours apart give 2.
	 */
	public int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
	}
}
