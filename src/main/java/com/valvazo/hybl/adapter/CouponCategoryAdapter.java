/*
 * Feeds a pager with coupon category pages from two parallel lists, where each position maps to
 * the fragment and the title at the same index. The page count comes from the fragment list alone,
 * so the title list needs at least as many entries or getPageTitle goes out of range.
 */
package com.valvazo.hybl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valvazo.hybl.component.adjustscroll.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券分类页适配器. A state adapter, so a new adapter with new pages replaces the old pages.
 */
public class CouponCategoryAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ScrollableFragment> fragmentList;
    private List<String> titleList;

    public CouponCategoryAdapter(FragmentManager fm, ArrayList<ScrollableFragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
