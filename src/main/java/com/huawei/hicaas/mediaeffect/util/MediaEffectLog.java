/*
 * Holds the shared log tag prefix; the class cannot be instantiated.
 */
package com.huawei.hicaas.mediaeffect.util;

public class MediaEffectLog {
    /**
     * Other classes here prepend this prefix to their class name.
     */
    public static final String TAG = "Media_effect:";

    private MediaEffectLog() {
        // no instance
    }
}
