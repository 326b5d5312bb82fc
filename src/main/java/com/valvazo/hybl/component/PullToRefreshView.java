/*
 * Pull-down refresh container. The header inflated in the constructor becomes child 0, with a
 * negative top margin equal to its height, so it sits hidden above the content at child 1. Touch
 * handling changes that margin to reveal half the drag distance. Releasing past the full header
 * height switches to refreshing and calls the listener; an earlier release hides the header again.
 * A refresh ends only when the caller invokes onHeaderRefreshComplete. mState and chage are shared
 * between the touch handlers and that public call.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvazo.hybl.R;

/**
 * 下拉刷新: 内容(ListView、GridView、ScrollView)在顶部时向下拉出头部, 拉过头部高度松开即刷新,
 * 页面数据加载完后调用 onHeaderRefreshComplete 收起头部
 */
public class PullToRefreshView extends LinearLayout {

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	/** 头部正在显示(下拉中或刷新中) */
	public boolean chage = false;

	private View mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean mDragging;
	private int mState = STATE_PULL;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Takes the height fixed in the header layout's params, so that layout must declare an
		// exact height for the hide and reveal arithmetic below.
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/**
	 * 刷新完成, 收起头部
	 *
	 * @param cls 完成刷新的页面
	 */
	public void onHeaderRefreshComplete(Class<?> cls) {
		mState = STATE_PULL;
		chage = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.start_pull_to_refresh);
		setHeaderOffset(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Re-checked on each move, so the parent takes the gesture from the content as
				// soon as a downward drag passes the slop while the content is at its top.
				mDragging = canStartPull(ev.getRawY() - mDownY);
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - mDownY;
				if (!mDragging) {
					mDragging = canStartPull(dy);
				}
				if (mDragging) {
					// 拉动距离的一半作为头部露出的高度
					int offset = Math.max(0, (int) (dy / 2));
					chage = offset > 0;
					mState = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
					mHeaderText.setText(mState == STATE_RELEASE ? R.string.start_release_to_refresh : R.string.start_pull_to_refresh);
					setHeaderOffset(offset);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					if (mState == STATE_RELEASE) {
						headerRefreshing();
					} else {
						// A release before the threshold uses the same reset as a finished
						// refresh.
						onHeaderRefreshComplete(null);
					}
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private boolean canStartPull(float dy) {
		// No new pull starts while refreshing. Upward or tiny moves give dy at or below the slop
		// and never start one.
		if (mState == STATE_REFRESHING || dy <= mTouchSlop) {
			return false;
		}
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// canScrollVertically(-1) is true while the content can still scroll up, so a pull starts
		// only at its top or when there is no content child.
		return content == null || !content.canScrollVertically(-1);
	}

	private void headerRefreshing() {
		mState = STATE_REFRESHING;
		chage = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.start_refreshing);
		setHeaderOffset(mHeaderHeight);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void setHeaderOffset(int offset) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Offset 0 gives margin -height, which hides the header; offset equal to the height gives
		// margin 0, which shows it in full.
		params.topMargin = offset - mHeaderHeight;
		mHeaderView.setLayoutParams(params);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
