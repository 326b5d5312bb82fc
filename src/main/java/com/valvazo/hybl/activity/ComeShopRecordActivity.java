/*
 * Lists the records returned for the card held by UserUtils, page by page over SocketUtil, and
 * shows three text fields of each record. initView wires a PullToRefreshView, whose header pull
 * reloads page 1, and an AutoLoadListener, which asks for the next page at the bottom; both go
 * through loadAnnounceListData. That method shares currentPage, totalPage, loadingMore and
 * refreshes with the scroll listener. Its callback fills mList, which backs the inner
 * ComeShopListAdapter. A footer row reports whether more pages remain, and separate panels cover
 * no network and no records.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvazo.hybl.R;
import com.valvazo.hybl.component.PullToRefreshView;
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

public class ComeShopRecordActivity extends BaseActivity {

    private View no_network, no_record;
    private Button retry;
    private ImageButton topback;
    private TextView toptext_center;

    private ComeShopListAdapter listAdapter;
    private PullToRefreshView mPullToRefreshView;

    // ListView滑动到底部 自动加载更多组件
    private ListView simple_listview;
    private View mFooterView;
    private TextView pull_to_load_text;
    private ProgressBar pull_to_load_progress;
    private RelativeLayout pull_to_refreshfooter;
    private int foot = 0;
    private int currentPage;// 当前页面
    private int totalPage;// 总页数
    private boolean loadingMore;// 下一页请求中
    /**
     * Counts refreshes so a reply can tell whether a refresh started after its request was sent.
     */
    private int refreshes;// 刷新次数
    private Gson mGson;
    /**
     * Rows shown by the adapter; a refresh clears it before adding page 1, and each later page
     * appends.
     */
    private ArrayList<MemberEntityImpl> mList;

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

        topback = (ImageButton) findViewById(R.id.top_back);
        topback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ComeShopRecordActivity.this.finish();
            }
        });
        toptext_center = (TextView) findViewById(R.id.top_text_center);
        toptext_center.setText("来店记录");
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
        simple_listview = (ListView) findViewById(R.id.simple_listview);

        // The footer starts hidden and is added before setAdapter; the callback shows it once a
        // page with items arrives.
        mFooterView = View.inflate(mContext, R.layout.refresh_footer_layout, null);
        pull_to_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        pull_to_load_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterView.setVisibility(View.GONE);
        mGson = new Gson();

        mList = new ArrayList<>();

        listAdapter = new ComeShopListAdapter();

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
                // Auto-loading fires only while pages remain and none is on its way; totalPage is
                // 0 until the first successful refresh, so nothing loads before that.
                if (totalPage > currentPage && !loadingMore) {
                    loadAnnounceListData(false);
                }

            }
        });
        simple_listview.setAdapter(listAdapter);
    }

    private void initData() {
        // Offline, only the no-network panel shows and retry calls this method again; no request
        // is made until the network is available.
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

    private void loadAnnounceListData(final boolean isDown) {
        try {
            // Pages are 1-based. A refresh restarts at page 1, while scrolling to the bottom
            // requests the next page. The counter advances before the request and goes back when
            // the page fails, so the next scroll asks for that page again. A page that was on its way
            // when a refresh began is dropped.
            if (isDown) {
                currentPage = 1;
                refreshes++;
                loadingMore = false;
            } else {
                currentPage++;
                loadingMore = true;
            }
            // Only a refresh opens the blocking loading dialog; next-page loads rely on the footer
            // row instead.
            if (isDown) {
                CommonUtils.showLoadingDialog(ComeShopRecordActivity.this);

            }
            Map<String, Object> mapTemp = new HashMap<String, Object>();
            // The request carries the query type, the card from UserUtils and the page number as a
            // string.
            mapTemp.put("rezin_type", "query_shpuse");
            mapTemp.put("Vcode", UserUtils.getCard());
            mapTemp.put("PageNo", "" + currentPage);
            // Captures the refresh count at send time for the check in the callback.
            final int refresh = refreshes;
            new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {

                @Override
                public void onRequestComplete(SocketEntity socketEntity) {
                    // Example: page 3 is requested while refreshes is 2, then the user pulls down
                    // and refreshes becomes 3; the page-3 reply sees 2 != 3 and returns before
                    // touching mList, currentPage or loadingMore, which the refresh already reset.
                    // Refresh replies skip this check.
                    if (!isDown && refresh != refreshes)
                        return;
                    if (socketEntity.isSuccess()) {
                        // 成功了
                        ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(socketEntity.getData(),
                                ValvaZoAppEntityImpl.class);
                        List<MemberEntityImpl> mlistTemp = valvaZoAppEntity.getItem();
                        // Only a refresh resets the list and reads the page count, so totalPage
                        // keeps the value from the latest successful refresh.
                        if (isDown) {
                            mList.clear();
                            totalPage = StringUtils.NullToInt(valvaZoAppEntity.getPageCount());
                        }
                        // An empty or missing item list shows the no-records panel and leaves
                        // mList as it is.
                        if (null == mlistTemp || mlistTemp.isEmpty()) {
                            no_record.setVisibility(View.VISIBLE);
                        } else {
                            mList.addAll(mlistTemp);
                            no_record.setVisibility(View.GONE);
                            // Example: with totalPage 3, page 2 shows the progress footer, while
                            // page 3 hides the progress bar and shows the end-of-list text at a
                            // larger size.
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
                        listAdapter.notifyDataSetChanged();
                    } else {
                        if (!isDown)
                            currentPage--;// 该页再次请求
                        // The server's message is shown as a toast for either kind of request.
                        Toast.makeText(getApplicationContext(), socketEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the flag after every next-page reply, success or failure, lets
                    // onBottom fire again.
                    if (!isDown)
                        loadingMore = false;
                    CommonUtils.dismissLoadingDialog();
                    // Ends the pull-to-refresh header animation only for refresh requests.
                    if (isDown)
                        mPullToRefreshView.onHeaderRefreshComplete(ComeShopRecordActivity.class);
                    CommonUtils.dismissLoadingDialog();

                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request closes the loading dialog so it does
            // not stay on screen.
            CommonUtils.dismissLoadingDialog();
            e.printStackTrace();

        }
    }

    /**
     * Adapter that reads straight from mList; positions double as item ids.
     */
    class ComeShopListAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and keep their TextViews in a ViewHolder tag, so recycled
            // rows skip the findViewById lookups.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_comeshop_item, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.xiaofei_time);
                holder.tv_diaoming = (TextView) convertView.findViewById(R.id.tv_diaoming);
                holder.xiaofeijine = (TextView) convertView.findViewById(R.id.xiaofeijine);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds getVdate, getShpname and getVamt of the record at this position to the three
            // TextViews.
            holder.tv_time.setText(mList.get(position).getVdate());
            holder.tv_diaoming.setText(mList.get(position).getShpname());
            holder.xiaofeijine.setText(mList.get(position).getVamt());

            return convertView;
        }

        /**
         * Caches the three TextViews of one row.
         */
        class ViewHolder {
            TextView tv_time, tv_diaoming,
                    xiaofeijine;

        }
    }


}
