/*
 * Static helpers shared by the contacts and dialer screens. Many of them read the app context from
 * AppHolder or take a Context, and answer false, zero, null or empty when it is missing. The size
 * tests without a context parameter compare the app context's configured width in dp against 600,
 * 840 and 1200. The telephony helpers ask system services for SIM, carrier, network and emergency
 * data. The number helpers strip an IP prefix and separators before comparing trailing digits. The
 * call log helpers clean a comma separated id list and widen it through two content queries into
 * the ids of all calls that share a number.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Common helpers of the contacts and dialer screens: device form and window state, SIM state,
 * number comparison and small view tasks.
 */
public final class CommonUtilMethods {
    /** Whether the device is a tablet without telephony. */
    public static final boolean IS_WIFIONLY_TABLET = false;

    private static final String TAG = "CommonUtilMethods";

    /**
     * Checked in order by deleteIpHead, and only the first matching prefix is removed.
     */
    private static final String[] IP_CALL_PREFIXES = {"17951", "17911", "12593", "17909", "10193", "96688"};

    /**
     * Two different numbers count as the same only if at least this many trailing digits agree.
     * Shorter numbers must match exactly.
     */
    private static final int MIN_MATCH_LENGTH = 7;

    private static final int SCREEN_WIDTH_LARGE_DP = 600;

    private static final int SCREEN_WIDTH_HUGE_DP = 840;

    private static final int SCREEN_WIDTH_EXTRA_HUGE_DP = 1200;

    private static final int FIRST_SLOT = 0;

    private static final int SECOND_SLOT = 1;

    private static final String SIM_ACCOUNT_TYPE_PREFIX = "com.android.huawei.sim";

    private static final float ZOOM_IN_SCALE = 1.2f;

    private CommonUtilMethods() {
    }

    /**
     * Null when the holder has no context yet. Every helper that calls this one checks for that
     * before using it.
     */
    private static Context appContext() {
        return AppHolder.getInstance().getContext();
    }

    // ---- window and screen state ----

    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private static int screenWidthDp() {
        Context context = appContext();
        // Without a context the width is 0, so the four size tests below all answer false.
        return context == null ? 0 : context.getResources().getConfiguration().screenWidthDp;
    }

    public static boolean isLargeDisplayMode() {
        return screenWidthDp() >= SCREEN_WIDTH_LARGE_DP;
    }

    public static boolean isLargeOrMoreDisplay() {
        return screenWidthDp() >= SCREEN_WIDTH_LARGE_DP;
    }

    public static boolean isHugeOrMoreDisplay() {
        return screenWidthDp() >= SCREEN_WIDTH_HUGE_DP;
    }

