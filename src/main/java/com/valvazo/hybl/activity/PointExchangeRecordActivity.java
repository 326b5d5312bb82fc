/*
 * Lists the member's point-exchange records page by page, fetched over SocketUtil with a
 * query_vipuse request keyed by the member card. The first load and each pull-down refresh reset
 * to page 1, clear mList and take the page count from the reply. Scrolling to the bottom asks for
 * the next page while one exists and none is pending. The scroll listener and the response
 * callback share currentPage, loadingMore and refreshes. The inner adapter binds each
 * MemberEntityImpl in mList to a row, and the points total at the top is the starting intent's
 * jifen extra, shown as is.
 */
package com.valvazo.hybl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ExchangeRecordPageAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointExchangeRecordActivity extends BaseActivity {
	private View no_network;
	private Button retry;
	private View no_record;
	private ListView simple_listview;
	private ExchangeRecordPageAdapter adapter;
	private PointExchangeAdapter listAdapter;
	private TextView toptext_center, tv_jifen, tv_jifenHelp;
	private TextView title;
	private ImageButton topback;
	private ImageView top_back;
	private View bottomView, viewlines;
	private LinearLayout mLl;
	private View mFooterView;
	private TextView pull_to_load_text;
	private ProgressBar pull_to_load_progress;
	private int currentPage; // 当前页
	private int totalPage; // 总页数
	private boolean loadingMore; // 下一页请求中
	/**
	 * Acts as a generation number: each request records the value it saw, and a page reply is
	 * ignored if a refresh has raised it since.
	 */
	private int refreshes; // 刷新次数
	private boolean nomore = false; // 是否最后一页
	private Gson mGson;
	/**
	 * Backing list for PointExchangeAdapter. Only the response callback changes it, and
	 * notifyDataSetChanged follows each change.
	 */
	private ArrayList<MemberEntityImpl> mList;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Holds the jifen extra, which is null when the intent lacks it; TextView then shows empty
	 * text.
	 */
	private String jifen_nums = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_exchange_record_page);
		jifen_nums = getIntent().getStringExtra("jifen");
		initView();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		no_record = findViewById(R.id.no_record);
		title = (TextView) findViewById(R.id.top_text_center);
		title.setText("积分兑换记录");
		topback = (ImageButton) findViewById(R.id.top_back);
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen.setText(jifen_nums);
		tv_jifenHelp = (TextView) findViewById(R.id.tv_jifenHelp);
		tv_jifenHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuizCommunityActivity.class);
				intent.putExtra("TITLE", "帮助中心");
				intent.putExtra("URL", YYGConstant.HELPCENTER);
				mContext.startActivity(intent);
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		simple_listview = (ListView) findViewById(R.id.simple_listview);

		// Inflated with no parent and kept hidden until the first non-empty page decides whether
		// it shows the loading text or the end text.
		mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout, null);
		pull_to_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		pull_to_load_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterView.setVisibility(View.GONE);
		mGson = new Gson();
		mList = new ArrayList<MemberEntityImpl>();
		listAdapter = new PointExchangeAdapter();
		// On Android versions before 4.4, footers could only be added before setAdapter, which
		// this order respects.
		simple_listview.addFooterView(mFooterView);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadAnnounceListData(true);
			}
		});
		simple_listview.setOnScrollListener(new AutoLoadListener() {
			@Override
			public void onBottom() {
				// totalPage is set only by a refresh response, so paging runs against the count
				// from the last page-1 load. Nothing more is asked while a page is on its way.
				if (totalPage > currentPage && !loadingMore) {
					loadAnnounceListData(false);
				}
			}
		});
		simple_listview.setAdapter(listAdapter);
	}

	/**
	 * With no network, shows the no-network view and lets retry rerun this same check. Each
	 * offline pass sets the retry listener again, replacing the previous one. With a network,
	 * starts the first page load.
	 */
	private void initData() {
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			loadAnnounceListData(true);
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

	/**
	 * 加载列表数据
	 * 
	 * @param isDown 是否为下拉刷新
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadAnnounceListData(boolean isDown) {
		try {
			// currentPage is advanced before the request is sent, so it holds the page being
			// requested; a failed page moves it back. A page that was on its way when a refresh
			// began is dropped.
			if (isDown) {
				currentPage = 1;
				refreshes++;
				loadingMore = false;
			} else {
				currentPage++;
				loadingMore = true;
			}
			// Only a refresh shows the blocking loading dialog; page loads rely on the list footer
			// instead.
			if (isDown) {
				CommonUtils.showLoadingDialog(this);
			}
			Map<String, Object> mapTemp = new HashMap<String, Object>();
			mapTemp.put("rezin_type", "query_vipuse");
			mapTemp.put("Vcode", UserUtils.getCard());
			// PageNo is sent as a string. For example, the second scroll-triggered load after a
			// refresh sends "3".
			mapTemp.put("PageNo", currentPage + "");
			// Snapshot of the refresh generation, compared in the callback against the field,
			// which a later refresh may have raised.
			final int refresh = refreshes;
			new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {

				@Override
				public void onRequestComplete(SocketEntity socketEntity) {
					// Example: page 2 is sent while refreshes is 1, and the user pulls down before
					// it returns, so refreshes becomes 2. The late page-2 items are then not
					// appended to the new page-1 list.
					if (!isDown && refresh != refreshes) {
						return;
					}
					if (socketEntity.isSuccess()) {
						ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(socketEntity.getData(), ValvaZoAppEntityImpl.class);
						List<MemberEntityImpl> mlistTemp = valvaZoAppEntity.getItem();
						// Old rows are cleared only once a refresh succeeds, so a failed refresh
						// keeps the previous list on screen.
						if (isDown) {
							mList.clear();
							totalPage = StringUtils.NullToInt(valvaZoAppEntity.getPageCount());
						}
						if (mlistTemp != null && !mlistTemp.isEmpty()) {
							mList.addAll(mlistTemp);
							no_record.setVisibility(View.GONE);
							// Example: with totalPage 3, pages 1 and 2 show the progress spinner
							// and the loading text. Page 3 hides the spinner and shows the end
							// text in a larger size.
							if (totalPage > currentPage) {
								mFooterView.setVisibility(View.VISIBLE);
								pull_to_load_progress.setVisibility(View.VISIBLE);
								pull_to_load_text.setText("正在加载更多..");
								pull_to_load_text.setTextSize(10);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
								pull_to_load_progress.setVisibility(View.GONE);
								pull_to_load_text.setText("没有更多了");
								pull_to_load_text.setTextSize(12);
							}
						} else {
							no_record.setVisibility(View.VISIBLE);
						}
						listAdapter.notifyDataSetChanged();
					} else {
						if (!isDown) {
							currentPage--; // 该页再次请求
						}
						CustomToast.showCustomToast(getApplication(), socketEntity.getMessage(), CustomToast.eLength.SHORT);
					}
					// Cleared after both success and failure so the next bottom-of-list event can
					// ask again. A stale reply returns early and never gets here; the refresh that
					// made it stale has already reset the flag.
					if (!isDown) {
						loadingMore = false;
					}
					CommonUtils.dismissLoadingDialog();
					if (isDown) {
						mPullToRefreshView.onHeaderRefreshComplete(PointExchangeRecordActivity.class);
					}
					CommonUtils.dismissLoadingDialog();
				}
			});

		} catch (Exception e) {
			// Catches anything thrown while building or starting the request. Errors reported by
			// the reply arrive through the callback instead.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
		}

	}

	// 积分兑换
	class PointExchangeAdapter extends BaseAdapter {

		/**
		 * getCount, getItem and getView read mList directly, and the row position doubles as the
		 * item id.
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row's ViewHolder when convertView is given, so the findViewById
			// lookups run only when a row is first inflated.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the layout_ attributes on the item layout's root
				// are not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.point_exchange_record_item, null);
				holder.tv_cut = (TextView) convertView.findViewById(R.id.tv_cut);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Adds the strike-through to the paint's other flags on every bind.
			holder.tv_cut.getPaint().setFlags(holder.tv_cut.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_time.setText(mList.get(position).getVdate());
			holder.tv_name.setText(mList.get(position).getPluname());
			// The double from NullToDouble is cast to int, which drops any fraction: 150.9 shows
			// as 150.
			holder.tv_point.setText(String.valueOf((int) StringUtils.NullToDouble(mList.get(position).getVcnt())));
			// The amount is inserted unformatted between the fixed prefix and the 元 suffix.
			holder.tv_cut.setText("抵扣" + mList.get(position).getTicketamt() + "元");
			return convertView;
		}

		/**
		 * Caches the row's four TextViews in the row's tag.
		 */
		class ViewHolder {
			TextView tv_time, tv_name, tv_point, tv_cut;
		}

	}
}
