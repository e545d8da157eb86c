/*
 * Gives helpers for devices that support a separate private user space: a feature flag read once
 * from system properties, shared constants for state, transfer direction and progress commands,
 * and lookups that reach this app's own package running as another user. getContentResolver and
 * getMainSpaceContext both go through ContextApi.createPackageContextAsUser, and both turn a
 * package lookup failure into an empty Optional instead of throwing. isHwHiddenSpace depends on a
 * UserManager that is cached in a static field the first time a usable context is passed in.
 */
package com.huawei.hicontacts.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.content.ContextApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;
import com.huawei.meetime.vendor.api.os.UserManagerApi;

import java.util.Optional;

public class PrivacyUtil {

    private static final String TAG = "PrivacyUtil";

    /**
     * Computed once when the class loads, and all three checks must pass. The locale region must
     * equal "CN" ignoring case, support_privacyspace defaults to false when unset, and
     * privacycontact defaults to true when unset. A device that never sets privacycontact
     * therefore still qualifies if the first two checks hold.
     */
    public static final boolean SUPPORT_PRIVACYSPACE = "CN"
            .equalsIgnoreCase(SystemPropertiesApi.create().get("ro.product.locale.region", ""))
            && SystemPropertiesApi.create().getBoolean("ro.config.support_privacyspace", false)
            && SystemPropertiesApi.create().getBoolean("ro.config.privacycontact", true);

    /**
     * Each value is one more than the previous one, giving 0, 1 and 2; inserting a constant in the
     * middle would shift every later value.
     */
    public static final int STATE_NULL = 0;

    public static final int STATE_ERROR = STATE_NULL + 1;

    public static final int STATE_OK = STATE_ERROR + 1;

    /**
     * The transfer types chain from -1, so main-to-privacy is 0 and privacy-to-main is 1.
     */
    public static final int TYPE_NULL = -1;

    public static final int TYPE_TRANSFER_MAIN_TO_PRIVACY = TYPE_NULL + 1;

    public static final int TYPE_TRANSFER_PRIVACY_TO_MAIN = TYPE_TRANSFER_MAIN_TO_PRIVACY + 1;

    /**
     * Used to intent,extra name
     */
    public static final String EXTRA_NAME_CONTACT_EXCHANGE_TYPE = "contactExchangeType";

    /**
     * Used to notify,command of showing exchange progress
     */
    public static final int COMMOND_SHOW_PROGRESS = 1;

    /**
     * Used to notify,command of updating exchange progress
     */
    public static final int COMMOND_UPDATE_PROGRESS = COMMOND_SHOW_PROGRESS + 1;

    /**
     * Used to notify,command of stoping exchange
     */
    public static final int COMMOND_STOP_EXCHANGE = COMMOND_UPDATE_PROGRESS + 1;

    /**
     * Used to notify,command of space full and exchange stop
     */
    public static final int COMMOND_SPACE_FULL = COMMOND_STOP_EXCHANGE + 1;

    public static final Uri PRIVACY_CONTACTS_BACKUPS_URI =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "privacy_contacts_backups");

    public static final int DEFAULT_USERID_OF_PRIVACY_SPACE = -1;

    private static UserManager sUserManager = null;

    private PrivacyUtil() {
        // donothing
    }

    /**
     * context must be non-null, because getPackageName is called on it before any check. The
     * result is empty if the package is not found for that user or if the created context is null.
     */
    public static Optional<ContentResolver> getContentResolver(final Context context, final UserHandle user) {

        Optional<ContentResolver> contentResolver = Optional.empty();
        try {
            Context mainSpaceContext = ContextApi.create().createPackageContextAsUser(context,
                    context.getPackageName(), 0, user);
            if (mainSpaceContext != null) {
                contentResolver = Optional.ofNullable(mainSpaceContext.getContentResolver());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "Can't find self package");
        }
        return contentResolver;
    }

    /**
     * A null context returns empty without any platform call; otherwise the context is built for
     * the owner user that UserHandleApi reports.
     */
    public static Optional<Context> getMainSpaceContext(Context context) {

        Optional<Context> targetContext = Optional.ofNullable(context);
        Optional<Context> mainSpaceContext = Optional.empty();

        if (targetContext.isPresent()) {
            try {
                mainSpaceContext = Optional.ofNullable(ContextApi.create().createPackageContextAsUser(context,
                        context.getPackageName(), 0, UserHandleApi.create().owner()));
            } catch (PackageManager.NameNotFoundException exception) {
                Log.error(TAG, "can not get main space context");
            }

        }
        return mainSpaceContext;
    }

    public static boolean isAdmin() {
        return UserManagerApi.create().isOwnerUser();
    }

    /**
     * Lazily caches the service. Once the cache is set, later calls ignore their context. A null
     * context, or a service that is not a UserManager, leaves the cache null and returns null, so
     * the next call tries again.
     */
    private static UserManager getUserManager(Context context) {
        if (sUserManager == null) {
            if (null != context) {
                Object systemManagerService = context.getSystemService(Context.USER_SERVICE);
                if (systemManagerService instanceof UserManager) {
                    sUserManager = (UserManager) systemManagerService;
                }
            }
        }
        return sUserManager;
    }

    public static boolean isHwHiddenSpace(Context context) {
        UserManager userManager = getUserManager(context);
        // Returns false when no UserManager could be obtained, and does not call the vendor check
        // in that case.
        return userManager != null && UserManagerApi.create().isHwHiddenSpace(userManager);
    }
}
