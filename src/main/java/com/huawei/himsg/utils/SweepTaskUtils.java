/*
 * Defines shared string keys and integer task codes, and turns a string into its SHA-256 digest as
 * lowercase hex. getSHA256Digest encodes the string as UTF-8 and hashes it, then passes the digest
 * bytes to bytes2Hex. bytes2Hex builds the text two characters per byte.
 */
package com.huawei.himsg.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 扫一扫Messages模块常量
 */
public final class SweepTaskUtils {
    public static final String IS_SWEEP_TASK = "is_sweep_task";
    public static final String IS_FINISH_H5 = "isDestroyH5";
    public static final String WHITE_LIST_URL = "white_list_url";
    public static final String WEB_VIEW_TITLE = "title";
    public static final int REQUEST_CODE_BROWSER_TITLE = 3001;
    public static final String RETURN_TITLE     = "return_title";
    /**
     * Messages宿主态任务类型：0，不处理该任务；1，分享静态名片到精彩瞬间；2，分享静态名片到消息；3，打开静态名片；4，Messages宿主处于大空间不处理该任务；5，Messages宿主处于华为小助手账号下不处理该任务；6,分享网页名片到消息。9,发网页名片。
     */
    public static final int TASK_NONE                   = 0;
    /**
     * Task codes are plain ints compared by value. TASK_NONE and TASK_NOT_HANDLE are both 0, and
     * TASK_SHARE_STORY equals TASK_NOT_SUPPORT at 1, so a receiver cannot tell these pairs apart
     * by value alone.
     */
    public static final int TASK_NOT_SUPPORT            = 1;
    public static final int TASK_HANDLE                 = 2;
    public static final int TASK_IN_SPACE               = 4;
    public static final int TASK_IN_ASSISTANT_ACCOUNT   = 5;
    public static final int SHARE_TASK_TO_STORY         = 7;
    public static final int SHARE_TASK_TO_MESSAGE       = 6;
    public static final int SEND_CARD_TASK              = 8;
    public static final int REQUEST_CARD_TASK           = 9;

    public static final int TASK_NOT_HANDLE             = 0;

    private static final String TAG = "com.huawei.himsg.utils.SweepTaskUtils";
    public static final String SWEEP_TASK = "sweep_task";

    /**
     * 此处指从扫一扫拉起小应用通过参数判断
     * 表示从扫一扫拉起
     */
    public static final String FROM_SWEEP_TASK = "from_sweep_task";
    public static final String TASK_ID = "task_id";
    public static final int TASK_SHARE_STORY = 1;
    public static final int TASK_SHARE_POST = 10;
    /**
     * Padding character that bytes2Hex puts before a single hex digit.
     */
    private static String ZERO = "0";

    /**
     * Each byte is masked with 0xFF so negative bytes map to 0..255 before conversion. For
     * example, byte -1 becomes "ff", and byte 10 gives "a", padded to "0a", so every byte yields
     * exactly two characters.
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp;
        StringBuffer stringBuffer = new StringBuffer(des);
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                stringBuffer.append(ZERO);
            }
            stringBuffer.append(tmp);
        }
        return stringBuffer.toString();
    }

    /**
     * SHA256 digest.
     *
     * @param decoded input String
     * @return String
     */
    public static String getSHA256Digest(String decoded) {
        // A null input returns null rather than throwing.
        if (decoded == null) {
            return decoded;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Encoding explicitly as UTF-8 makes the same string give the same digest whatever the
            // platform's default charset is.
            digest.update(decoded.getBytes("UTF-8"));
            // SHA-256 produces 32 bytes, so a successful result is 64 hex characters.
            return bytes2Hex(digest.digest());
        } catch (NoSuchAlgorithmException nsEx) {
            Log.w(TAG, "Got execption NoSuchAlgorithm.");
        } catch (UnsupportedEncodingException usEx) {
            Log.w(TAG, "Got execption UnsupportedEncodingException.");
        }
        return decoded;
    }
}
