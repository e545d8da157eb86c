/*
 * Defines the floating menu item types as consecutive integers from 1 and derives from each a
 * capability bit by shifting 1 left by type minus 1. The types serve as menu item ids, and the
 * caps are ORed into a mask that MessageOperateWindow tests bit by bit to decide which items to
 * add. A new item needs both a type and a matching cap constant.
 */
package com.huawei.message.chat.ui;

/**
 *Message operate constant
 *
 */
public class MessageOperateConstant {
    /**
     * 悬浮菜单类型，用整型位值表示，FLOATING_MENU_ITEM_TYPE用来表示最低位。
     * 其它依次左移以标识类型。方便存取操作
     */
    private static final int FLOATING_MENU_ITEM_TYPE = 1;

    /**
     * Copy
     */
    public static final int FLOATING_MENU_ITEM_COPY = FLOATING_MENU_ITEM_TYPE;

    /**
     * Reply
     */
    public static final int FLOATING_MENU_ITEM_REPLY = FLOATING_MENU_ITEM_TYPE + 1;

    /**
     * Forward
     */
    public static final int FLOATING_MENU_ITEM_FORWARD = FLOATING_MENU_ITEM_TYPE + 2;

    /**
     * Delete
     */
    public static final int FLOATING_MENU_ITEM_DELETE = FLOATING_MENU_ITEM_TYPE + 3;

    /**
     * Revoke
     */
    public static final int FLOATING_MENU_ITEM_REVOKE = FLOATING_MENU_ITEM_TYPE + 4;

    /**
     * Multiple selection
     */
    public static final int FLOATING_MENU_ITEM_MULTIPLE_SELECTION = FLOATING_MENU_ITEM_TYPE + 5;

    /**
     * Add sticker
     */
    public static final int FLOATING_MENU_ITEM_ADD_STICKER = FLOATING_MENU_ITEM_TYPE + 6;

    /**
     * Save
     */
    public static final int FLOATING_MENU_ITEM_SAVE = FLOATING_MENU_ITEM_TYPE + 7;

    /**
     * Audio message play
     */
    public static final int FLOATING_MENU_ITEM_AUDIO_PLAY = FLOATING_MENU_ITEM_TYPE + 8;

    /**
     * Trajectory map
     */
    public static final int FLOATING_MENU_ITEM_TRAJECTORY_MAP = FLOATING_MENU_ITEM_TYPE + 9;

    /**
     * Audio conversion
     */
    public static final int FLOATING_MENU_ITEM_AUDIO_CONVERSION = FLOATING_MENU_ITEM_TYPE + 10;

    /**
     * Audio conversion copy
     */
    public static final int FLOATING_MENU_ITEM_AUDIO_CONVERSION_COPY = FLOATING_MENU_ITEM_TYPE + 11;

    /**
     * Audio conversion forward
     */
    public static final int FLOATING_MENU_ITEM_AUDIO_CONVERSION_FORWARD = FLOATING_MENU_ITEM_TYPE + 12;

    /**
     * Audio conversion hide
     */
    public static final int FLOATING_MENU_ITEM_AUDIO_CONVERSION_HIDE = FLOATING_MENU_ITEM_TYPE + 13;

    /**
     * Add desktop
     */
    public static final int FLOATING_MENU_ITEM_ADD_DESKTOP = FLOATING_MENU_ITEM_TYPE + 14;

    /**
     * 把类型转化为对应的权限标识
     */
    private static int buildFloatingCap(int type) {
        // Worked: COPY (type 1) gives 1 << 0 = 0x1, and ADD_DESKTOP (type 15) gives 1 << 14 =
        // 0x4000. Java takes the shift distance mod 32, so only types 1 to 32 yield distinct bits,
        // and type 32 yields the sign bit.
        return 0x01 << (type - 1);
    }

    /**
     * 0x1; combined with FORWARD (0x4), a mask of 0x5 enables exactly copy and forward.
     */
    public static final int FLOATING_MENU_ITEM_CAP_COPY = buildFloatingCap(FLOATING_MENU_ITEM_COPY);

    /**
     * Type 2 gives 0x2.
     */
    public static final int FLOATING_MENU_ITEM_CAP_REPLY = buildFloatingCap(FLOATING_MENU_ITEM_REPLY);

    public static final int FLOATING_MENU_ITEM_CAP_FORWARD = buildFloatingCap(FLOATING_MENU_ITEM_FORWARD);

    /**
     * Type 4 gives 0x8.
     */
    public static final int FLOATING_MENU_ITEM_CAP_DELETE = buildFloatingCap(FLOATING_MENU_ITEM_DELETE);

    /**
     * Type 5 gives 0x10.
     */
    public static final int FLOATING_MENU_ITEM_CAP_REVOKE = buildFloatingCap(FLOATING_MENU_ITEM_REVOKE);

    /**
     * Type 6 gives 0x20, which MessageOperateWindow uses as its default mask.
     */
    public static final int FLOATING_MENU_ITEM_CAP_MULTIPLE_SELECTION =
            buildFloatingCap(FLOATING_MENU_ITEM_MULTIPLE_SELECTION);

    /**
     * Type 7 gives 0x40.
     */
    public static final int FLOATING_MENU_ITEM_CAP_ADD_STICKER = buildFloatingCap(FLOATING_MENU_ITEM_ADD_STICKER);

    /**
     * Type 8 gives 0x80; MessageOperateWindow tests no SAVE bit, so setting it there adds no menu
     * item.
     */
    public static final int FLOATING_MENU_ITEM_CAP_SAVE = buildFloatingCap(FLOATING_MENU_ITEM_SAVE);

    /**
     * Type 9 gives 0x100.
     */
    public static final int FLOATING_MENU_ITEM_CAP_AUDIO_PLAY = buildFloatingCap(FLOATING_MENU_ITEM_AUDIO_PLAY);

    /**
     * Type 10 gives 0x200.
     */
    public static final int FLOATING_MENU_ITEM_CAP_TRAJECTORY_MAP = buildFloatingCap(FLOATING_MENU_ITEM_TRAJECTORY_MAP);

    /**
     * Type 11 gives 0x400.
     */
    public static final int FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION =
            buildFloatingCap(FLOATING_MENU_ITEM_AUDIO_CONVERSION);

    /**
     * Types 12 to 14 give 0x800, 0x1000 and 0x2000 for the transcript copy, forward and hide
     * items.
     */
    public static final int FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_COPY =
            buildFloatingCap(FLOATING_MENU_ITEM_AUDIO_CONVERSION_COPY);

    public static final int FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_FORWARD =
            buildFloatingCap(FLOATING_MENU_ITEM_AUDIO_CONVERSION_FORWARD);

    public static final int FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_HIDE =
            buildFloatingCap(FLOATING_MENU_ITEM_AUDIO_CONVERSION_HIDE);

    /**
     * Type 15 gives 0x4000, the highest bit in use, so every cap defined here fits in a positive
     * int.
     */
    public static final int FLOATING_MENU_ITEM_CAP_ADD_DESKTOP = buildFloatingCap(FLOATING_MENU_ITEM_ADD_DESKTOP);
}
