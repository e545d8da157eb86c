package com.huawei.hiuikit.listener;

/**
 * NavigationBarChangeListener记录了导航栏状态的变化
 *
 */
public interface NavigationBarChangeListener {
    /**
     * 根据变化后的导航栏状态进行相应的处理
     */
    void onNavigationBarChanged();
}
