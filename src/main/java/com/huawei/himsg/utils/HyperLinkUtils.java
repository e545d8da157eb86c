package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.himsg.R;
import com.huawei.himsg.checkurl.SecurityUrlCheckData;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 超链接点击工具类
 *
 */
public class HyperLinkUtils {
    /**
     * 消息超链接场景
     */
    public static final int MESSAGE_LINK_SCENARIO = 1;
    /**
     * 安全url检查结果码 0-安全，1-非安全
     */
    public static final String SAFE_URL_CODE = "0";
    /**
     * 安全url检查结果码 0-安全，1-非安全
     */
    public static final String UNSAFE_URL_CODE = "1";
    /**
     * 安全返回码
     */
    public static final int SAFE_RETURN_CODE = 1;
    /**
     * 远端服务超时
     */
    public static final String REMOTE_TIME_OUT = "3";
    /**
     * 安全埋点打点字段
     */
    public static final String KEY_RESULT = "result";
    /**
     * 返回码字段
     */
    public static final String RETURN_CODE = "returnCode";
    /**
     * 重试码
     */
    public static final String RETRY_CODE = "98";
    /**
     * url检测接口地址
     */
    public static final String SECURITY_URL = "/dsc-mcs-service/v1/securityurls";
    private static final String TAG = HyperLinkUtils.class.getSimpleName();
    /**
     * Prefix of URLSpan targets that setHyperLinkClick sends to the dialer; the whole tel: string
     * is passed on as the number.
     */
    private static final String PHONE_NUMBER = "tel:";
    /**
     * Prepended to a matched address so that Uri.parse in performEmailClick yields a mailto URI
     * for ACTION_SENDTO.
     */
    private static final String MAIL_LINK = "mailto:";
    private static final String HTTP_LINK = "http://";
    private static final String HTTPS_LINK = "https://";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[0-9a-zA-Z]+(\\.[0-9a-zA-Z]+)*@[0-9a-zA-Z]+(\\.[0-9a-zA-Z]+)+");


    /**
     * 超链接存储对象
     *
     */
    public static class Hyperlink {
        /**
         * Exclusive end offset of the match in the scanned text, used directly as the span end.
         */
        private int mEnd;

        /**
         * Inclusive start offset of the match in the scanned text.
         */
        private int mStart;

        /**
         * Matched address text, read when the span is clicked and prefixed with mailto:.
         */
        private CharSequence mTextSpan;

        public int getEnd() {
            return mEnd;
        }

        public int getStart() {
            return mStart;
        }

        public void setEnd(int end) {
            this.mEnd = end;
        }

        public void setStart(int start) {
            this.mStart = start;
        }

        public void setTextSpan(CharSequence textSpan) {
            this.mTextSpan = textSpan;
        }

        public CharSequence getTextSpan() {
            return this.mTextSpan;
        }
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private HyperLinkUtils() {
    }

    /**
     * 处理邮箱中的超链接点击
     *
     * @param emailAddress 文本span
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     */
    public static void handleEmailLinkClick(String emailAddress, boolean isCheckBoxEnable,
                                            boolean isMessageForwardPreview,
                                            long messageId, Context context) {
        // Only forwards to performEmailClick; emailAddress must already include the mailto:
        // prefix, because it is parsed directly as the intent data URI.
        performEmailClick(emailAddress, isCheckBoxEnable, isMessageForwardPreview, messageId,
                context);
    }

    /**
     * 处理http/https中的超链接点击
     *
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     * @param url 地址
     */
    public static void handleHttpLinkClick(boolean isCheckBoxEnable,
                                           boolean isMessageForwardPreview, long messageId,
                                           Context context, String url) {
        // Only forwards to performHttpClick, which, unlike the email and number paths, has no fast
        // duplicate-click check.
        performHttpClick(isCheckBoxEnable, isMessageForwardPreview, messageId, context, url);
    }

    /**
     * 处理电话号码中的超链接点击
     *
     * @param number 号码
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     */
    public static void handleNumberLinkClick(String number, boolean isCheckBoxEnable,
                                             boolean isMessageForwardPreview, long messageId,
                                             Context context) {
        // Only forwards to performNumberClick; when called from setHyperLinkClick, the number
        // arrives unchanged as the full tel: URL string.
        performNumberClick(number, isCheckBoxEnable, isMessageForwardPreview, messageId, context);
    }

