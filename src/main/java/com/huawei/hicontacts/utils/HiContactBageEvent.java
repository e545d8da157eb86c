package com.huawei.hicontacts.utils;

/**
 * Posted when the MeeTime contacts changed, so that the main screen refreshes the contacts tab's
 * badge. The event carries nothing; its type says it all.
 */
public class HiContactBageEvent {
}
