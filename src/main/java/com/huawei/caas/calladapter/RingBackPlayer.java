/*
 * Plays the ring-back tone for a tone type by looking it up in a fixed table, resolving the named
 * resource and starting looped playback through the base player. The table holds only
 * DEFAULT_RING_BACK, so every other type is logged and skipped.
 */
package com.huawei.caas.calladapter;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Ring back player
 *
 */
public class RingBackPlayer extends BasePlayer {
    /**
     * default ring back
     */
    public static final int DEFAULT_RING_BACK = 0;

    private static final String TAG = RingBackPlayer.class.getSimpleName();

    private static final HashMap<Integer, String> RING_BACK_FILE_IDS = new HashMap<Integer, String>() {
        {
            put(DEFAULT_RING_BACK, "bounce");
        }
    };

    @Override
    public void startTone(Context context, int toneType, OnCompletionListener completionListener) throws IOException {
        if (RING_BACK_FILE_IDS.containsKey(toneType)) {
            int resId = getResId(context, RING_BACK_FILE_IDS.get(toneType));
            // A resource id of 0 means the name was not found, and then nothing plays.
            if (resId != 0) {
                startTone(context, resId, completionListener, true);
            }
        } else {
            HwLogUtil.d(TAG, "toneType is not in ids. Skip startTone");
        }
    }
}
