/*
 * Edits the user's nickname. Save accepts a name of 1 to 10 characters, checks the network, then
 * posts the name to the change-name endpoint. On success it broadcasts an intent whose action is
 * the CHAGE string, returns the name as the result and finishes. When offline, it shows the
 * no_network view and wires its retry button to run the same network check again. The input
 * watcher lets the field reach 11 characters, but save needs fewer than 11, so an 11-character
 * name gets the format toast.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action string of the broadcast sent after the server accepts a new nickname.
	 */
	public final String CHAGE = "NickNameActivity";
	private TextView title;
	private ImageButton imgReturn;
	private EditText et_nickname;
	public Button present;
	private Button retry;
	private View no_network;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name);
		initview();
	}

	// 初始化控件
	public void initview() {
		present = (Button) findViewById(R.id.btn_present);// 保存
		present.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		imgReturn = (ImageButton) findViewById(R.id.top_back);// 返回
		imgReturn.setVisibility(View.VISIBLE);
		imgReturn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_text_center);// 标题
		title.setText("昵称");
		title.setVisibility(View.VISIBLE);
		et_nickname.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Same 11-character cap as the phone field. The characters past 11 before the cursor
			// are deleted at once, so the delete and setText re-enter the watcher at 11 or fewer.
			public void afterTextChanged(Editable s) {
				editStart = et_nickname.getSelectionStart();
				editEnd = et_nickname.getSelectionEnd();
				if (temp.length() > 11) {
					CustomToast.showCustomToast(mContext, "输入的字数已经超过了限制！", CustomToast.eLength.SHORT);
					int tempSelection = editStart - (temp.length() - 11);
					s.delete(tempSelection, editEnd);
					et_nickname.setText(s);
					et_nickname.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: // 返回
			finish();
			break;
		case R.id.et_nickname:
			et_nickname.requestFocus();
			break;
		case R.id.btn_present:
			// For example, "abc" (length 3) is sent, while an empty field or an 11-character name
			// is refused here with a toast.
			if (et_nickname.getText().toString().length() > 0 && et_nickname.getText().toString().length() < 11) {
				initViewAndData();
			} else {
				CustomToast.showCustomToast(getApplicationContext(), "昵称格式不对", CustomToast.eLength.SHORT);
			}
			break;
		case R.id.retry:
			initViewAndData();
			break;

		}
	}

	/**
	 * <p>
	 * Description:初始化页面和数据
	 * </p>
	 */
	private void initViewAndData() {
		// Looked up on each call, so both the save path and the retry path can toggle it.
		no_network = findViewById(R.id.no_network);
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			changeNickname();
		} else {
			no_network.setVisibility(View.VISIBLE);
			// The retry listener is attached only once the offline view is shown; it leads back
			// into this same method.
			retry = (Button) findViewById(R.id.retry);
			retry.setOnClickListener(this);
		}
	}

	/**
	 * <p>
	 * Description:修改昵称的方法
	 * </p>
	 */
	public void changeNickname() {
		try {
			Map<String, String> mapParam = new HashMap<String, String>();
			// Sent exactly as typed, without trimming; the same text is later returned as the
			// huiyouNicename extra.
			mapParam.put("nickname", et_nickname.getText().toString());
			CommonUtils.showLoadingDialog(NickNameActivity.this);
			HttpUtils.doPostAsyn(YYGConstant.CHANGENAME, Request.Method.POST, mapParam, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						Intent intent = new Intent(CHAGE);
						sendBroadcast(intent);
						// The result code 4 with the entered name is set only once the server has
						// saved it, and before finish() hands the result to the caller.
						setResult(4, new Intent().putExtra("huiyouNicename", et_nickname.getText().toString()));
						finish();
						CustomToast.showCustomToast(getApplicationContext(), "修改成功", CustomToast.eLength.SHORT);
					} else {
						CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(),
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
}
