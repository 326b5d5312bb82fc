/*
 * Base for tab pages that load their data each time they are shown.
 */
package com.valvazo.hybl.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Tab页基类。MainActivity用hide/show切换Tab，所以可见状态来自onHiddenChanged：
 * 首次add时(未隐藏)isVisible为true，子类在onCreateView里lazyLoad；之后每次显示再lazyLoad。
 */
public abstract class BaseFragment extends Fragment {

	/** 所在的Activity，onAttach后可用 */
	protected Context mContext;
	/** 当前是否显示 */
	protected boolean isVisible;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// isHidden() is false for a freshly added fragment, so the first tab starts visible; one
		// attached while hidden starts false.
		isVisible = !isHidden();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isVisible = !hidden;
		// Only showing triggers lazyLoad; hiding just clears the flag.
		if (isVisible) {
			lazyLoad();
		}
	}

	/**
	 * 显示时加载数据
	 */
	protected abstract void lazyLoad();

	/**
	 * Empty hook that subclasses may override.
	 */
	public void initData() {
	}
}
