/*
 * Stand-in for the system harassment interception app's blacklist helper
 * (com.huawei.harassmentinterception.service.BlacklistCommonUtils). It talks to the system's
 * harassment interception service when the device has one; without it nothing is blocked.
 */
package com.huawei.harassmentinterception.service;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.os.ServiceManagerEx;

public final class BlacklistCommonUtils {
    private static final String TAG = "BlacklistCommonUtils";
    private static final String SERVICE_NAME = "com.huawei.harassmentinterception.service.HarassmentInterceptionService";
    private static final String BLOCK_PHONE_NUMBER_KEY = "BLOCK_PHONENUMBER";

    private BlacklistCommonUtils() {
    }

    private static IHarassmentInterceptionService getService() {
        IBinder binder = ServiceManagerEx.getService(SERVICE_NAME);
        return binder == null ? null : IHarassmentInterceptionService.Stub.asInterface(binder);
    }

    private static Bundle numberBundle(String number) {
        Bundle bundle = new Bundle();
        bundle.putString(BLOCK_PHONE_NUMBER_KEY, number);
        return bundle;
    }

    /**
     * Blocks calls and messages from the number.
     */
    public static void addToBlackList(String number) {
        IHarassmentInterceptionService service = getService();
        if (service == null) {
            Log.w(TAG, "no harassment interception service");
            return;
        }
        try {
            service.addPhoneNumberBlockItem(numberBundle(number), 0, 0);
        } catch (RemoteException e) {
            Log.w(TAG, "addToBlackList failed");
        }
    }

    /**
     * Stops blocking the number.
     */
    public static void removeFromBlackList(String number) {
        IHarassmentInterceptionService service = getService();
        if (service == null) {
            Log.w(TAG, "no harassment interception service");
            return;
        }
        try {
            service.removePhoneNumberBlockItem(numberBundle(number), 0, 0);
        } catch (RemoteException e) {
            Log.w(TAG, "removeFromBlackList failed");
        }
    }

    /**
     * Asks whether to block the number; on yes it is blocked and afterAdd runs.
     *
     * @return the dialog shown
     */
    public static AlertDialog comfirmAddContactToBlacklist(Context context, String number, Runnable afterAdd) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(number)
                .setMessage("Block calls and messages from this number?")
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                    addToBlackList(number);
                    if (afterAdd != null) {
                        afterAdd.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
