package com.valvazo.hybl.component.ptrview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新容器: ultra-ptr's PtrFrameLayout with the library's classic header.
 */
public class PtrCsvFrameLayout extends PtrClassicFrameLayout {

    public PtrCsvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
