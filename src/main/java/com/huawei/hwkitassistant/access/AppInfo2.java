package com.huawei.hwkitassistant.access;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application Information
 * Record whether the signature and permissions of Application are ok
 */

public class AppInfo2 {
    // Signature authorization result, default not authorized
    private boolean signatureAuthorized = false;

    // Granted permission list
    private List<String> permissionList = new ArrayList<>();

    //Return code of permission authentication
    private int permissionResultCode = 800;

    // Signature identification return code
    private int signatureResultCode = 800;

    // Application ID
    private String appId;

    // Whether the permission request has completed
    private boolean permissionNotified = false;

    // Whether the signature request has completed
    private boolean signatureNotified = false;

    /**
     * Flags are OR-ed in, so once set they stay set. A later call with false never clears them.
     */
    public void updateNotifyFlags(boolean permissionInit,  boolean signatureInit) {
        this.permissionNotified |= permissionInit;
        this.signatureNotified |= signatureInit;
    }

    /**
     * True only after both the permission and the signature requests have completed at least once.
     */
    public boolean isNotifyReady() {
        return this.permissionNotified && this.signatureNotified;
    }

    /**
     * Refresh permissions information
     *
     * @param returnCode Response return code
     * @param permissionList Permission list
     */
    public void setPermissionResult(int returnCode, List<String> permissionList) {
        if (returnCode == 0) {
            this.permissionList.clear();
            if (permissionList != null) {
                this.permissionList.addAll(permissionList);
            }
        }
        this.permissionResultCode = returnCode;
    }


    /**
     * Check whether a permission exists
     *
     * @param perm Permission to test
     * @return true permission exists
     */
    public boolean hasPermission(String perm) {
        return permissionList.contains(perm);
    }

    /**
     * Constructor
     *
     * @param appId Application ID
     */
    public AppInfo2(String appId) {
        this.appId = appId;
        // No permission list is pulled for an empty app id, so the result counts as valid
        if (TextUtils.isEmpty(appId)) {
            permissionResultCode = 0;
        }
    }

    public boolean isSignatureAuthorized() {

        return signatureAuthorized;
    }

    public String getAppId() {
        return appId;
    }

    public int getPermissionResultCode() {
        return permissionResultCode;
    }

    public int getSignatureResultCode() {
        return signatureResultCode;
    }

    public boolean isPermissionResultValid() {
        return permissionResultCode == 0;
    }

    public boolean isSignatureResultValid() {
        return signatureResultCode == 0;
    }

    /**
     * Refresh signature authentication information
     *
     * @param returnCode Response return code
     * @param isAuthorized Authorization status
     */
    public void setSignatureResult(int returnCode, boolean isAuthorized) {
        if (returnCode == 0) {
            signatureAuthorized = isAuthorized;
        }
        signatureResultCode = returnCode;
    }
}
