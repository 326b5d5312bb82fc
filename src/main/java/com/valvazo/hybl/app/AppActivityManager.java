/*
 * Keeps one process-wide, ordered list of open activities in a single eager instance, and each
 * method that touches the list is synchronized. Newer entries sit at the end, so the lookups by
 * class scan backwards to find the most recent instance. Both finish methods walk a copy of the
 * list, so removing entries does not disturb the loop.
 */
package com.valvazo.hybl.app;

import android.app.Activity;

import com.valvazo.hybl.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的Activity栈(BaseActivity.onCreate入栈、onDestroy出栈)
 */
public class AppActivityManager {

	private static final AppActivityManager instance = new AppActivityManager();

	/**
	 * Oldest first, in insertion order; the contains check in pushOneActivity keeps each activity
	 * in the list at most once.
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppActivityManager() {
	}

	public static AppActivityManager getInstance() {
		return instance;
	}

	/**
	 * 入栈；已在栈中的不重复加入
	 */
	public synchronized void pushOneActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 移出(不关闭)该类最后入栈的实例
	 */
	public synchronized void removeLastActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Matching uses the exact runtime class, so an instance of a subclass does not match
			// its parent class.
			if (activityStack.get(i).getClass().equals(cls)) {
				activityStack.remove(i);
				return;
			}
		}
	}

	/**
	 * 该类最后入栈的实例，没有时为null
	 */
	public synchronized Activity getActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 关闭全部并清空栈
	 */
	public synchronized void finishAllActivity() {
		List<Activity> lstActivity = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : lstActivity) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭MainActivity以外的全部，返回MainActivity(不在栈中时为null)
	 */
	public synchronized MainActivity finishNotMainActivity() {
		MainActivity mainActivity = null;
		List<Activity> lstActivity = new ArrayList<Activity>(activityStack);
		for (Activity activity : lstActivity) {
			if (activity instanceof MainActivity) {
				mainActivity = (MainActivity) activity;
			} else {
				// Every activity other than a MainActivity leaves the list here, while any
				// MainActivity stays. If several MainActivity instances are present, the one
				// latest in the list is returned.
				activityStack.remove(activity);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		return mainActivity;
	}
}
