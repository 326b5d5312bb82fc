/*
 * Runs phone-number login and QQ or WeChat login through ShareSDK. A typed number is checked for
 * being non-empty and eleven digits, then posted to request a verification code; on success the
 * number is handed to the next login screen. The platform buttons start an authorization with this
 * activity as listener, and its onComplete, onError and onCancel callbacks post a message with
 * arg1 set to 1, 2 or 3 that handleMessage runs through UIHandler. On success, handleMessage posts
 * the platform's openid, token and device data to the server, then either stores the returned user
 * in ConfigManage or opens BindActivity when the server asks for registration. A touch outside a
 * focused EditText hides the keyboard, and a TextWatcher caps the field at 11 characters.
 */
package com.valvazo.hybl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.PhoneUtils;
import com.valvazo.hybl.util.RegexUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

public class NewLoginActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, PlatformActionListener {
	/**
	 * Holds the phone number; validation, the code request and showLoginTwo all read its text.
	 */
	private AutoCompleteTextView emails;
	private ImageView topback;
	private ImageView deletephone;
	private Button login_button;
	private TextView btnlogin_reg;
	private TextView tv_mima_login;
	private TextView toptext_center;
	private String types = "";
	private ImageView image_btn_weichat;
	private ImageView image_btn_qq;
	private boolean zhuce = false;
	private LinearLayout ll_login_thirds;
	LinearLayout linearLayoutAll;

