/*
 * Holds permission name constants for the personification feature and a fixed list grouping all
 * five of them.
 */
package com.huawei.meetime.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * permission for personification feature.
 */
public class PermissionPersonificationUtil {
    public static final String PERMISSION_DIS_ACCESS = "com.huawei.recsys.permission.DIS_ACCESS_PERMISSION";
    public static final String PERMISSION_BIND_NLP_PERMISSION = "com.huawei.hiai.nlp.BIND_NLP_PERMISSION";
    public static final String PERMISSION_READ_HIAIENGINE_PROVIDER =
        "com.huawei.hiai.permission.READ_HIAIENGINE_PROVIDER";
    public static final String PERMISSION_WRITE_HIAIENGINE_PROVIDER =
        "com.huawei.hiai.permission.WRITE_HIAIENGINE_PROVIDER";
    public static final String PERMISSION_HW_SIGNATURE_OR_SYSTEM = "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM";

    /**
     * Unmodifiable, so add or remove throws; the order is DIS_ACCESS, READ and WRITE provider,
     * BIND_NLP, then HW_SIGNATURE_OR_SYSTEM.
     */
    public static final List<String> PERSONIFICATION_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(PERMISSION_DIS_ACCESS, PERMISSION_READ_HIAIENGINE_PROVIDER, PERMISSION_WRITE_HIAIENGINE_PROVIDER,
            PERMISSION_BIND_NLP_PERMISSION, PERMISSION_HW_SIGNATURE_OR_SYSTEM));

    /**
     * Private constructor; the class is used only through its static constants.
     */
    private PermissionPersonificationUtil() {
    }
}
