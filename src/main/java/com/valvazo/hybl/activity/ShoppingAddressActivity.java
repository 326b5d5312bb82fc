/*
 * Lets the user pick a province, city and district in a popup, type a detail line, save the
 * address to the server and hand it back to the caller. initView binds the views and at once calls
 * loadUserAddress, which fetches the profile asynchronously and fills the province, city and
 * detail fields by splitting the stored string. Row clicks open the picker popup, which writes its
 * choice straight into the labels. The submit button checks for empty fields before setUseAddress
 * posts the joined string. On success it returns RESULT_OK with that string under "huiyouAddress"
 * and finishes.
 */
package com.valvazo.hybl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.ChangeAddressPopwindow;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.PersonalData;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.User;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the shipping address, stored on the server as one string: province, city and detail joined
 * by the literal "valvazo".
 */
public class ShoppingAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_sheng;
	private LinearLayout ll_shi;
	private LinearLayout ll_qu;
	private ImageButton img_return;
	private TextView tv_title;
	private TextView tv_sheng;
	private TextView tv_shi;
	private TextView tv_qu;
	/**
	 * Copies of the label text taken once in initView; the picker and the loader write to the
	 * TextViews, not to these fields.
	 */
	private String sheng;
	private String shi;
	private String qu;
	private LinearLayout ll_address;
	private InputMethodManager imm;
	/**
	 * Joined address built by setUseAddress; the success callback reads this field to return it,
	 * so it must be assigned before the request is sent.
	 */
	private String dizhiother = "";
	private EditText select_address_tv;
	private Button btn_present;
	private String address;
	/**
	 * Profile from the last successful load; null until the first load succeeds.
	 */
	private User user;
	/**
	 * Trimmed label text, captured only when the address is submitted.
	 */
	private String provinceName = "";
	private String cityName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_address);
		initView();
	}


	/**
	 * Must run after setContentView because every lookup reads the inflated layout; it ends by
	 * starting the async load, so the labels may change shortly after the screen appears.
	 */
	public void initView() {
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		img_return = (ImageButton) findViewById(R.id.top_back);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.top_text_center);
		tv_title.setText("地址");
		tv_title.setVisibility(View.VISIBLE);
		ll_sheng = (LinearLayout) findViewById(R.id.ll_sheng);
		ll_shi = (LinearLayout) findViewById(R.id.ll_shi);
		ll_qu = (LinearLayout) findViewById(R.id.ll_qu);
		tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		select_address_tv = (EditText) findViewById(R.id.select_address_tv);
		btn_present = (Button) findViewById(R.id.btn_present);
		sheng = tv_sheng.getText().toString();
		shi = tv_shi.getText().toString();
		qu = tv_qu.getText().toString();
		address = select_address_tv.getText().toString();
		ll_address.setOnClickListener(this);
		ll_sheng.setOnClickListener(this);
		ll_shi.setOnClickListener(this);
		ll_qu.setOnClickListener(this);
		select_address_tv.setOnClickListener(this);
		btn_present.setOnClickListener(this);

		loadUserAddress();
	}

	/***
	 * 隐藏键盘方法
	 */
	private void hideKeyboard(){
		// Uses the decor view's window token so the keyboard is hidden whichever field has focus;
		// flag 0 requests no extra behaviour.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	public void loadUserAddress() {
		try {
			// The dialog shown here is dismissed in the callback on both branches, or in the catch
			// if the request cannot be started.
			CommonUtils.showLoadingDialog(ShoppingAddressActivity.this);
			HttpUtils.doPostAsyn(YYGConstant.USERINFO, Request.Method.GET, null,  new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						Gson gson = new Gson();
						PersonalData mPersonalData = gson.fromJson(
								responsMedo.getDatas(),
								PersonalData.class);
						user = mPersonalData
								.getUser();

						// A null or empty stored address clears only the detail field; the
						// province and city labels keep their layout text.
						if (user.getAddress() != null && !user.getAddress().isEmpty()&&!user.getAddress().equals("")) {
							// Example: "AvalvazoBvalvazoC" splits into A (province), B (city) and
							// C (detail). The district is not part of the stored string.
							String[] names = user.getAddress().split(
									"valvazo");
							// A stored string without the separator yields one part, e.g.
							// "Liaoning" gives ["Liaoning"], so all three fields are cleared.
							if(names==null||names.length<2){
								tv_sheng.setText("");
								tv_shi.setText("");
								select_address_tv.setText("");
							}else{
								tv_sheng.setText(names[0]);
								tv_shi.setText(names[1]);
								// Exactly two parts means no detail. With more, only the last part
								// is shown, so for parts A, B, X, C the detail is C and X is
								// dropped.
								if (names.length<=2){
									select_address_tv.setText("");
								}else{
									select_address_tv.setText(names[names.length-1]);
								}
							}
						}else {
							select_address_tv.setText("");
						}
					} else {
						// Failure keeps whatever the fields showed before and shows the server's
						// message.
						CustomToast.showCustomToast(getApplicationContext(),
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

	/**
	 * Builds a new picker on each call, preset to a fixed province, city and district, and dims
	 * the window while it is open. A selection overwrites all three labels, whichever row opened
	 * it.
	 */
	private void showPopUpWindows(int id) {	
		ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(
				this);
		mChangeAddressPopwindow.setAddress("辽宁", "大连", "中山区");
		mChangeAddressPopwindow.setOutsideTouchable(true);
		mChangeAddressPopwindow.setFocusable(true);
		mChangeAddressPopwindow.setBackgroundDrawable(new BitmapDrawable());
		backgroundAlpha(0.4f);
		mChangeAddressPopwindow.setAnimationStyle(R.style.AnimationPreview);
		// Dismissal, whether by selection or by an outside touch, restores full window opacity
		// through poponDismissListener.
		mChangeAddressPopwindow.setOnDismissListener(new poponDismissListener());
		mChangeAddressPopwindow.showAtLocation(btn_present,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mChangeAddressPopwindow
				.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
					@Override
					public void onClick(String province, String city, String area) {
						tv_sheng.setText(province);
						tv_shi.setText(city);
						tv_qu.setText(area);
					}
				});


	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Sets the alpha of the whole activity window: 0.4 dims it behind the popup and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);
	}

	/**
	 * Joins the trimmed province, city and detail and posts the result as the form field
	 * "address".
	 */
	private void setUseAddress() {
		Map<String, String> searchMap = new HashMap<String, String>();
		provinceName = tv_sheng.getText().toString().trim();
		cityName = tv_shi.getText().toString().trim();
		// Example: "辽宁", "大连" and detail "X" give "辽宁valvazo大连valvazoX". The district label is not
		// included.
		dizhiother = provinceName + "valvazo" + cityName + "valvazo"
				+ select_address_tv.getText().toString().trim();
		searchMap.put("address",dizhiother);
		try {
			HttpUtils.doPostAsyn(YYGConstant.UPDATE_ADDRESS, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						// The screen closes, returning the address, only after the server accepts it.
						Toast.makeText(mContext, "设置地址成功", Toast.LENGTH_SHORT).show();
						// The caller receives exactly the string that was sent, under the extra
						// key "huiyouAddress".
						setResult(RESULT_OK, new Intent().putExtra("huiyouAddress", dizhiother));
						ShoppingAddressActivity.this.finish();
					} else {
						CustomToast.showCustomToast(mContext,
								responsMedo.getMassage(),
								CustomToast.eLength.SHORT);
					}
					// Runs on both outcomes, so a dialog left open by an earlier step is closed
					// here.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_present:
			// Province, city and detail must all be non-empty. The district label is not checked,
			// because it is not part of the saved string.
			if(!StringUtils.isEmpty(tv_sheng.getText().toString())&&!StringUtils.isEmpty(tv_shi.getText().toString())&&!StringUtils.isEmpty(select_address_tv.getText().toString())) {
				setUseAddress();
			}else {
				Toast.makeText(mContext, "请您填写完整地址", Toast.LENGTH_SHORT).show();
			}
			break;
		// Tapping the container only hides the keyboard, which lets the user dismiss it by
		// touching outside the field.
		case R.id.ll_address:
			hideKeyboard();
			break;
		case R.id.ll_sheng:
			hideKeyboard();
			showPopUpWindows(R.id.tv_sheng);
			break;
		case R.id.ll_shi:
			hideKeyboard();
			showPopUpWindows(R.id.tv_shi);
			break;
		case R.id.ll_qu:
			hideKeyboard();
			showPopUpWindows(R.id.tv_qu);
			break;
		default:
			break;
		}
	}

}
