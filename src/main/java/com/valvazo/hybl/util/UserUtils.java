/*
 * Reads the signed-in user's fields from the app's configuration store by fixed key names, and on
 * logout clears that store together with HTTP cookies. Each getter returns the stored value when
 * it is non-empty and otherwise a default. The default is "" for most getters and "0" for the
 * certification mark and points.
 */
package com.valvazo.hybl.util;

import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.User;

public class UserUtils {
	/**
	 * Key names in the configuration store; the getters pass them to getConfigValue. Note that
	 * getMobile uses the mixed-case key contactMobile.
	 */
	public final static String userid = "userid"; // 用户id
	public final static String openid = "openid";
	public final static String nickname = "nickname"; // 昵称
	public final static String realname = "realname";
	public final static String mobile = "mobile"; // 电话号码
	public final static String idcard = "idcard"; // 身份证
	public final static String card = "card"; // 账号
	public final static String certificationmark = "certificationmark"; // 账户认证
	public final static String contactmobile = "contactMobile"; // 绑定手机号
	public final static String userheadpath = "userheadpath"; // 用户头像
	public final static String jifen = "jifen"; //用户积分
	public final static String rpCount = "rpCount"; //用户现金红包
	public final static String gold = "gold"; //用户金入账数量
	//默认 分享连接
	public final static String download_page_url = "download_page_url";

	public static void saveUser(User user) {

	}

	public static String getUserId() {
		// The value is read twice: first through getConfigManage() for the emptiness test, then
		// from the configManage field for the result.
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(userid)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(userid)) : "";
	}

	/**
	 * 获取绑定手机号
	 */
	public static String getMobile() {
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(contactmobile)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(contactmobile))
				: "";
	}

	/**
	 * 获取第二个手机号
	 */
	public static String getTwoMobile() {
		// Reads the mobile key, which is separate from the contactMobile key read by getMobile.
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(mobile)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(mobile)) : "";
	}

	/**
	 * 获取open_id
	 */
	public static String getOpenId() {
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(openid)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(openid)) : "";
	}

	/**
	 * 获取绑定账号
	 */
	public static String getCard() {
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(card)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(card)) : "";
	}

	/**
	 * 获取认证标志
	 *
	 * @return 未获取到时返回 0
	 */
	public static String getCertificationmark() {
		// Falls back to "0" instead of "" when nothing is stored.
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(certificationmark)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(certificationmark)) : "0";
	}

	/**
	 * 获取分享链接
	 */
	public static String getSharedUrl() {
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(download_page_url)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(download_page_url)) : "";
	}

	/**
	 *  获取积分
	 */
	public static String getJifen() {
		// Like getCertificationmark, this returns "0" rather than "" when no points value is
		// stored.
		return StringUtils.isNotEmpty(ConfigUtils.getConfigManage()
				.getConfigValue(jifen)) ? StringUtils
				.NullToStr(ConfigUtils.configManage.getConfigValue(jifen)) : "0";
	}

 	public static void cleanUserInfo()
	{
		// Wipes every cached config entry, not only the user keys, and then clears cookies so both
		// stores are reset together.
		ConfigManage configManage = ConfigManage.getManage(AppApplication
				.getApp().getSQLHelper());
		configManage.clearAllCache();
		HttpUtils.clearCookie();
	}

	public static void isCleanCookie(){
		// When no cookie exists, the stored user data is cleared as well, keeping the two stores
		// in step.
		if(!HttpUtils.isCookieExist()){
			cleanUserInfo();
		}
	}
}
