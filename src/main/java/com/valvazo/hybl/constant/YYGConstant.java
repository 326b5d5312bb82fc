/*
 * Holds shared constants: endpoint addresses built by appending fixed paths to BASE_URL, the local
 * storage directory, page indexes, tag strings, permission groups and push settings. The three
 * server settings are read from system properties once, when the class is first initialised. Every
 * endpoint string is computed at that moment, so changing a property later has no effect on them.
 * pushType and serverUrlType are the only fields that can change, and every reader sees the same
 * value.
 */
package com.valvazo.hybl.constant;

import android.Manifest;
import android.os.Environment;

/**
 * 常量: 服务器地址、页面地址、Fragment下标、标记与权限.
 * The HTTP base URL and the member service's host and port are settings, read here from the
 * system properties hybl.base_url, hybl.member_host and hybl.member_port.
 */
public class YYGConstant {

	/** 接口地址 (ends with "/") */
	public static final String BASE_URL = System.getProperty("hybl.base_url", "http://www.example.com/hybl/");
	/** 网页地址, cookies are copied into the WebView for pages under it */
	public static final String VG_BASE_URL = BASE_URL;
	/** 会员服务 (SocketUtil) */
	public static final String MEMBER_HOST = System.getProperty("hybl.member_host", "203.0.113.10");
	/**
	 * parseInt throws NumberFormatException on a non-numeric property, which fails initialisation
	 * of the whole class, so no constant here can be read.
	 */
	public static final int MEMBER_PORT = Integer.parseInt(System.getProperty("hybl.member_port", "8600"));

	// 启动页与首页
	public static final String STARTUP_PAGE_DATA = BASE_URL + "app/startupPageData.do";
	public static final String HUODONG = BASE_URL + "app/activityIndexList.do";
	public static final String CHECK_LOGIN = BASE_URL + "app/checkLogin.do";
	public static final String INDEX_ALL = BASE_URL + "app/indexAll.do";
	public static final String INDEXPHOTOLIST = BASE_URL + "app/indexPhotoList.do";
	public static final String INDEX_PICTURE_CLICK = BASE_URL + "app/indexPictureClick.do";
	public static final String GET_RANDOM_NUM = BASE_URL + "app/randomNum.do";
	public static final String QUIZ_PUNCHCARD = BASE_URL + "app/punchCard.do";
	// 商品、积分
	public static final String GOODSLIST = BASE_URL + "app/goodsList.do";
	public static final String SPXQ = BASE_URL + "app/goodsDetail.do";
	public static final String JFSP = BASE_URL + "app/integralGoods.do";
	public static final String JFDH = BASE_URL + "app/integralExchange.do";
	// 活动、问卷、消息
	public static final String ACTIVITYLIST = BASE_URL + "app/activityList.do";
	public static final String ACTIVITYINFODETAIL = BASE_URL + "app/activityDetail.do";
	public static final String ACTIVITYISSUELIST = BASE_URL + "app/activityIssueList.do";
	public static final String QUIZACTIVITYISSUELIST = BASE_URL + "app/quizActivityIssueList.do";
	public static final String ACTIVITYISSUEINFO = BASE_URL + "app/activityIssueInfo.do";
	public static final String RECEIVEACTIVITY = BASE_URL + "app/receiveActivity.do";
	public static final String PARTICIPATION = BASE_URL + "app/participation.do";
	public static final String QUESTIONLIST = BASE_URL + "app/questionList.do";
	public static final String MESSAGELIST = BASE_URL + "app/messageList.do";
	public static final String MESSAGEDETAIL = BASE_URL + "app/messageDetail.do";
	// 用户
	public static final String USERINFO = BASE_URL + "app/user/info.do";
	public static final String CHECK_BIND_MOBILE = BASE_URL + "app/user/checkBindMobile.do";
	public static final String INVITEFRIENDS = BASE_URL + "app/user/inviteFriends.do";
	public static final String FEEDBACK = BASE_URL + "app/user/feedback.do";
	public static final String EXIT = BASE_URL + "app/user/exit.do";
	public static final String CHANGENAME = BASE_URL + "app/user/changeName.do";
	public static final String UPDATEUSERHEADPATH = BASE_URL + "app/user/updateHeadPath.do";
	public static final String UPDATE_SEX = BASE_URL + "app/user/updateSex.do";
	public static final String UPDATE_BIRTHDAY = BASE_URL + "app/user/updateBirthday.do";
	public static final String UPDATE_ADDRESS = BASE_URL + "app/user/updateAddress.do";
	// 登录、注册、密码
	public static final String CODEFORLOGIN = BASE_URL + "app/login/codeForLogin.do";
	public static final String VALFORLOGIN = BASE_URL + "app/login/valForLogin.do";
	public static final String PWDFORLOGIN = BASE_URL + "app/login/pwdForLogin.do";
	public static final String OPENIDLOGIN = BASE_URL + "app/login/openidLogin.do";
	public static final String REGISTER = BASE_URL + "app/login/register.do";
	public static final String USER_REGISTER = BASE_URL + "app/login/userRegister.do";
	public static final String BANGDING = BASE_URL + "app/login/bindMobile.do";
	public static final String CHECK_CODE = BASE_URL + "app/login/checkCode.do";
	public static final String UPDATEPWD = BASE_URL + "app/login/updatePwdCode.do";
	public static final String UPDATEPWD_TWO = BASE_URL + "app/login/updatePwd.do";

	// 网页
	public static final String HELPCENTER = BASE_URL + "page/help.html";
	public static final String ABOUTHUIYOU = BASE_URL + "page/about.html";
	public static final String SHAREURL = BASE_URL + "page/download.html";

	/** 本地目录 */
	public static final String SD_DIRECTORY = "/hybl/";
	/**
	 * Read from Environment when the class loads, so it holds the storage path of that moment. It
	 * ends in a slash so a file name can be appended directly.
	 */
	public static final String HEAD_PATH = Environment.getExternalStorageDirectory().getPath() + SD_DIRECTORY + "head/";

	/** MainActivity 的 Fragment 下标 */
	public static final int HomeFragment = 0;
	public static final int GoodsFragment = 1;
	public static final int MemberFragment = 2;
	public static final int CouponFragment = 3;
	public static final int QuizMyFragment = 4;

	/** checkMyApp 标记 */
	public static final String MyFragment = "MyFragment";
	public static final String LiQuan = "LiQuan";
	public static final String MessageList = "MessageList";
	public static final String HuiYuanKa = "HuiYuanKa";
	/** 登录提示前缀 */
	public static final String IsNotLogin = "IsNotLogin:";
	public static final String IsNeedLogin = "IsNeedLogin:";

	/** 标题与标记 */
	public static final String Login_title = "验证码登录";
	public static final String Login_zhuce = "注册";
	public static final String Login_Third = "third";
	public static final String Login_Normal = "normal";

	/** 权限 */
	public static final String[] PERMISSIONS_READ_PHONE_STATE = { Manifest.permission.READ_PHONE_STATE };
	public static final String[] PERMISSIONS_CAMERA = { Manifest.permission.CAMERA };
	public static final String[] PERMISSIONS_WRITE_EXTERNAL_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** 小米推送 (placeholders) */
	public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	public enum ePushType { baidu, xiaomi }
	/**
	 * Not final: assigning it at run time changes what every later reader sees.
	 */
	public static ePushType pushType = ePushType.xiaomi;

	public enum eServerUrlType { virtual, formal }
	/**
	 * Starts as formal. BASE_URL does not read it, so switching it changes no endpoint here.
	 */
	public static eServerUrlType serverUrlType = eServerUrlType.formal;
}
