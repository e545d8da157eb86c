package com.huawei.hiassistant.platform.base.northinterface.visible;

import android.os.Bundle;

import java.util.List;

/**
 * 可视化基础功能北向接口
 *
 */
public interface VisibleInterface {
    /**
     * getVisibleFullInfo
     *
     * @return string
     */
    String getVisibleFullInfo();

    /**
     * 初始化VisibleKit模块
     *
     * @param vsdkInitParams 传送VisibleKit参数
     * @param supportAppList support app list
     * @param visibleListener sendListener
     */
    void initVisible(Bundle vsdkInitParams, List supportAppList, VisibleKitListener visibleListener);

    /**
     * 启动VisibleKit模块
     *
     * @param vsdkParams params
     */
    void startVisible(Bundle vsdkParams);

    /**
     * 中止VisibleKit模块
     */
    void stopVisible();

    /**
     * 释放VisibleKit模块
     */
    void releaseVisible();
}
