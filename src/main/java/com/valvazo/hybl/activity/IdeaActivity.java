/*
 * Collects a feedback text and posts it, together with the app version name, Android version and
 * device model, to the feedback endpoint. Setup first checks the network: online, the form is
 * wired up; offline, the no-network view is shown, and its retry button reruns the same setup. A
 * submit click checks the text length and only then calls obtainInformation, which sends the
 * request asynchronously. A success closes the screen with a thank-you toast, and any other reply
 * shows the server's message.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.AppUtils;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 * 
 */
public class IdeaActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The no_network and retry views and mContext are inherited from BaseActivity, since they are
	 * not declared here.
	 */
	private TextView title;
	private EditText edit_content;
	private Button btn_commit;
	private ImageView imgReturn;
	private String appBanBen = "";
	private String phoneBanBen = "";
	private String sheBei = "";
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        initViewAndData();
    }
    
    private void initViewAndData() {
    	no_network = findViewById(R.id.no_network);
    	imgReturn = (ImageButton) findViewById(R.id.top_back);
    	imgReturn.setOnClickListener(this);
    	// The network is checked once per call, so a later retry runs this whole method again
    	// rather than only reloading data.
    	if(NetUtils.isNetworkAvailable(this)){
    		no_network.setVisibility(View.GONE);
    		initView();
    	}else{
    		// The retry button is only looked up and wired in the offline branch, so it is live
    		// only while the no-network view is showing.
    		retry = (Button) findViewById(R.id.retry);
    		no_network.setVisibility(View.VISIBLE);
    		retry.setOnClickListener(this);
    	}
    }

    private void initView() {
    	// Registration with the manager happens only once the form is built, so an offline start
    	// registers later, on the first successful retry.
    	AppActivityManager.getInstance().pushOneActivity(this);
    	title = (TextView) findViewById(R.id.top_text_center);
    	edit_content = (EditText) findViewById(R.id.edt_content);
    	btn_commit = (Button) findViewById(R.id.btn_commit);
        title.setText("反馈");
		
        title.setVisibility(View.VISIBLE);
		edit_content.setMaxHeight(edit_content.getHeight());
		btn_commit.setOnClickListener(this);
		// These three values are overwritten in obtainInformation before sending, so the request
		// carries the version name from there, not this version code.
		appBanBen = String.valueOf(AppUtils.getVersionCode(mContext));
		phoneBanBen = PhoneUtils.getAndroidVersion();
		sheBei = PhoneUtils.getPhoneModel();
		
    }
    
    public void obtainInformation(){
		try {
			// The device values are read again at submit time, and these are the values that go
			// into the request.
			appBanBen = String.valueOf(AppUtils.getVersionName(mContext));
			phoneBanBen = PhoneUtils.getAndroidVersion();
			sheBei = PhoneUtils.getPhoneModel();
			Log.e("11111", appBanBen);
			Log.e("222222", phoneBanBen);
			Log.e("333333", sheBei);
			Map<String, String> feedback = new HashMap<String, String>();
			feedback.put("content", edit_content.getText().toString());//反馈内容
			feedback.put("currentVersion", appBanBen);//应用版本号
			feedback.put("systemVersion", phoneBanBen);//手机系统版本号
			feedback.put("device", sheBei);//设备型号
			// The dialog is shown before the request starts and is dismissed either in the
			// callback, on both outcomes, or in the catch block if setting up the request throws.
			CommonUtils.showLoadingDialog(this);
			HttpUtils.doPostAsyn(YYGConstant.FEEDBACK, Request.Method.POST, feedback, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						// The toast uses the application context so that it still shows after this
						// activity finishes.
						finish();
						CustomToast.showCustomToast(getApplicationContext(), "提交成功，谢谢您的宝贵建议！", CustomToast.eLength.SHORT);
					} else {
						CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}
					CommonUtils.dismissLoadingDialog();
				}
			});
			
		} catch (Exception e) {
			// This only covers exceptions thrown while the request is being started, not failures
			// reported later through the callback.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_commit:
			// Lengths count String characters, so 9 characters are rejected as too short, 10
			// through 500 are sent, and 501 are rejected as too long.
			if (edit_content.getText().toString().length() == 0) {
				CustomToast.showCustomToast(getApplicationContext(), "提交的内容不能为空！", CustomToast.eLength.SHORT);
			} else if (edit_content.getText().toString().length() < 10) {
				CustomToast.showCustomToast(getApplicationContext(), "提交内容不能少于10字！", CustomToast.eLength.SHORT);
			} else if (edit_content.getText().toString().length() > 500) {
				CustomToast.showCustomToast(getApplicationContext(), "提交内容不能超过500字！", CustomToast.eLength.SHORT);
			} else {
				obtainInformation();
			}
			break;
		case R.id.retry:
			// This reruns the network check and, if the network is back, hides the offline view
			// and builds the form.
			initViewAndData();
			break;
		default:
			break;
		}
	}
}
