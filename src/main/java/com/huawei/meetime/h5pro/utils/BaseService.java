/*
 * Exposes getLanguage to the H5 pages of the two Beidou packages, answering through the supplied
 * callback.
 */
package com.huawei.meetime.h5pro.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.service.anotation.H5ProMethod;
import com.huawei.health.h5pro.service.anotation.H5ProService;
import com.huawei.meetime.h5pro.callback.H5CallBack;

@H5ProService(name = "BaseService", users = {
    H5ProConstant.BEIDOU_PACKAGE_NAME_DEFAULT, H5ProConstant.BEIDOU_PACKAGE_NAME_MASTER })
public class BaseService {
    private static final String TAG = BaseService.class.getSimpleName();

    @H5ProMethod(name = "getLanguage")
    public static void getLanguage(H5CallBack callBack) {
        // With no callback there is nowhere to report a result, so the call is only logged and
        // dropped. onFailure is never used here.
        if (callBack == null) {
            LogUtils.error(TAG, "getLanguage callback is null");
            return;
        }
        LogUtils.info(TAG, "start to get language");
        callBack.onSuccess(H5ProUtils.getLanguage());
    }
}
