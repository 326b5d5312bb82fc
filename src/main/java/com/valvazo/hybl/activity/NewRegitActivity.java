/*
 * Lets a user start registration with a phone number, or sign in through the WeChat or QQ
 * platforms of ShareSDK. The login button checks that the field is not blank and passes
 * RegexUtils.isNumber11, then posts the number to the register endpoint; a successful status opens
 * NewLoginTwoActivity. The WeChat and QQ icons start a platform authorization whose listener
 * callbacks (onComplete, onError, onCancel) post a message through UIHandler to handleMessage,
 * with arg1 set to 1, 2 or 3. On success, handleMessage sends the platform's user id, name, icon
 * and token to the server and stores the returned profile through ConfigManage. A loading dialog
 * is shown when each request or authorization starts and closed when it ends, and it is also
 * closed in onResume.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/*
 * 注册一
 */
public class NewRegitActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private TextView btnlogin_reg, toptext_center;
	private ImageView deletephone;
	private ImageView topback;
	private Button login_button;
	private RelativeLayout tishi;
	private TextView tv_mima_login;
	private AutoCompleteTextView emails;// 手机号
	private ImageView image_btn_weichat, image_btn_qq;
	private String types = "";
	private boolean zhuce = false;
	private String phone = "";
	private Gson gson;
	/**
	 * Filled from the server's datas after a successful third-party login; only its User is read.
	 */
	private UserImpl userImpl;
	LinearLayout linearLayoutAll;
	private LinearLayout ll_login_thirds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_login);
		initView();
	}

	private void initView() {
		AppActivityManager mam = AppActivityManager.getInstance();
		// Registers this screen with AppActivityManager, the same manager whose
		// finishNotMainActivity is called after a successful third-party login.
		mam.pushOneActivity(NewRegitActivity.this);

		toptext_center = (TextView) findViewById(R.id.login_tittle);
		toptext_center.setText(YYGConstant.Login_zhuce);

		// 初始化控件
		emails = (AutoCompleteTextView) findViewById(R.id.email);
		login_button = (Button) findViewById(R.id.login);
		btnlogin_reg = (TextView) findViewById(R.id.btn_login_reg);

		tv_mima_login = (TextView) findViewById(R.id.tv_mima_login);// 密码登入

		tishi = (RelativeLayout) findViewById(R.id.tishi);
		// Shown on this screen so that tapping it opens the about page handled in onClick.
		tishi.setVisibility(View.VISIBLE);
		deletephone = (ImageView) findViewById(R.id.delete_phone);
		topback = (ImageView) findViewById(R.id.forget_back);
		
		ll_login_thirds = (LinearLayout) findViewById(R.id.ll_login_third);
		
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 密码登入
		tv_mima_login.setVisibility(View.GONE);// 在这把密码登入隐藏了。（注意）

		btnlogin_reg.setVisibility(View.GONE);

		// 输入框监听
		emails.addTextChangedListener(phoneWatcher);
		login_button.setOnClickListener(this);
		deletephone.setOnClickListener(this);// 删除输入的文字
		tishi.setOnClickListener(this);

		image_btn_weichat = (ImageView) findViewById(R.id.image_btn_weichat);
		// Initialised here, before either icon can be tapped, because both click handlers fetch
		// their Platform from ShareSDK.
		ShareSDK.initSDK(this);
		image_btn_weichat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
				CommonUtils.showLoadingDialog(NewRegitActivity.this);
				weixinfd.SSOSetting(false);
				// 设置授权回调
				weixinfd.setPlatformActionListener(NewRegitActivity.this);
				// A platform that is still valid has its stored account removed first, so showUser
				// always goes through a fresh authorization instead of reusing a cached token.
				if (weixinfd.isValid()) {
					weixinfd.removeAccount(true);
				}
				// showUser(null) asks for the authorized user's own profile, and the result
				// reaches this activity through the listener set above.
				weixinfd.showUser(null);
			}
		});
		image_btn_qq = (ImageView) findViewById(R.id.image_btn_qq);
		image_btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				CommonUtils.showLoadingDialog(NewRegitActivity.this);
				qq.SSOSetting(false);
				// 设置授权回调
				qq.setPlatformActionListener(NewRegitActivity.this);
				// Same as for WeChat: a stored QQ account is dropped so the user authorizes again.
				if (qq.isValid()) {
					qq.removeAccount(true);
				}
				qq.showUser(null);
			}
		});
	}

	/**
	 * Caps the phone field at 11 characters. onTextChanged always runs before afterTextChanged, so
	 * temp holds the current text. For example, typing a 12th character at the end gives editStart
	 * 12, and delete(11, 12) removes just that character; a longer paste loses all its characters
	 * past the 11th at once. The delete and setText re-enter this watcher, but by then the length
	 * is 11, so the trimming does not repeat.
	 */
	TextWatcher phoneWatcher = new TextWatcher() {
		CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = emails.getSelectionStart();
			editEnd = emails.getSelectionEnd();
			// The delete icon is visible only while the field holds at least one character.
			if (temp.length() > 0) {
				deletephone.setVisibility(View.VISIBLE);
				if (temp.length() > 11) {
					CustomToast.showCustomToast(NewRegitActivity.this, "输入的字数已经超过了限制！", CustomToast.eLength.SHORT);
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					emails.setText(s);
					emails.setSelection(tempSelection);
				}
			} else {
				deletephone.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * <p>Description:获取验证码</p>
	 */
	public void getValidateCode() {
		try {
			String url = YYGConstant.REGISTER;// 获取注册验证码
			CommonUtils.showLoadingDialog(NewRegitActivity.this);
			Map<String, String> searchMap = new HashMap<String, String>();
			// The raw field text is sent here, while showLoginTwo passes the trimmed text to the
			// next screen.
			searchMap.put("mobile", emails.getText().toString());
			HttpUtils.doPostAsyn(url, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					// Only a successful status moves on to the second step; on failure the
					// server's message is shown and the user stays on this screen.
					if (responsMedo.isStatus()) {
						showLoginTwo();
					} else {
						CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(), CustomToast.eLength.SHORT);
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

	@Override
	protected void onResume() {
		// Closes any dialog still open when returning here, for example from a platform
		// authorization screen or from NewLoginTwoActivity.
		super.onResume();
		// 隐藏loading对话框
		CommonUtils.dismissLoadingDialog();
	}

	// 重写接口onclick方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_phone:// 删除输入的文字
			emails.setText("");
			deletephone.setVisibility(View.GONE);
			break;
		case R.id.login:// 登录
			// 判断手机号不能未空
			if (emails.getText().toString().trim().equals("")) {
				emails.setFocusable(true);
				dialog_one();
			} else {
				// 判断手机号是否符合规则
				if (!RegexUtils.isNumber11(emails.getText().toString())) {
					emails.setFocusable(true);
					dialog();
				} else {
					getValidateCode();
				}
			}
			break;
			
		case R.id.tishi:// 跳转到会有介绍界面
			// Opens QuizCommunityActivity with a TITLE and a URL extra that point it at the about
			// page.
			Intent intent2 = new Intent(mContext, QuizCommunityActivity.class);
			String title_two = "关于会有";
			String url2 = YYGConstant.ABOUTHUIYOU;
			intent2.putExtra("TITLE", title_two);
			intent2.putExtra("URL", url2);
			mContext.startActivity(intent2);
			break;

		default:
			break;
		}
	}

	private void showLoginTwo() {
		Intent intent = new Intent();
		intent.setClass(NewRegitActivity.this, NewLoginTwoActivity.class);
		// Passes the trimmed number and the same Login_zhuce value that this screen uses as its
		// title.
		intent.putExtra("phone_num", emails.getText().toString().trim());
		intent.putExtra("type", YYGConstant.Login_zhuce);
		startActivity(intent);
	}

	// 手机号为空提示
	public void dialog_one() {
		CommonUtils.showSureDialog(this, "手机号码错误",  "请输入手机号", "确定", new CommonUtils.SureDialogCallBack(){
			@Override
			public void sureClick() {
				
			}});
	}

	// 手机号错误提示
	public void dialog() {
		CommonUtils.showSureDialog(this, "手机号码错误", "你输入的是一个无效的手机号", "确定", new CommonUtils.SureDialogCallBack(){
			@Override
			public void sureClick() {
				
			}});
	}

	public void onCancel(Platform platform, int action) {
		// Each platform callback hands its result to handleMessage through UIHandler, so the
		// dialog and toast work runs on the UI thread.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 授权成功回调方法
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The profile map is only printed; handleMessage reads the user data from platform.getDb()
		// instead.
		System.out.println(res);
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 授权失败回调方法
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other two callbacks, obj carries the Throwable rather than the platform, and
		// case 2 of handleMessage reads its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		// ShareSDK组件接口 打印调试用log
		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * All three callbacks use this same what value, and handleMessage switches only on arg1.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	/**
	 * 处理handler 返回的数据
	 */
	public boolean handleMessage(Message msg) {
		// arg1 1 means authorized, 2 failed and 3 cancelled. Every case returns false.
		switch (msg.arg1) {
		case 1: {
			// 成功
			try {
				Platform platform = (Platform) msg.obj;
				final ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
				Map<String, String> searchMap = new HashMap<String, String>();
				// 告诉用户登录手机的信息及登陆的第三方平台ID
				searchMap.put("device", "android" + PhoneUtils.getAndroidVersion());
				searchMap.put("devicecode", PhoneUtils.getPhoneImei(this));// 上传手机串码
				searchMap.put("openid", platform.getDb().getUserId());
				searchMap.put("nickname", platform.getDb().getUserName());// 用户昵称
				searchMap.put("userheadpath", platform.getDb().getUserIcon());// 用户头像路径
				// Platform name "QQ" sends loginSource 1 and "Wechat" sends 2, each with that
				// platform's token. Any other name sends neither key.
				if (platform.getName().equals("QQ")) {
					searchMap.put("loginSource", "1");
					searchMap.put("accessToken", ShareSDK.getPlatform(QQ.NAME).getDb().getToken());
				} else if (platform.getName().equals("Wechat")) {
					searchMap.put("loginSource", "2");
					searchMap.put("accessToken", ShareSDK.getPlatform(Wechat.NAME).getDb().getToken());

				}

				// 将第三方登录信息传送给服务器
				if (StringUtils.isNotEmpty(ConfigUtils.getChannelid())) {
					searchMap.put("channelId", ConfigUtils.getChannelid());
					HttpUtils.doPostAsyn(YYGConstant.OPENIDLOGIN, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							// On success, openid and loginSource come from the platform and the
							// other fields from the server's User, with NullToStr applied to each.
							// The screen then refreshes "my" data and calls finishNotMainActivity.
							if (responsMedo.isStatus()) {
								gson = new Gson();
								userImpl = gson.fromJson(responsMedo.getDatas(), UserImpl.class);
								User user = userImpl.getUser();
								// 更新openid
								configManage.updateConfigValue("openid", platform.getDb().getUserId());
								configManage.updateConfigValue("nickname",
										StringUtils.NullToStr(user.getNickname()));// 用户昵称
								configManage.updateConfigValue("userheadpath",
										StringUtils.NullToStr(user.getUserheadpath()));// 用户头像路径
								configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));// 设备系统
								configManage.updateConfigValue("devicecode",
										StringUtils.NullToStr(user.getDevicecode()));// 设备串码
								configManage.updateConfigValue("currentVersion",
										StringUtils.NullToStr(user.getCurrentVersion()));// 设备版本
								configManage.updateConfigValue("systemVersion",
										StringUtils.NullToStr(user.getSystemVersion()));// 系统版本
								configManage.updateConfigValue("userid",
										StringUtils.NullToStr(user.getUserid()));// 用户ID
								configManage.updateConfigValue("loginSource", platform.getName());// 保存登录方式
								configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
								CommonUtils.refreshMy();
								CustomToast.showCustomToast(NewRegitActivity.this, "成功登录", CustomToast.eLength.SHORT);
								AppActivityManager.getInstance().finishNotMainActivity();
							} else {
								// When the server flags the account through isRegister, the
								// platform's id, name, icon and name are saved and BindActivity is
								// opened. The server message is toasted whether or not the flag is
								// set.
								if (StringUtils.NullToBoolean(responsMedo.isRegister())) {
									configManage.updateConfigValue("openid", platform.getDb().getUserId());
									configManage.updateConfigValue("nickname", platform.getDb().getUserName());
									configManage.updateConfigValue("userheadpath", platform.getDb().getUserIcon());
									configManage.updateConfigValue("loginSource", platform.getName());
									Intent intent2 = new Intent(NewRegitActivity.this, BindActivity.class);
									NewRegitActivity.this.startActivity(intent2);
								}
								CustomToast.showCustomToast(NewRegitActivity.this, responsMedo.getMassage(), CustomToast.eLength.SHORT);
							}
							CommonUtils.dismissLoadingDialog();
						}
					});
				} else {
					CustomToast.showCustomToast(this, "请稍候重新启动应用，再次尝试登录，或者使用手机登录！", CustomToast.eLength.LONG);
					CommonUtils.dismissLoadingDialog();
				}

			} catch (Exception e) {
				// Any exception while building the request closes the dialog and is only logged,
				// so no toast appears.
				CommonUtils.dismissLoadingDialog();
				e.printStackTrace();
				LogUtils.e(this, e.getMessage());
			}
		}
			break;
		case 2: {
			// 失败
			// 显示失败提示
			CommonUtils.dismissLoadingDialog();
			// Errors are matched by the Throwable's simple class name. Only the three WeChat
			// client exceptions get the install-WeChat toast; any other error just closes the
			// dialog.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				CustomToast.showCustomToast(this, "亲~请安装微信客户端", CustomToast.eLength.SHORT);
			}

		}
			break;
		case 3:
			CommonUtils.dismissLoadingDialog();
			CustomToast.showCustomToast(this, "取消登录", CustomToast.eLength.SHORT);// 取消
			break;
		}
		return false;
	}

	/** 监听用户点击空白处需要关闭键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each ACTION_DOWN, the keyboard is hidden when the focused view is an EditText and the
		// touch falls outside it. The event is still passed to super, so the tap itself goes
		// ahead.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, event)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		boolean isInside = false;
		boolean shouldHide = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict. For a field at left 40, top 200, 600 wide and 120 high, a
			// touch at (100, 250) counts as inside, while (100, 400) or a touch exactly on the
			// edge y 320 counts as outside.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				isInside = true; // 点击位置如果是EditText的区域，忽略它，不收起键盘。
			}
			if (!isInside) {
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	/** 多种隐藏软件盘方法的其中一种 */
	private void hideKeyboard(IBinder token) {
		// A null token, as from a view with no window, leaves the keyboard alone.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
