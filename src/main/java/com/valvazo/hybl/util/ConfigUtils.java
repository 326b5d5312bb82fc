/*
 * Reads app settings stored in the local database through ConfigManage and turns them into typed
 * lookups, plus helpers for request signing, barcode images and manual text wrapping. Most getters
 * follow one pattern: return a public static field if it already holds a non-empty value;
 * otherwise read the setting by key, keep it in that field only when non-empty, and fall back to a
 * default. Non-empty values are kept for the life of the process, and setConfigValueByName writes
 * only the database. So a setting changed after its first read is not seen by these getters until
 * its field is reassigned. The payment-visibility checks combine an on/off flag with a comma
 * separated list of app version names for which the channel stays hidden. setStr builds a sorted,
 * MD5-signed parameter string, adds the signature to the caller's map and returns the map as JSON
 * with a five-digit length prefix.
 */
package com.valvazo.hybl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.TextView;

import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigManage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConfigUtils
{
    /**
     * These public statics act as a per-process cache. Each starts null and is filled by its
     * getter only with a non-empty database value, so null or empty means "not read yet or not
     * set".
     */
    public static String global_weixin_share_content = null;
    public static String global_countDown = null;// 单位 秒
    public static String global_third_party_login = null;// 第三方登录平台列表
    public static String global_image_server = null;// 图片服务器地址
    public static String global_is_pk = null;// 是否显示PK
    public static String global_is_guess = null;// 是否显示竞猜
    public static String global_gold_name = null;// 幸运币名称
    public static String global_channelId = null;// 渠道拓展ID
    public static String global_redpacket_backgroud_image_2x1 =
            null;// 充值和红包背景图片--长宽比2：1
    public static String global_jhf_weixin_pay = null;// 是否打开聚惠付微信通道
    public static String global_jhf_ali_pay = null;// 是否打开聚惠付支付宝通道

    public static String pay_description = null;// 支付描述
    public static String wxpayAndroidMtdl = null;// 是否显示微信支付(摩托大陆)
    public static String wxpayAndroidMtdlNotshowVersions = null;// 微信摩托大陆不显示的版本,多个版本之间使用逗号分隔
    public static String wxpayAndroidDx = null;// 是否显示微信支付(自编译)
    public static String wxpayAndroidDxNotshowVersions = null;// 微信自编译不显示的版本
    public static String wxpayAndroidXyyh = null;// 是否显示微信支付(新语云汇)
    public static String wxpayAndroidXyyhNotshowVersions = null;// 微信新语云汇不显示的版本
    public static String wxpayAndroidXqt = null;// 是否显示微信支付(晰趣通)
    public static String wxpayAndroidXqtNotshowVersions = null;// 微信晰趣通不显示的版本
    public static String jdPayAndroid = null;// 是否显示京东支付
    public static String jdPayAndroidNotshowVersions = null;// 京东支付不显示的版本
    public static String promptBindMobile = null;// 是否提示绑定手机号
    public static String bindMobileContent = null;// 提示绑定手机号内容

    /**
     * Only getConfigManage reads or fills this field; the other lookups in this class call
     * ConfigManage.getManage themselves on every call.
     */
    public static ConfigManage configManage;

    /**
     * The lock on the class makes concurrent first calls build a single instance; after that the
     * same ConfigManage is returned without another lookup.
     */
    public synchronized static ConfigManage getConfigManage()
    {
        if(configManage == null)
        {
            configManage =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
        }
        return configManage;
    }

    /**
     * Writes straight to the database and leaves the static caches alone, so a getter that already
     * cached this setting keeps returning the old value.
     */
    public static void setConfigValueByName(String strName, String strValue)
    {
        ConfigManage cm =
                ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
        cm.updateConfigValue(strName, StringUtils.NullToStr(strValue));
    }

    /**
     * 获取系统数据
     * 
     * @param strName
     * @return
     */
    public static String getConfigValueByName(String strName)
    {
        ConfigManage cm =
                ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
        // Queries the setting twice, and returns "" whenever StringUtils.isNotEmpty rejects the
        // stored value, so callers never need a null check.
        return StringUtils.isNotEmpty(cm.getConfigValue(strName))
                ? StringUtils.NullToStr(cm.getConfigValue(strName)) : "";
    }

    /**
     * 获取微信分享内容
     * 
     * @param gname
     * @return
     */
    public static String getWeixinShareContent(String gname)
    {
        // This local shadows the static field of the same name, which is why the cache writes
        // below are qualified with ConfigUtils.
        String global_weixin_share_content = ConfigUtils.global_weixin_share_content;
        String result = "";
        if (StringUtils.isNotEmpty(global_weixin_share_content))
        {
            // String.replace swaps every "@" for gname, so a template with two markers gets the
            // name twice; gname must not be null here, because String.replace throws on a null
            // replacement.
            result = global_weixin_share_content.replace("@", gname);
        }
        else
        {
            ConfigManage cm = ConfigManage
                    .getManage(AppApplication.getApp().getSQLHelper());

            global_weixin_share_content =
                    cm.getConfigValue("global_weixin_share_content");

            if (StringUtils.isNotEmpty(global_weixin_share_content))
            {
                ConfigUtils.global_weixin_share_content =
                        global_weixin_share_content;
                result = global_weixin_share_content.replace("@", gname);
            }
            else
            {
                // The built-in text is not cached, so while the setting stays empty every call
                // queries the database again.
                result = "哇！在“一元会购”上看到的好东西，必须分享！";
            }
        }
        return result;
    }

    /**
     * Returns the delay in seconds as text; callers parse it themselves. The fallback "3" is not
     * cached, so an empty setting is re-read on each call.
     */
    public static String getCountDown()
    {
        String countDown = global_countDown;// 单位 秒
        // The negated isNotEmpty means "nothing cached yet"; the same double negative guards every
        // cached string getter below.
        if (!StringUtils.isNotEmpty(countDown))
        {
            ConfigManage cm = ConfigManage
                    .getManage(AppApplication.getApp().getSQLHelper());
            countDown = cm.getConfigValue("countDown");

            if (StringUtils.isNotEmpty(countDown))
            {
                global_countDown = countDown;// 单位 秒
            }
            else
            {
                countDown = "3";// 默认三秒
            }
        }

        return countDown;
    }

    /**
     * 是否显示支付宝提现
     * 
     * @return
     */
    public static boolean isShowAlipay()
    {
        // Not cached: each call reads the database. Only the exact text "1" gives true, so values
        // like " 1" or "true" count as off.
        ConfigManage cm =
                ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
        String alipay_cash_btn_show =
                StringUtils.NullToStr(cm.getConfigValue("alipay_cash_btn_show"));
        return "1".equals(alipay_cash_btn_show);
    }

    public static String[] getCustomerTimeAndtelephone()
    {
        // Index 0 holds the working hours and index 1 the telephone, each passed through
        // StringUtils.NullToStr.
        String[] arryReturn = new String[2];
        ConfigManage cm =
                ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
        String customer_work_time =
                StringUtils.NullToStr(cm.getConfigValue("customer_work_time"));// 客服工作时间
        String customer_telephone =
                StringUtils.NullToStr(cm.getConfigValue("customer_telephone"));// 客服电话
        arryReturn[0] = customer_work_time;
        arryReturn[1] = customer_telephone;
        return arryReturn;
    }

    /**
     * 获取第三方登录平台列表
     * 
     * @return
     */
    public static String getThirdPartyLogin()
    {
        // Same cache-then-database pattern; an empty setting yields "" and is not cached.
        String thirdPartyLogin = global_third_party_login;
        if (!StringUtils.isNotEmpty(thirdPartyLogin))
        {
            ConfigManage cm = ConfigManage
                    .getManage(AppApplication.getApp().getSQLHelper());
            thirdPartyLogin = cm.getConfigValue("third_party_login");

            if (StringUtils.isNotEmpty(thirdPartyLogin))
            {
                global_third_party_login = thirdPartyLogin;
            }
            else
            {
                thirdPartyLogin = "";
            }
        }

        return thirdPartyLogin;
    }

    /**
     * 获取图片服务器地址
     * 
     * @return
     */
    public static String getImageServer()
    {
        // The cache holds the stored value without the scheme prefix that is added on return.
        String imageSever = global_image_server;// 获取图片服务器
        if (!StringUtils.isNotEmpty(imageSever))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            imageSever = cm.getConfigValue("image_server_url");

            if (StringUtils.isNotEmpty(imageSever))
            {
                global_image_server = imageSever;
            }
            else
            {
                // This fallback is derived from YYGConstant.BASE_URL by replacing "www" with
                // "image". It is neither cached nor given the "http:" prefix, so it passes through
                // unchanged.
                return YYGConstant.BASE_URL.replace("www", "image");
            }
        }

        // The stored value is appended after "http:", so it must carry everything that follows the
        // colon.
        return "http:" + imageSever;
    }

    /**
     * 录入数据库中是否显示PK功能可
     * 
     * @return
     */
    public static boolean isShowPK()
    {
        // Any non-empty value other than "1" is cached and reads as off. An empty setting gives
        // false without caching, so it is re-read until a value appears.
        String is_pk = global_is_pk;
        if (StringUtils.isNotEmpty(is_pk))
        {
            if ("1".equals(is_pk))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_pk = cm.getConfigValue("isShowPK");

            if (StringUtils.isNotEmpty(is_pk))
            {
                global_is_pk = is_pk;

                if ("1".equals(is_pk))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 录入数据库中是否存在竞猜功能
     * 
     * @return
     */
    public static boolean isShowGuess()
    {
        String is_guess = global_is_guess;
        if (StringUtils.isNotEmpty(is_guess))
        {
            if ("1".equals(is_guess))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_guess = cm.getConfigValue("isShowGuess");

            if (StringUtils.isNotEmpty(is_guess))
            {
                global_is_guess = is_guess;

                if ("1".equals(is_guess))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 录入数据库中幸运币
     * 
     * @return
     */
    public static String getGoldName()
    {
        // The built-in coin name is used only while the setting is empty and is never written to
        // the cache.
        String gold_name = global_gold_name;
        if (!StringUtils.isNotEmpty(gold_name))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            gold_name = cm.getConfigValue("gold_name");
            if (StringUtils.isNotEmpty(gold_name))
            {
                global_gold_name = gold_name;
            }
            else
            {
                gold_name = "幸运币";
            }
        }
        return gold_name;
    }

    /**
     * 获取支付描述
     * 
     * @return
     */
    public static String getPaydescription()
    {
        // Empty description gives "" and leaves the cache empty, so the database is asked again
        // next time.
        String description = pay_description;
        if (!StringUtils.isNotEmpty(description))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            description = cm.getConfigValue("pay_description");
            if (StringUtils.isNotEmpty(description))
            {
                pay_description = description;
            }
            else
            {
                description = "";
            }
        }
        return description;
    }

    /**
     * 获取渠道拓展ID
     * 
     * @return
     */
    public static String getChannelid()
    {
        // Same pattern as getPaydescription, reading the key "channelid".
        String channelid = global_channelId;
        if (!StringUtils.isNotEmpty(channelid))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            channelid = cm.getConfigValue("channelid");
            if (StringUtils.isNotEmpty(channelid))
            {
                global_channelId = channelid;
            }
            else
            {
                channelid = "";
            }
        }
        return channelid;
    }

    /**
     * 获取红包和充值页面背景
     * 
     * @return
     */
    public static String getRedpacketBackgroudImage()
    {
        String url = global_redpacket_backgroud_image_2x1;
        if (!StringUtils.isNotEmpty(url))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            // The database key here is "redpacket_backgroud_image_2x", not the field's name; both
            // must stay as they are for the cache to match this setting.
            url = cm.getConfigValue("redpacket_backgroud_image_2x");
            if (StringUtils.isNotEmpty(url))
            {
                global_redpacket_backgroud_image_2x1 = url;
            }
            else
            {
                url = "";
            }
        }
        return url;
    }

    /**
     * 是否显示微信充值(无忧V1版)
     * 
     * @return
     */
    public static boolean isShowThirdPayMtdl(Context mContext)
    {
        // Shows the channel only when the on/off flag is "1" and the running version name is
        // absent from the hide list; an empty list hides nothing.
        boolean isShowMtdl = isWxpayAndroidMtdl();// 首先判断总开关
        if (isShowMtdl)
        {// 总开关开启时
            // 然后获取版本号
            String currentVersion = AppUtils.getVersionName(mContext);
            String weixinpayAndroidNotshowVersions =
                    strWxpayAndroidMtdlNotshowVersions();// 获取不显示微信充值的版本
            // Wrapping both sides in commas matches whole entries only. With list "1.2,1.3",
            // version "1.3" finds ",1.3," in ",1.2,1.3," and is hidden, while "1.3.1" is not.
            // Entries must have no spaces, since "1.2, 1.3" would never match "1.3".
            if (!StringUtils.isNotEmpty(weixinpayAndroidNotshowVersions)
                    || !(("," + weixinpayAndroidNotshowVersions + ",")
                            .contains("," + currentVersion + ",")))
            {
                return true;// 未在不显示微信版本列表中
            }
        }

        return false;
    }

    /**
     * 是否打开无忧微信支付通道(大陆)
     * 
     * @return
     */
    public static boolean isWxpayAndroidMtdl()
    {
        // A cached "0" or any other non-"1" value answers false without touching the database;
        // only an empty setting causes repeated reads.
        String is_wx = wxpayAndroidMtdl;
        if (StringUtils.isNotEmpty(is_wx))
        {
            if ("1".equals(is_wx))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_wx = cm.getConfigValue("wxpayAndroidMtdl");

            if (StringUtils.isNotEmpty(is_wx))
            {
                wxpayAndroidMtdl = is_wx;

                if ("1".equals(is_wx))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取无忧微信不显示的具体版本(大陆)
     * 
     * @return
     */
    public static String strWxpayAndroidMtdlNotshowVersions()
    {
        // Returns the raw comma separated list; "" means no version is excluded.
        String result = wxpayAndroidMtdlNotshowVersions;

        if (!StringUtils.isNotEmpty(result))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            result = cm.getConfigValue("wxpayAndroidMtdlNotshowVersions");

            if (StringUtils.isNotEmpty(result))
            {
                wxpayAndroidMtdlNotshowVersions = result;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * 是否显示京东充值
     * 
     * @return
     */
    public static boolean isShowJd(Context mContext)
    {
        // Same rule as isShowThirdPayMtdl, using the jdPayAndroid flag and its own hide list.
        boolean isShow = isJdpayAndroid();// 首先判断总开关
        if (isShow)
        {// 总开关开启时
            // 然后获取版本号
            String currentVersion = AppUtils.getVersionName(mContext);
            String notshowVersions = strJdpayAndroidNotshowVersions();// 获取不显示京东充值的版本
            // Versions are compared as whole comma separated entries, exactly as in the other
            // visibility checks.
            if (!StringUtils.isNotEmpty(notshowVersions) || !(("," + notshowVersions + ",")
                    .contains("," + currentVersion + ",")))
            {
                return true;// 未在不显示京东版本列表中
            }
        }

        return false;
    }

    /**
     * 是否打开京东支付通道
     * 
     * @return
     */
    public static boolean isJdpayAndroid()
    {
        // Reads the key "jdPayAndroid"; only "1" enables the channel.
        String is_jd = jdPayAndroid;
        if (StringUtils.isNotEmpty(is_jd))
        {
            if ("1".equals(is_jd))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_jd = cm.getConfigValue("jdPayAndroid");

            if (StringUtils.isNotEmpty(is_jd))
            {
                jdPayAndroid = is_jd;

                if ("1".equals(is_jd))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取京东支付不显示的版本
     * 
     * @return
     */
    public static String strJdpayAndroidNotshowVersions()
    {
        // An empty list is returned as "" and not cached.
        String result = jdPayAndroidNotshowVersions;

        if (!StringUtils.isNotEmpty(result))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            result = cm.getConfigValue("jdPayAndroidNotshowVersions");

            if (StringUtils.isNotEmpty(result))
            {
                jdPayAndroidNotshowVersions = result;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * 是否显示微信充值(自编译)
     * 
     * @return
     */
    public static boolean isShowThirdPayDx(Context mContext)
    {
        // Identical flow to isShowThirdPayMtdl, driven by the wxpayAndroidDx flag and hide list.
        boolean isShowMtdl = isWxpayAndroidDx();// 首先判断总开关
        if (isShowMtdl)
        {// 总开关开启时
            // 然后获取版本号
            String currentVersion = AppUtils.getVersionName(mContext);
            // The list comes from strWxpayAndroidDxNotshowVersions, which may return "" to mean no
            // version is hidden.
            String weixinpayAndroidNotshowVersions =
                    strWxpayAndroidDxNotshowVersions();// 获取不显示微信充值的版本
            if (!StringUtils.isNotEmpty(weixinpayAndroidNotshowVersions)
                    || !(("," + weixinpayAndroidNotshowVersions + ",")
                            .contains("," + currentVersion + ",")))
            {
                return true;// 未在不显示微信版本列表中
            }
        }

        return false;
    }

    /**
     * 是否打开无忧微信支付通道(自编译)
     * 
     * @return
     */
    public static boolean isWxpayAndroidDx()
    {
        // Caches any non-empty value; "1" means enabled.
        String is_wx = wxpayAndroidDx;
        if (StringUtils.isNotEmpty(is_wx))
        {
            if ("1".equals(is_wx))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_wx = cm.getConfigValue("wxpayAndroidDx");

            if (StringUtils.isNotEmpty(is_wx))
            {
                wxpayAndroidDx = is_wx;

                if ("1".equals(is_wx))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取无忧微信不显示的具体版本(自编译)
     * 
     * @return
     */
    public static String strWxpayAndroidDxNotshowVersions()
    {
        // Reads the key "wxpayAndroidDxNotshowVersions".
        String result = wxpayAndroidDxNotshowVersions;

        if (!StringUtils.isNotEmpty(result))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            result = cm.getConfigValue("wxpayAndroidDxNotshowVersions");

            if (StringUtils.isNotEmpty(result))
            {
                wxpayAndroidDxNotshowVersions = result;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * 是否显示微信充值(新语云汇)
     * 
     * @return
     */
    public static boolean isShowThirdPayXyyh(Context mContext)
    {
        // Identical flow, driven by the wxpayAndroidXyyh flag and its hide list.
        boolean isShowMtdl = isWxpayAndroidXyyh();// 首先判断总开关
        if (isShowMtdl)
        {// 总开关开启时
            // 然后获取版本号
            String currentVersion = AppUtils.getVersionName(mContext);
            String weixinpayAndroidNotshowVersions =
                    strWxpayAndroidXyyhNotshowVersions();// 获取不显示微信充值的版本
            if (!StringUtils.isNotEmpty(weixinpayAndroidNotshowVersions)
                    || !(("," + weixinpayAndroidNotshowVersions + ",")
                            .contains("," + currentVersion + ",")))
            {
                return true;// 未在不显示微信版本列表中
            }
        }

        return false;
    }

    /**
     * 是否打开无忧微信支付通道(新语云汇)
     * 
     * @return
     */
    public static boolean isWxpayAndroidXyyh()
    {
        // Caches any non-empty value; an empty setting gives false.
        String is_wx = wxpayAndroidXyyh;
        if (StringUtils.isNotEmpty(is_wx))
        {
            if ("1".equals(is_wx))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_wx = cm.getConfigValue("wxpayAndroidXyyh");

            if (StringUtils.isNotEmpty(is_wx))
            {
                wxpayAndroidXyyh = is_wx;

                if ("1".equals(is_wx))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取无忧微信不显示的具体版本(新语云汇)
     * 
     * @return
     */
    public static String strWxpayAndroidXyyhNotshowVersions()
    {
        // Reads the key "wxpayAndroidXyyhNotshowVersions".
        String result = wxpayAndroidXyyhNotshowVersions;

        if (!StringUtils.isNotEmpty(result))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            result = cm.getConfigValue("wxpayAndroidXyyhNotshowVersions");

            if (StringUtils.isNotEmpty(result))
            {
                wxpayAndroidXyyhNotshowVersions = result;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * 是否显示微信充值(晰趣通)
     * 
     * @return
     */
    public static boolean isShowThirdPayXQT(Context mContext)
    {
        // Identical flow, driven by the wxpayAndroidXqt flag and its hide list.
        boolean isShowMtdl = isWxpayAndroidXqt();// 首先判断总开关
        if (isShowMtdl)
        {// 总开关开启时
            // 然后获取版本号
            String currentVersion = AppUtils.getVersionName(mContext);
            String weixinpayAndroidNotshowVersions =
                    strWxpayAndroidXqtNotshowVersions();// 获取不显示微信充值的版本
            if (!StringUtils.isNotEmpty(weixinpayAndroidNotshowVersions)
                    || !(("," + weixinpayAndroidNotshowVersions + ",")
                            .contains("," + currentVersion + ",")))
            {
                return true;// 未在不显示微信版本列表中
            }
        }

        return false;
    }

    /**
     * 是否打开无忧微信支付通道(晰趣通)
     * 
     * @return
     */
    public static boolean isWxpayAndroidXqt()
    {
        // Caches any non-empty value; an empty setting gives false.
        String is_wx = wxpayAndroidXqt;
        if (StringUtils.isNotEmpty(is_wx))
        {
            if ("1".equals(is_wx))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            is_wx = cm.getConfigValue("wxpayAndroidXqt");

            if (StringUtils.isNotEmpty(is_wx))
            {
                wxpayAndroidXqt = is_wx;

                if ("1".equals(is_wx))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取无忧微信不显示的具体版本(晰趣通)
     * 
     * @return
     */
    public static String strWxpayAndroidXqtNotshowVersions()
    {
        // Reads the key "wxpayAndroidXqtNotshowVersions".
        String result = wxpayAndroidXqtNotshowVersions;

        if (!StringUtils.isNotEmpty(result))
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            result = cm.getConfigValue("wxpayAndroidXqtNotshowVersions");

            if (StringUtils.isNotEmpty(result))
            {
                wxpayAndroidXqtNotshowVersions = result;
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * 查询配置文件聚惠付微信通道是否开启
     * 
     * @return
     */
    public static boolean isShowThirdWxPayJHF()
    {
        // Plain flag check with no version list; reads the key "jhf_weixin_pay".
        String third_wx_pay = global_jhf_weixin_pay;

        if (StringUtils.isNotEmpty(third_wx_pay))
        {
            if ("1".equals(third_wx_pay))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            third_wx_pay = cm.getConfigValue("jhf_weixin_pay");

            if (StringUtils.isNotEmpty(third_wx_pay))
            {
                global_jhf_weixin_pay = third_wx_pay;

                if ("1".equals(third_wx_pay))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 查询配置文件聚惠付支付宝通道是否开启
     * 
     * @return
     */
    public static boolean isShowThirdAliPayJHF()
    {
        // Same as isShowThirdWxPayJHF but for the key "jhf_ali_pay"; the local name is reused from
        // that method.
        String third_wx_pay = global_jhf_ali_pay;

        if (StringUtils.isNotEmpty(third_wx_pay))
        {
            if ("1".equals(third_wx_pay))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            ConfigManage cm =
                    ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
            third_wx_pay = cm.getConfigValue("jhf_ali_pay");

            if (StringUtils.isNotEmpty(third_wx_pay))
            {
                global_jhf_ali_pay = third_wx_pay;

                if ("1".equals(third_wx_pay))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;// 默认关闭
            }
        }
    }

    /**
     * 获取需要输入绑定手机号时提示的内容
     * 
     * @return
     */
    public static String getBindMobileContent()
    {
        // getConfigValueByName returns "" for an unset value, so the field stays empty and the
        // database is asked again on the next call.
        if (StringUtils.isEmpty(promptBindMobile))
        {
            promptBindMobile = getConfigValueByName("promptBindMobile");
        }
        // 判断是否要进行提示
        String result = "";
        // Any value but "1" leaves the result as "".
        if ("1".equals(promptBindMobile))
        {// 需要提示
            if (StringUtils.isEmpty(bindMobileContent))
            {
                bindMobileContent = getConfigValueByName("bindMobileContent");
            }
            // May still be "" when the prompt is on but no text is stored.
            result = bindMobileContent;
        }
        return result;
    }

    // 签名用key
    private static String KEY = "YOUR_SIGN_KEY";

    /**
     * Builds the signing text from the map's keys in sorted order, skipping null or empty values.
     * For {b=2, a=1, c=""} it yields "a=1&b=2&key=" followed by KEY. The text is hashed with
     * MD5Util.getMd5 and upper-cased into "sign" on the caller's map, and the map is then
     * serialized. Any existing "sign" entry is signed too.
     */
    public static String setStr(Map<String, Object> mapTemp)
    {
        StringBuilder sbSign = new StringBuilder();

        List<String> lstParam = new ArrayList<String>(mapTemp.keySet());
        // Natural String order is case-sensitive, so upper-case keys sort before lower-case ones;
        // the server must sort the same way for the signatures to match.
        Collections.sort(lstParam);
        for (String strKey : lstParam)
        {
            // Only null and the empty String are skipped; other values are appended through their
            // toString text.
            if (mapTemp.get(strKey) == null || "".equals(mapTemp.get(strKey)))
            {
                continue;
            }
            if (sbSign.length() > 0)
            {
                sbSign.append("&");
            }
            sbSign.append(strKey);
            sbSign.append("=");
            sbSign.append(mapTemp.get(strKey));
        }
        sbSign.append("&key=");
        sbSign.append(KEY);

        // This changes the map passed in, and the serialized JSON therefore carries the signature.
        mapTemp.put("sign",
                MD5Util.getMd5(sbSign.toString()).toUpperCase());

        String paramStr = JsonProcessUtil.beanToJson(mapTemp);
        // The prefix is the JSON length in Java chars, not bytes. For a 42-char JSON string the
        // result starts with "00042".
        String result = getNumber(paramStr.length(), 5) + paramStr;
        return result;
    }

    /**
     * Formats a whole number with exactly digits integer digits, padding with leading zeros;
     * grouping is off so 12345 is not written as "12,345".
     */
    public static String getNumber(int length, int digits)
    {
        NumberFormat nf = NumberFormat.getInstance();

        nf.setGroupingUsed(false);
        // NumberFormat drops extra high-order digits, so with 5 digits a length of 123456 formats
        // as "23456".
        nf.setMaximumIntegerDigits(digits);
        nf.setMinimumIntegerDigits(digits);

        return nf.format(length);

    }

    /** 生成条形码 **/
    public static Bitmap createBarcode(String content)
    {
        // Returns null for null or empty content, and also when encoding throws, after printing
        // the stack trace; callers must handle a null bitmap.
        Bitmap bmp = null;
        try
        {
            if (null != content && !"".equals(content))
            {
                bmp = CreateOneDCode(content);
            }
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 根据内容生成一维码图片
     * 
     * @param str
     * @return bitmap
     * @throws WriterException
     */
    public static Bitmap CreateOneDCode(String str) throws WriterException
    {
        // Requested size in pixels; the encoder can return a different size.
        int width = 500;
        int height = 200;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(str,
                BarcodeFormat.CODE_128, width, height);
        // Width and height are read back from the matrix so the pixel array always matches what
        // the encoder produced.
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        // Java zero-fills the array, and 0 in ARGB is fully transparent, so unset modules show the
        // view's background.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                if (bitMatrix.get(x, y))
                {
                    // Set modules become opaque black, stored row by row at index y * w + x.
                    pixels[y * w + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stride w matches the row-major layout filled above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Rebuilds the text with explicit line breaks at the widths this paint measures. It needs the
     * view laid out: before layout getWidth is 0, so the usable width is zero or negative and each
     * character lands on its own line.
     */
    public static String autoSplitText(final TextView tv)
    {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        // Padding is subtracted because text is drawn only between the left and right padding.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines)
        {
            // Lines that already fit are copied whole; the per-character pass runs only for
            // overlong ones.
            if (tvPaint.measureText(rawTextLine) <= tvWidth)
            {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            }
            else
            {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Characters are measured one at a time and summed. With a usable width of 100 and
                // characters 30 wide, the running total goes 30, 60, 90 and all three are kept.
                // The fourth reaches 120, so a break is inserted and that character starts the
                // next line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt)
                {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // A line takes at least one char, even one wider than the width, so the loop
                    // always moves on.
                    if (lineWidth <= tvWidth || lineWidth == chWidth)
                    {
                        sbNewText.append(ch);
                    }
                    else
                    {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back lets the loop's ++cnt revisit the same character, which
                        // then opens the new line with lineWidth reset to zero.
                        --cnt;
                    }
                }
            }
            // A break follows every source line, including the last one, which is why the final
            // character may be trimmed below.
            sbNewText.append("\n");
        }
        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n"))
        {
            // Drops the break added after the last line when the source text did not end with one.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
