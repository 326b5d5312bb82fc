/*
 * Shows update dialogs and, on confirm, downloads the package from the configured address to a
 * file under external storage on a new thread. The progress dialog opens on the calling thread.
 * The worker posts progress updates, the install step or the failure toast back to the main looper
 * through handler. The volatile cancelled flag is the only link from the dialog's cancel button to
 * the worker, which checks it before each read and deletes the partial file when it is set.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: offers the newest version, downloads its package (config android_download_url) with a
 * progress dialog and hands it to the installer.
 */
public class UpdateManager {
	/** 服务器下发的安装包地址(STARTUP_PAGE_DATA的变量) */
	public static final String DOWNLOAD_URL = "android_download_url";
	private final Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private volatile boolean cancelled;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Cancel goes to the caller's callback, confirm starts the download, and back does nothing.
	 */
	public void showNoticeDialog(final boolean force, String info, final CommonUtils.CancelDialogCallBack cancelDialogCallBack) {
		CommonUtils.showUpDateDialog(mContext, "发现新版本", info, new CommonUtils.SelectDialogCallBack() {
			@Override
			public void cancelClick() {
				cancelDialogCallBack.cancelClick();
			}

			@Override
			public void sureClick() {
				downloadApk();
			}

			@Override
			public void backClick() {
			}
		});
	}

	/**
	 * For content this version cannot show: offers the update.
	 */
	public void showNoticeVersionDataDialog() {
		CommonUtils.showUpDateDialog(mContext, "提示", "当前版本不支持查看该内容，请升级到最新版本", new CommonUtils.SelectDialogCallBack() {
			@Override
			public void cancelClick() {
			}

			@Override
			public void sureClick() {
				downloadApk();
			}

			@Override
			public void backClick() {
			}
		});
	}

	private void downloadApk() {
		final String url = ConfigUtils.getConfigValueByName(DOWNLOAD_URL);
		// Reset before each run, so a cancel left over from an earlier download does not stop this
		// one.
		cancelled = false;
		mProgress = CommonUtils.showUpDateProgressDialog(mContext, "正在下载新版本", "取消", new CommonUtils.SureDialogCallBack() {
			@Override
			public void sureClick() {
				cancelled = true;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
	}

	private void download(String url) {
		// The file name is fixed, so each download overwrites the previous package.
		final File apk = new File(Environment.getExternalStorageDirectory().getPath() + YYGConstant.SD_DIRECTORY, "hybl.apk");
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			long count = 0;
			// The cancel flag is tested before every read, so a cancel takes effect after the
			// current chunk of at most 4096 bytes.
			for (int read; !cancelled && (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
				count += read;
				// This is the percentage of bytes read, and it stays 0 when the length is unknown
				// (-1). For example, 2,048,000 of 4,096,000 bytes gives 50. count is a long, so
				// count * 100 does not overflow.
				final int progress = length > 0 ? (int) (count * 100 / length) : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			conn.disconnect();
			if (cancelled) {
				apk.delete();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						install(apk);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed on any I/O failure before the toast is posted.
			apk.delete();
			handler.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.showCustomToast(mContext, "新版本下载失败", CustomToast.eLength.SHORT);
				}
			});
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
