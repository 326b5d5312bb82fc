/*
 * Points mall screen: a header holds an ad carousel and the member's points balance, above a paged
 * list of goods that can be bought with points. loadingForced runs on resume, on pull-to-refresh,
 * on retry and after an exchange. It reloads page one over HTTP and, when a user id exists,
 * queries the balance over the socket. Scrolling to the bottom asks for the next page while fewer
 * than totalPage pages have been loaded. An exchange goes confirm dialog, then duihuan1 (a socket
 * deduction), then duihuan (an HTTP post), then a reload. The duihuan flag blocks confirmations
 * while a list request or a deduction is in flight.
 */
package com.valvazo.hybl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.IntegralAdapter;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.IntegraList;
import com.valvazo.hybl.entity.Integral;
import com.valvazo.hybl.entity.Integral_tou;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城
 * 
 */
public class IntegralActivity extends Activity {
	private Handler handler = new Handler();
	IntegralAdapter integralAdapter;
	ListView lv;
	private ProgressBar pull_toload_progress;
	private TextView pullto_load_text;
	private View mHeaderView;
	/**
	 * Counts the pages loaded so far; each request asks for currentPage + 1, and the count rises
	 * only on a successful reply.
	 */
	private int currentPage;
	/**
	 * Page count reported by the last successful list reply; the bottom-scroll handler compares it
	 * with currentPage.
	 */
	private int totalPage;
	private Gson mGson;
	private RelativeLayout aa;
	private ImageButton topback;
	private View no_network;
	private Button retry;

