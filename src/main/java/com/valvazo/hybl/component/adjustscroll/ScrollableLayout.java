package com.valvazo.hybl.component.adjustscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the rest; the other
 * children (e.g. tabs and a ViewPager) then fill the screen and stay put. Dragging down brings
 * the header back once the current list (see ScrollableHelper) is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private int maxY;
    private float mDownY, mLastY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /** Pull to refresh may start: the header is fully shown and the list is at its top. */
    public boolean canPtr() {
        return getScrollY() == 0 && mHelper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    mLastY = ev.getY();
                    boolean up = dy < 0 && getScrollY() < maxY;
                    boolean down = dy > 0 && getScrollY() > 0 && mHelper.isTop();
                    return up || down;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(0, Math.round(mLastY - ev.getY()));
            mLastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return true;
    }
}
