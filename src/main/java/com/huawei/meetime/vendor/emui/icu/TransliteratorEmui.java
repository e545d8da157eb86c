/*
 * Transliterates text with a TransliteratorEx instance chosen by an id held in this object. setId
 * must be called before transliterate, because every transliterate call looks the instance up by
 * that stored id. Any failure yields an empty string instead of an exception.
 */
package com.huawei.meetime.vendor.emui.icu;

import android.text.TextUtils;

import com.huawei.android.icu.text.TransliteratorEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.icu.TransliteratorApi;

/**
 * TransliteratorEmui.
 *
 */
@ApiDefine(uri = TransliteratorApi.class)
public class TransliteratorEmui implements TransliteratorApi {

    private static final String TAG = "Transliterator";

    /**
     * Null until setId runs.
     */
    private String idTag;

    @Override
    public void setId(String id) {
        idTag = id;
    }

    @Override
    public String transliterate(String string) {
        // Null or empty input returns "" without calling the platform.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            Object transValue = TransliteratorEx.getInstance(idTag).transliterate(string);
            return (String) transValue;
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "NoExtAPIException fail.");
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getInstance fail.");
        }
        return "";
    }
}
