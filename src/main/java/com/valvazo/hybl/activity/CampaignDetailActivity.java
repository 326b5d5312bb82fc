/*
 * Shows the detail of a campaign notice passed in through intent extras, either as a web page or
 * as a column of images sized to the screen width. onCreate reads the extras, and initViewAndData
 * checks the network; offline, it shows a retry panel that reruns the same setup. Online, initView
 * wires the ListView to a ProjectAdapter over mGoodsPhotos, and checkedLoad picks the path: an
 * http URL goes to the WebView, and anything else is posted as an id, with the returned photos
 * appended to that list. The binding listener then loads each photo and resizes its row to keep
 * the image's aspect ratio.
 */
package com.valvazo.hybl.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.adapter.ProjectAdapter;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.GoodsPhoto;
import com.valvazo.hybl.entity.PictureAndWordImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.ScreenUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//公告详情页面
public class CampaignDetailActivity extends BaseActivity {

    private Button retry;
    private View no_network;

    /**
     * Filled from the AID, TITLE and URL extras in onCreate; a missing extra leaves the field
     * null, which checkedLoad allows for.
     */
    private String aid = "";
    private String title = "";
    private String url = "";

    /**
     * Backing list shared by mAdapter and the request callback: initData appends to it in place
     * and then notifies the adapter, and the binding listener reads each photo path from it by
     * position.
     */
    private List<GoodsPhoto> mGoodsPhotos;
    private ProjectAdapter<GoodsPhoto> mAdapter;

    private ListView mListView;
    private TextView mTitle;
    private PictureAndWordImpl mPictureAndWordImpl;

    /**
     * Shown for http URLs and hidden for the image list; initView must run before either loader,
     * since both switch its visibility.
     */
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);
        aid = getIntent().getStringExtra("AID");
        title = getIntent().getStringExtra("TITLE");
        url = getIntent().getStringExtra("URL");
        initViewAndData();
    }

    private void initViewAndData() {
        mTitle = (TextView) findViewById(R.id.top_text_center);
        mTitle.setText(title);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        no_network = findViewById(R.id.no_network);
        // Views and loaders are set up only when the network is available; the retry button calls
        // this method again, so a later tap with a connection takes the online branch.
        if (NetUtils.isNetworkAvailable(this)) {
            no_network.setVisibility(View.GONE);
            initView();
            checkedLoad();
        } else {
            no_network.setVisibility(View.VISIBLE);
            retry = (Button) findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initViewAndData();
                }
            });
        }
    }

    /**
     * Example: a URL starting with http opens the WebView and aid is ignored; a URL of 42 with no
     * AID extra fails the test, so aid becomes 42 and is sent to the server.
     */
    private void checkedLoad() {
        if (url != null && !url.isEmpty() && url.startsWith("http")) {
            initWebview();
        } else {
            if (aid == null || aid.isEmpty())// 没有aid再去试试url
                aid = url;
            initData();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        WebSettings webSetting = wv.getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        wv.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        wv.loadUrl(url);
        wv.setVisibility(View.VISIBLE);
        wv.requestFocus();
        wv.setWebViewClient(new WebViewClient() {
            // Every non-null link loads in this same WebView and true is returned, so navigation
            // stays inside the activity; the url parameter here shadows the field.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null)
                    view.loadUrl(url);
                return true;
            }

            // Closes the shared loading dialog each time a page finishes, including links followed
            // inside the view.
            public void onPageFinished(WebView view, String url) {
                CommonUtils.dismissLoadingDialog();
                super.onPageFinished(view, url);
            }
        });
    }

    //------------------------------------网络请求--------------------------------------------------
    private void initView() {
        wv = (WebView) findViewById(R.id.wv);
        mListView = (ListView) findViewById(R.id.lv_pic_and_goods);
        mGson = new Gson();
        mGoodsPhotos = new ArrayList<>();
        // The adapter holds the same list object, so later addAll calls on mGoodsPhotos appear
        // after notifyDataSetChanged without a new adapter.
        mAdapter = new ProjectAdapter<>(mGoodsPhotos);
        mAdapter.setEnabled(true);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnBindingListener(onBindingListener);
    }

    private void initData() {
        wv.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // The dialog opened here is closed in the callback whether or not the server reports
        // success.
        CommonUtils.showLoadingDialog(mContext);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("aid", aid);
            HttpUtils.doPostAsyn(YYGConstant.ACTIVITYINFODETAIL, Request.Method.POST, params,
                    new HttpUtils.CallBack() {
                        @Override
                        public void onRequestComplete(ResponsMedo responsMedo) {
                            // On success the datas payload is parsed with Gson into
                            // PictureAndWordImpl; a null or empty photo list adds nothing, but the
                            // adapter is still notified.
                            if (responsMedo.isStatus()) {
                                mPictureAndWordImpl = mGson.fromJson(responsMedo.getDatas(), PictureAndWordImpl.class);
                                if (mPictureAndWordImpl.getActivityPhotoResolutionList() == null
                                        || mPictureAndWordImpl.getActivityPhotoResolutionList().size() == 0) {
                                } else {
                                    mGoodsPhotos.addAll(mPictureAndWordImpl.getActivityPhotoResolutionList());
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // 请求失败要提示错误
                                CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                            }
                            CommonUtils.dismissLoadingDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
        }
    }

    // ---------------------------------------等比例图片---------------------------------------------
    private ProjectAdapter.OnBindingListener onBindingListener = new ProjectAdapter.OnBindingListener() {
        @Override
        public View OnBinding(int position, View convertView) {
            final ImageView view;
            // A new row is a bare ImageView stored as its own tag, so a recycled convertView gives
            // the same ImageView back from getTag.
            if (convertView == null) {
                view = new ImageView(mContext);
                convertView = view;
                convertView.setTag(view);
            } else {
                view = (ImageView) convertView.getTag();
            }
            // The full address is the configured image server prefix joined with the photo's
            // relative path.
            ImageLoader.getInstance().displayImage(
                    ConfigUtils.getImageServer() + mGoodsPhotos.get(position).getPhotopath(),
                    view, AppApplication.getsImgOpts(0), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View loadedView) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                            int bwidth = loadedBitmap.getWidth();
                            int bHeight = loadedBitmap.getHeight();
                            int width = ScreenUtils.getScreenWidth(CampaignDetailActivity.this);
                            // Width is set to the screen width and height keeps the bitmap's
                            // ratio; multiplying before dividing keeps integer precision. Example:
                            // a 600x400 bitmap on a 1080-pixel-wide screen gives 1080*400/600 =
                            // 720.
                            int height = width * bHeight / bwidth;//---将图片等比例压缩
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
                            view.setLayoutParams(params);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View loadedView) {
                        }
                    });
            return convertView;
        }
    };

}
