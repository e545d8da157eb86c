/*
 * Wraps a TransliteratorEx obtained by id, and forwards transliterate calls to it.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.icu.text.TransliteratorEx;

public class TransliteratorF {
    private TransliteratorEx mTransliteratorEx;

    /**
     * The private constructor, so instances come only from getInstance.
     */
    private TransliteratorF(TransliteratorEx transliteratorEx) {
        mTransliteratorEx = transliteratorEx;
    }

    /**
     * Creates a fresh TransliteratorEx and a fresh wrapper on every call; nothing is cached here.
     */
    public static final TransliteratorF getInstance(String id) {
        TransliteratorEx translit = TransliteratorEx.getInstance(id);
        return new TransliteratorF(translit);
    }

    public final String transliterate(String text) {
        return mTransliteratorEx.transliterate(text);
    }

}
