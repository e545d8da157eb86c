/*
 * Builds a new ToneGenerator on the DTMF stream at the caller's volume for every call. It returns
 * null when construction throws the vendor NoExtAPIException, so callers must check for null.
 */
package com.huawei.meetime.vendor.hihonor.media;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.media.ToneGeneratorApi;

@ApiDefine(uri = ToneGeneratorApi.class)
public class ToneGeneratorHonor implements ToneGeneratorApi {
    private static final String TAG = "ToneGeneratorHonor";

    @Override
    public ToneGenerator getToneGenerator(int volume) {
        ToneGenerator generator = null;
        try {
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, volume);
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "NoExtAPIException caught while creating local tone generator.");
        }
        return generator;
    }
}
