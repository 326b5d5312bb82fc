/*
 * Shows a points-redeemable goods item by reusing GoodsDetailActivity's page with its own layout,
 * footer spacing, price texts and an exchange button. An exchange runs as a chain of callbacks.
 * First comes a login check, then a query_vip socket request that compares the member's remaining
 * points with the item's member price, then a confirm dialog. Next, a use_vipcnt socket request
 * deducts the points, and finally an HTTP POST to YYGConstant.JFDH sends the goods id. The loading
 * dialog appears at the check and again before the deduction; failure branches and cancel dismiss
 * it, and on success the HTTP reply does.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvazo.hybl.R;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.bean.GoodsDetailInfo;
import com.valvazo.hybl.entity.response.GoodsDetailImpl;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.SocketUtil;
import com.valvazo.hybl.util.StringUtils;
import com.valvazo.hybl.util.UserUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分商品详情页
 */
public class PointsDetailActivity extends GoodsDetailActivity {

	private Button btn_exchange;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_points_detail);
		mHeaderView = View.inflate(mContext, R.layout.header_goods_detail, null);
		mFootView = View.inflate(mContext, R.layout.footer_goods_detail, null);
		// Requires GID and GCODE in the intent's extras; getExtras returns null for an intent with
		// no extras, and this line would then throw.
		mGid = getIntent().getExtras().getString("GID");
		gCode = getIntent().getExtras().getString("GCODE");
		gType = 1;
	}

	@Override
	protected void initView() {
		super.initView();
		initExchange();
	}

	@Override
	protected void initGoodInfo() {
		super.initGoodInfo();
		tv_exchanges.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListFooterSpace() {
		TextView tvSpace = (TextView) mFootView.findViewById(R.id.tv_goods_footer_space);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSpace.getLayoutParams();
		// Replaces the spacer's height with the detail_points_footer dimension. The cast requires
		// the spacer's parent in the footer layout to be a LinearLayout.
		layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.detail_points_footer);
		tvSpace.setLayoutParams(layoutParams);
	}

	/**
	 * 初始化兑换按钮
	 */
	private void initExchange() {
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// goodsDetail is null until loadGoodsInfo has run. Until then the click does
				// nothing.
				doExchangeByPoints(goodsDetail);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// The network is checked once per initData call, and the button keeps that state until
		// initData runs again, as it does after a successful exchange.
		if (NetUtils.isNetworkAvailable(this)) {
			btn_exchange.setVisibility(View.VISIBLE);
		} else {
			btn_exchange.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadGoodsInfo(GoodsDetailImpl pageBean) {
		goodsDetail = pageBean.getGoods();
		if (goodsDetail != null) {
			tv_goods_name.setText(goodsDetail.getGname());
			String discountText = getString(R.string.detail_points_discount);
			// The (long) cast truncates the member price, and MessageFormat then formats it as a
			// number with grouping, so 1200.0 appears as 1,200 in comma-grouping locales.
			tv_member_price.setText(MessageFormat.format(discountText, (long) goodsDetail.getMemberPrice()));
			String strPrice = getString(R.string.detail_points_price);
			// The price is passed as a string so MessageFormat inserts it without number
			// formatting; a price of 1200.0 stays 1200.0 rather than becoming 1,200.
			tv_price.setText(MessageFormat.format(strPrice, String.valueOf(goodsDetail.getPrice())));
			tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			String strExchanges = getString(R.string.detail_deduction_record);
			tv_exchanges.setText(MessageFormat.format(strExchanges, goodsDetail.getExchanges()));
			// Joins the start date, the from-to connector string and the end date with single
			// spaces.
			String exchangesDates = MessageFormat.format("{0} {1} {2}", DateUtils.toDateSimplay(goodsDetail.getStarttime()), mContext.getResources().getString(R.string.theme_event_date_from),
					DateUtils.toDateSimplay(goodsDetail.getEndtime()));
			tv_exchanges_dates.setText(exchangesDates);
		}
	}

	/**
	 * 积分兑换商品
	 * 
	 * @param goodsInfo 商品信息
	 */
	@SuppressWarnings("unused")
	public void doExchangeByPoints(final GoodsDetailInfo goodsInfo) {
		if (goodsDetail != null) {
			// An empty user id opens the login screen. Nothing here resumes the exchange
			// afterwards, so the button has to be tapped again.
			if (UserUtils.getUserId().isEmpty()) {
				Intent intent = new Intent(mContext, NewLoginActivity.class);
				startActivity(intent);
			} else {
				// 检查积分
				checkPoints(goodsInfo);
			}
		}
	}

	/**
	 * 检查积分
	 * 
	 * @param goodsInfo 商品信息
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void checkPoints(final GoodsDetailInfo goodsInfo) {
		// On the enough-points path this loading dialog stays up under the confirm dialog. Only
		// the failure branches below dismiss it here.
		CommonUtils.showLoadingDialog(mContext);
		Map<String, Object> mapTemp = new HashMap<String, Object>();
		mapTemp.put("rezin_type", "query_vip"); // 查询会员
		mapTemp.put("Vflag", "2");
		mapTemp.put("Vcode", UserUtils.getCard());
		new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
			@Override
			public void onRequestComplete(SocketEntity socketEntity) {
				if (socketEntity.isSuccess()) {
					ValvaZoAppEntityImpl valvaZoAppEntity = mGson.fromJson(socketEntity.getData(), ValvaZoAppEntityImpl.class);
					if (valvaZoAppEntity.getItem() != null && !valvaZoAppEntity.getItem().isEmpty()) {
						// Only the first returned item is read as the member's record.
						MemberEntityImpl memberEntity = valvaZoAppEntity.getItem().get(0);
						double points = StringUtils.NullToDouble(memberEntity.getRest());
						// 判断积分是否足够
						if (points >= goodsInfo.getMemberPrice()) {
							showExchangeDialog(goodsInfo);
						} else {
							CustomToast.showCustomToast(mContext, "积分不足", CustomToast.eLength.SHORT);
							CommonUtils.dismissLoadingDialog();
						}
					} else {
						CustomToast.showCustomToast(mContext, "未查询到会员信息", CustomToast.eLength.SHORT);
						CommonUtils.dismissLoadingDialog();
					}
				} else {
					CustomToast.showCustomToast(mContext, socketEntity.getMessage(), CustomToast.eLength.SHORT);
					CommonUtils.dismissLoadingDialog();
				}
			}
		});
	}

	/**
	 * 提示用户积分使用积分兑换该商品
	 * 
	 * @param goodsInfo 商品信息
	 */
	public void showExchangeDialog(final GoodsDetailInfo goodsInfo) {
		String dialogTitle = "积分兑换商品";
		String contentFormatter = "确认使用{0}积分兑换该商品么？";
		String strOK = "兑换";
		String strCancel = "取消";
		// When called from the exchange button, goodsDetail and goodsInfo are the same object.
		String content = MessageFormat.format(contentFormatter, (long) goodsDetail.getMemberPrice());
		CommonUtils.showSelectDialog(PointsDetailActivity.this, dialogTitle, content, strOK, strCancel, new CommonUtils.SelectDialogCallBack() {
			public void sureClick() {
				// The dismiss comes first because doExchangeBySocket shows its own loading dialog.
				CommonUtils.dismissLoadingDialog();
				doExchangeBySocket(goodsInfo);
			}

			public void cancelClick() {
				CommonUtils.dismissLoadingDialog();
			}

			public void backClick() {
			}
		});
	}

	/**
	 * 调用接口进行积分抵扣
	 * 
	 * @param goodsInfo 商品信息
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void doExchangeBySocket(final GoodsDetailInfo goodsInfo) {
		CommonUtils.showLoadingDialog(mContext);
		Map<String, Object> mapTemp = new HashMap<String, Object>();
		mapTemp.put("rezin_type", "use_vipcnt");
		mapTemp.put("Vflag", 1);
		mapTemp.put("Vcode", UserUtils.getCard());
		// Deducts the member price truncated to int, the same whole number the confirm dialog
		// showed for prices within int range.
		mapTemp.put("Vcnt", (int) goodsInfo.getMemberPrice());
		mapTemp.put("Vpluno", StringUtils.NullToStr(goodsInfo.getGcode()));
		mapTemp.put("Tickettype", StringUtils.NullToStr(goodsInfo.getTickettyp()));
		new SocketUtil().call(mapTemp, new SocketUtil.CallBack() {
			@Override
			public void onRequestComplete(SocketEntity socketEntity) {
				if (socketEntity.isSuccess()) {
					// The loading dialog stays up here; doExchangeByHttp's callback dismisses it.
					doExchangeByHttp(goodsInfo);// 商户服务器兑换
				} else {
					Toast.makeText(mContext, socketEntity.getMessage(), Toast.LENGTH_SHORT).show();
					CommonUtils.dismissLoadingDialog();
				}
			}
		});
	}

	/**
	 * 商户积分商城兑换
	 * 
	 * @param goodsInfo 商品信息
	 */
	@SuppressWarnings("unchecked")
	public void doExchangeByHttp(final GoodsDetailInfo goodsInfo) {
		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("gid", StringUtils.NullToStr(goodsInfo.getGid())); // 积分兑换商品ID
		try {
			// Runs only after the socket deduction has succeeded.
			HttpUtils.doPostAsyn(YYGConstant.JFDH, Request.Method.POST, mapTemp, new HttpUtils.CallBack() {
				// 兑换成功回调
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (!responsMedo.isStatus()) {
						CustomToast.showCustomToast(mContext, responsMedo.getMassage(), CustomToast.eLength.SHORT);
						CommonUtils.dismissLoadingDialog();
						return;
					}
					CustomToast.showCustomToast(mContext, "兑换成功，请在礼券中查看", CustomToast.eLength.SHORT);
					// Reruns initData, which calls the base initData again and resets the exchange
					// button's visibility from the network state.
					initData();
					CommonUtils.dismissLoadingDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(getApplicationContext(), e.getMessage());
		}
	}

}
