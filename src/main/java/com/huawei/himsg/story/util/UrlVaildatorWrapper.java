package com.huawei.himsg.story.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.message.story.UrlVaildatorApi;

import java.text.Normalizer;

/**
 * UrlVaildatorWrapper
 *
 */
@ApiDefine(uri = UrlVaildatorApi.class)
@Singleton
public class UrlVaildatorWrapper implements UrlVaildatorApi {

    private static final String TAG = "UrlVaildatorWrapper";

    private static final String WRAPPER_ADD_URL_PART = "https://";
    private static final String HTTPS = "https://";
    private static final String WRAPPER_CHECK_URL_PART = "http";
    private static final String SPACE = " ";
    private static final String HTTP = "http://";

    /**
     * constructor
     */
    public UrlVaildatorWrapper() {
    }

    @Override
    public String getUrl(String message) {
        return getUrl(message, false);
    }

    /**
     * isSpecialUrl is true only on the retry passes, which skip further retries and so end the
     * recursion.
     */
    private String getUrl(String message, boolean isSpecialUrl) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String tempMsg = Normalizer.normalize(message, Normalizer.Form.NFKC).trim();
        if (TextUtils.isEmpty(tempMsg)) {
            return "";
        }
        String url = retriveUrl(tempMsg);
        if (!TextUtils.isEmpty(url) && url.length() > WRAPPER_CHECK_URL_PART.length()
                && !TextUtils.equals(url.substring(0, WRAPPER_CHECK_URL_PART.length()), WRAPPER_CHECK_URL_PART)) {
            String addUrl = WRAPPER_ADD_URL_PART + url;
            if (isVaildUrl(addUrl)) {
                url = addUrl;
            }
        }
        if (!isSpecialUrl) {
            if (TextUtils.isEmpty(url)) {
                // Each retry starts again from the original, unnormalized message, with a space
                // inserted so that a glued link splits into its own token.
                url = getUrlHttps(message);
            }
            if (TextUtils.isEmpty(url)) {
                url = getUrlHttp(message);
            }
        }
        return url;
    }

    /**
     * 待检测的消息
     *
     * @param message 检测的消息
     * @return Http类型链接
     */
    private String getUrlHttp(String message) {
        return getUrl(message.replaceFirst(HTTP, SPACE + HTTP), true);
    }

    /**
     * 待检测消息
     *
     * @param message 消息
     * @return Https类型链接
     */
    private String getUrlHttps(String message) {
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
        return Patterns.WEB_URL.matcher(tempUrl).matches();
    }

    private String retriveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String tempUrl = url.trim();
        // Collapsing repeated whitespace keeps split from producing empty tokens; a single tab or
        // newline is not a split point.
        tempUrl = tempUrl.replaceAll("\\s{2,}", SPACE);
        String[] buff = tempUrl.split(SPACE);
        for (String item : buff) {
            if (isVaildUrl(item)) {
                return item;
            }
        }
        return "";
    }
}
