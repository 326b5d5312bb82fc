/*
 * Lists four share targets as icon-and-title rows and shows the dimmed icon for any platform whose
 * client app ShareSDK reports as not installed.
 */
package com.valvazo.hybl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.valvazo.hybl.R;

/**
 * 分享的Adapter
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * These values are indexes into ShareSDK.getPlatformList(), not positions in this list; SINA
     * is not among the keys shown.
     */
    public static int WEICHAT = 2;
    public static int QQ = 4;
    public static int WECHATMOMENTS = 3;
    public static int QZONE = 1;
    public static int SINA = 0;

    /**
     * shareNames, shareKeys, shareIcons and shareIconsNo line up by position, and the length of
     * shareNames sets the row count.
     */
    private static String[] shareNames = { "微信好友", "QQ好友", "朋友圈", "QQ空间"};

    private static int[] shareKeys = { WEICHAT, QQ, WECHATMOMENTS, QZONE};

    private int[] shareIcons = { R.mipmap.weichat, R.mipmap.qq, R.mipmap.wechatmoments, R.mipmap.qzone};

    private int[] shareIconsNo = { R.mipmap.weichat_no, R.mipmap.qq_no, R.mipmap.wechatmontents_no, R.mipmap.qzone_no};

    private LayoutInflater inflater;
    private Context mContext;

    public ShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext=context;
    }

    @Override
    public int getCount() {
        return shareNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, null);
        }
        // The key picks a platform from ShareSDK's list, and its name fetches the Platform object
        // for this context.
        Platform platform = ShareSDK.getPlatform(mContext, ShareSDK.getPlatformList()[shareKeys[position]].getName());
        ImageView shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
        // 判断当前平台是否在手机上安装了客户端
        if (platform.isClientValid()) {
            shareIcon.setImageResource(shareIcons[position]);
            // The row's tag holds the platform key when the client is installed and -1 otherwise,
            // so code that reads the tag can tell the two apart from the view alone.
            convertView.setTag(shareKeys[position]);
        } else {
            shareIcon.setImageResource(shareIconsNo[position]);
            convertView.setTag(-1);
        }
        TextView shareTitle = (TextView) convertView.findViewById(R.id.share_title);
        shareTitle.setText(shareNames[position]);
        return convertView;
    }
}
