package com.huawei.hicontacts.meetime.hicontacts;

/**
 * Hide dialpad event.
 */
public class HideDialPadEvent {

    public HideDialPadEvent() {

    }
}
