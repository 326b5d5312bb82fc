/*
 * Static helpers used across the app: money, place-name and POST-body string formatting, reload
 * throttles that keep timestamps through SPUtils, and calls that reach live activities through
 * AppActivityManager to finish, restart or refresh them. Several methods build dialogs on the
 * dialog_ensure or dialog_update layouts. Each dialog is shown first, then its window content is
 * replaced, and each button dismisses the dialog before calling the caller's callback.
 * showLoadingDialog and dismissLoadingDialog share one static loading dialog, so a new show
 * replaces any loading dialog already visible.
 */
package com.valvazo.hybl.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvazo.hybl.MainActivity;
import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.constant.YYGConstant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 
 * @Description 共通Util
 */
public class CommonUtils {

    /**
     * Holds at most one loading dialog at a time. showLoadingDialog replaces it and
     * dismissLoadingDialog sets it back to null.
     */
    private static Dialog sWaitDialog; // 等待Dialog
    
    /**********************************************************************************************
     * 判断 url 是否存在
     **********************************************************************************************/
    public static boolean isUrlExist(String url) {
    	// Kept outside the try so the finally block can disconnect whatever connection was opened,
    	// whether the check passed, failed or threw.
    	HttpURLConnection con = null;
    	try {
    		URL urlClass = new URL(url);
    		con = (HttpURLConnection) urlClass.openConnection(); 
    		// Connect and read timeouts are 2000 ms each, so an unreachable host yields false
    		// after a bounded wait instead of blocking indefinitely.
    		con.setConnectTimeout(2*1000);       //设置超时
    		con.setReadTimeout(2*1000);
    		// Blocks until the server answers. Android throws when this runs on the main thread,
    		// and that exception lands in the catch below, so the method then reports false.
    		int responseCode = con.getResponseCode(); 
    		// Only an exact 200 counts as existing. Any other status, such as 404 or 500, returns
    		// false.
    		if (responseCode == 200) { 
    			return true;
    		} else { 
    			return false; 
    		}
    	} catch (Exception e) {
    		// Any failure, such as a malformed URL, a non-HTTP scheme failing the cast, a timeout
    		// or an I/O error, is reported as false rather than thrown.
    		return false ; 
    	} finally {
            if(con!=null){
                con.disconnect();
            }
        }
    }

    /*******************************************************************************
     * Fragment 当前页面判断
     ******************************************************************************/
    /**
     * @description Fragment已添加时返回资源字符串，否则返回默认值
     * @param fragment
     *            当前的Fragment
     * @param iRes
     *            字符串资源ID
     * @param defaultStr
     *            默认值
     * @return
     */
    public static String getResourcesStr(Fragment fragment, int iRes,
            String defaultStr) {
        // A fragment that is not attached to an activity has no resources to read, so the caller's
        // default is returned instead of calling getResources.
        if (fragment.isAdded()) {
            return fragment.getResources().getString(iRes);
        } else {
            return defaultStr;
        }
    }

    // ********************************************************************************************
    // 截取倒数第一位
    // ********************************************************************************************
    public final static String SubstringLastCode(String strWinnerCode) {
        // Returns the last character, so "12345" gives "5". A value that StringUtils.isNotEmpty
        // rejects gives "".
        if (StringUtils.isNotEmpty(strWinnerCode)) {
            return strWinnerCode.substring(strWinnerCode.length() - 1,
                    strWinnerCode.length());
        } else {
            return "";
        }
    }

