package com.huawei.android.icu.text;

import android.icu.text.Transliterator;

/*
 * Stand-in for the system extension com.huawei.android.icu.text.TransliteratorEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class TransliteratorEx {
    private final Transliterator transliterator;

    private TransliteratorEx(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    public static TransliteratorEx getInstance(String id) {
        return new TransliteratorEx(Transliterator.getInstance(id));
    }

    public String transliterate(String text) {
        return transliterator.transliterate(text);
    }
}
