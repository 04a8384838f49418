/*
 * Adds a display name and an empty sendMessageForGetData hook that tab fragments override to load
 * their data.
 */
package com.selvoro.tlq.ui.base;

/**
 * 页签 Fragment 基类：带页签名称；宿主在页签首次选中时调用 sendMessageForGetData() 加载数据
 */
public abstract class BaseTabFragment extends BaseFragment {

    private String tabName;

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
