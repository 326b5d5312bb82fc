/*
 * Wraps server calls and configuration loading used across the app. Most methods send one
 * asynchronous request through HttpUtils.doPostAsyn, adjust the returned ResponsMedo (message,
 * code or stored state) and pass it to the caller's callback. When issuing a request throws, the
 * exception is printed and logged with LogUtils, and no callback runs. getIsBindContactPhone keeps
 * a per-user tip date and tip count in SPUtils to limit prompts, and existPayType is a plain list
 * lookup. getSystemParam merges server variables into the ConfigManage store and copies selected
 * values into static ConfigUtils fields.
 */
package com.valvazo.hybl.util;

import android.content.Context;

import com.android.volley.Request;
import com.valvazo.hybl.activity.WelcomeActivity;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigListImpl;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.PayType;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口逻辑抽取
 */
public class BusinessUtils {

	/**
	 * 获取系统随机码
	 * @param context
	 */
	public static void getRandomNum(final Context context,final HttpUtils.CallBack callBack) {
		try {
			HttpUtils.doPostAsyn(YYGConstant.GET_RANDOM_NUM, Request.Method.POST, null, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					try {
						// On success the message becomes the iplocation field of the response
						// data; otherwise, or if reading it throws, the fixed fallback text is
						// used, and the caller's callback runs in every case.
						if (responsMedo.isStatus()) {
							responsMedo.setMassage(StringUtils.NullToStr(responsMedo.getData().get("iplocation")));
						} else {
							responsMedo.setMassage("未知");
						}
					} catch (Exception e) {
						// 针对异常返回未知地址
						responsMedo.setMassage("未知");
						e.printStackTrace();
						LogUtils.e(context, e.getMessage());
					}
					callBack.onRequestComplete(responsMedo);
				}
			}); // 获取用户登录所在地
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	/**
	 * 每天绑定接口
	 * @param context
	 * @param callBack
	 */
	public static void getIsBindContactPhone(final Context context,final HttpUtils.CallBack callBack)
	{
		// Returned with status true whenever no prompt is due, so to the caller true means nothing
		// to show and false carries the prompt text.
		final ResponsMedo returnResponsMedo = new ResponsMedo();

		final String strMsg = ConfigUtils.getBindMobileContent();
		
		// An empty bind-mobile text from ConfigUtils switches the check off: the callback gets
		// status true synchronously and no request is made.
		if(!StringUtils.isNotEmpty(strMsg))
		{
			returnResponsMedo.setStatus(true);
			
			callBack.onRequestComplete(returnResponsMedo);
			
			return;
		}
		
		// Both stored values are keyed by user id, so the date and the count are tracked
		// separately for each user.
		final String dateBind = StringUtils.NullToStr(SPUtils.get(context, "date_bind_contact_phone_"+UserUtils.getUserId(), ""));
		
		final int iTipCount = StringUtils.NullToInt(SPUtils.get(context, "tip_bind_contact_phone_"+UserUtils.getUserId(), 0));
		
		// Tip at most 3 times, once a day
		if(iTipCount < 3)
		{
			// The stored date is compared with the string DateUtils.toDate gives for the same
			// pattern; equal strings mean a prompt was already recorded for that value, so the
			// server is not asked again.
			if(!DateUtils.toDate("yyyy-MM-dd").equals(dateBind))
			{
				try {
					HttpUtils.doPostAsyn(YYGConstant.CHECK_BIND_MOBILE, Request.Method.GET, null, new HttpUtils.CallBack() {

						@Override
						public void onRequestComplete(ResponsMedo responsMedo) {
							if(callBack != null)
							{
								// false is not bind
								if(!responsMedo.isStatus())
								{
									// Only an unbound result records the date and raises the
									// count; for example, with count 2 the next unbound result
									// stores 3, and from then on every call takes the status-true
									// branch.
									SPUtils.put(context, "date_bind_contact_phone_"+UserUtils.getUserId(), DateUtils.toDate("yyyy-MM-dd"));
									SPUtils.put(context, "tip_bind_contact_phone_"+UserUtils.getUserId(), (iTipCount + 1));
								
									// The server response with status false is passed on with its
									// message replaced by the configured prompt text.
									responsMedo.setMassage(strMsg);
								}
								
								callBack.onRequestComplete(responsMedo);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(context, e.getMessage());
				}
			}
			else
			{
				returnResponsMedo.setStatus(true);
				
				callBack.onRequestComplete(returnResponsMedo);
			}
		}
		else
		{
			returnResponsMedo.setStatus(true);
			
			callBack.onRequestComplete(returnResponsMedo);
		}
	}
	
	/***
	 * 判断原有支付方式是否存在
	 * 
	 * @param lstPayType
	 * @param strPayType
	 * @return
	 */
	public static String existPayType(List<PayType> lstPayType, String strPayType) {
		// Returns strPayType if some entry's paySign string equals it, otherwise the first entry's
		// paySign, and an empty string for a null or empty list; for example, signs [A, B] give B
		// for input B and A for input C.
		if (null == lstPayType || lstPayType.isEmpty()) {
			return "";
		}

		int count = lstPayType.size();
		// 支付方式是否存在
		boolean flag = false;
		String payType = "";
		for (int i = 0; i < count; i++) {
			PayType payTypeT = lstPayType.get(i);
			// The first entry is remembered as the fallback before the match test, so a match at
			// index 0 still returns strPayType.
			if (i == 0) {
				payType = payTypeT.getPaySign().toString();
			}
			if (strPayType.equals(payTypeT.getPaySign().toString())) {
				flag = true;
				payType = strPayType;
				break;
			}
		}

		if (flag) {
			return strPayType;
		} else {
			return payType;
		}
	}

	/**
	 * 梦攻略点击图片计数接口
	 * 
	 * @param indexphotoid
	 * @param context
	 */
	public static void updatePhotoClickNum(int indexphotoid , final Context context) {

		try {
			Map<String, String> mapParam = new HashMap<String, String>();
			mapParam.put("indexphotoid", StringUtils.NullToStr(indexphotoid));
			// The click is reported without waiting for the result, and the response is ignored.
			HttpUtils.doPostAsyn(YYGConstant.INDEX_PICTURE_CLICK, Request.Method.POST, mapParam, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo result) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	/**
	 * 获取当前幸运用户列表接口
	 * @param context
	 */
	public static void getIssueWinnerlist(final Context context,final HttpUtils.CallBack callBack) {
		try {
			// Passes the response through unchanged; this endpoint is called with GET, while the
			// quiz variant below uses POST.
			HttpUtils.doPostAsyn(YYGConstant.ACTIVITYISSUELIST, Request.Method.GET, null, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if(callBack != null)
					{
						callBack.onRequestComplete(responsMedo);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	/**
	 * 获取当前幸运用户列表接口
	 * @param context
	 */
	public static void getQuizIssueWinnerlist(final Context context,final HttpUtils.CallBack callBack) {
		try {
			HttpUtils.doPostAsyn(YYGConstant.QUIZACTIVITYISSUELIST, Request.Method.POST, null, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if(callBack != null)
					{
						callBack.onRequestComplete(responsMedo);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	/**
	 * 支付获取接口
	 * 
	 * @param context
	 */
	public static void goPayFor(final Context context, final HttpUtils.CallBack callBack) {
		
	}
	
	/**
	 * 立即参与-获取活动详情
	 * 
	 * @param context
	 * @param gid
	 */
	public static void goNextActivityissueinfo(final Context context, String gid, final HttpUtils.CallBack callBack) {
		try {
			Map<String, String> searchMap = new HashMap<String, String>();
			searchMap.put("gid", gid);
			HttpUtils.doPostAsyn(YYGConstant.ACTIVITYISSUEINFO, Request.Method.POST, searchMap, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (responsMedo.isStatus()) {
						JSONObject data = responsMedo.getData();
						try {
							// On success the aiid of data.activityIssueComplex is stored in the
							// response code for the caller; if that object or key is missing, the
							// JSONException is logged and the code keeps its earlier value.
							responsMedo.setCode(StringUtils.NullToInt(data.getJSONObject("activityIssueComplex")
									.get("aiid")));
							
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.e(context, e.getMessage());
						}
					} else {
						// A failed request shows the server message as a short toast, and the
						// callback still runs afterwards.
						CustomToast.showCustomToast(context, responsMedo.getMassage(), CustomToast.eLength.SHORT);
					}

					if (callBack != null) {
						callBack.onRequestComplete(responsMedo);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	
	/**
	 * 获取用户信息
	 * 
	 */
	public static void getUserInfoIntface(final Context context, final WelcomeActivity.CallBackWelcome callBackWelcome) {
		try {
			Map<String, String> mapParam = new HashMap<String, String>();
			// checkUser=true is sent as a request parameter; a failing response clears the stored
			// user info before the welcome callback receives it.
			mapParam.put("checkUser", "true");
			HttpUtils.doPostAsyn(YYGConstant.USERINFO, Request.Method.GET, mapParam, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(ResponsMedo responsMedo) {
					if (!responsMedo.isStatus()) {
						// 清除用户信息
						UserUtils.cleanUserInfo();
					}
					callBackWelcome.onRequestComplete(responsMedo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(context, e.getMessage());
		}
	}
	
	/**
	 * 当前参数初始化处理
	 */
	public static void getSystemParam(ConfigListImpl configList)
	{
		// The config store is bound to the application's shared SQLHelper.
		ConfigManage configManage = ConfigManage.getManage(AppApplication
				.getApp().getSQLHelper());
		
		String vname = "";
		
		String vvalue = "";
		
		// Use network parameter
		if(configList != null)
		{
			// For system parameter to config
			List<Variable> lstVariable = configList.getVariableList();
			
			// A non-null list with variables updates the store; a null configList, or a null or
			// empty list, falls back to the stored values for the same seven keys.
			if(lstVariable != null && !lstVariable.isEmpty())
			{
				for(int iVIndex = 0; iVIndex < lstVariable.size(); iVIndex ++)
				{
					Variable variable = lstVariable.get(iVIndex);
					
					vname =StringUtils.NullToStr(variable.getVname());
					
					vvalue = StringUtils.NullToStr(variable.getVvalue());
					
					String storedValue = configManage.getConfigValue(vname);
					
					// An empty stored value is treated as absent and the variable is added; an
					// existing value is replaced only when the server value differs and is
					// non-empty.
					if(!"".equals(storedValue))
					{
						// Config value is modify
						if(!storedValue.equals(vvalue) && StringUtils.isNotEmpty(vvalue))
						{
							configManage.updateConfigValue(vname, vvalue);
						}
					}
					else
					{
						configManage.addConfig(vname, vvalue);
					}
					
					// image_server_url
					if("image_server_url".equals(vname))
					{
						// The static ConfigUtils fields take the server value even when it is
						// empty; for example, stored gold_name X with an empty server value keeps
						// X in the store but sets global_gold_name to the empty string.
						ConfigUtils.global_image_server = vvalue;
					}
					
					// gold_name
					if("gold_name".equals(vname))
					{
						ConfigUtils.global_gold_name = vvalue;
					}
					
					
					// redpacket_backgroud_image_2x
					if("redpacket_backgroud_image_2x".equals(vname))
					{
						// The key redpacket_backgroud_image_2x fills the field whose name ends in
						// a trailing 1.
						ConfigUtils.global_redpacket_backgroud_image_2x1 = vvalue;
					}
					
					// third_party_login
					if("third_party_login".equals(vname))
					{
						ConfigUtils.global_third_party_login = vvalue;
					}
					
					// isShowPK
					if("isShowPK".equals(vname))
					{
						ConfigUtils.global_is_pk = vvalue;
					}
					
					// isShowGuess
					if("isShowGuess".equals(vname))
					{
						ConfigUtils.global_is_guess = vvalue;
					}
					
					// countDown
					if("countDown".equals(vname))
					{
						ConfigUtils.global_countDown = vvalue;
					}

				}
			}
			else
			{
				// Use default parameter
				ConfigUtils.global_image_server = configManage.getConfigValue("image_server_url");
				
				ConfigUtils.global_gold_name = configManage.getConfigValue("gold_name");
				
				ConfigUtils.global_redpacket_backgroud_image_2x1 = configManage.getConfigValue("redpacket_backgroud_image_2x");
				
				ConfigUtils.global_third_party_login = configManage.getConfigValue("third_party_login");
				
				ConfigUtils.global_is_pk = configManage.getConfigValue("isShowPK");
				
				ConfigUtils.global_is_guess = configManage.getConfigValue("isShowGuess");
				
				ConfigUtils.global_countDown = configManage.getConfigValue("countDown");
			}
		}
		else
		{
			// Use default parameter
			ConfigUtils.global_image_server = configManage.getConfigValue("image_server_url");
			
			ConfigUtils.global_gold_name = configManage.getConfigValue("gold_name");
			
			ConfigUtils.global_redpacket_backgroud_image_2x1 = configManage.getConfigValue("redpacket_backgroud_image_2x");
			
			ConfigUtils.global_third_party_login = configManage.getConfigValue("third_party_login");
			
			ConfigUtils.global_is_pk = configManage.getConfigValue("isShowPK");
			
			ConfigUtils.global_is_guess = configManage.getConfigValue("isShowGuess");
			
			ConfigUtils.global_countDown = configManage.getConfigValue("countDown"); 
		}
	}
}
