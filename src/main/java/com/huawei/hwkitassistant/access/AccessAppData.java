/*
 * Holds per-uid AppInfo2 records in a concurrent map and offers reads and writes that tolerate a
 * missing record. Each accessor looks up the uid first. When no record exists, it logs a warning
 * and either returns a fallback (false, an empty string or 803) or skips the write. AccessAgent
 * stores request results here, and AccessController2 reads them to answer checks and build
 * callback codes.
 */
package com.huawei.hwkitassistant.access;

import android.os.ConditionVariable;

import com.huawei.hwkitassistant.util.common.Logger2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AccessAppData
 *
 */
public class AccessAppData {
    /**
     * Application information keyed by app uid
     */
    private Map<Integer, AppInfo2> appInfos = new ConcurrentHashMap<>();

    /**
     * Starts closed. clear waits on it, closes it while wiping the map, and reopens it in finally,
     * so a later clear does not wait unless something closes the gate again.
     */
    public final ConditionVariable appInfoGate = new ConditionVariable(false);

    private  static final Object LOCK = new Object();

    /**
     * Replaces any record already held for the uid, which resets its results and notify flags.
     */
    public void addApp(int appUid, String appId) {
        Logger2.debug("AccessAppData", "addApp: appUid ", appUid);
        AppInfo2 appInfo = new AppInfo2(appId);
        appInfos.put(appUid, appInfo);
    }

    /**
     * Returns false both for an unknown uid and for an unauthorized signature; AccessController2
     * tells these apart with isSignatureResultValid first.
     */
    public boolean checkSignature(int appUid) {
        Logger2.debug("AccessAppData", "checkSignature: appUid ", appUid);
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "checkSignature: appUid ", appUid, " Err, No appInfo");
            return false;
        }

        return appInfo.isSignatureAuthorized();
    }

    /**
     * Clear application information, waiting up to 3 seconds for the gate to open
     **/
    public void clear() {
        // block returns after 3000 ms even if the gate stays closed, so the first clear on a new
        // instance waits the full timeout unless the public gate was opened elsewhere.
        try {
            appInfoGate.block(3000L);
            appInfoGate.close();
            appInfos.clear();
        } catch (IllegalThreadStateException e) {
            Logger2.error("AccessAppData","can't clear App Info") ;
        }finally {
            appInfoGate.open();
        }

    }

    /**
     * Check whether an application has the specified permissions
     *
     * @param appUid app uid
     * @param perm permission to test
     * @return true if the permission is granted
     */
    public boolean checkPermission(int appUid, String perm) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "checkPermission: appUid ", appUid, " Err, No appInfo");
            return false;
        }

        return appInfo.hasPermission(perm);
    }

    /**
     * check all check whether complete
     * @param appUid app uid
     * @return complete or not
     */

    public boolean canNotifyInit(int appUid) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "canNotifyInitResult: appUid ", appUid, " Err, No appInfo");
            return false;
        }

        // Becomes true once both the permission and the signature flags have been set for this
        // uid. The flags are only ever OR-ed in, so this stays true until the record is replaced.
        return appInfo.isNotifyReady();
    }

    /**
     * 设置权限和签名请求是否有返回
     */
    public void setNotifyFlags(int appUid, boolean isReadyOfPermission, boolean isReadyOfSignature) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "setNotifyInitFlag: appUid ", appUid, " Err, No appInfo");
            return;
        }

        appInfo.updateNotifyFlags(isReadyOfPermission, isReadyOfSignature);
    }

    /**
     * 更新权限列表
     */
    public void setPermissionList(int appUid, int returnCode, List<String> permissionList) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "setPermissionList: appUid ", appUid, " Err, No appInfo");
            return;
        }
        // The null check only guards the log line; a null list is still passed on to the record.
        if (permissionList != null) {
            Logger2.info("AccessAppData", "setPermissionList, appUid ", appUid, ", PermissionList: " , permissionList.toString());
        }

        // Writes through the reference obtained before the null check.
        appInfo.setPermissionResult(returnCode, permissionList);
    }

    /**
     * 更新授权信息
     */
    public void setAuthorizedSignature(int appUid, int returnCode, boolean isAuthorizedSignature) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "setAuthorizedSignature: appUid ", appUid, " Err, No appInfo");
            return;
        }
        Logger2.info("AccessAppData", "setAuthorizedSignature, appUid ", appUid, ", isAuthorizedSignature: " , isAuthorizedSignature);

        appInfo.setSignatureResult(returnCode,isAuthorizedSignature);
    }

    /**
     * An empty string returned here makes requestPermissions complete immediately without a pull.
     */
    public String getAppId(int appUid) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "getAppId: appUid ", appUid, " Err, No appInfo");
            return "";
        }
        return appInfo.getAppId();
    }

    public int getPermissionResultCode(int appUid) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "getPermissionResultCode: appUid ", appUid, " Err, No appInfo");
            return 803;
        }
        return appInfo.getPermissionResultCode();
    }

    public int getResultCode(int appUid) {
        // A non-zero signature code always wins. For example, signature 0 with permission 803
        // gives 803, and signature 800 gives 800 whatever the permission code is. An unknown uid
        // yields 803 from the signature lookup.
        return getSignatureResultCode(appUid) == 0 ? getPermissionResultCode(appUid) : getSignatureResultCode(appUid);
    }

    public int getSignatureResultCode(int appUid) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "getSignatureResultCode: appUid ", appUid, " Err, No appInfo");
            return 803;
        }
        return appInfo.getSignatureResultCode();
    }

    /**
     * A result counts as valid only when the stored code is 0; an unknown uid counts as invalid.
     */
    public boolean isPermissionResultValid(int appUid) {
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "isPermissionResultValid: appUid ", appUid, " Err, No appInfo");
            return false;
        }
        return appInfo.isPermissionResultValid();
    }

    public boolean isSignatureResultValid(int appUid) {
        Logger2.debug("AccessAppData", "isSignatureResultValid: appUid ", appUid);
        AppInfo2 appInfo = appInfos.get(appUid);
        if (appInfo == null) {
            Logger2.warn("AccessAppData", "isSignatureResultValid: appUid ", appUid, " Err, No appInfo");
            return false;
        }
        return appInfo.isSignatureResultValid();
    }
}
