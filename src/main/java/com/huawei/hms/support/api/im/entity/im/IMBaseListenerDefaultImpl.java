/*
 * Adapts an untyped IMBaseListener callback to a typed Listener. On success, it parses the
 * response data into clazz and forwards it. On error, it passes the code and reason through
 * unchanged.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.BaseCallBackResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListener;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * IM base listener default impl
 *
 */
public class IMBaseListenerDefaultImpl<T extends JsonBean> implements IMBaseListener<BaseCallBackResponse> {

    private final Class<T> clazz;
    private final Listener<T> listener;

    @Override
    public void onSuccess(BaseCallBackResponse resp) {
        // Parsing is skipped when clazz is IMVoid or any supertype of it, such as JsonBean; in
        // that case the listener receives null.
        if (clazz.isAssignableFrom(IMVoid.class)) {
            listener.onSuccess(null);
        } else {
            listener.onSuccess(EntityConverter.parseBean(resp.getData(), clazz));
        }
    }

    public IMBaseListenerDefaultImpl(Class<T> clazz, Listener<T> listener) {
        this.clazz = clazz;
        this.listener = listener;

    }

    @Override
    public void onError(int errorCode, String errorReason) {
        listener.onError(errorCode, errorReason);

    }

}
