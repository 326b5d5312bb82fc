/*
 * Handles Xiaomi push callbacks. A clicked notification's payload is either the content after a
 * "valvazo:" prefix or the extras map. It is decoded into a BaiduPush, stored in CacheManager
 * under a fresh GUID, and routed by its type to a campaign page, a points detail page or the main
 * screen. A successful registration result saves the registration id as the channel id in
 * ConfigManage and ConfigUtils. Other command results and pass-through messages only record values
 * in this instance's fields.
 */
package com.valvazo.hybl.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvazo.hybl.MainActivity;
import com.valvazo.hybl.activity.CampaignDetailActivity;
import com.valvazo.hybl.activity.NullActivity;
import com.valvazo.hybl.activity.PointsDetailActivity;
import com.valvazo.hybl.app.AppActivityManager;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.cache.CacheManager;
import com.valvazo.hybl.entity.BaiduPush;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.StringUtils;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 1.onReceivePassThroughMessage 方法用来接收服务器向客户端发送的透传消息<br>
 * 2.onNotificationMessageClicked 方法用来接收服务器向客户端发送的通知消息，这个回调方法会在用户手动点击通知后触发。<br>
 * 3.onNotificationMessageArrived 方法用来接收服务器向客户端发送的通知消息，这个回调方法是在通知消息到达客户端时触发。<br>
 * 4.onCommandResult 方法用来接收客户端向服务器发送命令后的响应结果。<br>
 * 5.onReceiveRegisterResult 方法用来接收客户端向服务器发送注册命令后的响应结果<br>
 * 
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Written by the callbacks below; in this class only mRegId is read, right after it is set in
	 * onReceiveRegisterResult.
	 */
	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	private String mTopic;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		
		// A topic takes priority over an alias; if both are empty nothing is recorded.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Gson gson = new Gson();
		BaiduPush push = null;
		String strContent = StringUtils.NullToStr(message.getContent());
		// Content starting with "valvazo:" is parsed as JSON after the prefix is removed.
		// Otherwise the extras map is used, and a null or empty map leaves push null, so nothing
		// happens.
		if(StringUtils.isNotEmpty(strContent) && strContent.startsWith("valvazo:")){
			push = gson.fromJson(strContent.substring("valvazo:".length()), BaiduPush.class);
		}else{
			Map<String, String> extras = message.getExtra();
			if (extras != null && !extras.isEmpty()) {
				// The extras are turned into JSON and back so Gson can fill the BaiduPush fields
				// whose names match the map keys.
				String strJson = gson.toJson(extras);
				push = gson.fromJson(strJson, BaiduPush.class);
			}
		}
		
		if(push != null){
			// PUSH_KEY holds the new GUID, which is the key of the push in globalPushData, so a
			// reader looks up PUSH_KEY first. IS_PUSH_NOTIFI_CLICK is set before any screen opens.
			// These writes happen for every type, including ones that no branch below handles.
			String key = CommonUtils.GenerateGUID();
			CacheManager.getInstance().globalCacheData.put("PUSH_KEY", key);
			CacheManager.getInstance().globalPushData.put(key, push);
			CacheManager.getInstance().globalCacheData.put("IS_PUSH_NOTIFI_CLICK", true);
			//跳转逻辑
			if ("2".equals(push.getType())) {
				//跳活动
				Intent intent = new Intent(context, CampaignDetailActivity.class);
				intent.putExtra("TITLE", "活动详情");
				intent.putExtra("URL", StringUtils.NullToStr(push.getKey()));
				// The receiver's Context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			} else if ("3".equals(push.getType())) {
				//跳积分详情
				Intent intent = new Intent(context, PointsDetailActivity.class); 
				// For type "3" the key is the goods id, passed as the String the detail screen reads.
				intent.putExtra("GID", StringUtils.NullToStr(push.getKey()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			} else if ("1".equals(push.getType())){
				
				AppActivityManager appManager = AppActivityManager.getInstance();
				// finishNotMainActivity returns the MainActivity instance. If it exists and is not
				// finishing, NullActivity is opened with a marker type; otherwise the whole
				// application is restarted.
				MainActivity mainActivity = appManager.finishNotMainActivity();
				
				if(mainActivity != null && !mainActivity.isFinishing()){
					Intent intent = new Intent(context,  NullActivity.class);
					intent.putExtra("type", "mi_push_huiyuan");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					
					CommonUtils.closeAndRestartApplication();
				}
				
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {

		Map<String, String> extras = message.getExtra();
		if (extras != null && !extras.isEmpty()) {
			Gson gson = new Gson();
			String strJson = gson.toJson(extras);
			BaiduPush push = gson.fromJson(strJson, BaiduPush.class);
			String key = CommonUtils.GenerateGUID();
			
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {

		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A null or short argument list gives null for each absent argument rather than failing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		
		if ("register".equals(command)) {
			// Only a result code of 0 changes a field; any other code keeps the previous value.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;

			}
		} else if ("set-alias".equals(command)) {

			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;

			}
		} else if ("unset-alias".equals(command)) {

			if (message.getResultCode() == 0L) {
				// Unset also stores its argument, so mAlias holds the last alias acted on rather
				// than a current one.
				mAlias = cmdArg1;

			}
		} else if ("set-account".equals(command)) {

			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;

			}
		} else if ("unset-account".equals(command)) {

			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;

			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;

			}
		} else if ("unsubscibe-topic".equals(command)) {

			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;

			}
		} else if ("accept-time".equals(command)) {

			if (message.getResultCode() == 0L) {
				// The first argument goes to the start time and the second to the end time.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;

			}
		}
	}

	
	/**
	 * 用来接收客户端向服务器发送注册命令后的响应结果
	 */
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

		if ("register".equals(command)) {
			
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				
				// The id is saved under the "channelid" config key and also in
				// ConfigUtils.global_channelId, so both the stored config and the in-memory global
				// hold it.
				ConfigManage configManage = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
				configManage.updateConfigValue("channelid", mRegId);
				ConfigUtils.global_channelId = mRegId;
			} 
		}
	}

	@SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
       // Formats the current time as month-day, then hours on the 12-hour clock (hh), minutes and
       // seconds, with no AM or PM marker.
       return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
