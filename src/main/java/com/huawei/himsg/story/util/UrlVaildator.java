package com.huawei.himsg.story.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.Normalizer;

/**
 * UrlVaildator
 *
 */
public class UrlVaildator {

    private static final String TAG = "UrlVaildator";

    private static final String ADD_URL_PART = "https://";
    private static final String HTTPS = "https://";
    private static final String CHECK_URL_PART = "http";
    private static final String SPACE = " ";
    private static final String HTTP = "http://";

    public static String getUrl(String message) {
        return getUrl(message, false);
    }

    /**
     * isSpecialUrl marks the retry passes; a retry pass never retries again, so the recursion
     * stops after one level.
     */
    private static String getUrl(String message, boolean isSpecialUrl) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String tempMsg = Normalizer.normalize(message, Normalizer.Form.NFKC).trim();
        if (TextUtils.isEmpty(tempMsg)) {
            return "";
        }
        String url = retriveUrl(tempMsg);
        if (!TextUtils.isEmpty(url) && url.length() > 4 && !TextUtils.equals(url.substring(0, 4), CHECK_URL_PART)) {
            String addUrl = ADD_URL_PART + url;
            if (isVaildUrl(addUrl)) {
                url = addUrl;
            }
        }
        if (!isSpecialUrl) {
            if (TextUtils.isEmpty(url)) {
                // The retries work on the original message rather than the normalized one.
                url = getUrlHttps(message);
            }
            if (TextUtils.isEmpty(url)) {
                url = getUrlHttp(message);
            }
        }
        return url;
    }

    /**
     * 从第一个文本中去掉第二个文本的内容
     *
     * @param url 原文本
     * @param message 要去掉的文本
     * @return 去掉后的内容，不包含时返回空串
     */
    public static String getTitle(String url, String message) {
        String normalizedUrl = Normalizer.normalize(url, Normalizer.Form.NFKC).trim();
        String normalizedMessage = Normalizer.normalize(message, Normalizer.Form.NFKC).trim();
        if (TextUtils.isEmpty(normalizedMessage)) {
            return "";
        }
        if (!TextUtils.isEmpty(normalizedUrl) && normalizedUrl.contains(normalizedMessage)) {
            return normalizedUrl.replace(normalizedMessage, "");
        }
        return "";
    }

    private static String getUrlHttp(String message) {
        return getUrl(message.replaceFirst(HTTP, SPACE + HTTP), true);
    }

    private static String getUrlHttps(String message) {
        return getUrl(message.replaceFirst(HTTPS, SPACE + HTTPS), true);
    }

    /**
     * check url vaild
     *
     * @param url url to check
     * @return true if the url is valid
     */
    public static boolean isVaildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String tempUrl = Normalizer.normalize(url, Normalizer.Form.NFKC);
        // matches() must cover the whole token, so a token with characters outside the pattern,
        // such as trailing punctuation, fails.
        return Patterns.WEB_URL.matcher(tempUrl).matches();
    }

    private static String retriveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String tempUrl = url.trim();
        // Runs of two or more whitespace characters collapse to one space so that split(" ")
        // yields no empty tokens; a single tab or newline stays inside its token.
        tempUrl = tempUrl.replaceAll("\\s{2,}", " ");
        String[] buff = tempUrl.split(SPACE);
        for (String item : buff) {
            if (isVaildUrl(item)) {
                return item;
            }
        }
        return "";
    }
}
