/*
 * Gathers RCS configuration flags and contact helpers behind one static facade. Most flags are
 * read from the RCS XML configuration when the class loads and stay in static fields until
 * resetRcsConfigValue or a per-flag reset method overwrites them. isRcsSettingSwitchOn is the
 * exception and reads the switch on every call. Calls that need the service first pass the
 * RcsFeatureManager.isRcsFeatureEnable gate, then go to an ICommonUtilsProvider loaded from the
 * feature layer. If either step fails they return false or null, or do nothing. The intent helpers
 * copy RCS extras from one intent to another and turn share intents into a pick action code.
 */
package com.huawei.contacts.standardlib.rcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.rcs.caas.config.CaasConfigManager;
import com.huawei.rcs.util.RcsXmlParser;

import java.util.ArrayList;

public class RcsContactUtils {
    public static final String TAG = "RcsContactUtils";
    public static final int INVALID_PRIMARY = -1;
    public static final int LOW_PRIMARY = 0;
    public static final int HIGH_PRIMARY = 1;
    public static final int VISIBLE_AND_DISABLE = 0;
    public static final int VISIBLE_AND_ENABLE = 1;
    public static final int INVISIBLE = -1;
    /**
     * A longitude or latitude of 360 lies outside both valid ranges (plus or minus 180 and 90), so
     * this value can mark a coordinate as unset.
     */
    public static final double INVALID_LONGITUDE_LATITUDE = 360;
    public static final long RCS_CALL_START_TIME_DEFAULT = 0;
    /**
     * Key of a boolean extra that resolveIntent reads to tell pick-or-create apart from a plain
     * pick.
     */
    private static final String INTENT_FROM_GALLARY = "com.huawei.android.contacts.SelectAndCreate";
    /**
     * Action codes that resolveIntent returns: 0 means no special handling, 1 means pick or create
     * a contact, 2 means pick a contact.
     */
    private static final int ACTION_DEFAULT = 0;
    private static final int ACTION_PICK_OR_CREATE_CONTACT = 1;
    private static final int ACTION_PICK_CONTACT = 2;

    private static final String RCS_CONTACTS_FOR_MESSAGE_MIMETYPE =
            "vnd.android.cursor.item/rcs_contacts_for_message";
    /**
     * A value of 0 in hw_rcs_version marks the BB version, and 0 is also the default when the key
     * is absent.
     */
    private static boolean sIsBBVersion = (0 == RcsXmlManager.getInt("hw_rcs_version", 0));
    private static boolean isCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
    private static boolean sIsMeetimeRcsVersion = ((1 == RcsXmlManager.getInt(
            "meetime_rcs_version", 0)));
    /**
     * Read through RcsXmlParser directly, which is the same parser that RcsXmlManager.getInt
     * wraps.
     */
    private static boolean sIsCaasService = ((1 == RcsXmlParser.getInt(
            "rcs_capability_provider", 0)));
    private static boolean sIsChinaMobileVersion = (1 == RcsXmlManager.getInt("china_profile", 0));
    /**
     * The icon stays enabled for any value other than the exact string "false", and that includes
     * a missing key.
     */
    private static boolean sIsRcsIconEanble = !("false".equals(RcsXmlManager.getValueByNameFromXml(
            "hw_rcs_contact_icon_on")));

    public static boolean isBBVersion() {
        HwLog.i(TAG, "bbversion " + sIsBBVersion);
        return sIsBBVersion;
    }

    /**
     * Logs the cached enabled state and returns its inverse. The value is refreshed only by
     * resetCallPlusEnabled or resetRcsConfigValue.
     */
    public static boolean isCallPlusDisabled() {
        HwLog.i(TAG, "call plus " + isCallPlusEnabled);
        return !isCallPlusEnabled;
    }

    public static void resetBBVersion(final boolean isBB) {
        sIsBBVersion = isBB;
    }

    public static synchronized void resetCallPlusEnabled() {
        isCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
        HwLog.i(TAG, "resetCallPlusEnabled call plus " + isCallPlusEnabled);
    }

