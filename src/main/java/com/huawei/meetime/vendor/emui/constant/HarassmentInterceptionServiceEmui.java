/*
 * Forwards block-list and allow-list operations on phone numbers to a system
 * harassment-interception service reached over Binder. Each public method first calls
 * getBlackListService, which looks the service up by name on every call and wraps it in an
 * Optional, then makes one remote call. When the service is absent or the call throws an exception
 * the method catches, it logs a warning and returns FAILURE, or an empty array for the query.
 */
package com.huawei.meetime.vendor.emui.constant;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.base.utils.LogUtils;
import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.constant.HarassmentInterceptionServiceApi;
import com.huawei.meetime.vendor.api.os.ServiceManagerApi;

import java.util.Optional;

/**
 * 黑名单服务emui
 */
@ApiDefine(uri = HarassmentInterceptionServiceApi.class)
@Singleton
public class HarassmentInterceptionServiceEmui implements HarassmentInterceptionServiceApi {
    /**
     * This copy alone drives the service lookup in this class; ConstantsEmui holds an equal string
     * separately.
     */
    private static final String BLACK_LIST_SERVICE = "com.huawei.harassmentinterception.service.HarassmentInterceptionService";

    /**
     * Public, so callers can compare any int result from this class against it.
     */
    public static final int FAILURE = -1;

    private static final String TAG = "HarassmentInterceptionService";

    /**
     * Nothing is cached: each call queries the service manager again, so a service that registers
     * later is found on the next operation. A null binder becomes Optional.empty; otherwise
     * asInterface wraps the binder in the service interface.
     */
    private Optional<IHarassmentInterceptionService> getBlackListService() {
        ServiceManagerApi serviceManagerApi = ServiceManagerApi.create();
        IBinder blackListService = serviceManagerApi.getService(BLACK_LIST_SERVICE);
        if (blackListService == null) {
            Log.w(TAG, "getBlackListService null");
            return Optional.empty();
        }
        return Optional.of(IHarassmentInterceptionService.Stub.asInterface(blackListService));
    }

    @Override
    public int addPhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) {
        try {
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    // Only RemoteException is caught around this call, so a SecurityException or
                    // other runtime exception from it reaches the caller.
                    return service.addPhoneNumberBlockItem(numberData, flag, sysLogMark);
                }
            }
        } catch (RemoteException e) {
            Log.w(TAG, "addPhoneNumberBlockItem exception");
        }
        return FAILURE;
    }

    @Override
    public int checkPhoneNumberFromBlockItem(Bundle numberData, int messageType) {
        try {
            // Starting at FAILURE makes an absent service return -1 through the normal return
            // path, not through a catch.
            int intercept = FAILURE;
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    intercept = service.checkPhoneNumberFromBlockItem(numberData, messageType);
                }
            }
            return intercept;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem exception");
        } catch (SecurityException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem not permission.");
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem fail.");
        }
        return FAILURE;
    }

    @Override
    public int checkPhoneNumberFromWhiteItem(Bundle numberData, int messageType) {
        try {
            int result = FAILURE;
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    result = service.checkPhoneNumberFromWhiteItem(numberData, messageType);
                }
            }
            return result;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromWhiteItem exception");
        }
        return FAILURE;
    }

    @Override
    public boolean isBlackListServiceAvailable() {
        Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
        // Does its own fresh lookup, so a true result does not promise the service is still
        // registered when the next method looks it up again.
        return blackListService.isPresent() && blackListService.get() != null;
    }

    @Override
    public String[] queryPhoneNumberBlockItem() {
        try {
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    return service.queryPhoneNumberBlockItem();
                }
            }
        } catch (SecurityException | RemoteException e) {
            Log.w(TAG, "queryPhoneNumberBlockItem exception");
        }
        // A failure and an absent service both end here with an empty array rather than null.
        return new String[0];
    }

    @Override
    public int removePhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) {
        try {
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    return service.removePhoneNumberBlockItem(numberData, flag, sysLogMark);
                }
            }
        } catch (SecurityException | RemoteException e) {
            Log.w(TAG, "removePhoneNumberBlockItem exception");
        }
        return FAILURE;
    }

    @Override
    public int removePhoneNumberFromWhiteItem(Bundle numberData, int messageType, int sysLogMark) {
        try {
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    return service.removePhoneNumberFromWhiteItem(numberData, messageType, sysLogMark);
                }
            }
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "removePhoneNumberFromWhiteItem exception");
        }
        return FAILURE;
    }

    @Override
    public int setPhoneNumberBlockList(Bundle numberData, int messageType, int sysLogMark) {
        try {
            Optional<IHarassmentInterceptionService> blackListService = getBlackListService();
            if (blackListService.isPresent()) {
                IHarassmentInterceptionService service = blackListService.get();
                if (service != null) {
                    return service.setPhoneNumberBlockList(numberData, messageType, sysLogMark);
                }
            }
        } catch (RemoteException e) {
            // Only RemoteException is mapped to FAILURE; any other exception from the remote call
            // propagates.
            LogUtils.warn(TAG, "setPhoneNumberBlockList exception");
        }
        return FAILURE;
    }
}
