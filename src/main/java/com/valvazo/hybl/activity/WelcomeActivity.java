/*
 * Runs the splash screen. Once the phone-state permission is granted, it fetches startup
 * configuration, may show a splash image chosen by the server, and then opens the main screen or
 * the guide. onResume either launches the permission screen or calls initData. The startup
 * callback passes the configuration to BusinessUtils, then either starts an image load or calls
 * init for a 2-second hold. A successful image load starts a 3-second countdown with a skip
 * button. Countdown end, skip, image tap and hold end all call toJump, whose bJumpStatus flag lets
 * only the first one navigate. isFirstIn chooses guide or main screen and skips the image on first
 * run.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.valvazo.hybl.MainActivity;
import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.permission.PermissionsChecker;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigListImpl;
import com.valvazo.hybl.entity.IndexPhoto;
import com.valvazo.hybl.entity.IndexPhotoImpl;
import com.valvazo.hybl.entity.IndexPhotoResolution;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.SerializableMap;
import com.valvazo.hybl.util.BusinessUtils;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.LogUtils;
import com.valvazo.hybl.util.ScreenUtils;
import com.valvazo.hybl.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {
	private View view;
	/**
	 * Read from preferences with a default of true, so a missing key sends the user to the guide;
	 * this class only reads the value and never writes it.
	 */
	private boolean isFirstIn = false;
	/** 延迟-ms后，跳转到主页面 **/
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	/**
	 * One-shot guard. Only the first of the timer, skip, image tap or animation end navigates, and
	 * none once the screen is destroyed.
	 */
	private boolean bJumpStatus = true;
	private AlphaAnimation start_anima;
	private ImageView splash;
	private Button skip;

	private static final int REQUEST_CODE = 0; // 请求码
	/**
	 * Title and redirect of the first splash entry, with null turned into ""; an image tap passes
	 * both to the main screen.
	 */
	private String strSplashTitle;
	private String strSplashUrl;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Countdown created only after a splash image loads. It stays null when no image is shown and
	 * is set to null again by an image tap.
	 */
	private MyCountDownTimer mc;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YYGConstant.pushType == YYGConstant.ePushType.baidu) {
		}
		// 得到是否第一次运行
		isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
		// The root view is inflated by hand so that init can animate the same view that splash()
		// looks up the image in.
		view = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);

		skip = (Button) findViewById(R.id.skip);
		// Hidden until a splash image has loaded; AnimateFirstDisplayListener shows it.
		skip.setVisibility(View.GONE);

		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mc != null){
					// Cancelling stops further ticks from rewriting the button text after the jump
					// has begun.
					mc.cancel();
				}
				toJump(null);
			}
		});

		splash= (ImageView) view.findViewById(R.id.iv_splash);

		mPermissionsChecker = new PermissionsChecker(this);
		// Called before any startup request is made; the image choice later compares against
		// ScreenUtils.screenWidth and screenHeight.
		ScreenUtils.getDisplayMetrics(WelcomeActivity.this);
	}


	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the permission screen with the permission
		// granted reaches initData here.
		super.onResume();
		// 缺少权限时, 进入权限配置页面
		if (mPermissionsChecker.lacksPermissions(YYGConstant.PERMISSIONS_READ_PHONE_STATE)) {
			startPermissionsActivity();
		}else{
			initData();
		}
	}

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, YYGConstant.PERMISSIONS_READ_PHONE_STATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PERMISSIONS_DENIED from the permission screen closes the splash. Any other result
		// falls back to the check in onResume.
		if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			finish();
		}
	}

	/**
	 *
	 * @方法功能描述: 设置启动页图片
	 */
	private boolean splash(ConfigListImpl configList) {
		// Returns true once an image display has been started, and false when the caller must call
		// init itself to keep the flow moving.
		boolean bReturn = true;

		if (configList != null) {
			List<IndexPhoto> lstIndexPhoto = configList
					.getIndexPhotoList();
			// An empty photo list returns false, so initData falls back to the plain 2-second
			// hold.
			if (lstIndexPhoto == null || lstIndexPhoto.isEmpty()) {
				return false;
			}
			IndexPhoto indexPhoto = lstIndexPhoto.get(0);
			strSplashTitle = StringUtils.NullToStr(indexPhoto.getTitle());
			strSplashUrl = StringUtils.NullToStr(indexPhoto.getRedirect());
			List<IndexPhotoResolution> lstIndexPhotoResolution =
					indexPhoto.getIndexPhotoResolutionlist();
			// With no resolution variants, the base photo path is loaded. A failed load still
			// reaches init through onLoadingFailed.
			if (lstIndexPhotoResolution == null
					|| lstIndexPhotoResolution.isEmpty()) {
				ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + indexPhoto.getPhotopath(), splash, AppApplication.getsImgOptsWelcome(R.mipmap.ic_splash), animateFirstListener);
				return bReturn;
			}
			IndexPhotoImpl closestPhoto = null;
			for (int i = 0; i < lstIndexPhotoResolution.size(); i++) {
				IndexPhotoResolution indexPhotoResolution =
						lstIndexPhotoResolution.get(i);
				// The first entry whose width equals the screen width exactly wins, and the
				// remaining entries are not examined. Example: on a 1080-wide screen with entries
				// 720 and 1080, the 1080 entry is shown.
				if (StringUtils.NullToInt(indexPhotoResolution.getWide()) == ScreenUtils.screenWidth
						&& StringUtils.isNotEmpty(indexPhotoResolution.getPhotopath())) {// 分辨率相同，则展示
					// GIF paths load through Glide, which does not use animateFirstListener, so
					// init() leaves after its delay. Other paths go through ImageLoader with that listener.
					if (indexPhotoResolution.getPhotopath().endsWith("gif")||indexPhotoResolution.getPhotopath().endsWith("GIF")){
						Glide.with(this).load(ConfigUtils.getImageServer()+ indexPhotoResolution.getPhotopath()).into(splash);
						init();
					}else {
						ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + indexPhotoResolution.getPhotopath(), splash, AppApplication.getsImgOptsWelcome(R.mipmap.ic_splash), animateFirstListener);
					}
					return true;
				} else {
					// 计算分辨率差值最小
					closestPhoto = calcPhotoWidth(closestPhoto, indexPhotoResolution);
				}
			}
			// Without an exact match, the closest candidate is shown. If that candidate's path is
			// empty, false is returned and init runs instead.
			if (closestPhoto != null && StringUtils.isNotEmpty(closestPhoto.getPhotopath())) {
				if (closestPhoto.getPhotopath().endsWith("gif")||closestPhoto.getPhotopath().endsWith("GIF")){
					Glide.with(this).load(ConfigUtils.getImageServer()+ closestPhoto.getPhotopath()).into(splash);
					init();
				}else {
					ImageLoader.getInstance().displayImage(ConfigUtils.getImageServer() + closestPhoto.getPhotopath(), splash, AppApplication.getsImgOptsWelcome(R.mipmap.ic_splash), animateFirstListener);
				}
				return bReturn;
			}
			return false;
		} else {
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * 图片宽度查询，计算差值最小的
	 * @param closestPhoto
	 * @param indexPhotoResolution
	 * @return
	 */
	private IndexPhotoImpl calcPhotoWidth(IndexPhotoImpl closestPhoto,
										  IndexPhotoResolution indexPhotoResolution) {

		int oldWidth = 0;
		int oldHigh = 0;

		// The result stores distances, not sizes, in wide and high. Example: on a 1080x1920
		// screen, a 720x1280 entry is stored as 360 and 640.
		int iWidth = Math.abs(indexPhotoResolution.getWide()
				- ScreenUtils.screenWidth);
		int iHigh = Math.abs(indexPhotoResolution.getHigh()
				- ScreenUtils.screenHeight);

		// The first candidate is always taken, so after the first non-matching entry the result is
		// never null.
		if (closestPhoto == null) {
			closestPhoto = new IndexPhotoImpl();
			closestPhoto.setIprid(indexPhotoResolution.getIprid());
			closestPhoto.setWide(iWidth);
			closestPhoto.setHigh(iHigh);
			closestPhoto.setPhotopath(indexPhotoResolution.getPhotopath());
		} else {
			oldWidth = closestPhoto.getWide();
			oldHigh = closestPhoto.getHigh();
			// Width distance decides first and height distance breaks ties. Because the test is
			// <=, a later entry with equal distances replaces the earlier one; 1440x2560 after
			// 720x1280 on 1080x1920 ties at 360 and 640 and wins.
			if (iWidth < oldWidth || (iWidth == oldWidth && iHigh <= oldHigh)) {
				closestPhoto.setIprid(indexPhotoResolution.getIprid());
				closestPhoto.setWide(iWidth);
				closestPhoto.setHigh(iHigh);
				closestPhoto.setPhotopath(indexPhotoResolution.getPhotopath());
			}
		}
		return closestPhoto;
	}

	private void toJump(SerializableMap map) {
		if (bJumpStatus) {
			bJumpStatus = false;
			// Disabling clicks on the image stops a second tap from building another map while the
			// activity is finishing.
			splash.setClickable(false);
			// On the first run the guide opens and any map from an image tap is dropped.
			if (!isFirstIn) {
				goHome(map);
			} else {
				goGuide();
			}
		}

	}

	private void goHome(SerializableMap map) {
		// 跳转
		Intent intent = new Intent(
				WelcomeActivity.this,
				MainActivity.class);
		// The map holds the TITLE and URL entries from the tap handler and is stored under the key
		// "PARAM".
		if (map != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("PARAM",map);
			intent
					.putExtras(bundle);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * 
	 * @方法功能描述: 跳转到引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(WelcomeActivity.this,
				GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void initData() {

		// Created before the request because splash() passes this listener to every ImageLoader
		// call it makes.
		animateFirstListener = new AnimateFirstDisplayListener();

		//清除缓存时间
		CommonUtils.clearFragmentTimeAll();

		try {
			HttpUtils.doPostAsyn(YYGConstant.STARTUP_PAGE_DATA, Request.Method.GET, null, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					// When the request fails, configList stays null and is still handed to
					// getSystemParam; splash(null) returns false, so init runs.
					ConfigListImpl configList = null;
					if (responsMedo.isStatus()) {
						Gson gson = new Gson();
						configList = gson.fromJson(responsMedo.getDatas(),
								ConfigListImpl.class);
					}
					BusinessUtils.getSystemParam(configList);
					// The first run never loads a splash image; it always holds for 2 seconds and
					// then goes to the guide.
					if(isFirstIn){
						init();
					}else {
						if (!splash(configList)) {
							init();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(this, e.getMessage());
		}
	}

	/**
	 * 图片是否第一次加载回调
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
			// The skip button and countdown appear only once a bitmap has actually been delivered.
			if (loadedImage != null) {
				skip.setVisibility(View.VISIBLE);
				mc = new MyCountDownTimer(3000, 1000);  //开始计时，3000毫秒，间隔1000毫秒
				mc.start();

				// The tap handler is attached to the view the loader filled, and only when there
				// is a redirect URL to pass on.
				if (StringUtils.isNotEmpty(strSplashUrl)) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mc != null){
								mc.cancel();
								// Setting mc to null means onDestroy finds no timer left to
								// cancel.
								mc = null;
							}
							SerializableMap map = new SerializableMap();
							Map<String, Object> mapParam = new HashMap<String, Object>();
							mapParam.put("TITLE", strSplashTitle);
							mapParam.put("URL", strSplashUrl);
							map.setMap(mapParam);
							toJump(map);
						}
					});
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// A cancelled or failed load falls back to the 2-second hold, so the screen still
			// leaves.
			init();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			init();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (back) ends its pending jump: the countdown and the delay of init().
		bJumpStatus = false;
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	public interface CallBackWelcome {



		public void onRequestComplete(ResponsMedo responsMedo);
	}

	/**
	 * AlphaAnimation(1, 1) keeps full opacity, so the 2-second animation acts only as a timer
	 * whose end calls toJump.
	 */
	public void init() {
		// 如果是第一次启动，则先进入功能引导页
		start_anima = new AlphaAnimation(1, 1);
		start_anima.setDuration(2000);// 启动页面停留时间
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 跳转
				toJump(null);
			}
		});
	}
	/**
	 * Counts 3000 ms in 1000 ms steps; onTick updates the skip label and onFinish navigates
	 * through toJump.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture,long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//计时完毕时触发
			toJump(null);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Integer division truncates the remaining time, e.g. 2400 ms shows "2s".
			skip.setText("跳过\n" + millisUntilFinished / 1000 +"s");

		}
	}
}
