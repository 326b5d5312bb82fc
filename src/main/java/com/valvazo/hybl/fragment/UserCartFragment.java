/*
 * Shows the user's account page: name, avatar, balance, remaining points and points to earn, plus
 * rows that open other screens. Data loads in two steps. An HTTP user-info request fills the name,
 * avatar and points to earn, and when that user has a card number a socket query then fetches
 * balance and remaining points. Without a user id the page resets to signed-out values and asks
 * the index endpoint for the points to earn instead. The load reruns on first build, on resume, on
 * pull-to-refresh and when a launched screen returns RESULT_OK, and share callbacks are posted
 * back to the UI thread for handleMessage.
 */
package com.valvazo.hybl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.ComeShopRecordActivity;
import com.valvazo.hybl.activity.InviteFriendsActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.OtherSetActivity;
import com.valvazo.hybl.activity.PersonalDataActivity;
import com.valvazo.hybl.activity.PointExchangeRecordActivity;
import com.valvazo.hybl.activity.ShareModel;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CircleImageView;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.component.PullToRefreshView;
import com.valvazo.hybl.component.SharePopupWindow;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.User;
import com.valvazo.hybl.entity.UserImpl;
import com.valvazo.hybl.entity.response.HomePageImpl;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.RegexUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的爱家界面(购物车)
 */
