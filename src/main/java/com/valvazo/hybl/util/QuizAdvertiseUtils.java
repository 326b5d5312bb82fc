/*
 * Turns banner and button targets into screen navigation. toQuiz3Button matches a label exactly
 * against four constants, while ViewPagerJump and toSplash dispatch on the prefix of a redirect
 * string. A label or redirect that matches nothing opens UpdateManager's version notice dialog.
 * toSplash returns "coupon" or "member" so the caller can switch fragments, whereas ViewPagerJump
 * refreshes through CommonUtils instead. initData requests the punch-card status and starts an
 * activity carrying the sign-in day count.
 */
package com.valvazo.hybl.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.valvazo.hybl.activity.CampaignActivity;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.GoodsDetailActivity;
import com.valvazo.hybl.activity.IntegralActivity;
import com.valvazo.hybl.activity.InvestigationActivity;
import com.valvazo.hybl.activity.PointsDetailActivity;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.UpdateManager;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAdvertiseUtils {

	/**
	 * The four labels below are compared with equals against iclname; each one selects a single
	 * screen.
	 */
	public final static String Integral_Flag = "积分商城";

	public final static String Investigation_Flag = "调查";

	public final static String Campaign_Flag = "活动";

	public final static String Help_Flag = "帮助";

	public static void toQuiz3Button(Context mContext, String content,
			String redirect, String iclname) {
		// iclname must not be null. The match is exact, so a label with extra whitespace falls
		// through to the version dialog.
		if (iclname.equals(Campaign_Flag)) {
			Intent intent = new Intent();
			intent.setClass(mContext, CampaignActivity.class);
			mContext.startActivity(intent);
		} else if (iclname.equals(Integral_Flag)) {
			Intent intent = new Intent();
			intent.setClass(mContext, IntegralActivity.class);
			mContext.startActivity(intent);
		} else if (iclname.equals(Investigation_Flag)) {
			Intent intent = new Intent();
			intent.setClass(mContext, InvestigationActivity.class);
			mContext.startActivity(intent);
		} else if (iclname.equals(Help_Flag)) {
			Intent intent = new Intent();
			intent.setClass(mContext, QuizCommunityActivity.class);
			// The help label opens the web screen on HELPCENTER, with the label itself as the
			// title.
			intent.putExtra("URL", YYGConstant.HELPCENTER);
			intent.putExtra("TITLE", iclname);
			mContext.startActivity(intent);
		} else {
			// Any label other than the four constants shows the version notice dialog instead of
			// navigating.
			UpdateManager manager = new UpdateManager(mContext);
			manager.showNoticeVersionDataDialog();
		}
	}

	private static void initData(final Context mContext) {
		try {
			// With a null map, the GET sends no parameters, and a 401 gets the default "logged in
			// elsewhere" message.
			HttpUtils.doPostAsyn(YYGConstant.QUIZ_PUNCHCARD, Request.Method.GET, null,
					new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							Intent intent = new Intent();
							if (responsMedo.isStatus()) {
								JSONObject data = responsMedo.getData();
								try {
									// A missing or non-integer "signday" throws JSONException,
									// which is only printed, so no activity starts in that case.
									int signday = data.getInt("signday");
									intent.putExtra("tianshu", signday);
									mContext.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								// A failure message starting with "每日" is handled as a state to
								// show, with URL "" and tianshu -1. Any other failure message is
								// shown as a short toast.
								if (responsMedo.getMassage().startsWith("每日")) {
									intent.putExtra("URL", "");
									intent.putExtra("tianshu", -1);// 今日-1
									mContext.startActivity(intent);
								} else {
									CustomToast.showCustomToast(mContext,
											responsMedo.getMassage(),
											CustomToast.eLength.SHORT);
								}
							}
						}
					});
		} catch (Exception e) {
			// doPostAsyn declares throws Exception, so the call has to be wrapped even though
			// failures normally arrive through the callback.
			e.printStackTrace();
		}
	}

	public static void ViewPagerJump(Context mContext, String redirect,
			String title) {
		if (redirect.startsWith("http://")) {
			Intent intent = new Intent(mContext, QuizCommunityActivity.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("URL", redirect);
			mContext.startActivity(intent);
		} else if (redirect.startsWith("mg:")) {
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtra("GID", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 抽奖
			mContext.startActivity(intent);
		} else if (redirect.startsWith("integral")) {
			Intent intent = new Intent(mContext, IntegralActivity.class);
			mContext.startActivity(intent);
		} else if (redirect.startsWith("ig:")) {
			Intent intent = new Intent(mContext, PointsDetailActivity.class);
			intent.putExtra("GID", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 兑换
			mContext.startActivity(intent);
		} else if (redirect.startsWith("campaign:")) {
			Intent intent = new Intent(mContext, CampaignDetailActivity.class);
			intent.putExtra("URL", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 活动
			mContext.startActivity(intent);

		} else if (redirect.startsWith("coupon")) {
			// "coupon" and "member" do not navigate; they only trigger a refresh through
			// CommonUtils.
			CommonUtils.refreshCoupon();

		} else if (redirect.startsWith("member")) {
			CommonUtils.refreshTypeCart();

		} else if (redirect.isEmpty()) {

		} else {
			// An empty redirect does nothing, while any other unmatched value shows the version
			// notice dialog.
			UpdateManager manager = new UpdateManager(mContext);
			manager.showNoticeVersionDataDialog();
		}
	}

	/**
	 * Uses the same prefix dispatch on mapParam's "URL", taking the title from "TITLE"; mapParam
	 * must not be null. It returns "" when it started an activity or showed the dialog, and
	 * "coupon" or "member" otherwise.
	 */
	public static String toSplash(Context mContext, Map<String, Object> mapParam) {
		String isToFragment = "";
		String redirect = StringUtils.NullToStr(StringUtils.NullToStr(mapParam.get("URL")));
		if (redirect.startsWith("http://")) {
			Intent intent = new Intent(mContext, QuizCommunityActivity.class);
			intent.putExtra("TITLE", StringUtils.NullToStr(mapParam.get("TITLE")));
			intent.putExtra("URL", redirect);
			mContext.startActivity(intent);
		} else if (redirect.startsWith("mg:")) {
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtra("GID", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 抽奖
			mContext.startActivity(intent);
		} else if (redirect.startsWith("integral")) {
			Intent intent = new Intent(mContext, IntegralActivity.class);
			mContext.startActivity(intent);
		} else if (redirect.startsWith("ig:")) {
			Intent intent = new Intent(mContext, PointsDetailActivity.class);
			intent.putExtra("GID", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 兑换
			mContext.startActivity(intent);
		} else if (redirect.startsWith("campaign:")) {
			Intent intent = new Intent(mContext, CampaignDetailActivity.class);
			intent.putExtra("URL", StringUtils.NullToStr(redirect.substring(redirect
					.indexOf(":") + 1)));// 活动
			mContext.startActivity(intent);

		} else if (redirect.startsWith("coupon")) {
			isToFragment = "coupon";

		} else if (redirect.startsWith("member")) {
			isToFragment = "member";

		} else {
			// There is no empty-string branch here, so an empty or missing URL also shows the
			// version dialog, unlike in ViewPagerJump.
			UpdateManager manager = new UpdateManager(mContext);
			manager.showNoticeVersionDataDialog();
		}
		return isToFragment;
	}
}