    // ********************************************************************************************
    // 生成UUID
    // ********************************************************************************************
    public static final String GenerateGUID() {
        // A random (version 4) UUID in the standard 36-character hyphenated form, so every call
        // gives a new value.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    // ********************************************************************************************
    // 关闭应用
    // ********************************************************************************************

    public static void closeApplication() {
        // Finishes every activity the manager tracks. The process itself is not killed here.
        AppActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 重启应用程序
     */
    public static void restartApplication(Context c) {

        // Asks the package manager for this app's launcher intent. FLAG_ACTIVITY_CLEAR_TOP
        // finishes any activities above the launcher activity if it is already in the task.
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(
                c.getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        c.startActivity(intent);

    }

    /**
     * Finishes all tracked activities first, then relaunches the launcher activity from the
     * application's base context, since no activity remains to start it from.
     */
    public static void closeAndRestartApplication() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        appActivityManager.finishAllActivity();
        Intent intent = AppApplication
                .getApp()
                .getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(
                        AppApplication.getApp().getBaseContext()
                                .getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppApplication.getApp().getBaseContext().startActivity(intent);
    }

    // ********************************************************************************************
    // CodeEnum转换
    // ********************************************************************************************
    public static String getCodeEnumFormat(String codeEnum) {
        // Maps each digit 1 to 4 to an eight-digit code. The order is safe because no replacement
        // inserts a digit a later step replaces: "1,3" becomes "10000001,10000003". Other
        // characters pass through unchanged.
        return codeEnum.replace("1", "10000001")
                .replace("2", "10000002")
                .replace("3", "10000003")
                .replace("4", "10000004");
    }

    // ********************************************************************************************
    // 各个Fragment页面加载时间一并清空
    // ********************************************************************************************
    public static void clearFragmentTimeAll() {
        // Clears the stored load time for each of these five fragment ids, so the next reload
        // check treats each as never loaded.
        SPUtils.clearFragmentTime(YYGConstant.HomeFragment);
        SPUtils.clearFragmentTime(YYGConstant.GoodsFragment);
        SPUtils.clearFragmentTime(YYGConstant.MemberFragment);
        SPUtils.clearFragmentTime(YYGConstant.CouponFragment);
        SPUtils.clearFragmentTime(YYGConstant.QuizMyFragment);
    }

    /**
     * True only when the configured value is exactly "1". An empty value or any other string means
     * false.
     */
    public static boolean isThirdPartyLogin() {
        boolean isThirdPartyLogin = false;
        String strTemp = ConfigUtils.getThirdPartyLogin();
        if (StringUtils.isNotEmpty(strTemp)) {
            isThirdPartyLogin = "1".equals(strTemp);
        } else {
            isThirdPartyLogin = false;
        }
        return isThirdPartyLogin;
    }

    // ********************************************************************************************
    // 省市区处理去除关键字
    // ********************************************************************************************
    public static String replaceIPlocation(String strIp) {
        String strResult = "";
        if (StringUtils.isEmpty(strIp)) {
            strResult = "";
        } else {
            // Longer suffixes go first so "自治县" is removed whole, not cut to "自治" by the later
            // single "县" step. The final pattern drops whitespace plus any Chinese characters
            // after it. For example, "广东省深圳市" becomes "广东深圳".
            strResult = strIp.replaceAll("自治县", "").replaceAll("自治州", "")
                    .replaceAll("自治区", "").replaceAll("县", "")
                    .replaceAll("区", "").replaceAll("市", "")
                    .replaceAll("省", "").replaceAll("\\s[\\u4E00-\\u9FA5]*", "");
            // Caps the result at six characters. An empty or missing input returns "" before this
            // point.
            if (strResult.length() > 6) {
                strResult = strResult.substring(0, 6);
            }
        }
        return strResult;
    }

    // ********************************************************************************************
    /** 金额处理 */
    // ********************************************************************************************
    public static String ellipsisMoney(String money) {
        // Strings of five or more characters are shown in units of ten thousand, with one decimal
        // digit kept unless it is 0. For example, "123456" gives temp1 "12" and temp2 "3", so the
        // result is "12.3万". "120000" gives "12万". Shorter strings come back unchanged. money must
        // not be null.
        if (money.length() >= 5) {
            String temp1 = money.substring(0, money.length() - 4);
            String temp2 = money.substring(money.length() - 4,
                    money.length() - 3);
            if (!"0".equals(temp2)) {
                temp1 = temp1 + "." + temp2;
            }
            money = temp1 + "万";
        }
        return money;
    }


    // ********************************************************************************************
    /**竞猜用金额处理 */
    // ********************************************************************************************
    public static String quizellipsisMoney(String money) {
        // Five or more characters give a "W" amount and exactly four give a "K" amount, with one
        // decimal digit kept unless it is 0. For example, "25000" gives "2.5W", "1500" gives
        // "1.5K", "1000" gives "1K" and "999" is unchanged.
        if (money.length() >= 5) {
            String temp1 = money.substring(0, money.length() - 4);
            String temp2 = money.substring(money.length() - 4,
                    money.length() - 3);
            if (!"0".equals(temp2)) {
                temp1 = temp1 + "." + temp2;
            }
            money = temp1 + "W";
        }else if(money.length() >= 4){
            String temp1 = money.substring(0, money.length() - 3);
            String temp2 = money.substring(money.length() - 3,
                    money.length() - 2);
            if (!"0".equals(temp2)) {
                temp1 = temp1 + "." + temp2;
            }
            money = temp1 + "K";
        }
        return money;
    }


    // ********************************************************************************************
    /**竞猜用金额处理，不保留小数位*/
    // ********************************************************************************************
    public static String quizellipsisMoney2(String money) {
        // Same thresholds as quizellipsisMoney, but the digits are truncated with no decimal:
        // "25900" gives "2W" and "1999" gives "1K".
        if (money.length() >= 5) {
            String temp1 = money.substring(0, money.length() - 4);
            money = temp1 + "W";
        }else if(money.length() >= 4) {
            String temp1 = money.substring(0, money.length() - 3);
            money = temp1 + "K";
        }
        return money;
    }

    // ********************************************************************************************
    // 延迟刷新Fragment数据
    // ********************************************************************************************
    public static void startRefreshData(int iPage) {
        // Looks up the live MainActivity and casts it. The delay is 100 ms when the target is
        // QuizMyFragment and 800 ms for any other page.
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = (MainActivity) appActivityManager
                .getActivity(MainActivity.class);
        if (iPage == YYGConstant.QuizMyFragment) {
            mainActivity.startDelayFragment(100L);
        } else {
            mainActivity.startDelayFragment(800L);
        }
    }

    // ********************************************************************************************
    // 关闭主页面以外的页面并刷新宝宝信息
    // ********************************************************************************************
    public static void refreshBaby() {
        // finishNotMainActivity closes every activity except the main one and returns it. The
        // refresh runs only when the main activity exists and is not finishing. The refresh
        // methods below follow the same pattern.
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshBaby();
        }
    }

    // ********************************************************************************************
    // 关闭主页面以外的页面并刷新TypeCart
    // ********************************************************************************************
    public static void refreshTypeCart() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshTypeCart();
        }
    }

