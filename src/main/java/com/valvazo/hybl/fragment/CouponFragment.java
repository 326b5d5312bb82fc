/*
 * Builds the coupon page: a cached root view with a title bar, an image flipper of top adverts,
 * and a tab strip whose ViewPager holds one CouponCategoryFragment per category from
 * CouponService. loadingForced is the entry point. When the network is up, it builds the tabs and
 * the pull-to-refresh frame, then posts the advert request; when it is down, it shows the offline
 * panel with a retry that repeats the check. A successful advert response fills the flipper and
 * asks the selected tab's fragment to load its data. The loading dialog and refresh indicator
 * close on an error response, or when a DISMISS_LOADING_DIALOG event arrives through EventBus,
 * which the fragment listens to between onCreate and onDestroy.
 */
package com.valvazo.hybl.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.CouponCategoryAdapter;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.ViewFlipperView;
import com.valvazo.hybl.component.adjustscroll.ScrollableFragment;
import com.valvazo.hybl.component.adjustscroll.ScrollableLayout;
import com.valvazo.hybl.component.eventbus.MessageEvent;
import com.valvazo.hybl.component.eventbus.MessageEventType;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.IndexPhoto;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.bean.CouponCategory;
import com.valvazo.hybl.entity.response.CouponIndexPhotoImpl;
import com.valvazo.hybl.service.CouponService;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.valvazo.hybl.util.SPUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponFragment extends BaseFragment {

    /**
     * Root view, inflated once and returned again by later onCreateView calls, so widget lookups
     * and listeners survive view re-creation.
     */
    private View viewFragment;
    /**
     * Set true once the view exists; lazyLoad needs it together with visibility before it starts a
     * refresh.
     */
    private boolean isPrepared;
    private CouponCategoryAdapter adapter;
    private Gson mGson;
    private CouponService couponService;
    /** 广告 */
    private ViewFlipperView fvTopAdvert;
    /**
     * Handler created with the fragment and handed to the advert flipper in loadTopAdvert.
     */
    private Handler handler = new Handler();
    private View no_network;
    private Button retry;

    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Category fragment of the selected tab. Tab selection updates it, and a successful advert
     * response calls its loadData; it stays null until setupScrollableLayout runs.
     */
    private ScrollableFragment currentFragment;
    private ScrollableLayout mScrollLayout;
    public ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. isPrepared is set before lazyLoad
        // so that its check can pass, and loadingForced relies on no_network and retry having
        // already been found by initView.
        if (viewFragment == null) {
            viewFragment = inflater.inflate(R.layout.fragment_coupon, container, false);
            isPrepared = true;
            initView(viewFragment);

            lazyLoad();
            loadingForced();
        }
        return viewFragment;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            CommonUtils.startRefreshData(YYGConstant.CouponFragment);
        }
    }

    protected void initView(View view) {
        initComponent();
        initNetComponent(view);
        initTopTitle(view);
        initTopAdvert(view);
    }


    private void initComponent() {
        mGson = new Gson();
        couponService = new CouponService(mContext);
    }

    private void initNetComponent(View view) {
        no_network = view.findViewById(R.id.no_network);
        retry = (Button) view.findViewById(R.id.retry);
    }

    private void initTopTitle(View view) {
        ImageButton ibBack = (ImageButton) view.findViewById(R.id.top_back);
        ibBack.setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.top_text_center);
        tvTitle.setText(R.string.coupon_title);
        view.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
    }

    private void initTopAdvert(View view) {
        fvTopAdvert = (ViewFlipperView) view.findViewById(R.id.vp_cover_flow);
    }

    /***
     * 设置列表项（顶部菜单、底部viewPager）
     */
    private void setupScrollableLayout(View view) {
        mScrollLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_coupon_list);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_coupon_tab);
        List<CouponCategory> categoryList = couponService.getCouponCategoryList();
        final ArrayList<ScrollableFragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // One fragment and one title per category, in the service's order, so tab position n maps
        // to fragmentList.get(n); the third tab, for example, selects fragmentList.get(2).
        for (CouponCategory couponCategory : categoryList) {
            fragmentList.add(CouponCategoryFragment.newInstance(couponCategory.getCategoryId()));
            titleList.add(couponCategory.getCategoryName());
        }
        adapter = new CouponCategoryAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // The first tab starts selected, so it becomes the container the scrollable layout tracks;
        // this needs at least one category in the list.
        currentFragment = fragmentList.get(0);
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        // The cast expects the tab strip's first child to be the LinearLayout holding the tab
        // views; it gets a divider between tabs and top and bottom padding of
        // coupon_tab_divider_padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_vertical));
        linearLayout.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.coupon_tab_divider_padding),0,getResources().getDimensionPixelOffset(R.dimen.coupon_tab_divider_padding));
        // Retry can run this method again on the same TabLayout, so listeners from an earlier pass
        // are removed before the ViewPager link and the new listener are added.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the tracked fragment and the scroll container in step with the tab, so
                // pull checks and loadData act on the visible list.
                currentFragment = fragmentList.get(tab.getPosition());
                mScrollLayout.getHelper().setCurrentScrollableContainer(currentFragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
        setupPullToRefresh(view);
    }

    /**
     * 设置下拉刷新
     *
     * @param layout 主布局
     */
    private void setupPullToRefresh(final View layout) {
        mPtrFrame = (PtrClassicFrameLayout) layout.findViewById(R.id.ptr_header_frame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the scrollable layout reports canPtr.
                return mScrollLayout.canPtr();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request runs 250 ms later on the frame's message queue; refreshComplete
                // comes afterwards from initdata's error branch or from the dismiss event.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initdata(false);
                    }
                }, 250);

            }
        });
    }


    /**
     * Called from onCreateView and again by the retry button. When online, it builds the tabs
     * before requesting data, because initdata's success path uses currentFragment. When offline,
     * it shows no_network and replaces any earlier retry listener.
     */
    public void loadingForced() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            no_network.setVisibility(View.GONE);
            setupScrollableLayout(viewFragment);
            initdata(false);
        } else {
            no_network.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored time for this fragment's key before checking the network
                    // again.
                    SPUtils.clearFragmentTime(YYGConstant.CouponFragment);
                    loadingForced();
                }
            });
        }
    }

    /***
     * 初始化此页面数据
     *
     * @param isLoadMore 是否加载更多
     */
    private void initdata(final boolean isLoadMore) {

        // Every shown caller passes false, so the dialog is always shown here.
        if (!isLoadMore) {
            /*显示加载对话框*/
            CommonUtils.showLoadingDialog(mContext);
        }

        try {
            Map<String, String> searchMap = new HashMap<String, String>();
            searchMap.put("position", "4");// 图片位置id
            HttpUtils.doPostAsyn(YYGConstant.INDEXPHOTOLIST, Request.Method.POST, searchMap, new HttpUtils.CallBack() {
                public void onRequestComplete(ResponsMedo responsMedo) {
                    // 顶部广告数据
                    if (responsMedo.isStatus()) {
                        // The response's data string is parsed by Gson into the advert bean.
                        CouponIndexPhotoImpl bean = mGson.fromJson(responsMedo.getDatas(), CouponIndexPhotoImpl.class);
                        // The dialog and refresh indicator stay open on this path; they close when
                        // dismissLoadingDialog receives DISMISS_LOADING_DIALOG.
                        if (!isLoadMore) { // 加载广告
                            loadTopAdvert(bean);
                            currentFragment.loadData();
                        }
                    } else {
                        // On a failed status, the stored time is cleared, the server message is
                        // toasted, and both the refresh indicator and the dialog are closed.
                        SPUtils.clearFragmentTime(YYGConstant.CouponFragment);
                        CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                        mPtrFrame.refreshComplete();
                        CommonUtils.dismissLoadingDialog();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request end here; they are printed
            // and logged.
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
        }
    }

    /**
     * 顶部广告
     *
     * @param couponPageBean 数据实体
     */
    public void loadTopAdvert(final CouponIndexPhotoImpl couponPageBean) {
        List<String> mURLs = new ArrayList<>();
        final List<IndexPhoto> mIndexPhotos = couponPageBean.getIndexPhotoList();
        // A null or empty photo list leaves the flipper as it was.
        if (mIndexPhotos != null && !mIndexPhotos.isEmpty()) {
            for (IndexPhoto indexPhoto : mIndexPhotos) {
                // Each URL is the image server prefix plus the photo path, kept in the same order
                // as mIndexPhotos, so a click position indexes both lists: a click at position 1
                // uses the second photo's redirect and title.
                mURLs.add(ConfigUtils.getImageServer() + StringUtils.NullToStr(indexPhoto.getPhotopath()));
            }
            ViewFlipperView.ImageCycleViewListener mAdCycleViewListener = new ViewFlipperView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position) {
                    // 按广告的跳转地址与标题跳转
                    QuizAdvertiseUtils.ViewPagerJump(mContext, StringUtils.NullToStr(mIndexPhotos.get(position).getRedirect()),
                            StringUtils.NullToStr(mIndexPhotos.get(position).getTitle()));
                }
            };
            // The flipper is configured in a chain with the URL list, the shared handler and the
            // click listener.
            fvTopAdvert.setURLMap(mURLs)
                    .setHandler(handler)
                    .setInitData(mAdCycleViewListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissLoadingDialog(MessageEvent event) {
        // Other event types are ignored; MAIN thread mode delivers the event on the UI thread,
        // which the view calls need.
        if (event.type == MessageEventType.DISMISS_LOADING_DIALOG) {
            // The pull-to-refresh frame is set up only once the page was built online.
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            CommonUtils.dismissLoadingDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy covers the fragment's whole
        // lifetime, so dismiss events arrive even while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
