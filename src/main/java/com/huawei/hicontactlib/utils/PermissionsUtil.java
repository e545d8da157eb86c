/*
 * Checks fixed groups of runtime permissions against the app's grants and collects the missing
 * ones into ordered lists without duplicates; showDeniedDialog hands such a list to the
 * denied-permission dialog activity. hasPermission is the single check under every query, and it
 * answers false for a null context. With no context, every group counts as missing and every list
 * holds all its permissions.
 */
package com.huawei.hicontactlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hiuikit.permission.PermissionDeniedDialogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks of the contacts and dialer screens.
 */
public final class PermissionsUtil {
    private static final String[] CONTACTS_PERMISSIONS = {
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
    };

    private static final String[] CALL_LOG_PERMISSIONS = {
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG
    };

    private static final String[] PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    private static final String[] PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * RECORD_AUDIO is also checked by itself for every call, and addDenied's duplicate check keeps
     * it listed only once.
     */
    private static final String[] VIDEO_CALL_PERMISSIONS = {
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };

    private PermissionsUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        // All must be granted; the first missing one ends the loop.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasContactsPermissions(Context context) {
        return hasPermissions(context, CONTACTS_PERMISSIONS);
    }

    public static boolean hasCallLogPermissions(Context context) {
        return hasPermissions(context, CALL_LOG_PERMISSIONS);
    }

    public static boolean hasPhonePermissions(Context context) {
        return hasPermissions(context, PHONE_PERMISSIONS);
    }

    public static boolean hasPhoneStatePermissions(Context context) {
        return hasPermissions(context, PHONE_STATE_PERMISSIONS);
    }

    /** Contacts, call log, phone and phone state: what the dialer needs. */
    public static boolean hasAllPermissions(Context context) {
        // Stops at the first group with a missing permission.
        return hasContactsPermissions(context) && hasCallLogPermissions(context) && hasPhonePermissions(context)
                && hasPhoneStatePermissions(context);
    }

    public static ArrayList<String> getContactsPermissions() {
        // A new list each call, so a caller may change it without touching the array.
        return new ArrayList<>(Arrays.asList(CONTACTS_PERMISSIONS));
    }

    private static void addDenied(Context context, String[] permissions, List<String> denied) {
        for (String permission : permissions) {
            // The contains check keeps a permission from being listed twice when two groups share
            // it, and the list keeps the order in which groups are added.
            if (!hasPermission(context, permission) && !denied.contains(permission)) {
                denied.add(permission);
            }
        }
    }

    /** The permissions of the dial button that are not granted. */
    public static ArrayList<String> getDailerButtonDenyPermissions(Context context) {
        // The dialog gets them in this order: phone, phone state, contacts, call log. For example,
        // with only READ_CALL_LOG and READ_PHONE_STATE missing, the list is [READ_PHONE_STATE,
        // READ_CALL_LOG].
        ArrayList<String> denied = new ArrayList<>();
        addDenied(context, PHONE_PERMISSIONS, denied);
        addDenied(context, PHONE_STATE_PERMISSIONS, denied);
        addDenied(context, CONTACTS_PERMISSIONS, denied);
        addDenied(context, CALL_LOG_PERMISSIONS, denied);
        return denied;
    }

    /**
     * The permissions of a call that are not granted.
     *
     * @param isVideoCall a video call also needs the camera and microphone
     * @param isNeedPhoneState whether the phone state is read too
     */
    public static ArrayList<String> getDenyPermissions(Context context, boolean isVideoCall, boolean isNeedPhoneState) {
        ArrayList<String> denied = new ArrayList<>();
        addDenied(context, PHONE_PERMISSIONS, denied);
        // Every call, voice or video, needs the microphone. For example, a video call with camera
        // and microphone missing gives [RECORD_AUDIO, CAMERA], since the later video group skips
        // RECORD_AUDIO as already listed.
        addDenied(context, new String[] {Manifest.permission.RECORD_AUDIO}, denied);
        if (isVideoCall) {
            addDenied(context, VIDEO_CALL_PERMISSIONS, denied);
        }
        if (isNeedPhoneState) {
            addDenied(context, PHONE_STATE_PERMISSIONS, denied);
        }
        return denied;
    }

    /** Shows the dialog that tells the user which permissions are denied. */
    public static void showDeniedDialog(Context context, ArrayList<String> permissions) {
        // There is nothing to show for a null or empty list, and no context to start from.
        if (context == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PermissionDeniedDialogActivity.class);
        intent.putStringArrayListExtra(PermissionDeniedDialogActivity.EXTRA_DENY_PERMISSIONS, permissions);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
