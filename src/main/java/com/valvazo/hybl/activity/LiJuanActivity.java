/*
 * Shows one gift ticket: a barcode of the ticket number passed in the intent, the goods details
 * fetched by HTTP POST, and the nearest shop carrying it, found by a socket query around the
 * device position. onCreate reads the extras, then initView binds the header views and calls
 * loadingForced, which on a live network runs initdatas and loadShopData; pull-to-refresh repeats
 * the same pair. Both callbacks write straight into header views, so the header must be inflated
 * and bound before either request starts. Share results arrive through PlatformActionListener and
 * are passed by UIHandler to handleMessage, which shows a toast and closes the popup.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.LiJuanAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.SharePopupWindow;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.LiJuanDetails;
import com.valvazo.hybl.entity.LiJuanTu;
import com.valvazo.hybl.entity.Lijuan;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.entity.response.ShopListPageImpl;
import com.valvazo.hybl.service.ShopLocationService;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.tencent.mapsdk.raster.model.LatLng;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiJuanActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	private PullToRefreshView mListPullToRefreshView;
	ImageView top_share;
	TextView top_text_center ;
	ImageView top_back;
	ListView lv;
	protected SharePopupWindow share;
	private View mHeaderView;
	TextView juli;
	TextView dizhi;
	ImageView img_jinru;
	RelativeLayout rlll;
	TextView lijuan_dian;
	TextView liquan_dikou;
	TextView liquan;
	TextView lijuan_riqi;
	TextView tv_shangpin;
	TextView tiaojian;
	ImageView img_tiao;
	TextView tv_tiao;
	RelativeLayout xiangqing;
	RelativeLayout rll;
	/**
	 * Goods code from the intent; sent as gcode to the HTTP request, as Vcode to the socket query
	 * and as GCODE to ShopListActivity.
	 */
	String vcode;
	String gid;
	/**
	 * Null until initdatas succeeds; showShare reads it, so sharing needs a loaded ticket.
	 */
	LiJuanDetails mLijuan;
	private Gson mGson;
	private View no_network;
	private Button retry;
	/**
	 * Replaced by the response list on each successful load, which may be null.
	 */
	ArrayList<LiJuanTu> photoList = new ArrayList<>();
	LiJuanAdapter adapter;
	MemberEntityImpl memberEntity;
	/**
	 * The "0" default is overwritten in onCreate by the "change" extra; the value "1" hides the
	 * rll row on each load.
	 */
	String chage = "0";
	String TicketNo;
	String Ticketdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lijuan);
		vcode = getIntent().getStringExtra("vcode");
		chage = getIntent().getStringExtra("change");
		TicketNo = getIntent().getStringExtra("TicketNo");
		Ticketdate = getIntent().getStringExtra("Ticketdate");
		initView();
	}

	public void initView() {
		lv = ((ListView) findViewById(R.id.lv));
		mListPullToRefreshView = ((PullToRefreshView) findViewById(R.id.swipe_refresh));
		no_network = findViewById(R.id.no_network);
		retry = ((Button) findViewById(R.id.retry));
		top_text_center = ((TextView) findViewById(R.id.top_text_center));
		top_text_center.setText("礼券详情");
		top_text_center.setVisibility(View.VISIBLE);

		top_back = ((ImageView) findViewById(R.id.top_back));
		top_back.setVisibility(View.VISIBLE);
		// The header is added before any setAdapter call, which older platform versions require
		// for list headers.
		mHeaderView = View.inflate(this, R.layout.iljuan_heard, null);
		lv.addHeaderView(mHeaderView);
		liquan_dikou = (TextView) mHeaderView.findViewById(R.id.liquan_dikou);
		
		top_share = ((ImageView) findViewById(R.id.top_share));
		top_share.setVisibility(View.GONE);

		img_jinru = ((ImageView) mHeaderView.findViewById(R.id.img_jinru));
		rlll = ((RelativeLayout) mHeaderView.findViewById(R.id.rlll));
		lijuan_dian = ((TextView) mHeaderView.findViewById(R.id.lijuan_dian));
		juli = ((TextView) mHeaderView.findViewById(R.id.juli));
		dizhi = ((TextView) mHeaderView.findViewById(R.id.dizhi));
		// The original deduction is drawn struck through, its other paint flags kept.
		liquan_dikou.getPaint().setFlags(liquan_dikou.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		lijuan_riqi = ((TextView) mHeaderView.findViewById(R.id.lijuan_riqi));
		tv_shangpin = ((TextView) mHeaderView.findViewById(R.id.tv_shangpin));
		tiaojian = ((TextView) mHeaderView.findViewById(R.id.tiaojian));
		xiangqing = ((RelativeLayout) mHeaderView
				.findViewById(R.id.xiangqing));
		liquan = ((TextView) mHeaderView
				.findViewById(R.id.liquan));
		rll = ((RelativeLayout) mHeaderView
				.findViewById(R.id.rll));
		tv_tiao = ((TextView) mHeaderView.findViewById(R.id.tv_tiao));
		img_tiao = ((ImageView) mHeaderView.findViewById(R.id.img_tiao));
		// The barcode is drawn once from TicketNo here; a refresh only reloads text and shops, not
		// the barcode.
		img_tiao.setImageBitmap(ConfigUtils.createBarcode(TicketNo));
		tv_tiao.setText(TicketNo);
		mGson = new Gson();
		// Created before loadingForced runs, since loadShopData needs it on the first load.
		mapService = new ShopLocationService(mContext);
		mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Runs the same loads as loadingForced but skips the network check.
				initdatas();
				if (chage.equals("1")) {
					rll.setVisibility(View.GONE);
				}
				loadShopData();
			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rlll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(LiJuanActivity.this,
						ShopListActivity.class);
				intent1.putExtra("GOODS_TYPE", 1);
				intent1.putExtra("GCODE", vcode);
				startActivity(intent1);
			}
		});
		loadingForced();
	}

	public void loadingForced() {
		// Offline, the no_network view is shown and retry re-runs this same check; each failed
		// attempt sets a new retry listener in place of the last.
		if (NetUtils.isNetworkAvailable(LiJuanActivity.this)) {
			no_network.setVisibility(View.GONE);
			initdatas();
			if (chage.equals("1")) {
				rll.setVisibility(View.GONE);
			}
			loadShopData();
		} else {
			no_network.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingForced();
				}
			});
		}
	}

	private void initdatas() {
		// Closed in the response callback, or by onResume.
		CommonUtils.showLoadingDialog(this);

		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("gcode", vcode);
		try {
			HttpUtils.doPostAsyn(YYGConstant.SPXQ,
					Request.Method.POST, mapTemp, new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo res) {
							if (res.isStatus()) {
								Lijuan m = mGson
										.fromJson(res.getDatas(), Lijuan.class);
								mLijuan = m.getGoods();
								// The list may be null; the adapter receives it as is.
								photoList = mLijuan.getPhotoList();
								tv_shangpin.setText(mLijuan.getGname());
								String ss=mLijuan.getMemberPrice()+"";
								// Drops a trailing ".0", so "12.0" shows as "12" and "9.9" stays "9.9".
								liquan.setText(ss.endsWith(".0") ? ss.substring(0, ss.length()-2) : ss);
								liquan_dikou.setText("抵扣"+mLijuan.getPrice()+"元");
								lijuan_riqi.setText(Ticketdate );
								String s =mLijuan.getConditions();
								// Replaces each two-character backslash-n sequence sent by the
								// server with CRLF, so "a\nb" shows on two lines.
								String s1 =s.replace("\\n","\r\n");
								tiaojian.setText(s1);
								adapter = new LiJuanAdapter(
										getApplicationContext(), photoList);
								lv.setAdapter(adapter);
								// The details area is shown only when at least one photo came
								// back.
								if (photoList==null||photoList.size()==0) {
									
								}else{
									xiangqing.setVisibility(View.VISIBLE);
								}
							} else {
								CustomToast.showCustomToast(
										getApplicationContext(),
										res.getMassage(),
										CustomToast.eLength.SHORT);
							}
							// Runs on both success and failure so the refresh spinner and dialog
							// always close once a response arrives.
							mListPullToRefreshView
									.onHeaderRefreshComplete(LiJuanActivity.class);
							CommonUtils.dismissLoadingDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(getApplicationContext(), e.getMessage());
		}

	}

	protected void showShare() {
		share = new SharePopupWindow(mContext, new SharePopupWindow.DissmissListener() {

			@Override
			public void myDissmiss() {

			}
		});
		// The SDK is initialised before the popup and its share parameters are set up.
		ShareSDK.initSDK(mContext);
		ShareModel model = new ShareModel();
		share.setPlatformActionListener(this);
		share.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity window to 40% while the share popup is open. PopupDismissListener
		// restores full opacity.
		backgroundAlpha(0.4F);
		share.setOnDismissListener(new PopupDismissListener());

		String title = "超级优惠！我在“会有便利”看到的好东西，必须分享";
		model.setTitle(title);
		String val = MessageFormat.format("", String.valueOf(mLijuan.getPrice()
				- mLijuan.getMemberPrice()));
		String text = mLijuan.getGname() + "优惠的价格" + val;
		model.setText(text);
		model.setUrl(YYGConstant.SHAREURL);
		model.setTitleUrl(YYGConstant.SHAREURL);
		model.setShareType(Platform.SHARE_WEBPAGE);

		share.initShareParams(model);
		share.showShareWindow();
		// Anchored to the list view, at the bottom and horizontally centred.
		share.showAtLocation((View) findViewById(R.id.lv),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	class PopupDismissListener implements PopupWindow.OnDismissListener {

		public void onDismiss() {
			backgroundAlpha(1.0f);

		}
	}

	protected void backgroundAlpha(float bgAlpha) {
		// Alpha on the window attributes applies to the whole activity window, not to one view.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	protected ShopLocationService mapService;

	/**
	 * The position arrives asynchronously; a null position and a failed shop query both end in the
	 * same fallback: tips text, empty distance, arrow hidden and the shop row not clickable.
	 */
	protected void loadShopData() {
		mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
			@Override
			public void onRequestComplete(LatLng latLng) {
				if (latLng != null) {
					Map<String, Object> searchMap = new HashMap<String, Object>();
//					接口名称
					searchMap.put("rezin_type", "query_shpplu");
					searchMap.put("vflag", 1);
//					商品编号
					searchMap.put("Vcode", vcode);
//					经度
					searchMap.put("vlongitude", latLng.getLongitude());
//					纬度
					searchMap.put("vlatitude", latLng.getLatitude());
					new SocketUtil().call(searchMap,
							new SocketUtil.CallBack() {
								@Override
								public void onRequestComplete(SocketEntity response) {
									if (response.isSuccess()) {
										ShopListPageImpl shopListPage = mGson.fromJson(
												response.getData(),
												ShopListPageImpl.class);
										loadAvailableShop(shopListPage);
									} else {
										lijuan_dian.setText(mContext.getText(R.string.detail_shops));
										dizhi.setText(R.string.shop_gps_tips);
										juli.setText("");
										img_jinru.setVisibility(View.GONE);
										rlll.setClickable(false);
									}
								}
							});
				} else {
					lijuan_dian.setText(mContext.getText(R.string.detail_shops));
					dizhi.setText(R.string.shop_gps_tips);
					juli.setText("");
					img_jinru.setVisibility(View.GONE);
					rlll.setClickable(false);
				}
			}
		});
	}

	/**
	 * Fills the shop row from the first shop in the page; the header line depends on the share
	 * flag.
	 */
	protected void loadAvailableShop(ShopListPageImpl pageBean) {
		// NullToStr turns a missing flag into a string that fails the "1" test, so the count
		// branch runs instead.
		if ("1".equals(StringUtils.NullToStr(pageBean.getIsshare()))) {
			lijuan_dian.setText(""+mContext.getText(R.string.detail_shops)
					+ mContext.getText(R.string.detail_is_share));
		} else {
			// The shop count fills the placeholder in detail_available_shop; NullToInt turns a
			// missing count into a number first.
			String availableCount = MessageFormat.format(
					mContext.getString(R.string.detail_available_shop),
					StringUtils.NullToInt(pageBean.getShcnt()));
			lijuan_dian.setText(mContext.getText(R.string.detail_shops)
					+ availableCount);
		}
		List<ShopInfo> storeList = pageBean.getItem();
		if (storeList != null && !storeList.isEmpty()) {
			// Only the nearest, first-listed shop is shown.
			ShopInfo shopInfo = storeList.get(0);
			dizhi.setText(shopInfo.getAddr());
			String strDistance = shopInfo.getDistance();
			// When getDistanceNumber parses the distance above 100, e.g. 150, the address is
			// replaced by lbs_no_shop, while the distance text is still shown below.
			if (mapService.getDistanceNumber(strDistance) > 100.00) {
				dizhi.setText(R.string.lbs_no_shop);
			} 
			juli.setText(mapService.getDistanceText(shopInfo.getDistance()));
			// Only with a shop listed does the row open ShopListActivity.
			rlll.setClickable(true);
		} else {
			rlll.setClickable(false);
			juli.setText("");
			dizhi.setText("");
		}
	}

	@Override
	protected void onPause() {
		CustomToast.cancelToast();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A share popup still open on return is closed, and a loading dialog left from an earlier
		// request is dismissed.
		if (share != null) {
			share.dismiss();
		}
		super.onResume();
		CustomToast.cancelToast();
		CommonUtils.dismissLoadingDialog();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Cancel sends what 0 and arg1 0, so handleMessage shows no toast and only closes the
		// popup.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		// Success is marked in arg1 with what left at 0; arg2 holds the action code and obj the
		// platform.
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		// Errors are marked by what 1, which handleMessage checks before arg1.
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		if (what == 1) {
			CustomToast.showCustomToast(mContext, "分享失败", CustomToast.eLength.SHORT);
		} else {
			if (msg.arg1 == 1) { // 成功
				CustomToast.showCustomToast(mContext, "分享成功", CustomToast.eLength.SHORT);
			}
		}
		if (share != null) {
			share.dismiss();
		}
		// Returns false, so the message is not reported as consumed.
		return false;
	}

}
