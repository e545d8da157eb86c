package com.huawei.caasservice.hiutils;

import android.util.Log;

import com.huawei.caasservice.hwsdk.TransliteratorWrapper;

/**
 * The segmenter's transliterators for the Taiwan locale: Han characters are read as zhuyin
 * (bopomofo), other non-ASCII letters are folded to ASCII.
 */
public class FallbackSegmenter {
    private static final String TAG = "FallbackSegmenter";

    private static volatile FallbackSegmenter sInstance;

    public TransliteratorWrapper primary;

    public TransliteratorWrapper secondary;

    private FallbackSegmenter() {
        try {
            primary = TransliteratorWrapper.create("Han-Latin; Latin-Bopomofo");
            secondary = TransliteratorWrapper.create("Latin-Ascii");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "transliterator is not available");
        }
    }

    public static FallbackSegmenter getInstance() {
        if (sInstance == null) {
            synchronized (FallbackSegmenter.class) {
                if (sInstance == null) {
                    sInstance = new FallbackSegmenter();
                }
            }
        }
        return sInstance;
    }
}
