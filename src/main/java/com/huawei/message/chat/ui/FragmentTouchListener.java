package com.huawei.message.chat.ui;

import android.view.MotionEvent;

/**
 * 用来分发聊天界面fragment接收到的事件
 */
public interface FragmentTouchListener {
    /**
     * 聊天界面事件分发
     *
     * @param ev 分发的点击事件
     * @return 点击事件是否被处理
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    /**
     * 聊天界面事件处理
     *
     * @param event 需要处理的点击事件
     * @return 点击事件是否被处理
     */
    boolean onTouchEvent(MotionEvent event);
}
