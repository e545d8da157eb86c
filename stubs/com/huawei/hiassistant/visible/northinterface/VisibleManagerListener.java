package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;

/**
 * Stand-in for the visible kit's listener ("what you see you can say" plugin of the voice
 * assistant): the kit's init, start, stop, tips and visible-info callbacks.
 */
public interface VisibleManagerListener {
    void notifyUpdated(Bundle bundle);

    void onError(int errCode, String errMsg);

    void onGetVisibleFullInfo(String fullInfo);

    void onHideTips();

    void onInit();

    void onShowTips(String tipsInfo);

    void onStart();

    void onStop();

    int showExecuteUi(int eventId, int subId, Bundle bundle);
}
