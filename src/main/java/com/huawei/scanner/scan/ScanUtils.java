/*
 * Checks whether decoded scan text is a web link by matching it against Android's WEB_URL pattern.
 */
package com.huawei.scanner.scan;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码扫描工具类
 */
public class ScanUtils {
    /**
     * 判断扫描解析后的字符串是否是链接, 使用 Patterns.WEB_URL 匹配
     *
     * @param url 需要被匹配的字符串
     * @return 是否是链接(域名)
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Pattern webUrl = Patterns.WEB_URL;
        Matcher matcher = webUrl.matcher(url);
        // matches() requires the entire text to be a URL.
        return matcher.matches();
    }
}
