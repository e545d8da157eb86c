/*
 * Transliterates text with Honor's TransliteratorEx, using the id set by setId. Empty or null
 * input, and any lookup or transliteration failure, both produce an empty string, and failures are
 * logged. Without @Singleton, each instance keeps its own id.
 */
package com.huawei.meetime.vendor.hihonor.icu;

import android.text.TextUtils;

import com.hihonor.android.icu.text.TransliteratorEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.icu.TransliteratorApi;

/**
 * TransliteratorHonor
 *
 */
@ApiDefine(uri = TransliteratorApi.class)
public class TransliteratorHonor implements TransliteratorApi {
    private static final String TAG = "TransliteratorHonor";
    /**
     * Stays null until setId is called, and is passed to getInstance as it stands.
     */
    private String idTag;

    @Override
    public void setId(String id) {
        idTag = id;
    }

    @Override
    public String transliterate(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String resultStr = "";
        try {
            // The transliterator is looked up on every call, so a setId between calls takes effect
            // on the next one.
            TransliteratorEx transliterator = TransliteratorEx.getInstance(idTag);
            resultStr = transliterator.transliterate(text);
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "NoExtAPI Exception fail.");
        } catch (RuntimeException e) {
            // Catches any unchecked failure from the lookup or from transliterate itself, so the
            // result falls back to the empty string.
            LogUtils.error(TAG, "getInstance fail.");
        }
        return resultStr;
    }
}
