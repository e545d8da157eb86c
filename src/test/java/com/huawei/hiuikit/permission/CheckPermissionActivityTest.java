/*
 * Drives the permission flow under Robolectric from request to answer. A request through
 * PermissionManager starts a CheckPermissionActivity, or the contact variant when a host activity
 * is given. The test builds that screen from the started intent, reads the system permission
 * request it made and feeds results back through onRequestPermissionsResult. The anonymous
 * callbacks record each answer as text in mHeard, so each test checks both what was heard and
 * whether the screen finishes. A denial is followed into PermissionDeniedDialogActivity, whose
 * alert dialog rows and cancel button are checked.
 */
package com.huawei.hiuikit.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hiuikit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The permission screen as a feature asks for permissions through PermissionManager: the screen
 * starts, asks the system for the permissions, and tells the feature's callback when they are
 * granted; a denied core permission brings up the denied-permission dialog instead, which explains
 * each denied permission group once and tells the feature of the denial when it is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {
    /**
     * Answers heard by the callbacks, in order: "granted" for onGranted, or "denied " followed by
     * the list for onDenied; an empty list means no callback ran.
     */
    private final List<String> mHeard = new ArrayList<>();

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AppHolder's context field is set by reflection so that code reading the application
        // through AppHolder gets the Robolectric application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        // Clearing the cached singleton keeps a manager, and the callback it holds, from an
        // earlier test out of this one.
        ReflectionHelpers.setStaticField(PermissionManager.class, "sInstance", null);
    }

    /**
     * Asks for the given permissions through the manager with the true flag and checks that this
     * started CheckPermissionActivity. It then builds the activity from that very intent, so the
     * extras reach onCreate. By the time the activity is returned after setup, it has already made
     * its permission request.
     */
    private CheckPermissionActivity startScreen(String... permissions) {
        PermissionManager.getInstance(mApp).startPermissionActivity(Arrays.asList(permissions), true,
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
        // getNextStartedActivity takes the intent from the application's shadow; null would mean
        // the manager started nothing.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CheckPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CheckPermissionActivity.class, started).setup().get();
    }

    @Test
    public void grantedPermissionReachesTheCallbackAndClosesTheScreen() {
        CheckPermissionActivity activity = startScreen(Manifest.permission.CAMERA);
        // The last request the screen made, as recorded by its shadow; its request code must be
        // passed back with the results or the screen would not match them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        // Granting on the shadow application first makes later permission checks agree with the
        // granted result passed in below.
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

        // Only the single requested permission is denied, so READ_CONTACTS is the whole denied
        // list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});

        // The dialog is started from the permission screen, not from the application, so it is
        // read from the activity's shadow.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(PermissionDeniedDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(Collections.singletonList(Manifest.permission.READ_CONTACTS),
            dialog.getStringArrayListExtra("deny_permissions"));
        // No callback has run yet; the denial is reported only when the dialog is cancelled, as
        // the next test shows.
        assertTrue(mHeard.isEmpty());
    }

    @Test
    public void deniedDialogShowsEachGroupOnceAndCancelTellsTheCaller() {
        // Five permissions that the dialog shows as four rows: the two contact permissions share
        // one row, while the phone call and phone state permissions come out as a dialer row
        // followed by a device row.
        CheckPermissionActivity activity = startScreen(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission is denied, in whatever order the screen asked for them.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Intent started = shadowOf(activity).getNextStartedActivity();
        PermissionDeniedDialogActivity dialogScreen =
            Robolectric.buildActivity(PermissionDeniedDialogActivity.class, started).setup().get();
        // Runs pending main-thread work so the dialog is showing before ShadowDialog is asked for
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // One row a group: contacts once, and the phone's call and state side by side, calls first.
        RecyclerView rows = dialog.findViewById(R.id.rv_permission);
        // A first row whose name view has a non-zero height shows the RecyclerView really laid the
        // rows out.
        assertTrue(rows.getChildAt(0).findViewById(R.id.tv_permission_name).getHeight() > 0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        List<String> names = new ArrayList<>();
        // Binds every adapter position into a fresh holder instead of reading laid-out children,
        // since a RecyclerView lays out only the rows that fit; this reads all names whatever the
        // screen size.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_permission_name)).getText().toString());
        }
        assertEquals(4, names.size());
        // indexOf gives the first dialer row, and the device row must be the very next one; for
        // example, with the dialer row at 2, position 3 must hold the device text.
        int call = names.indexOf(mApp.getString(R.string.dialer));
        assertTrue(call >= 0);
        assertEquals(mApp.getString(R.string.hicall_permission_device), names.get(call + 1));
        assertEquals(1, Collections.frequency(names, mApp.getString(R.string.hicall_permission_contacts)));

        // The negative button is the cancel path, and idling then runs any main-thread work the
        // click queued before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mHeard.size());
        assertTrue(mHeard.get(0).startsWith("denied "));
        assertTrue(mHeard.get(0).contains(Manifest.permission.CAMERA));
        // After reporting the denial, the dialog screen closes.
        assertTrue(dialogScreen.isFinishing());
    }

    @Test
    public void screenAskingForAnActivityRequestsTheMissingPermissionsAndTellsTheCaller() {
        androidx.fragment.app.FragmentActivity host =
            Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // With a host activity given, the contact permission screen is started from that activity,
        // so it is read from the host's shadow, not the application's.
        PermissionManager.getInstance(host).requestRelatedPermissions(
            Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    mHeard.add("granted");
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    mHeard.add("denied " + deniedPermissions);
                }
            }, host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CheckPermissionForContactActivity.class.getName(), started.getComponent().getClassName());

        CheckPermissionForContactActivity screen =
            Robolectric.buildActivity(CheckPermissionForContactActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(request);
        // Both contact permissions are asked for together, in the order they were passed.
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
            request.requestedPermissions);

        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(Collections.singletonList("granted"), mHeard);
        assertTrue(screen.isFinishing());
    }
}
