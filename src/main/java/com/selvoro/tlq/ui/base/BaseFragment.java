/*
 * Inflates the layout a subclass names in getLayoutResource and passes the root to initViews
 * before returning it from onCreateView. findView looks up children in that root, and mActivity
 * holds the host from onAttach.
 */
package com.selvoro.tlq.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：加载 getLayoutResource() 指定的布局并调用 initViews
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private View rootView;

    protected abstract int getLayoutResource();

    protected abstract void initViews(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stays null when the host context is not an Activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        initViews(rootView);
        return rootView;
    }

    protected View findView(int id) {
        // Returns null when called before onCreateView has inflated the root.
        return rootView == null ? null : rootView.findViewById(id);
    }
}
