/*
 * Generic adapter that leaves every row's view to an OnBindingListener and, when built with
 * isRound, acts as an endless carousel; one enabled flag, false until setEnabled(true), covers all
 * rows.
 */
package com.valvazo.hybl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ProjectAdapter<T> extends BaseAdapter {

    private OnBindingListener  listener;
    private List<T>            items;
    private boolean            isRound;
    private boolean            isEnabled;

    public ProjectAdapter() {
    }

    public ProjectAdapter(List<T> items) {
        this.items = items;
    }

    public ProjectAdapter(List<T> items, boolean isRound) {
        this.items = items;
        this.isRound = isRound;
    }

    public void notifyDataSetChanged(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In round mode with more than one item, the count is Integer.MAX_VALUE so scrolling never
        // ends, and getItem and getItemId wrap by modulo: with 3 items, position 7 maps to 7 % 3 =
        // 1. A single item stays a list of one, and a null list has no rows.
        return items == null ? 0 : isRound ? items.size() > 1 ? Integer.MAX_VALUE : items.size() : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, this returns the boxed Integer 0 rather than an element.
        return items == null ? 0 : isRound ? items.get(position % items.size()) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : isRound ? position % items.size() : position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return isEnabled;
    }

    /** 设置点击效果(点击变色效果) */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listener creates or refills the row, so it must be set before the list first draws;
        // getView has no fallback.
        convertView = listener.OnBinding(position, convertView);
        return convertView;
    }

    public void setOnBindingListener(OnBindingListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     */
    public interface OnBindingListener {
        View OnBinding(int position, View convertView);
    }

}
