/*
 * Asks the system for whichever of the permissions in its intent are still missing, and reports
 * the outcome as its activity result. Callers start it with their own request code through
 * startActivityForResult. onCreate asks PermissionsChecker what is lacking and then either
 * finishes at once or requests it. onRequestPermissionsResult then turns the grant results into a
 * result code.
 */
package com.valvazo.hybl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.valvazo.hybl.component.permission.PermissionsChecker;

/**
 * 权限申请页: 向系统申请缺少的权限, 结果码 0 已授予, 1 被拒绝
 */
public class PermissionsActivity extends AppCompatActivity {

	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;

	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int PERMISSION_REQUEST_CODE = 0;

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so a recreated screen does not send the request a second time.
		if (savedInstanceState == null) {
			String[] lacks = new PermissionsChecker(this)
					.lacksPermissionsArray(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
			// A null array is treated as nothing lacking, so the screen finishes with
			// PERMISSIONS_GRANTED and shows no prompt.
			if (lacks == null) {
				finishWith(PERMISSIONS_GRANTED);
			} else {
				ActivityCompat.requestPermissions(this, lacks, PERMISSION_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		// 中断的申请(空结果)按拒绝处理
		boolean granted = grantResults.length > 0;
		// A single entry that is not granted makes the whole request denied; for example, results
		// {GRANTED, DENIED} give PERMISSIONS_DENIED.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
	}

	private void finishWith(int resultCode) {
		setResult(resultCode);
		finish();
	}
}
