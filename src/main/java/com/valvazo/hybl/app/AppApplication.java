/*
 * Sets up process-wide services when the app starts. It stores itself in a static field,
 * configures Universal Image Loader and Fresco, and registers with MiPush. The SQLHelper is built
 * lazily on first request and then reused. The two static option builders give the display
 * settings used for image loads across the app; they differ in memory caching and colour depth.
 */
package com.valvazo.hybl.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.dao.SQLHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 应用入口：保存实例、数据库、图片加载(Universal Image Loader、Fresco)
 */
public class AppApplication extends Application {

	private static AppApplication mApp;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		// 最先设置，HttpUtils等的静态初始化要用
		mApp = this;
		super.onCreate();
		// The disk cache limit is 20 * 1024 * 1024 bytes, which is 20 MiB. Loads that pass no
		// options of their own use getsImgOpts(0).
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getsImgOpts(0))
				.diskCacheSize(20 * 1024 * 1024)
				.build());
		Fresco.initialize(this);
		MiPushClient.registerPush(this, YYGConstant.MIPUSH_APP_ID, YYGConstant.MIPUSH_APP_KEY);
	}

	public static AppApplication getApp() {
		return mApp;
	}

	/**
	 * Synchronized so that two threads calling at once share one helper instead of each creating
	 * one.
	 */
	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	/**
	 * 列表等普通图片：加载中/失败/无地址时显示resId(0为不显示)，内存与磁盘缓存
	 */
	public static DisplayImageOptions getsImgOpts(int resId) {
		// RGB_565 stores 2 bytes a pixel and no alpha, against 4 bytes for ARGB_8888, so list
		// images take half the bitmap memory.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 启动页大图：只缓存到磁盘，全彩
	 */
	public static DisplayImageOptions getsImgOptsWelcome(int resId) {
		// Skipping the memory cache means each display decodes again from the disk cache or the
		// network, which keeps large full-colour images out of RAM.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
}
