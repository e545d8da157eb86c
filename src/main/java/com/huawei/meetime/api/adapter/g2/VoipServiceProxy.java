/*
 * Binds a caller-supplied ServiceConnection to the VoIP manager service in the
 * com.huawei.hwvoipservice package, using the Context stored at construction, and returns
 * CaasServiceHelper.bindService's result unchanged.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * hicall service proxy <br></br>
 */
public class VoipServiceProxy {
    private static final String TAG = "VoipServiceProxy";
    private Context mContext = null;

    /**
     * voipserviceproxy construction
     *
     * @param context context
     */
    public VoipServiceProxy(Context context) {
        this.mContext = context;
    }

    /**
     * bindHiCallService
     *
     * @param connection connection
     * @return return true if bind service success
     */
    public boolean bindHiCallService(ServiceConnection connection) {
        // A null connection returns false before any Intent is built.
        if (connection == null) {
            Log.e(TAG, "bindHiCallService fail, connection is null.");
            return false;
        }
        Intent intent = new Intent();
        String packageName = "com.huawei.hwvoipservice";
        // Android refuses to bind implicit service Intents, so the package is set and the action
        // then resolves only inside that package.
        intent.setPackage(packageName);
        intent.setAction("com.huawei.hwvoipservice.IHwVoipManager");
        return CaasServiceHelper.bindService(mContext, intent, connection);
    }
}