    public static boolean isExtraHugeDisplay() {
        return screenWidthDp() >= SCREEN_WIDTH_EXTRA_HUGE_DP;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getCurrentUiMode(Context context) {
        if (context == null) {
            return Configuration.UI_MODE_NIGHT_UNDEFINED;
        }
        // Keeps only the night bits of uiMode, so the result is UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /** A split screen is used on a large screen in landscape. */
    public static boolean calcIfNeedSplitScreen(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // Uses the given context's configuration, so a 700dp-wide window answers true in landscape
        // and false in portrait.
        return config.screenWidthDp >= SCREEN_WIDTH_LARGE_DP && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean calcIfNeedSplitScreen() {
        return calcIfNeedSplitScreen(appContext());
    }

    public static boolean isInMagicWindow(Context context) {
        // A non-activity context has no multi-window state, so it never counts as being in the
        // window.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // Needs both multi-window mode and a width of at least 600dp. The width comes from the app
        // context, not from the activity.
        return activity.isInMultiWindowMode() && isLargeOrMoreDisplay();
    }

    public static boolean isInMeeTimeMagicWindow(Context context) {
        return isInMagicWindow(context);
    }

    public static boolean isInPcScreen(Context context) {
        if (context == null) {
            return false;
        }
        UiModeManager manager = context.getSystemService(UiModeManager.class);
        // The desk UI mode type stands for the PC-like screen here. A missing UiModeManager
        // answers false.
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isInPadPcMode(Context context) {
        return isInPcScreen(context) && isLargeOrMoreDisplay();
    }

    public static boolean isInPadPcMode() {
        return isInPadPcMode(appContext());
    }

    public static boolean isInMeeTimePCModeNormal(Context context) {
        return isInPcScreen(context);
    }

    public static boolean isInHiCarScreen() {
        Context context = appContext();
        if (context == null) {
            return false;
        }
        UiModeManager manager = context.getSystemService(UiModeManager.class);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /** A foldable device has a hinge sensor; its unfolded state shows a large width. */
    public static boolean isFoldScreen(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    public static boolean isUnfoldedState(Context context) {
        // Unlike isLargeOrMoreDisplay, this reads the width of the given context. A foldable
        // device counts as unfolded at 600dp or more.
        return isFoldScreen(context) && context.getResources().getConfiguration().screenWidthDp >= SCREEN_WIDTH_LARGE_DP;
    }

    public static boolean isDisplayCutout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Insets are null before the decor view is attached, so this answers false when it is
        // called too early.
        return decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
    }

    public static boolean isWifiOnlyTablet(Context context) {
        return isWifiOnly(context) && isLargeOrMoreDisplay();
    }

    public static boolean isWifiOnly(Context context) {
        // Any device without the telephony feature counts as Wi-Fi only, whatever its size.
        return context != null && !context.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    public static boolean isLargeThemeApplied(Resources resources) {
        // A font scale above 1.0 counts as the large theme. For example, 1.15 answers true and
        // exactly 1.0 answers false.
        return resources != null && resources.getConfiguration().fontScale > 1.0f;
    }

    public static boolean isNotSupportRippleInLargeTheme(Resources resources) {
        return isLargeThemeApplied(resources);
    }

    /** An online theme replaces the app's own backgrounds; none is applied here. */
    public static boolean isOnlineTheme(Resources resources) {
        return false;
    }

    public static boolean isSimplifiedModeEnabled() {
        Context context = appContext();
        // The setting must be exactly 1, and a missing setting reads as 0.
        return context != null && Settings.System.getInt(context.getContentResolver(), "simple_mode", 0) == 1;
    }

    public static boolean isStudentModeOn(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), "student_mode_on", 0) == 1;
    }

    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // TalkBack counts as on only when accessibility is enabled and touch exploration is also
        // on.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        // Looks only at the active network. A device whose active network is mobile answers false
        // even if Wi-Fi is also connected.
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Whether a network connection is there. */
    public static boolean checkConnectivityStatus(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Checks the internet capability of the active network on any transport. No active network
        // gives null capabilities and so false.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean checkConnectivityStatus() {
        return checkConnectivityStatus(appContext());
    }

    // ---- product and region ----

    public static boolean getIsLiteFeatureProducts() {
        return false;
    }

    public static boolean isUltraLiteProduct() {
        return false;
    }

    public static boolean isSupportDeleteWithAnimator() {
        return true;
    }

    public static boolean isTwRegion() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isChineseLanguage(Context context) {
        // Takes the first locale of the context, or the default locale when there is no context.
        // Only the language is compared, so "zh" of any region counts.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /** Languages whose dialpad shows no Latin letters. */
    public static boolean isSpecialLanguageForDialpad() {
        String language = Locale.getDefault().getLanguage();
        // Hebrew is checked under both "iw" and "he", because Java's Locale may report either
        // code.
        return "ar".equals(language) || "fa".equals(language) || "iw".equals(language) || "he".equals(language);
    }

    public static String getCountry(Context context) {
        if (context != null) {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            // Prefers the country of the registered network, upper-cased, over the locale. Without
            // a network country it falls back to the default locale's country, which may be empty.
            if (manager != null && !TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                return manager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
            }
        }
        return Locale.getDefault().getCountry();
    }

    // ---- SIM and telephony ----

    public static TelephonyManager getTelephonyManager(Context context) {
        return context.getSystemService(TelephonyManager.class);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return context == null ? null : context.getSystemService(NotificationManager.class);
    }

    private static boolean isSimReady(Context context, int slot) {
        if (context == null) {
            return false;
        }
        TelephonyManager manager = context.getSystemService(TelephonyManager.class);
        if (manager == null) {
            return false;
        }
        // A slot past the phone count is never ready. For example, slot 1 on a single-SIM phone
        // answers false without asking for its state.
        if (manager.getPhoneCount() <= slot) {
            return false;
        }
        // Only SIM_STATE_READY counts. An absent, locked or not-yet-loaded SIM answers false.
        return manager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean getFirstSimEnabled(Context context) {
        return isSimReady(context, FIRST_SLOT);
    }

    public static boolean getFirstSimEnabled() {
        return getFirstSimEnabled(appContext());
    }

    public static boolean getSecondSimEnabled(Context context) {
        return isSimReady(context, SECOND_SLOT);
    }

    public static boolean getSecondSimEnabled() {
        return getSecondSimEnabled(appContext());
    }

    public static Optional<PersistableBundle> getCarrierConfig(Context context, int subId) {
        // An invalid subscription id, such as -1, gives no config without asking the system
        // service.
        if (context == null || !SubscriptionManager.isValidSubscriptionId(subId)) {
            return Optional.empty();
        }
        CarrierConfigManager manager = context.getSystemService(CarrierConfigManager.class);
        return manager == null ? Optional.empty() : Optional.ofNullable(manager.getConfigForSubId(subId));
    }

    /** Video over Wi-Fi is off for Canadian carriers whose config says so. */
    public static boolean isViwifiDisabledForCanada(Context context, int subId) {
        Optional<PersistableBundle> config = getCarrierConfig(context, subId);
        // Both the network country must be "CA" and a config must be present. A config without the
        // key reads as true, which leaves video over Wi-Fi allowed.
        return "CA".equals(getCountry(context)) && config.isPresent()
                && !config.get().getBoolean("carrier_wfc_supports_vt_bool", true);
    }

    public static boolean isIpCallEnabled(Context context) {
        return context != null && Settings.System.getInt(context.getContentResolver(), "ip_call_enabled", 0) == 1;
    }

    public static boolean isInHiCall(Context context) {
        if (context == null) {
            return false;
        }
        android.media.AudioManager manager = context.getSystemService(android.media.AudioManager.class);
        return manager != null && manager.getMode() == android.media.AudioManager.MODE_IN_COMMUNICATION;
    }

    public static boolean isEmergencyNumber(String number, boolean isDualSim) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Context context = appContext();
        TelephonyManager manager = context == null ? null : context.getSystemService(TelephonyManager.class);
        // A failure of the telephony call is logged and counts as not an emergency number.
        try {
            return manager != null && manager.isEmergencyNumber(number);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "isEmergencyNumber " + e.getClass().getSimpleName());
            return false;
        }
    }

    public static boolean isSimAccount(String accountType) {
        return accountType != null && accountType.startsWith(SIM_ACCOUNT_TYPE_PREFIX);
    }

    public static boolean isMissedType(int callType) {
        // A rejected call is grouped with missed calls, so it gets the same handling.
        return callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE;
    }

    public static boolean isAnsweredExternallyType(int callType) {
        return callType == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE;
    }

    /** Sends a secret dialer code ("*#*#code#*#*") to the apps that listen for it. */
    public static void sendDialerSpecialCode(Context context, String code) {
        if (context == null || TextUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code));
        context.sendBroadcast(intent);
    }

    // ---- numbers ----

    /** Removes a leading IP call prefix from the number. */
    public static String deleteIpHead(String number) {
        if (number == null) {
            return null;
        }
        for (String prefix : IP_CALL_PREFIXES) {
            // The number must be longer than the prefix, so a number that is only the prefix is
            // returned unchanged.
            if (number.startsWith(prefix) && number.length() > prefix.length()) {
                return number.substring(prefix.length());
            }
        }
        return number;
    }

    public static Optional<String> trimNumberForMatching(String number) {
        if (number == null) {
            return Optional.empty();
        }
        // The IP prefix is removed before the separators, so a prefix is only found when it starts
        // the raw number.
        return Optional.of(PhoneNumberUtils.stripSeparators(deleteIpHead(number)));
    }

    public static boolean compareNumsHw(String number1, String number2) {
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }
        // Both inputs are non-empty here, so orElse never applies and each side is the stripped
        // number.
        String first = trimNumberForMatching(number1).orElse("");
        String second = trimNumberForMatching(number2).orElse("");
        if (first.equals(second)) {
            return true;
        }
        // At most 11 trailing digits are compared. For example, "13912345678" and "+8613912345678"
        // have lengths 11 and 14, so the last 11 of each are compared and match. "123456" against
        // "0123456" gives a length of 6, below the minimum of 7, so it answers false.
        int length = Math.min(Math.min(first.length(), second.length()), 11);
        return length >= MIN_MATCH_LENGTH
                && first.substring(first.length() - length).equals(second.substring(second.length() - length));
    }

    public static boolean compareNumsHw(String number1, String countryIso1, String number2, String countryIso2) {
        // Only when both country codes are known and differ are the numbers brought to E.164 and
        // compared whole. A number that cannot be formatted gives null and so false.
        if (!TextUtils.isEmpty(countryIso1) && !TextUtils.isEmpty(countryIso2) && !countryIso1.equalsIgnoreCase(countryIso2)) {
            String e164First = PhoneNumberUtils.formatNumberToE164(number1, countryIso1);
            return e164First != null && e164First.equals(PhoneNumberUtils.formatNumberToE164(number2, countryIso2));
        }
        return compareNumsHw(number1, number2);
    }

    public static boolean equalByNameOrNumber(String name1, String number1, String name2, String number2) {
        // When both names are present the numbers are not looked at, so two contacts with the same
        // name are equal even with different numbers.
        if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
            return name1.equals(name2);
        }
        return compareNumsHw(number1, number2);
    }

    /** The country of a number in E.164 form stored in the database, from its country code. */
    public static Optional<String> getCountryIsoFromDbNumberHw(String number) {
        // Parsing without a default region needs a leading "+". Any other number gives an empty
        // result without parsing.
        if (TextUtils.isEmpty(number) || !number.startsWith("+")) {
            return Optional.empty();
        }
        try {
            com.android.i18n.phonenumbers.PhoneNumberUtil util = com.android.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            return Optional.ofNullable(util.getRegionCodeForNumber(util.parse(number, null)));
        } catch (com.android.i18n.phonenumbers.NumberParseException | RuntimeException e) {
            return Optional.empty();
        }
    }

    public static String getCountryIsoFromDbNumberHwWithString(String number) {
        return getCountryIsoFromDbNumberHw(number).orElse(null);
    }

    /** Wraps text with direction marks so that it keeps its order in a right-to-left layout. */
    public static String getFormatStringForMirror(String text) {
        if (text == null || !isLayoutRTL()) {
            return text;
        }
        // LEFT-TO-RIGHT EMBEDDING and POP DIRECTIONAL FORMATTING surround the text, so a number
        // such as "+1 555" keeps its digit order in a right-to-left layout.
        return "\u202A" + text + "\u202C";
    }

    public static String upPercase(String text) {
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }

    public static String getSHA256Digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // For a byte, %02x adds 256 to a negative value, so each byte gives exactly two
                // lowercase hex digits and the digest gives 64 characters.
                builder.append(String.format(Locale.ROOT, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "getSHA256Digest: no SHA-256");
            return null;
        }
    }

