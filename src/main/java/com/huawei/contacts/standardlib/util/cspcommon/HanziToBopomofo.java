package com.huawei.contacts.standardlib.util.cspcommon;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens like {@link HanziToPinyin}, spelling its Han characters in Zhuyin
 * (Bopomofo) for Taiwan's highlighting. ICU spells the characters in pinyin first and then in
 * Bopomofo; where ICU lacks that transform, the pinyin spelling stays.
 */
public final class HanziToBopomofo {
    private static volatile HanziToBopomofo sInstance;

    private final Transliterator mZhuyinTransliterator;

    private HanziToBopomofo() {
        Transliterator transliterator;
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-Bopomofo");
        } catch (IllegalArgumentException e) {
            transliterator = null;
        }
        mZhuyinTransliterator = transliterator;
    }

    public static HanziToBopomofo getInstance() {
        if (sInstance == null) {
            synchronized (HanziToBopomofo.class) {
                if (sInstance == null) {
                    sInstance = new HanziToBopomofo();
                }
            }
        }
        return sInstance;
    }

    /** The tokens of the text; a Han character's target is its Zhuyin spelling. */
    public ArrayList<HanziToPinyin.Token> get(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        if (mZhuyinTransliterator == null) {
            return tokens;
        }
        for (HanziToPinyin.Token token : tokens) {
            if (token.type == HanziToPinyin.Token.PINYIN) {
                token.target = mZhuyinTransliterator.transliterate(token.source);
            }
        }
        return tokens;
    }
}