    /**
     * 获取邮箱超链接List
     *
     * @param s 文本
     * @return 邮箱超链接列表
     */
    private static List<Hyperlink> getMailtoLinks(Spannable s) {
        // find() scans left to right without overlap, so each address gives one entry in text
        // order; text without addresses gives an empty list, never null.
        Matcher m = EMAIL_PATTERN.matcher(s);
        List<Hyperlink> linkSpecs = new ArrayList<>();
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            Hyperlink spec = new Hyperlink();
            spec.setTextSpan(s.subSequence(start, end));
            spec.setStart(start);
            spec.setEnd(end);
            linkSpecs.add(spec);
        }
        return linkSpecs;
    }

    /**
     * 构造安全url检查请求对象
     *
     * @param url 待检查的地址
     * @return 请求对象
     */
    @NonNull
    public static SecurityUrlCheckData getSecurityUrlCheckData(String url) {
        // The account id is looked up with the application context from AppHolder, not a caller
        // context, and the scenario is always MESSAGE_LINK_SCENARIO (1).
        SecurityUrlCheckData securityUrlCheckData = new SecurityUrlCheckData();
        securityUrlCheckData.setAccountId(AccountUtils.getAccountId(
                AppHolder.getInstance().getContext()));
        securityUrlCheckData.setDeviceType(AccountUtils.getDeviceType());
        securityUrlCheckData.setDeviceId(TelephonyUtil.getDeviceId());
        securityUrlCheckData.setUrl(url);
        securityUrlCheckData.setScenario(MESSAGE_LINK_SCENARIO);
        return securityUrlCheckData;
    }

