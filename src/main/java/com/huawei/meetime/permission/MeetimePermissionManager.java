package com.huawei.meetime.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's runtime permissions: checks, requests through PermissionManager, and the listeners
 * told when a request of the app got granted.
 */
public final class MeetimePermissionManager {
    private static final MeetimePermissionManager INSTANCE = new MeetimePermissionManager();

    private final List<PermissionGrantedListener> mListeners = new CopyOnWriteArrayList<>();

    private MeetimePermissionManager() {
    }

    /**
     * Told when the permissions the app asked for were granted.
     */
    public interface PermissionGrantedListener {
        void onGranted();
    }

    public static MeetimePermissionManager getInstance() {
        return INSTANCE;
    }

    public void addPermissionGrantedListener(PermissionGrantedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePermissionGrantedListener(PermissionGrantedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyGranted() {
        for (PermissionGrantedListener listener : mListeners) {
            listener.onGranted();
        }
    }

    public static boolean checkSelfPermission(Context context, List<String> permissions) {
        return PermissionManager.getInstance(context).checkPermissionMayBeInManifest(permissions);
    }

    public static boolean hasReadContactsPermission() {
        return checkSelfPermission(AppHolder.getInstance().getContext(),
                Arrays.asList(Manifest.permission.READ_CONTACTS));
    }

    public static boolean hasReadSmsPermission() {
        return checkSelfPermission(AppHolder.getInstance().getContext(), Arrays.asList(Manifest.permission.READ_SMS));
    }

    public static boolean hasContactsPermissions(Context context) {
        return checkSelfPermission(context,
                Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS));
    }

    /**
     * Asks for the permissions unless they are granted already.
     *
     * @return true when they are granted already
     */
    public static boolean requestPermissionForResult(Activity activity, List<String> permissions,
            CheckPermissionCallback callback) {
        if (checkSelfPermission(activity, permissions)) {
            return true;
        }
        PermissionManager.getInstance(activity).requestRelatedPermissions(permissions, wrap(callback), activity);
        return false;
    }

    /**
     * Asks for the permissions; the callback (may be null) is told the result.
     */
    public static void requestPermissions(Context context, CheckPermissionCallback callback, List<String> permissions) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        PermissionManager.getInstance(context).requestRelatedPermissions(permissions, wrap(callback), activity);
    }

    /**
     * Asks for every permission the app needs unless they are granted already.
     *
     * @param isTransparent whether the permission screen is shown over the caller without UI
     * @return true when they are granted already
     */
    public static boolean requestAllPermissionForResult(Activity activity, boolean isTransparent,
            CheckPermissionCallback callback) {
        List<String> all = PermissionContactsUtil.ALL_REQUEST_PERMISSIONS;
        if (checkSelfPermission(activity, all)) {
            return true;
        }
        PermissionManager.getInstance(activity).startPermissionActivity(all, isTransparent, wrap(callback));
        return false;
    }

    private static CheckPermissionCallback wrap(CheckPermissionCallback callback) {
        return new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
                INSTANCE.notifyGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                if (callback != null) {
                    callback.onDenied(deniedPermissions);
                }
            }
        };
    }
}
