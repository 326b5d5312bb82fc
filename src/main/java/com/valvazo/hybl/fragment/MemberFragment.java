/*
 * Shows the member card for the card returned by UserUtils.getCard(): a foldable panel with a
 * barcode, card number, balance and points, a payment description text, and buttons that open a
 * payment app or the member details screen. Every onResume runs loadingForced. That method either
 * queries the member record through SocketUtil or shows the offline panel with a retry. A
 * successful reply fills the card widgets and saves the card number into the ConfigManage store.
 * The fold panel's listener drives setMebTV, which animates the meb_tv label in and out as the
 * panel folds and unfolds.
 */
package com.valvazo.hybl.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.MemberDetailsActivity;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.FoldableLayout;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SPUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Foldable card panel; its fold state decides what a btn click does, and its listener drives
     * setMebTV.
     */
    FoldableLayout fl;
    private PullToRefreshView mListPullToRefreshView;
    private Button retry;
    private View no_network;
    private Gson mGson;
    ImageView btn, ali, weixin, member_tiaoma, member_shuaxin;
    TextView member_num, member_qian, meb_tv, member_jifen, wenben;
    /**
     * Last member record received; each successful query with items replaces it.
     */
    MemberEntityImpl memberEntity;
    /** 日志标签 */
    private static final String TAG = MemberFragment.class.getSimpleName();

    View viewFragment;
    Handler handler;


    Boolean chage = false;
    Thread thread;
    int i = 1;
    /**
     * Config store obtained at construction from the application's SQL helper; getData writes the
     * card number into it under the key "kahao".
     */
    ConfigManage configManage=ConfigManage.getManage(AppApplication.getApp().getSQLHelper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built only on the first call; later calls return the
        // cached root.
        if (viewFragment == null) {

            viewFragment = inflater.inflate(R.layout.activity_member, container, false);
            fl=(FoldableLayout)viewFragment.findViewById(R.id.fl);
            // Sets up the panel with two item layouts and the card_cover_height dimension, using
            // the hosting activity.
            fl.setupViews(R.layout.member_item1, R.layout.member_item2, R.dimen.card_cover_height,
                    getActivity());

            no_network = viewFragment.findViewById(R.id.no_network);
            retry = (Button) viewFragment.findViewById(R.id.retry);

            btn = (ImageView) viewFragment.findViewById(R.id.btn);
            meb_tv = (TextView) viewFragment.findViewById(R.id.meb_tv);
            ali = (ImageView) viewFragment.findViewById(R.id.ali);
            weixin = (ImageView) viewFragment.findViewById(R.id.weixin);
            member_tiaoma = (ImageView) viewFragment.findViewById(R.id.member_tiaoma);
            member_num = (TextView) viewFragment.findViewById(R.id.member_num);
            member_qian = (TextView) viewFragment.findViewById(R.id.member_qian);
            member_jifen = (TextView) viewFragment.findViewById(R.id.member_jifen);
            wenben = (TextView) viewFragment.findViewById(R.id.wenben);
            // Each two-character backslash-n pair in the configured description becomes a CRLF
            // line break, so stored text a\nb with a literal backslash shows as a and b on two
            // lines.
            wenben.setText(StringUtils.NullToStr(ConfigUtils.getPaydescription()).replace("\\n", "\r\n"));

            member_shuaxin = (ImageView) viewFragment.findViewById(R.id.member_shuaxin);
            mGson = new Gson();
            btn.setOnClickListener(this);
            ali.setOnClickListener(this);
            weixin.setOnClickListener(this);
            member_tiaoma.setOnClickListener(this);
            member_shuaxin.setOnClickListener(this);


            // Unfolding begins by hiding meb_tv, and a completed fold shows it again, so the label
            // is visible only while the panel is folded.
            fl.setFoldListener(new FoldableLayout.FoldListener() {
                @Override
                public void onUnFoldStart() {
                    setMebTV(false);
                }

                @Override
                public void onUnFoldEnd() {

                }

                @Override
                public void onFoldStart() {

                }

                @Override
                public void onFoldEnd() {
                    setMebTV(true);
                }
            });

        }
        return viewFragment;
    }

    /**
     * Called from every onResume, so each return to this screen queries the member data again when
     * online. When offline, the retry listener clears the stored time for this fragment's key and
     * checks again; each offline pass replaces the previous listener.
     */
    public void loadingForced() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            no_network.setVisibility(View.GONE);
            getData();
        } else {
            no_network.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.clearFragmentTime(YYGConstant.MemberFragment);
                    loadingForced();
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        loadingForced();
    }

    /**
     * Queries the member record for the current card. Only the first returned item is used, and an
     * empty item list leaves the card as it shows.
     */
    public void getData() {
        Map<String, Object> mapTemp = new HashMap<>();
        mapTemp.put("rezin_type", "query_vip");
        // The query combines type query_vip, the card from UserUtils and flag 2.
        mapTemp.put("Vcode", UserUtils.getCard());
        mapTemp.put("Vflag", "2");
        new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
            public void onRequestComplete(SocketEntity socketEntity) {
                if (socketEntity.isSuccess()) {
                    ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(socketEntity.getData(), ValvaZoAppEntityImpl.class);
                    if (valvaZoAppEntity.getItem().isEmpty()) {
                        return;
                    }
                    memberEntity = valvaZoAppEntity.getItem().get(0);
                    // The barcode image is built from getVipnoCrc, while member_num shows
                    // getVipno.
                    member_tiaoma.setImageBitmap(ConfigUtils.createBarcode(memberEntity.getVipnoCrc()));
                    member_num.setText(memberEntity.getVipno());
                    // The balance gets the 元 suffix; an amount of 12.5 shows as 12.5元.
                    member_qian.setText(memberEntity.getAmt() + "元");
                    configManage.updateConfigValue("kahao", StringUtils.NullToStr(memberEntity.getVipno()));
                    // Points fall back to "0" when the field is null or empty.
                    if (memberEntity.getRest() != null && !memberEntity.getRest().equals("")) {
                        member_jifen.setText(memberEntity.getRest());
                    } else {
                        member_jifen.setText("0");
                    }

                } else if (isAdded()) {//请求失败 (no toast once the fragment is detached)
                    Toast.makeText(getContext(), socketEntity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * When show is true, meb_tv slides up 30 px into place over 500 ms. When false, it slides
     * down 30 px and is hidden, and the button image is swapped to match.
     */
    public void setMebTV(boolean show) {
        if (show) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 30, 0);
            animation.setDuration(500);
            meb_tv.startAnimation(animation);
            meb_tv.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.mipmap.memeber_btndown);
        } else {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 30);
            animation.setDuration(500);
            meb_tv.startAnimation(animation);
            meb_tv.setVisibility(View.GONE);
            btn.setBackgroundResource(R.mipmap.memeber_btnup);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View view) {
        // Refresh re-runs the query, the barcode opens MemberDetailsActivity, the two payment
        // icons call start, and btn folds or unfolds the panel depending on its current state.
        switch (view.getId()) {
            case R.id.member_shuaxin:
                getData();
                break;
            case R.id.member_tiaoma:
                Intent intent = new Intent(getActivity(), MemberDetailsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ali:
                start(true);
                break;
            case R.id.weixin:
                start(false);
                break;
            case R.id.btn:
                if (fl.isFolded()){
                    fl.unfoldWithAnimation();
                }else {
                    fl.foldWithAnimation();
                }
                break;
        }
    }

    //true支付宝 false微信
    public void start(Boolean isAlipay) {

        // true launches the first custom URI scheme and false the second, each as an ACTION_VIEW
        // intent.
        if (isAlipay) {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI; the catch turns that into a toast.
            try {
                Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same pattern for the second scheme, with its own toast text.
            try {
                Uri uri = Uri.parse("weixin://");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
