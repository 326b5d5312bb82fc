/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-on-scroll. The
 * first show or a pull asks for page 1 through loadAnnounceListData(true) and replaces mList.
 * Reaching the bottom asks for the next page while totalPage is above currentPage and no page is
 * in flight. MessageListAdapter draws rows from mList, and a tap opens MessageDetailActivity for a
 * result. The loadings flag is set on a tap and cleared when the detail screen returns reload, and
 * it decides whether onResume reloads the list.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.MessageComplexList;
import com.valvazo.hybl.entity.Page;
import com.valvazo.hybl.entity.QuestionlistImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseDetailActivity {
	private ListView simple_listview;
	private ArrayList<MessageComplexList> mList;
	private MessageListAdapter listAdapter;

	private PullToRefreshView mPullToRefreshView;
	private View mFooterView;

	/**
	 * 1-based page number sent as pageon; the bottom listener compares it with totalPage, which
	 * only a page-1 response sets.
	 */
	private int currentPage;
	private int totalPage;
	private boolean loadingMore;// 下一页请求中
	/**
	 * Raised by each page-1 load; a next-page callback compares it with the value it captured to
	 * tell whether a refresh began since.
	 */
	private int refreshes;// 刷新次数
	/**
	 * True while a tapped message's detail screen is open, so onResume skips the reload;
	 * onActivityResult clears it when reload comes back.
	 */
	private boolean loadings = false;

	private TextView pull_to_load_text;
	private ProgressBar pull_to_load_progress;
	private ImageButton topback;
	private TextView toptext_center;

	private View no_network;
	private Button retry;
	private View no_record;
	private TextView tv_wenzi;

	private boolean checkisread;

	private View viewlines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comeshop);

		// Login is opened for result with request code 0; onActivityResult ignores the code and
		// finishes this screen if the returned extras carry result true.
		if (StringUtils.isEmpty(UserUtils.getUserId())) {
			startActivityForResult(new Intent(this, NewLoginActivity.class), 0);
		}

		initView();
		// The id is read again here, so a missing id leaves the list empty until a later onResume
		// finds one.
		if (!StringUtils.isEmpty(UserUtils.getUserId())) {
			initData();
		}

	}

	private void initView() {

		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		no_record = findViewById(R.id.no_record);
		tv_wenzi = (TextView) findViewById(R.id.tv_wenzi);
		tv_wenzi.setText("暂无消息");
		viewlines = findViewById(R.id.view_lines);
		viewlines.setVisibility(View.GONE);

		topback = (ImageButton) findViewById(R.id.top_back);
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hands result true back to the caller, the same extra that onActivityResult in
				// this class treats as a request to finish.
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		toptext_center = (TextView) findViewById(R.id.top_text_center);
		toptext_center.setText("消息中心");

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		simple_listview = (ListView) findViewById(R.id.simple_listview);

		mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout,
		    null);
		pull_to_load_text = (TextView) mFooterView
		    .findViewById(R.id.pull_to_load_text);
		pull_to_load_progress = (ProgressBar) mFooterView
		    .findViewById(R.id.pull_to_load_progress);

		// Hidden until the first non-empty page arrives, so an empty list shows no footer text.
		mFooterView.setVisibility(View.GONE);
		mList = new ArrayList<MessageComplexList>();

		listAdapter = new MessageListAdapter();
		// Added before setAdapter, as older ListView versions need a footer to exist before an
		// adapter is set.
		simple_listview.addFooterView(mFooterView);

		mPullToRefreshView
		    .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			    @Override
			    public void onHeaderRefresh(PullToRefreshView view) {
				    // 刷新数据
				    loadAnnounceListData(true);
			    }
		    });
		simple_listview.setOnScrollListener(new AutoLoadListener() {

			@Override
			public void onBottom() {
				// 加载数据，下一页请求中不再请求
				if(totalPage > currentPage && !loadingMore){
  				// Example: with totalPage 3 and currentPage 3 nothing is sent; with currentPage 2,
  				// page 3 is asked for and loadingMore blocks repeats until its callback.
  				loadAnnounceListData(false);
  			}
			}
		});

		simple_listview.setAdapter(listAdapter);

	}

	private void initData() {
		if (NetUtils.isNetworkAvailable(this)) {
			no_network.setVisibility(View.GONE);
			loadAnnounceListData(true);
		} else {
			// Offline: the retry button re-runs this check, and a later onResume does too while
			// loadings is false.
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
	 * Reads mList directly, so each change to mList must be followed by notifyDataSetChanged, as
	 * loadAnnounceListData does.
	 */
	class MessageListAdapter extends BaseAdapter {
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
			// The position doubles as the id, so ids shift when a refresh replaces the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
		    ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the three lookups run once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
				    R.layout.activity_inviewstugate_item, null);
				holder.tv_title = (TextView) convertView
				    .findViewById(R.id.tv_title);
				holder.tv_detail = (TextView) convertView
				    .findViewById(R.id.tv_detail);
				holder.tv_time = (TextView) convertView
				    .findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility and both colour branches are set on every bind because a recycled row
			// still carries whatever the previous item set.
			holder.tv_detail.setVisibility(View.VISIBLE);

			holder.tv_title.setText(StringUtils.NullToStr(mList.get(position)
			    .getTitle()));
			holder.tv_detail.setText(StringUtils.NullToStr(mList.get(position)
			    .getContent()));
			// pushtime goes through NullToInt before formatting, so DateUtils always receives an
			// int.
			holder.tv_time.setText(DateUtils
			    .getDateNewAnnounce(StringUtils.NullToInt(mList.get(position)
			        .getPushtime())));

			final ViewHolder finalHolder = holder;

			// mstatus 1 draws both texts in the same grey that a tap applies; any other value uses
			// the darker title and detail colours.
			if (mList.get(position).getMstatus() == 1) {
				finalHolder.tv_title.setTextColor(0xff8f8f8f);
				finalHolder.tv_detail.setTextColor(0xff8f8f8f);
			} else {
				finalHolder.tv_title.setTextColor(0xff3f3f3f);
				finalHolder.tv_detail.setTextColor(0xff656565);
			}

			// The row greys at once, but its mstatus in mList stays unchanged. loadings set to
			// true keeps onResume from reloading the list until the detail screen returns reload.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder.tv_title.setTextColor(0xff8f8f8f);
					finalHolder.tv_detail.setTextColor(0xff8f8f8f);
					loadings = true;
					Intent intent = new Intent(
					    mContext,
					    MessageDetailActivity.class);
					intent.putExtra("TITLE", "消息详情");
					// MID and mstatus go out as decimal strings because MessageDetailActivity
					// reads them with getStringExtra and posts them as request parameters.
					intent.putExtra("mstatus",
					    ""
					        + StringUtils.NullToInt(mList.get(position)
					            .getMstatus()));
					intent.putExtra("MID",
					    ""
					        + StringUtils.NullToInt(mList.get(position)
					            .getMid()));
					intent.putExtra(
					    "URL",
					    StringUtils.NullToStr(mList.get(position)
					        .getRedirect()));
					// Request code 1 is not checked in onActivityResult; only the returned extras
					// matter there.
					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_detail;
			TextView tv_time;
		}

	}

	/**
	 * isDown true restarts at page 1, shows the loading dialog, then replaces the list and takes
	 * totalPage from the response. isDown false asks for currentPage + 1 and appends. currentPage
	 * moves before the request is sent, so it holds the page being fetched; a failed page moves it
	 * back. A page that was on its way when a refresh began is dropped.
	 */
	private void loadAnnounceListData(final boolean isDown) {
		try {
			if (isDown) {
				currentPage = 1;
				refreshes++;
				loadingMore = false;
			} else {
				currentPage++;
				loadingMore = true;
			}

			if (isDown) {
				CommonUtils.showLoadingDialog(this);
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("pageon", currentPage + "");
			// Captured so the callback can see whether refreshes moved on; for example, a
			// next-page request captures 4, a pull raises refreshes to 5, and that page's callback
			// returns early.
			final int refresh = refreshes;

			HttpUtils.doPostAsyn(YYGConstant.MESSAGELIST,
			    Request.Method.POST, params,
			    new HttpUtils.CallBack() {
				    @Override
				    public void onRequestComplete(ResponsMedo responsMedo) {
					    // The early return also skips resetting loadingMore, which the pull has
					    // already cleared.
					    if (!isDown && refresh != refreshes) {
						    return;
					    }
					    if (responsMedo.isStatus()) {
						    // 更新数据并刷新listview
						    Gson gson = new Gson();
						    QuestionlistImpl questionlistImpl = gson
						        .fromJson(
						            responsMedo.getDatas(),
						            QuestionlistImpl.class);

						    List<MessageComplexList> mlistTemp = questionlistImpl
						        .getMessageComplexList();

						    // Only a page-1 response clears mList and sets totalPage, from the
						    // page count through NullToInt.
						    if (isDown) {
							    mList.clear();
							    Page page = questionlistImpl
							        .getPage();
							    totalPage = StringUtils
							        .NullToInt(page
							            .getPagecount());
						    }
						    // A null or empty page list shows no_record and leaves the footer
						    // untouched; otherwise the footer shows progress while more pages
						    // remain, e.g. after page 2 of 3, and the end text after page 3 of 3.
						    if (mlistTemp != null
						        && !mlistTemp.isEmpty()) {
							    mList.addAll(mlistTemp);
							    no_record.setVisibility(View.GONE);
							    if (totalPage > currentPage) {
								    mFooterView.setVisibility(View.VISIBLE);
								    pull_to_load_progress
								        .setVisibility(View.VISIBLE);
								    pull_to_load_text.setText("正在加载更多..");
								    pull_to_load_text.setTextSize(10f);
							    } else {
								    mFooterView.setVisibility(View.VISIBLE);
								    pull_to_load_progress
								        .setVisibility(View.GONE);
								    pull_to_load_text
								        .setText("没有更多了");
								    pull_to_load_text.setTextSize(12f);

							    }

						    } else {
							    no_record.setVisibility(View.VISIBLE);
						    }

						    listAdapter.notifyDataSetChanged();
					    } else {
						    // Example: a next page moved currentPage from 2 to 3; on failure it
						    // goes back to 2, so the next bottom reach asks for page 3 again.
						    if (!isDown) {
							    currentPage--;// 该页再次请求
						    }
						    CustomToast.showCustomToast(
						        getApplication(),
						        responsMedo.getMassage(),
						        CustomToast.eLength.SHORT);
					    }
					    if (!isDown) {
						    loadingMore = false;
					    }

					    CommonUtils.dismissLoadingDialog();

					    // Only a page-1 load can come from the pull header, so only it ends the
					    // header's refresh state.
					    if (isDown) {
						    mPullToRefreshView
						        .onHeaderRefreshComplete(MessageCenterActivity.class);
					    }

					    CommonUtils.dismissLoadingDialog();
				    }
			    });
		} catch (Exception e) {
			// Dismisses the dialog that a page-1 load may have shown before the request failed to
			// start.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start right after onCreate and again on each return; after a tap, the
		// list reloads on return only if the detail screen sent reload true.
		if (!StringUtils.isEmpty(UserUtils.getUserId())) {
			if (!loadings) {
				initData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before onResume on a return, so clearing loadings here lets that same onResume
		// reload the list; result true finishes this screen instead.
		if (data != null) {
			Bundle bundle = data.getExtras();
			boolean result = bundle.getBoolean("result");
			if (result) {
				finish();
			}
			if (bundle.getBoolean("reload")) {
				loadings = false;
			}
		}

	}
}