	/**
	 * Set as what on every callback message; handleMessage never checks it and switches on arg1
	 * instead.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_login);
		initView();
	}

	private void initView() {

		AppActivityManager mam = AppActivityManager.getInstance();
		// Registers this activity with the shared manager, whose finishNotMainActivity is called
		// after a successful third-party login.
		mam.pushOneActivity(this);
		this.toptext_center = (TextView) findViewById(R.id.login_tittle);
		this.emails = ((AutoCompleteTextView) findViewById(R.id.email));
		this.login_button = ((Button) findViewById(R.id.login));
		this.btnlogin_reg = ((TextView) findViewById(R.id.btn_login_reg));
		this.tv_mima_login = ((TextView) findViewById(R.id.tv_mima_login));
		this.deletephone = ((ImageView) findViewById(R.id.delete_phone));
		this.topback = ((ImageView) findViewById(R.id.forget_back));
		this.ll_login_thirds = (LinearLayout) findViewById(R.id.ll_login_third);
		// Returns RESULT_OK with extra result=true, not a cancel, so the caller is told the screen
		// closed normally.
		this.topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		this.emails.addTextChangedListener(phoneWatcher);
		this.login_button.setOnClickListener(this);
		this.btnlogin_reg.setOnClickListener(this);
		this.tv_mima_login.setOnClickListener(this);
		this.deletephone.setOnClickListener(this);

		// 微信登录实现
		image_btn_weichat = (ImageView) findViewById(R.id.image_btn_weichat);
		// ShareSDK is initialised here, before either platform button can call getPlatform.
		ShareSDK.initSDK(this);
		this.image_btn_weichat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
				// The loading dialog stays up until a callback reaches handleMessage or onResume
				// dismisses it.
				CommonUtils.showLoadingDialog(NewLoginActivity.this);
				weixinfd.SSOSetting(false);
				weixinfd.setPlatformActionListener(NewLoginActivity.this);
				// A cached authorization is removed first, so showUser always goes through a fresh
				// authorization; its result comes back through this activity's listener methods.
				if (weixinfd.isValid()) {
					weixinfd.removeAccount(true);
				}
				weixinfd.showUser(null);
			}
		});

		image_btn_qq = (ImageView) findViewById(R.id.image_btn_qq);
		this.image_btn_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the WeChat button, for the QQ platform.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				CommonUtils.showLoadingDialog(NewLoginActivity.this);
				qq.SSOSetting(false);
				qq.setPlatformActionListener(NewLoginActivity.this);
				if (qq.isValid()) {
					qq.removeAccount(true);
				}
				qq.showUser(null);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a loading dialog left showing when the user comes back from an authorization
		// screen or a started activity, even if no callback arrived.
		CommonUtils.dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_phone:
			this.emails.setText("");
			deletephone.setVisibility(View.GONE);
			break;
		case R.id.login:
			// Checks run in order: blank after trimming shows dialog_one; otherwise isNumber11 is
			// applied to the untrimmed text and a failure shows dialog; only a passing number
			// requests a code.
			if (this.emails.getText().toString().trim().equals("")) {
				this.emails.setFocusable(true);
				dialog_one();
			} else if (!RegexUtils.isNumber11(emails.getText().toString())) {
				this.emails.setFocusable(true);

				dialog();
			} else {
				getValidateCode();
			}
			break;
		case R.id.btn_login_reg:
			Intent intent1 = new Intent();
			intent1.setClass(this, NewRegitActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_mima_login:
			Intent intent = new Intent();
			intent.setClass(this, NewLoginMiMaActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void getValidateCode() {
		try {
			// 设置请求路径
			String url = YYGConstant.CODEFORLOGIN;
			CommonUtils.showLoadingDialog(this);

			Map<String, String> searchMap = new HashMap<String, String>();
			// The number is sent untrimmed, while showLoginTwo passes the trimmed text on.
			searchMap.put("mobile", emails.getText().toString());

			HttpUtils.doPostAsyn(url, Request.Method.POST, searchMap,
					new HttpUtils.CallBack() {
						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							// Moves to the next screen only when the server reports success;
							// otherwise its message is toasted. The dialog is dismissed in both
							// branches.
							if (responsMedo.isStatus()) {
								showLoginTwo();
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
			// Covers exceptions thrown while the request is being set up, so the dialog does not
			// stay on screen.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			LogUtils.e(getApplicationContext(), e.getMessage());
		}
    }

	private void showLoginTwo() {
        Intent intent = new Intent();
        intent.setClass(this, NewLoginTwoActivity.class);
		intent.putExtra("phone_num", NewLoginActivity.this.emails.getText().toString().trim());
		// The type extra tells NewLoginTwoActivity it was opened for login.
		intent.putExtra("type", YYGConstant.Login_title);
		startActivity(intent);
	}

	public void dialog() {
		// Shown for a non-empty number that fails the 11-digit check; the confirm callback does
		// nothing, so the dialog only informs.
		CommonUtils.showSureDialog(this, "手机号码错误", "你输入的是一个无效的手机号",
				"确定", new CommonUtils.SureDialogCallBack() {
					@Override
					public void sureClick() {

					}
				});
	}

	public void dialog_one() {
		// Shown when the field is blank; its confirm callback also does nothing.
		CommonUtils.showSureDialog(this, "手机号码错误", "请输入手机号", "确定",
				new CommonUtils.SureDialogCallBack() {
					@Override
					public void sureClick() {

					}
				});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel is coded as arg1 3; arg2 carries the action but handleMessage does not read it.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only prints the raw result; handleMessage later reads the user data from
		// platform.getDb(), not from res.
		System.out.println(res);
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/** 第三方登录回调给出的提示 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 操作失败的处理代码
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors obj is the Throwable, not the platform; case 2 relies on this to read the
		// exception's class.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.arg1) {
		case 1: {
			try {
				// Success path: builds the openid login request from the device data and the
				// platform's stored user id, name and icon.
				final Platform platform = (Platform) msg.obj;
				final ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
				Map<String, String> searchMap = new HashMap<String, String>();
				searchMap.put("device", "android" + PhoneUtils.getAndroidVersion());
				searchMap.put("devicecode", PhoneUtils.getPhoneImei(this));
				searchMap.put("openid", platform.getDb().getUserId());
				searchMap.put("nickname", platform.getDb().getUserName());
				searchMap.put("userheadpath", platform.getDb().getUserIcon());
				// loginSource is "1" for QQ and "2" for WeChat; any other platform name leaves
				// loginSource and accessToken out of the request.
				if (platform.getName().equals("QQ")) {
					searchMap.put("loginSource", "1");
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					searchMap.put("accessToken", qq.getDb().getToken());

				} else if (platform.getName().equals("Wechat")) {
					searchMap.put("loginSource", "2");
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					searchMap.put("accessToken", weixin.getDb().getToken());
				}
				// The request is sent only when a channel id is present; otherwise a long toast
				// asks the user to restart or use phone login, and the dialog is closed.
				if (StringUtils.isNotEmpty(ConfigUtils.getChannelid())) {
					searchMap.put("channelId", ConfigUtils.getChannelid());
					HttpUtils.doPostAsyn(YYGConstant.OPENIDLOGIN, Request.Method.POST, searchMap,
							new HttpUtils.CallBack() {
								@Override
								public void onRequestComplete(ResponsMedo responsMedo) {
									// On success the response datas is parsed as UserImpl and each
									// user field is saved, with nulls turned into strings by
									// NullToStr; loginSource is saved as the platform name such as
									// "QQ", not the numeric code sent.
									if (responsMedo.isStatus()) {
										Gson gson = new Gson();
										UserImpl userImpl = gson
												.fromJson(responsMedo.getDatas(), UserImpl.class);
										User user = userImpl.getUser();
										configManage.updateConfigValue("openid", platform.getDb().getUserId());
										configManage.updateConfigValue("nickname", StringUtils.NullToStr(user.getNickname()));
										configManage.updateConfigValue("userheadpath", StringUtils.NullToStr(user.getUserheadpath()));
										configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));
										configManage.updateConfigValue("devicecode", StringUtils.NullToStr(user.getDevicecode()));
										configManage.updateConfigValue("currentVersion",StringUtils.NullToStr(user.getCurrentVersion()));
										configManage.updateConfigValue("systemVersion",StringUtils.NullToStr(user.getSystemVersion()));
										configManage.updateConfigValue("userid", StringUtils.NullToStr(user.getUserid()));
										configManage.updateConfigValue("loginSource", platform.getName());
										configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
										CommonUtils.refreshMy();
										CustomToast.showCustomToast(NewLoginActivity.this, "成功登录", CustomToast.eLength.SHORT);
										// After saving, the account view is refreshed and the
										// non-main screens are closed.
										AppActivityManager.getInstance().finishNotMainActivity();
									} else {
										CustomToast.showCustomToast(NewLoginActivity.this, responsMedo.getMassage(), CustomToast.eLength.SHORT);
										// When the server sets isRegister, the platform profile is
										// saved to config before BindActivity opens, so those
										// values are stored before that screen starts.
										if (StringUtils.NullToBoolean(responsMedo.isRegister())) {
											configManage.updateConfigValue("openid", platform.getDb().getUserId());
											configManage.updateConfigValue("nickname", platform.getDb().getUserName());
											configManage.updateConfigValue("userheadpath", platform.getDb().getUserIcon());
											configManage.updateConfigValue("loginSource", platform.getName());
											Intent intent = new Intent(NewLoginActivity.this, BindActivity.class);
											startActivity(intent);
										}
									}
									CommonUtils.dismissLoadingDialog();
								}
							});
				} else {
					CustomToast.showCustomToast(this, "请稍候重新启动应用，再次尝试登录，或者使用手机登录！", CustomToast.eLength.LONG);
					CommonUtils.dismissLoadingDialog();
				}
			} catch (Exception e) {
				CommonUtils.dismissLoadingDialog();
				e.printStackTrace();
				LogUtils.e(this, e.getMessage());

			}
		}
			break;
		case 2: {
			// 失败
			CommonUtils.dismissLoadingDialog();
			// Matches the exception by simple class name, so no platform exception class is
			// referenced; only these three names produce a toast, and any other error just closes
			// the dialog.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				CustomToast.showCustomToast(this, "亲~请安装微信客户端",
						CustomToast.eLength.SHORT);
			}
		}
			break;
		case 3: {
			// 取消
			CommonUtils.dismissLoadingDialog();
			CustomToast
					.showCustomToast(this, "取消登录", CustomToast.eLength.SHORT);

		}
			break;
		}
		// Returns false for every arg1.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed to super, so touches still
		// reach their targets after the keyboard is hidden.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {

				// isShouldHideKeyboard returns true only for a non-null view, so v is never null
				// here.
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 获取InputMethodManager，隐藏软键盘
	private void hideKeyboard(IBinder token) {
		// A view that is not attached has a null token and is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 判断点击的是输入框还是其他地方
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// The field's window position is compared with the touch point. With left 40, top 200,
			// width 600 and height 100, a touch at (300, 250) falls inside and keeps the keyboard,
			// while (300, 320) falls outside and hides it. Because the comparisons are strict, a
			// touch exactly on an edge counts as outside.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null focus or a focused view that is not an EditText never hides the keyboard.
		return false;
	}

	TextWatcher phoneWatcher = new TextWatcher() {
		// The latest text recorded by onTextChanged, which afterTextChanged reads.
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
			// The selection is captured before editing so the cursor can be placed after the cut.
			editStart = emails.getSelectionStart();
			editEnd = emails.getSelectionEnd();
			if (temp.length() > 0) {
				deletephone.setVisibility(View.VISIBLE);
				// The phone field holds at most 11 characters. On overflow, the characters past
				// the limit just before the cursor are removed at once. For example, typing a 12th
				// digit at the end gives editStart 12, so delete(11, 12) drops it and the cursor is
				// put back; a paste two past the limit loses its last two characters.
				if (temp.length() > 11) {
					CustomToast.showCustomToast(
								NewLoginActivity.this,
								"输入的字数已经超过了限制！",
								CustomToast.eLength.SHORT);
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					// setText runs this watcher again, but the text is then 11 characters long, so
					// no further cut happens.
					emails.setText(s);
					// setText moves the cursor, so it is put back where the removed characters
					// began.
					emails.setSelection(tempSelection);
				}

			} else {
				// An empty field, including one cleared by the delete button, hides the delete
				// icon.
				deletephone.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does what the top arrow does: it returns RESULT_OK with result=true to the
		// caller and finishes. Other keys return false and are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", true);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return false;
	}
}
