/*
 * Shows one message by reading MID, mstatus and TITLE from the starting intent, posting mid and
 * mstatus to the message-detail endpoint, and showing either the returned text or, when a redirect
 * URL comes back, that page in a WebView. With no network only the no_network view and its retry
 * button are set up. The back button returns reload true to the screen that opened this one.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ProjectAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.GoodsPhoto;
import com.valvazo.hybl.entity.PictureAndWordImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//消息详情
public class MessageDetailActivity extends BaseActivity{
	/**
	 * Both stay strings because they are sent unchanged as request parameters; each is null if the
	 * caller left its extra out.
	 */
	private String mid = "";
	private String mstatus = "";
	private TextView mTitle;
	WebView wv;
	private ProjectAdapter<GoodsPhoto> mAdapter;
	private List<GoodsPhoto> mGoodsPhotos;
	private PictureAndWordImpl mPictureAndWordImpl;
	private String title = "";
	private TextView tv_content;
	private View no_network;
	private Button retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		mid = getIntent().getStringExtra("MID");
		mstatus = getIntent().getStringExtra("mstatus");
		title = getIntent().getStringExtra("TITLE");
		initViewAndData();
	}
	private void initViewAndData(){
		mTitle=(TextView) findViewById(R.id.top_text_center);
		mTitle.setText("消息详情");
		findViewById(R.id.v_line).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns RESULT_OK with reload true to the screen that opened this one.
				Intent intent = new Intent();
				intent.putExtra("reload", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		no_network = findViewById(R.id.no_network);
		// initView must run before initData, as the response callback uses the wv, tv_content and
		// mGson set there.
		if(NetUtils.isNetworkAvailable(this)){
			no_network.setVisibility(View.GONE);
			initView();
			initData();
		} else {
	  	no_network.setVisibility(View.VISIBLE);
	  	retry = (Button) findViewById(R.id.retry);
	  	retry.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Retry re-runs the whole setup, re-binding the back button and checking the
  				// network again, so the fetch starts only once the network is back.
  				initViewAndData();
  			}
  		});
		}
	}
	
	private void initView(){
		wv=(WebView) findViewById(R.id.wv);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// The callback in initData parses the response with the mGson set here.
		mGson = new Gson();
	}
	private void initData(){
		//加载内容
		CommonUtils.showLoadingDialog(mContext);
		try {
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("mid", mid);
  		params.put("mstatus", mstatus);
  		HttpUtils.doPostAsyn(YYGConstant.MESSAGEDETAIL,
  		    Request.Method.POST, params, new HttpUtils.CallBack() {
  			    @Override
  			    public void onRequestComplete(ResponsMedo responsMedo) {
  				    if (responsMedo.isStatus()) {
  					    mPictureAndWordImpl = mGson.fromJson(
  					        responsMedo.getDatas(),
  					        PictureAndWordImpl.class);
  					    // A null or empty redirect shows the content as plain text, with NullToStr
  					    // guarding a null body; any other redirect is loaded as a URL and the text
  					    // view is hidden.
  					    if (mPictureAndWordImpl.getRedirect() == null
  					    		|| mPictureAndWordImpl.getRedirect().isEmpty()) {
  					    	wv.setVisibility(View.GONE);
  					    	tv_content.setVisibility(View.VISIBLE);
  					    	tv_content.setText(StringUtils.NullToStr(mPictureAndWordImpl.getContent()));
  					    } else {
  								// The default encoding is set before loadUrl so it applies to the
  								// loaded page when that page declares none of its own.
  								wv.getSettings().setDefaultTextEncodingName("UTF-8");
  								wv.setVisibility(View.VISIBLE);
  						    tv_content.setVisibility(View.GONE);
  						    wv.loadUrl(mPictureAndWordImpl.getRedirect()); 
  						    }
  				    } else {
  					    // A failed status only shows the server message; the content views keep
  					    // whatever state they had.
  					    CustomToast.showCustomToast(
  					        mContext,
  					        responsMedo.getMassage(),
  					        CustomToast.eLength.SHORT);
  				    }
  				    CommonUtils.dismissLoadingDialog();
  			    }
  		    });
  	} catch (Exception e) {
  		e.printStackTrace();
  		LogUtils.e(mContext, e.getMessage());
  	}
	}
}
