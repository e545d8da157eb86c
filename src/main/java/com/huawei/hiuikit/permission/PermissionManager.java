/*
 * Keeps one process-wide instance that checks runtime permissions, launches a permission activity
 * for the ones still denied, and routes the outcome back to a caller's callback. Each request
 * stores its callback in a map under a key made from the current time in milliseconds. That key
 * travels as the "key" extra on the launched activity's intent and comes back through
 * onRequestPermissionsResult, onActivityResult or onCloseDeniedDialog, which look the callback up
 * and remove it when the flow ends. When permissions stay denied, a denied-dialog activity is
 * started for result. Depending on its outcome, the code either reports a grant and resumes a
 * wrapped previous intent, or reports a denial. Static helpers open the system settings page and
 * issue the platform permission request.
 */
package com.huawei.hiuikit.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PermissionManager to check and request permission
 */
public class PermissionManager {
    /**
     * Permission distributed virtual device
     */
    public static final String PERMISSION_DISTRIBUTED_VIRTUALDEVICE
        = "com.huawei.permission.DISTRIBUTED_VIRTUALDEVICE";

    /**
     * request code of permission
     */
    public static final int REQUEST_CODE_PERMISSION = 5;

    /**
     * request setting page code
     */
    public static final int REQUEST_CODE_SETTING = 6;

    /**
     * request code of denied dialog
     */
    private static final int REQUEST_CODE_DENY_DIALOG = 7;

    private static final String TAG = "PermissionManager";

    private static final String IS_REQUEST_PERMISSION_COMMIT = "isRequestPermissionCommit";

    /**
     * Created once by getInstance and never replaced, so the context seen on the first call is the
     * one every later check uses.
     */
    private static PermissionManager sInstance;

    /**
     * Permissions the package declares in its manifest, filled once from the constructor.
     * checkSelfPermission(List) and checkAndRequestSelfPermission skip any permission absent from
     * this set, so an undeclared permission never counts as denied there.
     */
    private final Set<String> mManifestPermissions;

    /**
     * Callbacks waiting for a result, keyed by the millisecond timestamp string built when a
     * permission activity is started. Two requests started in the same millisecond get the same
     * key, and the later put replaces the earlier callback.
     */
    private final Map<String, CheckPermissionCallback> mCallbackMap;

    private Context mContext;

    /**
     * Package info fetched without flags and cached for the targetSdkVersion lookup in
     * checkSelfPermission(Context, String). It is set in getManifestPermissions, or on the first
     * check if that failed.
     */
    private PackageInfo mPackageInfo;

    private PermissionManager(@NonNull Context context) {
        mCallbackMap = new ConcurrentHashMap<>();
        mManifestPermissions = Collections.synchronizedSet(new HashSet<String>());
        mContext = context;
        // Must run after mContext is assigned, because it reads the package manager from it. If it
        // fails, the manifest set stays empty and the list checks then report every permission as
        // granted.
        getManifestPermissions();
    }

    /**
     * Get the singleton instance of PermissionManager
     *
     * @param context context
     * @return PermissionManager.
     */
    public static synchronized PermissionManager getInstance(Context context) {
        Context tempContext;
        // The context argument matters only on the first call; later calls return the existing
        // instance and ignore it. Keeping the application context stops the long-lived singleton
        // from holding an activity.
        if (sInstance == null) {
            if (context == null) {
                // A null context on the first call falls back to the context held by AppHolder.
                tempContext = AppHolder.getInstance().getContext();
            } else {
                tempContext = context.getApplicationContext();
            }
            sInstance = new PermissionManager(tempContext);
        }
        return sInstance;
    }

    /**
     * showDeniedDialog
     *
     * @param activity activity
     * @param denyPermissions denyPermissions
     * @param key key
     * @param requestPermissions requestPermissions
     * @param previousIntent previousIntent
     */
    public void showDeniedDialog(Activity activity, List<String> denyPermissions, String key,
                                 List<String> requestPermissions, Intent previousIntent) {
        // Nothing is shown when the activity is null or there are no denied permissions.
        if (!isParamsValid(activity, denyPermissions)) {
            return;
        }
        LogUtils.info(TAG, "showDeniedDialog");
        // The dialog gets the key so its close or result can find the callback again. is_build
        // only records whether a previous intent exists; the intent itself is not attached.
        Intent build = new Intent(activity, PermissionDeniedDialogActivity.class);
        build.putExtra("key", key);
        build.putStringArrayListExtra("deny_permissions", new ArrayList<>(denyPermissions));
        build.putStringArrayListExtra("request_permissions",
            requestPermissions == null ? new ArrayList<>(0) : new ArrayList<>(requestPermissions));
        build.putExtra("is_build", previousIntent != null);
        // REQUEST_CODE_DENY_DIALOG is the code onActivityResult matches to treat the dialog's
        // return as success.
        ActivityHelper.startActivityForResultWithoutAnim(activity, build, REQUEST_CODE_DENY_DIALOG);
    }

