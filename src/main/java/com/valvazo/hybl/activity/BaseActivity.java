/*
 * Base screen that, on creation, records itself as mContext and pushes itself onto the shared
 * AppActivityManager stack. On destruction it cancels any CustomToast and removes its class from
 * that stack, except for a class whose simple name is "QuizCommunityActivity". Subclasses must
 * call super.onCreate before using mContext. The menu key is swallowed.
 */
package com.valvazo.hybl.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.component.CustomToast;
import com.google.gson.Gson;

/**
 * 基类
 * 
 */
public class BaseActivity extends AppCompatActivity {

	/** 当前上下文 */
	public Context mContext;
	/** activity栈管理 */
	protected AppActivityManager appActivityManager = AppActivityManager
			.getInstance();
	/** GSON解析 */
	protected Gson mGson;
	/** 无网络 */
	protected View no_network;
	/** 重试 */
	protected Button retry;
	//问题圈
	String[] arryActivity = new String[]{"QuizCommunityActivity"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
        appActivityManager.pushOneActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the menu key marks it handled, so no options menu opens; every other
		// key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomToast.cancelToast();
		//问题圈过滤
		if(!("QuizCommunityActivity".equals(this.getClass().getSimpleName())))
		{
			appActivityManager.removeLastActivity(getClass());
		}

	}
}
