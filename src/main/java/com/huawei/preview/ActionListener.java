package com.huawei.preview;

import android.view.View;

/**
 * 底部按钮被点击，回调此接口
 *
 */
public interface ActionListener {

    /**
     * 按钮被点击
     *
     * @param view View
     */
    void onClick(View view);
}
