/*
 * Holds seven public static final int constants and no behavior; as compile-time constants, their
 * values are inlined wherever they are used.
 */
package com.huawei.hicontacts.meetime;

public class MeetimeConstant {
    public static final int NAME_TEXT_VIEW_MAX_LINES = 2;
    public static final int DEFAULT_BADGE_COUNT_TEN = 10;
    public static final int DEFAULT_LIST_SIZE = 2;
    public static final int MSG_REFRESH_VIEW = 1;
    public static final int MASK_LENGTH = 2;
    public static final int HALF_PAGE = 2;
    public static final int MASK_VALUE = 0xff;
}