    /**
     * Rereads every cached flag from the current configuration. At class load, meetime_rcs_version
     * falls back to 0 when the XML lacks the key. Here it falls back to the CaasConfigManager
     * setting instead.
     */
    public static void resetRcsConfigValue() {
        resetCallPlusEnabled();
        sIsBBVersion = (0 == RcsXmlManager.getInt("hw_rcs_version", 0));
        sIsChinaMobileVersion = 1 == RcsXmlManager.getInt("china_profile",0);
        sIsMeetimeRcsVersion = ((1 == RcsXmlManager.getInt("meetime_rcs_version", CaasConfigManager.getInstance().getIntConfig("meetime_rcs_version", 0))));
        sIsCaasService = (1 == RcsXmlParser.getInt("rcs_capability_provider", 0));
        sIsRcsIconEanble = !("false".equals(
                RcsXmlManager.getValueByNameFromXml("hw_rcs_contact_icon_on")));
        HwLog.i(TAG, "sIsBBVersion:" + sIsBBVersion + ", sIsChinaMobileVersion:" + sIsChinaMobileVersion
                + ",sIsMeetimeRcsVersion:" + sIsMeetimeRcsVersion
                + ", sIsCaasService:" + sIsCaasService + ", isRcsIconEanble:" + sIsRcsIconEanble);
    }

    public static boolean isMeetimeRcsVersion() {
        return sIsMeetimeRcsVersion;
    }

    public static boolean isCaasService() {
        return sIsCaasService;
    }

    public static void resetIsCaasService(boolean isCaasService) {
        sIsCaasService = isCaasService;
    }

    /**
     * Not cached, so each call reflects the current switch. Only a status of exactly 1 counts as
     * on.
     */
    public static boolean isRcsSettingSwitchOn() {
        return (1 == RcsXmlManager.getRcsSwitchStatus());
    }

    public static boolean isChinaMobileVersion() {
        return sIsChinaMobileVersion;
    }

    public static void resetChinaMobileVersion(boolean isChinaMobileVersion) {
        sIsChinaMobileVersion = isChinaMobileVersion;
    }

    public static boolean isRcsContactIconEnable() {
        return sIsRcsIconEanble;
    }

