/*
 * Builds a process-wide singleton that probes the device once, on creation: a system property,
 * whether two packages are installed, and integer and string arch meta-data read from them. The
 * results land in a CaasServiceInfo, and the voip arch value picks which ICaasInterface adapter
 * callers get from getCaasInterface. Callers must run init with a non-null Context before
 * getInstance; reset discards the singleton so the next probe sees packages installed or updated
 * since. Nothing is re-read between those calls, so every answer reflects the state at
 * construction.
 */
package com.huawei.meetime.api;

import android.content.Context;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.meetime.api.adapter.ICaasInterface;
import com.huawei.meetime.api.adapter.g1.CaasG1Adapter;
import com.huawei.meetime.api.adapter.g2.CaasG2Adapter;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.ContextHolder;
import com.huawei.meetime.api.model.CaasServiceInfo;

public class CaasManager {

    private static final String TAG = "CaasManager";

    /**
     * Volatile so the unsynchronized first check in init sees a fully built instance published by
     * another thread.
     */
    private static volatile CaasManager sInstance;

    private Context mContext;
    private ICaasInterface mICaasInterface;
    private CaasServiceInfo mCaasServiceInfo;

    // Constructor MUST be private.
    private CaasManager(Context context) {
        // A null context is tolerated: mContext stays null, the package checks below log and
        // return false, and the adapter is built with null.
        if (context != null) {
            mContext = context.getApplicationContext();
            ContextHolder holder = ContextHolder.getInstance();
            holder.init(context);
        }
        initCaasServiceInfo();
    }

    public static void init(Context context) {
        if (context == null) {
            Log.e(TAG, "CaasManager initialize fail, context is null!");
            return;
        }
        if (sInstance == null) {
            synchronized (CaasManager.class) {
                if (sInstance == null) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from building two instances; later calls with other contexts are
                    // ignored.
                    sInstance = new CaasManager(context.getApplicationContext());
                }
            }
        }
    }

    // Drops the current instance and initializes a new one
    public static void reset(Context context) {
        Log.i(TAG, "CaasManager reset!");
        if (context == null) {
            Log.e(TAG, "CaasManager reset fail, context is null!");
            return;
        }
        // Clearing first lets init's null checks pass, so a fresh probe runs.
        sInstance = null;
        init(context);
    }

    public static synchronized CaasManager getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "CaasManager not initialized, return invalid instance!");
            // The fallback is never stored, so each uninitialized call builds and probes a new
            // throwaway instance with no context.
            return new CaasManager(null);
        }
        return sInstance;
    }

    public ICaasInterface getCaasInterface() {
        return mICaasInterface;
    }

    /**
     * Reports the voip service arch, not the other package's, which is the same number that chose
     * the adapter.
     */
    public int getCaasVersion() {
        return mCaasServiceInfo.getVoipArch();
    }

    /**
     * Initialise serviceInfo of caas service
     */
    private void initCaasServiceInfo() {
        Log.i(TAG, "initCaasServiceInfo");
        mCaasServiceInfo = new CaasServiceInfo();
        mCaasServiceInfo.setConfigCaasFeature(isConfigCaasFeature());
        mCaasServiceInfo.setMeeTimeInstall(isCaasMeetimeInstalled(mContext));
        mCaasServiceInfo.setVoipServiceInstall(isCaasVoipInstalled(mContext));
        mCaasServiceInfo.setMeetimeArch(CaasHelper.getIntMetaData(mContext, "com.huawei.meetime", "com.huawei.meetime.arch.version"));
        mCaasServiceInfo.setVoipArch(CaasHelper.getIntMetaData(mContext, "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.arch.version"));
        mCaasServiceInfo.setMeetimeType(CaasHelper.getStringMetaData(mContext, "com.huawei.meetime", "com.huawei.meetime.app.type"));
        // Only exactly 20 selects G2; any other value, e.g. 10 or 21, falls to G1.
        if (mCaasServiceInfo.getVoipArch() == 20) {
            // if voip is G2 architecture, call adapter is G2
            mICaasInterface = new CaasG2Adapter(mContext);
        } else {
            // otherwise, call adapter is G1
            mICaasInterface = new CaasG1Adapter(mContext);
        }

        Log.i(TAG, "initCaasServiceInfo " + mCaasServiceInfo.toString());
    }

    public boolean isSupportCaasService() {
        if (mCaasServiceInfo != null) {
            return mCaasServiceInfo.isSupportCaasService();
        } else {
            return false;
        }
    }

    private static boolean isConfigCaasFeature() {
        return SystemPropertiesEx.getBoolean("ro.config.hicall", false);
    }

    private static boolean isCaasVoipInstalled(Context context) {
        if (context == null) {
            Log.e(TAG, "Check voip package fail, context is null.");
            return false;
        }
        return CaasHelper.isPackageAppInstalled(context, "com.huawei.hwvoipservice");
    }

    private static boolean isCaasMeetimeInstalled(Context context) {
        if (context == null) {
            Log.e(TAG, "Check meetime package fail, context is null.");
            return false;
        }
        return CaasHelper.isPackageAppInstalled(context, "com.huawei.meetime");
    }
}
