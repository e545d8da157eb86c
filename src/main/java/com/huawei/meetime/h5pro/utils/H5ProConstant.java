/*
 * Constants for content environments, content path suffixes and Beidou package names.
 * BEIDOU_PACKAGE_NAME is picked once, when the class is initialized, from an index supplied by
 * SmcHelperApi.
 */
package com.huawei.meetime.h5pro.utils;

import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class H5ProConstant {
    public static final String RELEASE_MODE = "RELEASE";

    public static final String BETA_MODE = "BETA";

    public static final String GREEN_MODE = "GREEN";

    public static final String CONTENT_DOMAIN_SUFFIX = "/cch5/hidsc-cms/";

    /**
     * BETA and GREEN share the same suffix value.
     */
    public static final String BEAT_CONTENT_DOMAIN_SUFFIX = "/sandbox/cch5/hidsc-cms/";

    public static final String GREEN_CONTENT_DOMAIN_SUFFIX = "/sandbox/cch5/hidsc-cms/";

    public static final String EMPTY_STRING = "";

    public static final int PARAM_INVALID = 20400;

    public static final String BEIDOU_PACKAGE_NAME_DEFAULT = "com.huawei.meetime.webby.beidou";

    public static final String BEIDOU_PACKAGE_NAME_MASTER = "com.huawei.meetime.webby.beidou.palace3";

    private static final int BEIDOU_PACKAGE_NAME_INDEX_DEFAULT = 0;

    private static final int BEIDOU_PACKAGE_NAME_INDEX_MASTER = 1;

    /**
     * Double-brace initialization fills an anonymous HashMap subclass, and the map is then wrapped
     * as unmodifiable.
     */
    public static final Map<Integer, String> BEIDOU_PACKAGE_NAME_MAP = Collections.unmodifiableMap(
        new HashMap<Integer, String>() {{
                put(BEIDOU_PACKAGE_NAME_INDEX_DEFAULT, BEIDOU_PACKAGE_NAME_DEFAULT);
                put(BEIDOU_PACKAGE_NAME_INDEX_MASTER, BEIDOU_PACKAGE_NAME_MASTER);
            }
        });

    /**
     * Index 0 maps to BEIDOU_PACKAGE_NAME_DEFAULT and 1 to BEIDOU_PACKAGE_NAME_MASTER. Any other
     * index makes get return null. The value is fixed at class load, so later changes to the index
     * are not seen.
     */
    public static final String BEIDOU_PACKAGE_NAME = BEIDOU_PACKAGE_NAME_MAP.get(
        SmcHelperApi.create().getH5proPkgNameIndex());

    private H5ProConstant() {
    }
}
