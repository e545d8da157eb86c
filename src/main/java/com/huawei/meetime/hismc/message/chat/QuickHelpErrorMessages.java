/*
 * Maps the quick help result codes 1 to 6 to short English descriptions; updateQuickHelpInfo
 * itself returns 2 and 5 for the same conditions.
 */
package com.huawei.meetime.hismc.message.chat;

import java.util.Map;

/**
 * Descriptions of the quick help result codes.
 */
public class QuickHelpErrorMessages {
    public static final Map<Integer, String> errorMessages = EntryMapFactory.createEntryMap(
            1, "message exceed",
            2, "no change listener",
            3, "no selected items",
            4, "no quick help string",
            5, "no quick help info",
            6, "invalid people num"
    );
}
