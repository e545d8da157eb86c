/*
 * Creates the PayApi: a null activity throws NullPointerException; otherwise a new PayApiImpl is
 * built, which initialises the pay service manager.
 */
package com.huawei.petalpaysdk.api;

import android.app.Activity;

/**
 * 页面一开始就要调用这个接口实例化payapi
 *
 */
public class Pay {
    /**
     * 初始化PayApi，提供sdk与上层业务层的交互接口
     * @param activity  上下文
     * @return  PayApi
     */
    public static PayApi initPay(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        return new PayApiImpl(activity);
    }
}
