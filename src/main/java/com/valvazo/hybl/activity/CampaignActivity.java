/*
 * Shows a paged list of campaigns on two tabs: ongoing (status 0) and ended (status 1), chosen by
 * the jion flag. loadDatas posts pageon, atid and status to ACTIVITYLIST. Its callback parses a
 * QuestionlistImpl, and initCampaignList replaces or extends mCampaignList and takes the page
 * counters from the server. Pull-down reloads page 1 of the current tab, and reaching the list
 * bottom asks for the next page. The refreshes counter lets a page that was already on its way be
 * discarded after a fresh load starts.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ActivityList;
import com.valvazo.hybl.entity.QuestionlistImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动列表
 * 
 */
public class CampaignActivity extends BaseActivity implements View.OnClickListener {
	
	/** 返回 */
	private ImageButton top_back;
	/** ListView */
	private ListView simplelistview;
	/** PullToRefreshView */
	private PullToRefreshView mPullToRefreshView;
	/** 分页器 */
	private View mFooterView;
	/** listview更多 */
	private TextView pull_to_load_text;	
	/** 进度 */
	private ProgressBar pull_to_load_progress;
	/** 当前页 */
	private int currentPage;
	/** 总页数 */
	private int totalPage;
	/** 下一页请求中 */
	private boolean loadingMore;
	/**
	 * Goes up once per fresh load; each request keeps a copy so its callback can tell whether a
	 * newer fresh load has started since.
	 */
	private int refreshes;// 刷新次数
	private ArrayList<ActivityList> mCampaignList;
	private CampaignAdapter mCampaignAdapter;
	private View no_record;
	/** 进行中 */
	private RelativeLayout ll_jinxing;
	/** 结束 */
	private RelativeLayout ll_jieshu;
	/** 进行中 */
	private TextView tv_jinxing;
	/** 结束 */
	private TextView tv_jieshu;
	private TextView tv_wenzi;
	/** true 进行中 false 结束 */
	private boolean jion = true;

