package com.huawei.caasservice;

import android.os.Bundle;

import com.huawei.caasservice.thirdparty.HwCaasCallback;

/**
 * The work behind HwCaasService's binder, implemented by HwCaasServiceImpl (created by name and
 * reached through a proxy): each binder call of a third-party app, keyed by the caller's uid.
 */
public interface IHwCaasService {
    void onCreate();

    void onDestroy();

    boolean registerCallbackProcess(int appUid, HwCaasCallback callbackFunc);

    boolean removeCallbackProcess(int appUid);

    int sendAppInfoToServiceProcess(int appUid, Bundle appInfoBundle);

    boolean sendEventToCaasServiceProcess(int appUid, int event);

    boolean setAppModeProcess(int appUid, int appMode);

    boolean setContactViewSizeProcess(int appUid, int width, int height);

    boolean setContactViewStyleProcess(int appUid, int flags);

    boolean setCustomDisplayInfoProcess(int appUid, Bundle displayInfo);

    boolean setFloatViewLocationProcess(int appUid, int type, int width, int height, int anchor);

    boolean hasCaaSContactsProcess(int appUid, int contactVoipLabel);

    int initOrRelaeseVirtualCameraProcess(int appUid, String initCameraName, String cameraParam, int cameraEvent);
}
