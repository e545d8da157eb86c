/*
 * Receives HiCar operation callbacks and turns callBackApp requests into work on the main thread.
 * callBackApp posts either a show-car-UI or a hang-up message to a handler created in onBind. The
 * handler shows the in-call UI when HiCar is connected and a call exists, or removes the car card
 * and hangs up the ongoing call. The other HiCar callbacks do nothing or return false or null.
 */
package com.huawei.hicallmanager.hicar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicarsdk.controller.AbstractCarOperationService;

public class HiCarService extends AbstractCarOperationService {
    private static final int MSG_HI_CAR_HANG_UP = 1;
    private static final int MSG_HI_CAR_SHOW_CAR_CALL_UI = 2;
    private static final String SHOW_CAR_CALL_UI = "isCallOnCar";
    private static final String TAG = "HiCarService";

    /**
     * Created in onBind, so callBackApp relies on the service having been bound first.
     */
    private Handler mHandler;
    private Handler.Callback mHandlerCallback = message -> {
        switch (message.what) {
            case MSG_HI_CAR_HANG_UP:
                HiCarCardController.getInstance().removeCard();
                InCallPresenter.getInstance().hangUpOngoingCall(getApplicationContext());
                break;
            case MSG_HI_CAR_SHOW_CAR_CALL_UI:
                // Showing the car UI needs both an active mirror link and a call; otherwise the
                // message is consumed without any action.
                if(!HiCarUtils.isMirrorLink()) {
                    return true;
                }
                if(!CallList.getInstance().hasCall()) {
                    return true;
                }
                InCallPresenter.getInstance().showInCall(false);
                break;
            default:
                return false;
        }
        return true;
    };

    @Override
    public void hiCarStarted(Bundle bundle) {
    }

    @Override
    public void hiCarStopped(Bundle bundle) {
    }

    @Override
    public void removeCard(int cardId) {
    }

    @Override
    public boolean isKeepConnect() {
        return false;
    }

    @Override
    public void callBackApp(Bundle bundle) {
        // A true isCallOnCar flag shows the car UI; a missing or false flag is treated as a
        // hang-up request.
        if(bundle == null) {
            Log.info(TAG, "callBackApp bundle is null");
            return;
        }
        if(BundleHelper.getBoolean(bundle, SHOW_CAR_CALL_UI, false)) {
            Log.info(TAG, "callBackApp: isCallOnCar");
            mHandler.sendEmptyMessage(MSG_HI_CAR_SHOW_CAR_CALL_UI);
        } else {
            Log.info(TAG, "callBackApp");
            mHandler.sendEmptyMessage(MSG_HI_CAR_HANG_UP);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.debug(TAG, "onBind");
        // A new handler is made on each bind, on the main looper, so the presenter calls run on
        // the main thread.
        mHandler = Handler.createAsync(getMainLooper(), mHandlerCallback);
        return super.onBind(intent);
    }

    @Override
    public Bundle callMediaStart(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaDestroy(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaRestart(Bundle bundle) {
        return null;
    }
}