    /**
     * 超链接拦截
     *
     * @param context             上下文
     * @param tv                  文本
     * @param checkBoxEnable      多选框是否显示
     * @param isMessageForwardPreview 是否是转发预览
     * @param messageId 消息ID
     */
    public static void interceptHyperLink(Context context, TextView tv,
                                          boolean checkBoxEnable,
                                          boolean isMessageForwardPreview,
                                          long messageId) {
        // A null context or view makes the call a no-op. Otherwise the movement method is set
        // whatever the text type, since ClickableSpans only receive taps when the view uses
        // LinkMovementMethod.
        if (context == null || tv == null) {
            return;
        }
        // 设置超链接点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence textCs = tv.getText();
        // Only a SpannableString text gets spans; a SpannableStringBuilder, a SpannedString or a
        // plain String is left untouched, so the caller must set the text in that form first.
        if (textCs instanceof SpannableString) {
            SpannableString span = (SpannableString) textCs;
            // Email ranges come from the regex over the raw text, because setHyperLinkClick only
            // handles http, https and tel URLSpans and gives mailto spans no handler.
            List<Hyperlink> mailTo = getMailtoLinks(span);
            // 设置邮箱超链接点击
            for (final Hyperlink linkSpec : mailTo) {
                if (linkSpec == null) {
                    continue;
                }
                // The anonymous span captures the flags and the final linkSpec, so the address is
                // read at click time; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                // out of the link.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View view) {
                        handleEmailLinkClick(MAIL_LINK + linkSpec.getTextSpan(), checkBoxEnable,
                                isMessageForwardPreview, messageId, context);
                    }
                }, linkSpec.getStart(), linkSpec.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // URL spans are added to the same object after the email spans, and setText then hands
            // the view the text with both sets of handlers.
            setHyperLinkClick(context, checkBoxEnable, isMessageForwardPreview, messageId, span);
            tv.setText(span);
        }
    }

    /**
     * 设置邮箱的超链接点击
     *
     * @param emailAddress 文本span
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     */
    private static void performEmailClick(String emailAddress, boolean isCheckBoxEnable,
                                          boolean isMessageForwardPreview,
                                          long messageId, Context context) {
        // A fast repeat click on the same address string is dropped before the checkbox and
        // preview flags are checked.
        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(emailAddress) || isCheckBoxEnable
                || isMessageForwardPreview) {
            return;
        }
        // The revoke check needs a positive message id and an Activity for the dialog; if either
        // is missing, the mail intent starts without any check.
        if (messageId > 0L && context instanceof Activity && ChatUtils.isRevokeMsg(messageId)) {
            UiUtils.remindRevokeDialog((Activity) context, context.getString(R.string.im_message_has_been_revoked));
            return;
        }
        // ACTION_SENDTO with the mailto URI opens a compose screen addressed to it; a flag is
        // added through IntentExApi.addHwFlags before ActivityHelper starts it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(emailAddress));
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 设置http链接的超链接点击
     *
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     * @param url 文本span
     */
    private static void performHttpClick(boolean isCheckBoxEnable, boolean isMessageForwardPreview,
                                         long messageId, Context context, String url) {
        if (isCheckBoxEnable || isMessageForwardPreview) {
            return;
        }
        // A null or empty url is logged and ignored before the revoke check, so no dialog is shown
        // for it.
        if (TextUtils.isEmpty(url)) {
            LogUtils.warn(TAG, "url is null");
            return;
        }

        // The same revoke rule applies as on the other click paths; the browser starts only when
        // this check passes or cannot run.
        if (messageId > 0L && context instanceof Activity && ChatUtils.isRevokeMsg(messageId)) {
            UiUtils.remindRevokeDialog((Activity) context, context.getString(R.string.im_message_has_been_revoked));
            return;
        }
        // 跳转到浏览器
        ActivityStartUtils.startBrowserActivity(context, url, true);
    }

    /**
     * 设置电话号码的超链接点击
     *
     * @param number 电话号码
     * @param isCheckBoxEnable 多选框是否显示
     * @param isMessageForwardPreview 是否是转发信息预览
     * @param messageId 消息Id
     * @param context 上下文
     */
    private static void performNumberClick(String number, boolean isCheckBoxEnable,
                                           boolean isMessageForwardPreview,
                                           long messageId, Context context) {
        // Guard order matches the email path, with the duplicate-click check keyed on the number
        // string.
        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(number) || isCheckBoxEnable
                || isMessageForwardPreview) {
            return;
        }
        if (messageId > 0L && context instanceof Activity && ChatUtils.isRevokeMsg(messageId)) {
            UiUtils.remindRevokeDialog((Activity) context, context.getString(R.string.im_message_has_been_revoked));
            return;
        }
        // When messageId is positive and the context is an Activity, startDialActivity finishes
        // that Activity before launching.
        startDialActivity(number, context, messageId);
    }

    /**
     * 上报安全url埋点信息
     *
     * @param securityUrlCheckData 检查结果
     * @param returnCode           接口返回值
     */
    public static void reportUrlCheckEvent(String securityUrlCheckData, Integer returnCode) {
        // LinkedHashMap keeps insertion order, so parameters are reported as deviceId, result and
        // returnCode; returnCode must not be null, since toString is called on it.
        LinkedHashMap<String, String> afParam = new LinkedHashMap<>();
        afParam.put("deviceId", TelephonyUtil.getDeviceId());
        afParam.put(KEY_RESULT, securityUrlCheckData);
        afParam.put(RETURN_CODE, returnCode.toString());
        // Sent through HaHelper.onReportException under a fixed event id.
        HaHelper.onReportException("88000002",
                afParam);
    }

    /**
     * 设置超链接点击事件
     *
     * @param context            上下文
     * @param isCheckBoxEnable      多选框是否显示
     * @param isMessageForwardPreview 是否是转发预览
     * @param messageId            消息ID
     * @param span               文本
     */
    private static void setHyperLinkClick(Context context,
                                          boolean isCheckBoxEnable,
                                          boolean isMessageForwardPreview,
                                          long messageId,
                                          SpannableString span) {
        // Only URLSpans already on the text are considered; this method adds none, and if none are
        // present it returns without changes.
        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
        // 设置超链接点击
        if (spans.length == 0) {
            return;
        }
        for (final URLSpan urlSpan : spans) {
            if (Objects.isNull(urlSpan)) {
                continue;
            }
            final String url = urlSpan.getURL();
            // The http and tel checks are separate ifs, but no URL starts with both prefixes, so
            // each URLSpan gets at most one ClickableSpan, laid over its own range while the
            // URLSpan stays.
            if (url.startsWith(HTTP_LINK) || url.startsWith(HTTPS_LINK)) {
                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the link's start join it, while
                // text added at its end does not.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View widget) {
                        handleHttpLinkClick(isCheckBoxEnable, isMessageForwardPreview, messageId,
                                context, url);
                    }
                }, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (url.startsWith(PHONE_NUMBER)) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NotNull View widget) {
                        handleNumberLinkClick(url, isCheckBoxEnable, isMessageForwardPreview,
                                messageId, context);
                    }
                }, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 跳转拨号界面
     *
     * @param number 电话号码
     * @param context 上下文
     * @param messageId 消息Id
     */
    private static void startDialActivity(String number, Context context, long messageId) {
        // ACTION_DIAL fills in the number without placing a call, and setClassName makes the
        // intent explicit, pointing at MainMenuActivity in the package from CommonConstants.
        Intent dialIntent = new Intent(
                Intent.ACTION_DIAL, CallUtil.getCallUri(number));
        IntentExApi.create().addHwFlags(dialIntent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        dialIntent.setClassName(CommonConstants.getMeeTimePackageName(),
                "com.huawei.meetime.MainMenuActivity");
        // With a positive message id and an Activity context, that Activity is finished before the
        // dial screen starts.
        if (messageId > 0L && context instanceof Activity) {
            ((Activity) context).finish();
        }
        ActivityStartHelper.startActivity(context, dialIntent);
    }
}
