/*
 * Lets the user set a new password for the phone number and code passed in by the launching
 * intent, then logs them in. Two text watchers cap each password field at 16 characters and show
 * or hide its clear button. A tap on the login button runs CheckPassword, which either shows an
 * error dialog through the shared message field or calls UpdatePwd. On a successful password
 * update, UpdatePwd calls doRegister, which posts a login request and stores the returned user
 * fields through ConfigManage. UpdatePwd shows a loading dialog; it is dismissed in the callbacks,
 * in the catch blocks and in onResume.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewPasswordTwoActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_ACTION_CCALLBACK=2;
	private String types="";
	private TextView toptext_center,tv_mima_login,btnlogin_reg;
	private EditText pswd1,pwd2;
	private Button login_button;
	private ImageView delete_pwd1,delete_pwd2;
	private ImageView image_btn_qq;
	private ImageView image_btn_weichat;
	private LinearLayout ll_login_thirds;
	private String phone_num="";
	private boolean zhuce=false;
	private ImageView topback;
	/**
	 * CheckPassword sets message just before each dialog_one call, and dialog_one reads it as the
	 * dialog body; code comes from the intent and goes into both request maps.
	 */
	private String message="";private String code="";
	LinearLayout linearLayoutAll;
	// temp 记录输入后的文本，editStart 和 editEnd 分别记录光标的起始和结束位置；
	// 超过16位时删除光标前多出的字符
	TextWatcher pswd1Watcher = new TextWatcher() {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps a reference to the live text so afterTextChanged, which runs after this for
			// the same edit, can read its final length.
			temp = s;

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = pswd1.getSelectionStart();
			editEnd = pswd1.getSelectionEnd();
			if(temp.length() > 0){
				delete_pwd1.setVisibility(View.VISIBLE);
			// Only the overflow just before the cursor is removed. Example: 15 characters with the
			// cursor at 10, paste 3, giving length 18 with the cursor at 13; tempSelection is 13 -
			// 2 = 11, so delete(11, 13) drops the last two pasted characters and the cursor lands
			// at 11. setText re-enters this watcher, but the length is then 16, so no second trim
			// happens.
			if (temp.length() > 16) {
				CustomToast.showCustomToast(NewPasswordTwoActivity.this, "输入的密码已经超过了限制！",CustomToast.eLength.SHORT);
				int tempSelection = editStart - (temp.length() - 16);
				s.delete(tempSelection, editEnd);
				pswd1.setText(s);
				pswd1.setSelection(tempSelection);
			}
			}else{
				delete_pwd1.setVisibility(View.GONE);
			}
		}
	};
	TextWatcher pwd2Watcher = new TextWatcher() {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = pwd2.getSelectionStart();
			editEnd = pwd2.getSelectionEnd();
			if(temp.length() > 0){
				delete_pwd2.setVisibility(View.VISIBLE);
			// Same 16-character cap and cursor arithmetic as pswd1Watcher, applied to the
			// confirmation field.
			if (temp.length() > 16) {
				CustomToast.showCustomToast(NewPasswordTwoActivity.this, "输入的密码已经超过了限制！",CustomToast.eLength.SHORT);
				int tempSelection = editStart - (temp.length() - 16);
				s.delete(tempSelection, editEnd);
				pwd2.setText(s);
				pwd2.setSelection(tempSelection);
			}
			}else{
				delete_pwd2.setVisibility(View.GONE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_pswd_two);
		// If the caller leaves out either extra, the field is null and goes into both request maps
		// unchanged.
		phone_num=getIntent().getStringExtra("phone_num");
		code=getIntent().getStringExtra("code");
		initView();
	}

	private void initView(){
		AppActivityManager mam = AppActivityManager.getInstance();
		// Pushes this screen onto AppActivityManager, so the finishNotMainActivity call after a
		// successful login can act on it.
		mam.pushOneActivity(this);
		toptext_center=(TextView)findViewById(R.id.login_tittle);
		pswd1=(EditText)findViewById(R.id.pswd1);
		pwd2=(EditText)findViewById(R.id.pwd2);
		login_button=(Button)findViewById(R.id.login);
		delete_pwd1=(ImageView)findViewById(R.id.delete_pwd1);
		delete_pwd2=(ImageView)findViewById(R.id.delete_pwd2);
		topback=(ImageView)findViewById(R.id.forget_back);
		toptext_center.setText("输入密码");
		topback.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pswd1.addTextChangedListener(pswd1Watcher);
		pwd2.addTextChangedListener(pwd2Watcher);
		login_button.setOnClickListener(this);
		delete_pwd1.setOnClickListener(this);
		delete_pwd2.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.dismissLoadingDialog();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				CheckPassword();
				break;
			case R.id.delete_pwd1:
				// Emptying the text also fires pswd1Watcher, which sees length 0 and hides the
				// button as well.
				pswd1.setText("");
				delete_pwd1.setVisibility(View.GONE);
				break;
			case R.id.delete_pwd2:
				pwd2.setText("");
				delete_pwd2.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	private void CheckPassword(){
		// The checks run in order: empty, then mismatch, then format. Only the first failing check
		// sets message, and any failure shows the dialog instead of sending a request.
		if(pwd2.getText().toString().trim().equals("")||pswd1.getText().toString().trim().equals("")){
			pwd2.setFocusable(true);
			pswd1.setFocusable(true);
			message="请输入密码";
			dialog_one();
		}else if(!pwd2.getText().toString().trim()
				.equals(pswd1.getText().toString().trim())){
			pwd2.setFocusable(true);
			pswd1.setFocusable(true);
			 message="两次输入的密码不一致";
			 dialog_one();
		}else if(RegexUtils.is616(pwd2.getText().toString())&&RegexUtils.is616(pswd1
				.getText().toString())){
			UpdatePwd();

		}else{
			pwd2.setFocusable(true);
			pswd1.setFocusable(true);
			 message="密码需是6到16位数字或字母";
		dialog_one();
		}
	}

	/**
	 * The confirm callback is empty, so the dialog only shows whatever message CheckPassword set
	 * last.
	 */
	public void dialog_one() {
		CommonUtils.showSureDialog(this, "密码错误", message, "确定",
				new CommonUtils.SureDialogCallBack() {

					@Override
					public void sureClick() {
					}
				});
	}
	public void UpdatePwd() {
		try {
				CommonUtils.showLoadingDialog(NewPasswordTwoActivity.this);
				Map<String, String> searchMap = new HashMap<String, String>();
				searchMap.put("mobile", phone_num);
				searchMap.put("code", code);
				// The password is trimmed and passed through CreateMD5.getMd5, so the map holds
				// that result, not the typed text.
				searchMap.put("password",CreateMD5.getMd5(pswd1.getText().toString().trim()));
				HttpUtils.doPostAsyn(YYGConstant.UPDATEPWD_TWO, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
					@Override
					public void onRequestComplete(ResponsMedo responsMedo) {
						// On success the login request is dispatched at once. The loading dialog
						// is dismissed a few lines below without waiting for that second response.
						if (responsMedo.isStatus()) {
							doRegister();
							CustomToast.showCustomToast(NewPasswordTwoActivity.this, "密码设置成功", CustomToast.eLength.SHORT);
						} else {
							CustomToast.showCustomToast(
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
			LogUtils.e(getApplicationContext(), e.getMessage());
		}


	}
	private void doRegister(){
		try {

			// configManage is used inside the callback, so it is captured by the anonymous class
			// and must stay effectively final.
			ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
				Map<String, String> searchMap = new HashMap<String, String>();
				searchMap.put("mobile", phone_num);
				searchMap.put("code", code);
				// device is "android" followed by the Android version, and channelId goes through
				// StringUtils.NullToStr before sending.
				searchMap.put("device", "android" + PhoneUtils.getAndroidVersion());
				searchMap.put("devicecode", PhoneUtils.getPhoneImei(NewPasswordTwoActivity.this));
				searchMap.put("channelId", StringUtils.NullToStr(ConfigUtils.getChannelid()));
				HttpUtils.doPostAsyn(YYGConstant.VALFORLOGIN, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
					@Override
					public void onRequestComplete(ResponsMedo responsMedo) {
						if (responsMedo.isStatus()) {
							Gson gson = new Gson();
							// The datas payload is parsed into UserImpl. Each stored user field
							// goes through NullToStr, while loginSource is set to the literal text
							// "null".
							UserImpl userImpl = gson.fromJson(responsMedo.getDatas(), UserImpl.class);
							User user = userImpl.getUser();
							configManage.updateConfigValue("nickname", StringUtils.NullToStr(user.getNickname()));
							configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));
							configManage.updateConfigValue("devicecode", StringUtils.NullToStr(user.getDevicecode()));
							configManage.updateConfigValue("mobile", StringUtils.NullToStr(user.getMobile()));
							configManage.updateConfigValue("userid", StringUtils.NullToStr(user.getUserid()));
							configManage.updateConfigValue("loginSource", "null");
							configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
							// Runs only after every user field above has been written to
							// configManage.
							AppActivityManager.getInstance().finishNotMainActivity();
						} else {
							CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
						}
						CommonUtils.dismissLoadingDialog();
					}
				});

		} catch (Exception e) {
			// Dismisses any loading dialog still showing and logs the exception message through
			// LogUtils with mContext.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}

	}

}