    public static String convertTimeToBeDetailer(Context context, long date) {
        // Shows only the time of day in 12-hour form, without the date.
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
    }

    // ---- contacts and call log ----

    public static long getContactIdFromUri(Uri uri) {
        if (uri == null) {
            return -1L;
        }
        try {
            // Returns -1 when the URI has no id or its last segment is not a number.
            return ContentUris.parseId(uri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            HwLog.w(TAG, "getContactIdFromUri: no id");
            return -1L;
        }
    }

    public static String getDefaultAccountDisplayString(Context context, boolean isSyncEnabled) {
        if (context == null) {
            return "";
        }
        return isSyncEnabled ? context.getString(com.huawei.hicontacts.R.string.contacts_cloud_account)
                : context.getString(com.huawei.hicontacts.R.string.contacts_phone_account);
    }

    /** Whether merged call log rows are shown (one row per number). */
    public static boolean getShowCallLogMergeStatus(Context context) {
        return context != null && Settings.System.getInt(context.getContentResolver(), "call_log_merge_status", 0) == 1;
    }

    /**
     * Keeps in the comma separated id list only the entries that are call ids, so that the list can
     * go into an SQL IN clause.
     */
    public static void getNormalCallId(Context context, StringBuilder ids) {
        if (ids == null) {
            return;
        }
        StringBuilder normal = new StringBuilder();
        // Splits on commas and keeps only the trimmed all-digit entries. For example, "12,
        // ,abc,34" becomes "12,34". The builder passed in is overwritten with the result.
        for (String id : ids.toString().split(",")) {
            String trimmed = id.trim();
            if (!trimmed.isEmpty() && TextUtils.isDigitsOnly(trimmed)) {
                if (normal.length() > 0) {
                    normal.append(',');
                }
                normal.append(trimmed);
            }
        }
        ids.setLength(0);
        ids.append(normal);
    }

    /**
     * When call logs are merged, a row stands for all calls of its number: returns the ids of all
     * calls whose number is the number of one of the given calls.
     */
    public static Optional<StringBuilder> getDeleteCallLogIds(Context context, StringBuilder ids) {
        if (context == null || ids == null) {
            // Without a context or ids the input comes back unchanged. Note that the ids list is
            // cleaned in place before any query runs.
            return Optional.ofNullable(ids);
        }
        getNormalCallId(context, ids);
        if (ids.length() == 0) {
            return Optional.of(ids);
        }
        String[] idArgs = ids.toString().split(",");
        // One "?" per id keeps the values out of the SQL text. For example, 3 ids give "_id IN
        // (?,?,?)".
        String placeholders = TextUtils.join(",", java.util.Collections.nCopies(idArgs.length, "?"));
        // Numbers are deduplicated in query order, so two selected calls from the same number add
        // that number once.
        Set<String> numbers = new LinkedHashSet<>();
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.NUMBER}, CallLog.Calls._ID + " IN (" + placeholders + ")", idArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getDeleteCallLogIds " + e.getClass().getSimpleName());
            // A failed query gives back the cleaned ids, so at least the selected calls can still
            // be deleted.
            return Optional.of(ids);
        }
        if (numbers.isEmpty()) {
            return Optional.of(ids);
        }
        String[] numberArgs = numbers.toArray(new String[0]);
        String numberHolders = TextUtils.join(",", java.util.Collections.nCopies(numberArgs.length, "?"));
        StringBuilder result = new StringBuilder();
        // The second query finds every call of those numbers, including calls that were not
        // selected. For example, selecting one row of a merged number yields the ids of all its
        // calls.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls._ID}, CallLog.Calls.NUMBER + " IN (" + numberHolders + ")", numberArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (result.length() > 0) {
                    result.append(',');
                }
                result.append(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getDeleteCallLogIds " + e.getClass().getSimpleName());
            return Optional.of(ids);
        }
        // An empty second result falls back to the cleaned input ids.
        return Optional.of(result.length() == 0 ? ids : result);
    }

    /** Picks a contact's number for a speed dial key. */
    public static Intent getContactSelectionIntentForSpeedDial(Context context, ArrayList<String> dataIds, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (dataIds != null) {
            // The excluded data ids go in as a string list extra, and the extras are added after
            // it.
            intent.putStringArrayListExtra("exclude_data_ids", dataIds);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Opens the speed dial settings. */
    public static Intent getSpeedDialIntent() {
        Intent intent = new Intent("com.android.phone.action.SPEED_DIAL_SETTINGS");
        Context context = appContext();
        if (context != null) {
            // Limits the intent to this app's package when a context is known. Otherwise the
            // action is resolved system-wide.
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants,
            ContentObserver observer) {
        if (context == null || uri == null || observer == null) {
            return;
        }
        try {
            context.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
        } catch (SecurityException e) {
            HwLog.w(TAG, "registerContentObserver: no provider for " + uri.getAuthority());
        }
    }

    // ---- views ----

    public static Optional<Icon> getBitampIcon(Context context, int resId) {
        if (context == null) {
            return Optional.empty();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource gives null for resources that are not bitmaps, such as vector drawables,
        // and those fall back to a resource-based icon.
        return Optional.of(bitmap == null ? Icon.createWithResource(context, resId) : Icon.createWithBitmap(bitmap));
    }

    public static void zoomInImg(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The scale is applied around the view's pivot and is not reset here.
        imageView.setScaleX(ZOOM_IN_SCALE);
        imageView.setScaleY(ZOOM_IN_SCALE);
    }

    public static void addFootEmptyViewPortrait(ListView listView, Context context) {
        addFootEmptyViewPortrait(listView, context, false);
    }

    /**
     * Adds an empty footer so that the last rows can scroll above a floating bar in portrait; gives
     * the footer (null when none was added), which the caller may remove later.
     */
    public static View addFootEmptyViewPortrait(ListView listView, Context context, boolean isSelectable) {
        // A footer is added only in portrait. In landscape nothing is added and null is returned.
        if (listView == null || context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return null;
        }
        View footer = new View(context);
        footer.setMinimumHeight(context.getResources().getDimensionPixelSize(
                com.huawei.hicontacts.R.dimen.contact_list_foot_empty_height));
        listView.addFooterView(footer, null, isSelectable);
        return footer;
    }

    public static void setVerticalScrollBarEnabled(Context context, MeeTimeAlphaIndexerListView listView) {
        if (listView == null || listView.getDelegateListView() == null) {
            return;
        }
        // The scroll bar is hidden on displays at least 600dp wide. The width comes from the app
        // context, not from the context passed in.
        listView.getDelegateListView().setVerticalScrollBarEnabled(!isLargeOrMoreDisplay());
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        if (manager != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Shows the dialog unless one with the same tag is shown already or the state is saved. */
    public static void showFragment(FragmentManager manager, DialogFragment fragment, String tag) {
        // Showing a dialog after the state is saved would throw. A fragment that is already added,
        // or another fragment with the same tag, is not shown twice.
        if (manager == null || fragment == null || manager.isStateSaved() || fragment.isAdded()
                || manager.findFragmentByTag(tag) != null) {
            return;
        }
        fragment.show(manager, tag);
    }

    public static void startPictureView(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI is passed with read permission for the viewer app.
        intent.setDataAndType(Uri.fromFile(new java.io.File(filePath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityStartHelper.startActivityWithToast(context, intent);
    }
}
