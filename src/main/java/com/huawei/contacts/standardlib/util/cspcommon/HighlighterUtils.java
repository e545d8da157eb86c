/*
 * Static helpers that reduce a number string to ASCII digits plus '*', '#' and '+', turn text into
 * a token list and a lowercased reading string through two converter singletons, and find where
 * each space- or dot-separated word starts. The static initializer fetches both converters on a
 * thread-pool task unless either of two system properties is true. The conversion methods
 * therefore return empty arrays until the matching field is set. Calling loadSelf only forces that
 * class initialization to run.
 */
package com.huawei.contacts.standardlib.util.cspcommon;

import androidx.annotation.NonNull;

import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.Locale;

public class HighlighterUtils {
    public static final int LATIN = 0;
    public static final int NON_LATIN = 1;

    protected static final char BLANK_SPACE = ' ';
    protected static final char PLUS = '+';
    protected static final char POUND = '#';
    protected static final char ASTERISK = '*';
    protected static final char ZERO = '0';
    protected static final char SPOT = '.';
    protected static final char SLASH_ZERO = '\0';
    protected static final int NL = 10;
    protected static final String BLANK = " ";

    protected static final int INVALID_NUM = -1;
    /**
     * Written by the background task and read on other threads; volatile makes the write visible,
     * and null means not loaded yet.
     */
    protected static volatile HanziToPinyin sHanziToPinyin;
    protected static final int ARRAY_LEN = 2;
    protected static volatile HanziToBopomofo sHanziToZhuyin;
    private static final String TAG = "HighlighterUtils";
    private static final boolean IS_LITE_FEATURE_PRODUCTS =
            SystemPropertiesF.getBoolean("ro.build.hw_emui_lite.enable", false) ||
                    SystemPropertiesF.getBoolean("ro.config.hw_nova_performance", false);

    static {
        if (!IS_LITE_FEATURE_PRODUCTS) {
            highlighterUtilsInit();
        }
    }

    /**
     * Any static call triggers class initialization, which runs the static block once.
     */
    public static void loadSelf() {
        //this function is only used to load this static class.
    }

    /**
     * Characters that are not kept become spaces when needBlank is true, and otherwise are dropped
     * and logged; "(012) 3-4" yields " 012  3 4" or "01234". Null gives null.
     */
    public static String cleanNumber(String str, boolean needBlank) {
        if (str == null) {
            return null;
        }
        char[] tempChars = str.toCharArray();
        char[] cleanChars = new char[tempChars.length];
        int count = 0;

        for (int i = 0; i < tempChars.length; i++) {
            final char c = tempChars[i];
            boolean isCspChar = c == ASTERISK || c == POUND || c == PLUS;
            if ((c - ZERO > INVALID_NUM && c - ZERO < NL)
                    || isCspChar) {
                cleanChars[count] = c;
            } else if (needBlank) {
                cleanChars[count] = BLANK_SPACE;
            } else {
                Log.info(TAG, String.format(Locale.ROOT,
                        "cleanNumber tempChars[%d] = %s", i, tempChars[i]));
                continue;
            }
            count++;
        }
        if (count < tempChars.length) {
            cleanChars[count] = SLASH_ZERO;
        }
        return String.valueOf(cleanChars, 0, count);
    }

    /**
     * Returns an empty array when the converter is missing, str is null or no tokens result;
     * otherwise returns the token list and the converter's name, lowercased in the default locale.
     */
    public static Object[] convertToPinyin(String str) {
        Object[] result = new Object[]{};

        if (sHanziToPinyin == null || str == null) {
            return result;
        }
        TokensWithName tokensWithName = sHanziToPinyin.getTokensWithName(str);
        ArrayList<HanziToPinyin.Token> tokens = tokensWithName.getTokens();
        if (tokens.size() > 0) {
            result = new Object[]{tokens,
                    tokensWithName.getName().toLowerCase(Locale.getDefault())};
        }
        return result;
    }

    /**
     * Same result shape as convertToPinyin, but the string is built here by joining every token's
     * target with single spaces, so targets "Ab" and "C" give "ab c".
     */
    public static Object[] convertToZhuyin(String str) {
        if (sHanziToZhuyin == null || str == null) {
            return new Object[]{};
        }
        ArrayList<HanziToPinyin.Token> tokens = sHanziToZhuyin.get(str);
        Object[] objs = null;
        if (tokens.size() > 0) {
            StringBuilder tmpBuilder = new StringBuilder();
            boolean firstWord = true;
            for (HanziToPinyin.Token tempToken : tokens) {
                if (!firstWord) {
                    tmpBuilder.append(BLANK_SPACE);
                }
                tmpBuilder.append(tempToken.target);
                firstWord = false;
            }
            objs = new Object[]{tokens,
                    tmpBuilder.toString().toLowerCase(Locale.getDefault())};
        }
        if (objs == null) {
            objs = new Object[]{};
        }
        return objs;
    }

    /**
     * Records each non-separator character that starts the string or follows a space or '.', and
     * appends it to words. For "ab.cd e" it returns [0, 3, 6] and appends "ace"; an empty string
     * returns an empty array.
     */
    public static Integer[] findIndexForWords(@NonNull String inputString,
                                              @NonNull StringBuffer words) {
        if (inputString == null) {
            return null;
        }
        ArrayList<Integer> indexes = new ArrayList<>();
        final int len = inputString.length();
        boolean isLastCharSeparator = true;
        for (int i = 0; i < len; ++i) {
            char ch = inputString.charAt(i);
            boolean currentCharSeparator = isWordsSeparator(ch);
            if (isLastCharSeparator && !currentCharSeparator) {
                indexes.add(i);
                words.append(ch);
            }
            isLastCharSeparator = currentCharSeparator;
        }
        Integer[] indexesArray = new Integer[indexes.size()];
        if (!indexes.isEmpty()) {
            indexes.toArray(indexesArray);
        }
        return indexesArray;
    }

    /**
     * Assigns pinyin before zhuyin and gives no completion signal, so for a while either field can
     * still be null.
     */
    public static void highlighterUtilsInit() {
        ContactsThreadPool.getInstance().execute(() -> {
            sHanziToPinyin = HanziToPinyin.getInstance();
            sHanziToZhuyin = HanziToBopomofo.getInstance();
        });
    }

    private static boolean isWordsSeparator(char character) {
        return character == BLANK_SPACE
                || character == SPOT;
    }
}
