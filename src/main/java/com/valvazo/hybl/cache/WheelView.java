/*
 * Renders a picker wheel as a vertical LinearLayout that is rebuilt from its adapter after every
 * change. setViewAdapter resets to the first item. setCurrentItem clamps the index and notifies
 * listeners only when the item moves. Touch handling turns drags into whole-row steps and turns a
 * tap into selecting the row under the finger.
 */
package com.valvazo.hybl.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain wheel: shows visibleItems rows of its adapter with the current item in the middle row.
 * Dragging moves the current item one row per row height; tapping a row selects it.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter adapter;
	private int currentItem;
	/**
	 * Five rows: two above and two below the current item. Rows outside the adapter's range get
	 * empty items.
	 */
	private final int visibleItems = 5;
	private float lastY;
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Listeners are not told of this reset, even when the previous item was not 0.
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// For example, -3 becomes 0, and 12 becomes 9 when there are ten items.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int row = 0; row < visibleItems; row++) {
			// Indexes run from currentItem - 2 to currentItem + 2; at item 0, the first two rows
			// are empty.
			int index = currentItem - visibleItems / 2 + row;
			View item = index >= 0 && index < adapter.getItemsCount()
					? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
			item.setAlpha(index == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = (float) getHeight() / visibleItems;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags are truncated to whole rows, and lastY advances only by the rows used, so the
			// remainder carries over. For example, with a row height of 40, a 100-pixel drag down
			// gives 2 rows and moves lastY by 80.
			int rows = rowHeight > 0 ? (int) ((event.getY() - lastY) / rowHeight) : 0;
			if (rows != 0) {
				scrolling = true;
				lastY += rows * rowHeight;
				setCurrentItem(currentItem - rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!scrolling && rowHeight > 0) {
				// A tap picks its row's offset from the middle; for example, row 4 with current
				// item 7 selects 7 - 2 + 4 = 9.
				setCurrentItem(currentItem - visibleItems / 2 + (int) (event.getY() / rowHeight));
				performClick();
			}
			break;
		}
		return true;
	}
}
