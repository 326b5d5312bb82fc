package com.valvazo.hybl.activity;

/**
 * 详细页面基类(商品详情、消息中心)，与BaseActivity相同
 */
public class BaseDetailActivity extends BaseActivity {
}
