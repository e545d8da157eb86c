/*
 * Builds the notice text shown when the country is not supported. The support-URL text inside it
 * becomes a clickable, medium-weight span that opens a web page chosen by the device locale.
 * getNotSupportCountryNoticeString formats the notice and picks the page address.
 * setProtocolSpanString then finds the URL text in the unspanned notice and puts the spans over
 * it.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.R;

import java.util.Locale;

/**
 * Class description: 海外开户中转页，不支持帐号开户的国家工具类
 */
public class NotSupportCountryUtil {
    private static final String TAG = "NotSupportCountryUtil";

    /**
     * A zero-width space appended after the notice. It sits past the end of noticeStr, so indices
     * computed on noticeStr stay valid in the SpannableString.
     */
    private static final String PLACEHOLDER = "\u200B";

    private static final String LANGUAGE_ZH = "zh";
    private static final String LANGUAGE_ZH_HANS = "hans";
    private static final String REGION_CN_TW = "TW";
    private static final String REGION_CN_HK = "HK";
    private static final String REGION_CN_MO = "MO";
    private static final int INVALID_POSITION = -1;

    private NotSupportCountryUtil() { }

    public static SpannableString getNotSupportCountryNoticeString(Context context) {
        if (context == null) {
            return new SpannableString("");
        }

        Resources resources = context.getResources();
        String url = resources.getString(R.string.hicall_oversea_account_support_url);
        // The support URL is filled into the notice format. That same text is what
        // setProtocolSpanString later searches for and makes clickable.
        String noticeStr = resources.getString(R.string.hicall_oversea_account_not_support_info, url);
        SpannableString spannableString = new SpannableString(noticeStr + PLACEHOLDER);
        String url2;
        // Picks the page from language, then script, then country. Example: zh-Hans-CN has script
        // "Hans" and gets the zh_cn page. zh-TW without a script gets the zh_tw page. zh-HK, zh-MO
        // and any other zh country, including zh-CN with an empty script, get the zh_hk page.
        // Every non-Chinese language gets the en_us page.
        if (LANGUAGE_ZH.equals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
            if (LANGUAGE_ZH_HANS.equals(Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH))) {
                url2 = context.getString(R.string.support_country_zh_cn_url);
            } else {
                String countryIso = Locale.getDefault().getCountry();
                LogUtils.debug(TAG, "countryIso:" + countryIso);
                switch (countryIso) {
                    case REGION_CN_TW:
                        url2 = context.getString(R.string.support_country_zh_tw_url);
                        break;
                    case REGION_CN_HK:
                    case REGION_CN_MO:
                    default:
                        url2 = context.getString(R.string.support_country_zh_hk_url);
                        break;
                }
            }
        } else {
            url2 = context.getString(R.string.support_country_en_us_url);
        }
        setProtocolSpanString(context, url2, spannableString, noticeStr, url);
        return spannableString;
    }

    private static void setProtocolSpanString(Context ctx, String url,
                                              SpannableString spanlayout, String desc, String chars) {
        // indexOf finds only the first occurrence. When the text is absent it returns -1, and no
        // span is added. Clicking the spanned text opens the url argument (the locale page), not
        // the text shown.
        int beginIndex = desc.indexOf(chars);
        if (beginIndex > INVALID_POSITION) {
            spanlayout.setSpan(new NoUnderLineSpan(ctx) {
                @Override
                public void onClick(@NonNull View view) {
                    UiUtils.startWebViewActivity(ctx, url);
                }
            }, beginIndex, beginIndex + chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanlayout.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    beginIndex, beginIndex + chars.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
