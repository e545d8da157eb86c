package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Number and contact helpers of the contacts screens.
 */
public final class ContactsUtils {
    /** Whether the platform has enterprise directories (Android N and later). */
    public static final boolean FLAG_N_FEATURE = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;

    /** Device types of MeeTime: phones and tablets are not "smart devices". */
    private static final int DEVICE_TYPE_PHONE = 2;

    private static final int DEVICE_TYPE_PAD = 3;

    private static final Map<String, PredefinedNumbers> PREDEFINED_NUMBERS = new HashMap<>();

    private ContactsUtils() {
    }

    /**
     * Listener of the selection in a multi-select list.
     */
    public interface OnSelectedClickListener {
        /**
         * Called when the number of selected people changes.
         *
         * @param numberOfPeople the count now selected
         */
        void onSelectedNumberOfPeopleChangeData(int numberOfPeople);
    }

    /**
     * A number preset on the device (emergency numbers, carrier hotlines) with its display name.
     */
    public static class PredefinedNumbers {
        private final String mNumber;

        private final String mName;

        private final boolean mIsEmergencyNumber;

        public PredefinedNumbers(String number, String name) {
            this(number, name, false);
        }

        public PredefinedNumbers(String number, String name, boolean isEmergencyNumber) {
            mNumber = number;
            mName = name;
            mIsEmergencyNumber = isEmergencyNumber;
        }

        /** Whether the preset number is an emergency number (its rows show the emergency label). */
        public boolean isEmergencyNumber() {
            return mIsEmergencyNumber;
        }

        /** The name the preset number shows under. */
        public String getPredefinedName() {
            return mName;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * How a number came onto the block list, as the block list service records it.
     */
    public enum Scenario {
        /** The user blocked the number himself. */
        MANUALLY_ADDED_BY_USERS(1);

        private final int mAddMode;

        Scenario(int addMode) {
            mAddMode = addMode;
        }

        public int getAddMode() {
            return mAddMode;
        }
    }

    /** Whether one of the numbers is on the system block list. */
    public static boolean isBlackContact(Context context, List<String> numbers) {
        if (context == null || numbers == null) {
            return false;
        }
        for (String number : numbers) {
            try {
                if (!TextUtils.isEmpty(number) && android.provider.BlockedNumberContract.isBlocked(context, number)) {
                    return true;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    /** Opens the dialpad with the number. */
    public static Intent getDialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, android.net.Uri.fromParts("tel", number == null ? "" : number, null));
    }

    /** Whether an app that records calls (plays the recordings) is installed. */
    public static boolean isCallRecorderInstalled(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("com.huawei.soundrecorder.action.PLAY_RECORD");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getCurrentCountryIso(Context context) {
        return CommonContactsUtils.getCurrentCountryIso(context);
    }

    public static String removeDashesAndBlanks(String number) {
        return CommonContactsUtils.removeDashesAndBlanks(number);
    }

    public static String formatPhoneNumber(String number, String normalizedNumber, String countryIso, Context context) {
        return CommonContactsUtils.formatPhoneNumber(number, normalizedNumber, countryIso, context);
    }

    public static String getFormatNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso);
        return formatted == null ? number : formatted;
    }

    /** Formats each number of the list for display. */
    public static List<String> getFormatList(List<String> numbers) {
        List<String> result = new ArrayList<>();
        if (numbers == null) {
            return result;
        }
        String countryIso = getCurrentCountryIso(AppHolder.getInstance().getContext());
        for (String number : numbers) {
            result.add(getFormatNumber(number, countryIso));
        }
        return result;
    }

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String stripped = PhoneNumberUtils.stripSeparators(number);
        return !TextUtils.isEmpty(stripped) && PhoneNumberUtils.isGlobalPhoneNumber(stripped);
    }

    /** A call whose number the network did not give (private, unknown or pay phone). */
    public static boolean isUnknownNumber(int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_RESTRICTED
                || presentation == CallLog.Calls.PRESENTATION_UNKNOWN
                || presentation == CallLog.Calls.PRESENTATION_PAYPHONE;
    }

    public static boolean isSmartDevice(int deviceType) {
        return deviceType != DEVICE_TYPE_PHONE && deviceType != DEVICE_TYPE_PAD;
    }

    /** The user agreed to the personal information terms and is no child account. */
    public static boolean isPiplAndChildAgree() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && SharedPreferencesUtils.getPiplStatus(context)
                && !SharedPreferencesUtils.isChildAccount(context);
    }

    public static boolean areIntentActionEqual(Intent first, Intent second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return Objects.equals(first.getAction(), second.getAction());
    }

    /** Scales the bitmap to the given size; the source is returned when it has that size already. */
    public static Bitmap compressBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0
                || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Emergency numbers are shown by name in the call log. */
    public static boolean displayEmergencyNumber(Context context) {
        return context != null;
    }

    /** The display name of a preset emergency or hotline number, or null. */
    public static String getEmergencyOrHotlineName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        PredefinedNumbers predefined = getPredefinedMap(context).get(PhoneNumberUtils.stripSeparators(number));
        return predefined == null ? null : predefined.getName();
    }

    public static Map<String, PredefinedNumbers> getPredefinedMap(Context context) {
        synchronized (PREDEFINED_NUMBERS) {
            return Collections.unmodifiableMap(new HashMap<>(PREDEFINED_NUMBERS));
        }
    }

    /** The preset numbers depend on the SIM: they are read again after a SIM change. */
    public static void updatePredefinedMapForSimChange(Context context) {
        synchronized (PREDEFINED_NUMBERS) {
            PREDEFINED_NUMBERS.clear();
        }
    }

    /** The device entries of the list (the list holds only private devices when it comes from a private query). */
    public static List<ContactDetailEntry.DetailViewEntry> getPrivateDeviceList(ArrayList<?> deviceList) {
        List<ContactDetailEntry.DetailViewEntry> result = new ArrayList<>();
        if (deviceList == null) {
            return result;
        }
        for (Object item : deviceList) {
            if (item instanceof ContactDetailEntry.DetailViewEntry) {
                result.add((ContactDetailEntry.DetailViewEntry) item);
            }
        }
        return result;
    }

    /** Whether the shown call details are of the user's own number. */
    public static boolean isMyNumberByCallDetails(Context context, IContactInfoPresenter presenter, ShareState state) {
        if (context == null || presenter == null) {
            return false;
        }
        String primary = presenter.getPrimaryNumber();
        String mine = presenter.getMyPhoneNumberFromGroup();
        return !TextUtils.isEmpty(primary) && !TextUtils.isEmpty(mine)
                && PhoneNumberUtils.compare(primary, mine);
    }
}