    // ********************************************************************************************
    // 关闭主页面以外的页面并刷新我的页面
    // ********************************************************************************************
    public static void refreshMy() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshMy();
        }
    }

    // ********************************************************************************************
    // 登录返回后刷新竞猜社区页面
    // ********************************************************************************************
    public static void refreshWebView() {
        // Unlike the other refresh methods, this closes nothing. It refreshes the quiz community
        // activity in place, and only if that activity is alive and not finishing.
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        QuizCommunityActivity quizCommunityActivity = (QuizCommunityActivity) appActivityManager
                .getActivity(QuizCommunityActivity.class);
        if (quizCommunityActivity != null && !quizCommunityActivity.isFinishing()) {
            quizCommunityActivity.toLoginBackRefreshFun();
        }
    }


    // ********************************************************************************************
    // 刷新会员页面
    // ********************************************************************************************
    public static void refreshMember() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshMember();
        }
    }

    // ********************************************************************************************
    // 刷新优惠券页面
    // ********************************************************************************************
    public static void refreshCoupon() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshCoupon();
        }
    }

    public static void refreshVirtual() {
    }

    // ********************************************************************************************
    // 刷新首页页面
    // ********************************************************************************************
    public static void refreshMain() {
        AppActivityManager appActivityManager = AppActivityManager
                .getInstance();
        MainActivity mainActivity = appActivityManager
                .finishNotMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.doRefreshMain();
        }
    }

    // ********************************************************************************************
    // Fragment show重复加载禁止
    // ********************************************************************************************
    /**
     * 距上次加载3分钟内不再重复加载
     * 
     */
    public static boolean isFragmentLoad(Class<?> clazz, Context mContext) {
        // Allows a load at most once per three minutes for each fragment class. The timestamp key
        // is the class's simple name plus "_fragment_load_date", and it holds epoch milliseconds.
        boolean bReturn = true;
        String strTemp = clazz.getSimpleName() + "_fragment_load_date";
        long time = new Date().getTime();
        long lLoadDate = StringUtils.NullToLong(SPUtils.get(mContext,
                strTemp, 0l));
        // No stored time (0) means this is the first load: record now and allow it.
        if (lLoadDate == 0) {
            SPUtils.put(mContext, strTemp, time);
        } else if (time - lLoadDate > 3 * 60 * 1000) {
            SPUtils.put(mContext, strTemp, time);
        } else {
            // A rejected call leaves the stored time unchanged, so the window counts from the last
            // allowed load, not the last attempt.
            bReturn = false;
        }
        return bReturn;
    }

    // ********************************************************************************************
    // Fragment 自身发送数据 秒内重复刷新判断处理
    // ********************************************************************************************
    /**
     *
     * 未加载过或距上次加载超过2秒时清空加载时间并返回true，否则返回false
     * 
     */
    public static boolean isRepeatFragmentLoad(Class<?> clazz, Context mContext,
            int iFragment) {
        // Reads the same key that isFragmentLoad writes, but with a 2000 ms window, and never
        // writes a timestamp itself. When the load is allowed, it clears the load time for the
        // fragment id iFragment instead.
        boolean bReturn = true;
        String strTemp = clazz.getSimpleName() + "_fragment_load_date";
        long time = new Date().getTime();
        long lLoadDate = StringUtils.NullToLong(SPUtils.get(mContext,
                strTemp, 0l));
        if (lLoadDate == 0) {
            SPUtils.clearFragmentTime(iFragment);
        } else if (time - lLoadDate > 2000) {
            SPUtils.clearFragmentTime(iFragment);
        } else {
            bReturn = false;
        }
        return bReturn;
    }
    

    /**
     * @description 创建POST请求参数
     * @param mapParam
     *            参数Map
     */
    public static String createPostParam(Map<String, Object> mapParam) {
        // Joins the entries as key=value pairs separated by "&", in the map's key iteration order.
        // Keys and values are not URL-encoded.
        StringBuilder sbSQL = new StringBuilder();
        Set<String> setParam = mapParam.keySet();
        Iterator<String> it = setParam.iterator();
        while (it.hasNext()) {
            String strKey = it.next();
            // An "&" goes before every pair except the first, detected by the builder still being
            // empty.
            if (!"".equals((sbSQL.toString()))) {
                sbSQL.append("&");
            }
            sbSQL.append(strKey);
            sbSQL.append("=");
            Object oValue = mapParam.get(strKey);
            // Only String values are written. Any other type leaves "key=" with an empty value, so
            // {a:"1", b:2} gives "a=1&b=" (order depends on the map).
            if (oValue instanceof String) {
                sbSQL.append(oValue);
            }
        }
        return sbSQL.toString();
    }

    // 返回iMin到iMax之间的随机数乘以1000
    public static int randomNum(int iMin, int iMax) {
        // Math.random() is in [0, 1), so scaling by (iMax - iMin + 1) and truncating gives a whole
        // number from iMin to iMax inclusive. For (2, 5) the result is 2000, 3000, 4000 or 5000.
        int iNum = iMin + (int) (Math.random() * (iMax - iMin + 1));
        return 1000*iNum ;

    }

    /**
     * 获取当前本地时间
     * 
     * @return
    */
    public static String getLocalDate() {

        // Uses the default locale's default date-time style, so the output text differs with
        // device locale and time zone.
        DateFormat ddtf = DateFormat.getDateTimeInstance();

        Date date = new Date();

        return ddtf.format(date);

    }
    
    // ********************************************************************************************
    // Loading Dialog
    // @param context:A Context of the application package implementing this
    // class.
    // ********************************************************************************************
    public static void showLoadingDialog(Context context) {
        // A dialog that is still visible is dismissed first, so its animation stops and the static
        // field never loses track of a visible dialog.
        if (sWaitDialog != null && sWaitDialog.isShowing()) {
            dismissLoadingDialog();
        }
        sWaitDialog = new Dialog(context, R.style.Theme_Dialog_progress);

        // A freshly constructed dialog is never showing, so this block runs on every call.
        if (!sWaitDialog.isShowing()) {

            // 不需要换行 因为画面就1行
             sWaitDialog.setContentView(R.layout.alert_dialog_loading);
            // The dialog can be closed by an outside touch or the back key. In that case
            // sWaitDialog still refers to it until dismissLoadingDialog runs.
            sWaitDialog.setCanceledOnTouchOutside(true);
            sWaitDialog.setCancelable(true);

            TextView tvToast = (TextView) sWaitDialog.findViewById(R.id.tv_toast);
            tvToast.setText(R.string.loading);

            ImageView progressView = (ImageView) sWaitDialog.findViewById(R.id.progressbar);
            // The progress image's drawable must be an AnimationDrawable. start() begins the frame
            // animation before the dialog appears.
            AnimationDrawable drawable = (AnimationDrawable) progressView.getDrawable();

            drawable.start();
            sWaitDialog.show();
        }

    }

    public static void dismissLoadingDialog() {
        if (sWaitDialog != null) {
            // Failures are ignored, e.g. when the host activity's window is already gone.
            // sWaitDialog is cleared afterwards, so it keeps no activity after dismissal.
            try {
                ImageView progressView = (ImageView) sWaitDialog
                        .findViewById(R.id.progressbar);

                AnimationDrawable drawable = (AnimationDrawable) progressView.getDrawable();
                // The animation is stopped before the dismiss.
                drawable.stop();
                sWaitDialog.dismiss();
            } catch (Exception e) {
            }
            sWaitDialog = null;
        }
    }

    public static void showSelectDialog(Context mContext, String title, String content, String sureBtnTxt,String cancelBtnTxt, final SelectDialogCallBack selectDialogCallBack) {
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, each
        // of which also fires its callback.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCancelable(false);
        // show() comes before setContentView so the custom layout replaces the alert's default
        // content in the now-created window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ensure);
        TextView mTitle = window.findViewById(R.id.title);
        View mTitleLine = window.findViewById(R.id.title_line);
        TextView mSelectText = window.findViewById(R.id.tv_select);
        // With no title, the title and its divider are hidden. With a title, the message is
        // centered both ways.
        if (StringUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mSelectText.setGravity(Gravity.CENTER);
            mSelectText.setLayoutParams(params);
        }
        TextView mCancel = window.findViewById(R.id.cancel);
        TextView mEnsure = window.findViewById(R.id.sure);
        // Empty button texts leave the layout's default labels in place.
        if(StringUtils.isNotEmpty(sureBtnTxt)){
            mEnsure.setText(sureBtnTxt);
        }
        if(StringUtils.isNotEmpty(cancelBtnTxt)){
            mCancel.setText(cancelBtnTxt);
        }
        mSelectText.setText(content);
        mTitle.setText(title);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler dismisses first and then notifies the caller. backClick is never
                // called by this dialog.
                dialog.dismiss();
                selectDialogCallBack.cancelClick();
            }
        });

        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                    selectDialogCallBack.sureClick();

            }
        });

    }
    /**
     * Single-button version of showSelectDialog: same layout and title handling, with the cancel
     * button hidden. sureText is applied even when empty.
     */
    public static void showSureDialog(Context mContext, String title, String content, String sureText, final SureDialogCallBack sureDialogCallBack) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ensure);
        TextView mTitle = window.findViewById(R.id.title);
        View mTitleLine = window.findViewById(R.id.title_line);
        TextView mSelectText = window.findViewById(R.id.tv_select);
        if (StringUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mSelectText.setGravity(Gravity.CENTER);
            mSelectText.setLayoutParams(params);
        }
        TextView mCancel = window.findViewById(R.id.cancel);
        mCancel.setVisibility(View.GONE);
        TextView mEnsure = window.findViewById(R.id.sure);
        mEnsure.setText(sureText);
        mSelectText.setText(content);
        mTitle.setText(title);
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sureDialogCallBack.sureClick();
            }
        });
    }

    /**
     * Callback for the single confirm button of showSureDialog and showUpDateProgressDialog.
     */
    public interface SureDialogCallBack {
        void sureClick();
    }
    public interface CancelDialogCallBack {
        void cancelClick();
    }
    /**
     * Callback for two- or three-button dialogs. Only showPhotoDialog ever calls backClick.
     */
    public interface SelectDialogCallBack {
        void sureClick();
        void cancelClick();
        void backClick();
    }


    /**
     * Unlike the other dialogs, this one can be cancelled by the back key or an outside touch, and
     * those paths dismiss it without calling any callback. locality and shoot become the cancel
     * and confirm labels.
     */
    public static void showPhotoDialog(Context mContext, String title, String content, String locality, String shoot, final SelectDialogCallBack selectDialogCallBack){
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ensure);
        TextView mTitle = window.findViewById(R.id.title);
        View mTitleLine = window.findViewById(R.id.title_line);
        TextView back = window.findViewById(R.id.back);
        TextView mSelectText = window.findViewById(R.id.tv_select);
        if (StringUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mSelectText.setGravity(Gravity.CENTER);
            mSelectText.setLayoutParams(params);
        }
        TextView mCancel = window.findViewById(R.id.cancel);
        TextView mEnsure = window.findViewById(R.id.sure);
        mCancel.setText(locality);
        mEnsure.setText(shoot);
        mSelectText.setText(content);
        mTitle.setText(title);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectDialogCallBack.cancelClick();//本地相册
            }
        });

        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                    selectDialogCallBack.sureClick();//摄像头

            }
        });
        // The extra back view calls backClick, the third outcome besides the two choice buttons.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectDialogCallBack.backClick();

            }
        });

    }


    /**
     * Uses the dialog_update layout and cannot be cancelled. With a title, title and divider are
     * shown without the message re-centering that the dialog_ensure dialogs apply.
     */
    public static void showUpDateDialog(Context mContext, String title, String content, final SelectDialogCallBack selectDialogCallBack){
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);
        TextView mTitle = window.findViewById(R.id.title);
        View mTitleLine = window.findViewById(R.id.title_line);
        TextView mSelectText = window.findViewById(R.id.tv_select);
        if (StringUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
        }
        TextView mCancel = window.findViewById(R.id.cancel);
        TextView mEnsure = window.findViewById(R.id.sure);
        // Turns the literal two-character sequence backslash-n into real newlines and strips
        // carriage returns. For example, "v2\\nfixes\r" displays as "v2" and "fixes" on separate
        // lines.
        String str = content.replace("\\n", "\n");
        str=str.replace("\r","");
        mSelectText.setText(str);
        mTitle.setText(title);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectDialogCallBack.cancelClick();
            }
        });

        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectDialogCallBack.sureClick();

            }
        });

    }


    /**
     * Shows a non-cancellable dialog with a visible progress bar, a hidden message and only the
     * confirm button. The ProgressBar is returned so the caller can keep updating it while the
     * dialog is open.
     */
    public static ProgressBar showUpDateProgressDialog(Context mContext, String title, String sureText, final SureDialogCallBack sureDialogCallBack) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.Dialog).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ensure);
        TextView mTitle = window.findViewById(R.id.title);
        View mTitleLine = window.findViewById(R.id.title_line);
        ProgressBar mProgress = window.findViewById(R.id.mProgress);
        mProgress.setVisibility(View.VISIBLE);
        TextView mSelectText = window.findViewById(R.id.tv_select);
        if (StringUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mSelectText.setGravity(Gravity.CENTER);
            mSelectText.setLayoutParams(params);
        }
        TextView mCancel = window.findViewById(R.id.cancel);
        mCancel.setVisibility(View.GONE);
        TextView mEnsure = window.findViewById(R.id.sure);
        mEnsure.setText(sureText);
        mSelectText.setVisibility(View.GONE);
        mTitle.setText(title);
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sureDialogCallBack.sureClick();
            }
        });
    // Only the progress bar reaches the caller. The dialog itself closes only when the confirm
    // button is pressed.
    return mProgress;

    }

}
