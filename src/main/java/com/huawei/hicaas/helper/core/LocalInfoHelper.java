/*
 * Fetches this device's LocalInfo asynchronously and fans the result out to waiting
 * GetLocalInfoCallbacks. Each public getLocalInfo call posts prepare onto a private HandlerThread.
 * Unless a fetch is already running, prepare resolves HMS info and the ComToken as needed, then
 * queryUserProfile runs a RequestHelper that asks HwVoipManager for the account's own devices.
 * Results and errors go through notifyGetLocalCallInfo, which on that same thread posts the result
 * to each callback's Handler, empties the registry and clears the in-progress flag so the next
 * call starts a new fetch.
 */
package com.huawei.hicaas.helper.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.helper.callback.GetLocalInfoCallback;
import com.huawei.hicaas.helper.model.LocalInfo;
import com.huawei.hicaas.helper.utils.HelperUtils;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.model.HmsInfo;

import java.util.List;

public class LocalInfoHelper {

    private static final String TAG = LocalInfoHelper.class.getSimpleName();

    /**
     * volatile so the double-checked lazy init in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile LocalInfoHelper sInstance = null;

    /**
     * Handler on the private worker thread; prepare and the dispatch runnable in
     * notifyGetLocalCallInfo both run here, which orders their reads and writes of the registry
     * and flag.
     */
    private Handler mHandler;

    /**
     * True from the prepare that starts a fetch until notifyGetLocalCallInfo's runnable runs;
     * while set, further calls only register their callback and share the pending result.
     */
    private volatile boolean mIsGettingLocalCallInfo;

    /**
     * Callbacks waiting for the current fetch, each with the Handler it is notified on.
     */
    private CallBackHelper<GetLocalInfoCallback> mCallBackHelper = new CallBackHelper<>();

    private LocalInfoHelper(Handler handler) {
        mHandler = handler;
    }

    /**
     * The worker HandlerThread is created and started only inside the locked null check, so a
     * single one is started.
     */
    public static LocalInfoHelper getInstance() {
        if (sInstance == null) {
            synchronized (TokenHelper.class) {
                if (sInstance == null) {
                    HandlerThread handlerThread = new HandlerThread(TAG);
                    handlerThread.start();
                    sInstance = new LocalInfoHelper(new Handler(handlerThread.getLooper()));
                }
            }
        }
        return sInstance;
    }

    /**
     * Defaults type to an empty string and hmsInfo to null, so prepare takes the
     * getLocalCallInfoInternal path.
     */
    public void getLocalInfo(GetLocalInfoCallback callback, Handler handler) {
        getLocalInfo(callback, handler, "", null);
    }

    /**
     * A null handler means the callback is posted on CallBackHelper's shared default thread.
     */
    public void getLocalInfo(GetLocalInfoCallback callback) {
        getLocalInfo(callback, null);
    }

    public void getLocalInfo(GetLocalInfoCallback callback, Handler handler, String type){
        getLocalInfo(callback, handler, type, null);
    }

