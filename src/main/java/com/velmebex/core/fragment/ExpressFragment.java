/*
 * Fragment base that logs each instantiated class name at verbose level under the tag
 * FragmentManager and leaves touch and tab double-click handling to subclasses.
 */
package com.velmebex.core.fragment;

import android.util.Log;
import android.view.MotionEvent;

/**
 * fragment 基类
 */
public abstract class ExpressFragment extends PermissionCheckerFragment implements TabFragmentCallback {

    public static final String TITLE_KEY = "title";

    public ExpressFragment() {
        Log.v("FragmentManager", this.getClass().getCanonicalName());
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onTabDoubleClick() {
        //empty, do it yourself
    }
}
