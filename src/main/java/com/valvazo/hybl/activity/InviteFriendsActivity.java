/*
 * Takes a mobile number typed in or read from a picked contact, checks its format, and posts it to
 * the invite endpoint. onClick routes the four clickable views; the contacts link starts a pick
 * with request code 1, and onActivityResult uses getContactPhone to fill the edit field from that
 * contact. checkPhonenum runs isMobile before inviteFriends sends the request, whose callback
 * shows success or the server's message.
 */
package com.valvazo.hybl.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 * <p>Invites a friend by mobile number, either typed in or picked from the contacts.
 */
public class InviteFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * May be null, so hideKeyboard checks it before use.
	 */
	private InputMethodManager imm;
	private RelativeLayout activity_invite_friends, rl_phone_all;
	private ImageView imgReturn;
	private TextView tvTitle, tv_tongxunlu;
	private ImageView iv_ic_icon;
	private Button btn_commit;// 发送到服务器
	private EditText et_phone;// 电话手机

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		initView();
	}

	private void initView() {
		activity_invite_friends = (RelativeLayout) findViewById(R.id.activity_invite_friends);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		tvTitle = (TextView) findViewById(R.id.top_text_center);
		tvTitle.setText("邀请好友");
		tvTitle.setVisibility(View.VISIBLE);
		imgReturn = (ImageButton) findViewById(R.id.top_back);
		imgReturn.setVisibility(View.VISIBLE);
		imgReturn.setOnClickListener(this);
		rl_phone_all = (RelativeLayout) findViewById(R.id.rl_phone_all);
		et_phone = (EditText) findViewById(R.id.et_phone);
		iv_ic_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_tongxunlu = (TextView) findViewById(R.id.tv_tongxunlu);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		// Tapping the root layout outside the field hides the keyboard.
		activity_invite_friends.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		tv_tongxunlu.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_commit:
			checkPhonenum();
			break;
		case R.id.activity_invite_friends:
			hideKeyboard();
			break;
		case R.id.tv_tongxunlu:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 must match the case handled in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		}
	}

	private void hideKeyboard() {
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}

	}

	/**
	 * 判断输入的电话号码是否合法
	 */
	private void checkPhonenum() {
		String phoneNumber = et_phone.getText().toString();
		// isMobile already rejects empty input; the emptiness test below only picks which message
		// to show: "请输入完整的电话号码" for empty, the invalid-number message otherwise.
		boolean judge = InviteFriendsActivity.isMobile(phoneNumber);
		if (!et_phone.getText().toString().equals("")) {
			if (judge) {
				inviteFriends(phoneNumber);
			} else {
				Toast.makeText(mContext, "您的手机号不合法", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "请输入完整的电话号码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 验证手机格式
	 */
	public static boolean isMobile(String number) {
		// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		String num = "[1][3-9]\\d{9}";
		// Example: "13812345678" matches (1, then 3, then nine digits, eleven in all);
		// "12812345678" fails on the second digit, and "+8613812345678" fails because matches
		// needs the whole string to fit.
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			// matches():字符串是否在给定的正则表达式匹配
			return number.matches(num);
		}
	}

	private void inviteFriends(String number) {
		Map<String, String> searchMap = new HashMap<String, String>();
		// Sent as the form field "mobile".
		searchMap.put("mobile", number);
		try {
			HttpUtils.doPostAsyn(YYGConstant.INVITEFRIENDS, Request.Method.POST,
					searchMap, new HttpUtils.CallBack() {
						@Override
						public void onRequestComplete(
								ResponsMedo responsMedo) {
							if (responsMedo.isStatus()) {
								Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
							} else {
								CustomToast.showCustomToast(mContext,
										responsMedo.getMassage(),
										CustomToast.eLength.SHORT);
							}
							// Closes the shared loading dialog whatever the outcome.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String phoneNumber = "";
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// URI of the chosen contact row.
				Uri contactData = data.getData();
				// managedQuery ties the cursor to the activity's lifecycle, so it is not closed
				// here.
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				// 取得电话号码(可能存在多个号码)
				phoneNumber = getContactPhone(cursor);
				// Example: "+86 138-1234-5678" loses spaces, then hyphens, giving
				// "+8613812345678", then "+86", leaving "13812345678", which passes isMobile.
				phoneNumber = phoneNumber.replaceAll(" ", "");
				phoneNumber = phoneNumber.replaceAll("-", "");
				phoneNumber = phoneNumber.replace("+86", "");
				et_phone.setText(phoneNumber);
			}
			break;
		}
	}

	/**
	 * 获取联系人电话
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneNumberStr = "";
		// A positive HAS_PHONE_NUMBER means the contact has at least one number; otherwise the
		// empty string is returned.
		int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {

			// 获得联系人的ID
			int idColumn = cursor.getColumnIndex(Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人的电话号码
			Cursor phones = getContentResolver().query(
					Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int index = phones.getColumnIndex(Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					// Only mobile numbers are kept. If several exist, the last one wins. If none
					// exist, the method returns an empty string.
					switch (phone_type) {
					case Phone.TYPE_MOBILE:
						phoneNumberStr = phoneNumber;
						break;
					}
					phones.moveToNext();
				}

				// The phone cursor is closed once every row has been read.
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}

		return phoneNumberStr;
	}
}
