package com.huawei.hiai.nlu.sdk;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * Log Util
 */
public abstract class LogUtil {
    /**
     * NLU tag
     */
    public static final String NLU_TAG = "NLUSDK";
    /**
     * Chunk size for printLongLog; e.g. a 4500-char message prints as 2000, 2000 and 500 chars.
     */
    private static final int MAX_LENGTH = 2000;
    /**
     * These defaults are overwritten by init() in the static block. Only e and w end up enabled,
     * so d, i and v calls print nothing.
     */
    private static boolean isLogi = false;
    private static boolean isLogv = false;
    private static boolean isLogd = false;
    private static boolean isLoge = true;
    private static boolean isLogw = true;

    static {
        init();
    }

    /**
     * Print log d
     *
     * @param tag TAG
     * @param msg Message
     */
    public static void d(String tag, String msg) {
        if (isLogd) {
            // Only this overload splits long messages; every other one passes the whole text to a
            // single Log call.
            printLongLog(NLU_TAG, tag + ": " + msg);
        }
    }

    /**
     * Print log e
     *
     * @param tag TAG
     * @param msg Message
     */
    public static void e(String tag, String msg) {
        if (isLoge) {
            Log.e(NLU_TAG, encodeLog(tag + ": " + msg));
        }
    }

    /**
     * Print log i
     *
     * @param tag TAG
     * @param msg Message
     */
    public static void i(String tag, String msg) {
        if (isLogi) {
            Log.i(NLU_TAG, encodeLog(tag + ": " + msg));
        }
    }

    /**
     * Print log w
     *
     * @param tag TAG
     * @param msg Message
     */
    public static void w(String tag, String msg) {
        if (isLogw) {
            Log.w(NLU_TAG, encodeLog(tag + ": " + msg));
        }
    }

    /**
     * Print log d
     *
     * @param tag TAG
     * @param tr  throwable
     */
    public static void d(String tag, Throwable tr) {
        if (isLogd) {
            Log.d(NLU_TAG, encodeLog(tag + ": "), tr);
        }
    }

    /**
     * Print log e
     *
     * @param tag TAG
     * @param tr  throwable
     */
    public static void e(String tag, Throwable tr) {
        if (isLoge) {
            String info = tag + ": ";
            // A JSONException or subclass logs only a marker, never its message or stack.
            // Sensitive types log just the class name, e.g. "class java.io.FileNotFoundException".
            // Any other throwable gets a full stack trace, and null appends "null".
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(NLU_TAG, encodeLog(info) + " from JSONException!");
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(NLU_TAG, encodeLog(info) + String.valueOf(tr.getClass()));
            } else {
                if (tr != null) {
                    Log.e(NLU_TAG, encodeLog(info), tr);
                } else {
                    Log.e(NLU_TAG, encodeLog(info) + "null");
                }
            }
        }
    }

    /**
     * Print log i
     *
     * @param tag TAG
     * @param tr  throwable
     */
    public static void i(String tag, Throwable tr) {
        if (isLogi) {
            Log.i(NLU_TAG, encodeLog(tag + ": "), tr);
        }
    }

    /**
     * Print log w
     *
     * @param tag TAG
     * @param tr  throwable
     */
    public static void w(String tag, Throwable tr) {
        if (isLogw) {
            // Unlike the e overloads, the w, i and d throwable overloads hand tr to Log without
            // filtering.
            Log.w(NLU_TAG, encodeLog(tag + ": "), tr);
        }
    }

    /**
     * Print log d
     *
     * @param tag TAG
     * @param msg Message
     * @param tr  throwable
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isLogd) {
            Log.d(NLU_TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    /**
     * Print log i
     *
     * @param tag TAG
     * @param msg Message
     * @param tr  throwable
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isLogi) {
            Log.i(NLU_TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    /**
     * Print log w
     *
     * @param tag TAG
     * @param msg Message
     * @param tr  throwable
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isLogw) {
            Log.w(NLU_TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    /**
     * Print log e
     *
     * @param tag TAG
     * @param msg Message
     * @param tr  throwable
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isLoge) {
            String info = tag + ": " + msg;
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(NLU_TAG, encodeLog(info) + " from JSONException!");
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(NLU_TAG, encodeLog(info) + String.valueOf(tr.getClass()));
            } else {
                if (tr != null) {
                    Log.e(NLU_TAG, encodeLog(info), tr);
                } else {
                    Log.e(NLU_TAG, encodeLog(info) + "null");
                }
            }
        }
    }

    private static String encodeLog(String source) {
        String out = source;
        // '%' must be escaped first, otherwise the '%' added by later escapes would be escaped
        // again. E.g. "50%$\n" becomes "50%25%24%0A", and escaped line breaks keep one message on
        // one log line.
        if (out.indexOf('%') >= 0) {
            out = out.replace("%", "%25");
        }
        if (out.indexOf('$') >= 0) {
            out = out.replace("$", "%24");
        }
        if (out.indexOf('\r') >= 0) {
            out = out.replace("\r", "%0D");
        }
        if (out.indexOf('\n') >= 0) {
            out = out.replace("\n", "%0A");
        }
        String replacer = "org.json.JSONException";
        // Everything from the first "org.json.JSONException" onward is dropped, so no text after
        // it reaches the log.
        int index = out.indexOf(replacer);
        if (index != -1) {
            out = out.substring(0, index) + " from JSONException!";
        }
        return out;
    }

    private static void init() {
        isLogi = false;
        isLogd = false;
        isLogv = false;
        isLogw = true;
        isLoge = true;
    }

    /**
     * Is debug able
     *
     * @return debug able
     */
    public static boolean isDebugable() {
        // isLogd is private and only init() sets it, to false, so this returns false.
        return isLogd;
    }

    private static boolean isSensitiveException(Throwable tr) {
        // isAssignableFrom also matches subclasses of each listed type.
        if (FileNotFoundException.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (JarException.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (MissingResourceException.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (ConcurrentModificationException.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (BindException.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (OutOfMemoryError.class.isAssignableFrom(tr.getClass())) {
            return true;
        } else if (StackOverflowError.class.isAssignableFrom(tr.getClass())) {
            return true;
        }
        return false;
    }

    private static void printLongLog(String tag, String msg) {
        // Each chunk is encoded after splitting, so a chunk holding '%', '$' or line breaks can
        // grow past MAX_LENGTH. An empty message prints nothing.
        for (int i = 0; i < msg.length(); i = i + MAX_LENGTH) {
            int newMaxLength;
            if (msg.length() <= i + MAX_LENGTH) {
                newMaxLength = msg.length();
                Log.d(tag, encodeLog(msg.substring(i, newMaxLength)));
            } else {
                newMaxLength = i + MAX_LENGTH;
                Log.d(tag, encodeLog(msg.substring(i, newMaxLength)));
            }
        }
    }

    /**
     * Print log v
     *
     * @param tag TAG
     * @param msg Message
     */
    public static void v(String tag, String msg) {
        if (isLogv) {
            Log.v(NLU_TAG, encodeLog(tag + ": " + msg));
        }
    }
}
