/*
 * Turns text into a SpannableStringBuilder with click spans. Web-style URLs open a browser, and
 * 11-digit mobile-style numbers open a dial screen. Matching runs on the original text while spans
 * go on a copy, and any error stops matching but still returns the copy.
 */
package com.huawei.moments.story.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.moments.story.ui.spannable.SpannableClickable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * URL工具类
 */
public class UrlUtils {
    private static final String TAG = UrlUtils.class.getSimpleName();

    private UrlUtils() {
    }

    /**
     * 将含有url字符串格式化为可点击
     * @param contentSpannableString text to format
     * @return builder with clickable url and phone number spans
     */
    public static SpannableStringBuilder formatUrlString(SpannableString contentSpannableString) {
        // Null or empty input gives a new empty builder instead of a copy.
        if (TextUtils.isEmpty(contentSpannableString)) {
            return new SpannableStringBuilder();
        }
        // The copy starts identical to the source, so match offsets from the source are valid span
        // positions in the builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentSpannableString);
        try {
            //判断是否有url字符串
            Pattern httpPattern = Pattern.compile(
                    "(http|https|ftp|svn)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher matcher = httpPattern.matcher(contentSpannableString);
            while (matcher.find()) {
                setUriClickable(spannableStringBuilder, matcher);
            }

            // Matches '1', then one of 3, 4, 5, 7 or 8, then nine digits, so 11 digits in total,
            // such as "13812345678". There is no boundary check, so a match can sit inside a
            // longer digit run or a URL.
            Pattern phonePattern = Pattern.compile("[1][34578][0-9]{9}");
            Matcher phoneMatcher = phonePattern.matcher(contentSpannableString);
            while (phoneMatcher.find()) {
                setPhoneNumberClickable(spannableStringBuilder, phoneMatcher);
            }
        } catch (PatternSyntaxException e) {
            LogUtils.error(TAG, "Pattern syntax error.");
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "Index out of bounds.");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "matcher url error.");
        } catch (Exception e) {
            LogUtils.error(TAG, "format url string error.");
        }
        return spannableStringBuilder;
    }

    private static void setPhoneNumberClickable(SpannableStringBuilder spannableStringBuilder, Matcher matcher) {
        final String phone = matcher.group();
        if (!TextUtils.isEmpty(phone)) {
            // The span covers exactly the match and, being exclusive at both ends, does not grow
            // when text is typed next to it.
            spannableStringBuilder.setSpan(new SpannableClickable() {
                @Override
                public void onClick(@NonNull View view) {
                    Context context = view.getContext();
                    if (context == null) {
                        return;
                    }
                    // ACTION_DIAL with a tel: URI opens the dial screen with the number filled in
                    // rather than placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setClassName(CommonConstants.getMeeTimePackageName(),
                            "com.huawei.meetime.MainMenuActivity");
                    // NEW_TASK lets this start from a context that is not an activity, and
                    // CLEAR_TOP reuses an existing instance of the target activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                    ActivityHelper.startActivity(context, intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void setUriClickable(SpannableStringBuilder spannableStringBuilder, Matcher matcher) {
        final String url = matcher.group();
        if (!TextUtils.isEmpty(url)) {
            // The click handler captures the matched URL and opens it in a browser through
            // ActivityStartUtils, skipping views with no context.
            spannableStringBuilder.setSpan(new SpannableClickable() {
                @Override
                public void onClick(@NonNull View view) {
                    Context context = view.getContext();
                    if (context == null) {
                        return;
                    }
                    /*跳转到浏览器*/
                    ActivityStartUtils.startBrowserActivity(context, url, true);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