    /**
     * Looks up the feature-layer provider again on every call, as the wrappers below also do.
     * Returns false when RCS is off for this user or the provider cannot be loaded.
     */
    public static boolean getLoginState() {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                return provider.getLoginState();
            }
        }
        return false;
    }

    /**
     * Returns null in the same cases where getLoginState returns false. RcsXmlParserUtils forwards
     * the parser's service lookups here.
     */
    public static String getValueFormService(String key) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                return provider.getValueFormService(key);
            }
        }
        return null;
    }

    public static boolean isFetchUceCabalityRequired(Context context) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                return provider.isFetchUceCabalityRequired(context);
            }
        }
        return false;
    }

    /**
     * Does nothing when RCS is unavailable or no provider loads, so callers get no sign that
     * nothing was deleted.
     */
    public static void deleteRcsCache(Context context, String path) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                provider.deleteRcsCache(context, path);
            }
        }
    }

    public static void deleteRcsCache(Context context, String[] filenames) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                provider.deleteRcsCache(context, filenames);
            }
        }
    }

    public static void startPictureView(Context paramContext, final String uri) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (provider != null) {
                provider.startPictureView(paramContext, uri);
            }
        }
    }

    /**
     * True only when all five hold: the RCS feature is on, the ViLTE server path is off, the RCS
     * switch is on, the build is not both Meetime and CaaS, and the China Mobile profile is off.
     * For example, a Meetime build backed by CaaS returns false even with the switch on.
     */
    public static boolean needAddOtherEntry() {
        return RcsFeatureManager.isRcsFeatureEnable() && !RcsFeatureManager.isVilteServerEnable() && isRcsSettingSwitchOn() && !(isMeetimeRcsVersion() && isCaasService()) && !isChinaMobileVersion();
    }

    /**
     * Hands new callback objects to the provider so the feature side can call back into this app.
     * It skips the hand-off entirely when RCS is off or no provider loads.
     */
    public static void transferUtilsCallBack() {
        boolean isRcsFeatureEnable = RcsFeatureManager.isRcsFeatureEnable();
        HwLog.i(TAG, false, "transferUtilsCallBack, isRcsFeatureEnable: %{public}b",
                isRcsFeatureEnable);
        if (isRcsFeatureEnable) {
            CommonUtilsCallBack commonUtilsCallBack = new CommonUtilsCallBack();
            ConfigCallBack configCallBack = new ConfigCallBack();
            ICommonUtilsProvider commonUtilsProvider =
                    (ICommonUtilsProvider) AppFeatureLoader.loadFeature(
                            "com.huawei.featurelayer.feature.rcs.FeatureEntry", ICommonUtilsProvider.class.getCanonicalName());
            if (commonUtilsProvider != null) {
                commonUtilsProvider.transferCommonUtilsInstance(commonUtilsCallBack);
                commonUtilsProvider.transferConfigCallBackInstance(configCallBack);
            }
        }
    }

    /**
     * Copies three extras from intent onto rcsContactIntent and returns that same object, now
     * changed: the source activity key, the existing group size and the forwarded phone list. A
     * missing key becomes -1 and a missing size becomes 0. The list is copied only when present.
     * When RCS is off or the target is null, the target comes back unchanged.
     */
    public static Intent getRcsContactIntent(Intent intent, Intent rcsContactIntent) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return rcsContactIntent;
        }

        if (rcsContactIntent == null) {
            HwLog.w(TAG, false, "getRcsContactIntent contactIntent is null or rcs disable");
            return rcsContactIntent;
        }
        int action = SafetyIntentHelper.getIntExtra(intent, "from_activity_key", -1);
        int size =
                SafetyIntentHelper.getIntExtra(intent, "member_size_of_exsiting_group",
                0);
        ArrayList<String> phoneNumberFromForList =
                SafetyIntentHelper.getStringArrayListExtra(intent,
                "list_phonenumber_from_forward");

        rcsContactIntent.putExtra("from_activity_key", action);
        rcsContactIntent.putExtra("member_size_of_exsiting_group", size);
        if (phoneNumberFromForList != null) {
            rcsContactIntent.putStringArrayListExtra("list_phonenumber_from_forward",
                    phoneNumberFromForList);
        }
        return rcsContactIntent;
    }

    /**
     * Exact comparison, so a null or differently cased mime type gives false.
     */
    public static boolean isRcsContact4MsgMimeType(String mimeType) {
        return RcsFeatureManager.isRcsFeatureEnable()
                && RCS_CONTACTS_FOR_MESSAGE_MIMETYPE.equals(mimeType);
    }

    public static boolean isAnyMimeType(String mimeType) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return false;
        }
        return "*/*".equals(mimeType);
    }

    /**
     * resolveIntent
     *
     * @param intent the intent from the caller
     * @param activity current activity
     * @return the action value
     */
    public static int resolveIntent(Intent intent, Activity activity) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return ACTION_DEFAULT;
        }

        if (intent == null) {
            HwLog.w(TAG, false, "resolveIntent intent is null");
            return ACTION_DEFAULT;
        }

        // A redirect intent carries its real action in the "Action" extra. The caller's intent is
        // rewritten so that later handling sees that action. An empty or missing extra leaves the
        // redirect action in place, and it then falls through to ACTION_DEFAULT.
        String action = intent.getAction();
        if (TextUtils.equals("com.huawei.contacts.rcs.ACTION_REDIRECT", action)) {
            String newAction = SafetyIntentHelper.getStringExtra(intent, "Action");
            if (!TextUtils.isEmpty(newAction)) {
                intent.setAction(newAction);
                action = newAction;
            }
        }

        // Example: ACTION_SEND whose type resolves to Contacts.CONTENT_TYPE, with the gallery
        // extra set to true, yields 1. The same intent without the extra, or with any other type,
        // yields 2. Any other action yields 0.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String resolvedType = intent.resolveType(activity);
            if (Contacts.CONTENT_TYPE.equals(resolvedType)) {
                if (SafetyIntentHelper.getBooleanExtra(intent, INTENT_FROM_GALLARY, false)) {
                    return ACTION_PICK_OR_CREATE_CONTACT;
                }
            }
            return ACTION_PICK_CONTACT;
        }
        return ACTION_DEFAULT;
    }

}
