/*
 * Password login screen: the user enters a phone number and a password, and tapping login posts
 * the trimmed number, an MD5 of the trimmed password, device details and the channel id to
 * YYGConstant.PWDFORLOGIN. On success the returned JSON is parsed with Gson, and the user's fields
 * are written one by one into the local config store through ConfigManage. Then
 * AppActivityManager.finishNotMainActivity is called. On failure, a message starting with "密码错误"
 * opens a two-choice dialog that can lead to NewPasswordOneActivity, and any other message is
 * shown as a toast. Two TextWatchers keep the clear icons in step with their fields and cut input
 * beyond 11 and 16 characters.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.User;
import com.valvazo.hybl.entity.UserImpl;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.CreateMD5;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.PhoneUtils;
import com.valvazo.hybl.util.RegexUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NewLoginMiMaActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView topback;
	private TextView toptext_center, tv_mima_logins;
	private AutoCompleteTextView emails;
	private EditText passwords;
	private Button logins;
	/**
	 * Clear icons for the phone and password fields; the watchers show them while their field has
	 * text and hide them when it is empty.
	 */
	private ImageView delete_phones, delete_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_login_mima);
		initView();

	}

	// 实例化控件
	private void initView() {
		// Registered with the same AppActivityManager whose finishNotMainActivity runs after a
		// successful login.
		AppActivityManager mam = AppActivityManager.getInstance();
		mam.pushOneActivity(this);
		toptext_center = (TextView) findViewById(R.id.login_tittle);
		toptext_center.setText(R.string.mima_login);
		topback = (ImageView) findViewById(R.id.forget_back);
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		emails = (AutoCompleteTextView) findViewById(R.id.email);
		delete_phones = (ImageView) findViewById(R.id.delete_phone);
		passwords = (EditText) findViewById(R.id.password);
		delete_password = (ImageView) findViewById(R.id.delete_password);
		logins = (Button) findViewById(R.id.login);
		tv_mima_logins = (TextView) findViewById(R.id.tv_mima_login);

		logins.setOnClickListener(this);
		tv_mima_logins.setOnClickListener(this);
		delete_phones.setOnClickListener(this);
		delete_password.setOnClickListener(this);
		// Watchers are attached only after every view is looked up, because their callbacks touch
		// emails, passwords and both clear icons.
		emails.addTextChangedListener(mTextWatcher);
		passwords.addTextChangedListener(passwordWatcher);

	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			doLogin();
			break;
		case R.id.tv_mima_login:
			startActivity(new Intent(mContext, NewPasswordOneActivity.class));
			break;
		case R.id.delete_phone:
			// Clearing the text also fires mTextWatcher, which hides the icon too once the length
			// is 0.
			emails.setText("");
			delete_phones.setVisibility(View.GONE);
			break;
		case R.id.delete_password:
			passwords.setText("");
			delete_password.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public void doLogin() {
		if (emails.getText().toString().trim().equals("")) {

			emails.setFocusable(true);
			CustomToast.showCustomToast(mContext, mContext
					.getText(R.string.error_login_phone).toString(),
					CustomToast.eLength.SHORT);
			return;
		} else if (!RegexUtils.isNumber11(emails.getText().toString()) && YYGConstant.serverUrlType!=YYGConstant.eServerUrlType.virtual) {
			emails.setFocusable(true);
			CustomToast.showCustomToast(mContext, mContext
					.getText(R.string.error_login_phone).toString(),
					CustomToast.eLength.SHORT);
			return;
		} 
		// Looked up before the request so the async callback can capture it and write the returned
		// user into the app's SQL-backed config.
		ConfigManage configManage = ConfigManage.getManage(AppApplication
				.getApp().getSQLHelper());

		// 封装请求参数
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("mobile", emails.getText().toString().trim());
		searchMap.put("password",
				CreateMD5.getMd5(passwords.getText().toString().trim()));
		// The device value is the literal "android" followed by whatever
		// PhoneUtils.getAndroidVersion returns.
		searchMap.put("device",
				"android" + PhoneUtils.getAndroidVersion());
		searchMap.put("devicecode", PhoneUtils.getPhoneImei(mContext));
		searchMap.put("channelId", ConfigUtils.getChannelid());

		// HttpPost
		try {
			// The loading dialog is closed at the end of the callback on both branches, or in the
			// catch if posting throws before the callback runs.
			CommonUtils.showLoadingDialog(mContext);
			HttpUtils.doPostAsyn(YYGConstant.PWDFORLOGIN,Request.Method.POST, searchMap,
					new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							if (responsMedo.isStatus()) {
								// 将json数据转换为java标准数据
								Gson gson = new Gson();
								// The response "datas" string is mapped onto UserImpl, and the
								// User inside it supplies every value stored below.
								UserImpl userImpl = gson.fromJson(
										responsMedo.getDatas(), UserImpl.class);
								User user = userImpl.getUser();
								// Each user field goes through StringUtils.NullToStr and is saved
								// under a key named after that field.
								configManage.updateConfigValue("userid",
										StringUtils.NullToStr(user.getUserid()));
								configManage
										.updateConfigValue("ugid", StringUtils
												.NullToStr(user.getUgid()));
								configManage.updateConfigValue("nickname",
										StringUtils.NullToStr(user
												.getNickname()));
								configManage.updateConfigValue("mobile",
										StringUtils.NullToStr(user.getMobile()));
								configManage
										.updateConfigValue("password",
												StringUtils.NullToStr(user
														.getPassword()));
								configManage
										.updateConfigValue("securekey",
												StringUtils.NullToStr(user
														.getSecurekey()));
								configManage
										.updateConfigValue("userheadpath",
												StringUtils.NullToStr(user
														.getUserheadpath()));
								configManage.updateConfigValue("addtime",
										StringUtils.NullToStr(user.getAddtime()));
								configManage
										.updateConfigValue("lastlogintime",
												StringUtils.NullToStr(user
														.getLastlogintime()));
								configManage
										.updateConfigValue("logintime",
												StringUtils.NullToStr(user
														.getLogintime()));
								configManage
										.updateConfigValue("ipaddress",
												StringUtils.NullToStr(user
														.getIpaddress()));
								configManage.updateConfigValue("gold",
										StringUtils.NullToStr(user.getGold()));
								configManage
										.updateConfigValue("device",
												StringUtils.NullToStr(user
														.getDevice()));
								configManage
										.updateConfigValue("devicecode",
												StringUtils.NullToStr(user
														.getDevicecode()));
								 // Unlike the other keys, loginSource is written as null directly,
								 // without NullToStr.
								 configManage.updateConfigValue("loginSource", null);
								configManage.updateConfigValue("card",
										StringUtils.NullToStr(user.getCard()));
								// contactMobile comes from the number typed on this screen, not
								// from the server's user object.
								configManage.updateConfigValue("contactMobile", emails.getText().toString().trim());
								//关闭登陆页
								AppActivityManager.getInstance().finishNotMainActivity();
							} else {
								// Which failure path runs depends only on the server message's
								// prefix.
								if (responsMedo.getMassage()
										.startsWith("密码错误")) {
									// The empty sureClick leaves the user on this screen to retry,
									// while cancelClick opens the password-setting flow in
									// NewPasswordOneActivity.
									CommonUtils.showSelectDialog(
											NewLoginMiMaActivity.this, "",
											responsMedo.getMassage(), "重新输入",
											"忘记密码",
											new CommonUtils.SelectDialogCallBack() {

												@Override
												public void sureClick() {

												}

												@Override
												public void cancelClick() {
													startActivity(new Intent(
															mContext,
															NewPasswordOneActivity.class));

												}

												@Override
												public void backClick() {
												}
											});
								} else {
									// The application context is used for this toast, while the
									// validation toasts use mContext.
									CustomToast
											.showCustomToast(
													getApplicationContext(),
													responsMedo.getMassage(),
													CustomToast.eLength.SHORT);
								}
							}
							CommonUtils.dismissLoadingDialog();
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while starting the post are caught here; anything thrown
			// later inside onRequestComplete is not.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}

	}


	/**
	 * onTextChanged stores the current text in temp so that afterTextChanged can check its length
	 * against the 11-character limit.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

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
				delete_phones.setVisibility(View.VISIBLE);
				// 判断是否超过限制
				if (temp.length() > 11) {
					CustomToast.showCustomToast(mContext,
							"输入的字数已经超过了限制！", CustomToast.eLength.SHORT);
					// Moves the cut start back by the number of extra characters. Example: with 11
					// characters and the cursor at the end, typing one more gives length 12 and
					// editStart 12, so tempSelection = 12 - 1 = 11 and delete(11, 12) removes the
					// typed character.
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					// setText re-fires this watcher, but the length is now 11, so the trimming
					// branch does not run again.
					emails.setText(s);
					emails.setSelection(tempSelection);
				}
			} else {
				delete_phones.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Same pattern as mTextWatcher but with a 16-character cap. Example: typing a 17th character
	 * at the end gives tempSelection = 17 - 1 = 16, and delete(16, 17) drops it.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {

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
			editStart = passwords.getSelectionStart();
			editEnd = passwords.getSelectionEnd();
			if (temp.length() > 0) {
				delete_password.setVisibility(View.VISIBLE);
				// 判断是否超过限制
				if (temp.length() > 16) {
					CustomToast.showCustomToast(mContext,
							"输入的密码已经超过了限制！", CustomToast.eLength.SHORT);
					int tempSelection = editStart - (temp.length() - 16);
					s.delete(tempSelection, editEnd);
					// Writing the trimmed text back re-enters this watcher at length 16, which
					// only keeps the clear icon visible.
					passwords.setText(s);
					passwords.setSelection(tempSelection);
				}
			} else {
				delete_password.setVisibility(View.GONE);
			}

		}
	};
}
