package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;

import java.util.Optional;

/**
 * HmsListener listener.
 *
 */
public interface HmsListener {

    /**
     * hms success.
     *
     * @param optionalAuthHuaweiIdConversion hms param.
     */
    void onSuccess(Optional<AuthHuaweiIdConversion> optionalAuthHuaweiIdConversion);

    /**
     * hms fail.
     */
    void onFail();
}
