package com.valvazo.hybl.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvazo.hybl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom popup that offers to open an installed map app. The constructor inflates
 * layout_map_popupwindow, sets up the window and dims the host Activity. It then shows a button
 * for each of two map packages that is found among the installed packages. Both map buttons share
 * the caller's click listener, which must tell them apart by view id. The context must be an
 * Activity, since its window is cast and changed.
 */
public class SelectMapPopupWindow extends PopupWindow {

	/**
	 * These package names are passed to isPackageInstalled, and each match reveals one line view
	 * and button pair.
	 */
	private static final String MAP_PACKAGE_AMAP = "com.autonavi.minimap";

	private static final String MAP_PACKAGE_BAIDU = "com.baidu.BaiduMap";

	private View mMenuView;

	private Context mContext;

	public SelectMapPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The order matters here: setView and initListener both use mMenuView, which initView
		// creates.
		initView(inflater);
		setView();
		initListener(itemsOnClick);
	}

	/**
	 * @Title: initView
	 * @Description: View初始化
	 * @param @param inflater
	 * @return void 返回类型
	 * @throws
	 */
	private void initView(LayoutInflater inflater) {
		mMenuView = inflater.inflate(R.layout.layout_map_popupwindow, null);
		setContentView(mMenuView);
	}

	/**
	 * @Title: setView
	 * @Description: view属性初始化
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	private void setView() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.SelectMapAnimation);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A transparent background drawable is set so that, together with setOutsideTouchable, a
		// touch outside the popup can close it.
		ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
		setBackgroundDrawable(colorDrawable);
		setOutsideTouchable(true);
		setFocusable(true);
		setTouchable(true);
		// 使背景变透明
		Window window = ((Activity) mContext).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.4f;
		window.setAttributes(lp);

		// 窗口消失时，使背景不透明
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Window window = ((Activity) mContext).getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1f;
				window.setAttributes(lp);
			}
		});

		// Closes the popup when a touch is released above the top of layout_select_map. For
		// example, with the panel top at 300, a release at y 120 dismisses the popup and a release
		// at y 350 does not. Returning true consumes every touch on the content view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.layout_select_map).getTop();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (y < height) {
						dismiss();
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * @Title: initListener
	 * @Description: 初始化监听事件
	 * @param @param itemsOnClick 地图按钮监听
	 * @return void 返回类型
	 * @throws
	 */
	private void initListener(View.OnClickListener itemsOnClick) {

		mMenuView.findViewById(R.id.btn_map_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 判断是否安装高德地图客户端,若已安装则显示启动高德地图的按钮
		if (isPackageInstalled(MAP_PACKAGE_AMAP)) {
			mMenuView.findViewById(R.id.btn_map_amap_line).setVisibility(View.VISIBLE);
			Button btnAMap = (Button) mMenuView.findViewById(R.id.btn_map_amap);
			btnAMap.setVisibility(View.VISIBLE);
			btnAMap.setOnClickListener(itemsOnClick);
		}

		// 判断是否安装百度地图客户端,若已安装则显示启动百度地图的按钮
		if (isPackageInstalled(MAP_PACKAGE_BAIDU)) {
			mMenuView.findViewById(R.id.btn_map_baidu_line).setVisibility(View.VISIBLE);
			Button btnBaiduMap = (Button) mMenuView.findViewById(R.id.btn_map_baidu);
			btnBaiduMap.setVisibility(View.VISIBLE);
			btnBaiduMap.setOnClickListener(itemsOnClick);
		}

	}

	/**
	 * @Title: isPackageInstalled
	 * @Description: 根据包名判断是否安装该软件
	 * @param @param packageName
	 * @return boolean 返回类型
	 * @throws
	 */
	private boolean isPackageInstalled(String packageName) {
		// Fetches every installed package and checks for an exact name match. A null or empty
		// package list gives false.
		List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
		ArrayList<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);
	}

}
