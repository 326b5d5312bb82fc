package com.valvazo.hybl.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Add headers and footers before setAdapter;
 * each view is added once (a view that already has a parent is rejected).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mHeaders = new ArrayList<View>();
    private final List<View> mFooters = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mHeaders.add(wrap(v));
    }

    public void addFooterView(View v) {
        mFooters.add(wrap(v));
    }

    private View wrap(View v) {
        FullWidthLayout fl = new FullWidthLayout(getContext());
        fl.addView(v);
        return fl;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Spans the grid's inner width whatever column width it is given. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the first cell of its row (GridView takes a row's height from its
     * last cell).
     */
    private static class FillerView extends View {
        private final View mRowStart;

        FillerView(Context context, View rowStart) {
            super(context);
            mRowStart = rowStart;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = mRowStart == null ? 0 : mRowStart.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Each header/footer takes a whole row: its view in the first column, empty cells after it.
     * The data rows are padded so the footers start on a new row.
     */
    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        /** The view made last for a first-column cell: GridView makes a row's cells in order. */
        private View mRowStart;

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        private int dataCells() {
            int n = mAdapter.getCount();
            return (n + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + dataCells() + mFooters.size() * columns();
        }

        /** Position in the wrapped adapter, or -1 for a header/footer/filler cell. */
        private int dataPosition(int position) {
            int p = position - headerCells();
            return p >= 0 && p < mAdapter.getCount() ? p : -1;
        }

        @Override
        public Object getItem(int position) {
            int p = dataPosition(position);
            return p < 0 ? null : mAdapter.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = dataPosition(position);
            return p < 0 ? -1 : mAdapter.getItemId(p);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = dataPosition(position);
            return p >= 0 && mAdapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = dataPosition(position);
            return p < 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = dataPosition(position);
            int footerStart = headerCells() + dataCells();
            View v;
            if (p >= 0) {
                v = mAdapter.getView(p, convertView, parent);
            } else if (position < headerCells() && position % columns() == 0) {
                v = mHeaders.get(position / columns());
            } else if (position >= footerStart && (position - footerStart) % columns() == 0) {
                v = mFooters.get((position - footerStart) / columns());
            } else {
                v = new FillerView(parent.getContext(), mRowStart);
            }
            if (position % columns() == 0) {
                mRowStart = v;
            }
            return v;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
