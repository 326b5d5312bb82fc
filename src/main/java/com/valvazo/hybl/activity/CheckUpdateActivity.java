/*
 * Shows the installed version name next to the latest one, taken from the config value
 * android_version_name, and offers an update when AppUtils.compareVersionCode returns true.
 * initView fills the texts and calls upDate, which sets the update button's visibility and the
 * message from that comparison. A tap on the button repeats the check before handing
 * AppUtils.getUpgradeInfo to an UpdateManager notice dialog. The back button finishes the
 * activity.
 */
package com.valvazo.hybl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvazo.hybl.R;
import com.valvazo.hybl.component.UpdateManager;
import com.valvazo.hybl.util.AppUtils;
import com.valvazo.hybl.util.CommonUtils;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.StringUtils;

public class CheckUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tv_nowVersionName, tv_newVersionName, tv_pleaseUpdate;
    private ImageView iv_icon;
    private ImageView imgReturn;
    private Button btn_update;

    private String appNowBanBen;
    private String appNewBanBen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);

        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.top_text_center);
        tvTitle.setText("版本更新");
        tvTitle.setVisibility(View.VISIBLE);

        // The field is typed ImageView but the view is cast to ImageButton, a subclass, so the
        // assignment holds.
        imgReturn = (ImageButton) findViewById(R.id.top_back);
        imgReturn.setVisibility(View.VISIBLE);
        imgReturn.setOnClickListener(this);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_nowVersionName = (TextView) findViewById(R.id.tv_nowVersionName);// 当前版本
        tv_newVersionName = (TextView) findViewById(R.id.tv_newVersionName);// 最新版本
        tv_pleaseUpdate = (TextView) findViewById(R.id.tv_pleaseUpdate);// 版本更新描述信息
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);


        appNowBanBen = String.valueOf(AppUtils.getVersionName(mContext));// 获取当前的版本信息
        tv_nowVersionName.setText("当前版本：" + appNowBanBen);
        // 获取更新版本
        appNewBanBen = StringUtils.NullToStr(ConfigUtils.getConfigValueByName("android_version_name"));
        tv_newVersionName.setText("最新版本：" + appNewBanBen);
        upDate();
    }

    // 一打开就会做的动作
    private void upDate() {
        // The button is visible only when the comparison is true, so a user whose build passes the
        // check never sees it.
        if (AppUtils.compareVersionCode(this)) {// 最新版的代码大于本地的代码
            btn_update.setVisibility(View.VISIBLE);// 显示按钮
            tv_pleaseUpdate.setText("请升级到最新版本");
        } else {// 代表你的是最新版本
            btn_update.setVisibility(View.GONE);
            tv_pleaseUpdate.setText("您的版本已经是最新版本");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                this.finish();
                break;
            case R.id.btn_update:
                // The comparison runs again on each tap, so the dialog opens only while an update
                // is still reported.
                if (AppUtils.compareVersionCode(this)) {
                    // 表不相等，走更新流程
                    UpdateManager updateManager = new UpdateManager(this);

                    // The cancel callback is empty, so dismissing the dialog leaves this screen as
                    // it is.
                    updateManager.showNoticeDialog(false, AppUtils.getUpgradeInfo(), new CommonUtils.CancelDialogCallBack() {

                        @Override
                        public void cancelClick() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
