package com.valvazo.hybl.component.adjustscroll;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page of a ScrollableLayout: it names its scrolling view and loads its own data.
 */
public abstract class ScrollableFragment extends Fragment implements ScrollableHelper.ScrollableContainer {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public abstract void loadData();
}
