/*
 * Base of fragments that build their view in code: onCreateView calls initView, initData and
 * setListener in that order and returns initView's result.
 */
package com.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.activity.BaseActivity;
import com.base.utils.PermissionHelper;

/**
 * Base of the tab fragments: the view comes from initView, then initData and setListener run.
 */
public class BaseFragment extends Fragment {
    public BaseActivity activity;
    private PermissionHelper.PermissionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that is not a BaseActivity throws ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three run before the view is returned, so initData and setListener can use views
        // created here; the default null gives no view.
        View view = initView();
        initData();
        setListener();
        return view;
    }

    public View initView() {
        return null;
    }

    public void initData() {
    }

    public void setListener() {
    }

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        mListener = listener;
    }
}
