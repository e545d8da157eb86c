/*
 * Forwards phone number block-item and white-item requests to a system binder service that is
 * looked up by name through ServiceManagerApi. Each operation method looks the binder up afresh,
 * wraps it with Stub.asInterface, calls the matching remote method and passes its result through
 * unchanged. When no service is registered, or the call throws one of the exceptions that method
 * catches, it returns FAILURE (-1) or an empty array instead. No state is kept between calls, so
 * operations may run in any order, and each operation performs two lookups.
 */
package com.huawei.meetime.vendor.hihonor.constant;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.harassmentinterception.service.IHarassmentInterceptionService;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.constant.HarassmentInterceptionServiceApi;
import com.huawei.meetime.vendor.api.os.ServiceManagerApi;

import java.util.Optional;

/**
 * The class for HarassmentInterceptionService binder.
 */
@ApiDefine(uri = HarassmentInterceptionServiceApi.class)
@Singleton
public class HarassmentInterceptionServiceHonor implements HarassmentInterceptionServiceApi {
    /**
     * Result returned when the service call fails.
     */
    public static final int FAILURE = -1;
    /**
     * This is the name under which the service is registered. The two literals are joined at
     * compile time into one string.
     */
    private static final String BLACK_LIST_SERVICE = "com.hihonor.harassmentinterception"
            + ".service.HarassmentInterceptionService";
    private static final String TAG = "HarassmentInterceptionServiceEmui";

    /**
     * Returns empty when no binder is registered under the name. Stub.asInterface yields the local
     * object if the service lives in this process and a proxy otherwise.
     */
    public Optional<IHarassmentInterceptionService> getBlackListService() {
        IBinder binder = ServiceManagerApi.create().getService(BLACK_LIST_SERVICE);
        if (binder == null) {
            Log.w(TAG, "getBlackListService null");
            return Optional.empty();
        }
        return Optional.of(IHarassmentInterceptionService.Stub.asInterface(binder));
    }

    @Override
    public boolean isBlackListServiceAvailable() {
        // The result reflects registration at the moment of the call only, and can be stale by the
        // time a later operation performs its own lookup.
        return getBlackListService().isPresent() && getBlackListService() != null;
    }

    @Override
    public int setPhoneNumberBlockList(Bundle params, int needNotify, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                // A second lookup, so the binder can differ from the one checked just above; the
                // null test covers a service that vanished in between.
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.setPhoneNumberBlockList(params, needNotify,
                        fromType) : FAILURE;
            }
            return FAILURE;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "setPhoneNumberBlockList exception");
            return FAILURE;
        }
    }

    @Override
    public int addPhoneNumberBlockItem(Bundle params, int needNotify, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.addPhoneNumberBlockItem(params, needNotify,
                        fromType) : FAILURE;
            }
            return FAILURE;
        } catch (SecurityException | RemoteException e) {
            Log.w(TAG, "addPhoneNumberBlockItem exception");
            return FAILURE;
        }
    }

    @Override
    public int checkPhoneNumberFromWhiteItem(Bundle params, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                // The remote result is passed through as is, so a remote return of -1 would look
                // the same as a local FAILURE.
                return service != null ? service.checkPhoneNumberFromWhiteItem(params, fromType)
                        : FAILURE;
            }
            return FAILURE;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromWhiteItem exception");
            return FAILURE;
        }
    }

    @Override
    public int removePhoneNumberBlockItem(Bundle params, int needNotify, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.removePhoneNumberBlockItem(params, needNotify,
                        fromType) : FAILURE;
            }
            return FAILURE;
        } catch (SecurityException | RemoteException e) {
            Log.w(TAG, "removePhoneNumberBlockItem exception");
            return FAILURE;
        }
    }

    @Override
    public int checkPhoneNumberFromBlockItem(Bundle params, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.checkPhoneNumberFromBlockItem(params, fromType) :
                        FAILURE;
            }
            return FAILURE;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem exception");
            return FAILURE;
        } catch (SecurityException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem not permission.");
            return FAILURE;
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "checkPhoneNumberFromBlockItem fail.");
            return FAILURE;
        }
    }

    @Override
    public String[] queryPhoneNumberBlockItem() {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.queryPhoneNumberBlockItem() : new String[0];
            }
            // The failure paths return an empty array rather than null, so an empty result may
            // mean no items, no service, or a caught exception.
            return new String[0];
        } catch (SecurityException | RemoteException e) {
            LogUtils.warn(TAG, "queryPhoneNumberBlockItem exception");
            return new String[0];
        }
    }

    @Override
    public int removePhoneNumberFromWhiteItem(Bundle params, int needNotify, int fromType) {
        try {
            if (getBlackListService().isPresent()) {
                IHarassmentInterceptionService service = getBlackListService().orElse(null);
                return service != null ? service.removePhoneNumberFromWhiteItem(params, needNotify,
                        fromType) : FAILURE;
            }
            return FAILURE;
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "removePhoneNumberFromWhiteItem exception");
            return FAILURE;
        }
    }
}
