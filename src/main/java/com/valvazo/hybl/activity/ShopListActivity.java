/*
 * Lists shops that carry a given goods code and type, fetched 15 per page from a socket service
 * together with the device's current position. Pull-down refresh reloads page 1, and scrolling to
 * the bottom appends the next page. Paging state (currentPage, totalPage, loadingMore, refreshes)
 * is shared between these callbacks, and the refresh counter lets a refresh discard an older
 * in-flight page. Tapping a shop, when a map app and location service are available, opens a popup
 * to pick a map app, which then navigates from a freshly fetched position to that shop.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ShopItemAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.SelectMapPopupWindow;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.entity.response.ShopListPageImpl;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.service.ShopLocationService;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String gCode;// 商品code
	private int gType;// 商品类别
	private Gson mGson;
	private ShopInfo shopInfo;// 点击的商铺对象
	/**
	 * 0 before the first load; a refresh sets it to 1, load-more increments it, and a failed
	 * load-more decrements it again.
	 */
	private int currentPage = 0;// 当前加载的页数
	/**
	 * Page count from the last successful response.
	 */
	private int totalPage;// 总页数
	/**
	 * Keeps onBottom from starting a second load-more while one is running.
	 */
	private boolean loadingMore;// 下一页请求中
	/**
	 * Bumped on every refresh; load-more callbacks compare it with the value they captured to drop
	 * stale results.
	 */
	private int refreshes;// 刷新次数
	private ShopItemAdapter shopAdapter;
	private ShopLocationService mapService;// 商家信息Service
	private ListView lv_shop_list;
	private View mFooterView;
	private PullToRefreshView mListPullToRefreshView;
	private TextView pullto_load_text, toptext_center;// 商铺列表刷新控件 加载标题控件

	private ImageButton topback;// 返回
	private ProgressBar pull_toload_progress;// 加载进度条
	private ArrayList<ShopInfo> shopInfoList;// 商铺集合
	private SelectMapPopupWindow selectMapPopupWindow;// 选择地图弹框
	/**
	 * Each tap fetches the position again. The popup closes only when a position comes back; with
	 * a null position nothing happens and the popup stays open. The button id picks the map app
	 * for navigation to the shopInfo set in onItemClick.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {

				@Override
				public void onRequestComplete(LatLng location) {
					if (location != null) {
						selectMapPopupWindow.dismiss();// 关闭弹框
						switch (v.getId()) {
						case R.id.btn_map_amap:
							mapService.naviByGaodeMap(shopInfo, location);
							break;
						case R.id.btn_map_baidu:
							mapService.naviByBaiduMap(shopInfo, location);
							break;
						case R.id.btn_map_tencent:
							mapService.naviByTencentMap(shopInfo, location);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		// Inflated before initView because initRefresh reads its child views and initListView
		// attaches it.
		mFooterView = View.inflate(this, R.layout.refresh_footer_layout, null);
		initView();
		initData();
	}

	protected void initView() {
		// initComponent must run first, since initListView builds the adapter over the list it
		// creates.
		initComponent();
		initNetComponent();
		initTitleBar();
		initRefresh();
		initListView();
	}

	private void initComponent() {
		mGson = new Gson();
		shopInfoList = new ArrayList<ShopInfo>();
		mapService = new ShopLocationService(this);
		currentPage = 0;
		gCode = getIntent().getStringExtra("GCODE");
		gType = getIntent().getIntExtra("GOODS_TYPE", 0);
	}

	private void initNetComponent() {
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
	}

	private void initTitleBar() {
		topback = (ImageButton) findViewById(R.id.top_back);
		topback.setVisibility(View.VISIBLE);
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toptext_center = (TextView) findViewById(R.id.top_text_center);
		toptext_center.setText(R.string.shop_list_title);
	}

	private void initRefresh() {
		mListPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		pullto_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		pull_toload_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currentPage = 0;
				loadData(false);
			}
		});// 设置下拉刷新监听事件
	}

	private void initListView() {
		lv_shop_list = (ListView) findViewById(R.id.lv_shop_list);
		shopAdapter = new ShopItemAdapter(this, shopInfoList);
		lv_shop_list.setAdapter(shopAdapter);
		lv_shop_list.setOnItemClickListener(this);// 设置item点击监听事件
		// Added as non-selectable and hidden until the first response decides its text.
		lv_shop_list.addFooterView(mFooterView, null, false);
		mFooterView.setVisibility(View.GONE);
		lv_shop_list.setOnScrollListener(new AutoLoadListener() {

			@Override
			public void onBottom() {
				// Example: with totalPage 3, pages 2 and then 3 load; at currentPage 3 scrolling
				// stops loading.
				if (currentPage != totalPage && totalPage > currentPage && !loadingMore) {
					loadData(true);
				}
			}
		});// 设置滑动监听
	}

	private void initData() {
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			loadData(false);
		} else {
			no_network.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}
	}

	// 加载数据；刷新开始时仍在途中的下一页被丢弃
	private void loadData(final boolean isLoadMore) {
		// A refresh resets to page 1 and cancels any pending load-more; load-more moves one page
		// ahead.
		if (!isLoadMore) {
			CommonUtils.showLoadingDialog(this);
			currentPage = 1;
			refreshes++;
			loadingMore = false;
		} else {
			currentPage++;
			loadingMore = true;
		}
		final int refresh = refreshes;
		try {
			mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {

				@Override
				public void onRequestComplete(LatLng latLng) {
					// Example: page 3 is in flight with refreshes 1, then the user refreshes,
					// making it 2; the page 3 result sees 1 != 2 and is dropped, so it never
					// reaches the new list.
					if (isLoadMore && refresh != refreshes) {
						return;
					}
					if (latLng != null) {
						Map<String, Object> searchMap = new HashMap<String, Object>();
						// Request fields for the socket service; PageNo is the page just chosen,
						// and PageRows fixes the page size at 15.
						searchMap.put("rezin_type", "query_shpplu");
						searchMap.put("vflag", gType);// 类型
						searchMap.put("Vcode", gCode);// 商品code
						searchMap.put("vlongitude", latLng.getLongitude());// 经度
						searchMap.put("vlatitude", latLng.getLatitude());// 纬度
						searchMap.put("PageNo", "" + currentPage);// 页数
						searchMap.put("PageRows", "15");// 记录
						new SocketUtil().call(searchMap, new SocketUtil.CallBack() {

							@Override
							public void onRequestComplete(SocketEntity socketEntity) {
								if (isLoadMore && refresh != refreshes) {
									return;
								}
								if (socketEntity.isSuccess()) {
									ShopListPageImpl shopListPage = mGson.fromJson(socketEntity.getData(),
											ShopListPageImpl.class);
									loadShopInfo(isLoadMore, shopListPage);
									refreshFooterView(currentPage, totalPage);
								} else {
									// Rolling the page back lets the next onBottom request the
									// same page again.
									if (isLoadMore) {
										currentPage--;// 该页再次请求
									}
									CustomToast.showCustomToast(mContext, socketEntity.getMessage(),
											CustomToast.eLength.SHORT);
									refreshFooterOnServerError(socketEntity.getMessage());
								}
								if (isLoadMore) {
									loadingMore = false;
								}
								CommonUtils.dismissLoadingDialog();
								// Ends the pull-down header for both refresh and load-more.
								mListPullToRefreshView.onHeaderRefreshComplete(ShopListActivity.class);
							}
						});
					} else {
						// Without a position the same rollback happens, but no toast or footer
						// message is shown.
						if (isLoadMore) {
							currentPage--;
							loadingMore = false;
						}
						CommonUtils.dismissLoadingDialog();
						mListPullToRefreshView.onHeaderRefreshComplete(ShopListActivity.class);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(this, e.getMessage());
		}
	}

	// 数据加载完成
	private void loadShopInfo(final boolean isLoadMore, ShopListPageImpl shopListBean) {
		// A null page count is turned into an int by NullToInt. A refresh replaces the list, while
		// load-more appends; a null or empty item list leaves the rows unchanged.
		totalPage = StringUtils.NullToInt(shopListBean.getPageCount());
		if (!isLoadMore) {
			shopInfoList.clear();
		}
		List<ShopInfo> addDataList = shopListBean.getItem();
		if (addDataList != null && !addDataList.isEmpty()) {
			shopInfoList.addAll(addDataList);
		}
		shopAdapter.setDataList(shopInfoList);
		shopAdapter.notifyDataSetChanged();
	}

	// 刷新尾部的布局
	private void refreshFooterView(int currentPage, int totalPage) {
		// Example: totalPage 4 and currentPage 2 show the progress text; currentPage 4 shows "no
		// more".
		if (totalPage > currentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			pull_toload_progress.setVisibility(View.VISIBLE);
			pullto_load_text.setText("正在加载更多..");
			pullto_load_text.setTextSize(10f);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			pull_toload_progress.setVisibility(View.GONE);
			pullto_load_text.setText("没有更多了");
			pullto_load_text.setTextSize(12f);
		}
	}

	// 刷新尾部的布局
	private void refreshFooterOnServerError(String errorMessage) {
		// Shows the server message in place of the progress text.
		mFooterView.setVisibility(View.VISIBLE);
		pull_toload_progress.setVisibility(View.GONE);
		pullto_load_text.setText(errorMessage);
		pullto_load_text.setTextSize(12f);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup opens only when both checks pass; otherwise the tap does nothing. shopInfo is
		// set here, before any popup button can be pressed.
		if (mapService.checkHaveMapAPP() && mapService.checkLocationServiceAvailable()) {
			selectMapPopupWindow = new SelectMapPopupWindow(this, itemsOnClick);
			selectMapPopupWindow.showAtLocation((View) this.findViewById(R.id.lv_shop_list),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示弹框
			shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
		}
	}
}