	private View no_record;
	private View mFooterView;
	private PullToRefreshView mListPullToRefreshView;
	private TextView top_text_center;
	ArrayList<Integral> mlist;
	ArrayList<Integral_tou> indexPhotoList;
	private ViewFlipperView viewFlipperView;
	private TextView huoqu;
	private TextView tv_jifen;
	private MemberEntityImpl memberEntity; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		topback = (ImageButton) findViewById(R.id.top_back);
		topback.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.lv);
		mHeaderView = View.inflate(this, R.layout.activity_integralheader, null);

		mFooterView = View.inflate(this, R.layout.refresh_footer_layout, null);
		viewFlipperView = (ViewFlipperView) mHeaderView.findViewById(R.id.vp_cover_flow);
		no_record = mHeaderView.findViewById(R.id.no_record);
		aa = (RelativeLayout) mHeaderView.findViewById(R.id.aa);
		mListPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);

		top_text_center = (TextView) findViewById(R.id.top_text_center);
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		top_text_center.setText("积分商城");
		top_text_center.setVisibility(View.VISIBLE);

		// The footer and header are added before the adapter is set, which older ListView versions
		// require.
		lv.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setClickable(false);
		lv.addHeaderView(mHeaderView);

		pullto_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		pull_toload_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		huoqu = (TextView) mHeaderView.findViewById(R.id.huoqu);
		tv_jifen = (TextView) mHeaderView.findViewById(R.id.tv_jifen);
		mlist = new ArrayList<Integral>();
		integralAdapter = new IntegralAdapter(this, mlist,this);
		lv.setAdapter(integralAdapter);
		lv.setOnScrollListener(new AutoLoadListener() {
			@Override
			public void onBottom() {
				// Example: with currentPage 1 and totalPage 3, page 2 is requested; once the two
				// values are equal, no request is made.
				if (totalPage > currentPage) {
					initdatas(true);
				}
			}
		});
		mGson = new Gson();
		mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currentPage = 0;
				loadingForced();
			}
		});
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huoqu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(IntegralActivity.this, QuizCommunityActivity.class);
				intent.putExtra("URL", YYGConstant.HELPCENTER);
				intent.putExtra("TITLE", "帮助");
				startActivity(intent);
			}
		});

	}

	public void loadingForced() {
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			initdatas(false);
			// The balance query runs only for a user with a non-empty id; otherwise the points
			// text keeps its layout value.
			if(!UserUtils.getUserId().isEmpty()){
				getData();
			}
		} else {
			no_network.setVisibility(View.VISIBLE);
			// The listener is set again on each offline pass, and a click repeats the whole
			// check-and-load.
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingForced();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is the first load as well as the refresh after
		// returning from another screen.
		loadingForced();
		
	}
	
	private void initdatas(final boolean isLoadMore) {
		// A fresh load empties the list and restarts from page 0, while a load-more keeps the rows
		// already shown.
		if (!isLoadMore) {
			CommonUtils.showLoadingDialog(this);
			currentPage = 0;
			mlist.clear();
			integralAdapter.notifyDataSetChanged();
		}
		// Confirming an exchange is ignored from here until the reply arrives.
		duihuan = false;
		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("gtype", "1");
		mapTemp.put("Pageon", "" + (currentPage + 1));
		try {
			HttpUtils.doPostAsyn(YYGConstant.JFSP, Request.Method.POST, mapTemp, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						// A failed reply leaves currentPage unchanged, so the same page is
						// requested again next time.
						currentPage++;
						IntegraList mIntegraList = mGson.fromJson(responsMedo.getDatas(), IntegraList.class);
						indexPhotoList = mIntegraList.getIndexPhotoList();
						totalPage = mIntegraList.getPage().getPagecount();
						if (!isLoadMore) {
							// The carousel is rebuilt only on a fresh load, not when more pages
							// are appended.
							initViewPager();
							mlist.addAll(mIntegraList.getGoodsList());
							if (mlist.isEmpty()) {
								no_record.setVisibility(View.VISIBLE);
								mFooterView.setVisibility(View.GONE);
							} else {
								no_record.setVisibility(View.GONE);
								mFooterView.setVisibility(View.VISIBLE);
							}
							integralAdapter.notifyDataSetChanged();
						} else {
							mlist.addAll(mIntegraList.getGoodsList());
							integralAdapter.notifyDataSetChanged();
						}

						// Example: with totalPage 2, the footer stays hidden after page 1; after
						// page 2 it shows the no-more text, as long as the list is not empty.
						if (totalPage > currentPage) {
							mFooterView.setVisibility(View.GONE);
						} else if (!mlist.isEmpty()) {
							mFooterView.setMinimumHeight(100);
							pullto_load_text.setPadding(0, 0, 0, 30);
							mFooterView.setVisibility(View.VISIBLE);
							pull_toload_progress.setVisibility(View.GONE);
							pullto_load_text.setText("没有更多了");
							pullto_load_text.setTextSize(12);
						}
					} else {
						CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}
					// Both calls run on every reply, including load-more replies, where no dialog
					// was opened.
					mListPullToRefreshView.onHeaderRefreshComplete(IntegralActivity.class);
					CommonUtils.dismissLoadingDialog();
					duihuan=true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(getApplicationContext(), e.getMessage());
		}
	}

	// 滚动广告条
	public void initViewPager() {

		List<String> mURLs = new ArrayList<String>();
		if (indexPhotoList != null && !indexPhotoList.isEmpty()) {
			for (Integral_tou goodsPhoto : indexPhotoList) {
				// Each image URL is the configured image server prefix followed by the photo path,
				// and a null path is passed through NullToStr.
				mURLs.add(ConfigUtils.getImageServer() + StringUtils.NullToStr(goodsPhoto.getPhotopath()));
			}
			final ArrayList<Integral_tou> shownPhotos = indexPhotoList;
			ViewFlipperView.ImageCycleViewListener mAdCycleViewListener = new ViewFlipperView.ImageCycleViewListener() {
				@Override
				public void onImageClick(int position) {
					// Reads the list these ads were built from, which a later reload without ads
					// leaves on screen.
					QuizAdvertiseUtils.ViewPagerJump(IntegralActivity.this,shownPhotos.get(position).getRedirect(), shownPhotos.get(position).getTitle());
				}
			};
			// When the reply has no ad list, this step is skipped and the carousel keeps its
			// earlier images.
			viewFlipperView.setURLMap(mURLs).setHandler(handler).setInitData(mAdCycleViewListener);
		}

	}
	
	public void getData() {
		// The balance is queried over the socket with the member card number, not over HTTP.
		Map<String, Object> mapTemp = new HashMap<String, Object>();
		mapTemp.put("rezin_type", "query_vip");//请求类型
		mapTemp.put("Vflag", "2");
		mapTemp.put("Vcode", UserUtils.getCard());//卡号
		new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
			@Override
			public void onRequestComplete(SocketEntity socketEntity) {
				if (socketEntity.isSuccess()) {
					ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(socketEntity.getData(),
							ValvaZoAppEntityImpl.class);
					// Only the first returned item is used; with none, the points keep their text.
					if (valvaZoAppEntity.getItem().isEmpty()) {
						return;
					}
					memberEntity = valvaZoAppEntity.getItem().get(0);
					ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
					// An empty remaining value is stored and shown as "0"; otherwise the server's
					// value is saved under the "jifen" config key and displayed as given.
					if(memberEntity.getRest().equals("")){
						configManage.updateConfigValue("jifen", StringUtils.NullToStr("0"));
						tv_jifen.setText("0");
					}else {
						configManage.updateConfigValue("jifen", StringUtils.NullToStr(memberEntity.getRest()));
						tv_jifen.setText(memberEntity.getRest());
					}

				} else {
					Toast.makeText(IntegralActivity.this, socketEntity.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	boolean chage=false;
	/**
	 * Gate for exchange confirmations. It is false while a list request or a points deduction is
	 * pending and true once that reply has arrived.
	 */
	public  boolean duihuan=false;
	public void showExchangeDialog(final int i) {
		// The prompt quotes the item's member price; for a price of 200 it asks to confirm using
		// 200 points.
		CommonUtils.showSelectDialog(this, "积分兑换商品", "确认使用" + mlist.get(i).getMemberPrice() + "积分兑换该商品么？",
				"兑换", "取消", new CommonUtils.SelectDialogCallBack() {

					@Override
					public void sureClick() {
						CommonUtils.dismissLoadingDialog();
						// While a request is pending, pressing the confirm button only closes the
						// dialog.
						if(duihuan){
							duihuan1(i);
						}
					}

					@Override
					public void cancelClick() {
						CommonUtils.dismissLoadingDialog();

					}

					@Override
					public void backClick() {
					}
				});
	}
	
	/**
	 * Second step of an exchange, reached only after the socket deduction succeeds. It posts the
	 * item's gid, and on success the reload refreshes both the list and the balance.
	 */
	public void duihuan(int j){
		CommonUtils.showLoadingDialog(this);
		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("gid", ""+mlist.get(j).getGid());
		try {
			HttpUtils.doPostAsyn(YYGConstant.JFDH, Request.Method.POST, mapTemp, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						chage=true;
						CustomToast.showCustomToast(getApplicationContext(), "兑换成功，请在礼券中查看", CustomToast.eLength.SHORT);
						// The reload resets the list to page one and queries the balance again, so
						// the new point total is shown.
						loadingForced();
					} else {
						chage=false;
						CustomToast.showCustomToast(getApplicationContext(), responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}
					mListPullToRefreshView.onHeaderRefreshComplete(IntegralActivity.class);
				    CommonUtils.dismissLoadingDialog();

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(getApplicationContext(), e.getMessage());

		}

	}
	
	/**
	 * First step of an exchange. It deducts the item's member price from the card over the socket,
	 * and only on success calls duihuan for the same position, a position in mlist.
	 * duihuan is false while this call is pending, so a second confirmation made meanwhile is
	 * ignored.
	 */
	public void duihuan1(final int position) {
		duihuan=false;
		Map<String, Object> mapTemp = new HashMap<String, Object>();
		// Same socket channel as the balance query but with a different request type and Vflag,
		// carrying the price, item code and ticket type from the list entry.
		mapTemp.put("rezin_type", "use_vipcnt");
		mapTemp.put("Vcode", UserUtils.getCard());// 卡号
		mapTemp.put("Vflag", "1");
		mapTemp.put("Vcnt", ""+mlist.get(position).getMemberPrice());// 兑换所需积分
		mapTemp.put("Vpluno", ""+mlist.get(position).getGcode());
		mapTemp.put("Tickettype", mlist.get(position).getTickettyp());
		new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
			@Override
			public void onRequestComplete(SocketEntity socketEntity) {
				if (socketEntity.isSuccess()) {
					chage=true;
					duihuan(position);
				} else {
					chage=false;
					Toast.makeText(IntegralActivity.this, socketEntity.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// The flag becomes true again as soon as the socket reply arrives, whatever its
				// outcome; the HTTP step started by duihuan does not hold it.
				duihuan=true;
			}
		});
	}

}
