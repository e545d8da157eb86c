package com.huawei.hiuikit.permission;

/**
 * 申请权限时的回调
 *
 */
public interface PermissionCallback extends CheckPermissionCallback {

    /**
     * 申请弹出前的回调
     */
    void onRequesting();
}
