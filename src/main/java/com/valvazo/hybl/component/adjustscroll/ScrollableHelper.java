package com.valvazo.hybl.component.adjustscroll;

import android.view.View;
import android.widget.AbsListView;

/**
 * Knows the list that currently scrolls under a ScrollableLayout and whether it is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /** True when the current list shows its first row in full (or there is no list). */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View first = list.getChildAt(0);
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        return !view.canScrollVertically(-1);
    }
}
