/*
 * Shows a paged grid of goods under a banner carousel, filled from a POST list endpoint.
 * onCreateView inflates and caches the layout once, then calls initView, lazyLoad and
 * loadingForced in that order. loadingForced either starts a first-page load or shows a retry
 * panel when there is no network. initdatas shares currentPage and totalPage with the grid's
 * scroll listener and the pull-to-refresh listener. A first-page response replaces the list and
 * rebuilds the carousel, while a later page is appended to the list.
 */
package com.valvazo.hybl.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.TypeCartAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.GridViewWithHeaderAndFooter;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.QuizFirstPageImpl;
import com.valvazo.hybl.entity.QuizGameList;
import com.valvazo.hybl.entity.QuizIndexPhoto;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.WinningShow;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.valvazo.hybl.util.SPUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeCartFragment extends BaseFragment {
	private View viewFragment;
	private Handler handler = new Handler();
	private ViewFlipperView viewFlipperView;
	private ArrayList<WinningShow> mWinning;
	private ArrayList<QuizGameList> mActivityGoods;
	private TextView tv_wenzi;
	private GridViewWithHeaderAndFooter mGridView;
	private TypeCartAdapter mGoodsAdapter;
	private View mHeaderView, mFooterView;
	private TextView pullto_load_text;
	private ProgressBar pull_toload_progress;
	/**
	 * Page count from the last successful response. Until a response arrives it stays 0, so
	 * scrolling to the bottom loads nothing.
	 */
	private int totalPage;
	/**
	 * Page number sent as "Pageon". A full load sets it to 1, a load-more raises it before the
	 * request, and a failed load-more lowers it again.
	 */
	private int currentPage;
	private View no_network, no_record;
	private Button retry;
	private ImageButton topback;
	private TextView toptext_center;
	private Gson mGson;// 用于实体类连接
	private PullToRefreshView mListPullToRefreshView;
	private LayoutInflater inflater;
	/**
	 * Stays false until the views are inflated, and lazyLoad returns early while it is false.
	 */
	private boolean isPrepared;
	private IntentFilter intentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 获取fragment的布局
		if (null == viewFragment) {
			this.inflater = inflater;
			viewFragment = inflater.inflate(R.layout.fragment_typecard, container, false);
			mHeaderView = View.inflate(mContext, R.layout.header_typecart, null);
			mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout, null);
			// Must be set before lazyLoad runs, or that call returns without doing anything.
			isPrepared = true;
			initView();
			lazyLoad();
			// Runs after initView because it uses no_network and retry, and the load it starts
			// fills the list and adapter that initView creates.
			loadingForced();
		}
		return viewFragment;
	}

	// 初始化view
	private void initView() {

		no_network = viewFragment.findViewById(R.id.no_network);
		retry = (Button) viewFragment.findViewById(R.id.retry);

		no_record = mHeaderView.findViewById(R.id.no_record);
		tv_wenzi = (TextView) mHeaderView.findViewById(R.id.tv_wenzi);
		// 设置提示文字内容
		tv_wenzi.setText("暂无消息");
		topback = (ImageButton) viewFragment.findViewById(R.id.top_back);
		topback.setVisibility(View.GONE);

		toptext_center = (TextView) viewFragment.findViewById(R.id.top_text_center);
		// 设置居中内容
		toptext_center.setText("特惠商品");

		mListPullToRefreshView = (PullToRefreshView) viewFragment.findViewById(R.id.swipe_refresh);
		viewFlipperView = (ViewFlipperView) mHeaderView.findViewById(R.id.vp_cover_flow);
		pullto_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		pull_toload_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// 设置一个下来的监听器
		mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull always reloads from the first page. Because this passes false, initdatas
				// also shows the loading dialog.
				currentPage = 1;
				initdatas(false);
			}
		});
		// 初始化ArrayList
		mWinning = new ArrayList<WinningShow>();
		mActivityGoods = new ArrayList<QuizGameList>();
		mGson = new Gson();

		mGridView = (GridViewWithHeaderAndFooter) viewFragment.findViewById(R.id.gv_goods);
		// Header and footer both start hidden. The header is shown on the first successful
		// response, and the footer only when the last page is reached.
		mGridView.addHeaderView(mHeaderView);
		mGridView.addFooterView(mFooterView);
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
		// initGoodsList changes mActivityGoods in place and then refreshes the grid through this
		// adapter.
		mGoodsAdapter = new TypeCartAdapter(mContext, mActivityGoods);
		// 隐藏脚部
		mFooterView.setVisibility(View.GONE);
		mGridView.setAdapter(mGoodsAdapter);
		mGridView.setOnScrollListener(new AutoLoadListener() {

			@Override
			public void onBottom() {
				// Example: with totalPage 3 and currentPage 2 this loads page 3. At currentPage 3
				// nothing happens.
				if (currentPage != totalPage) {
					if (totalPage > currentPage) {
						initdatas(true);
					}
				}
			}
		});

	}

	public void loadingForced() {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			no_network.setVisibility(View.GONE);
			initdatas(false);
		} else {
			no_network.setVisibility(View.VISIBLE);
			// The listener is set again on each offline attempt. A tap clears the saved time for
			// the goods tab and checks the network again.
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SPUtils.clearFragmentTime(YYGConstant.GoodsFragment);
					loadingForced();
				}
			});
		}
	}

	private void initdatas(final boolean isLoadMore) {

		// The number is raised before the request is built, so "Pageon" carries the page being
		// asked for.
		if (!isLoadMore) {
			CommonUtils.showLoadingDialog(mContext);
			currentPage = 1;
		} else {
			currentPage++;
		}
		try {
			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("gtype", "0");

			searchMap.put("Pageon", currentPage + "");

			HttpUtils.doPostAsyn(YYGConstant.GOODSLIST, Request.Method.POST, searchMap, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						mHeaderView.setVisibility(View.VISIBLE);
						QuizFirstPageImpl mFirstPageBean = mGson.fromJson(responsMedo.getDatas(), QuizFirstPageImpl.class);
						// Updated on every success, so a change in page count on the server
						// changes the scroll limit.
						totalPage = mFirstPageBean.getPage().getPagecount();
						// Only a full load rebuilds the carousel. A load-more adds the new goods
						// to the list.
						if (!isLoadMore) {
							initViewPager(mFirstPageBean);
							initGoodsList(isLoadMore, mFirstPageBean);
						} else {
							initGoodsList(isLoadMore, mFirstPageBean);
						}

						// The empty hint depends on the goods in this response alone.
						if (null == mFirstPageBean.getGoodsList() || mFirstPageBean.getGoodsList().isEmpty()) {
							no_record.setVisibility(View.VISIBLE);
						} else {
							no_record.setVisibility(View.GONE);
							// Example: with totalPage 3, page 1 keeps the footer hidden. Page 3
							// shows "没有更多了" and hides the spinner.
							if (totalPage > currentPage) {
								mFooterView.setVisibility(View.GONE);
							} else {
								mFooterView.setMinimumHeight(100);
								pullto_load_text.setPadding(0, 0, 0, 43);
								mFooterView.setVisibility(View.VISIBLE);
								pull_toload_progress.setVisibility(View.GONE);
								pullto_load_text.setText("没有更多了");
								pullto_load_text.setTextSize(12);
							}
						}

					} else {
						// A failed next page is asked for again at the next scroll to the bottom.
						if (isLoadMore) {
							currentPage--;
						}
						// A failed response clears the goods tab's saved refresh time and shows
						// the server message.
						SPUtils.clearFragmentTime(YYGConstant.GoodsFragment);
						CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}
					// Runs after either branch, so the refresh indicator and the loading dialog
					// close whatever the status.
					mListPullToRefreshView.onHeaderRefreshComplete(TypeCartFragment.class);
					CommonUtils.dismissLoadingDialog();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}

	}

	/**
	 * 初始化GridView数据
	 *
	 * @param isLoadMore
	 * @param mFirstPageBean
	 */
	private void initGoodsList(boolean isLoadMore, QuizFirstPageImpl mFirstPageBean) {
		// A full load clears the list, so a refresh replaces the items instead of adding to them.
		// If goodsList is null the list is just left cleared.
		if (!isLoadMore) {
			mActivityGoods.clear();
		}
		if (null != mFirstPageBean.getGoodsList()) {
			mActivityGoods.addAll(mFirstPageBean.getGoodsList());
		}
		if (!isLoadMore) {
			// A full load sets the adapter on the grid again. A load-more only notifies the
			// adapter that the data changed.
			mGridView.setAdapter(mGoodsAdapter);
		} else {
			mGoodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置ViewPager轮播图
	 *
	 * @param mFirstPageBean
	 */
	public void initViewPager(QuizFirstPageImpl mFirstPageBean) {
		List<String> mURLs = new ArrayList<String>();

		final List<QuizIndexPhoto> mIndexPhotos = mFirstPageBean.getIndexPhotoList();
		// With no photos the carousel is left as it was and gets no new data.
		if (null != mIndexPhotos && !mIndexPhotos.isEmpty()) {
			for (QuizIndexPhoto goodsPhoto : mIndexPhotos) {
				// One URL is added for each photo, in the same order, as the image server prefix
				// followed by the photo path.
				mURLs.add(ConfigUtils.getImageServer() + StringUtils.NullToStr(goodsPhoto.getPhotopath()));
			}
			ViewFlipperView.ImageCycleViewListener mAdCycleViewListener = new ViewFlipperView.ImageCycleViewListener() {

				@Override
				public void onImageClick(int position) {
					// The position indexes mIndexPhotos. This matches the image shown because
					// mURLs was built one to one in the same order.
					QuizAdvertiseUtils.ViewPagerJump(mContext, StringUtils.NullToStr(mIndexPhotos.get(position).getRedirect()), StringUtils.NullToStr(mIndexPhotos.get(position).getTitle()));
				}

			};

			viewFlipperView.setURLMap(mURLs).setHandler(handler).setInitData(mAdCycleViewListener);
		}
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void lazyLoad() {
		// Proceeds only after the view is prepared and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			CommonUtils.startRefreshData(YYGConstant.MemberFragment);
		}
	}
}
