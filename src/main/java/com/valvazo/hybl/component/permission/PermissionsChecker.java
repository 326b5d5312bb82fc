/*
 * Checks runtime permissions against the application context and reports which of the given ones
 * are not granted.
 */
package com.valvazo.hybl.component.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测器
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 是否缺少其中任一权限
	 */
	public boolean lacksPermissions(String... permissions) {
		// Reuses the array query, where null means every permission is granted.
		return lacksPermissionsArray(permissions) != null;
	}

	/**
	 * 缺少的权限, 都已授予时为 null
	 */
	public String[] lacksPermissionsArray(String... permissions) {
		List<String> lacks = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				lacks.add(permission);
			}
		}
		// An empty argument list also yields null, so it counts as nothing lacking.
		return lacks.isEmpty() ? null : lacks.toArray(new String[lacks.size()]);
	}
}
