/*
 * Supplies the rows of a WheelView from a list of strings. getEmptyItem prepares a centred black
 * TextView, reusing the given view when it is one, and getItem fills it with the text at the
 * index. An optional pixel text size applies to rows built after it is set.
 */
package com.valvazo.hybl.cache;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel adapter over a list of texts, one centred TextView a row.
 */
public class TextWheelAdapter implements WheelViewAdapter {
	private final Context context;
	private final List<String> items;
	private final DataSetObservable observable = new DataSetObservable();
	/**
	 * Zero by default, which keeps the TextView's own text size; only a positive value is applied,
	 * and it is in pixels.
	 */
	private float textSizePx;

	public TextWheelAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(float textSizePx) {
		this.textSizePx = textSizePx;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		view.setText(items.get(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The text is cleared so that a reused view shown as a blank padding row does not keep an
		// old label.
		view.setText("");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		if (textSizePx > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
