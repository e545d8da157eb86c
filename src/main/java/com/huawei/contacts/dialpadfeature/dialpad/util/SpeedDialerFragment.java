package com.huawei.contacts.dialpadfeature.dialpad.util;

/**
 * Speed dial: a long press on a dialpad key (2 to 9) calls the number set for that key. Only the
 * set-up of a key is used by the dialpad here.
 */
public final class SpeedDialerFragment {
    private SpeedDialerFragment() {
    }

    /**
     * The speed dial set-up of one key: the contact's phone data row it calls (-1 when it is not a
     * contact's number), else the number itself, and the key.
     */
    public static class DialPadState {
        public long dataId = -1L;
        public String contactNumber = "";
        public int dialpadNumber = -1;
    }
}
