/*
 * Fetches questionnaires page by page from the server, lists them, and opens the tapped one in
 * QuizCommunityActivity. initData checks the network and starts a refresh; pulling the header
 * refreshes from page 1, and reaching the list bottom asks for the next page. loadAnnounceListData
 * shares currentPage, totalPage, loadingMore and refreshes with the scroll listener, and its
 * callback fills mList, which the inner adapter reads for every row. The footer shows whether more
 * pages remain.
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
import com.valvazo.hybl.entity.Page;
import com.valvazo.hybl.entity.QuestionNaireList;
import com.valvazo.hybl.entity.QuestionlistImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InvestigationActivity extends BaseActivity {
	private ImageButton topback;// 返回
	private TextView toptext_center;// 标题
	/**
	 * Rows the adapter draws; a refresh reply clears and refills it, a next-page reply appends to
	 * it.
	 */
	private ArrayList<QuestionNaireList> mList;
	private InvestigationListAdapter listAdapter;
	private ListView simple_listview;
	private View viewlines;
	private PullToRefreshView mPullToRefreshView;
	private View mFooterView;
	private TextView pull_to_load_text;
	private ProgressBar pull_to_load_progress;
	/**
	 * Page count taken from the last refresh reply; it stays zero until then, so onBottom requests
	 * nothing before the first page arrives.
	 */
	private int totalPage;
	private int currentPage;
	private boolean loadingMore;// 下一页请求中
	/**
	 * Each refresh raises this; a next-page request keeps a copy and compares it when its reply
	 * arrives, to see whether a refresh came in between.
	 */
	private int refreshes;// 刷新次数
	private View no_network;
	private Button retry;
	private View no_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comeshop);
		 initView();
		 initData();
	}

	private void initView() {
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		no_record = findViewById(R.id.no_record);
		viewlines = findViewById(R.id.view_lines);
		viewlines.setVisibility(View.GONE);
		topback = (ImageButton) findViewById(R.id.top_back);
		topback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InvestigationActivity.this.finish();
			}
		});

		toptext_center = (TextView) findViewById(R.id.top_text_center);
		toptext_center.setText("调查");
		
        
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		simple_listview = (ListView) findViewById(R.id.simple_listview);
		
		// Inflated without a parent and kept hidden until a reply decides its text.
		mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout,
				null);

		pull_to_load_text = (TextView) mFooterView
				.findViewById(R.id.pull_to_load_text);
		pull_to_load_progress = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_load_progress);
		mFooterView.setVisibility(View.GONE);
		
		mList = new ArrayList<QuestionNaireList>();
		listAdapter = new InvestigationListAdapter(); 

		// Added before setAdapter, since older platform versions allow footers only before an
		// adapter is set.
		simple_listview.addFooterView(mFooterView);
		
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						loadAnnounceListData(true);
					}
				});
		
		simple_listview.setOnScrollListener(new AutoLoadListener() {

			@Override
			public void onBottom() {
				// currentPage is advanced inside loadAnnounceListData, so this check compares
				// against the page last requested; nothing more is asked while a page is on its way.
				if (totalPage > currentPage && !loadingMore) {
					loadAnnounceListData(false);
				}
			}
		});
		simple_listview.setAdapter(listAdapter);
	}
	private void initData() {
		// When offline, the retry button calls this method again, so connectivity is checked anew
		// on each tap.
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
	 * isDown true restarts at page 1 and replaces the list when the reply arrives. False requests
	 * the next page and appends to it. A page that was on its way when a refresh began is dropped.
	 */
	private void loadAnnounceListData(final boolean isDown) {
		try {
		  if (isDown) {
	        // A refresh resets paging and clears loadingMore, so a next page still on its way no
	        // longer blocks scrolling.
	        currentPage = 1;
	        refreshes++;
	        loadingMore = false;
            } else {
	        // Example: with currentPage 2 and totalPage 3, reaching the bottom requests page 3; on
	        // success 3 > 3 is false, so the footer reads no more.
	        currentPage++;
	        loadingMore = true;
            }
	if (isDown) {
		// Only a refresh shows the blocking dialog.
		CommonUtils.showLoadingDialog(InvestigationActivity.this);
		}
		String url=YYGConstant.QUESTIONLIST+"?pageon="+currentPage;
		// Snapshot of the refresh counter for the stale check in the callback.
		final int refresh = refreshes;
		HttpUtils.doPostAsyn(url, Request.Method.GET, null,
			new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					// Only next-page replies are checked; refresh replies always apply.
					if (!isDown && refresh != refreshes) {
						return;
					}
					if (responsMedo.isStatus()) {
						Gson gson=new Gson();
						QuestionlistImpl questionlistImpl=gson.fromJson(
								responsMedo.getDatas(),QuestionlistImpl.class);
						List<QuestionNaireList> mlistTemp = questionlistImpl.getQuestionNaireList();
						if (isDown) {// 刷新,
							mList.clear();
							Page page = questionlistImpl.getPage();
							// The page count is read only from refresh replies; next-page replies
							// keep it as it was.
							totalPage = StringUtils.NullToInt(page.getPagecount());
						}
						// A missing or empty list shows the no-record panel and leaves the footer
						// unchanged.
						if (mlistTemp != null&& !mlistTemp.isEmpty()) {
							mList.addAll(mlistTemp);
							no_record.setVisibility(View.GONE);
							// The footer's spinner and text are chosen by whether pages remain
							// after the one just shown.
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
						// Example: a failed request for page 3 moves currentPage back to 2, so the
						// next bottom scroll asks for page 3 again.
						if (!isDown) {
							currentPage--;// 该页再次请求
						}
						CustomToast.showCustomToast(getApplication(),responsMedo.getMassage(),
								CustomToast.eLength.SHORT);
					}
					// Cleared after success or failure, letting onBottom fire again.
					if (!isDown) {
						loadingMore = false;
					}
					CommonUtils.dismissLoadingDialog();
					if (isDown) {
						// Ends the pull animation, which only a refresh started.
						mPullToRefreshView.onHeaderRefreshComplete(InvestigationActivity.class);
					}
					CommonUtils.dismissLoadingDialog();
				}
				}
				);
		} catch (Exception e) {
			// An exception while sending leaves no callback to close the dialog, so it is closed
			// here.
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
				}
			}

	/**
	 * Reads mList directly; each reply calls notifyDataSetChanged so the list redraws.
	 */
	class InvestigationListAdapter extends BaseAdapter {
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
			// The position doubles as the id; rows have no stable key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row carries its ViewHolder as tag, saving the view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_inviewstugate_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(StringUtils.NullToStr(mList.get(
					position).getQname()));
			// Start and end times go through NullToInt and DateUtils.toDateSimplay, joined by " 至
			// ".
			holder.tv_time
					.setText(DateUtils.toDateSimplay(StringUtils.NullToInt(mList
							.get(position).getStarttime()))
							+ " 至 "
							+ DateUtils
									.toDateSimplay(StringUtils.NullToInt(mList
											.get(position).getEndtime())));
			// Set on every bind so the click uses the row's current position; the entry's redirect
			// is passed as URL and its name as TITLE.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(InvestigationActivity.this,
							QuizCommunityActivity.class);
					intent.putExtra("URL", StringUtils.NullToStr(mList.get(position)
							.getRedirect()));
					intent.putExtra("TITLE", StringUtils.NullToStr(mList.get(position)
							.getQname()));
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_title, tv_time;
		}
	}
}
