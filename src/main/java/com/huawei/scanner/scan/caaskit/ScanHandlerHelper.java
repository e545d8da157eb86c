/*
 * Reads a capability-set switch string from the configuration bundle that the Caas register
 * service returns for one component id. getCapabilitySetSwitch drives the flow: it calls
 * getBundleFormCaasKit only while no bundle is cached, then reads the switch key from the cached
 * bundle. A fetch that fails or returns nothing leaves the cache null, so the next call tries the
 * service again. A missing service, an empty id, a missing bundle or a missing key each yield an
 * empty string.
 */
package com.huawei.scanner.scan.caaskit;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.ICaasRegisterService;

import java.util.Optional;

/**
 * CaasKit配置读取帮助类
 *
 */
public class ScanHandlerHelper {
    private static final String TAG = "ScanHandlerHelper";
    private static final String KEY_CAPABILITY_SET_SWITCH = "capabilitySetSwitch";
    private static final String EMPTY_STRING = "";
    /**
     * Cached bundle, set only once a fetch returns a non-null bundle; after that, calls skip the
     * remote call.
     */
    private Bundle mBundle = null;
    private final String mComId;
    private ICaasRegisterService mCaasService;

    /**
     * 初始化
     *
     * @param caasService 代表Caas服务
     * @param comId 代表Com的ID
     */
    public ScanHandlerHelper(ICaasRegisterService caasService, String comId) {
        mCaasService = caasService;
        mComId = comId;
    }

    /**
     * 从CaasKit中获取配置
     */
    private Optional<Bundle> getBundleFormCaasKit() {
        if (TextUtils.isEmpty(mComId) || mCaasService == null) {
            return Optional.empty();
        }
        try {
            // A null reply becomes an empty Optional, so the caller handles it the same way as a
            // RemoteException.
            return Optional.ofNullable(mCaasService.getLocalConfigSetInfo(mComId));
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "getBundleFormKit failed: " + remoteException.getMessage());
            return Optional.empty();
        }
    }

    /**
     * 获取能力集开关配置项
     *
     * @return 返回配置项结果
     */
    public String getCapabilitySetSwitch() {
        if (mBundle == null) {
            getBundleFormCaasKit().ifPresent(value -> mBundle = value);
        }
        if (mBundle == null) {
            return EMPTY_STRING;
        }
        return BundleHelper.getString(mBundle, KEY_CAPABILITY_SET_SWITCH, EMPTY_STRING);
    }
}
