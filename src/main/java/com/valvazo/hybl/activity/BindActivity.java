/*
 * Collects a phone number, checks it, posts it to the BANGDING endpoint as "mobile", and on
 * success opens NewLoginTwoActivity with the trimmed number and a type label, then finishes. The
 * login button runs the checks in onClick: empty input and input that RegexUtils.isNumber11
 * rejects each show a one-button dialog instead of sending. The phoneWatcher keeps the delete icon
 * in step with the text and cuts input back to 11 characters.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.RegexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 绑定手机号
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		// initView needs the inflated layout, so it must run after setContentView, or findViewById
		// returns null.
		initView();

	}

	private ImageView deletephone;
	private AutoCompleteTextView emails;
	private Button login_button;
	private TextView btnlogin_reg;
	private TextView tv_mima_login;
	private String types = "";
	private String openid = "";
	private String nickname = "";
	private String userheadpath = "";
	private String name = "";
	private ImageView topback;
	private TextView toptext_center;


	private void initView() {
		toptext_center=(TextView) findViewById(R.id.login_tittle);
		toptext_center.setText("绑定手机号");
		emails = (AutoCompleteTextView) findViewById(R.id.email);
		login_button = (Button) findViewById(R.id.login);
		deletephone = (ImageView) findViewById(R.id.delete_phone);
		// 返回
		topback = (ImageView) findViewById(R.id.forget_back);
		topback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 点击事件
		emails.addTextChangedListener(phoneWatcher);
		login_button.setOnClickListener(this);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.delete_phone:
			emails.setText("");
			deletephone.setVisibility(View.GONE);
			break;
		case R.id.login:
			// The empty check uses the trimmed text, but the 11-digit check and the request below
			// use the text as typed.
			if (emails.getText().toString().trim().equals("")) {
				emails.setFocusable(true);
				dialog_one();

			} else {
				if (!RegexUtils.isNumber11(emails.getText().toString())) {
					emails.setFocusable(true);
					dialog();
				} else {
					getValidateCode();
				}
			}

			break;

		default:
			break;
		}
	}

	public void getValidateCode() {
		try {
			String url = YYGConstant.BANGDING;
			// The loading dialog shown here is dismissed in the callback on either outcome, or in
			// the catch if building or sending the request throws.
			CommonUtils.showLoadingDialog(BindActivity.this);
			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("mobile", emails.getText().toString());
			HttpUtils.doPostAsyn(url, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					// On success the flow moves on to the second screen; otherwise the server's
					// message is shown as a short toast and the user stays here.
					if (responsMedo.isStatus()) {
						showLoginTwo();

					} else {
						CustomToast
								.showCustomToast(getApplicationContext(),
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

	private void showLoginTwo() {
		Intent intent = new Intent();
		intent.setClass(BindActivity.this, NewLoginTwoActivity.class);
		intent.putExtra("phone_num", emails.getText().toString().trim());
		// The trimmed number and the fixed type label travel as extras; finish() then takes this
		// screen off the back stack.
		intent.putExtra("type", "绑定手机号");
		
		startActivity(intent);
		finish();

	}

	// 验证手机号错误
	public void dialog() {
		// The confirm callback is empty, so the dialog only informs and the user edits the field
		// again.
		CommonUtils.showSureDialog(BindActivity.this, "手机号码错误",
				"你输入的是一个无效的手机号", "确定",
				new CommonUtils.SureDialogCallBack() {
					@Override
					public void sureClick() {

					}
				});

	}

	// 手机号码为空
	public void dialog_one() {
		CommonUtils.showSureDialog(mContext, "手机号码错误",
				"请输入手机号", "确定",
				new CommonUtils.SureDialogCallBack() {
					@Override
					public void sureClick() {

					}
				});

	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * 手机号输入监听，控制删除按钮并限制长度
	 */
	TextWatcher phoneWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs before afterTextChanged, so temp holds the full current text when
			// the length checks below read it.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void afterTextChanged(Editable s) {
			editStart = emails.getSelectionStart();
			editEnd = emails.getSelectionEnd();
			if (temp.length() > 0) {
				deletephone.setVisibility(View.VISIBLE);
				// Over 11 characters, the characters past the limit before the cursor are removed,
				// e.g. a 12th digit typed at the end, or the end of a longer paste.
				if (temp.length() > 11) {
					CustomToast.showCustomToast(mContext, "输入的字数已经超过了限制！",
							CustomToast.eLength.SHORT);
					// Example: typing a 12th digit at the end leaves the cursor at 12, so
					// tempSelection = 12 - (12 - 11) = 11 and the range [11, 12) is removed.
					// Pasting to 15 characters with the cursor at 15 gives 15 - 4 = 11.
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					// setText fires this watcher again, but the text is now 11 characters, so no
					// further trimming happens.
					emails.setText(s);
					emails.setSelection(tempSelection);
				}
			} else {
				deletephone.setVisibility(View.GONE);
			}

		}
	};

}
