/*
 * Searches shops near the device by a typed keyword, 15 rows per page, and loads further pages
 * when the list is scrolled to the bottom. Pressing send or Enter runs searchShop, then
 * searchData(false); reaching the bottom runs searchData(true) through AutoLoadListener. Both
 * paths get the position from ShopLocationService, send a socket query and merge the Gson-parsed
 * page into the list. currentPage, totalPage, loadingMore and the searches counter are shared by
 * these callbacks so that page numbers stay in step and stale load-more replies are dropped.
 * Tapping a result opens the same map-choice navigation popup as the map screen.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ShopItemAdapter;
import com.valvazo.hybl.component.CustomToast;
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

/**
 * @describe 商户搜索地图定位界面
 */
public class ShopMapSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 腾讯地图定位服务
     */
    private ShopLocationService mapService;
    //地图选择弹窗
    private SelectMapPopupWindow selectMapPopupWindow;
    //商户Item点击事件传值
    private ShopInfo shopInfo;
    /**
     * Parses the socket reply data into a ShopListPageImpl page.
     */
    private Gson mGson;
    // 门店列表相关变量：获取定位距离最近门店信息的接口请求加载参数
    private ArrayList<ShopInfo> shopInfoList;
    /**
     * 0 before any search, then the page last requested. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int currentPage = 0;
    /**
     * Replaced by the page count of every successful reply in loadShopInfo, load-more pages
     * included; it stays 0 until the first reply.
     */
    private int totalPage;
    /**
     * True from sending a next-page request until its reply or a null position arrives; while
     * true, onBottom asks for nothing.
     */
    private boolean loadingMore; // 下一页请求中
    /**
     * Counts new searches. Each load-more request captures the count so that its callbacks can
     * tell a newer search has begun since it was sent.
     */
    private int searches; // 新搜索次数
    /**
     * Taken from the edit text only on a new search, so later pages use the same keyword even if
     * the text has been edited since.
     */
    private String keyword = ""; // 当前搜索的关键字
    private ShopItemAdapter shopAdapter;
    // no_record为门店列表空信息提示
    private View no_record;
    private TextView no_record_desc;
    // no_network为门店搜索列表界面无网络提示
    private View no_network;
    private Button retry;
    private EditText etSearchKeyWord;
    /**
     * Inflated in onCreate before initView because initRefresh looks up its children and
     * initListView adds it to the list.
     */
    private View mFooterView;
    private TextView pullto_load_text;
    private ProgressBar pull_toload_progress;

    /**
     * activityOnCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map_search);
        // lv_search_result列表刷新组件
        mFooterView = View.inflate(this, R.layout.refresh_footer_layout, null);
        initView();
        initData();
    }

    /**
     * 初始化控件信息
     */
    protected void initView() {
        initComponent();    // 设备定位地址信息（获取使用的定位上下文）组件初始化
        initNetComponent(); // 网络异常处理
        initSearchBar();    // 搜索地图门店条目
        initRefresh();      // 加载更多等刷新组件
        initListView();     // 地理位置搜索结果列表展示
    }

    private void initComponent() {
        mGson = new Gson();
        currentPage = 0;
        shopInfoList = new ArrayList<>();
        // This screen has no map, so the service is built from the context alone.
        mapService = new ShopLocationService(this);     // 定位服务初始化
    }

    private void initNetComponent() {
        no_network = findViewById(R.id.no_network);
        retry = findViewById(R.id.retry);
    }

    private void initSearchBar() {
        etSearchKeyWord = findViewById(R.id.ev_map_search_key);
        etSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the send action or an Enter key event; the event is null for plain IME
                // actions, hence the null check. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchShop();
                    return true;
                }
                return false;
            }
        });
        // 取消按钮
        TextView btnSearchCancel = (TextView) findViewById(R.id.btn_search_cancel);
        btnSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRefresh() {
        pullto_load_text = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        pull_toload_progress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
    }

    private void initListView() {
        ListView lv_search_result = findViewById(R.id.lv_shop_search_result);
        no_record = findViewById(R.id.no_record);
        no_record_desc = (TextView) findViewById(R.id.tv_wenzi);
        no_record_desc.setText(R.string.shop_search_no_data);
        // The no_record view appears in place of the list whenever the adapter has no rows.
        lv_search_result.setEmptyView(no_record);
        shopAdapter = new ShopItemAdapter(this, shopInfoList);
        lv_search_result.setAdapter(shopAdapter);
        lv_search_result.setOnItemClickListener(this);
        // The footer is added as not selectable and stays hidden until refreshFooterView runs
        // after the first successful reply.
        lv_search_result.addFooterView(mFooterView, null, false);
        mFooterView.setVisibility(View.GONE);
        lv_search_result.setOnScrollListener(new AutoLoadListener() {
            @Override
            public void onBottom() { // 加载更多经过滚动到底部时被执行
                // The first test adds nothing to the second. With totalPage 3 after page 2, a
                // bottom scroll requests page 3, and after that it stops. Nothing more is asked
                // while a page is on its way.
                if (currentPage != totalPage && totalPage > currentPage && !loadingMore) {
                    searchData(true);
                }
            }
        });
    }

    /**
     * Offline, the keyword box is disabled so no search can start; retry reruns this check.
     */
    private void initData() {
        // 网络情况判断
        if (NetUtils.isNetworkAvailable(this)) {
            no_network.setVisibility(View.GONE);
            etSearchKeyWord.setEnabled(true);
        } else {
            etSearchKeyWord.setEnabled(false);
            no_network.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }
    }

    /**
     * 根据用户输入的关键字搜索门店
     */
    private void searchData(final boolean isLoadMore) {
        // A new search shows the dialog, takes the keyword and restarts at page 1. Load more
        // raises currentPage before sending, so the request asks for the next page of the same
        // keyword; a failed page lowers it again. A page still on its way when a new search
        // begins is dropped.
        if (!isLoadMore) {
            // 显示加载对话框
            CommonUtils.showLoadingDialog(ShopMapSearchActivity.this);
            currentPage = 1;
            searches++;
            loadingMore = false;
            keyword = etSearchKeyWord.getText().toString().trim();
        } else {
            currentPage++;
            loadingMore = true;
        }
        // Example: a load-more request captures search 2, then the user starts a new search and
        // searches becomes 3. The late page is discarded and does not append rows or change
        // currentPage or loadingMore, which the new search has already reset.
        final int search = searches;
        try {
            mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
                @Override
                public void onRequestComplete(final LatLng latLng) {
                    // Only load-more callbacks are checked; a reply to a new search is always
                    // applied.
                    if (isLoadMore && search != searches) {
                        return;
                    }
                    if (latLng != null) {
                        Map<String, Object> searchMap = new HashMap<String, Object>();
                        searchMap.put("rezin_type", "query_shp");
                        searchMap.put("vflag", 2);
                        // Coordinates go out as numbers, with 15 rows per page.
                        searchMap.put("Vname", keyword);
                        searchMap.put("vlongitude", latLng.getLongitude());
                        searchMap.put("vlatitude", latLng.getLatitude());
                        // The page number is sent as a string.
                        searchMap.put("PageNo", currentPage + "");
                        searchMap.put("PageRows", "15");
                        new SocketUtil().call(searchMap, new SocketUtil.CallBack() {
                            @Override
                            public void onRequestComplete(SocketEntity socketEntity) {
                                if (isLoadMore && search != searches) {
                                    return;
                                }
                                if (socketEntity.isSuccess()) {
                                    ShopListPageImpl shopListPage = mGson.fromJson(socketEntity.getData(), ShopListPageImpl.class);
                                    loadShopInfo(isLoadMore, shopListPage); // 加载门店信息
                                    // The footer is refreshed after loadShopInfo so that it sees
                                    // the updated totalPage; the field values are passed in.
                                    refreshFooterView(currentPage, totalPage);
                                } else {
                                    // Example: a request for page 3 fails, currentPage drops back
                                    // to 2, and the next bottom scroll asks for page 3 again.
                                    if (isLoadMore) {
                                        currentPage--; // 该页再次请求
                                    }
                                    CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
                                }
                                if (isLoadMore) {
                                    loadingMore = false;
                                }
                                CommonUtils.dismissLoadingDialog();
                            }
                        });
                    } else {
                        // A null position rolls back a load more the same way a failed reply does,
                        // so the page can be asked for again.
                        if (isLoadMore) {
                            currentPage--;
                            loadingMore = false;
                        }
                        CommonUtils.dismissLoadingDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(this, e.getMessage());
        }
    }

    /**
     * Whether the request was a new search or a load more, a null or empty item list adds nothing.
     * A new search still clears the old rows first, so the empty view appears.
     */
    private void loadShopInfo(boolean isLoadMore, ShopListPageImpl shopListBean) {
        totalPage = StringUtils.NullToInt(shopListBean.getPageCount());
        if (!isLoadMore) {
            shopInfoList.clear();
        }
        List<ShopInfo> checkData = shopListBean.getItem();
        // 去除空数据或者无数据
        if (null != checkData && !checkData.isEmpty()) {
            shopInfoList.addAll(checkData);
        }
        shopAdapter.setDataList(shopInfoList);
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新显示footerView
     *
     * @param currentPage 当前页数
     * @param totalPage   总页数
     */
    private void refreshFooterView(int currentPage, int totalPage) {
        // The footer is made visible after every successful reply. Example: page 2 of 3 shows the
        // progress bar with the loading text at size 10; page 3 of 3 hides the progress bar and
        // shows the no-more text at size 12.
        if (totalPage > currentPage) {
            mFooterView.setVisibility(View.VISIBLE);
            pull_toload_progress.setVisibility(View.VISIBLE);
            pullto_load_text.setText("正在加载更多..");
            pullto_load_text.setTextSize(10);
        } else {
            mFooterView.setVisibility(View.VISIBLE);
            pull_toload_progress.setVisibility(View.GONE);
            pullto_load_text.setText("没有更多了");
            pullto_load_text.setTextSize(12);
        }
    }

    /**
     * 门店Item点击事件
     *
     * @param parent   (parent = lv_shop_list  parent.getItemAtPosition(position)得到Item对象)
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mapService.checkHaveMapAPP() && mapService.checkLocationServiceAvailable()) {
            // 地图选择弹窗实例化
            selectMapPopupWindow = new SelectMapPopupWindow(ShopMapSearchActivity.this, itemsOnClick);
            selectMapPopupWindow.showAtLocation((View) findViewById(R.id.layout_shop_map_search), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 获得Item对象
            shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        }
    }

    /**
     * 多地图选择（监听选择点）
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Here the popup is dismissed and the chosen navigation method is called with whatever
            // position arrives.
            mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
                @Override
                public void onRequestComplete(LatLng latLng) {
                    selectMapPopupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.btn_map_amap:
                            mapService.naviByGaodeMap(shopInfo, latLng);
                            break;
                        case R.id.btn_map_baidu:
                            mapService.naviByBaiduMap(shopInfo, latLng);
                            break;
                        case R.id.btn_map_tencent:
                            mapService.naviByTencentMap(shopInfo, latLng);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * A blank or whitespace-only keyword clears the rows without a request, leaving currentPage
     * and totalPage as they were. Otherwise searchData reads and trims the text itself.
     */
    private void searchShop() {
        String keyword = checkEditText(etSearchKeyWord);
        if ("".equals(keyword)) {
            // 避免删除关键字后数据无法清空
            shopInfoList.clear();
            shopAdapter.notifyDataSetChanged();
        } else {
            searchData(false);
        }
    }

    /**
     * 非空校验
     *
     * @param editText
     * @return
     */
    public static String checkEditText(EditText editText) {
        // Returns the trimmed text, or an empty string when the view or its text is null or the
        // text is only whitespace. Example: "  tea " gives "tea".
        if (editText != null && editText.getText() != null && !editText.getText().toString().trim().equals(""))
            return editText.getText().toString().trim();
        return "";
    }

}
