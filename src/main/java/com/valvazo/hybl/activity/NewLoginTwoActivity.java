/*
 * Runs the screen where the user types the SMS code sent to the phone number passed in the intent,
 * then completes phone login, registration, password setting or binding a third-party account to
 * that phone. onCreate reads the "phone_num", "type" and "update_psw" extras, and initView uses
 * the type to pick url (for resending a code) and url_login (for the final request) before the
 * 60-second resend countdown starts. The submit button runs bangding for the bind type and
 * doCheckCode otherwise; doCheckCode posts to CHECK_CODE and on success hands off to doJumpPswdTwo
 * or doRegister. WeChat and QQ sign-in through ShareSDK report to the PlatformActionListener
 * methods, which forward a Message to handleMessage, where arg1 selects success, failure or
 * cancel. Successful logins write the user's fields into ConfigManage and then call
 * AppActivityManager.finishNotMainActivity.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.valvazo.hybl.component.CustomToast.eLength;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.User;
import com.valvazo.hybl.entity.UserImpl;
import com.valvazo.hybl.util.AppUtils;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.PhoneUtils;
import com.valvazo.hybl.util.RegexUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入登录验证码界面
 */
public class NewLoginTwoActivity extends BaseActivity implements
        OnClickListener, Handler.Callback, PlatformActionListener {
    /**
     * Set from the "type" extra and compared with equals in initView, onClick, doCheckCode and
     * getValidateCode to decide which flow the screen runs.
     */
    private String title = "";
    /**
     * Both endpoints are assigned once in initView: url is posted by getValidateCode and url_login
     * by doRegister.
     */
    private String url = "";
    private String url_login = "";
    /**
     * Compared with YYGConstant.Login_Third in getValidateCode; on a match a password-setting
     * request identifies the user by open id instead of by phone.
     */
    private String update_psw = "";
    /**
     * Sent as "mobile" in the requests here and passed on to the password screen; only the masked
     * form is displayed.
     */
    private String phone_num;
    private TextView phone_nums;
    private TextView toptext_center;//顶部标题
    private ImageView topback;
    private ImageView deletephone;
    private EditText editcode;
    private TextView yanzheng;
    private Button logins;
    private ImageView image_btn_weichat;
    private ImageView image_btn_qq;
    private TextView tv_mima_login;
    private RelativeLayout tishi;
    private LinearLayout ll_login_thirds;
    /**
     * Used as msg.what by the three platform callbacks, but handleMessage switches only on arg1.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before runnableTime.run, because the runnable writes to yanzheng. With
        // recLen at 60 the first run decrements it to 59 at once, shows "重新发送(59)", disables the
        // button and schedules the next tick one second later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_login_two);
        phone_num = StringUtils.NullToStr(getIntent().getStringExtra(
                "phone_num"));
        title = StringUtils.NullToStr(getIntent().getStringExtra("type"));
        update_psw = StringUtils.NullToStr(getIntent().getStringExtra("update_psw"));
        initView();
        recLen = 60;
        runnableTime.run();
    }

    //用于控件的查找赋值
    private void initView() {
        // 界面销毁操作前关闭界面设置
        AppActivityManager mam = AppActivityManager.getInstance();
        // Registers this screen with the shared AppActivityManager, the same instance whose
        // finishNotMainActivity is called after a successful login.
        mam.pushOneActivity(this);

        // 返回操作
        topback = findViewById(R.id.forget_back);
        topback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 顶部标题栏
        toptext_center = findViewById(R.id.login_tittle);
        toptext_center.setText("输入验证码");
        // 显示用户手机号

        phone_nums = findViewById(R.id.phone_num);


        // Only the display goes through RegexUtils.hideMobile; the unmasked phone_num is what the
        // requests send.
        phone_nums.setText(RegexUtils.hideMobile(phone_num));
        // 用于删除输入框内容
        deletephone = findViewById(R.id.delete_phone);
        // 手机验证码输入框

        editcode = findViewById(R.id.edit_code);
        // 注册输入文本变化加载
        editcode.addTextChangedListener(mTextWatcher);
        // 验证码
        yanzheng = findViewById(R.id.yanzheng);
        // 完成
        logins = findViewById(R.id.login);
        // 密码登录
        tv_mima_login = findViewById(R.id.tv_mima_login);
        // 自定义提示消息
        tishi = findViewById(R.id.tishi);
        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        tishi.setVisibility(View.INVISIBLE);
        //第三方登录部分
        ll_login_thirds = findViewById(R.id.ll_login_third);
        logins.setOnClickListener(this);
        yanzheng.setOnClickListener(this);
        deletephone.setOnClickListener(this);
        tv_mima_login.setOnClickListener(this);
        //判断是选择的什么方式登录
        if (title.equals(YYGConstant.Login_title)) {
            url = YYGConstant.CODEFORLOGIN;
            url_login = YYGConstant.VALFORLOGIN;
            ll_login_thirds.setVisibility(View.GONE);
            tv_mima_login.setVisibility(View.VISIBLE);
        } else if (title.equals("密码设置")) {
            logins.setText("提交");
            url = YYGConstant.UPDATEPWD;
            url_login = YYGConstant.UPDATEPWD_TWO;
            ll_login_thirds.setVisibility(View.GONE);
            tv_mima_login.setVisibility(View.GONE);
        } else if (title.equals("绑定手机号")) {
            logins.setText("提交");
            url = YYGConstant.BANGDING;
            url_login = YYGConstant.USER_REGISTER;
            ll_login_thirds.setVisibility(View.GONE);
            tv_mima_login.setVisibility(View.GONE);
        } else {
            logins.setText("完成注册");
            url = YYGConstant.REGISTER;
            url_login = YYGConstant.USER_REGISTER;
            ll_login_thirds.setVisibility(View.GONE);
            tv_mima_login.setVisibility(View.GONE);
        }
        //微信图标
        image_btn_weichat = findViewById(R.id.image_btn_weichat);
        // Initialises ShareSDK here, before the click handlers below call ShareSDK.getPlatform.
        ShareSDK.initSDK(mContext);//ShareSDK初始化
        image_btn_weichat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
                // The loading dialog opened here is closed only in handleMessage, after one of the
                // three platform callbacks has been forwarded.
                CommonUtils.showLoadingDialog(mContext);
                weixinfd.SSOSetting(false);
                weixinfd.setPlatformActionListener(NewLoginTwoActivity.this); // 设置平台事件回调
                // Removes any stored authorization for the platform before showUser is requested.
                // showUser(null) asks for the signed-in user's own profile, and its result arrives
                // through onComplete, onError or onCancel on this activity.
                if (weixinfd.isValid()) {
                    weixinfd.removeAccount(true);
                }
                weixinfd.showUser(null);
            }
        });
        //qq
        image_btn_qq = findViewById(R.id.image_btn_qq);
        image_btn_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                CommonUtils.showLoadingDialog(mContext);
                qq.SSOSetting(false);
                qq.setPlatformActionListener(NewLoginTwoActivity.this); // 设置平台事件回调
                // Same as the WeChat path.
                if (qq.isValid()) {
                    qq.removeAccount(true);
                }
                qq.showUser(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks registered with this activity in initView; the back, WeChat and QQ
        // views have their own listeners.
        switch (v.getId()) {
            case R.id.yanzheng:
                getValidateCode();//重新获取验证码
                break;
            case R.id.delete_phone:
                // Clearing the field also triggers mTextWatcher, which hides the delete icon when
                // the text length is zero.
                editcode.setText("");
                deletephone.setVisibility(View.GONE);
                break;
            case R.id.login:// 注册
                // The bind flow skips the separate CHECK_CODE call; bangding sends the code along
                // with the bind request.
                if (title.equals("绑定手机号")) { //是绑定手机号
                    bangding();
                } else {
                    doCheckCode();/*按钮的动作根据跳转过来的页面采用不同的方法*/
                }
                break;
            case R.id.tv_mima_login:/*手机+密码登录方式*/
                // Opens the password-login screen without finishing this one, so back returns
                // here.
                Intent intent = new Intent();
                intent.setClass(this, NewLoginMiMaActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 验证码
     */
    private void doCheckCode() {
        // An empty or all-blank code shows the txt_checkcode prompt and sends no request.
        if (editcode.getText().toString().trim().equals("")) {
            editcode.setFocusable(true);
            CustomToast.showCustomToast(this, getText(R.string.txt_checkcode)
                    .toString(), eLength.SHORT);
        } else {
            try {
                CommonUtils.showLoadingDialog(this);
                Map<String, String> searchMap = new HashMap<>();
                searchMap.put("mobile", phone_num);
                searchMap.put("code", editcode.getText().toString().trim());
                // The loading dialog is dismissed in the callback whatever the status; the catch
                // block dismisses it when building or sending the request throws.
                HttpUtils.doPostAsyn(YYGConstant.CHECK_CODE, Request.Method.POST, searchMap,
                        new HttpUtils.CallBack() {
                            @Override
                            public void onRequestComplete(
                                    ResponsMedo responsMedo) {
                                // A CHECK_CODE success routes by type: password setting goes to
                                // the next password screen, every other type to doRegister.
                                if (responsMedo.isStatus()) {
                                    if (title.equals("密码设置")) {
                                        doJumpPswdTwo();
                                    } else {
                                        doRegister();/*点击实现注册的功能*/
                                    }
                                } else {
                                    // On failure the server's message from getMassage is shown and
                                    // the user stays on this screen.
                                    CustomToast
                                            .showCustomToast(
                                                    getApplicationContext(),
                                                    responsMedo.getMassage(),
                                                    eLength.SHORT);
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
    }


    /**
     * 绑定手机号
     */
    public void bangding() {
        if (editcode.getText().toString().trim().equals("")) {
            editcode.setFocusable(true);
            CustomToast.showCustomToast(this, getText(R.string.txt_checkcode)
                    .toString(), eLength.SHORT);
        } else {
            try {
                // The same ConfigManage instance is captured by the callback below to store the
                // returned user.
                ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
                CommonUtils.showLoadingDialog(this);
                Map<String, String> searchMap = new HashMap<>();
                searchMap.put("device", "android"+PhoneUtils.getAndroidVersion());
                searchMap.put("devicecode", PhoneUtils.getPhoneImei(this));
                // openid, nickname and userheadpath are read from config values that handleMessage
                // writes when the server reports that the third-party account still needs a phone
                // bound.
                searchMap.put("openid", configManage.getConfigValue("openid"));
                searchMap.put("nickname", configManage.getConfigValue("nickname"));
                searchMap.put("userheadpath", configManage.getConfigValue("userheadpath"));
                // loginSource holds the platform name stored by handleMessage ("QQ" or "Wechat"),
                // mapped here to "1" or "2" with that platform's stored token. Any other stored
                // value, such as the "null" written after a phone login, adds neither loginSource
                // nor accessToken.
                if (configManage.getConfigValue("loginSource").equals("QQ")) {
                    searchMap.put("loginSource", "1");
                    searchMap.put("accessToken", ShareSDK.getPlatform(QQ.NAME).getDb().getToken());
                } else if (configManage.getConfigValue("loginSource").equals("Wechat")) {
                    searchMap.put("loginSource", "2"); // 1代表QQ登录，2代表微信登录
                    searchMap.put("accessToken", ShareSDK.getPlatform(Wechat.NAME).getDb().getToken());
                }
                searchMap.put("mobile", phone_num);
                searchMap.put("code", editcode.getText().toString().trim());
                // When no channel id is available a long toast is shown, but the request below is
                // still sent, just without channelId.
                if (StringUtils.isNotEmpty(ConfigUtils.getChannelid())) {
                    searchMap.put("channelId", ConfigUtils.getChannelid());
                } else {
                    CustomToast.showCustomToast(this, "请稍候重新启动应用，再次尝试登录，或者使用手机登录！", eLength.LONG);
                }
                HttpUtils.doPostAsyn(YYGConstant.OPENIDLOGIN, Request.Method.POST, searchMap,
                        new HttpUtils.CallBack() {
                            @Override
                            public void onRequestComplete(
                                    ResponsMedo responsMedo) {
                                // The "datas" JSON is parsed into UserImpl with Gson and the
                                // user's fields are stored. loginSource is written as the string
                                // "null", so a later bangding adds no third-party fields, and
                                // contactMobile takes the phone entered on this screen.
                                if (responsMedo.isStatus()) {
                                    Gson gson = new Gson();
                                    UserImpl userImpl = gson.fromJson(responsMedo.getDatas(), UserImpl.class);
                                    User user = userImpl.getUser();
                                    configManage.updateConfigValue("nickname", StringUtils.NullToStr(user.getNickname()));
                                    configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));
                                    configManage.updateConfigValue("devicecode", StringUtils.NullToStr(user.getDevicecode()));
                                    configManage.updateConfigValue("mobile", StringUtils.NullToStr(user.getMobile()));
                                    configManage.updateConfigValue("userid", StringUtils.NullToStr(user.getUserid()));
                                    configManage.updateConfigValue("loginSource", "null");
                                    configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
                                    configManage.updateConfigValue("contactMobile", phone_num);
                                    AppActivityManager.getInstance().finishNotMainActivity();
                                } else {
                                    CustomToast
                                            .showCustomToast(
                                                    getApplicationContext(),
                                                    responsMedo.getMassage(),
                                                    eLength.SHORT);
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
    }

    /**
     * 进入密码修改2
     */
    private void doJumpPswdTwo() {
        // Starts NewPasswordTwoActivity without finishing this screen, so pressing back from it
        // returns here.
        Intent intent = new Intent();
        intent.setClass(this, NewPasswordTwoActivity.class);
        intent.putExtra("phone_num", phone_num);
        // Passes the trimmed code that CHECK_CODE has just accepted, together with the phone
        // number, to the next password screen.
        intent.putExtra("code", editcode.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 获取验证码
     */
    public void getValidateCode() {
        // Posts to the url chosen in initView; a success message restarts the countdown, a failure
        // message shows the server's text.
        try {
            CommonUtils.showLoadingDialog(this);/*页面展示的提示*/
            Map<String, String> searchMap = new HashMap<>();/*请求服务端的参数*/
            // Only the password-setting type with update_psw equal to Login_Third sends openId
            // from UserUtils; all other cases send the phone number as "mobile".
            if (title.equals("密码设置")) {
                if (YYGConstant.Login_Third.equals(update_psw)) {
                    searchMap.put("openId", UserUtils.getOpenId());
                } else {
                    searchMap.put("mobile", phone_num);
                }
            } else {
                searchMap.put("mobile", phone_num);
            }
            HttpUtils.doPostAsyn(url, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    // The resend button is disabled for the whole countdown, so this restart
                    // happens only after the previous countdown has ended and no second tick chain
                    // is left pending.
                    if (responsMedo.isStatus()) {
                        CustomToast.showCustomToast(NewLoginTwoActivity.this, "已发送", eLength.SHORT);
                        recLen = 60;
                        runnableTime.run();
                    } else {
                        CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(), eLength.SHORT);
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

    /**
     * Created as a field initializer, so it already exists when initView attaches it to editcode.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the current text so afterTextChanged can measure its length.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before any deletion, since the trimming arithmetic is based on
            // the cursor position at the moment of input.
            editStart = editcode.getSelectionStart();
            editEnd = editcode.getSelectionEnd();
            // Any text shows the delete icon; an empty field hides it.
            if (temp.length() > 0) {
                deletephone.setVisibility(View.VISIBLE);
                // 验证码最多6位，超出时删除多输入的字符
                if (temp.length() > 6) {
                    CustomToast.showCustomToast(mContext, "输入的字数已经超过了限制！", eLength.SHORT);
                    // Removes the characters past six just before the cursor. For example, typing
                    // a seventh digit at the end gives editStart 7, so index 6 up to 7 is deleted.
                    int tempSelection = editStart - (temp.length() - 6);
                    s.delete(tempSelection, editEnd);
                    // setText runs this watcher once more with the trimmed six-character text,
                    // which passes the length check, so the re-entry stops after one round;
                    // setSelection then puts the cursor back where the deleted characters were.
                    editcode.setText(s);
                    editcode.setSelection(tempSelection);
                }
            } else {
                deletephone.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Seconds left before a new code may be requested; reset to 60 before each countdown starts.
     */
    public int recLen;
    /**
     * Created during activity construction on the main thread, so the delayed runs of runnableTime
     * execute on the UI thread where yanzheng may be changed.
     */
    Handler handlerTime = new Handler();
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            // Each run lowers recLen by one. Starting from 60 the first run shows 59, and the run
            // that reaches 0 comes about 59 seconds later; that run shows "重新发送", enables the
            // button, removes pending posts of this runnable and resets recLen to 60, which ends
            // the chain.
            recLen--;
            if (recLen == 0) {
                yanzheng.setText("重新发送");
                yanzheng.setTextColor(0xFF8F8F8F);
                yanzheng.setEnabled(true);
                handlerTime.removeCallbacks(this);
                recLen = 60;
            } else {
                yanzheng.setText("重新发送(" + recLen + ")");
                yanzheng.setTextColor(0xFF8F8F8F);
                handlerTime.postDelayed(this, 1000);
                yanzheng.setEnabled(false);

            }
        }
    };

    /**
     * Reached only from doCheckCode after CHECK_CODE has accepted the code; the code is sent again
     * to url_login with the phone and device details.
     */
    private void doRegister() {
        try {
            CommonUtils.showLoadingDialog(this);
            ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            Map<String, String> searchMap = new HashMap<>();
            searchMap.put("mobile", phone_num);
            searchMap.put("code", editcode.getText().toString().trim());
            searchMap.put("device", "android"+PhoneUtils.getAndroidVersion());
            searchMap.put("devicecode", PhoneUtils.getPhoneImei(this));
            // Unlike bangding and handleMessage, this sends channelId even when no channel id is
            // available.
            searchMap.put("channelId",StringUtils.NullToStr(ConfigUtils.getChannelid()));

            HttpUtils.doPostAsyn(url_login, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    // On success stores the same user fields as bangding, including the literal
                    // "null" loginSource, then closes the non-main screens.
                    if (responsMedo.isStatus()) {
                        Gson gson = new Gson();
                        UserImpl userImpl = gson.fromJson(responsMedo.getDatas(), UserImpl.class);
                        User user = userImpl.getUser();
                        configManage.updateConfigValue("nickname", StringUtils.NullToStr(user.getNickname()));
                        configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));
                        configManage.updateConfigValue("devicecode", StringUtils.NullToStr(user.getDevicecode()));
                        configManage.updateConfigValue("mobile", StringUtils.NullToStr(user.getMobile()));
                        configManage.updateConfigValue("userid", StringUtils.NullToStr(user.getUserid()));
                        configManage.updateConfigValue("loginSource", "null");
                        configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
                        configManage.updateConfigValue("contactMobile", phone_num);
                        AppActivityManager.getInstance().finishNotMainActivity();
                    } else {
                        CustomToast.showCustomToast(mContext,
                                responsMedo.getMassage(), eLength.SHORT);
                    }
                    CommonUtils.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each platform callback packs its outcome into a Message and passes it to UIHandler with
        // this activity as the callback, so the view and toast work runs in handleMessage. arg1
        // carries 3 for cancel, 1 for success and 2 for error; arg2 holds the action, which
        // handleMessage does not read.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The profile map res is only printed; handleMessage reads the user's id, name and icon
        // from platform.getDb() instead.
        System.out.println(res);
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // For errors obj holds the Throwable, not the platform, and handleMessage inspects its
        // class simple name.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Switches on arg1 as set by onComplete, onError and onCancel; every path returns false.
        switch (msg.arg1) {
            case 1: // 成功
            {
                try {
                    // 成功
                    Platform platform = (Platform) msg.obj;
                    // Builds the third-party login request from the identity that ShareSDK stored
                    // for the platform after authorization.
                    ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
                    //友盟统计数据
                    Map<String, String> searchMap = new HashMap<>();
                    searchMap.put("apkSource", AppUtils.getUmengMetaData(mContext));
                    searchMap.put("device", "android"+PhoneUtils.getAndroidVersion());
                    searchMap.put("devicecode", PhoneUtils.getPhoneImei(mContext));
                    searchMap.put("openid", platform.getDb().getUserId());
                    searchMap.put("nickname", platform.getDb().getUserName());
                    searchMap.put("userheadpath", platform.getDb().getUserIcon());
                    searchMap.put("currentVersion", AppUtils.getVersionName(mContext));
                    searchMap.put("systemVersion", PhoneUtils.getAndroidVersion());
                    searchMap.put("appid", "1");
                    // platform.getName() gives "QQ" or "Wechat"; the same string is stored as
                    // loginSource below and read back by bangding.
                    if (platform.getName().equals("QQ")) {
                        searchMap.put("loginSource", "1"); // 1代表QQ登录，2代表微信登录
                        searchMap.put("accessToken", ShareSDK.getPlatform(QQ.NAME).getDb().getToken());
                    } else if (platform.getName().equals("Wechat")) {
                        searchMap.put("loginSource", "2"); // 1代表QQ登录，2代表微信登录
                        searchMap.put("accessToken", ShareSDK.getPlatform(Wechat.NAME).getDb().getToken());
                    }
                    // Without a channel id this path stops before sending anything, so it
                    // dismisses the dialog itself, because no callback will arrive to do it.
                    if (StringUtils.isNotEmpty(ConfigUtils.getChannelid())) {
                        searchMap.put("channelId", ConfigUtils.getChannelid());
                    } else {
                        CustomToast.showCustomToast(mContext, "请稍候重新启动应用，再次尝试登录，或者使用手机登录！", eLength.LONG);
                        CommonUtils.dismissLoadingDialog();
                        return false;
                    }

                    HttpUtils.doPostAsyn(YYGConstant.OPENIDLOGIN, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
                        @Override
                        public void onRequestComplete(ResponsMedo responsMedo) {
                            // On success stores the profile the server returned together with the
                            // platform's open id and name as loginSource, then closes the non-main
                            // screens.
                            if (responsMedo.isStatus()) {
                                Gson gson = new Gson();
                                UserImpl userImpl = gson.fromJson(responsMedo.getDatas(), UserImpl.class);
                                User user = userImpl.getUser();


                                configManage.updateConfigValue("openid", platform.getDb().getUserId());
                                configManage.updateConfigValue("nickname", StringUtils.NullToStr(user.getNickname()));
                                configManage.updateConfigValue("userheadpath", StringUtils.NullToStr(user.getUserheadpath()));
                                configManage.updateConfigValue("device", StringUtils.NullToStr(user.getDevice()));
                                configManage.updateConfigValue("devicecode", StringUtils.NullToStr(user.getDevicecode()));
                                configManage.updateConfigValue("currentVersion", StringUtils.NullToStr(user.getCurrentVersion()));
                                configManage.updateConfigValue("systemVersion", StringUtils.NullToStr(user.getSystemVersion()));
                                configManage.updateConfigValue("userid", StringUtils.NullToStr(user.getUserid()));
                                configManage.updateConfigValue("loginSource", platform.getName());
                                configManage.updateConfigValue("card", StringUtils.NullToStr(user.getCard()));
                                CustomToast.showCustomToast(mContext, "成功登录", eLength.SHORT);
                                AppActivityManager.getInstance().finishNotMainActivity();
                            } else {
                                CustomToast.showCustomToast(mContext, responsMedo.getMassage(), eLength.SHORT);
                                // When the server marks the account as needing registration, the
                                // platform identity is stored under the keys bangding reads, and
                                // BindActivity is opened while this screen stays open.
                                if (StringUtils.NullToBoolean(responsMedo.isRegister())) { // 需要跳转到绑定手机号
                                    configManage.updateConfigValue("openid", platform.getDb().getUserId());
                                    configManage.updateConfigValue("nickname", platform.getDb().getUserName());
                                    configManage.updateConfigValue("userheadpath", platform.getDb().getUserIcon());
                                    configManage.updateConfigValue("loginSource", platform.getName());
                                    Intent intent = new Intent(NewLoginTwoActivity.this, BindActivity.class);
                                    startActivity(intent);
                                }
                            }
                            CommonUtils.dismissLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    CommonUtils.dismissLoadingDialog();
                    e.printStackTrace();
                    LogUtils.e(mContext, e.getMessage());
                }

                break;
            }
            case 2: // 失败
            {
                CommonUtils.dismissLoadingDialog();
                // Any failure closes the dialog; a message is shown only when the exception's
                // simple name is one of the three listed, and other errors close the dialog
                // without a message.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    CustomToast.showCustomToast(mContext, "亲~请安装微信客户端", eLength.SHORT);

                }
            }
            break;
            // A cancelled authorization closes the loading dialog and shows a cancel message;
            // nothing is stored.
            case 3: // 取消
            {
                CommonUtils.dismissLoadingDialog();
                CustomToast.showCustomToast(mContext, "取消登录", eLength.SHORT);
            }
            break;

        }
        return false;
    }


}
