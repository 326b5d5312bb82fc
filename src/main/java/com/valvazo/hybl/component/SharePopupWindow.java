package com.valvazo.hybl.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.valvazo.hybl.R;
import com.valvazo.hybl.activity.ShareModel;
import com.valvazo.hybl.adapter.ShareAdapter;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.util.NetUtils;
import com.valvazo.hybl.util.StringUtils;

/**
 * A bottom share sheet built on ShareSDK. Callers set a PlatformActionListener, pass content
 * through initShareParams, and call showShareWindow to build the grid before showing the popup.
 * Tapping a grid item dismisses the sheet and calls shareCommon. shareCommon copies the stored
 * parameters into a fresh ShareParams, adapts the URL and text to the platform chosen by the
 * item's tag, and shares only when the network is available. Every dismiss also calls the
 * DissmissListener passed to the constructor.
 */
public class SharePopupWindow extends PopupWindow {
	/** Share参数Bean **/
	private Platform.ShareParams sp;
	private PlatformActionListener platformActionListener;

	private Context context;

	/**
	 * Must be non-null, because dismiss calls it without checking.
	 */
	private DissmissListener mDissmissListener;

	public SharePopupWindow(Context cx, DissmissListener dissmissListener) {
		this.context = cx;
		this.mDissmissListener = dissmissListener;
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * 显示view
	 *
	 */
	public void showShareWindow() {
		// The content is rebuilt on every call, so calling this again replaces the grid and its
		// adapter.
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x33000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * 初始化分享参数信息
	 *
	 * @param shareModel
	 *            分享内容bean
	 */
	public void initShareParams(ShareModel shareModel) {
		// A null model leaves any earlier parameters in place. Otherwise all six fields are copied
		// into a new stored ShareParams.
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(shareModel.getShareType());
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			sp.setTitleUrl(shareModel.getTitleUrl());
			sp.setImageUrl(shareModel.getImageUrl());
			this.sp = sp;
		}
	}

	/**
	 * 底部弹窗item监听事件
	 *
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid item's view tag holds the platform id. A value of -1 is ignored and the
			// sheet stays open.
			int iTag = StringUtils.NullToInt(view.getTag());
			if (iTag != -1) {
				pop.dismiss();
				shareCommon(iTag);
			}

		}
	}

	/**
	 *
	 * 分享功能
	 *
	 * @param tag
	 *            分享平台id
	 *
	 */
	private void shareCommon(int tag) {
		// A fresh ShareParams is filled for each share, so fields meant for one platform, such as
		// url or titleUrl, never carry over to another.
		Platform.ShareParams sp = new Platform.ShareParams();
		if (this.sp != null) {
			sp.setShareType(this.sp.getShareType());

			// 分享title
			// 对应的分享平台不同，分享参数也不同
			if (StringUtils.isNotEmpty(this.sp.getTitle())) {
				sp.setTitle(this.sp.getTitle());
			}

			// 分享图片  优先使用本地路径
			if (StringUtils.isNotEmpty(this.sp.getImageUrl())) {
				if (this.sp.getImageUrl().contains(YYGConstant.SD_DIRECTORY)) {
					sp.setImagePath(this.sp.getImageUrl());
				} else {
					sp.setImageUrl(this.sp.getImageUrl());
				}
			}

			// Only the WEICHAT and WECHATMOMENTS ids receive url, and only QQ and QZONE receive
			// titleUrl. Any other id gets neither.
			if (tag == ShareAdapter.WEICHAT || tag == ShareAdapter.WECHATMOMENTS) {
				if (StringUtils.isNotEmpty(this.sp.getUrl())) {
					sp.setUrl(this.sp.getUrl());
				}
			} else if (tag == ShareAdapter.QQ || tag == ShareAdapter.QZONE) {
				if (StringUtils.isNotEmpty(this.sp.getTitleUrl())) {
					sp.setTitleUrl(this.sp.getTitleUrl());
				}
			}

			// 分享text
			if (tag == ShareAdapter.SINA) {
				if (StringUtils.isNotEmpty(this.sp.getText())) {
					sp.setText("超级优惠！我在“示例商城”看到的好东西，必须分享！" + this.sp.getText() + YYGConstant.SHAREURL);
				}
			} else {
				if (StringUtils.isNotEmpty(this.sp.getText())) {
					sp.setText(this.sp.getText());
				}
			}

			// The tag is used as an index into ShareSDK.getPlatformList(). ShareAdapter's ids must
			// therefore match that list's order and stay within its bounds.
			Platform platform = ShareSDK.getPlatform(this.context, ShareSDK.getPlatformList()[tag].getName());
			if (NetUtils.isNetworkAvailable(context)) {
				platform.setPlatformActionListener(this.platformActionListener);
				platform.share(sp);
			} else {
				CustomToast.showCustomToast(this.context, "当前网络未连接", CustomToast.eLength.SHORT);
			}
		} else {
			CustomToast.showCustomToast(this.context, "当前网络未连接", CustomToast.eLength.SHORT);
		}
	}

	@Override
	public void dismiss() {
		// super.dismiss runs first and the listener second. This path also runs after an item
		// click and after the cancel button.
		super.dismiss();
		this.mDissmissListener.myDissmiss();
	}

	public interface DissmissListener {
		void myDissmiss();
	}

}
