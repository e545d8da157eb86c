/*
 * Wraps a platform transliterator chosen by id: getInstance builds a fresh wrapper on every call,
 * and transliterate forwards the source text to the wrapped instance.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.icu.text.TransliteratorEx;

public class TransliteratorF {
    private TransliteratorEx mTransliteratorEx;

    private TransliteratorF(TransliteratorEx transliteratorEx) {
        mTransliteratorEx = transliteratorEx;
    }

    /**
     * The wrapper stores whatever the platform lookup returns, with no checks.
     */
    public static final TransliteratorF getInstance(String id) {
        TransliteratorEx transliteratorEx = TransliteratorEx.getInstance(id);
        return new TransliteratorF(transliteratorEx);
    }

    public final String transliterate(String source) {
        return mTransliteratorEx.transliterate(source);
    }
}
