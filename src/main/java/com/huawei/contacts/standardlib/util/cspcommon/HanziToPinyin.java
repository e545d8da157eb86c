package com.huawei.contacts.standardlib.util.cspcommon;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Splits a name into tokens and spells its Han characters in pinyin (ICU's "Han-Latin"
 * transliterator), so that names sort and match by their spelling.
 */
public final class HanziToPinyin {
    private static volatile HanziToPinyin sInstance;

    private final Transliterator mPinyinTransliterator;

    private HanziToPinyin() {
        Transliterator transliterator;
        try {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (IllegalArgumentException e) {
            transliterator = null;
        }
        mPinyinTransliterator = transliterator;
    }

    public static HanziToPinyin getInstance() {
        if (sInstance == null) {
            synchronized (HanziToPinyin.class) {
                if (sInstance == null) {
                    sInstance = new HanziToPinyin();
                }
            }
        }
        return sInstance;
    }

    /**
     * One piece of a name: a run of Latin letters, one Han character with its pinyin, or a run of
     * other characters.
     */
    public static class Token {
        /** A run of Latin letters. */
        public static final int LATIN = 1;

        /** A Han character spelled in pinyin. */
        public static final int PINYIN = 2;

        /** Characters that are neither. */
        public static final int UNKNOWN = 3;

        public int type;

        /** The text of the name. */
        public String source;

        /** Its spelling: the pinyin of a Han character, else the source. */
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static boolean isLatin(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
    }

    /** The tokens of the text; spaces separate tokens and are dropped. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = Token.UNKNOWN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                addRun(tokens, run, runType);
                continue;
            }
            if (isHan(c)) {
                addRun(tokens, run, runType);
                String text = String.valueOf(c);
                String target = mPinyinTransliterator == null ? text : mPinyinTransliterator.transliterate(text);
                tokens.add(new Token(target.equals(text) ? Token.UNKNOWN : Token.PINYIN, text, target));
                continue;
            }
            int type = isLatin(c) ? Token.LATIN : Token.UNKNOWN;
            if (run.length() > 0 && type != runType) {
                addRun(tokens, run, runType);
            }
            runType = type;
            run.append(c);
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() == 0) {
            return;
        }
        String text = run.toString();
        tokens.add(new Token(type, text, text));
        run.setLength(0);
    }

    /** The tokens of the name with the name spelled out (the targets joined by spaces). */
    public TokensWithName getTokensWithName(String name) {
        TokensWithName result = new TokensWithName();
        ArrayList<Token> tokens = get(name);
        result.getTokens().addAll(tokens);
        StringBuilder builder = new StringBuilder();
        for (Token token : tokens) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(token.target);
        }
        result.setName(builder.toString());
        return result;
    }
}
