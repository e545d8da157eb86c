/*
 * Creates a ToneGenerator on the DTMF stream and returns null when the platform extension is
 * unavailable.
 */
package com.huawei.meetime.vendor.emui.media;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.media.ToneGeneratorApi;

/**
 * ToneGeneratorEmui.
 *
 */
@ApiDefine(uri = ToneGeneratorApi.class)
public class ToneGeneratorEmui implements ToneGeneratorApi {

    private static final String TAG = "ToneGenerator";

    @Override
    public ToneGenerator getToneGenerator(int sampleRateInHz) {
        ToneGenerator tg = null;
        try {
            // sampleRateInHz becomes the second ToneGenerator constructor argument, which the
            // Android API treats as the tone volume.
            tg = new ToneGenerator(AudioManager.STREAM_DTMF, sampleRateInHz);
        } catch (NoExtAPIException e) {
            // Only NoExtAPIException is caught here, so callers must null-check the result.
            LogUtils.warn(TAG, "NoExtAPIException caught while creating local tone generator.");
            tg = null;
        }
        return tg;
    }
}
