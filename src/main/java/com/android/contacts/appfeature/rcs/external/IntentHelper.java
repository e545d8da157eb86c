/*
 * Builds intents and reads intent extras for the RCS feature, and holds shared action, package,
 * class and extra-key constants. createRequestPermissionIntent picks the platform app-details
 * settings screen on SDK levels above P, and a system manager permission-request action with
 * extras on older releases. The two extra getters catch parceling and runtime exceptions, log
 * them, and return a default value or null, so callers never see those exceptions.
 */
package com.android.contacts.appfeature.rcs.external;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.provider.Settings;

import com.huawei.hicontacts.log.HwLog;
import java.util.ArrayList;

public class IntentHelper {

    public static final String RCS_SERVICE_INTENTS_ACTION =
            "com.huawei.msgplus.IfMsgplus";

    public static final String PACKAGE_RCS_SERVICE =
            "com.huawei.rcsserviceapplication";

    public static final String CLASS_RCS_SERVICE =
            "com.huawei.rcs.service.RcsService";

    public static final String ACTION_RCS_LOGIN_STATUS = "com.huawei.rcs.loginstatus";

    public static final String EXTRA_MEMBER_LIST = "MEMBER_LIST";

    public static final String EXTRA_PERSON_MAP = "PERSON_MAP";

    public static final String CLASS_COMPOSE_MESSAGE =
            "com.android.mms.ui.ComposeMessageActivity";

    public static final String EXTRA_PREVIEW_PHOTO_NO_BAR = "preview_photo_no_bar";

    public static final String EXTRA_VIEW_URI_IMAGE = "view-as-uri-image";

    public static final String EXTRA_ADDRESS_LIST = "ADDRESS_LIST";

    public static final String ACTION_FILE_TRANS = "com.kris.contasts.file.trans.action";

    public static final String PHONE_PACKAGE = "com.android.phone";
    public static final String CLASS_TELEPHONY_CONNECTION_SERVICE =
            "com.android.services.telephony.TelephonyConnectionService";
    /**
     * Pairs the phone package with its telephony connection service class, built once when the
     * class loads.
     */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE =
            new ComponentName(PHONE_PACKAGE, CLASS_TELEPHONY_CONNECTION_SERVICE);

    public static final String EXTRA_SINGLE_ITEM_ONLY = "SingleItemOnly";

    private static final String TAG = "IntentHelper";

    private static final String SYSTEM_MANAGER_PACKAGE_NAME = "com.huawei.systemmanager";
    private static final String GUIDE_AND_OPEN_PERMISSION_ACTION =
            "huawei.intent.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_ARRAY_EXTRA = "KEY_HW_PERMISSION_ARRAY";
    private static final String REQUEST_PERMISSIONS_PACKAGE_NAME_EXTRA = "KEY_HW_PERMISSION_PKG";
    private static final String PACKAGE = "package";

    /**
     * create request permission intent.
     *
     * @param allPermissions All requested permissions.
     * @return request permission intent
     */
    public static Intent createRequestPermissionIntent(String[] allPermissions,
                                                       String packageName) {
        Intent intent;
        // Strictly greater than P, so P itself takes the else branch; on the newer path
        // allPermissions is not used at all, since only a package URI is set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // With a null packageName the intent still opens the settings action, just with no
            // data URI.
            if (packageName != null) {
                // Uri.fromParts with the "package" scheme gives a package:<name> URI, which is how
                // the app-details settings screen identifies the app.
                Uri uri = Uri.fromParts(PACKAGE, packageName, null);
                intent.setData(uri);
            }
        } else {
            // Older releases bind the action to the system manager package and attach both extras;
            // packageName may be null here and is put as is.
            intent = new Intent(GUIDE_AND_OPEN_PERMISSION_ACTION);
            intent.setPackage(SYSTEM_MANAGER_PACKAGE_NAME);
            intent.putExtra(REQUEST_PERMISSIONS_ARRAY_EXTRA, allPermissions);
            intent.putExtra(REQUEST_PERMISSIONS_PACKAGE_NAME_EXTRA, packageName);
        }
        return intent;
    }


    /**
     * Get int extra from intent.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent != null) {
            // Reading an extra can unparcel the whole extras bundle, which may throw;
            // BadParcelableException is caught before RuntimeException because it is a subclass of
            // it.
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getIntExtra encounter bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e(TAG, " getIntExtra encounter remote exception");
            }
        }
        // Reached only for a null intent or after a caught exception; a missing key is already
        // answered with defaultValue by getIntExtra itself.
        return defaultValue;
    }

    /**
     * Get String array list extra from intent.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        // Stays null for a null intent, an absent key or any caught exception, so callers must
        // check for null before using the list.
        ArrayList<String> nameList = null;
        if (intent != null) {
            try {
                nameList = intent.getStringArrayListExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter bad parcelable exception");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter index exception");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter runtime exception ");
            }
        }
        return nameList;
    }
}
