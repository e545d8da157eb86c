package com.huawei.meetime.platformapi.message.callback;

/**
 * 对权限申请接口的封装
 */
public interface PermissionCallBack {
    /**
     * 权限申请成功
     */
    void onGranted();

    /**
     * 权限拒绝
     */
    void onDenied();
}
