package com.huawei.message.chat.ui.location;

/**
 * 地图预览部分点击callback
 */
public interface MapClickCallBack {
    /**
     * 点击事件
     */
    void onClickMap();

    /**
     * 长按事件
     */
    void onLongClickMap();
}
