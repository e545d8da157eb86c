/*
 * Static helpers used across the SDK: a two-second guard against repeated calls, display metrics,
 * error-level logging, reflection calls that return null instead of throwing, host whitelist
 * matching for URLs, order-string validation, a thread-state test and a secure-window switch.
 * Validation parses the order JSON with Gson into a MercOrderApply and walks its fields in a fixed
 * order, stopping at the first failure. Each validator returns a Pair whose first element is the
 * verdict and whose second is empty on success or a reason, and each nesting level prefixes its
 * own name to the reason from the level below. The whitelist check compares hostnames, not whole
 * URLs, using extractHost and resolveWhiteListUrl.
 */
package com.huawei.petalpaysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.huawei.petalpaysdk.entity.pay.GoodsDetail;
import com.huawei.petalpaysdk.entity.pay.GoodsInfo;
import com.huawei.petalpaysdk.entity.pay.MercOrder;
import com.huawei.petalpaysdk.entity.pay.MercOrderApply;
import com.huawei.petalpaysdk.entity.pay.WithholdApply;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class PayUtils {

    /**
     * Time in milliseconds of the last isRepeatedCall call, shared by all callers; the starting 0
     * makes the first gap huge, so the first call returns false.
     */
    public static long lastCallTime = 0;

    // True when the previous call happened no more than two seconds ago.
    public static boolean isRepeatedCall() {
        long myTime = System.currentTimeMillis();
        // abs keeps the gap positive if the clock moved backwards. The stamp is updated on every
        // call, so the gap is measured from the last call, not the first: calls at 10000, 11500
        // and 14000 ms give true (1500) and then false (2500).
        long timeDiff = Math.abs(myTime - lastCallTime);
        lastCallTime = myTime;
        return timeDiff <= 2 * 1000;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // "window" is the Context.WINDOW_SERVICE name; the default display's metrics are copied
        // into this new object.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Both logging helpers write at error level under tag petalpay_sdk and pass the flag through
     * as LogUtil's last argument.
     */
    public static void logMessage(String str, boolean z) {
        LogUtil.error("petalpay_sdk", str, null, z);
    }

    public static void logMessage2(String str, boolean z) {
        LogUtil.error("petalpay_sdk", str, null, z);
    }

    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            // A null reader is ignored, and a failing close is logged and swallowed, so callers
            // can use this in finally blocks.
            try {
                reader.close();
            } catch (IOException unused) {
                logMessage("closeQuietly IOException", false);
            }
        }
    }

    public static Object invokeMethod(Object o, Method method, Object... objArr) {
        // A null method, such as one from a failed findDeclaredMethod, short-circuits to null, so
        // the two helpers chain without checks.
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(o, objArr);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
            logMessage2(StringBuilderFactory.newStringBuilder("Exception in invoke: ").append(exception.getClass().getSimpleName()).toString(), false);
            return null;
        }
    }

    public static Method findDeclaredMethod(Class<?> cls, String str, Class<?>... clsArr) {
        String str2;
        if (cls == null || str == null) {
            logMessage2("targetClass is  null pr name is null:", false);
            return null;
        }
        try {
            // getDeclaredMethod searches only methods declared on cls itself, not inherited ones,
            // and needs exactly the given parameter types.
            return cls.getDeclaredMethod(str, clsArr);
        } catch (SecurityException unused) {
            str2 = "SecurityException \uff1a";
            logMessage2(str2, false);
            return null;
        } catch (NoSuchMethodException unused2) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(", not such method.");
            str2 = sb.toString();
            logMessage2(str2, false);
            return null;
        }
    }

    // Accepts the url when its host equals a whitelisted host or is a subdomain of one.
    public static boolean isHostInWhitelist(String str, String[] strArr) {
        // A null or empty whitelist rejects every url.
        if (strArr == null || strArr.length == 0) {
            LogUtil.error("UriUtil", "whitelist is null", null, false);
            return false;
        }
        for (String str2 : strArr) {
            // The url's host is extracted again for each entry. An empty host or entry is logged
            // at the end of the iteration, and the next entry is tried.
            String extractHost = extractHost(str);
            String str3;
            if (!TextUtils.isEmpty(extractHost) && !TextUtils.isEmpty(str2)) {
                String resolveWhiteListUrl = resolveWhiteListUrl(str2);
                if (TextUtils.isEmpty(resolveWhiteListUrl)) {
                    Log.e("UriUtil", "whitelist host is null");
                    continue;
                }
                // An exact host match is accepted at once.
                if (resolveWhiteListUrl.equals(extractHost)) {
                    return true;
                }
                if (!extractHost.endsWith(resolveWhiteListUrl)) {
                    continue;
                }
                try {
                    // A suffix alone is not enough: the part before it must end in a dot and hold
                    // only letters, digits, dots and hyphens. For entry example.com, host
                    // pay.example.com leaves "pay." and is accepted, while myexample.com leaves
                    // "my" and is skipped.
                    String substring = extractHost.substring(0, extractHost.length() - resolveWhiteListUrl.length());
                    if (!substring.endsWith(".")) {
                        continue;
                    }
                    if (!substring.matches("^[A-Za-z0-9.-]+$")) {
                        continue;
                    }
                    return true;
                } catch (IndexOutOfBoundsException e) {
                    str3 = StringBuilderFactory.newStringBuilder("IndexOutOfBoundsException").append(e.getMessage()).toString();
                } catch (Exception e2) {
                    LogUtil.error("UriUtil", StringBuilderFactory.newStringBuilder("Exception : ").append(e2.getMessage()).toString(), null, false);
                    continue;
                }
            } else {
                str3 = "url or whitelist is null";
            }
            LogUtil.error("UriUtil", str3, null, false);
        }
        return false;
    }

    public static String resolveWhiteListUrl(String whiteListUrl) {
        if (TextUtils.isEmpty(whiteListUrl)) {
            LogUtil.info("UriUtil", "whiteListUrl is null", false);
            return null;
        } else if (!URLUtil.isNetworkUrl(whiteListUrl)) {
            return whiteListUrl;
        } else {
            return extractHost(whiteListUrl);
        }
    }

    @TargetApi(9)
    public static String extractHost(String str) {
        // A null or empty url is returned as it is, so the caller's isEmpty check catches both; a
        // non-http(s) or unparsable url yields an empty string.
        if (TextUtils.isEmpty(str)) {
            LogUtil.info("UriUtil", "url is null", false);
            return str;
        }
        try {
            if (!URLUtil.isNetworkUrl(str)) {
                LogUtil.error("UriUtil", "url don't starts with http or https", null, false);
                return "";
            }
            String replaceAll = str.replaceAll("[\\\\#]", "/");
            return new URL(replaceAll).getHost();
        } catch (MalformedURLException e) {
            LogUtil.error("UriUtil", StringBuilderFactory.newStringBuilder("getHostByURI error  MalformedURLException : ").append(e.getMessage()).toString(), null, false);
            return "";
        }
    }

    public static Pair<Boolean, String> validateOrderStr(String str, String str2) {
        // An empty order string fails before Gson is created.
        if (TextUtils.isEmpty(str)) {
            LogUtil.error("PayOrderStrCheckUtil", "orderStr null or empty", null, false);
            return new Pair<>(Boolean.FALSE, "orderStr null or empty");
        }
        Gson gson = new Gson();
        // Any parsing exception becomes a failed pair; JSON that parses to null reaches
        // validateMercOrderApply, which rejects it as mercOrderApply null.
        try {
            return validateMercOrderApply(gson.fromJson(str, MercOrderApply.class), str2);
        } catch (Exception unused) {
            LogUtil.error("PayOrderStrCheckUtil", "error parsing orderStr", null, false);
            return new Pair<>(Boolean.FALSE, "error parsing orderStr");
        }
    }

    /**
     * Returns the first failure in a fixed order: the merchant order and its goods info, then
     * allocationType, the optional payload and callbackUrl, the withhold application when str is
     * "1", and last authId, signType and sign. A merchant-order failure comes back prefixed, e.g.
     * a blank goods short name yields "mercOrderApply goodsInfo goodsDetail goodsShortName
     * illegal".
     */
    public static Pair<Boolean, String> validateMercOrderApply(MercOrderApply mercOrderApply, String str) {
        Pair<Boolean, String> validateWithholdApply;
        if (mercOrderApply == null) {
            LogUtil.error("PayOrderStrCheckUtil", "mercOrderApply null", null, false);
            return new Pair<>(Boolean.FALSE, "mercOrderApply null");
        }
        MercOrder mercOrder = mercOrderApply.getMercOrder();
        if (mercOrder == null) {
            LogUtil.error("PayOrderStrCheckUtil", "mercOrder null", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "mercOrder null");
        } else if (TextUtils.isEmpty(mercOrder.getMercOrderNo()) || mercOrder.getMercOrderNo().length() > 46) {
            LogUtil.error("PayOrderStrCheckUtil", "mercOrderNo illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "mercOrderNo illegal");
        } else if (TextUtils.isEmpty(mercOrder.getTradeSummary()) || mercOrder.getTradeSummary().length() > 46) {
            LogUtil.error("PayOrderStrCheckUtil", "tradeSummary illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "tradeSummary illegal");
        } else if (TextUtils.isEmpty(mercOrder.getMercNo()) || mercOrder.getMercNo().length() > 12) {
            LogUtil.error("PayOrderStrCheckUtil", "mercNo illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "mercNo illegal");
        } else if (mercOrder.getTotalAmount() <= 0) {
            LogUtil.error("PayOrderStrCheckUtil", "totalAmount illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "totalAmount illegal");
        } else if (TextUtils.isEmpty(mercOrder.getCurrency()) || mercOrder.getCurrency().length() > 3) {
            LogUtil.error("PayOrderStrCheckUtil", "currency illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "currency illegal");
        } else if (TextUtils.isEmpty(mercOrder.getTradeExpireTime()) || mercOrder.getTradeExpireTime().length() == 28) {
            GoodsInfo goodsInfo = mercOrder.getGoodsInfo();
            Pair<Boolean, String> validateGoodsInfo = validateGoodsInfo(goodsInfo);
            if (!((Boolean) validateGoodsInfo.first).booleanValue()) {
                LogUtil.error("PayOrderStrCheckUtil", "goodsInfo illegal", null, false);
                validateWithholdApply = new Pair<>(Boolean.FALSE,
                        StringBuilderFactory.newStringBuilder("goodsInfo ").append((String) validateGoodsInfo.second).toString());
            } else {
                validateWithholdApply = new Pair<>(Boolean.TRUE, "");
            }
        } else {
            LogUtil.error("PayOrderStrCheckUtil", "tradeExpireTime illegal", null, false);
            validateWithholdApply = new Pair<>(Boolean.FALSE, "tradeExpireTime illegal");
        }
        // The intermediate pair holds the merchant-order verdict; its reason gains the
        // mercOrderApply prefix here.
        if (!((Boolean) validateWithholdApply.first).booleanValue()) {
            LogUtil.error("PayOrderStrCheckUtil", "mercOrderApply illegal", null, false);
            return new Pair<>(Boolean.FALSE,
                    StringBuilderFactory.newStringBuilder("mercOrderApply ").append((String) validateWithholdApply.second).toString());
        } else if (TextUtils.isEmpty(mercOrderApply.getAllocationType()) || mercOrderApply.getAllocationType().length() > 32) {
            LogUtil.error("PayOrderStrCheckUtil", "allocationType illegal", null, false);
            return new Pair<>(Boolean.FALSE, "allocationType illegal");
        } else if (!TextUtils.isEmpty(mercOrderApply.getPayload()) && mercOrderApply.getPayload().length() > 255) {
            LogUtil.error("PayOrderStrCheckUtil", "payload illegal", null, false);
            return new Pair<>(Boolean.FALSE, "payload illegal");
        } else if (!TextUtils.isEmpty(mercOrderApply.getCallbackUrl()) && mercOrderApply.getCallbackUrl().length() > 512) {
            LogUtil.error("PayOrderStrCheckUtil", "callbackUrl illegal", null, false);
            return new Pair<>(Boolean.FALSE, "callbackUrl illegal");
        }
        // The withhold application is only checked for service type "1".
        if (TextUtils.equals(str, "1")) {
            WithholdApply withholdApply = mercOrderApply.getWithholdApply();
            Pair<Boolean, String> validateWithholdApply2 = validateWithholdApply(withholdApply);
            if (!((Boolean) validateWithholdApply2.first).booleanValue()) {
                LogUtil.error("PayOrderStrCheckUtil", "withholdApply illegal", null, false);
                return new Pair<>(Boolean.FALSE,
                        StringBuilderFactory.newStringBuilder("withholdApply ").append((String) validateWithholdApply2.second).toString());
            }
        }
        // These three checks run last, so a withhold failure is reported before any problem with
        // authId, signType or sign.
        if (TextUtils.isEmpty(mercOrderApply.getAuthId()) || mercOrderApply.getAuthId().length() > 256) {
            LogUtil.error("PayOrderStrCheckUtil", "authId illegal", null, false);
            return new Pair<>(Boolean.FALSE, "authId illegal");
        } else if (TextUtils.isEmpty(mercOrderApply.getSignType()) || mercOrderApply.getSignType().length() > 32) {
            LogUtil.error("PayOrderStrCheckUtil", "signType illegal", null, false);
            return new Pair<>(Boolean.FALSE, "signType illegal");
        } else if (TextUtils.isEmpty(mercOrderApply.getSign()) || mercOrderApply.getSign().length() > 2048) {
            LogUtil.error("PayOrderStrCheckUtil", "sign illegal", null, false);
            return new Pair<>(Boolean.FALSE, "sign illegal");
        } else {
            return new Pair<>(Boolean.TRUE, "");
        }
    }

    /**
     * goodsSum and goodsListCnt must be positive and the detail list non-empty. Each detail is
     * checked in list order, and the first bad one is reported with a goodsDetail prefix before
     * bizType (1 to 16 characters) is looked at.
     */
    private static Pair<Boolean, String> validateGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsInfo null", null, false);
            return new Pair<>(Boolean.FALSE, "goodsInfo null");
        } else if (goodsInfo.getGoodsSum() <= 0) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsSum illegal", null, false);
            return new Pair<>(Boolean.FALSE, "goodsSum illegal");
        } else if (goodsInfo.getGoodsListCnt() <= 0) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsListCnt illegal", null, false);
            return new Pair<>(Boolean.FALSE, "goodsListCnt illegal");
        } else if (goodsInfo.getGoodsDetail() == null || goodsInfo.getGoodsDetail().isEmpty()) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsDetail list null or empty", null, false);
            return new Pair<>(Boolean.FALSE, "goodsDetail list null or empty");
        } else {
            for (GoodsDetail goodsDetail : goodsInfo.getGoodsDetail()) {
                Pair<Boolean, String> validateGoodsDetail = validateGoodsDetail(goodsDetail);
                if (!((Boolean) validateGoodsDetail.first).booleanValue()) {
                    LogUtil.error("PayOrderStrCheckUtil", "goodsDetail illegal", null, false);
                    return new Pair<>(Boolean.FALSE,
                            StringBuilderFactory.newStringBuilder("goodsDetail ").append((String) validateGoodsDetail.second).toString());
                }
            }
            if (TextUtils.isEmpty(goodsInfo.getBizType()) || goodsInfo.getBizType().length() > 16) {
                LogUtil.error("PayOrderStrCheckUtil", "bizType illegal", null, false);
                return new Pair<>(Boolean.FALSE, "bizType illegal");
            }
            return new Pair<>(Boolean.TRUE, "");
        }
    }

    private static Pair<Boolean, String> validateGoodsDetail(GoodsDetail goodsDetail) {
        if (goodsDetail == null) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsDetail null", null, false);
            return new Pair<>(Boolean.FALSE, "goodsDetail null");
        } else if (TextUtils.isEmpty(goodsDetail.getGoodsShortName()) || goodsDetail.getGoodsShortName().length() > 128) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsShortName illegal", null, false);
            return new Pair<>(Boolean.FALSE, "goodsShortName illegal");
        } else if (goodsDetail.getGoodsNum() < 0) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsNum illegal", null, false);
            return new Pair<>(Boolean.FALSE, "goodsNum illegal");
        } else if (goodsDetail.getGoodsPrice() < 0) {
            LogUtil.error("PayOrderStrCheckUtil", "goodsPrice illegal", null, false);
            return new Pair<>(Boolean.FALSE, "goodsPrice illegal");
        } else {
            return new Pair<>(Boolean.TRUE, "");
        }
    }

    /**
     * Checked only when the service type is "1". All three fields must be non-empty: the notify
     * url may have up to 256 characters, and templateNo and version at most 3 each.
     */
    private static Pair<Boolean, String> validateWithholdApply(WithholdApply withholdApply) {
        if (withholdApply == null) {
            LogUtil.error("PayOrderStrCheckUtil", "withholdApply null", null, false);
            return new Pair<>(Boolean.FALSE, "withholdApply null");
        } else if (TextUtils.isEmpty(withholdApply.getContractNotifyUrl()) || withholdApply.getContractNotifyUrl().length() > 256) {
            LogUtil.error("PayOrderStrCheckUtil", "contractNotifyUrl illegal", null, false);
            return new Pair<>(Boolean.FALSE, "contractNotifyUrl illegal");
        } else if (TextUtils.isEmpty(withholdApply.getTemplateNo()) || withholdApply.getTemplateNo().length() > 3) {
            LogUtil.error("PayOrderStrCheckUtil", "templateNo illegal", null, false);
            return new Pair<>(Boolean.FALSE, "templateNo illegal");
        } else if (TextUtils.isEmpty(withholdApply.getVersion()) || withholdApply.getVersion().length() > 3) {
            LogUtil.error("PayOrderStrCheckUtil", "version illegal", null, false);
            return new Pair<>(Boolean.FALSE, "version illegal");
        } else {
            return new Pair<>(Boolean.TRUE, "");
        }
    }

    public static boolean isWaitingState(Thread.State state) {
        StringBuilder sb = new StringBuilder();
        sb.append("isWaiting thread state = ");
        sb.append(state);
        LogUtil.info("IOUtils", sb.toString(), false);
        // RUNNABLE, BLOCKED and the other states give false; a null state is logged and also gives
        // false.
        return Thread.State.WAITING.equals(state) || Thread.State.TIMED_WAITING.equals(state);
    }

    // Sets or clears FLAG_SECURE (8192) on the activity's window.
    public static void setActivitySecure(Activity activity, boolean z) {
        Window window;
        // Nothing happens for a null activity or one without a window; otherwise the window is
        // passed to WindowSecureUtil before its flag is changed.
        if (activity != null && (window = activity.getWindow()) != null) {
            WindowSecureUtil.Holder.INSTANCE.setSecure(window, z);
            if (z) {
                window.addFlags(8192);
            } else {
                window.clearFlags(8192);
            }
        }
    }
}
