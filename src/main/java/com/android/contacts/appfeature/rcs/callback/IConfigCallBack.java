/*
 * The feature-layer contract behind ConfigCallBack: ten yes-or-no configuration queries plus a
 * reset operation.
 */
package com.android.contacts.appfeature.rcs.callback;

import com.huawei.featurelayer.IFeature;

public interface IConfigCallBack extends IFeature {
    boolean isBBVersion();

    boolean isMeetimeRcsVersion();

    boolean isCassService();

    boolean isCallPlusDisabled();

    boolean isRcsSettingSwitchOn();

    boolean isChinaMobileVersion();

    boolean isRcsContactIconEnable();

    boolean isRcsEnabled();

    boolean isRcsPropertiesEnabled();

    boolean isVolteUceEnabled();

    /**
     * The only member with no return value. ConfigCallBack skips it when no implementation is
     * registered.
     */
    void resetRcsConfigValue();
}