public class UserCartFragment extends BaseFragment implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private LinearLayout linearLayoutAll;// 界面上的主LinearLayout
	private PullToRefreshView mPullToRefreshView;// 自定义下拉刷新视图
	/**
	 * Built once in onCreateView and returned on later calls, so every widget field below stays
	 * bound to the same view tree.
	 */
	private View viewFragment;
	private LayoutInflater inflater;
	/**
	 * Set only after the view is built; lazyLoad also needs the visibility flag before it starts a
	 * refresh.
	 */
	private boolean isPrepared;

	private User user;
	private CircleImageView imageViewTitle;
	private String strUserHeadPath;

	private TextView tv_getJifen;// 积分
	private TextView tv_user_info;// 用户信息修改
	private TextView jindou_num;// 账户余额
	private TextView jifen_num;// 我的积分
	private TextView vip_dengji;

	private RelativeLayout re_jifen;// 积分兑换
	private RelativeLayout re_laidian;// 爱家记录
	private RelativeLayout re_yaoqing;// 邀请朋友
	private RelativeLayout re_share;// 分享
	private RelativeLayout re_otherset;// 设置
	private ImageView iv_iphone_flag; // 未登录标志
	private SharePopupWindow share;

	private Gson mGson;
	private TextView user_name;
	/**
	 * Assigned in loadUserInfo before any socket query can start, since loadUserMoney is only
	 * called from that request's callback.
	 */
	private ConfigManage configManage;// 数据库操作
	/**
	 * Card number from the user-info response; when empty, no balance query is made and the
	 * balance and points labels keep their old text.
	 */
	private String card;
	private MemberEntityImpl memberEntity;
	/**
	 * jifen holds the points to earn from user info; jifen_sheng holds remaining points from the
	 * socket query and is passed to the exchange record screen, so that screen gets an empty
	 * string until a query succeeds.
	 */
	private String jifen="",jifen_sheng="";
	private JSONObject jsonObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 页面加载，只被执行一次
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and the first load happen only on the first call; later calls return the
		// cached view unchanged.
		if (viewFragment == null) {
			this.inflater = inflater;
			viewFragment = inflater.inflate(R.layout.fragment_my, container,
					false);
			linearLayoutAll = (LinearLayout) viewFragment
					.findViewById(R.id.my_main);// 当前主LinearLayout
			linearLayoutAll.setBackgroundResource(R.color.cs_f4f4f4);
			// initMyView must run before loadingForced, because twoRequest writes to the widgets
			// it looks up.
			linearLayoutAll.addView(initMyView());
			mGson = new Gson();
			// Set before lazyLoad is called so its guard can pass on this first call.
			isPrepared = true;
			loadingForced();
			lazyLoad();

		}
		return viewFragment;
	}

	@Override
	protected void lazyLoad() {
		// Returns until the view is built and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			CommonUtils.startRefreshData(YYGConstant.QuizMyFragment);
		}
	}

	/**
	 * 强制加载数据
	 */
	public void loadingForced() {
		// With no host activity the app is closed and restarted rather than loaded.
		if (getActivity() == null) {
			CommonUtils.closeAndRestartApplication();
		} else {
			work();
		}
	}

	/**
	 * 加载流程
	 */
	private void work() {
		// Loads only when CommonUtils.isFragmentLoad allows it for this class and the current
		// activity.
		if (CommonUtils.isFragmentLoad(UserCartFragment.class,
				getActivity())) {
			twoRequest();// 2级访问
		}
	}

	private View initMyView() {
		// Inflated with no parent; the caller adds it to linearLayoutAll.
		View view = inflater.inflate(R.layout.activity_virtualquiz_my, null);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.swipe_refresh);
		jindou_num = (TextView) view.findViewById(R.id.jindou_num);
		jifen_num = (TextView) view.findViewById(R.id.jifen_num);
		user_name = (TextView) view.findViewById(R.id.user_name);
		tv_user_info = (TextView) view.findViewById(R.id.tv_user_info);
		tv_getJifen = (TextView) view.findViewById(R.id.tv_getJifen);
		vip_dengji = (TextView) view.findViewById(R.id.vip_dengji);
		iv_iphone_flag = (ImageView) view.findViewById(R.id.iv_iphone_flag);
		imageViewTitle = (CircleImageView) view.findViewById(R.id.user_avatar);
		imageViewTitle.setBorderWidth(3);
		re_jifen = (RelativeLayout) view.findViewById(R.id.re_jifen);
		re_laidian = (RelativeLayout) view.findViewById(R.id.re_laidian);
		re_yaoqing = (RelativeLayout) view.findViewById(R.id.re_yaoqing);
		re_share = (RelativeLayout) view.findViewById(R.id.re_share);
		re_otherset = (RelativeLayout) view.findViewById(R.id.re_otherset);

		tv_user_info.setOnClickListener(this);
		re_jifen.setOnClickListener(this);
		re_laidian.setOnClickListener(this);
		re_yaoqing.setOnClickListener(this);
		re_share.setOnClickListener(this);
		re_otherset.setOnClickListener(this);
		imageViewTitle.setOnClickListener(this);

		// Pulling down reruns the same two-step load; each path ends with onHeaderRefreshComplete
		// to stop the spinner.
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						twoRequest();// 2级访问
					}

				});
		return view;
	}

	private void twoRequest() {
		// A non-empty user id is what counts as signed in here: the signed-out flag is hidden, the
		// VIP level shown, and the user info requested.
		if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
			iv_iphone_flag.setVisibility(View.GONE);
			vip_dengji.setVisibility(View.VISIBLE);
			loadUserInfo();
		} else {
			noDatas();
		}
	}

	/**
	 * 获取用户的信息
	 */
	private void loadUserInfo() {
		configManage = ConfigManage.getManage(AppApplication.getApp()
				.getSQLHelper());
		// The dialog shown here is dismissed in the callback on both success and failure.
		CommonUtils.showLoadingDialog(mContext);
		try {
			HttpUtils.doPostAsyn(YYGConstant.USERINFO, Request.Method.GET, null,
					new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							if (responsMedo.isStatus()) {
								Gson gson = new Gson();
								UserImpl userImpl = gson.fromJson(
										responsMedo.getDatas(), UserImpl.class);
								user = userImpl.getUser();
								// When the nickname is blank, the mobile number is shown after
								// RegexUtils.hideMobile instead.
								if (StringUtils.isEmpty(StringUtils
										.NullToStr(user.getNickname()))) {
									user_name
											.setText(RegexUtils
													.hideMobile(StringUtils
															.NullToStr(user
																	.getMobile())));
								} else {
									user_name.setText(StringUtils
											.NullToStr(user.getNickname()));
								}
								// The avatar path is appended to the image server base; an empty
								// path yields just the base, and the placeholder image is the
								// fallback option.
								strUserHeadPath = StringUtils.NullToStr(user
										.getUserheadpath());
								card = StringUtils.NullToStr(user.getCard());
								ImageLoader.getInstance().displayImage(
										ConfigUtils.getImageServer()
												+ strUserHeadPath,
										imageViewTitle,
										AppApplication
												.getsImgOpts(R.mipmap.img_blank_title)); // 头像

								jsonObject = responsMedo.getData();
								// If the response has no integrate key, the JSONException is
								// caught and jifen keeps its previous value, which is empty on
								// first load.
								try {
									jifen = StringUtils.NullToStr(StringUtils
											.subZeroAndDot(jsonObject
													.getString("integrate")));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								tv_getJifen.setText("赚" + jifen + "积分");// 积分
								if (StringUtils.isNotEmpty(card)) {
									loadUserMoney();
								}
							} else {
								// On failure, a toast appears only when the message is non-null,
								// does not start with the not-logged-in prefix, and the fragment
								// is still added.
								if (responsMedo.getMassage() == null
										|| !responsMedo
												.getMassage()
												.startsWith(
														YYGConstant.IsNotLogin)) {
									if (responsMedo.getMassage() != null
											&& isAdded()) {
										CustomToast
												.showCustomToast(
														mContext,
														responsMedo
																.getMassage(),
														CustomToast.eLength.SHORT);
									}
								}
							}
							CommonUtils.dismissLoadingDialog();
							mPullToRefreshView
									.onHeaderRefreshComplete(UserCartFragment.class);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}
	}

	private void loadUserMoney() {
		// Request fields for the socket call: a query_vip type, flag 2, and the card number as the
		// member code.
		final Map<String, Object> mapTemp = new HashMap<String, Object>();
		mapTemp.put("rezin_type", "query_vip");
		mapTemp.put("Vflag", "2");
		/** 会员的注册卡号 **/
		mapTemp.put("Vcode", card);
		new SocketUtil().call(
				mapTemp,
				new SocketUtil.CallBack() {
					@Override
					public void onRequestComplete(SocketEntity socketEntity) {
						if (socketEntity.isSuccess()) {
							ValvaZoAppEntityImpl valvaZoAppEntity = mGson
									.fromJson(socketEntity.getData(),
											ValvaZoAppEntityImpl.class);
							// Only the first item of the response is read; with none, the labels
							// keep their text.
							if (valvaZoAppEntity.getItem().isEmpty()) {
								return;
							}
							memberEntity = valvaZoAppEntity
									.getItem().get(0);
							// The amount gets a yuan suffix, so for example an amount of 12.5
							// shows as 12.5元.
							jindou_num.setText(memberEntity.getAmt() + "元");
							// The member number is saved under the kahao config key, stored as an
							// empty string when null.
							configManage.updateConfigValue("kahao", StringUtils
									.NullToStr(memberEntity.getVipno()));
							// A null or empty remaining-points value shows as 0, and jifen_sheng
							// then keeps its earlier value.
							if (memberEntity.getRest() != null && !memberEntity.getRest().equals("")) {
								jifen_sheng = StringUtils.NullToStr(memberEntity
										.getRest());// 剩余积分
								jifen_num.setText(jifen_sheng);
							} else {
								jifen_num.setText("0");
							}
						} else if (isAdded()) {
							// No toast once the fragment is detached (no context then).
							Toast.makeText(getContext(),
									socketEntity.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 未登录 显示的内容
	 */
	private void noDatas() {
		// No request runs on this path, so the pull-to-refresh spinner is stopped here directly.
		mPullToRefreshView.onHeaderRefreshComplete(UserCartFragment.class);
		imageViewTitle.setImageResource(R.mipmap.img_blank_title);
		iv_iphone_flag.setVisibility(View.VISIBLE);
		vip_dengji.setVisibility(View.GONE);
		user_name.setText("未登录");
		jindou_num.setText("0元");
		jifen_num.setText("0");
		// Signed-out users still see points to earn, taken from the index endpoint.
		homeJifen();
	}

	/**
	 * 首页 积分
	 */
	private void homeJifen() {
		try {
			// Only tv_getJifen is filled from this POST; a failure shows the server message as a
			// toast without checking isAdded.
			HttpUtils.doPostAsyn(YYGConstant.INDEX_ALL, Request.Method.POST, null,
					new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo result) {
							if (result.isStatus()) {
								HomePageImpl mFirstPageBean = mGson
										.fromJson(result.getDatas(),
												HomePageImpl.class);
								tv_getJifen.setText("赚"
										+ StringUtils.NullToStr(mFirstPageBean
												.getIntegrate()) + "积分");
							} else {
								CustomToast.showCustomToast(mContext,
										result.getMassage(), CustomToast.eLength.SHORT);
							}
							CommonUtils.dismissLoadingDialog();
						}

					});
		} catch (Exception e) {
			CommonUtils.dismissLoadingDialog();
			e.printStackTrace();
			LogUtils.e(mContext, e.getMessage());
		}
	}

	/**
	 * 登录页面返回Activity.RESULT_OK时刷新界面与请求接口
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted, since every screen here is launched with 0; the reload
		// also needs a user id, so a result that leaves the user signed out changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (StringUtils.isNotEmpty(UserUtils.getUserId()))
				twoRequest();// 2级访问
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every row except settings requires a user id, and sends a signed-out user to login
		// instead.
		switch (v.getId()) {
		case R.id.user_avatar:
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				startActivityForResult((new Intent(mContext,
						PersonalDataActivity.class)), 0);
			} else {
				login();
			}
			break;
		case R.id.tv_user_info:
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				startActivityForResult((new Intent(getActivity(),
						PersonalDataActivity.class)), 0);
			} else {
				login();
			}
			break;
		case R.id.re_jifen:// 积分兑换记录
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PointExchangeRecordActivity.class);
				// Remaining points from the last socket query, or an empty string if none has
				// succeeded.
				intent.putExtra("jifen", jifen_sheng);
				startActivity(intent);
			} else {
				login();
			}
			break;
		case R.id.re_laidian:// 爱家记录
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				startActivity(new Intent(mContext, ComeShopRecordActivity.class));
			} else {
				login();
			}
			break;
		case R.id.re_yaoqing:// 邀请列表
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				startActivity(new Intent(mContext, InviteFriendsActivity.class));
			} else {
				login();
			}
			break;
		case R.id.re_share:// 分享APP
			if (StringUtils.isNotEmpty(UserUtils.getUserId())) {
				// A signed-in tap only shows a toast saying the feature is unavailable; no share
				// window opens from here.
				Toast.makeText(mContext, "该功能暂不可用", Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		case R.id.re_otherset:// 其他设置
			startActivity(new Intent(mContext, OtherSetActivity.class));
			break;
		}
	}

	/**
	 * Launched for a result, so a successful login returns through onActivityResult and triggers a
	 * reload.
	 */
	private void login() {
		startActivityForResult(
				(new Intent(getActivity(), NewLoginActivity.class)), 0);
	}

	/** 分享APP界面 **/
	private void showShare() {
		// The window is dimmed to 0.4 alpha below; poponDismissListener restores full opacity when
		// the popup closes.
		share = new SharePopupWindow(mContext, new SharePopupWindow.DissmissListener() {
			public void myDissmiss() {
			}
		});
		ShareSDK.initSDK(mContext);
		ShareModel model = new ShareModel();
		share.setPlatformActionListener(this); // 设置分享事件回调
		share.setBackgroundDrawable(new BitmapDrawable());
		backgroundAlpha(0.4f);
		share.setOnDismissListener(new poponDismissListener());

		model.setTitle("超级优惠！我在“会有便利”看到的好东西，必须分享！");
		model.setText("分享的商品名称 +优惠的价格（原价 -会员价）+一起来看看吧");
		model.setImageUrl("http://img.example/share_image.png");
		String sharedUrl = StringUtils.NullToStr(UserUtils.getSharedUrl());// 获取动态分享连接
		// With no dynamic share link the default share URL from YYGConstant is used for both the
		// link and the title link.
		if (StringUtils.isNotEmpty(sharedUrl)) {// 如果为空就用默认地址
			model.setUrl(sharedUrl);
			model.setTitleUrl(sharedUrl);
		} else {
			model.setUrl(YYGConstant.SHAREURL);
			model.setTitleUrl(YYGConstant.SHAREURL);
		}
		model.setShareType(4);
		share.initShareParams(model);
		share.showShareWindow();
		// Anchored at the root of the invite row's window, at the bottom and centred horizontally.
		share.showAtLocation((View) viewFragment.findViewById(R.id.re_yaoqing),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/***
	 * 销毁自定义Toast
	 */
	@Override
	public void onPause() {
		CustomToast.cancelToast();
		super.onPause();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onResume() {
		// Any open share window is closed, then the whole load reruns each time the fragment
		// resumes.
		if (share != null)
			share.dismiss();
		twoRequest();
		CustomToast.cancelToast();
		super.onResume();
		CommonUtils.dismissLoadingDialog();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel leaves what and arg1 at 0, so handleMessage only closes the share window without
		// a toast.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		// Success is marked by arg1 = 1 while what stays 0; the action and platform ride along but
		// handleMessage does not read them.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		// Error is marked by what = 1, which handleMessage checks before arg1.
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what is tested first, so an error shows the failure toast even if arg1 were set; all
		// three outcomes close the share window, and returning false leaves the message unclaimed.
		if (msg.what == 1) {
			CustomToast.showCustomToast(mContext, "分享失败",
					CustomToast.eLength.SHORT);
		} else if (msg.arg1 == 1) {
			CustomToast.showCustomToast(mContext, "分享成功",
					CustomToast.eLength.SHORT);
		}
		if (share != null)
			share.dismiss();
		return false;
	}

	protected void backgroundAlpha(float bgAlpha) {
		// Needs a host activity; the alpha change applies to the whole activity window, not just
		// this fragment.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Set as the share popup's dismiss listener so the dimming from showShare is undone however
	 * the popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 隐藏后恢复背景不透明
			backgroundAlpha(1f);
		}
	}
}
