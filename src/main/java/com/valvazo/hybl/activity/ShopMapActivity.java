/*
 * Shows the shops near the device as a list whose header row is a map. On start, if the network is
 * up, it asks ShopLocationService for the current position, sends a shop query over SocketUtil
 * with that position, and parses the reply with Gson. It then fills the list, centres the map on
 * the position and drops a marker for each shop. Tapping a shop opens a map-choice popup, and the
 * chosen button hands the shop and a freshly requested position to the matching navigation method.
 * MapView lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ShopItemAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.SelectMapPopupWindow;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.entity.response.ShopListPageImpl;
import com.valvazo.hybl.service.ShopLocationService;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.google.gson.Gson;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 商户定位界面
 */
public class ShopMapActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in initMap around the MapView. It serves position lookups, map centring, markers,
     * the map-app and location checks, and navigation.
     */
    private ShopLocationService mapService;
    /**
     * 地图控件
     */
    private MapView mapView = null;
    /**
     * Parses the socket reply data into a ShopListPageImpl page.
     */
    private Gson mGson;
    //地图选择弹窗
    private SelectMapPopupWindow selectMapPopupWindow;
    //商户Item点击事件传值
    private ShopInfo shopInfo;
    // 门店Item头部View
    private View headerView;
    // 门店列表相关变量
    private ShopItemAdapter shopAdapter;
    /**
     * One list object shared by the adapter and the marker call. It is cleared and refilled rather
     * than replaced, so the adapter keeps seeing the same reference.
     */
    private ArrayList<ShopInfo> shopInfoList;
    private ListView lv_shop_list;
    // 网络异常控件
    private View no_network;
    private Button retry;

    /**
     * activityOnCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        // The header is inflated before initView because initListView adds it to the list and
        // initMap looks up the map view inside it.
        headerView = View.inflate(this, R.layout.header_shop_list, null);
        initView(headerView, savedInstanceState);
        initData();
    }

    /**
     * 初始化控件信息
     *
     * @param savedInstanceState
     */
    protected void initView(View headerView, Bundle savedInstanceState) {
        // initComponent runs first so shopInfoList exists when initListView builds the adapter on
        // it.
        initComponent();
        initNetComponent(); // 网络异常处理
        initTopTitle(); // 导航栏
        initListView();
        initMap(headerView, savedInstanceState); // 地图定位
    }

    private void initComponent() {
        mGson = new Gson();
        shopInfoList = new ArrayList<>();
    }

    private void initNetComponent() {
        no_network = findViewById(R.id.no_network);
        retry = findViewById(R.id.retry);
    }

    private void initTopTitle() {
        //返回按钮
        ImageButton topBack = findViewById(R.id.ib_map_back);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索按钮
        ImageButton topSearch = findViewById(R.id.ib_map_search);
        topSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShopMapSearchActivity(); // 跳转门店搜索列表界面
            }
        });
    }

    // 初始化地图控件
    private void initMap(View headerView, Bundle savedInstanceState) {
        mapView = (MapView) headerView.findViewById(R.id.wv_shop_location);
        // The MapView receives the saved state here; the activity's onPause, onResume, onStop and
        // onDestroy forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        mapService = new ShopLocationService(this, mapView);
        // 腾讯地图Logo设置透明度0.75
        TextView tv_logo_overlay = headerView.findViewById(R.id.tv_logo_overlay);
        tv_logo_overlay.setAlpha(0.75f);
        mapService.initMapView(); // 地图控件初始化
    }

    // 初始化门店数据列表控件
    private void initListView() {
        lv_shop_list = findViewById(R.id.lv_shop_list);
        // Item头部为地图
        lv_shop_list.addHeaderView(headerView);
        // Item数据为商户信息
        shopAdapter = new ShopItemAdapter(this, shopInfoList);
        lv_shop_list.setAdapter(shopAdapter);
        // Item点击事件设置
        lv_shop_list.setOnItemClickListener(this);
        // 初始隐藏门店列表Item信息头部
        headerView.setVisibility(View.GONE);
    }

    // 初始化数据
    private void initData() {
        // 网络情况判断
        if (NetUtils.isNetworkAvailable(this)) {
            no_network.setVisibility(View.GONE);
            // 取经纬度地址获取相关经纬度半径内最近门店数据
            loadData(false);
        } else {
            no_network.setVisibility(View.VISIBLE);
            // The retry listener is set only while offline; it reruns initData, which checks the
            // network again.
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }
    }

    /**
     * Only initData calls this, always with false, so the loading dialog is shown. Each path that
     * ends inside the callbacks dismisses the dialog: a reply of either kind, or a null position.
     */
    private void loadData(final boolean isLoadMore) {
        if (!isLoadMore) {
            // 显示加载对话框
            CommonUtils.showLoadingDialog(mContext);
        }
        try {
            mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
                @Override
                public void onRequestComplete(final LatLng latLng) {
                    // With no position, no request is sent and the dialog closes without a
                    // message.
                    if (latLng != null) {
                        Map<String, Object> searchMap = new HashMap<String, Object>();
                        // vflag 3 with coordinates sent as strings and a first page of 20 rows;
                        // the search screen sends vflag 2 with a name instead.
                        searchMap.put("rezin_type", "query_shp");
                        searchMap.put("vflag", 3);
                        searchMap.put("vlongitude", String.valueOf(latLng.getLongitude()));
                        searchMap.put("vlatitude", String.valueOf(latLng.getLatitude()));
                        searchMap.put("PageNo", "1");
                        searchMap.put("PageRows", "20");
                        new SocketUtil().call(searchMap, new SocketUtil.CallBack() {
                            @Override
                            public void onRequestComplete(SocketEntity socketEntity) {
                                if (socketEntity.isSuccess()) {
                                    // 显示门店列表头部（地图）部分
                                    headerView.setVisibility(View.VISIBLE);
                                    ShopListPageImpl shopListPage = mGson.fromJson(socketEntity.getData(), ShopListPageImpl.class);
                                    // The list, the map centre and the markers are only updated on
                                    // a first load.
                                    if (!isLoadMore) {
                                        // 加载门店列表数据
                                        loadShopInfo(isLoadMore, shopListPage);
                                        // 设置地图初始加载定位中心
                                        mapService.setMapCenter(latLng);
                                        // 加载地图门店定位点
                                        loadShopMark();
                                    }
                                } else {
                                    // On failure the server message is shown as a toast, and the
                                    // list and header keep their previous state.
                                    CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
                                }
                                CommonUtils.dismissLoadingDialog();
                            }
                        });
                    } else {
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
     * A first load clears the list and then appends the page items. A null or empty item list
     * leaves the list empty, and the adapter is still told to redraw.
     */
    private void loadShopInfo(boolean isLoadMore, ShopListPageImpl shopListBean) {
        if (!isLoadMore) {
            shopInfoList.clear();
        }
        List<ShopInfo> dataList = shopListBean.getItem();
        // 去除空数据或者无数据
        if (null != dataList && !dataList.isEmpty()) {
            shopInfoList.addAll(dataList);
        }
        shopAdapter.setDataList(shopInfoList);
        shopAdapter.notifyDataSetChanged();
    }

    private void loadShopMark() {
        // Markers are drawn from the whole shared list, so this must run after loadShopInfo has
        // filled it.
        mapService.addShopListMarker(shopInfoList);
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
        // The popup opens only when both checks pass; otherwise the tap does nothing.
        if (mapService.checkHaveMapAPP() && mapService.checkLocationServiceAvailable()) {
            // 地图选择弹窗实例化
            selectMapPopupWindow = new SelectMapPopupWindow(ShopMapActivity.this, itemsOnClick);
            selectMapPopupWindow.showAtLocation((View) findViewById(R.id.layout_shop_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 获得Item对象
            shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        }
    }

    /**
     * 多地图选择（监听选择点）
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // A new position is requested for each choice. The popup is dismissed and navigation
            // starts only when that position is not null.
            mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
                @Override
                public void onRequestComplete(LatLng latLng) {
                    if (latLng != null) {
                        selectMapPopupWindow.dismiss();
                        // The id of the pressed popup button picks the map app used for
                        // navigation.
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
                }
            });
        }
    };

    /**
     * 跳转门店搜索列表界面
     */
    public void startShopMapSearchActivity() {
        Intent intent = new Intent(this, ShopMapSearchActivity.class);
        startActivity(intent);
    }

    /**
     * 释放地图控件资源
     */
    @Override
    protected void onDestroy() {
        // Each lifecycle callback passes the event to the MapView before calling the superclass.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }
}
