/*
 * Hosts the app's bottom-tab screen: five page fragments are created once, then shown or hidden in
 * one container as the checked radio tab changes, and the shared position field records which page
 * is current. onCreate first reads the launch inputs (a login flag, a splash-ad parameter map and
 * a pending push click) into fields. It then builds views and fragments, and only then installs
 * the tab listener, which uses those fields to pick the opening tab. Other code can force a page
 * reload through the doRefresh methods, which clear that page's saved time and either reload it
 * after a short delay or switch to its tab. It also fetches campaign data and may open at most one
 * promotion screen per response, remembering in shared preferences which ones were already shown.
 */
package com.valvazo.hybl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.valvazo.hybl.activity.BaseActivity;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.GuidanceActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.cache.CacheManager;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ActivityIndex;
import com.valvazo.hybl.entity.GuidanceList;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SerializableMap;
import com.valvazo.hybl.fragment.BaseFragment;
import com.valvazo.hybl.fragment.CouponFragment;
import com.valvazo.hybl.fragment.HomeFragment;
import com.valvazo.hybl.fragment.MemberFragment;
import com.valvazo.hybl.fragment.TypeCartFragment;
import com.valvazo.hybl.fragment.UserCartFragment;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.PushUtils;
import com.valvazo.hybl.util.QuizAdvertiseUtils;
import com.valvazo.hybl.util.SPUtils;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Typed page references filled lazily by runnableTime when it reloads a page; the fragments
     * list holds the actual instances.
     */
    private HomeFragment homeFragment;//首页
    private TypeCartFragment typeCartFragment;//商品类型
    private UserCartFragment userCartFragment;//用户我的
    private MemberFragment memberFragment;//会员卡
    private CouponFragment couponFragment;//优惠券
    /**
     * All five pages, indexed by the same YYGConstant values that position holds; built once in
     * initFragment and reused for the activity's life.
     */
    private ArrayList<BaseFragment> fragments;
    public final static int Activity_New_USER = 1; // 新手指引
    public final static int Activity_Date_Show = 2; // 每日焦点图
    /**
     * The fragment currently shown; switchFragment hides it when another page is chosen and
     * compares against it to skip switching to the page already showing.
     */
    private Fragment tempFragment;
    private FrameLayout frameLayout;
    private RadioButton rbHome;
    private RadioButton rbProduct;
    private RadioButton rbCard;
    private RadioButton rbCoupon;
    private RadioButton rbPersonal;
    private RadioGroup rgMain;
    /**
     * 当前展示的页面
     */
    private int position = YYGConstant.HomeFragment;
    /**
     * Set when the card tab was tapped with no logged-in user and login was started; onResume uses
     * it to open the member page once login succeeds, and every other tab selection clears it.
     */
    private boolean cardAfterLogin = false;
    /**
     * Target returned by QuizAdvertiseUtils.toSplash; initListener compares it to "coupon" and
     * "member" to choose the opening tab, and any other value, including the empty default, falls
     * through.
     */
    private String isToFragment = "";
    /**
     * Set by pushToFragment for a type "1" push so that the goods tab opens first.
     */
    private boolean typeCart = false;

    private int widthPixels;// 设备屏幕宽

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // The width must be known before initView runs, because initView picks the bottom bar
        // height from it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;

        //是否进入登录页
        isToLogin();
        //启动页广告点击
        splashToFragment();

        //推送点击后跳转商品分类页
        pushToFragment();

        // These run after the three launch readers because initListener reads isToFragment and
        // typeCart; initView and initFragment must precede initListener, since choosing the first
        // tab needs rgMain and the fragment list.
        initView();
        initFragment();
        initListener();
        // Requests campaign data; any screen its callback opens starts on top of this activity.
        loadActivityData();
    }

    /**
     * Consumes a pending push-notification click recorded in the global cache; nothing happens
     * when the click flag is false or the push key is empty.
     */
    private void pushToFragment() {
        boolean isPushNotifiClick = StringUtils.NullToBoolean(CacheManager.getInstance().globalCacheData.get("IS_PUSH_NOTIFI_CLICK"));

        String push_key_temp = StringUtils.NullToStr(CacheManager.getInstance().globalCacheData.get("PUSH_KEY"));


        if (isPushNotifiClick && StringUtils.isNotEmpty(push_key_temp)) {
            // The click flag is reset first so the same push is acted on only once, whatever its
            // type.
            CacheManager.getInstance().globalCacheData.put("IS_PUSH_NOTIFI_CLICK", false);

            // Only a push whose stored type is "1" selects the goods tab and has its stored data
            // cleared; other types leave typeCart false.
            if ("1".equals(PushUtils.getBaiduPush(push_key_temp).getType())) {
                typeCart = true;

                PushUtils.clearBaiduPush(push_key_temp);
            }
        }
    }

    /**
     * 广告页面跳转
     */
    private void splashToFragment() {
        // Extras are absent on a plain launch; only a non-empty map under "PARAM" with a non-empty
        // URL reaches toSplash, and the value there must be a SerializableMap or the cast throws
        // ClassCastException.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("PARAM") != null) {
                SerializableMap serializableMap = (SerializableMap) bundle.get("PARAM");
                Map<String, Object> mapParam = serializableMap.getMap();
                if (mapParam != null && !mapParam.isEmpty()) {
                    if (StringUtils.isNotEmpty(StringUtils.NullToStr(mapParam.get("URL")))) {
                        isToFragment = QuizAdvertiseUtils.toSplash(this, mapParam);
                    }
                }
            }
        }
    }

    /**
     * 是否进入登录页
     */
    private void isToLogin() {
        // NullToStr keeps a missing extra from throwing; only the exact value "guide" opens the
        // login screen, and this activity still goes on to build its tabs underneath it.
        if (StringUtils.NullToStr(getIntent().getStringExtra("login_flag")).equals("guide")) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent);
        }
    }

    private void initListener() {
        // Maps each checked radio id to a page index in position, then shows that page; every
        // selection except an unauthenticated card tap clears cardAfterLogin.
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_home: // 首页
                        cardAfterLogin = false;
                        position = YYGConstant.HomeFragment;
                        break;
                    case R.id.rb_product: // 商品分类
                        cardAfterLogin = false;
                        position = YYGConstant.GoodsFragment;
                        break;
                    case R.id.rb_card:
                        // 用户卡密
                        if (StringUtils.isEmpty(UserUtils.getUserId())) {
                            if (position == YYGConstant.HomeFragment) {
                                rgMain.check(R.id.rb_home);
                            } else if (position == YYGConstant.GoodsFragment) {
                                rgMain.check(R.id.rb_product);
                            } else if (position == YYGConstant.CouponFragment) {
                                rgMain.check(R.id.rb_coupon);
                            } else if (position == YYGConstant.QuizMyFragment) {
                                rgMain.check(R.id.rb_personal);
                            }
                            // This must come after rgMain.check. That call re-enters this listener
                            // for the old tab and resets cardAfterLogin to false.
                            cardAfterLogin = true;
                            Intent intent = new Intent(getApplicationContext(),
                                    NewLoginActivity.class);

                            // The return to this activity is handled in onResume, which checks
                            // cardAfterLogin and the user id.
                            startActivityForResult(intent, 0);
                        } else {
                            cardAfterLogin = false;
                            position = YYGConstant.MemberFragment;
                        }
                        break;
                    case R.id.rb_coupon:
                        cardAfterLogin = false;
                        position = YYGConstant.CouponFragment;
                        break;
                    case R.id.rb_personal:
                        cardAfterLogin = false;
                        position = YYGConstant.QuizMyFragment;
                        break;
                    // Unknown ids fall back to the home page.
                    default:
                        cardAfterLogin = false;
                        position = YYGConstant.HomeFragment;
                        break;
                }

                // Runs for every change of the checked button, including the programmatic
                // rgMain.check calls below and in the doRefresh methods, so those calls also
                // switch pages.
                switchFragment(tempFragment, getFragment(position));

            }
        });

        // Picks the opening tab after the listener is installed, so each rgMain.check here also
        // switches the page through it; priority is splash target, then push target, then home for
        // a guest or the card tab for a logged-in user. The "member" target opens the goods tab.
        if (isToFragment.equals("coupon")) {
            //优惠券页面
            position = YYGConstant.CouponFragment;
            rgMain.check(R.id.rb_coupon);
        } else if (isToFragment.equals("member")) {
            //可以提货页面
            position = YYGConstant.GoodsFragment;
            rgMain.check(R.id.rb_product);
        } else if (typeCart) {
            rgMain.check(R.id.rb_product);

            // If the button was already checked, check fires no listener, so the page is switched
            // directly; if the listener did run, tempFragment already equals the target and this
            // call does nothing.
            switchFragment(tempFragment, getFragment(YYGConstant.GoodsFragment));
        } else {
            if (StringUtils.isEmpty(UserUtils.getUserId())) {
                rgMain.check(R.id.rb_home);
                // Same direct switch as above, in case the home button was already checked.
                switchFragment(tempFragment, getFragment(YYGConstant.HomeFragment));
            } else {
                rgMain.check(R.id.rb_card);
                switchFragment(tempFragment, getFragment(YYGConstant.MemberFragment));

            }
        }
    }

    private void initFragment() {
        // Order matters: getFragment and runnableTime index this list by the YYGConstant page
        // values, and runnableTime casts each entry to the class expected at that index, so
        // reordering would show the wrong page or throw ClassCastException.
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new HomeFragment());
        fragments.add(new TypeCartFragment());
        fragments.add(new MemberFragment());
        fragments.add(new CouponFragment());
        fragments.add(new UserCartFragment());
    }


    /**
     * Returns null only when the list has not been built or is empty; otherwise ArrayList.get
     * throws IndexOutOfBoundsException for a position outside 0 to 4.
     */
    public BaseFragment getFragment(int position) {
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * @param from
     * @param to   Fragment切换A_B 切换
     */
    private void switchFragment(Fragment from, BaseFragment to) {
        // Compares with the tempFragment field, not the from argument, so re-selecting the shown
        // page does nothing; tempFragment is updated before the null check, so a null target is
        // recorded as current without touching the screen.
        if (tempFragment != to) {
            tempFragment = to;
            if (to != null) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // Each page is added to fragment_container only the first time; later switches
                // just hide and show, so pages keep their views and state between tab changes.
                if (!to.isAdded()) {
                    // 先隐藏当前Fragment,再添加Fragment
                    if (from != null) {
                        // from is null on the first switch, before any page has been shown, so
                        // there is nothing to hide.
                        transaction.hide(from);
                    }
                    transaction.add(R.id.fragment_container, to)
                            .commit();
                } else {
                    // 隐藏当前Fragment,显示下一个Fragment
                    if (from != null) {
                        transaction.hide(from);
                    }
                    // show makes visible a page hidden by an earlier switch.
                    transaction.show(to).commit();
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // mian_bar is the bottom bar container whose height is set below from the screen width.
        RelativeLayout mian_bar=(RelativeLayout)findViewById(R.id.mian_bar);
        frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbProduct = (RadioButton) findViewById(R.id.rb_product);
        rbCard = (RadioButton) findViewById(R.id.rb_card);
        rbCoupon = (RadioButton) findViewById(R.id.rb_coupon);
        rbPersonal = (RadioButton) findViewById(R.id.rb_personal);
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        // Heights are raw pixels in three width bands that together cover every value: above 1080
        // gets 230 plus 15 px top padding on the radio group, 721 to 1080 gets 173, and 720 or
        // less gets 116; e.g. a 1440 px screen gets 230, a 1080 px one 173.
        if(widthPixels>1080){
            ViewGroup.LayoutParams pp=mian_bar.getLayoutParams();
            pp.height=230;
            mian_bar.setLayoutParams(pp);
            rgMain.setPadding(0,15,0,0);
        }else if(widthPixels<=1080&&widthPixels>720){
            ViewGroup.LayoutParams pp=mian_bar.getLayoutParams();
            pp.height=173;
            mian_bar.setLayoutParams(pp);
        }else if(widthPixels<=720){
            ViewGroup.LayoutParams pp=mian_bar.getLayoutParams();
            pp.height=116;
            mian_bar.setLayoutParams(pp);
        }

    }

    /**
     * Shared delayed reload used by the doRefresh methods through startDelayFragment.
     */
    Handler handlerTime = new Handler();
    /**
     * Reads position when it runs, not when posted, so a tab switch during the delay reloads the
     * newly shown page; each branch casts the list entry to its page class and calls
     * loadingForced, and a position matching none of the five constants does nothing.
     */
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            iIndex = position;
            if (iIndex == YYGConstant.HomeFragment) {
                homeFragment = (HomeFragment) fragments.get(iIndex);
                homeFragment.loadingForced();
            } else if (iIndex == YYGConstant.GoodsFragment) {
                typeCartFragment = (TypeCartFragment) fragments.get(iIndex);

                typeCartFragment.loadingForced();
            } else if (iIndex == YYGConstant.MemberFragment) {
                memberFragment = (MemberFragment) fragments.get(iIndex);
                memberFragment.loadingForced();
            } else if (iIndex == YYGConstant.CouponFragment) {
                couponFragment = (CouponFragment) fragments.get(iIndex);
                couponFragment.loadingForced();
            } else if (iIndex == YYGConstant.QuizMyFragment) {
                userCartFragment = (UserCartFragment) fragments.get(iIndex);
                userCartFragment.loadingForced();
            }

        }
    };
    /**
     * Copy of position taken at the start of each run.
     */
    private int iIndex;

    /**
     * Any pending reload is cancelled before posting, so repeated calls within the delay collapse
     * into one: two calls 50 ms apart with mm 100 give a single reload 100 ms after the second
     * call.
     */
    public void startDelayFragment(long mm) {
        stopDelayFragment();
        handlerTime.postDelayed(runnableTime, mm);
    }

    /**
     * Removes any pending runnableTime post; harmless when none is queued.
     */
    public void stopDelayFragment() {
        if (handlerTime != null && runnableTime != null) {
            handlerTime.removeCallbacks(runnableTime);
        }
    }

    /**
     * Clears the home page's saved time first; if home is showing it reloads after 100 ms,
     * otherwise checking the home tab switches to it through the listener and no reload is
     * scheduled here.
     */
    public void doRefreshBaby() {
        /** 刷新首页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.HomeFragment);
        if (iCurrent == YYGConstant.HomeFragment) {
            startDelayFragment(100);
        } else {
            rgMain.check(R.id.rb_home);
        }
    }

    /**
     * Clears the saved time of whichever page is current and reloads it after 100 ms.
     */
    public void doRefreshMain() {
        /** 刷新当前页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(iCurrent);
        startDelayFragment(100);
    }

    /**
     * Same pattern for the goods page; position is set after the check, which the listener has
     * normally done already.
     */
    public void doRefreshTypeCart() {
        /** 刷新商品分类页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.GoodsFragment);
        if (iCurrent == YYGConstant.GoodsFragment) {
            startDelayFragment(100);
        } else {
            rgMain.check(R.id.rb_product);
            position = YYGConstant.GoodsFragment;
        }
    }

    /**
     * Same pattern for the member page, reached through the card tab.
     */
    public void doRefreshMember() {
        /** 刷新会员卡页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.MemberFragment);
        if (iCurrent == YYGConstant.MemberFragment) {
            startDelayFragment(100);
        } else {
            position = YYGConstant.MemberFragment;
            rgMain.check(R.id.rb_card);
        }
    }

    /**
     * Same as doRefreshTypeCart, except position is left to the listener.
     */
    public void doRefreshShopping() {
        /** 刷新商品分类页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.GoodsFragment);
        if (iCurrent == YYGConstant.GoodsFragment) {
            startDelayFragment(100);
        } else {
            rgMain.check(R.id.rb_product);
        }
    }

    /**
     * Same pattern for the coupon page.
     */
    public void doRefreshCoupon() {
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.CouponFragment);
        if (iCurrent == YYGConstant.CouponFragment) {
            startDelayFragment(100);
        } else {
            position = YYGConstant.CouponFragment;
            rgMain.check(R.id.rb_coupon);
        }
    }

    /**
     * Same pattern for the personal page.
     */
    public void doRefreshMy() {
        /** 刷新我的页 */
        int iCurrent = position;
        SPUtils.clearFragmentTime(YYGConstant.QuizMyFragment);
        if (iCurrent == YYGConstant.QuizMyFragment) {
            startDelayFragment(100);
        } else {
            position = YYGConstant.QuizMyFragment;
            rgMain.check(R.id.rb_personal);
        }
    }

    /**
     * Sends a GET to CHECK_LOGIN carrying the checkMyApp value; on a failed status it shows the
     * server message as a toast unless that message is null or starts with the IsNeedLogin prefix,
     * and exceptions thrown while sending are only logged.
     */
    private void loadUserInfo() {
        try {
            Map<String, String> searchMap = new HashMap<String, String>();
            searchMap.put("checkMyApp", YYGConstant.HuiYuanKa);
            HttpUtils.doPostAsyn(YYGConstant.CHECK_LOGIN, Request.Method.GET, searchMap, new HttpUtils.CallBack() {
                public void onRequestComplete(ResponsMedo responsMedo) {
                    if (!responsMedo.isStatus()) {
                        if (!(responsMedo.getMassage() != null && responsMedo.getMassage().startsWith(YYGConstant.IsNeedLogin))) {
                            if (responsMedo.getMassage() != null)
                                CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(mContext, e.getMessage());
        }
    }

    /**
     * Handles the return from the login started by the card tab: only when a user id now exists is
     * the flag cleared and the card tab checked, which switches pages through the listener; if
     * login was cancelled the flag stays set until another tab is chosen.
     */
    protected void onResume() {
        super.onResume();
        if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
            if (cardAfterLogin) {
                cardAfterLogin = false;
                position = YYGConstant.MemberFragment;
                rgMain.check(R.id.rb_card);
            }
        }
    }

    /**
     * 加载活动管理数据
     */
    public void loadActivityData() {
        try {
            // Fetches campaign entries and opens at most one screen per response, because every
            // launch is followed by a break out of the loop, so the first qualifying entry wins;
            // entries without an aindexid are skipped.
            HttpUtils.doPostAsyn(YYGConstant.HUODONG, Request.Method.GET, null, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(ResponsMedo mResult) {
                    if (mResult.isStatus()) {
                        Gson gson = new Gson();
                        GuidanceList guidanceList = gson.fromJson(mResult.getDatas(), GuidanceList.class);
                        ArrayList<ActivityIndex> list = guidanceList.getList();
                        if (list != null && !list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                ActivityIndex guidance = list.get(i);

                                String aindexid = StringUtils.NullToStr(guidance.getAindexid());
                                String aid = StringUtils.NullToStr(guidance.getAid());
                                String photopath = StringUtils.NullToStr(guidance.getPhotopath());

                                int jumpaction = StringUtils.NullToInt(guidance.getJumpaction()); // 执行动作（跳转类型） 1：h5 2：商品
                                int type = StringUtils.NullToInt(guidance.getJumptype()); // 类型（1：首次登录后活动；2：每日焦点图）

                                if (StringUtils.isNotEmpty(aindexid)) {
                                    if (Activity_New_USER == type) {
                                        boolean isShowActivity = false;
                                        // Type 1 is shown once per aindexid: when no
                                        // "first_activity" value is saved or it differs from this
                                        // id; only the last shown id is kept, so a new id replaces
                                        // the old one.
                                        if (!SPUtils.contains(getApplicationContext(), "first_activity")) {
                                            isShowActivity = true;
                                        } else {
                                            String strFirstActivity = StringUtils.NullToStr(SPUtils.get(getApplicationContext(), "first_activity", "0"));
                                            if (!strFirstActivity.equals(aindexid)) {
                                                isShowActivity = true;
                                            }
                                        }
                                        if (isShowActivity) {
                                            // Only jumpaction 1 and 2 open anything for type 1;
                                            // other values leave the loop to try the next entry.
                                            if (jumpaction == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(getApplicationContext(), GuidanceActivity.class);
                                                intent.putExtra("aindexid", aindexid);
                                                intent.putExtra("photopath", photopath);
                                                intent.putExtra("jumpaction", jumpaction);
                                                MainActivity.this.startActivity(intent);
                                                SPUtils.put(getApplicationContext(), "first_activity", aindexid);
                                                break;
                                            } else if (jumpaction == 2) {
                                                // The goods campaign is shown only to guests; for a
                                                // logged-in user the id is not saved and the loop
                                                // moves on.
                                                if (StringUtils.isEmpty(UserUtils.getUserId())) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getApplicationContext(), CampaignDetailActivity.class);
                                                    intent.putExtra("AID", aid);
                                                    MainActivity.this.startActivity(intent);
                                                    SPUtils.put(getApplicationContext(), "first_activity", aindexid);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (Activity_Date_Show == type) {
                                        boolean isShowActivity = false;
                                        // Start and end arrive in seconds; multiplying by 1000L as
                                        // a long avoids int overflow, e.g. 1700000000 s becomes
                                        // 1700000000000 ms, far beyond the int range.
                                        long iStarttime = StringUtils.NullToInt(guidance.getStarttime()) * 1000L;
                                        long iEndtime = StringUtils.NullToInt(guidance.getEndtime()) * 1000L;

                                        long iCurrentMillisecond = System.currentTimeMillis();

                                        // Per-day record: the date of the last showing and a
                                        // comma-joined list of ids already shown on that date.
                                        String date_activity_aindexid = StringUtils.NullToStr(SPUtils.get(getApplicationContext(), "date_activity_aindexid", ""));
                                        String date_activity_date = StringUtils.NullToStr(SPUtils.get(getApplicationContext(), "date_activity_date", ""));

                                        String strTemplatepath = StringUtils.NullToStr(guidance.getTemplatepath());
                                        String strTitle = StringUtils.NullToStr(guidance.getCountdowncontent());

                                        // Outside the inclusive window nothing is shown; inside
                                        // it, an empty record shows the entry, a saved date other
                                        // than today starts a new day and drops the old id list,
                                        // and on the same date the entry is shown only if its id
                                        // is not in the list.
                                        if (iCurrentMillisecond >= iStarttime && iCurrentMillisecond <= iEndtime) {
                                            if (StringUtils.isEmpty(date_activity_aindexid) && StringUtils.isEmpty(date_activity_date)) {
                                                isShowActivity = true;
                                            } else {
                                                if (!DateUtils.toDate("yyyy-MM-dd").equals(date_activity_date)) {
                                                    isShowActivity = true;

                                                    date_activity_aindexid = "";
                                                } else {
                                                    // Wrapping both sides in commas makes the match
                                                    // exact: list "12,34" becomes ",12,34,", which
                                                    // contains ",34," but not ",3,".
                                                    if (!("," + date_activity_aindexid + ",").contains("," + aindexid + ",")) {
                                                        isShowActivity = true;
                                                    }
                                                }
                                            }
                                        }

                                        // Each launch appends this id to the day's list, adding a
                                        // comma only when the list is non-empty, and saves it with
                                        // today's date; e.g. "12" plus id 34 gives "12,34".
                                        if (isShowActivity) {
                                            if (jumpaction == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(getApplicationContext(), GuidanceActivity.class);
                                                intent.putExtra("aindexid", aindexid);
                                                intent.putExtra("photopath", photopath);
                                                intent.putExtra("jumpaction", jumpaction);
                                                MainActivity.this.startActivity(intent);
                                                if (StringUtils.isNotEmpty(date_activity_aindexid)) {
                                                    date_activity_aindexid += ",";
                                                }
                                                date_activity_aindexid += aindexid;

                                                SPUtils.put(getApplicationContext(), "date_activity_aindexid", date_activity_aindexid);
                                                SPUtils.put(getApplicationContext(), "date_activity_date", DateUtils.toDate("yyyy-MM-dd"));

                                                break;
                                            } else if (jumpaction == 2) {
                                                Intent intent = new Intent();
                                                intent.setClass(getApplicationContext(), CampaignDetailActivity.class);
                                                intent.putExtra("AID", aid);
                                                MainActivity.this.startActivity(intent);
                                                if (StringUtils.isNotEmpty(date_activity_aindexid)) {
                                                    date_activity_aindexid += ",";
                                                }
                                                date_activity_aindexid += aindexid;

                                                SPUtils.put(getApplicationContext(), "date_activity_aindexid", date_activity_aindexid);
                                                SPUtils.put(getApplicationContext(), "date_activity_date", DateUtils.toDate("yyyy-MM-dd"));

                                                break;
                                            } else if (jumpaction == 3) {
                                                Intent intent = new Intent();
                                                intent.setClass(getApplicationContext(), GuidanceActivity.class);
                                                intent.putExtra("templatepath", strTemplatepath);
                                                intent.putExtra("photopath", photopath);

                                                intent.putExtra("aindexid", aindexid);
                                                intent.putExtra("jumpaction", jumpaction);
                                                intent.putExtra("title", strTitle);
                                                MainActivity.this.startActivity(intent);
                                                if (StringUtils.isNotEmpty(date_activity_aindexid)) {
                                                    date_activity_aindexid += ",";
                                                }
                                                date_activity_aindexid += aindexid;

                                                SPUtils.put(getApplicationContext(), "date_activity_aindexid", date_activity_aindexid);
                                                SPUtils.put(getApplicationContext(), "date_activity_date", DateUtils.toDate("yyyy-MM-dd"));
                                            }
                                            // Reached whenever the entry qualified, so the loop
                                            // ends even for a jumpaction other than 1 to 3, in
                                            // which case nothing opens and nothing is recorded.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A failed status shows the server message as a toast.
                        CustomToast.showCustomToast(MainActivity.this, mResult.getMassage(), CustomToast.eLength.SHORT);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(this, e.getMessage());
        }

    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exit needs two back presses within 2000 ms: presses at 10000 and 11500 ms exit,
            // while a second press at 12500 ms only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                CustomToast.showCustomToast(getApplicationContext(), "再按一次退出程序", CustomToast.eLength.SHORT);
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                // finish alone would only close this activity; System.exit then ends the whole
                // process.
                System.exit(0);

            }
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
