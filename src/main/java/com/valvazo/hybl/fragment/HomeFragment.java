/*
 * Builds the app's home screen. It loads its content from two asynchronous sources and refreshes
 * that content on pull-down, on retry and when the logged-in user changes. An HTTP request returns
 * the home page data, which fills the message badge, the banner carousel, four shortcut buttons
 * and the activity list. Separately, the device location feeds a socket query for the single
 * nearest shop, whose name, hours, address and distance fill the nearby-shop header. The views are
 * inflated and wired once in onCreateView, and the network callbacks rely on them. A scroll
 * listener fades the title bar in as the list moves away from the top.
 */
package com.valvazo.hybl.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.MessageCenterActivity;
import com.valvazo.hybl.activity.ShopMapActivity;
import com.valvazo.hybl.adapter.ThemeEventAdapter;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ActivityList;
import com.valvazo.hybl.entity.IndexPhoto;
import com.valvazo.hybl.entity.MainButton;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.entity.response.HomePageImpl;
import com.valvazo.hybl.entity.response.ShopListPageImpl;
import com.valvazo.hybl.service.ShopLocationService;
import com.valvazo.hybl.util.Advert;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.valvazo.hybl.util.SPUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mapsdk.raster.model.LatLng;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * FAIL is a position that could not be found, ERROR a shop query that failed.
	 */
	private static final String LOCATION_STATUS_INIT = "init";
	private static final String LOCATION_STATUS_FAIL = "fail";
	/**
	 * CHECK is shown when checkLocationAvailable fails and when setLocation gets a distance of
	 * zero or less; it renders the same texts as FAIL.
	 */
	private static final String LOCATION_STATUS_CHECK = "check";
	private static final String LOCATION_STATUS_ERROR = "error";
	/**
	 * SUCCESS is the only status for which loadNearbyInfo reads its shop page argument; every
	 * other status ignores it.
	 */
	private static final String LOCATION_STATUS_SUCCESS = "success";

	/**
	 * Only Button is ever assigned in this class, when a shortcut button is clicked.
	 */
	private enum eAdvType {
		Button, Photo
	}

	/**
	 * The cached root view; once it is set, later onCreateView calls return it without inflating
	 * or wiring anything again.
	 */
	private View viewFragment;

	private PullToRefreshView mListPullToRefreshView;

	private ListView lv_theme_event;

	private ThemeEventAdapter themeAdapter;

	/**
	 * The header carries the banner, shortcut buttons, nearby shop and topic title and scrolls
	 * with the list; the footer sits after the activity rows.
	 */
	private View mHeaderView, mFooterView,no_network,layout_topic_activity;

	private RelativeLayout layoutTitleContainer;

	private Gson mGson;

	/**
	 * The adapter receives this same list instance; loadThemeEventList clears and refills it
	 * rather than replacing it.
	 */
	private ArrayList<ActivityList> themeEventList;

	private ViewFlipperView fvTopAdvert;

	/**
	 * User id recorded when the home data last arrived or at the last resume; it starts as "" so
	 * the equals call in onResume has a non-null receiver.
	 */
	private String mCheckUserId;

	private ShopLocationService mapService;

	private Advert madvert4Button;

	private eAdvType mAdvType;

	private TextView ivHomeTitleBehind;
	private ImageView ivTitleNormal;
	private ImageView ivTitleGradation;
	private LinearLayout layoutHomeMessage;

	private ImageButton btnMsgNormal, btnMsgNormalNew, btnMsgGradation, btnMsgGradationNew;
	/**
	 * Filled by setMessageIcon(false, ...) with the title image and the current message button;
	 * onScroll fades these two views.
	 */
	private ImageView[] normalImage = new ImageView[2];
	private ImageView[] gradationImage = new ImageView[2];

	/**
	 * Remembered so the scroll handler can redraw the message icons without a new request.
	 */
	private boolean haveNewMessage;

	private int currentPage;
	private Handler handler = new Handler();
	/**
	 * Measured height of the title bar, the scroll distance over which it fades from transparent
	 * to opaque.
	 */
	private int height;
	private Button retry;
	private TextView tv_nearby_shop;
	private TextView tv_shop_business_time;
	private TextView tv_shop_address;
	private TextView tv_home_location;
	private LinearLayout ll_nearby_cvs;

	/**
	 * Set once the views exist; lazyLoad does nothing before then.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and initialize only on the first call, so listeners and loaded data survive the
		// fragment's view being recreated.
		if (viewFragment == null) {
			viewFragment = inflater.inflate(R.layout.fragment_home, container, false);
			mHeaderView = View.inflate(mContext, R.layout.header_home, null);
			mFooterView = View.inflate(mContext, R.layout.footer_theme_event, null);
			isPrepared = true;
			initView(viewFragment, mHeaderView);
			lazyLoad();
			// Loads data if the network is up, otherwise shows the retry panel.
			loadingForced();
		}
		return viewFragment;
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from the base class; both flags must hold before a refresh is started.
		if (!isPrepared || !isVisible) {
			return;
		}
		// 刷新数据
		CommonUtils.startRefreshData(YYGConstant.HomeFragment);
	}

	@Override
	public void onResume() {
		// Reloads only when the logged-in user differs from the one recorded, for example after a
		// login or logout in another screen.
		String currentUserId = StringUtils.NullToStr(UserUtils.getUserId());
		if (!mCheckUserId.equals(currentUserId)) {
			mCheckUserId = currentUserId;
			initdata(false);
		}
		super.onResume();
	}

	/**
	 * Order matters: initComponent creates the list and services that the later steps use, and
	 * initTitleView must run before initListView, which measures the title bar.
	 */
	private void initView(View mView, View mHeaderView) {
		initComponent();
		initNetComponent(mView);
		initTitleView(mView);
		initPullToRefresh(mView);
		loadTopAdvert(mHeaderView);
		initNearbyStore(mHeaderView);
		initListView(mView, mHeaderView);
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		mGson = new Gson();
		themeEventList = new ArrayList<ActivityList>();
		mapService = new ShopLocationService(mContext);
		// Empty string rather than null, so any logged-in user id differs from it on the first
		// comparison.
		mCheckUserId = "";
	}

	/**
	 * 初始化网络组件
	 * 
	 * @param mView
	 */
	private void initNetComponent(View mView) {
		no_network = mView.findViewById(R.id.no_network);
		retry = (Button) mView.findViewById(R.id.retry);
	}

	/**
	 * 初始化标题
	 * 
	 * @param mView
	 */
	private void initTitleView(View mView) {
		layoutTitleContainer = (RelativeLayout) mView.findViewById(R.id.top);
		ivHomeTitleBehind = (TextView) mView.findViewById(R.id.iv_home_title_behind);
		// The title bar background doubles as the button that opens the message center.
		ivHomeTitleBehind.setOnClickListener(this);
		ivTitleNormal = (ImageView) mView.findViewById(R.id.iv_home_title_normal);
		ivTitleGradation = (ImageView) mView.findViewById(R.id.iv_home_title_gradation);
		layoutHomeMessage = (LinearLayout) mView.findViewById(R.id.layout_home_message);
		btnMsgNormal = (ImageButton) mView.findViewById(R.id.ib_home_msg_normal);
		btnMsgNormalNew = (ImageButton) mView.findViewById(R.id.ib_home_msg_normal_new);
		btnMsgGradation = (ImageButton) mView.findViewById(R.id.ib_home_msg_gradation);
		btnMsgGradationNew = (ImageButton) mView.findViewById(R.id.ib_home_msg_gradation_new);
	}

	/**
	 * 初始化下拉刷新
	 * 
	 * @param mView
	 */
	private void initPullToRefresh(View mView) {
		mListPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.swipe_refresh);
		// 下拉刷新
		mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// initdata(false) sets currentPage to 1 anyway, so this value is immediately
				// overwritten.
				currentPage = 0;
				initdata(false);
			}

		});
	}

	private void loadTopAdvert(View mView) {
		fvTopAdvert = (ViewFlipperView) mView.findViewById(R.id.vp_home_banner);
	}

	/**
	 * 附近门店
	 * 
	 * @param mView
	 */
	private void initNearbyStore(View mView) {
		tv_nearby_shop = (TextView) mView.findViewById(R.id.tv_shop_name);
		tv_shop_business_time = (TextView) mView.findViewById(R.id.tv_shop_business_time);
		tv_shop_address = (TextView) mView.findViewById(R.id.tv_shop_address);
		tv_home_location = (TextView) mView.findViewById(R.id.tv_home_location);
		ll_nearby_cvs = (LinearLayout) mView.findViewById(R.id.ll_nearby_cvs);
		ll_nearby_cvs.setOnClickListener(this);
		// Shows the "locating" placeholder until the first location result arrives.
		loadNearbyInfo(LOCATION_STATUS_INIT, null);
	}

	/**
	 * 初始化列表
	 * 
	 * @param mView
	 */
	private void initListView(View mView, View headerView) {
		lv_theme_event = (ListView) mView.findViewById(R.id.lv_theme_event);
		layout_topic_activity=headerView.findViewById(R.id.layout_topic_activity);
		// 首页顶部搜索框高度
		ivHomeTitleBehind.measure(0, 0);
		height = ivHomeTitleBehind.getMeasuredHeight();
		// 滚动改变顶部颜色
		lv_theme_event.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While the pull-to-refresh view reports its chage flag, the title bar is hidden
				// so it does not overlap the refresh header.
				if (mListPullToRefreshView.chage) {
					layoutTitleContainer.setVisibility(View.GONE);
				} else {
					if (layoutTitleContainer.getVisibility() == View.GONE) {
						layoutTitleContainer.setVisibility(View.VISIBLE);
					}
				}

				View c = view.getChildAt(0);
				if (c != null) {
					int top = c.getTop();
					int dh = view.getPaddingTop();
					int firstVisiblePosition = view.getFirstVisiblePosition();
					// Estimates the scroll offset by assuming every row is as tall as the first
					// visible child. Example: position 2, height 300, top -50, padding 0 gives y =
					// 50 + 600 = 650.
					int y = -top + dh + firstVisiblePosition * c.getHeight();
					// At the very top the title is fully transparent and the gradation icon set is
					// used.
					if (y == 0) {
						ivHomeTitleBehind.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
						ivHomeTitleBehind.setAlpha(0);
						setMessageIcon(true, haveNewMessage);
					} else if (y > 0 && y < height) {
						// Alpha grows linearly with scroll. Example: height 120 and y 60 give
						// alpha 0.5 on the title and on both normal icons.
						float percent = (float) y / height;
						ivHomeTitleBehind.setAlpha(percent);
						setMessageIcon(false, haveNewMessage);
						for (ImageView image : normalImage) {
							image.setAlpha(percent);
						}
					} else {
						// Scrolled past the title height, so the title and icons are drawn fully
						// opaque.
						ivHomeTitleBehind.setAlpha(1);
						setMessageIcon(false, haveNewMessage);
						for (ImageView image : normalImage) {
							image.setAlpha(1);
						}
					}
				}
			}
		});
		// 精彩活动
		lv_theme_event.addHeaderView(mHeaderView);
		themeAdapter = new ThemeEventAdapter(mContext, themeEventList);
		lv_theme_event.setAdapter(themeAdapter);
		lv_theme_event.addFooterView(mFooterView);
	}

	/**
	 * 有网络时加载数据，无网络连接时显示重试
	 */
	public void loadingForced() {
		// With a network connection, data loads and the list is shown over a transparent title;
		// without one, the retry panel replaces the list.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			initdata(false);
			no_network.setVisibility(View.GONE);
			mListPullToRefreshView.setVisibility(View.VISIBLE);
			layoutTitleContainer.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
		} else {
			no_network.setVisibility(View.VISIBLE);
			mListPullToRefreshView.setVisibility(View.GONE);
			layoutTitleContainer.setBackgroundResource(R.drawable.bd_common_top_white);
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the HomeFragment entry in SPUtils before trying again, as a failed
					// load does.
					SPUtils.clearFragmentTime(YYGConstant.HomeFragment);
					loadingForced();
				}
			});
		}

	}

	/**
	 * 加载数据
	 */
	private void initdata(final boolean isLoadMore) {
		// A fresh load shows the blocking dialog and restarts at page 1; a load-more only advances
		// the page counter.
		if (!isLoadMore) {
			CommonUtils.showLoadingDialog(mContext);
			currentPage = 1;
		} else {
			currentPage += 1;
		}
		try {
			// Starts two independent requests: the home page over HTTP and the location lookup
			// below, whose callbacks can finish in either order.
			HttpUtils.doPostAsyn(YYGConstant.INDEX_ALL, Request.Method.POST, null, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						mHeaderView.setVisibility(View.VISIBLE);
						HomePageImpl mFirstPageBean = mGson.fromJson(responsMedo.getDatas(), HomePageImpl.class);
						// The page sections are rendered only for a fresh load; a load-more
						// response updates nothing.
						if (!isLoadMore) {
							loadMessageInfo(mFirstPageBean);
							loadTopAdvert(mFirstPageBean);
							loadMainButton(mFirstPageBean);
							loadThemeEventList(isLoadMore, mFirstPageBean);
						}
					} else {
						// On failure the SPUtils entry is cleared and the server message is shown
						// as a toast.
						SPUtils.clearFragmentTime(YYGConstant.HomeFragment);
						CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}
					// Both branches end the pull-to-refresh animation and close the loading
					// dialog.
					mListPullToRefreshView.onHeaderRefreshComplete(HomeFragment.class);
					CommonUtils.dismissLoadingDialog();
				}
			});

			mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {

				@Override
				public void onRequestComplete(LatLng location) {
					if (location != null) {
						// Asks for one page of one row, so the nearest shop is item 0 of the
						// result that loadNearbyInfo reads.
						Map<String, Object> searchMap = new HashMap<>();
						searchMap.put("rezin_type", "query_shp");
						searchMap.put("vflag", 3);
						searchMap.put("vlongitude", location.getLongitude());
						searchMap.put("vlatitude", location.getLatitude());
						searchMap.put("PageNo", "1");
						searchMap.put("PageRows", "1");
						new SocketUtil().call(searchMap, new SocketUtil.CallBack() {

							@Override
							public void onRequestComplete(SocketEntity socketEntity) {
								if (socketEntity.isSuccess()) {
									ShopListPageImpl shopListPage = mGson.fromJson(socketEntity.getData(), ShopListPageImpl.class);
									loadNearbyInfo(LOCATION_STATUS_SUCCESS, shopListPage);
								} else {
									loadNearbyInfo(LOCATION_STATUS_ERROR, null);
									CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
								}
							}

						});
					} else {
						// No position was obtained, so the header shows the "no location" texts.
						loadNearbyInfo(LOCATION_STATUS_FAIL, null);
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting either request is logged and otherwise swallowed.
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}
	}

	/**
	 * 消息中心
	 * 
	 * @param mFirstPageBean
	 */
	private void loadMessageInfo(HomePageImpl mFirstPageBean) {
		// The badge shows a new message when the user is not logged in, or when logged in with
		// unread messages.
		boolean isRead = mFirstPageBean.isread();
		boolean isLogin = mFirstPageBean.islogin();
		// Recording the user here means onResume reloads only after the user actually changes.
		mCheckUserId = StringUtils.NullToStr(UserUtils.getUserId());
		if (!isLogin) {
			haveNewMessage = true;
		} else if (!isRead) {
			haveNewMessage = true;
		} else {
			haveNewMessage = false;
		}
		setMessageIcon(true, haveNewMessage);
	}

	public void loadTopAdvert(HomePageImpl mFirstPageBean) {
		// Banner URLs are the image server prefix plus each photo path, in list order, so a
		// clicked position indexes back into mIndexPhotos.
		List<String> mURLs = new ArrayList<>();
		final List<IndexPhoto> mIndexPhotos = mFirstPageBean.getIndexPhotoList();
		if (mIndexPhotos != null && !mIndexPhotos.isEmpty()) {
			for (IndexPhoto mIndexPhoto : mIndexPhotos) {
				mURLs.add(ConfigUtils.getImageServer() + StringUtils.NullToStr(mIndexPhoto.getPhotopath()));
			}

			ViewFlipperView.ImageCycleViewListener mAdCycleViewListener = new ViewFlipperView.ImageCycleViewListener() {

				@Override
				public void onImageClick(int position) {
					QuizAdvertiseUtils.ViewPagerJump(mContext, StringUtils.NullToStr(mIndexPhotos.get(position).getRedirect()),
							StringUtils.NullToStr(mIndexPhotos.get(position).getTitle()));
				}
			};
			// The shared handler drives the carousel, and the listener maps each click to that
			// photo's redirect and title.
			fvTopAdvert.setURLMap(mURLs).setHandler(handler).setInitData(mAdCycleViewListener);
		}
	}

	/**
	 * 主要按钮
	 * 
	 * @param mFirstPageBean
	 */
	private void loadMainButton(HomePageImpl mFirstPageBean) {
		final List<MainButton> mMainButtons = mFirstPageBean.getIndexColumnList();
		if (mMainButtons == null || mMainButtons.isEmpty()) {
			return;
		}
		// Exactly four fixed slots: buttons beyond the fourth are ignored, and unused slots get
		// the placeholder image, the "未设定" label and are made non-clickable.
		ImageView[] imgs = new ImageView[4];
		TextView txtTitles[] = new TextView[4];
		LinearLayout llHomeButton[] = new LinearLayout[4];

		imgs[0] = (ImageView) mHeaderView.findViewById(R.id.iv_home_activity);
		imgs[1] = (ImageView) mHeaderView.findViewById(R.id.iv_home_coupon_store);
		imgs[2] = (ImageView) mHeaderView.findViewById(R.id.iv_home_investigation);
		imgs[3] = (ImageView) mHeaderView.findViewById(R.id.iv_home_help);

		txtTitles[0] = (TextView) mHeaderView.findViewById(R.id.tv_home_activity);
		txtTitles[1] = (TextView) mHeaderView.findViewById(R.id.tv_home_coupon_store);
		txtTitles[2] = (TextView) mHeaderView.findViewById(R.id.tv_home_investigation);
		txtTitles[3] = (TextView) mHeaderView.findViewById(R.id.tv_home_help);

		llHomeButton[0] = (LinearLayout) mHeaderView.findViewById(R.id.ll_home_activity);
		llHomeButton[1] = (LinearLayout) mHeaderView.findViewById(R.id.ll_home_coupon_store);
		llHomeButton[2] = (LinearLayout) mHeaderView.findViewById(R.id.ll_home_investigation);
		llHomeButton[3] = (LinearLayout) mHeaderView.findViewById(R.id.ll_home_help);

		int dataCount = mMainButtons.size();
		int emptyImage = R.mipmap.placeholder_coupon_item;
		String emptyText = "未设定";

		for (int i = 0; i < 4; i++) {
			if (i < dataCount) {
				llHomeButton[i].setClickable(true);
				ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + mMainButtons.get(i).getIclicon(), imgs[i],
						AppApplication.getsImgOpts(0));
				txtTitles[i].setText(mMainButtons.get(i).getIclname());
				// 增加事件监听
				final int index = i;
				llHomeButton[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each click builds a fresh Advert from the button's content, name and
						// redirect, with nulls normalized, and passes it to QuizAdvertiseUtils.
						madvert4Button = new Advert();
						madvert4Button.setContent(StringUtils.NullToStr(mMainButtons.get(index).getContent()));
						madvert4Button.setIclname(StringUtils.NullToStr(mMainButtons.get(index).getIclname()));
						madvert4Button.setRedirect(StringUtils.NullToStr(mMainButtons.get(index).getRedirect()));
						mAdvType = eAdvType.Button;
						QuizAdvertiseUtils.toQuiz3Button(mContext, madvert4Button.getContent(), madvert4Button.getRedirect(), madvert4Button.getIclname());
					}
				});
			} else {
				Bitmap img = BitmapFactory.decodeResource(getResources(), emptyImage);
				imgs[i].setImageBitmap(img);
				txtTitles[i].setText(emptyText);
				llHomeButton[i].setClickable(false);
			}
		}
	}

	/**
	 * 附近门店
	 * 
	 * @param strStatus
	 * @param shopListPage
	 */
	private void loadNearbyInfo(String strStatus, ShopListPageImpl shopListPage) {
		// Sets all four nearby-shop texts for each status; an unrecognized status leaves them
		// unchanged.
		if (LOCATION_STATUS_INIT.equals(strStatus)) {
			tv_nearby_shop.setText(R.string.shop_location_tips);
			tv_shop_business_time.setText("");
			tv_shop_address.setText("");
			tv_home_location.setText("0");
		} else if (LOCATION_STATUS_FAIL.equals(strStatus)) {
			tv_nearby_shop.setText(R.string.lbs_default_name);
			tv_shop_business_time.setText("");
			tv_shop_address.setText(R.string.lbs_no_location);
			tv_home_location.setText("0");
		} else if (LOCATION_STATUS_CHECK.equals(strStatus)) {
			tv_nearby_shop.setText(R.string.lbs_default_name);
			tv_shop_business_time.setText("");
			tv_shop_address.setText(R.string.lbs_no_location);
			tv_home_location.setText("0");
		} else if (LOCATION_STATUS_ERROR.equals(strStatus)) {
			tv_nearby_shop.setText(R.string.lbs_default_name);
			tv_shop_business_time.setText("");
			tv_shop_address.setText("");
			tv_home_location.setText("0");
		} else if (LOCATION_STATUS_SUCCESS.equals(strStatus)) {
			// A successful query with no items shows the "no shop" texts instead of shop data.
			if (shopListPage != null && !shopListPage.getItem().isEmpty()) {
				ShopInfo info = shopListPage.getItem().get(0);
				tv_nearby_shop.setText(info.getShpname());
				// Wraps the opening time in full-width parentheses. Example: "8:00-22:00" becomes
				// "（8:00-22:00）".
				tv_shop_business_time.setText(MessageFormat.format("（{0}）", info.getOpentime()));
				tv_shop_address.setText(info.getAddr());
				// setLocation may still override the name and address when the shop is over 100 km
				// away.
				setLocation(info.getDistance());
			} else {
				tv_nearby_shop.setText(R.string.lbs_default_name);
				tv_shop_business_time.setText("");
				tv_shop_address.setText(R.string.lbs_no_shop);
				tv_home_location.setText("0");
			}
		}
	}

	/**
	 * 活动
	 * 
	 * @param mFirstPageBean
	 */
	private void loadThemeEventList(boolean isLoadMore, HomePageImpl mFirstPageBean) {
		// A fresh load replaces the rows; a load-more would append to them.
		if (!isLoadMore) {
			themeEventList.clear();
		}
		if (mFirstPageBean.getActivityList() != null && !mFirstPageBean.getActivityList().isEmpty()) {
			themeEventList.addAll(mFirstPageBean.getActivityList());
		}
		// The "topic activity" header section is shown only when at least one activity row exists.
		if(themeEventList.size()==0){
			layout_topic_activity.setVisibility(View.GONE);
		}else{
			layout_topic_activity.setVisibility(View.VISIBLE);	
		}
		themeAdapter.setDataList(themeEventList);
		themeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_title_behind:
			showMessageCenterActivity();
			break;
		case R.id.ll_nearby_cvs:
			showStoreListActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 消息中心
	 */
	private void showMessageCenterActivity() {
		// Request code 0; onActivityResult reloads the page when the message center returns
		// result=true.
		startActivityForResult(new Intent(getActivity(), MessageCenterActivity.class),0);
		
	}

	/**
	 * 门店列表
	 */
	private void showStoreListActivity() {
		// The shop map opens only after network, permission and GPS checks all pass.
		if (checkLocationAvailable()) {
			Intent shopMapIntent = new Intent(mContext, ShopMapActivity.class);
			startActivity(shopMapIntent);
		}
	}

	/**
	 * 验证定位可以权限
	 */
	private boolean checkLocationAvailable() {
		// Checks run in order: network, then location permission, then GPS. The first failure sets
		// the CHECK texts and shows a toast.
		boolean available = false;
		Context netContext = AppApplication.getApp().getApplicationContext();
		if (!NetUtils.isNetworkAvailable(netContext)) {
			loadNearbyInfo(LOCATION_STATUS_CHECK, null);
			CustomToast.showCustomToast(mContext, mContext.getResources().getString(R.string.lbs_net_error), CustomToast.eLength.SHORT);
		} else if (!mapService.checkLocationPermission()) {
			loadNearbyInfo(LOCATION_STATUS_CHECK, null);
			CustomToast.showCustomToast(mContext, mContext.getResources().getString(R.string.lbs_location_error), CustomToast.eLength.SHORT);
		} else if (!NetUtils.isGpsEnabled(netContext)) {
			loadNearbyInfo(LOCATION_STATUS_CHECK, null);
			CustomToast.showCustomToast(mContext, mContext.getResources().getString(R.string.lbs_location_error), CustomToast.eLength.SHORT);
		} else {
			available = true;
		}
		return available;
	}

	/**
	 * 设置消息图标
	 * 
	 * @param isGradation
	 */
	private void setMessageIcon(boolean isGradation, boolean haveNewMsg) {
		// All four message buttons are hidden first so that exactly one of them ends up visible.
		btnMsgNormal.setVisibility(View.GONE);
		btnMsgNormalNew.setVisibility(View.GONE);
		btnMsgGradation.setVisibility(View.GONE);
		btnMsgGradationNew.setVisibility(View.GONE);
		if (isGradation) {
			ivTitleNormal.setVisibility(View.GONE);
			ivTitleGradation.setVisibility(View.INVISIBLE);
			// Records which views are currently shown, so the scroll handler fades the right ones.
			gradationImage[0] = ivTitleGradation;
			if (haveNewMsg) {
				btnMsgGradationNew.setVisibility(View.VISIBLE);
				gradationImage[1] = btnMsgGradationNew;
			} else {
				btnMsgGradation.setVisibility(View.VISIBLE);
				gradationImage[1] = btnMsgGradation;
			}
		} else {
			ivTitleNormal.setVisibility(View.VISIBLE);
			ivTitleGradation.setVisibility(View.GONE);
			normalImage[0] = ivTitleNormal;
			if (haveNewMsg) {
				btnMsgNormalNew.setVisibility(View.VISIBLE);
				normalImage[1] = btnMsgNormalNew;
			} else {
				btnMsgNormal.setVisibility(View.VISIBLE);
				normalImage[1] = btnMsgNormal;
			}
		}
	}

	/**
	 * 设置距离
	 * 
	 * @param strDistance
	 */
	@SuppressLint("SetTextI18n")
	private void setLocation(String strDistance) {
		// The distance is in kilometres. "0.4567" shows as "457m", "12.34" shows as "12.3km", and
		// "150" shows as "> 100km" and replaces the shop texts. Empty or zero falls through to
		// CHECK, and a non-numeric string throws from Double.parseDouble.
		double dblDistance;
		if (TextUtils.isEmpty(strDistance)) {
			dblDistance = 0;
		} else {
			dblDistance = Double.parseDouble(strDistance);
		}
		if (0 < dblDistance && dblDistance < 1) {
			String strUnit = "m";
			dblDistance = dblDistance * 1000;
			String strShowDistance = roundNumber(dblDistance, 0);
			tv_home_location.setText(strShowDistance + strUnit);
		} else if (1 <= dblDistance && dblDistance <= 100) {
			String strUnit = "km";
			String strShowDistance = roundNumber(dblDistance, 1);
			tv_home_location.setText(strShowDistance + strUnit);
		} else if (dblDistance > 100) {
			String strUnit = "km";
			String strShowDistance = "> 100";
			tv_home_location.setText(strShowDistance + strUnit);
			tv_nearby_shop.setText(R.string.lbs_default_name);
			tv_shop_business_time.setText("");
			tv_shop_address.setText(R.string.lbs_no_shop);
		} else {
			loadNearbyInfo(LOCATION_STATUS_CHECK, null);
		}
	}

	/**
	 * 距离四舍五入
	 * 
	 * @param dblDistance
	 * @param newScale
	 */
	private String roundNumber(double dblDistance, int newScale) {
		// new BigDecimal(double) keeps the exact binary value, so rounding follows that value.
		// Example: 12.25 at scale 1 with HALF_UP gives "12.3", and 456.7 at scale 0 gives "457".
		BigDecimal obj = new BigDecimal(dblDistance);
		BigDecimal obj2 = obj.setScale(newScale, BigDecimal.ROUND_HALF_UP);
		return obj2.toString();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent whose "result" extra is true triggers a full reload of the home
		// page.
		if(data!=null){
			boolean result=data.getExtras().getBoolean("result");
			if(result){
				//	返回首页
				initdata(false);				
			}
		}
	}
}
