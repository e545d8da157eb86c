/*
 * Forwards the permission manager's all-granted callback to the given handler as message 2013. The
 * dispatcher's onPermissionGranted then runs on that handler's thread instead of the caller's.
 */
package com.huawei.himsg.story.receiver.listener;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;

/**
 * PermissionGrantedCallback
 *
 */
public class PermissionGrantedCallback implements MeetimePermissionManager.PermissionGrantedListener {
    private static final String TAG = "PermissionGrantedCallback";

    private final Handler handler;

    /**
     * Constructor
     *
     * @param handler Handler
     */
    public PermissionGrantedCallback(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onGranted() {
        LogUtils.debug(TAG, "All permission granted");
        handler.sendEmptyMessage(2013);
    }
}
