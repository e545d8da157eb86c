/*
 * Callback for a request whose response is a JsonBean subclass: onSuccess receives the response,
 * onError a code and text, and onUpdate is optional.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.JsonBean;

public interface Listener<T extends JsonBean> {
    void onSuccess(T rsp);

    void onError(int errorCode, String errorDescription);

    /**
     * 更新回调，默认不处理
     *
     * @param exception 数据
     */
    default void onUpdate(IMException exception) {
    }
}
