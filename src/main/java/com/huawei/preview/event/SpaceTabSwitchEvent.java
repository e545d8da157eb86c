/*
 * Carries no data; building it with isOpen true only writes an info log, and false does nothing
 * beyond creating the object.
 */
package com.huawei.preview.event;

import com.huawei.base.utils.LogUtils;

/**
 * 云空间tab切换event定义
 */
public class SpaceTabSwitchEvent {
    private static final String TAG = "SpaceTabSwitchEvent";

    public SpaceTabSwitchEvent(boolean isOpen) {
        if (isOpen) {
            LogUtils.info(TAG, "magicWindow open space tab");
        }
    }
}
