/*
 * Shows one category of the member's coupons as a paged list fetched through SocketUtil.
 * onCreateView builds the view once and calls loadData, which shows a login panel when no user id
 * is stored and otherwise calls initData for page 1; onResume calls loadData again when the stored
 * user id differs from mCheckUserId. The initData callback parses the reply with Gson, then
 * loadCouponList replaces or extends couponInfoList and refreshFooterView sets the empty view and
 * footer. Scrolling to the bottom asks for the next page while pages remain, and tapping a coupon
 * opens LiJuanActivity.
 */
package com.valvazo.hybl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.LiJuanActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.adapter.CouponItemAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.adjustscroll.ScrollableFragment;
import com.valvazo.hybl.component.eventbus.MessageEvent;
import com.valvazo.hybl.component.eventbus.MessageEventType;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.CouponInfo;
import com.valvazo.hybl.entity.response.CouponInfoImpl;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own item click listener; initListView registers it on the coupon list.
 */
public class CouponCategoryFragment extends ScrollableFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which newInstance stores the category id and initComponent reads it back.
	 */
	private static final String CATEGORY_ID = "mCategoryId";

	private Gson mGson;
	/**
	 * Sent as Vstatus in every query; the value "3" also decides the change extra on item taps.
	 */
	private String mCategoryId;
	/**
	 * Empty both before the first online load and after a load that found no user logged in.
	 */
	private String mCheckUserId;

	private LinearLayout layoutLogin;
	private Button btnLogin;
	private ListView mListView;
	private View viewFragment;

	private View footerView;
	private TextView pullto_load_text;
	private ProgressBar pull_toload_progress;
	/**
	 * totalPage comes from the latest reply's PageCount; currentPage is 1-based and holds the page
	 * last requested.
	 */
	private int totalPage;
	private int currentPage;
	private CouponItemAdapter couponItemAdapter;
	/**
	 * Created with the fragment and handed to the adapter, so it is cleared and refilled in place
	 * instead of being replaced.
	 */
	private ArrayList<CouponInfo> couponInfoList = new ArrayList<CouponInfo>();

	public CouponCategoryFragment() {
		// Required empty public constructor
	}

	/**
	 * 创建指定分类的优惠券碎片
	 * 
	 * @param categoryID
	 *            碎片数据类型
	 */
	public static CouponCategoryFragment newInstance(String categoryID) {
		// The id travels in the arguments Bundle, which the system keeps when it recreates the
		// fragment through the empty constructor.
		Bundle args = new Bundle();
		args.putString(CATEGORY_ID, categoryID);
		CouponCategoryFragment fragment = new CouponCategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a later call returns the same view without initialising or
		// loading again.
		if (viewFragment == null) {
			viewFragment = inflater.inflate(R.layout.fragment_all_coupon_category, container, false);
			// Order matters: loadData uses couponItemAdapter, layoutLogin, btnLogin and the empty
			// view, so both init methods must run before it.
			initComponent();
			initLoginView(viewFragment);
			initListView(viewFragment);
			loadData();
		}
		return viewFragment;
	}

	@Override
	public void onResume() {
		// 登录用户变化时重新加载
		String currentUserId = StringUtils.NullToStr(UserUtils.getUserId());
		// mCheckUserId is set in initComponent, which always runs before the first onResume.
		// loadData updates it once it has loaded online for the current login state, so the first
		// resume after onCreateView does not load twice, and a change seen offline is loaded later.
		if(!mCheckUserId.equals(currentUserId)){
			loadData();
		}
		super.onResume();
	}

	/**
	 * 初始化基本元素
	 */
	private void initComponent() {
		mGson = new Gson();
		// Requires arguments set through newInstance; with none, getArguments() returns null and
		// this line throws.
		mCategoryId = getArguments().getString(CATEGORY_ID);
		mCheckUserId = "";
	}

	/**
	 * 初始化登录视图
	 */
	private void initLoginView(View view) {
		layoutLogin = (LinearLayout) view.findViewById(R.id.layout_coupon_login);
		btnLogin = (Button) view.findViewById(R.id.btn_coupin_login);
	}

	/**
	 * 初始化listview及监听
	 */
	private void initListView(View view) {
		mListView = (ListView) view.findViewById(R.id.lv_coupon_category);
		// The adapter gets the same list object that loadCouponList later fills.
		couponItemAdapter = new CouponItemAdapter(mContext, couponInfoList);
		mListView.setAdapter(couponItemAdapter);

		// listView的尾部布局
		footerView = View.inflate(mContext, R.layout.refresh_footer_layout,null);
		// The footer becomes an extra row after the coupons, which is why onItemClick ignores
		// positions at or past couponInfoList.size().
		mListView.addFooterView(footerView);
		pullto_load_text = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		pull_toload_progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		// Hidden until refreshFooterView chooses between the loading text and the no more text.
		footerView.setVisibility(View.GONE);

		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AutoLoadListener() {
			@Override
			public void onBottom() {
				// Example: with totalPage 3 and currentPage 2 page 3 is requested; once
				// currentPage is 3 nothing more is sent.
				if (currentPage != totalPage && totalPage > currentPage) {
					initData(true);
				}
			}

		});

		View no_record = view.findViewById(R.id.no_record);
        TextView tv_description = (TextView)view.findViewById(R.id.tv_wenzi);
        tv_description.setText(getString(R.string.coupon_no_data));
		mListView.setEmptyView(no_record);
		// Kept hidden until loadData finds no network or a reply comes back empty.
		mListView.getEmptyView().setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		// Offline, no request is sent and mCheckUserId is left as it was.
		if (!NetUtils.isNetworkAvailable(getActivity())) {
			if (couponItemAdapter.getCount() == 0) {
				mListView.getEmptyView().setVisibility(View.VISIBLE);
			}
		} else {
			//登录检查
			String currentUserId = StringUtils.NullToStr(UserUtils.getUserId());
			// Any non-empty stored user id counts as logged in.
			if(!StringUtils.isEmpty(currentUserId)) {
				//登录完毕
				mCheckUserId = StringUtils.NullToStr(UserUtils.getUserId());

				layoutLogin.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				// A fresh load: initData restarts at page 1 and loadCouponList clears the old
				// list.
				initData(false);
			} else {
				//未登录
				mCheckUserId = currentUserId;
				layoutLogin.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mListView.getEmptyView().setVisibility(View.GONE);

				// Set again on every logged-out load; setOnClickListener replaces the earlier
				// listener rather than adding another.
				btnLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,NewLoginActivity.class));
						// startActivity returns without waiting for the login screen, so this
						// reload still sees the logged-out state; a new login is picked up by
						// onResume.
						loadData();
					}
				});

				//隐藏加载提示
				EventBus.getDefault().post(new MessageEvent(MessageEventType.DISMISS_LOADING_DIALOG));
			}
		}
	}

	/**
	 * 获取会员卡号
	 */
	private String getMemberCardNumber() {
		// Sent as Vcode in every query.
		return UserUtils.getCard();
	}

	/**
	 * 数据填充
	 *
	 * @param isLoadMore 是否是下一页
	 */
	public void initData(final boolean isLoadMore) {
		// A fresh load restarts at page 1. Load-more advances the page before the request is sent,
		// and a failed one steps it back.
		if (!isLoadMore) {
			currentPage = 1;
		} else {
			currentPage += 1;
		}
		try {
			Map<String, Object> searchMap = new HashMap<String, Object>();
			searchMap.put("rezin_type", "query_ticket");//上送固定值query_ticket 查询优惠劵
			searchMap.put("Vflag", "1");//上送固定值 1
			searchMap.put("Vcode", getMemberCardNumber());//会员卡号
			searchMap.put("Vstatus", mCategoryId);	//优惠券分类
			searchMap.put("PageNo", String.valueOf(currentPage));//当前页
			searchMap.put("PageRows", "20"); //每页下载个数
			// Success and failure are both handled in onRequestComplete, and each path ends by
			// hiding the loading dialog.
			new SocketUtil().call(searchMap,new SocketUtil.CallBack() {

				@Override
				public void onRequestComplete(SocketEntity socketEntity) {
					if (socketEntity.isSuccess()) {
						// Gson matches the reply's keys to CouponInfoImpl's field names, such as
						// PageCount and item.
						CouponInfoImpl couponInfoBean = mGson.fromJson(socketEntity.getData(),CouponInfoImpl.class);
						//数据列表填充
						loadCouponList(isLoadMore, couponInfoBean);
						//尾部刷新
						refreshFooterView(couponInfoBean);
					} else {
						// A failed next page is asked for again at the next scroll to the bottom.
						if (isLoadMore) {
							currentPage -= 1;
						}
						CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
					}
					//隐藏加载提示
					EventBus.getDefault().post(new MessageEvent(MessageEventType.DISMISS_LOADING_DIALOG));
				}
			});
		} catch (Exception e) {
			// The loading dialog is still dismissed on an exception so it does not stay on screen.
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
			//隐藏加载提示
			EventBus.getDefault().post(new MessageEvent(MessageEventType.DISMISS_LOADING_DIALOG));
		}

	}

	/**
	 * 加载优惠券列表
	 *
	 * @param isLoadMore     是否加载更多
	 * @param couponInfoBean 返回的bean
	 */
	private void loadCouponList(boolean isLoadMore, CouponInfoImpl couponInfoBean) {
		// Read from every reply, so paging follows the latest count; e.g. PageCount "3" after page
		// 1 allows two more pages.
		totalPage = StringUtils.NullToInt(couponInfoBean.getPageCount());
		if (!isLoadMore) {
			// A fresh load replaces the list; a load-more appends to it.
			couponInfoList.clear();
		}
		List<CouponInfo> dataList = couponInfoBean.getItem();
		// A null or empty item list adds nothing, so the coupons already shown stay as they were.
		if (dataList != null && !dataList.isEmpty()) {
			couponInfoList.addAll(dataList);
		}
		// The adapter gets the same list it already holds, then the rows are redrawn.
		couponItemAdapter.setCouponInfoList(couponInfoList);
		couponItemAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新底部VIew
	 *
	 * @param couponInfoBean 返回的bean
	 */
	private void refreshFooterView(CouponInfoImpl couponInfoBean) {
		List<CouponInfo> dataList = couponInfoBean.getItem();
		// Judged on this reply's items alone; with none, the no-record view shows and the footer
		// is left as it was.
		if (dataList == null || dataList.isEmpty()) {
			mListView.getEmptyView().setVisibility(View.VISIBLE);
		} else {
			mListView.getEmptyView().setVisibility(View.GONE);
			// Example: with totalPage 3, page 2 shows the loading footer and page 3 shows the
			// no-more footer.
			if (totalPage > currentPage) {
				//更多数据
				footerView.setVisibility(View.VISIBLE);
				pull_toload_progress.setVisibility(View.VISIBLE);
				pullto_load_text.setText("正在加载更多..");
				pullto_load_text.setTextSize(10);
			} else {
				//没有更多数据
				footerView.setMinimumHeight(100);
				// Both branches set visibility, text and text size each time because one footer
				// switches between the two states; the minimum height and padding are set only
				// here and stay once set.
				pullto_load_text.setPadding(0, 0, 0, 43);
				footerView.setVisibility(View.VISIBLE);
				pull_toload_progress.setVisibility(View.GONE);
				pullto_load_text.setText("没有更多了");
				pullto_load_text.setTextSize(12);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击尾部布局时不处理
		if (position >= couponInfoList.size()) {
			return;
		}
		// Positions map straight into couponInfoList because the list has no header views.
		CouponInfo couponInfo = couponInfoList.get(position);
		Intent intent = new Intent(mContext, LiJuanActivity.class);
		// The coupon's pluno goes out under the key vcode, while TicketNo and Ticketdate keep
		// their own names.
		intent.putExtra("vcode", couponInfo.getPluno());
		intent.putExtra("TicketNo", couponInfo.getTicketNo());
		intent.putExtra("Ticketdate", couponInfo.getTicketdate());
		if ("3".equals(mCategoryId)) {
			//0-优惠券 1-兑换商品
			intent.putExtra("change", "1");
		} else {
			intent.putExtra("change", "0");
		}
		startActivity(intent);
	}

	@Override
	public View getScrollableView() {
		// Null until onCreateView has built the list.
		return mListView;
	}
}
