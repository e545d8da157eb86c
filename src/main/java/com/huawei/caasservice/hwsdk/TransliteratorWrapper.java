/*
 * Holds a TransliteratorEx instance. create obtains one for the given transliterator id through
 * TransliteratorEx.getInstance and wraps it, while the constructor wraps an existing instance.
 */
package com.huawei.caasservice.hwsdk;

import com.huawei.android.icu.text.TransliteratorEx;

/**
 * TransliteratorWrapper
 */
public class TransliteratorWrapper {
    public TransliteratorEx transliterator;

    /**
     * @param translit TransliteratorEx
     */
    public TransliteratorWrapper(TransliteratorEx translit) {
        this.transliterator = translit;
    }

    /**
     * @param id String
     * @return s
     */
    public static final TransliteratorWrapper create(String id) {
        TransliteratorEx translitEx = TransliteratorEx.getInstance(id);
        return new TransliteratorWrapper(translitEx);
    }
}
