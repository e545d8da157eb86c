package com.huawei.hiuikit.permission;

import java.util.List;

/**
 * 权限检查的回调接口
 *
 */
public interface CheckPermissionCallback {

    /**
     * 权限检查已通过的回调
     */
    void onGranted();

    /**
     * 权限检查已被拒绝的回调
     *
     * @param deniedPermissions 被拒绝的权限列表
     */
    void onDenied(List<String> deniedPermissions);
}
