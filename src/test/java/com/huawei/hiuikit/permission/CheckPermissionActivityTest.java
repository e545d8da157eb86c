package com.huawei.hiuikit.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.base.utils.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The permission screen as a feature asks for permissions through PermissionManager: the screen
 * starts, asks the system for the permissions, and tells the feature's callback when they are
 * granted; a denied core permission brings up the denied-permission dialog instead.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {
    private final List<String> mHeard = new ArrayList<>();

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        ReflectionHelpers.setStaticField(PermissionManager.class, "sInstance", null);
    }

    private CheckPermissionActivity startScreen(String permission) {
        PermissionManager.getInstance(mApp).startPermissionActivity(Collections.singletonList(permission), true,
            new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    mHeard.add("granted");
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    mHeard.add("denied " + deniedPermissions);
                }
            });
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CheckPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CheckPermissionActivity.class, started).setup().get();
    }

    @Test
    public void grantedPermissionReachesTheCallbackAndClosesTheScreen() {
        CheckPermissionActivity activity = startScreen(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Collections.singletonList("granted"), mHeard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedCorePermissionOpensTheDeniedDialog() {
        CheckPermissionActivity activity = startScreen(Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});

        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(PermissionDeniedDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(Collections.singletonList(Manifest.permission.READ_CONTACTS),
            dialog.getStringArrayListExtra("deny_permissions"));
        assertTrue(mHeard.isEmpty());
    }
}