	/*Adapter*/
	class CampaignAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is cleared and refilled by initCampaignList, which the adapter reads
			// directly on every call.
			return mCampaignList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCampaignList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are reused through the ViewHolder tag, so every field below is set again on
			// each call, including the overlay visibility.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_campaign_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.iv_image_bg = (ImageView) convertView
						.findViewById(R.id.iv_image_bg);
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(StringUtils.NullToStr(
					mCampaignList.get(position).getActivityTitle()));
			// Start and end times go through NullToInt and DateUtils.toDateSimplay, shown as
			// "start 至 end".
			holder.tv_time.setText(DateUtils.toDateSimplay(
					StringUtils.NullToInt(mCampaignList.get(position)
							.getStarttime()))
					+ " 至 "
					+ DateUtils.toDateSimplay(
							StringUtils.NullToInt(mCampaignList.get(position)
									.getEndtime())));
			// The image URL is the configured image server prefix followed by the item's
			// photopath, with a banner placeholder until it loads.
			ImageLoader.getInstance().displayImage(
					ConfigUtils.getImageServer()+ mCampaignList.get(position).getPhotopath(),
					holder.iv_image,
					AppApplication.getsImgOpts(R.mipmap.placeholder_home_banner));
			// jion applies to all rows, so the ended tab puts the overlay on every item and the
			// ongoing tab hides it on every item.
			if(jion){
				holder.iv_image_bg.setVisibility(View.GONE);
			}else{
				holder.iv_image_bg.setVisibility(View.VISIBLE);
			}
			final String redirect = StringUtils.NullToStr(mCampaignList.get(position).getRedirect());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CampaignActivity.this, CampaignDetailActivity.class);
					intent.putExtra("TITLE","活动详情");
					intent.putExtra("URL",redirect);
					// The redirect is read when the row is bound, but the aid is read from the
					// list by position only when the row is tapped.
					intent.putExtra("AID", StringUtils.NullToStr(mCampaignList.get(position).getAid()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {

			TextView tv_title;
			TextView tv_time;
			ImageView iv_image;
			ImageView iv_image_bg;
		}
	}
	/**
	 * These two fields hide the same-named fields of BaseActivity, so this class and its base
	 * refer to separate variables.
	 */
	private View no_network;
	private Button retry;
	private RelativeLayout rl_new;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		initView();
		initData();
		
	}

	/** 初始化控件 */
	private void initView() {
		no_network = findViewById(R.id.no_network);
		retry = (Button) findViewById(R.id.retry);
		no_record = findViewById(R.id.no_record);
		tv_wenzi = (TextView) findViewById(R.id.tv_wenzi);
		tv_wenzi.setText("暂无活动");
		top_back = (ImageButton) findViewById(R.id.top_back);
		ll_jinxing = (RelativeLayout) findViewById(R.id.ll_jinxing);
		ll_jieshu = (RelativeLayout) findViewById(R.id.ll_jieshu);
		tv_jinxing = (TextView) findViewById(R.id.tv_jinxing);
		tv_jieshu = (TextView) findViewById(R.id.tv_jieshu);
		// 点击事件
		top_back.setOnClickListener(this);
		ll_jinxing.setOnClickListener(this);
		ll_jieshu.setOnClickListener(this);
		mCampaignList= new ArrayList<ActivityList>();
		mGson = new Gson();
		// The adapter is created here but only attached to the list when the first fresh load
		// succeeds, in initCampaignList.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
		simplelistview = (ListView) findViewById(R.id.simple_listview);
		mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout,null);
		pull_to_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		pull_to_load_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// The footer stays hidden until a successful load decides whether more pages exist.
		mFooterView.setVisibility(View.GONE);
		mCampaignAdapter = new CampaignAdapter();
		// The footer is added here, before initCampaignList sets the adapter, because older ListView
		// versions require footers to be added before the adapter.
		simplelistview.addFooterView(mFooterView);
		/** 下拉 */
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down always reloads page 1 of whichever tab is showing.
				if(jion){
					loadDatas(false, 0);
				}else{
					loadDatas(false, 1);
				}
			}
		});
		/** 上拉 */
		simplelistview.setOnScrollListener(new AutoLoadListener() {
			@Override
			public void onBottom() {
				// The next page is requested only while the page count reported by the server is
				// greater than the current page, and no page is on its way.
				if (totalPage > currentPage && !loadingMore) {
					if(jion){
						loadDatas(true, 0);
					}else{
						loadDatas(true, 1);
					}
				}
			}
		});
	}
	/** 初始化数据 */
	private void initData() {
		// Offline, both tabs are disabled and Retry runs this check again. Once online, it loads
		// the ongoing tab (status 0), which matches jion because tab clicks were blocked.
		if (NetUtils.isNetworkAvailable(this)) {// 判断是否联网
			no_network.setVisibility(View.GONE);
			ll_jinxing.setEnabled(true);
			ll_jieshu.setEnabled(true);
			loadDatas(false,0);
		} else {
			ll_jinxing.setEnabled(false);
			ll_jieshu.setEnabled(false);
			no_network.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.ll_jinxing:// 进行中
			// Each tab click recolours both tabs, sets jion, then starts a fresh page-1 load for
			// that status.
			tv_jinxing.setTextColor(Color.WHITE);
			tv_jieshu.setTextColor(0xff323232);
			ll_jinxing.setBackgroundResource(R.mipmap.huodong_btn2);
			ll_jieshu.setBackgroundResource(R.mipmap.huodong_btn1);
			jion = true;
			loadDatas(false,0);
			break;
		case R.id.ll_jieshu:// 结束
			tv_jinxing.setTextColor(0xff323232);
			tv_jieshu.setTextColor(Color.WHITE);
			ll_jinxing.setBackgroundResource(R.mipmap.huodong_btn11);
			ll_jieshu.setBackgroundResource(R.mipmap.huodong_btn22);
			jion = false;
			loadDatas(false,1);
			break;
		}
	}

	/**
	 * A fresh load resets to page 1 and shows the loading dialog. Loading more moves to the next
	 * page without a dialog. initCampaignList then replaces currentPage with the pageon value from
	 * the server; a failed page moves it back. A page that was on its way when a fresh load began
	 * is dropped.
	 */
	private void loadDatas(final boolean isLoadMore, int status) {
		try {
			if (!isLoadMore) {
				// Example: a load-more while page 2 is shown sends pageon 3. If it fails,
				// currentPage goes back to 2, so the next scroll to the bottom asks for page 3
				// again.
				currentPage = 1;
				refreshes++;
				loadingMore = false;
			} else {
				currentPage++;
				loadingMore = true;
			}
			if (!isLoadMore) {
				CommonUtils.showLoadingDialog(this);
			}
			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("pageon", "" + currentPage);//当前页
			searchMap.put("atid", "0");//活动类型
			searchMap.put("status", ""+status);//状态
			final int refresh = refreshes;
			HttpUtils.doPostAsyn(YYGConstant.ACTIVITYLIST, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					// Example: a load-more sent when refreshes was 1 comes back after a pull-down
					// has raised it to 2, so it is dropped without touching the list. The fresh
					// load already reset loadingMore.
					if (isLoadMore && refresh != refreshes) {
						return;
					}
					if (responsMedo.isStatus()) {
						// The datas payload is parsed with Gson into a QuestionlistImpl holding
						// the page info and the activity list.
						QuestionlistImpl pageBean = mGson.fromJson(responsMedo.getDatas(),QuestionlistImpl.class);
						if (!isLoadMore) {
							initCampaignList(isLoadMore,pageBean);
						}else{
							initCampaignList(isLoadMore,pageBean);
						}
						// This overrides the footer state set in initCampaignList. When items arrive,
						// the footer shows a spinner while pages remain and "没有更多了" on the last
						// page.
						if(null==pageBean.getActivityList()||pageBean.getActivityList().isEmpty()){
							// The empty view depends only on this response, so an empty page
							// reached by load-more shows it too.
							no_record.setVisibility(View.VISIBLE);
						}else{
							no_record.setVisibility(View.GONE);
							/** 刷新显示或隐藏 */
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
						}
						
					} else {
						if (isLoadMore) {
							currentPage--;// 该页再次请求
						}
						CustomToast.showCustomToast(CampaignActivity.this,responsMedo.getMassage(),CustomToast.eLength.SHORT);
					}
					// Clearing loadingMore lets onBottom request the next page again.
					if (isLoadMore) {
						loadingMore = false;
					}
					if (!isLoadMore) {
						// The pull-to-refresh header is only closed after a fresh load, since
						// load-more never opens it.
						mPullToRefreshView.onHeaderRefreshComplete(CampaignActivity.class);
					}
					CommonUtils.dismissLoadingDialog();
				}
			});
		} catch (Exception exception) {
			exception.printStackTrace();
			LogUtils.e(this, exception.getMessage());
			
		}
	}
	
	private void initCampaignList(boolean isLoadMore,QuestionlistImpl pageBean) {
		// The server's pageon and pagecount replace the local values, so the page sent and the
		// page returned can differ and the server's figure wins.
		currentPage = pageBean.getPage().getPageon();
		totalPage = pageBean.getPage().getPagecount();
		if (!isLoadMore) {
			mCampaignList.clear();
		}
		if (pageBean.getActivityList() != null) {
			mCampaignList.addAll(pageBean.getActivityList());
		}
		// A fresh load sets the adapter again on the cleared list; load-more only tells the
		// existing adapter that items were appended.
		if (!isLoadMore) {
			simplelistview.setAdapter(mCampaignAdapter);
		} else {
			mCampaignAdapter.notifyDataSetChanged();
		}
		if (currentPage < totalPage) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}
	
}
