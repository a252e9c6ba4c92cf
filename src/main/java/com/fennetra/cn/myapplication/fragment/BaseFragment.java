/*
 * A template for the tab fragments. onCreateView only delegates to initView, and onActivityCreated
 * calls initData after the superclass step, so data loading always runs against a view that has
 * already been built.
 */
package com.fennetra.cn.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennetra.cn.myapplication.App;

/**
 * Base of the tab fragments. The subclass builds its view in initView; initData runs once that
 * view exists and the activity is created. A subclass may call initData again itself (TradeFragment
 * does on every show).
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    public App getApp() {
        // getActivity() returns null while the fragment is detached, and this call then throws
        // NullPointerException.
        return (App) getActivity().getApplication();
    }
}