    /**
     * showDeniedDialogFromSpeedDial
     *
     * @param activity activity
     * @param denyPermissions denyPermissions
     * @param key key
     * @param requestPermissions requestPermissions
     * @param previousIntent previousIntent
     */
    public void showDeniedDialogFromSpeedDial(Activity activity, List<String> denyPermissions, String key,
                                              List<String> requestPermissions, Intent previousIntent) {
        if (!isParamsValid(activity, denyPermissions)) {
            return;
        }
        LogUtils.info(TAG, "showDeniedDialog");
        Intent build = new Intent(activity, PermissionDeniedDialogActivity.class);
        build.putExtra("key", key);
        // Differs from showDeniedDialog only by the from_speed_dial flag set to true.
        build.putExtra("from_speed_dial", true);
        build.putStringArrayListExtra("deny_permissions", new ArrayList<>(denyPermissions));
        build.putStringArrayListExtra("request_permissions",
            requestPermissions == null ? new ArrayList<>(0) : new ArrayList<>(requestPermissions));
        build.putExtra("is_build", previousIntent != null);
        ActivityHelper.startActivityForResultWithoutAnim(activity, build, REQUEST_CODE_DENY_DIALOG);
    }

    /**
     * Returns false for a null activity, which is logged, or for a null or empty deny list, which
     * is not logged.
     */
    private boolean isParamsValid(Activity activity, List<String> denyPermissions) {
        if (activity == null) {
            LogUtils.info(TAG, "showDeniedDialog activity is invalid");
            return false;
        }

        if (denyPermissions == null || denyPermissions.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * showDialog info of requestPermissionsResult
     *
     * @param activity     activity
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     * @param previousIntent previousIntent
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
        int[] grantResults, Intent previousIntent) {
        if (activity == null) {
            return;
        }
        // "pervious_intent" below is the extra the launch in startPermissionActivity wrote the
        // wrapped intent under, so these names must stay in step.
        String key = IntentHelper.getStringExtra(previousIntent, "key")
            .orElse("");
        Intent intent = IntentHelper
            .getParcelableExtra(previousIntent, "pervious_intent", Intent.class, null);
        CheckPermissionCallback permissionCallback = mCallbackMap.get(key);

        // With neither a callback nor a wrapped intent, there is nothing to report or resume, so
        // the activity is left as it is.
        if (permissionCallback == null && intent == null) {
            LogUtils.info(TAG, "onRequestPermissionsResult return for callback and previous is null");
            return;
        }
        LogUtils.info(TAG, "onRequestPermissionsResult");
        // Only REQUEST_CODE_PERMISSION results are handled; any other code returns without action.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            LogUtils.info(TAG, "onRequestPermissionsResult : REQUEST_CODE_PERMISSION");
            List<String> grant = new LinkedList<>();
            List<String> deny = new LinkedList<>();
            // PermissionsUtil.checkPermission is given the parallel permission and result arrays
            // plus the two empty lists, which the branches below then read.
            PermissionsUtil.checkPermission(permissions, grantResults, grant, deny);

            // Three outcomes follow. With everything granted, onGranted runs, the previous intent
            // is resumed and the activity finishes. With anything denied, the denied dialog is
            // shown. With both lists empty, the state is rechecked. Example: [CAMERA,
            // RECORD_AUDIO] with [granted, denied] gives deny = [RECORD_AUDIO] and goes to the
            // denied dialog.
            if (!grant.isEmpty() && deny.isEmpty()) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
                startPreviousAndFinishActivity(activity, intent, key);
            } else if (!deny.isEmpty()) {
                // checkIsHaveNewPermission may already resume the previous intent, finish the
                // activity and remove the callback. showDeniedDialog still runs after it with the
                // same key, so the dialog's later result finds no callback.
                checkIsHaveNewPermission(deny, activity, intent, key);
                showDeniedDialog(activity, deny, key,
                    IntentHelper.getStringArrayListExtra(previousIntent, "request_permissions"), intent);
            } else {
                LogUtils.info(TAG, "error Grant");
                onRequestPermissionsResultError(permissionCallback, activity, intent, previousIntent, key);
            }
        }
    }

    private void startPreviousAndFinishActivity(Activity activity, Intent intent, String key) {
        startPreviousIntent(activity, intent);
        onDestroy(activity, key);
    }

    /**
     * Only applies when a wrapped intent exists. Resumes the flow despite the denial when the
     * denied list holds the distributed-virtual-device permission or a location permission, and
     * none of the core permissions. Example: deny = [ACCESS_FINE_LOCATION] resumes; deny =
     * [ACCESS_FINE_LOCATION, CAMERA] does not.
     */
    private void checkIsHaveNewPermission(List<String> deny, Activity activity, Intent intent, String key) {
        if (intent == null) {
            return;
        }
        if ((deny.contains(PERMISSION_DISTRIBUTED_VIRTUALDEVICE)
                || deny.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                || deny.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            && checkNotContainPermission(deny)) {
            startPreviousAndFinishActivity(activity, intent, key);
        }
    }

    /**
     * True only when none of the eight listed contact, call log, phone, camera and microphone
     * permissions is in the denied list.
     */
    private boolean checkNotContainPermission(List<String> deny) {
        return !deny.contains(Manifest.permission.READ_CONTACTS)
            && !deny.contains(Manifest.permission.WRITE_CONTACTS)
            && !deny.contains(Manifest.permission.READ_CALL_LOG)
            && !deny.contains(Manifest.permission.WRITE_CALL_LOG)
            && !deny.contains(Manifest.permission.READ_PHONE_STATE)
            && !deny.contains(Manifest.permission.CALL_PHONE)
            && !deny.contains(Manifest.permission.CAMERA)
            && !deny.contains(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Re-evaluates the requested list against the current state. The callback gets onGranted if it
     * passes and onDenied with the full requested list otherwise. The previous intent is resumed
     * and the activity finished in either case. A missing request list counts as granted, because
     * checkSelfPermission(null) returns true.
     */
    private void onRequestPermissionsResultError(CheckPermissionCallback permissionCallback, Activity activity,
        Intent intent, Intent previousIntent, String key) {
        ArrayList<String> requestPermission =
            IntentHelper.getStringArrayListExtra(previousIntent, "request_permissions");
        if (permissionCallback != null) {
            if (checkSelfPermission(requestPermission)) {
                permissionCallback.onGranted();
            } else {
                permissionCallback.onDenied(requestPermission);
            }
        }
        startPreviousIntent(activity, intent);
        onDestroy(activity, key);
    }

    private void startPreviousIntent(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            // The flag mutates the caller's intent object before launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityHelper.startActivity(activity, intent);
        }
    }

    /**
     * open setting page
     *
     * @param activity activity
     * @param isFloatWin type
     */
    public static void startSetting(Activity activity, boolean isFloatWin) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "startSetting");
        try {
            Intent intent;
            // isFloatWin selects the overlay-permission screen instead of the app details screen;
            // both are scoped to this package through the package URI below.
            if (isFloatWin) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
            ActivityHelper.startActivityForResult(activity, intent, REQUEST_CODE_SETTING);
        } catch (ActivityNotFoundException e) {
            // If ActivityNotFoundException reaches here, the general manage-applications list is
            // opened instead, still with REQUEST_CODE_SETTING.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            ActivityHelper.startActivityForResult(activity, intent, REQUEST_CODE_SETTING);
        }
    }

    /**
     * check whether permission state
     *
     * @param checkPermissions checkPermissions
     * @return true:allowed，false:not allowed
     */
    public boolean checkSelfPermission(List<String> checkPermissions) {
        LogUtils.info(TAG, "checkSelfPermission");
        // A null list is reported as granted; an empty list also returns true, because the loop
        // never runs.
        if (checkPermissions == null) {
            LogUtils.info(TAG, "checkSelfPermission: checkPermissions is null");
            return true;
        }
        for (String checkPermission : checkPermissions) {
            // Only declared permissions are checked. Example: [CAMERA, X], with X not in the
            // manifest and CAMERA granted, returns true.
            if (mManifestPermissions.contains(checkPermission)
                && checkSelfPermission(mContext, checkPermission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * check permission may be exit in manifest,
     * repel the false that permission is not enough caused by getting package info failure
     *
     * @param checkPermissions Permissions that the caller want to check
     * @return true: permissions are allowed|may be not in manifest; false: permissions are not allowed
     */
    public boolean checkPermissionMayBeInManifest(List<String> checkPermissions) {
        LogUtils.info(TAG, "checkPermissionMayBeInManifest");
        if (checkPermissions == null) {
            LogUtils.info(TAG, "checkPermissionMayBeInManifest: checkPermissions is null");
            return true;
        }

        // Unlike checkSelfPermission(List), this checks every permission regardless of the
        // manifest set, so an empty set after a package-info failure cannot make the permissions
        // pass.
        for (String permission : checkPermissions) {
            if (checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    /**
     * check relation permissions state
     *
     * @param relationPermissions relationPermissions
     * @return true:allowed，false:not allowed
     */
    public boolean checkRelationPermission(List<String> relationPermissions) {
        // Gives exactly the result of checkSelfPermission(List).
        return checkSelfPermission(relationPermissions);
    }

    /**
     * request permissions
     *
     * @param requestPermissions requestPermissions
     * @param callback           callback
     */
    public void requestRelatedPermissions(List<String> requestPermissions, CheckPermissionCallback callback) {
        // With no activity, the request activity is started from the application context in a new
        // task.
        requestRelatedPermissions(requestPermissions, callback, null);
    }

    /**
     * request permissions
     *
     * @param requestPermissions requestPermissions
     * @param callback           callback
     * @param activity           activity
     */
    public void requestRelatedPermissions(List<String> requestPermissions,
                                          CheckPermissionCallback callback, Activity activity) {
        LogUtils.info(TAG, "requestRelatedPermissions");
        if (requestPermissions == null) {
            LogUtils.info(TAG, "requestRelatedPermissions : requestPermissions is null, return.");
            return;
        }
        // Passing no previous intent makes the launched activity transparent, because
        // need_transparent is true when the intent is null.
        checkAndRequestSelfPermission(callback, requestPermissions, null, activity);
    }

    /**
     * requestRelatedPermissions
     *
     * @param requestPermissions requestPermissions
     * @param previousIntent     previousIntent
     * @param callback           callback
     */
    public void requestRelatedPermissions(List<String> requestPermissions,
        Intent previousIntent, CheckPermissionCallback callback) {
        LogUtils.info(TAG, "requestRelatedPermissions");
        if (requestPermissions == null) {
            LogUtils.info(TAG, "requestRelatedPermissions : requestPermissions is null, return.");
            return;
        }
        // This overload needs a previous intent. On a null list or null intent, it returns without
        // invoking the callback.
        if (previousIntent == null) {
            LogUtils.info(TAG, "requestRelatedPermissions : previousIntent is null, return.");
            return;
        }
        checkAndRequestSelfPermission(callback, requestPermissions, previousIntent, null);
    }

    /**
     * start the permission activity for the given permissions
     *
     * @param requestPermissions requestPermissions
     * @param isParseCall        whether the permission activity is transparent
     * @param callback           callback
     */
    public void startPermissionActivity(
            List<String> requestPermissions, boolean isParseCall, CheckPermissionCallback callback) {
        // Every given permission is sent as both denied and requested, with no filtering against
        // the manifest or the current state, and no previous intent. A null list throws
        // NullPointerException from the ArrayList copy.
        String key = String.valueOf(System.currentTimeMillis());
        mCallbackMap.put(key, callback);
        Intent intent = new Intent(mContext, CheckPermissionActivity.class);
        // NEW_TASK is needed because the launch comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key", key);
        intent.putStringArrayListExtra("deny_permissions", new ArrayList<>(requestPermissions));
        intent.putStringArrayListExtra("request_permissions", new ArrayList<>(requestPermissions));
        intent.putExtra("need_transparent", isParseCall);
        ActivityHelper.startActivity(mContext, intent);
    }

    private int checkSelfPermission(Context context, String permission) {
        LogUtils.info(TAG, "checkSelfPermission");
        // invalid input or missing package info is treated as granted
        if (context == null || TextUtils.isEmpty(permission)) {
            LogUtils.error(TAG, "checkSelfPermission : invalid context or permission is empty.");
            return PackageManager.PERMISSION_GRANTED;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.error(TAG, "checkSelfPermission : packageManager is null.");
            return PackageManager.PERMISSION_GRANTED;
        }

        try {
            // The package info is fetched once and reused for every later check.
            if (mPackageInfo == null) {
                mPackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            if (mPackageInfo == null) {
                LogUtils.error(TAG, "invalid packageInfo");
                return PackageManager.PERMISSION_GRANTED;
            }
            // Apps targeting API 23 or later use the plain runtime check. Older targets go through
            // PermissionChecker, which also takes app-ops into account.
            if (Build.VERSION_CODES.M <= mPackageInfo.applicationInfo.targetSdkVersion) {
                LogUtils.info(TAG, "Build.VERSION_CODES.M <= targetSdkVersion");
                return ContextCompat.checkSelfPermission(context, permission);
            } else {
                return PermissionChecker.checkSelfPermission(context, permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "Permission service error");
            // If the package is not found, the plain runtime check is used without the target SDK
            // test.
            return ContextCompat.checkSelfPermission(context, permission);
        }
    }

    private void checkAndRequestSelfPermission(CheckPermissionCallback permissionCallback,
            List<String> self, Intent previousIntent, Activity activity) {
        LogUtils.info(TAG, "checkAndRequestSelfPermission");
        List<String> denies = new LinkedList<>();
        // Keeps only permissions that are both declared and denied. Example: self = [CAMERA,
        // READ_CONTACTS] with CAMERA granted gives denies = [READ_CONTACTS]. The activity then
        // gets that as its deny list and both permissions as its request list.
        for (String check : self) {
            if (mManifestPermissions.contains(check)
                    && checkSelfPermission(mContext, check) == PackageManager.PERMISSION_DENIED) {
                denies.add(check);
            }
        }
        // When nothing is denied, onGranted runs synchronously and no activity is started.
        if (denies.isEmpty()) {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
            return;
        }
        startPermissionActivity(permissionCallback, previousIntent, denies, self, activity);
        // onRequesting fires after the launch, and only for the PermissionCallback subtype.
        if (permissionCallback instanceof PermissionCallback) {
            ((PermissionCallback) permissionCallback).onRequesting();
        }
    }

    private void startPermissionActivity(CheckPermissionCallback permissionCallback, Intent intent,
        List<String> deny, List<String> request, Activity activity) {
        String key = String.valueOf(System.currentTimeMillis());
        mCallbackMap.put(key, permissionCallback);
        Intent build;
        // Without an activity, CheckPermissionActivity is started from the application context in
        // a new task. With one, CheckPermissionForContactActivity is started from that activity.
        if (activity == null) {
            build = new Intent(mContext, CheckPermissionActivity.class);
            build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            build = new Intent(activity, CheckPermissionForContactActivity.class);
        }
        build.putExtra("key", key);
        build.putExtra("pervious_intent", intent);
        build.putStringArrayListExtra("deny_permissions", new ArrayList<>(deny));
        build.putStringArrayListExtra("request_permissions", new ArrayList<>(request));
        build.putExtra("need_transparent", intent == null);
        if (activity == null) {
            ActivityHelper.startActivity(mContext, build);
        } else {
            try {
                activity.startActivity(build);
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtils.error(TAG, "startActivity failed " + e.getLocalizedMessage());
            }
        }
    }

    private synchronized void getManifestPermissions() {
        LogUtils.info(TAG, "getManifestPermissions");
        if (mContext == null || mContext.getPackageManager() == null) {
            LogUtils.error(TAG, "invalid context");
            return;
        }
        PackageInfo info = null;
        try {
            // GET_PERMISSIONS is needed to populate requestedPermissions. The second call caches
            // flagless info, and is skipped if the first one throws.
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_PERMISSIONS);
            mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "PermissionsManager error");
        }

        // An app that declares no permissions leaves the set empty.
        if (info == null || info.requestedPermissions == null) {
            return;
        }

        for (String requestedPermission : info.requestedPermissions) {
            mManifestPermissions.add(requestedPermission);
        }
    }

    /**
     * onCloseDeniedDialog
     *
     * @param intent intent
     */
    public void onCloseDeniedDialog(Intent intent) {
        LogUtils.info(TAG, "onCloseDeniedDialog");
        String key = IntentHelper.getStringExtra(intent,
            "key").orElse("");
        // With no matching callback, closing the dialog does nothing. Otherwise, the callback gets
        // onDenied with the dialog's deny list and its entry is removed.
        CheckPermissionCallback permissionCallback = mCallbackMap.get(key);
        if (permissionCallback != null) {
            permissionCallback.onDenied(IntentHelper.getStringArrayListExtra(intent, "deny_permissions"));
            Optional.of(key).ifPresent(id -> mCallbackMap.remove(id));
        }
    }

    /**
     * onActivityResult
     *
     * @param activity activity
     * @param requestCode requestCode
     * @param intent intent
     */
    public void onActivityResult(Activity activity, int requestCode, Intent intent) {
        LogUtils.info(TAG, "onActivityResult requestCode:" + requestCode);
        String key = IntentHelper.getStringExtra(intent, "key").orElse(
            "");
        ArrayList<String> requestPermission =
            IntentHelper.getStringArrayListExtra(intent, "request_permissions");
        Intent previousIntent = IntentHelper.getParcelableExtra(intent, "pervious_intent",
            Intent.class, null);
        CheckPermissionCallback permissionCallback = mCallbackMap.get(key);
        // A deny-dialog result that carries a request list, plus a callback or wrapped intent, is
        // treated as success: onGranted, resume, finish. The result code is not passed in, so it
        // is not inspected.
        if ((permissionCallback != null || previousIntent != null) && requestPermission != null
                && requestCode == REQUEST_CODE_DENY_DIALOG) {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
            startPreviousIntent(activity, previousIntent);
            onDestroy(activity, key);
            return;
        }

        LogUtils.info(TAG, "onDestroy");
        // Every other case finishes the activity without animation and drops the callback without
        // invoking it.
        ActivityHelper.finishActivityNotAnimate(activity);
        Optional.ofNullable(permissionCallback).ifPresent(callback -> mCallbackMap.remove(key));
    }

    private void onDestroy(Activity activity, String key) {
        LogUtils.info(TAG, "onDestroy :" + activity);
        if (activity != null) {
            activity.finish();
            // Clearing the pending transition right after finish suppresses the exit animation.
            activity.overridePendingTransition(0, 0);
        }
        // Removing the key ends the request, so later results with this key find no callback.
        Optional.ofNullable(key).ifPresent(callback -> mCallbackMap.remove(key));
    }

    /**
     * check the permission
     *
     * @param activity activity
     * @param request request
     * @return isRationale
     */
    public static boolean isPermissionRationale(@NonNull Activity activity, @NonNull List<String> request) {
        // Returns true only if a rationale should be shown for every permission, stopping at the
        // first false. An empty list returns true.
        boolean isRationale = true;
        for (String permission : request) {
            isRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (!isRationale) {
                break;
            }
        }
        LogUtils.info(TAG, "request permission rationale: " + isRationale);
        return isRationale;
    }

    /**
     * checkRequestPermissionRationale
     *
     * @param activity activity
     * @param previousIntent previousIntent
     */
    public static void checkRequestPermissionRationale(Activity activity, Intent previousIntent) {
        // Reads the denied list from the intent and requests those permissions with
        // REQUEST_CODE_PERMISSION, the only code onRequestPermissionsResult handles. A missing or
        // empty list returns without requesting anything.
        LogUtils.info(TAG, "checkRequestPermissionRationale");
        try {
            ArrayList<String> deniedPermissions =
                IntentHelper.getStringArrayListExtra(previousIntent, "deny_permissions");
            if (deniedPermissions == null || deniedPermissions.isEmpty()) {
                return;
            }
            // isRationale is computed only for the log line; the request is made either way.
            boolean isRationale = false;
            for (String permission : deniedPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    isRationale = true;
                    break;
                }
            }

            LogUtils.info(TAG, "isRationale = " + isRationale);
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]),
                REQUEST_CODE_PERMISSION);
            // The shared-preferences flag is saved after every request issued here, whatever the
            // rationale state.
            SharedPreferencesHelper.saveRequestContactPermissionsFlag(activity, true);
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "get deniedPermissions info fail.");
        }
    }
}
