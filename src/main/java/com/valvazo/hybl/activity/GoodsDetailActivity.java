/*
 * Shows one goods item as a single list: a header view holds the banner, name, prices and validity
 * dates, the nearest usable shop and the usage conditions, and the rows are the detail photos.
 * onCreate runs loadLayout, initView and initData in that order. initData checks the network and
 * then loadData, which posts the gid to the server and fills the header and photo rows from the
 * parsed reply. Alongside that, loadShopData gets the device position, queries shops through a
 * socket call and moves the shop row between four status strings in loadAvailableShop. Scrolling
 * fades the title text in over the first third of the banner height.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.GoodsDetailAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.SharePopupWindow;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.DetailPhotoInfo;
import com.valvazo.hybl.entity.bean.DetailTopPhotoInfo;
import com.valvazo.hybl.entity.bean.GoodsDetailInfo;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.entity.response.GoodsDetailImpl;
import com.valvazo.hybl.entity.response.ShopListPageImpl;
import com.valvazo.hybl.service.ShopLocationService;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mapsdk.raster.model.LatLng;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 *
 * @ClassName: GoodsDetailActivity
 * @Description: 商品详情
 */
public class GoodsDetailActivity extends BaseDetailActivity {
    /**
     * 定位状态-初始化
     */
    private static final String LOCATION_STATUS_INIT = "init";
    /**
     * 定位状态-定位失败
     */
    private static final String LOCATION_STATUS_LBS_FAIL = "lbs_fail";
    /**
     * 定位状态-连接异常
     */
    private static final String LOCATION_STATUS_ERROR = "error";
    /**
     * 可用门店加载完成
     */
    private static final String LOCATION_STATUS_SUCCESS = "success";
    /**
     * 顶部标题
     */
    protected RelativeLayout layout_title_container;
    protected ImageView topback;
    protected TextView toptext_center;
    protected ImageView top_share;
    /**
     * GID
     */
    protected String mGid;
    /**
     * Goods code read from the GCODE extra. It is sent as Vcode in the shop query and passed on to
     * ShopListActivity.
     */
    protected String gCode;
    /**
     * Scroll distance in pixels over which the title text fades in. initGoodsPhoto sets it to a
     * third of the banner's measured height.
     */
    private int height;
    protected SharePopupWindow share;
    /**
     * 下拉刷新
     */
    protected PullToRefreshView mListPullToRefreshView;
    /**
     * Json解析工具对象
     */
    protected Gson mGson;
    /**
     * Holds mHeaderView as its header and mFootView as its footer, with goodsPhotoList as the
     * adapter rows.
     */
    protected ListView lv_goods_photo;
    /**
     * 头部广告轮播
     */
    protected ViewFlipperView fvTopAdvert;
    /**
     * 门店定位Service
     */
    protected ShopLocationService mapService;
    /**
     * 顶部商品信息标签集合
     */
    protected TextView tv_goods_name, tv_member_price, tv_price, tv_exchanges, tv_exchanges_dates;
    /**
     * 可用门店信息标签集合
     */
    protected RelativeLayout layout_detail_shops;
    protected TextView tv_available_shop, tv_available_count, tv_shop_address, tv_shop_distance;
    private ImageView iv_detail_forward;
    /**
     * 使用条件布局
     */
    protected LinearLayout layout_container_conditions;
    protected TextView tv_detail_conditions;
    /**
     * 详情图片列表布局
     */
    protected View layout_detail_photo;
    /**
     * 详情图片列表
     */
    protected ArrayList<DetailPhotoInfo> goodsPhotoList;
    /**
     * 商品详情图片适配器
     */
    protected GoodsDetailAdapter goodsPhotoAdapter;
    /**
     * 商品信息实体对象
     */
    protected GoodsDetailInfo goodsDetail;
    /**
     * 商品类型
     */
    protected int gType;
    /**
     * 列表头部与底部布局
     */
    protected View mFootView;
    protected View mHeaderView;
    /**
     * Given to the banner in loadTopGoodInfo when it is set up.
     */
    protected Handler handler;
    /**
     * Shown by initData when no network is found; retry then reruns initData.
     */
    protected View no_network;
    protected Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. loadLayout inflates the header and footer views and reads the ids
        // that the init and load steps use.
        super.onCreate(savedInstanceState);
        loadLayout();
        initView();
        initData();
    }

    /**
     * 加载布局
     */
    protected void loadLayout() {
        setContentView(R.layout.activity_goods_detail);
        mHeaderView = View.inflate(mContext, R.layout.header_goods_detail, null);
        mFootView = View.inflate(mContext, R.layout.footer_goods_detail, null);
        // getExtras() is dereferenced directly, so the activity must be started with extras or
        // this throws.
        mGid = getIntent().getExtras().getString("GID");
        gCode = getIntent().getExtras().getString("GCODE");
        // Fixed type value, sent as vflag in the shop query and as GOODS_TYPE to ShopListActivity.
        gType = 2;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        // Order is required. initComponent creates goodsPhotoList, which initGoodsPhoto needs.
        // initGoodsPhoto measures fvTopAdvert from initGoodInfo, and its scroll listener uses
        // views set up by initTopTitle and initPullToRefresh.
        initComponent();
        initNetComponent();
        initTopTitle();
        initPullToRefresh();
        initGoodInfo();
        initAvailableShop();
        initConditions();
        initGoodsPhoto();
    }

    /**
     * 初始化基础组件
     */
    protected void initComponent() {
        // Shared by the goods callback and the shop callback to parse their JSON.
        mGson = new Gson();
        goodsPhotoList = new ArrayList<>();
        mapService = new ShopLocationService(mContext);
        handler = new Handler();
    }

    /**
     * 初始化网络控件
     */
    private void initNetComponent() {
        no_network = findViewById(R.id.no_network);
        retry = (Button) findViewById(R.id.retry);
    }

    /**
     * 初始化顶部标题
     */
    protected void initTopTitle() {
        layout_title_container = (RelativeLayout) findViewById(R.id.top);
        topback = (ImageView) findViewById(R.id.top_back);
        topback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toptext_center = (TextView) findViewById(R.id.top_text_center);
        toptext_center.setText(R.string.detail_goods);
        top_share = (ImageView) findViewById(R.id.top_share);
        top_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The icon stays invisible; initData only switches its enabled state.
        top_share.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化下拉刷新
     */
    protected void initPullToRefresh() {
        mListPullToRefreshView = (PullToRefreshView) findViewById(R.id.swipe_refresh);
        mListPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(final PullToRefreshView view) {
                // A pull refresh repeats the first load in full: loading dialog, header and photo
                // rebuild, and a new shop query.
                loadData(false);
            }
        });
    }

    /**
     * 初始化商品信息
     */
    protected void initGoodInfo() {
        fvTopAdvert = (ViewFlipperView) mHeaderView.findViewById(R.id.vp_detail_banner);
        tv_goods_name = (TextView) mHeaderView.findViewById(R.id.tv_detail_goods_name);
        tv_member_price = (TextView) mHeaderView.findViewById(R.id.tv_detail_member_price);
        tv_price = (TextView) mHeaderView.findViewById(R.id.tv_detail_price);
        tv_exchanges = (TextView) mHeaderView.findViewById(R.id.tv_detail_exchanges);
        // Kept invisible; no load step fills this label.
        tv_exchanges.setVisibility(View.INVISIBLE);
        tv_exchanges_dates = (TextView) mHeaderView.findViewById(R.id.tv_detail_dates);
    }
    /**
     * 初始化可用门店信息
     */
    protected void initAvailableShop() {
        tv_available_shop = (TextView) mHeaderView.findViewById(R.id.tv_available_shop);
        tv_available_count = (TextView) mHeaderView.findViewById(R.id.tv_available_count);
        tv_shop_address = (TextView) mHeaderView.findViewById(R.id.tv_shop_address);
        tv_shop_distance = (TextView) mHeaderView.findViewById(R.id.tv_shop_distance);
        layout_detail_shops = (RelativeLayout) mHeaderView.findViewById(R.id.layout_detail_shops);
        // Stays unclickable until a shop query succeeds with at least one shop.
        layout_detail_shops.setClickable(false);
        layout_detail_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDetailActivity.this, ShopListActivity.class);
                intent.putExtra("GCODE", GoodsDetailActivity.this.gCode);
                intent.putExtra("GOODS_TYPE", GoodsDetailActivity.this.gType);
                startActivity(intent);
            }
        });
        iv_detail_forward = (ImageView) mHeaderView.findViewById(R.id.iv_detail_forward);
        // Puts the shop row into its placeholder state before any location is known.
        loadAvailableShop(LOCATION_STATUS_INIT, null);
    }

    /**
     * 初始化使用条件
     */
    protected void initConditions() {
        layout_container_conditions = (LinearLayout) mHeaderView.findViewById(R.id.layout_detail_conditions);
        tv_detail_conditions = (TextView) mHeaderView.findViewById(R.id.tv_detail_conditions);
    }

    /**
     * 初始化商品图片
     */
    protected void initGoodsPhoto() {
        layout_detail_photo = mHeaderView.findViewById(R.id.layout_detail_photo);
        lv_goods_photo = (ListView) findViewById(R.id.lv_goods_detail);
        // The header is added before setAdapter; older ListView versions reject headers added
        // after an adapter is set.
        lv_goods_photo.addHeaderView(mHeaderView);
        goodsPhotoAdapter = new GoodsDetailAdapter(mContext, goodsPhotoList);
        lv_goods_photo.setAdapter(goodsPhotoAdapter);
        // Hidden until the first successful goods response makes it visible.
        mHeaderView.setVisibility(View.GONE);
        lv_goods_photo.addFooterView(mFootView);
        setListFooterSpace();
        mFootView.setVisibility(View.GONE);
        // measure(0, 0) uses UNSPECIFIED specs, so the banner reports its wanted height before
        // layout. For example, 600 px gives height = 200.
        fvTopAdvert.measure(0, 0);
        height = Math.round(fvTopAdvert.getMeasuredHeight() / 3.0f);

        lv_goods_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //下拉刷新时隐藏顶部标题
                if (mListPullToRefreshView.chage) {
                    // 顶部标题
                    layout_title_container.setVisibility(View.GONE);
                } else {
                    if (layout_title_container.getVisibility() == View.GONE) {
                        layout_title_container.setVisibility(View.VISIBLE);
                    }
                }
                View c = view.getChildAt(0);
                if (c != null) {
                    // Estimates the scroll offset by treating every row as the same height as the
                    // first visible child. Position 0 with child top -50 and no padding gives 50;
                    // with height 200 that becomes alpha 0.25.
                    int scrollY = -c.getTop() + view.getPaddingTop() + view.getFirstVisiblePosition() * c.getHeight();
                    // At the very top the title text is fully transparent, and at height or beyond
                    // it is opaque.
                    if (scrollY == 0) {
                        toptext_center.setAlpha(0.0f);
                    } else if (scrollY > 0 && scrollY < height) {
                        float ratio = (float) scrollY / height;
                        toptext_center.setAlpha(ratio);
                    } else {
                        toptext_center.setAlpha(1.0f);
                    }
                }

            }
        });
    }

    /**
     * 设置ListView最后一条间隔
     */
    protected void setListFooterSpace() {
        TextView tvSpace = (TextView) mFootView.findViewById(R.id.tv_goods_footer_space);
        // The cast requires the spacer's parent in the footer layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSpace.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.detail_goods_footer);
        tvSpace.setLayoutParams(layoutParams);
    }

    /**
     * Activity默认加载方法
     */
    public void initData() {
        // Only the online branch loads data. Offline, the share icon is disabled and retry runs
        // this same check again.
        if (NetUtils.isNetworkAvailable(this)) {
            loadData(false);
            no_network.setVisibility(View.GONE);
            top_share.setEnabled(true);
        } else {
            no_network.setVisibility(View.VISIBLE);
            top_share.setEnabled(false);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }

    /**
     * 加载数据
     */
    protected void loadData(final boolean isLoadMore) {
        // When isLoadMore is true the dialog is skipped and no header content is filled in. The
        // shown callers all pass false.
        if (!isLoadMore) {
            CommonUtils.showLoadingDialog(this);
        }
        try {
            Map<String, String> searchMap = new HashMap<>();
            searchMap.put("gid", mGid);
            // In both branches of the callback the refresh indicator is completed and the loading
            // dialog is dismissed.
            HttpUtils.doPostAsyn(YYGConstant.SPXQ, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if (responsMedo.isStatus()) {
                        // Reveals the header hidden in initGoodsPhoto once the server reports
                        // success.
                        mHeaderView.setVisibility(View.VISIBLE);
                        GoodsDetailImpl mPageBean = mGson.fromJson(responsMedo.getDatas(), GoodsDetailImpl.class);
                        if (!isLoadMore) {
                            loadTopGoodInfo(mPageBean);
                            loadConditions(mPageBean);
                            loadGoodsPhoto(isLoadMore, mPageBean);
                        }
                    } else {
                        CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                    }
                    mListPullToRefreshView.onHeaderRefreshComplete(GoodsDetailActivity.class);
                    CommonUtils.dismissLoadingDialog();
                }
            });
            // The shop query starts right after the goods request is issued, so the shop row is
            // filled independently of the goods result. The catch only logs exceptions thrown
            // while the calls are being issued.
            loadShopData();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
        }
    }

    /**
     * 加载可用门店数据
     */
    protected void loadShopData() {
        mapService.getCurrentPosition(new ShopLocationService.LocationCallBack() {
            @Override
            public void onRequestComplete(LatLng latLng) {
                // A null position shows the location-failed state without any socket call.
                // Otherwise the query carries the goods code, the type and the coordinates.
                if (latLng != null) {
                    Map<String, Object> searchMap = new HashMap<>();
                    searchMap.put("rezin_type", "query_shpplu");
                    searchMap.put("vflag", gType);
                    searchMap.put("Vcode", gCode);
                    searchMap.put("vlongitude", latLng.getLongitude());
                    searchMap.put("vlatitude", latLng.getLatitude());
                    new SocketUtil().call(searchMap, new SocketUtil.CallBack() {
                        @Override
                        public void onRequestComplete(SocketEntity socketEntity) {
                            // On failure the row is blanked and the socket message is shown as a
                            // toast.
                            if (socketEntity.isSuccess()) {
                                ShopListPageImpl shopListPage = mGson.fromJson(socketEntity.getData(), ShopListPageImpl.class);
                                loadAvailableShop(LOCATION_STATUS_SUCCESS, shopListPage);
                            } else {
                                loadAvailableShop(LOCATION_STATUS_ERROR, null);
                                CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
                            }
                        }
                    });
                } else {
                    loadAvailableShop(LOCATION_STATUS_LBS_FAIL, null);
                }
            }
        });
    }

    /**
     * 加载商品基本信息
     *
     * @param pageBean 页面bean
     */
    protected void loadTopGoodInfo(GoodsDetailImpl pageBean) {
        // Each banner URL is the image server prefix plus the photo path, with a null path turned
        // into a string by NullToStr. When there are no top photos the banner is left untouched.
        List<String> mURLs = new ArrayList<>();
        List<DetailTopPhotoInfo> mIndexPhotos = pageBean.getGoods().getTopPhotoList();
        if (mIndexPhotos != null && !mIndexPhotos.isEmpty()) {
            for (DetailTopPhotoInfo photo : mIndexPhotos) {
                mURLs.add(ConfigUtils.getImageServer() + StringUtils.NullToStr(photo.getPhotopath()));
            }
            ViewFlipperView.ImageCycleViewListener mAdCycleViewListener = new ViewFlipperView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position) {
                }
            };
            fvTopAdvert.setURLMap(mURLs).setHandler(handler).setInitData(mAdCycleViewListener);
        }
        loadGoodsInfo(pageBean);
    }

    /**
     * 加载商品信息
     *
     * @param pageBean 页面Bean类
     */
    protected void loadGoodsInfo(GoodsDetailImpl pageBean) {
        // Kept in a field; the remaining header labels are filled only when the goods object is
        // present.
        goodsDetail = pageBean.getGoods();
        if (goodsDetail != null) {
            tv_goods_name.setText(goodsDetail.getGname());
            String discountText = getString(R.string.detail_member_discount);
            // MessageFormat puts the price string into the {0} placeholder of the localized
            // template.
            tv_member_price.setText(MessageFormat.format(discountText, String.valueOf(goodsDetail.getMemberPrice())));
            String strPrice = getString(R.string.detail_member_price);
            tv_price.setText(MessageFormat.format(strPrice, String.valueOf(goodsDetail.getPrice())));
            // ORs the strike-through flag into the existing paint flags, so the list price is
            // crossed out and the other flags stay as they were.
            tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            // Joins the formatted start date, a localized word from a resource and the formatted
            // end date, separated by spaces.
            String exchangesDates = MessageFormat.format("{0} {1} {2}", DateUtils.toDateSimplay(goodsDetail.getStarttime()), mContext.getResources().getString(R.string.theme_event_date_from), DateUtils.toDateSimplay(goodsDetail.getEndtime()));
            tv_exchanges_dates.setText(exchangesDates);
        }
    }

    /**
     * 加载可用门店
     *
     * @param status   带加载状态值
     * @param pageBean 带加载实体类
     */
    private void loadAvailableShop(String status, ShopListPageImpl pageBean) {
        // Each of the four status strings sets every label in the shop row. An unmatched status
        // changes nothing. In the init, lbs_fail and error states the row is not clickable and the
        // forward arrow is hidden.
        if (LOCATION_STATUS_INIT.equals(status)) {
            tv_available_shop.setText(R.string.shop_location_tips);
            tv_available_count.setText("");
            tv_shop_address.setText("");
            tv_shop_distance.setText("");
            layout_detail_shops.setClickable(false);
            iv_detail_forward.setVisibility(View.INVISIBLE);
        } else if (LOCATION_STATUS_LBS_FAIL.equals(status)) {
            tv_available_shop.setText(mContext.getText(R.string.detail_shops));
            tv_available_count.setText("");
            tv_shop_address.setText(R.string.lbs_no_location);
            tv_shop_distance.setText("");
            layout_detail_shops.setClickable(false);
            iv_detail_forward.setVisibility(View.INVISIBLE);
        } else if (LOCATION_STATUS_ERROR.equals(status)) {
            tv_available_shop.setText(mContext.getText(R.string.detail_shops));
            tv_available_count.setText("");
            tv_shop_address.setText("");
            tv_shop_distance.setText("");
            layout_detail_shops.setClickable(false);
            iv_detail_forward.setVisibility(View.INVISIBLE);
        } else if (LOCATION_STATUS_SUCCESS.equals(status)) {
            tv_available_shop.setText(mContext.getText(R.string.detail_shops));
            tv_available_count.setText("");
            // 当前商品是否分享适用
            if ("1".equals(StringUtils.NullToStr(pageBean.getIsshare()))) {
                tv_available_count.setText(mContext.getText(R.string.detail_is_share));
            } else {
                // The shop count is converted with NullToInt and passed as a Number, so
                // MessageFormat formats it with locale grouping, for example 1234 as "1,234".
                String availableCount = MessageFormat.format(mContext.getString(R.string.detail_available_shop), Integer.valueOf(StringUtils.NullToInt(pageBean.getShcnt())));
                tv_available_count.setText(availableCount);
            }
            List<ShopInfo> storeList = pageBean.getItem();
            if (storeList != null && !storeList.isEmpty()) {
                // Only the first shop in the returned list is shown.
                ShopInfo shopInfo = storeList.get(0);
                tv_shop_address.setText(shopInfo.getAddr());
                String strDistance = shopInfo.getDistance();
                // 最近门店距离超过上限则提示没有可用门店
                if (mapService.getDistanceNumber(strDistance) > 100.0) {
                    tv_shop_address.setText(R.string.lbs_no_shop);
                }
                tv_shop_distance.setText(mapService.getDistanceText(shopInfo.getDistance()));
                layout_detail_shops.setClickable(true);
                iv_detail_forward.setVisibility(View.VISIBLE);
            } else {
                // An empty or null shop list shows the no-data message and keeps the row inert.
                layout_detail_shops.setClickable(false);
                iv_detail_forward.setVisibility(View.INVISIBLE);
                tv_shop_address.setText(R.string.shop_list_no_data);
                tv_shop_distance.setText("");
            }
        }
    }

    /**
     * 加载使用条件
     *
     * @param pageBean PageBean
     */
    protected void loadConditions(GoodsDetailImpl pageBean) {
        GoodsDetailInfo goodsDetail = pageBean.getGoods();
        if (goodsDetail != null) {
            String strConditions = goodsDetail.getConditions();
            // Blank conditions hide the whole section. A missing goods object leaves it in its
            // previous state.
            if (StringUtils.isBlank(strConditions)) {
                layout_container_conditions.setVisibility(View.GONE);
            } else {
                layout_container_conditions.setVisibility(View.VISIBLE);
                // Replaces the literal two-character sequence backslash-n with a real CRLF, so
                // "A\nB" as sent by the server shows on two lines.
                strConditions = strConditions.replace("\\n", "\r\n");
                tv_detail_conditions.setText(strConditions);
            }
        }
    }

    /**
     * 加载商品介绍
     *
     * @param isLoadMore 是否加载更多
     * @param pageBean   Bean类
     */
    protected void loadGoodsPhoto(final boolean isLoadMore, GoodsDetailImpl pageBean) {
        if (!isLoadMore) {
            // Clearing before a full reload keeps a refresh from appending a second copy of the
            // photos.
            goodsPhotoList.clear();
        }
        List<DetailPhotoInfo> photoList = pageBean.getGoods().getPhotoList();
        if (photoList != null && !photoList.isEmpty() && photoList.size() > 0) {
            goodsPhotoList.addAll(photoList);
            // The photo section label and footer spacer are shown only when at least one photo
            // arrived.
            layout_detail_photo.setVisibility(View.VISIBLE);
            mFootView.setVisibility(View.VISIBLE);
        } else {
            layout_detail_photo.setVisibility(View.GONE);
            mFootView.setVisibility(View.GONE);
        }
        // Hands the adapter the same list instance that this activity fills, then redraws the
        // rows.
        goodsPhotoAdapter.setDataList(goodsPhotoList);
        goodsPhotoAdapter.notifyDataSetChanged();
    }
}