    /**
     * Only posts to the worker thread and returns at once; all work and the callback happen later.
     */
    public void getLocalInfo(GetLocalInfoCallback callback, Handler handler, String type, HmsInfo hmsInfo){
        mHandler.post(() -> prepare(hmsInfo, callback, handler, type));
    }
    /**
     * Uses the stored account id directly when it exists and no ComToken update is due; otherwise
     * it first asks HmsManager for HMS info, refreshing the ComToken before querying when an
     * update is due. Example: an empty stored account id with no update due fetches HMS info, then
     * calls queryUserProfile directly.
     */
    private void getLocalCallInfoInternal(String type) {
        Log.d(TAG, "getLocalCallInfoInternal begin");
        String accountId = CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext());
        boolean isUpdateComToken = CaasCommonUtil.isNeedUpdateComToken();
        if (isUpdateComToken || TextUtils.isEmpty(accountId)) {
            HmsManager.getInstance().getHmsInfo(4, (errorCode, hmsInfo, intent) -> {
                // A nonzero code or missing info ends the fetch with null info, passing the
                // returned intent through to the callbacks.
                if (errorCode != 0 || hmsInfo == null) {
                    Log.w(TAG, "getHmsInfo failed: " + errorCode);
                    notifyGetLocalCallInfo(null, errorCode, intent);
                } else {
                    if (isUpdateComToken) {
                        TokenHelper.getInstance().updateComToken(hmsInfo, status ->
                                queryUserProfile(hmsInfo, type), null, "Caas:update_comtoken_expired");
                    } else {
                        queryUserProfile(hmsInfo, type);
                    }
                }
            });
        } else {
            HmsInfo hmsInfo = new HmsInfo(accountId);
            queryUserProfile(hmsInfo, type);
        }
    }

    /**
     * The callback built here is in-process (asBinder returns null) and only turns a nonzero
     * retCode into null info with that code; successful results are delivered by the
     * ResponseHelper built in startRequest.
     */
    private void queryUserProfile(HmsInfo hmsInfo, String type) {
        IHwResponseCallback callback = new IHwResponseCallback(){
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onRequestCallback(int retCode, String result, Bundle bundle) throws RemoteException {
                if (retCode != 0) {
                    notifyGetLocalCallInfo(null, retCode, null);
                }
            }
        };
        startRequest(hmsInfo.getEncryptUid(), callback, "queryUserProfile", type);
    }

    /**
     * Picks this device from the returned list through HelperUtils and wraps its device com id;
     * returns null when the list is null or no entry matches, and that null is still delivered
     * with error code 0.
     */
    private LocalInfo getLocalCallInfoSuccess(DevInfoEntity devInfoEntity) {
        LocalInfo localCallInfo;
        Context context = ContextHolder.getInstance().getContext();
        List<DeviceEntity> deviceEntityList = devInfoEntity.getDeviceList();
        if (deviceEntityList != null) {
            DeviceEntity deviceEntity = HelperUtils.findDeviceEntityFromList(context, deviceEntityList);
            if (deviceEntity != null) {
                localCallInfo = new LocalInfo(deviceEntity.getDeviceComId());
                Log.i(TAG, "getLocalCallInfo use cloud localCallInfo");
            } else {
                Log.e(TAG, "getLocalCallInfo failed.");
                localCallInfo = null;
            }
        } else {
            Log.e(TAG, "deviceList is null.");
            localCallInfo = null;
        }
        return localCallInfo;
    }

    /**
     * Posting keeps dispatch, clearing and the flag reset ordered after any prepare already
     * queued: a callback registered before this runnable runs gets this result, while a later call
     * finds the flag false and starts a new fetch.
     */
    private void notifyGetLocalCallInfo(final LocalInfo localCallInfo, int errorCode, Intent intent) {
        mHandler.post(() -> {
            Log.d(TAG, "notifyGetLocalCallInfo - localCallInfo: " + localCallInfo + " set get-state false");
            // Each callback runs on its own Handler, not on the worker thread.
            mCallBackHelper.callBackMap.forEach((callback, handler) ->
                    handler.post(() -> callback.onGetLocalCallInfo(localCallInfo, errorCode, intent)));
            // Cleared so each registered callback fires once per fetch.
            mCallBackHelper.callBackMap.clear();
            mIsGettingLocalCallInfo = false;
        });
    }

    /**
     * Registers before checking the flag, so a caller arriving mid-fetch still gets the pending
     * result; a null callback registers nothing but can still start a fetch. With caller-supplied
     * HmsInfo carrying an encrypt uid the HMS lookup is skipped, and a failed ComToken update ends
     * with null info and code 2004.
     */
    private void prepare(HmsInfo hmsInfo, GetLocalInfoCallback callback, Handler handler, String type) {
        if (callback != null) {
            mCallBackHelper.addCallBack(callback, handler);
        }
        if (mIsGettingLocalCallInfo) {
            Log.d(TAG, "getLocalCallInfo return, is getting.");
            return;
        }
        mIsGettingLocalCallInfo = true;
        if (hmsInfo == null || TextUtils.isEmpty(hmsInfo.getEncryptUid())) {
            getLocalCallInfoInternal(type);
        } else {
            if (CaasCommonUtil.isNeedUpdateComToken()) {
                TokenHelper.getInstance().updateComToken(hmsInfo, status -> {
                    if (status) {
                        queryUserProfile(hmsInfo, type);
                    } else {
                        notifyGetLocalCallInfo(null, 2004, null);
                    }
                    }, null, "Caas:update_comtoken_expired");
            } else {
                queryUserProfile(hmsInfo, type);
            }
        }
    }

    /**
     * Runs an anonymous RequestHelper: createEntity fills account id and scenario from the
     * arguments, and reallyDo calls getOwnDevices with a ResponseHelper that turns a DevInfoEntity
     * into LocalInfo and notifies with code 0. The two-argument constructor makes the HMS info
     * lookup depend on whether a ComToken update is due when it is built.
     */
    private void startRequest(String hwAccountId, IHwResponseCallback callback,
                              String functionName, String type) {
        RequestHelper<AccountIdEntity> requestHelper = new RequestHelper<AccountIdEntity>(callback, functionName) {
            @Override
            public AccountIdEntity createEntity(HmsInfo hmsInfo) {
                AccountIdEntity entity = new AccountIdEntity();
                entity.setAccountId(hwAccountId);
                entity.setScenario(type);
                return entity;
            }

            @Override
            public int reallyDo(HmsInfo hmsInfo, AccountIdEntity entity) {
                ResponseHelper responseHelper = new ResponseHelper(callback, functionName, 4) {
                    @Override
                    public boolean doWithParsedResponse(ParsedResponse parsedResponse,
                                                        IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(Object responseEntity, IHwResponseCallback callback) {
                        // Any other response type returns false and does not notify here.
                        if (!(responseEntity instanceof DevInfoEntity)) {
                            return false;
                        }

                        DevInfoEntity devInfoEntity = (DevInfoEntity) responseEntity;

                        LocalInfo localCallInfo = getLocalCallInfoSuccess(devInfoEntity);

                        notifyGetLocalCallInfo(localCallInfo, 0, null);

                        return true;
                    }
                };
                // Its return value becomes reallyDo's result; a nonzero value makes
                // RequestHelper.working hand code 1 and this callback to
                // ResponseHelper.doAidlResponseCallback.
                return HwVoipManager.getInstance().getOwnDevices(null, entity, responseHelper);
            }
        };
        requestHelper.startRequest();
    }
}
