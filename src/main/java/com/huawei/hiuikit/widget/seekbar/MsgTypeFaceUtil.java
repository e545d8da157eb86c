package com.huawei.hiuikit.widget.seekbar;

/**
 * Obtain fonts based on weight
 *
 */
public class MsgTypeFaceUtil extends TypeFaceUtil {
    /**
     * Private constructor keeps this holder of the inherited static methods from being
     * instantiated.
     */
    private MsgTypeFaceUtil() {
    }
}
