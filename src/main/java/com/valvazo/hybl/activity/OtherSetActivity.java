/*
 * Shows a settings page with four rows and a back button, and routes every tap through one shared
 * click handler. The help-center row and the about row both open QuizCommunityActivity, passing a
 * title and a URL as the TITLE and URL extras. The feedback row opens IdeaActivity only when a
 * user id is stored, and opens the login screen otherwise. The update row opens
 * CheckUpdateActivity.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;

/**
 * 其他设置界面
 */
public class OtherSetActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private ImageButton imgReturn;
	private RelativeLayout rl_help_center;
	private RelativeLayout rl_setting_yjfk;
	private RelativeLayout rl_setting_gyhy;
	private RelativeLayout rl_check_update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_set);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the inflated layout.
	 * Each row registers this activity as its listener, so onClick tells the rows apart by view
	 * id.
	 */
	private void initView() {

		tvTitle = (TextView) findViewById(R.id.top_text_center);
		tvTitle.setText("其他设置");
		tvTitle.setVisibility(View.VISIBLE);
		imgReturn = (ImageButton) findViewById(R.id.top_back);
		imgReturn.setVisibility(View.VISIBLE);
		imgReturn.setOnClickListener(this);
		rl_help_center = (RelativeLayout) findViewById(R.id.rl_help_center);
		rl_help_center.setOnClickListener(this);
		rl_setting_yjfk = (RelativeLayout) findViewById(R.id.rl_setting_yjfk);
		rl_setting_yjfk.setOnClickListener(this);
		rl_setting_gyhy = (RelativeLayout) findViewById(R.id.rl_setting_gyhy);
		rl_setting_gyhy.setOnClickListener(this);
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_check_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. An id not registered in initView falls to default
		// and does nothing.
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
			case R.id.rl_help_center:
				Intent intent = new Intent(mContext, QuizCommunityActivity.class);
				String title = "帮助中心";
				String url = YYGConstant.HELPCENTER;
				intent.putExtra("TITLE", title);
				intent.putExtra("URL", url);
				mContext.startActivity(intent);
				break;
			case R.id.rl_setting_yjfk:
				// An empty user id counts as logged out, so the feedback page is reachable only
				// after login.
				if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
					Intent intentIdea = new Intent(this, IdeaActivity.class);
					startActivity(intentIdea);
				} else {
					login();
				}
				break;
			case R.id.rl_setting_gyhy:
				Intent intentAbout = new Intent(mContext, QuizCommunityActivity.class);
				String titleAbout = "关于会有";
				String urlAbout = YYGConstant.ABOUTHUIYOU;
				intentAbout.putExtra("TITLE", titleAbout);
				intentAbout.putExtra("URL", urlAbout);
				mContext.startActivity(intentAbout);
				break;
			case R.id.rl_check_update:
				Intent intentCheckUpdate = new Intent(this, CheckUpdateActivity.class);
				startActivity(intentCheckUpdate);
				break;
			default:
				break;
		}

	}
	private void login() {
		Intent intent = new Intent(mContext, NewLoginActivity.class);
		// Started for a result with request code 0. This class does not itself handle the returned
		// result.
		startActivityForResult(intent, 0);
	}
}
