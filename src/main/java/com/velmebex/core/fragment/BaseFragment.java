/*
 * Base for fragments that supply their view either as a layout resource or as a ready-made view,
 * and then receive onViewPrepared once that view exists; it also casts the host to ProxyActivity
 * and hides the soft keyboard.
 */
package com.velmebex.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velmebex.core.activity.ProxyActivity;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    public int getLayoutRes() {
        return -1;
    }

    public View getLayoutView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 means no resource, so a layout resource wins over getLayoutView; with neither,
        // creation fails with IllegalArgumentException. getLayoutView is called twice here, so an
        // override should return the same view each time.
        if (getLayoutRes() != -1) {
            return inflater.inflate(getLayoutRes(), container, false);
        } else if (getLayoutView() != null) {
            return getLayoutView();
        }
        throw new IllegalArgumentException("you should provide layout resource or layout view by getLayoutRes() / getLayoutView()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewPrepared(view,savedInstanceState);
    }

    protected abstract void onViewPrepared(View view, Bundle savedInstanceState);

    public final ProxyActivity getProxyActivity() {
        return (ProxyActivity) _mActivity;
    }

    public void closeInputMethodPanel(View view) {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
