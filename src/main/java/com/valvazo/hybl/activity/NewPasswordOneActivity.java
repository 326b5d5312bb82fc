/*
 * First step of setting a password: the user enters a phone number, and the button checks that it
 * is non-blank and passes RegexUtils.isNumber11, showing a different dialog for each failure. A
 * valid number is posted to YYGConstant.UPDATEPWD. When the server reports success,
 * NewLoginTwoActivity is started with the trimmed number and the type "密码设置"; otherwise the server
 * message appears as a toast. A TextWatcher caps the number at 11 characters and toggles the clear
 * icon, and onResume closes any loading dialog left open.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.RegexUtils;

import java.util.HashMap;
import java.util.Map;

//忘记密码
public class NewPasswordOneActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int MSG_ACTION_CCALLBACK = 2;
	private TextView toptext_center, tv_mima_login, btnlogin_reg;
	private Button login_button;
	private ImageView deletephone, topback;
	private AutoCompleteTextView emails;

	private LinearLayout ll_login_thirds;
	private ImageView image_btn_qq, image_btn_weichat;
	LinearLayout linearLayoutAll;
	/**
	 * Set just before the request and read in showLoginTwo, where it becomes the "type" extra.
	 */
	private String types = "";
	private boolean zhuce = false;
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_pswd);
		initView();
	}

	private void initView() {
		// Registered with AppActivityManager, as the login screen is.
		AppActivityManager mam = AppActivityManager.getInstance();
		mam.pushOneActivity(this);
		toptext_center = (TextView) findViewById(R.id.login_tittle);
		emails = (AutoCompleteTextView) findViewById(R.id.email);
		login_button = (Button) findViewById(R.id.login);
		deletephone = (ImageView) findViewById(R.id.delete_phone);
		topback = (ImageView) findViewById(R.id.forget_back);
		toptext_center.setText("密码设置");
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		emails.addTextChangedListener(phoneWatcher);
		login_button.setOnClickListener(this);
		deletephone.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a loading dialog that is still up when this screen returns to the foreground, for
		// example after coming back from NewLoginTwoActivity.
		CommonUtils.dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.delete_phone:
			emails.setText("");
			deletephone.setVisibility(View.GONE);
			break;

		case R.id.login:
			// A blank field leads to dialog_one ("请输入手机号") and a non-matching number to dialog().
			// Unlike the login screen, this check has no virtual-mode bypass.
			if (emails.getText().toString().trim().equals("")) {
				emails.setFocusable(true);
				dialog_one();
				return;
			} else if (!RegexUtils.isNumber11(emails.getText().toString())) {
				emails.setFocusable(true);
				dialog();
				return;
			}

			// Set before getValidateCode so the success callback passes it on through
			// showLoginTwo.
			types = "密码设置";
			getValidateCode();

			break;
		default:
			break;
		}
	}

	public void getValidateCode() {
		try {
			// Shown before the request and closed at the end of the callback or in the catch.
			CommonUtils.showLoadingDialog(this);

			// 封装请求参数

			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("mobile", emails.getText().toString());

			// HttpPost
			HttpUtils.doPostAsyn(YYGConstant.UPDATEPWD, Request.Method.POST, searchMap,
					new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							if (responsMedo.isStatus()) {
								// The next step starts only after the server confirms the number.
								showLoginTwo();
							} else {
								CustomToast
										.showCustomToast(
												getApplicationContext(),
												responsMedo.getMassage(),
												CustomToast.eLength.SHORT);
							}
							CommonUtils.dismissLoadingDialog();
						}
					});

		} catch (Exception e) {
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			// Only failures thrown while starting the post reach this catch.
			LogUtils.e(getApplicationContext(), e.getMessage());
		}

	}

	private void showLoginTwo() {
		Intent intent = new Intent();
		intent.setClass(this, NewLoginTwoActivity.class);
		// "phone_num" and "type" are the extra keys NewLoginTwoActivity receives from this screen.
		intent.putExtra("phone_num", emails.getText().toString().trim()); 
		intent.putExtra("type", types);
		startActivity(intent);
	}

	public void dialog() {
		// The empty sureClick means confirming only closes the dialog, leaving the user on this
		// screen.
		CommonUtils.showSureDialog(this, "手机号码错误", "你输入的是一个无效的手机号", "确定", new CommonUtils.SureDialogCallBack() {

			@Override
			public void sureClick() {

			}

		});
	}

	public void dialog_one() {
		CommonUtils.showSureDialog(this, "手机号码错误", "请输入手机号", "确定", new CommonUtils.SureDialogCallBack() {

			@Override
			public void sureClick() {

			}

		});
	}

	// 手机号输入框
	TextWatcher phoneWatcher = new TextWatcher() {

		// onTextChanged stores the text in temp so that afterTextChanged can compare its length
		// with the 11-character limit.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = emails.getSelectionStart();
			editEnd = emails.getSelectionEnd();
			if (temp.length() > 0) {
				deletephone.setVisibility(View.VISIBLE);
				// 判断是否超过限制
				if (temp.length() > 11) {
					CustomToast.showCustomToast(NewPasswordOneActivity.this,
							"输入的字数已经超过了限制！", CustomToast.eLength.SHORT);
					// Example: pasting 3 characters at position 5 into an 11-character number
					// gives length 14 with the cursor at 8, so tempSelection = 8 - 3 = 5 and
					// delete(5, 8) removes the pasted overflow.
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					// setText re-fires this watcher at length 11, which only keeps the clear icon
					// visible.
					emails.setText(s);
					emails.setSelection(tempSelection);
				}
			} else {
				deletephone.setVisibility(View.GONE);
			}

		}
	};
}
