/*
 * Fills the year, month, day, hour and minute wheels of a given view with labelled items and reads
 * the selection back as text. Item indexes map to values by offset: year index plus 1900, month
 * and day index plus 1, hours and minutes as they are. initDateTimePicker must run before getTime,
 * since both share the wheel fields.
 */
package com.valvazo.hybl.wheelview;

import android.view.View;

import com.valvazo.hybl.R;
import com.valvazo.hybl.cache.OnWheelChangedListener;
import com.valvazo.hybl.cache.TextWheelAdapter;
import com.valvazo.hybl.cache.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期(时间)滚轮: year, month and day wheels of the given view, plus hour and minute wheels when
 * the time is selectable. The day wheel follows the length of the chosen month.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	/** Screen height in pixels; the wheel text is sized from it. */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** month is zero-based, as in Calendar. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wv_year = (WheelView) view.findViewById(R.id.wv_year);
		wv_month = (WheelView) view.findViewById(R.id.wv_month);
		wv_day = (WheelView) view.findViewById(R.id.wv_day);
		wv_hours = (WheelView) view.findViewById(R.id.wv_hours);
		wv_mins = (WheelView) view.findViewById(R.id.wv_mins);
		// Years run from 1900 to the current year, so 1990 is item 90.
		wv_year.setViewAdapter(adapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年"));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(adapter(1, 12, "月"));
		wv_month.setCurrentItem(month);
		// The day list is built for the chosen year and month before the day is selected, so the
		// 31st exists only in a 31-day month.
		refreshDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener dayRefresher = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshDays();
			}
		};
		// Registered after the starting items are set, so that setup triggers no extra rebuilds.
		wv_year.addChangingListener(dayRefresher);
		wv_month.addChangingListener(dayRefresher);
		wv_hours.setViewAdapter(adapter(0, 23, "时"));
		wv_hours.setCurrentItem(hour);
		wv_mins.setViewAdapter(adapter(0, 59, "分"));
		wv_mins.setCurrentItem(minute);
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	/** "yyyy-MM-dd", followed by " HH:mm" when the time is selectable. */
	public String getTime() {
		// Indexes 90, 1 and 14 give "1990-02-15"; Locale.US keeps the digits ASCII.
		String date = String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		return hasSelectTime ? date + String.format(Locale.US, " %02d:%02d",
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem()) : date;
	}

	private void refreshDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() removes the current date and time so only the chosen year and month count.
		// getActualMaximum then gives 29 for February 2000 and 28 for February 1900.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wv_day.getCurrentItem();
		wv_day.setViewAdapter(adapter(1, days, "日"));
		// The selected day is kept where it still exists: on the 31st (index 30), switching to a
		// 30-day month gives min(30, 29) = 29, the 30th.
		wv_day.setCurrentItem(Math.min(day, days - 1));
	}

	private TextWheelAdapter adapter(int from, int to, String unit) {
		List<String> items = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			items.add(i + unit);
		}
		TextWheelAdapter adapter = new TextWheelAdapter(view.getContext(), items);
		// screenheight is read here, so it must be set before initDateTimePicker; a height of 1600
		// gives text size 40.
		adapter.setTextSize(screenheight / 40f);
		return adapter;
	}
}
