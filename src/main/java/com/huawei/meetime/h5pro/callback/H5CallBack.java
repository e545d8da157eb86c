/*
 * Result callback that H5Pro services use to report success with an object or failure with a code
 * and reason.
 */
package com.huawei.meetime.h5pro.callback;

import com.huawei.health.h5pro.service.anotation.H5ProCallback;

@H5ProCallback
public interface H5CallBack {
    void onFailure(int code, String reason);

    void onSuccess(Object object);
}
