package com.huawei.contacts.standardlib;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hicontactlib.utils.CommonContactsUtils;

/**
 * Formats phone numbers for the country of the device, and formats the dialpad's digits while
 * the user types.
 */
public final class PhoneNumberFormatter {
    private PhoneNumberFormatter() {
    }

    /**
     * Receives the watcher that formats the typed number, to remove it later.
     */
    public interface ITextWatcherCreatedListener {
        void setTextWatcher(TextWatcher textWatcher);
    }

    /** The number formatted for the device's country; the number itself when it cannot be. */
    public static String formatNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, CommonContactsUtils.getCurrentCountryIso(context));
        return formatted == null ? number : formatted;
    }

    /** The number without the dashes and spaces of its formatting. */
    public static String parsePhoneNumber(String number) {
        return number == null ? null : PhoneNumberUtils.stripSeparators(number);
    }

    /** Formats the field's number while the user types, and hands the watcher to the listener. */
    public static void setPhoneNumberFormattingTextWatcher(Context context, EditText editText,
            ITextWatcherCreatedListener listener) {
        if (editText == null) {
            return;
        }
        TextWatcher watcher = new PhoneNumberFormattingTextWatcher(CommonContactsUtils.getCurrentCountryIso(context));
        editText.addTextChangedListener(watcher);
        if (listener != null) {
            listener.setTextWatcher(watcher);
        }
    }
}
