package com.valvazo.hybl.util;

import com.valvazo.hybl.entity.MainButton;

/**
 * 首页按钮广告: 与首页栏目(MainButton)同样的 content、iclname、redirect
 */
public class Advert extends MainButton {
}
