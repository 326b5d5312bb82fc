/*
 * Reads the type extra and acts on it. For mi_push and mi_push_huiyuan, it fetches user info
 * through BusinessUtils.getUserInfoIntface and then refreshes the "my" page or the type cart. For
 * webview, it returns RESULT_OK with result true and finishes at once.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valvazo.hybl.R;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.BusinessUtils;
import com.valvazo.hybl.util.CommonUtils;

public class NullActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		String type=this.getIntent().getExtras().getString("type");
		// A type matching none of the three branches leaves the activity open on the pay_result
		// layout with nothing more done.
		if("mi_push".equals(type)){
			BusinessUtils.getUserInfoIntface(this,new WelcomeActivity.CallBackWelcome() {
						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							// The response content is ignored here; only the refresh is triggered
							// once the request completes.
							CommonUtils.refreshMy();
						}
					});
			}
		else if("webview".equals(type)){
				Intent intent = new Intent();
				// 设置回传的结果数据
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		else if("mi_push_huiyuan".equals(type)){
			   BusinessUtils.getUserInfoIntface(this,new WelcomeActivity.CallBackWelcome() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					CommonUtils.refreshTypeCart();
				}
			});
		}
	}
}
