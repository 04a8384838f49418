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
 * 页签 Fragment 基类：带页签名称；宿主在页签首次选中时调用 sendMessageForGetData() 加载数据
 */
public abstract class BaseTabFragment extends Fragment {

    protected Activity mActivity;
    private String tabName;

    protected abstract int getLayoutResource();

    protected abstract void initViews(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        initViews(view);
        return view;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * 加载数据，默认不做任何事，需要延迟加载数据的页签重写
     */
    public void sendMessageForGetData() {
    }
}
