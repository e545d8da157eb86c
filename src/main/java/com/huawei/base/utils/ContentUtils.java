package com.huawei.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.MimeTypeFilter;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * common tools
 *
 */

public final class ContentUtils {
    private static final String TAG = ContentUtils.class.getSimpleName();

    private static final int UNREAD_MSG_NUM_99 = 99;

    private static final int UNREAD_MSG_NUM_100 = 100;

    private static final String LANGUAGE_AR = "ar";

    private static final String LANGUAGE_UR = "ur";

    private static final String TEXT_PLUS = "+";

    private ContentUtils() {
    }

    /**
     * This method is used for filters that filter out the String Non Printing Char
     */
    public static final InputFilter NON_PRINTING_INPUT_FILTER = (source, start, end, dest, dstart, dend) -> {
        // A null source is returned as it is; the filter changes nothing.
        if (source == null) {
            return source;
        }
        String filterStr = dealWithNoPrintingChar(source.toString());
        // An empty result means no control characters were found, so returning source keeps the
        // input unchanged.
        if (!TextUtils.isEmpty(filterStr)) {
            return filterStr;
        }
        return source;
    };

    /**
     * replace no printing char
     *
     * @param srcString srcString
     * @return filter String
     */
    private static String dealWithNoPrintingChar(String srcString) {
        String filterStr = "";
        if (TextUtils.isEmpty(srcString)) {
            return filterStr;
        }
        // Form feed, newline, carriage return, tab and vertical tab each become a single space, so
        // "a\nb" is shown as "a b".
        String regEx = "[\\f\\n\\r\\t\\v]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(srcString);
        if (matcher.find()) {
            return matcher.replaceAll(" ");
        }
        // An empty string here means "nothing replaced", not an empty result; the input filter
        // relies on this.
        return filterStr;
    }

