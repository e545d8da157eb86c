package com.huawei.meetime.vendor.api.phonenumbers;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Facade over the vendor phone-number formatter; obtain instances through create() rather than
 * constructing an implementation directly.
 */
public interface AsYouTypeFormatterApi {
    static AsYouTypeFormatterApi create(){
        // Every call resolves the implementation registered under "Vendor" for this interface, so
        // each call may yield a separate formatter with its own digit state.
        return ApiFactory.create(
                "Vendor", AsYouTypeFormatterApi.class);
    }
    /**
     * Clears the state of the object and all entered digits
     */
    void clear();

    /**
     * Returns the current position in the formatted number of the last entered digit
     */
    int getRememberedPosition();

    /**
     * Adds the next digit and returns the newly formatted phone number.
     *
     * This method is intended to be called after each key press on the dialing pad, in order
     * to dynamically update the formatted phone number when the user is entering their phone
     * number.
     *
     * @param nextChar  the most recently entered digit of a phone number. If a non-digit
     *     character is passed, formatting will stop, except in the case of '+'.
     * @return the formatted phone number so far.
     */
    String inputDigit(char nextChar);

    /**
     * Same as {@link #inputDigit} but remembers the position where  nextChar is inserted
     *
     * @param nextChar  the most recently entered digit of a phone number. If a non-digit
     *     character is passed, formatting will stop, except in the case of '+'.
     * @return the formatted phone number so far.
     */
    String inputDigitAndRememberPosition(char nextChar);
}
