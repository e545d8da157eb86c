package com.huawei.hicontacts.utils;

/**
 * FormatUtils
 */
public class FormatUtils extends com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils {
    /**
     * Left_To_Right_Embedding
     */
    public static final char LEFT_TO_RIGHT_EMBEDDING = '\u202a';

    /**
     * Pop_Directional_Formatting
     */
    public static final char POP_DIRECTIONAL_FORMATTING = '\u202c';
}