    /**
     * finds the number of chinese characters in the input content
     *
     * @param sequence need to find characters
     * @return number of chinese characters in the input content
     */
    public static int getChineseCount(CharSequence sequence) {
        if (sequence == null) {
            return 0;
        }
        String content = sequence.toString();
        int cnChars = 0;
        if (TextUtils.isEmpty(content)) {
            return cnChars;
        }
        // Counts each character in the CJK range U+4E00 to U+9FA5 once; "ab中文" gives 2.
        String pattern = "[\\u4E00-\\u9FA5]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        while (m.find()) {
            cnChars++;
        }
        return cnChars;
    }

    /**
     * whether the device language is Arabic
     *
     * @return true if the default locale language is Arabic
     */
    public static boolean isDeviceUsingAlLanguage() {
        if (LANGUAGE_AR.equals(Locale.getDefault().getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * whether the device language is Urdu
     *
     * @return true if the default locale language is Urdu
     */
    public static boolean isDeviceUsingUrLanguage() {
        if (LANGUAGE_UR.equals(Locale.getDefault().getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * check whether the uri points to an image
     *
     * @param context context
     * @param uri picture uri
     * @return whether it is an image
     */
    public static boolean isImage(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String mimeType = context.getContentResolver().getType(uri);
        // The content resolver's MIME type wins; the file-extension check runs only when it gives
        // none.
        if (!TextUtils.isEmpty(mimeType)) {
            return MimeType.isImage(mimeType);
        }
        // For a file uri the type is guessed from its extension; other schemes with no resolver
        // type are never treated as images.
        if (UriUtils.SCHEMA_FILE.equals(uri.getScheme())) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (TextUtils.isEmpty(extension)) {
                return false;
            }
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                return false;
            }
            return MimeType.isImage(mimeType);
        }
        return false;
    }

    /**
     * determine whether it is a digital character
     *
     * @param userName User name
     * @return Is true returns true, otherwise returns false
     */
    public static boolean isNumericChar(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        // With "[0-9]*" the whole string must be digits; an empty string is turned away earlier.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(userName);
        return isNum.matches();
    }

    /**
     * determine whether it is a user name composed of special symbols or numbers
     *
     * @param userName User name
     * @return Is true, otherwise returns false
     */
    public static boolean isSpecialAndNumericChar(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        for (char c : userName.toCharArray()) {
            // Each character must be either special or a digit; one letter or Chinese character
            // makes the result false.
            if (!isSpecialChar(String.valueOf(c)) && !isNumericChar(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }

    /**
     * determine whether it is a special symbol
     *
     * @param userName User name
     * @return Is true, otherwise returns false
     */
    public static boolean isSpecialChar(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        // A character counts as special when it is not a letter, a digit or a Chinese character in
        // that range, so a space or "@" is special.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
        char[] charArr = userName.toCharArray();
        for (char c : charArr) {
            Matcher matcher = pattern.matcher(String.valueOf(c));
            if (matcher.find()) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether the nickname is valid
     *
     * There are three rules that need nickname：
     * 1、English letters, Chinese characters and numbers can be nicknamed in any combination of one or more characters;
     * 2、Nicknames cannot be pure numbers;
     * 3、The blank string ("") character is not allowed in the nickname.
     *
     * @param nickName User name
     * @return true, otherwise false
     */
    public static boolean isValidNickname(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }

        // The lookahead rejects names that are all digits; "123" fails, "a123" passes, and spaces
        // or symbols fail anywhere.
        String regex = "^(?!\\d+$)[\\d\\u4e00-\\u9fa5a-zA-Z]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(nickName);

        return matcher.find();
    }

    /**
     * return localized formats of the long type.
     *
     * @param value value field need to converted
     * @return converted result String
     */
    public static String localizeNumber(long value) {
        String result;
        NumberFormat formatter = NumberFormat.getInstance();
        try {
            result = formatter.format(value);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "format number for current default locale exception");
            result = String.valueOf(value);
        }
        return result;
    }

    /**
     * build the unread count text, shown as "99+" from 100 on
     *
     * @param unreadCount unreadCount
     * @return localized unread count text
     */
    public static String buildUnreadMsgText(int unreadCount) {
        String text;
        // Counts of 100 or more are capped at "99+", and each count is localized; negative counts
        // are formatted as they are.
        if (unreadCount < UNREAD_MSG_NUM_100) {
            text = ContentUtils.localizeNumber(unreadCount);
        } else {
            // Only the digits are localized; the "+" stays as written.
            text = ContentUtils.localizeNumber(UNREAD_MSG_NUM_99) + TEXT_PLUS;
        }
        return text;
    }

    /**
     * Uri: Universal Resource Identifier
     */
    public static class UriUtils {

        /**
         * file schema
         */
        public static final String SCHEMA_FILE = "file";

        /**
         * Content schema which is used to fetched data from content provider,
         */
        public static final String SCHEMA_CONTENT = "content";
    }

    /**
     * Mime-Type: Multipurpose Internet Mail Extensions Type
     */
    public static class MimeType {
        /**
         * image mime-type
         */
        public static final String MIME_TYPE_IMAGE_ALL = "image/*";

        /**
         * text pain mime-type
         */
        public static final String MIME_TYPE_TXT_PLAIN = "text/plain";

        /**
         * text filter mime-type
         */
        public static final String MIME_TYPE_TXT_FILTER = "text/*";

        /**
         * card string
         */
        public static final String MIME_TYPE_SHARE_CARD = "share/card";

        /**
         * video all
         */
        public static final String MIME_TYPE_VIDEO_ALL = "video/*";

        /**
         * Matches any video subtype; a null mimeType is passed straight to MimeTypeFilter.
         */
        public static boolean isVideo(@Nullable String mimeType) {
            return MimeTypeFilter.matches(mimeType, MIME_TYPE_VIDEO_ALL);
        }

        public static boolean isVideo(Context context, Uri uri) {
            if (context == null || uri == null) {
                return false;
            }
            String mimeType = context.getContentResolver().getType(uri);
            return isVideo(mimeType);
        }

        public static boolean isImage(@Nullable String mimeType) {
            return MimeTypeFilter.matches(mimeType, MIME_TYPE_IMAGE_ALL);
        }

        /**
         * used to decide whether this mime type is plain text.
         *
         * @param mimeType mime type will be checked
         * @return true respect the mime type is plain text.
         */
        public static boolean isPlainText(@Nullable String mimeType) {
            return MimeTypeFilter.matches(mimeType, MIME_TYPE_TXT_PLAIN)
                    || MimeTypeFilter.matches(mimeType, MIME_TYPE_TXT_FILTER);
        }

        /**
         * used to decide whether this mime type is card text.
         *
         * @param mimeType mime type will be checked
         * @return true respect the mime type is card type.
         */
        public static boolean isShareCard(@Nullable String mimeType) {
            return MimeTypeFilter.matches(mimeType, MIME_TYPE_SHARE_CARD);
        }
    }
}
