/*
 * Stand-in for the HiCar SDK's car operation service (com.huawei.hicarsdk.controller
 * .AbstractCarOperationService): the service the car host binds to. Its binder is the app's
 * ICarOperateMgr: the host's keep-connect query and its callbacks reach the subclass.
 */
package com.huawei.hicarsdk.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hicarsdk.ICarOperateMgr;

public abstract class AbstractCarOperationService extends Service {
    private final ICarOperateMgr.Stub mBinder = new ICarOperateMgr.Stub() {
        @Override
        public void callBack(String uuid, Bundle bundle) {
            callBackApp(bundle);
        }

        @Override
        public boolean keepConnect() {
            return isKeepConnect();
        }
    };

    /** The car host connected. */
    public abstract void hiCarStarted(Bundle bundle);

    /** The car host disconnected. */
    public abstract void hiCarStopped(Bundle bundle);

    /** The car host removed the card with this id. */
    public abstract void removeCard(int cardId);

    /** Whether the car host should keep this service bound. */
    public abstract boolean isKeepConnect();

    /** A card action or request from the car host. */
    public abstract void callBackApp(Bundle bundle);

    public abstract Bundle callMediaStart(Bundle bundle);

    public abstract Bundle callMediaDestroy(Bundle bundle);

    public abstract Bundle callMediaRestart(Bundle bundle);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
