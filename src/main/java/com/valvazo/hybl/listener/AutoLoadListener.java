/*
 * Calls onBottom when a list stops scrolling with its last item visible, at most once per 1000 ms,
 * and onScroll only forwards to onScrolling, which subclasses may override. The position and y
 * fields keep the last item's index and screen y between idle events. They are reset to 0 unless a
 * new position and a new y were both just recorded.
 */
package com.valvazo.hybl.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * @ClassName: AutoLoadListener
 * @Description: 自动加载的监听器 ，实现onBottom 方法后ListView滚动到底想要执行的操作
 * 
 */
public abstract class AutoLoadListener implements AbsListView.OnScrollListener {
	
	//用以标记最后一个lastVisiblePosition
	private int lastVisiblePosition = 0;
	//上次最后一个Item 的Y坐标
	private int lastVisiblePositionY = 0;
	//short click 时间管理
	private long currentMillisecondTemp = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			//当前的Millisecond
			long currentMillisecond = System.currentTimeMillis();
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Throttle example: with the last call at 4500 ms, an idle event at 5200 ms is
				// skipped and one at 5600 ms fires.
				if(currentMillisecond - currentMillisecondTemp >= 1000){
					currentMillisecondTemp = currentMillisecond;
					onBottom();
				}
				
				View v = view.getChildAt(view.getChildCount() - 1);
				// With no visible child there is nothing to measure, so the recorded values stay
				// as they are.
				if(v == null){
					return;
				}
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				int y = location[1];
				//判断第一条件，滚动条是否已经处于最底部
				if (view.getLastVisiblePosition() != lastVisiblePosition
							&& lastVisiblePositionY != y) {
						lastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						return ;
				}
				else if (view.getLastVisiblePosition() == lastVisiblePosition
							&& lastVisiblePositionY == y) {
				}
			}
			
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		onScrolling(view, firstVisibleItem, visibleItemCount, totalItemCount);

	}

	public void onScrolling(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public abstract void onBottom();

}
