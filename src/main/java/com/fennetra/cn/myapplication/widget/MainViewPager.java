/*
 * Subclasses ViewPager with no changes so that layouts can name it. The two-argument constructor
 * is the one layout inflation calls.
 */
package com.fennetra.cn.myapplication.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the layouts name for every tabbed page. Callers use only ViewPager's own
 * methods, so it adds nothing.
 */
public class MainViewPager extends ViewPager {

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
