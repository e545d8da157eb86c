/*
 * Builds the spannable texts for privacy and protocol notices and tracks whether the privacy
 * version has changed. Every builder follows the same steps: format a resource string with phrase
 * arguments and append PLACEHOLDER. It then finds each phrase with indexOf in the unspanned string
 * and puts spans there. Clickable phrases open the service-and-privacy, user-protocol, value-added
 * or permission screens. The network and permission phrases can be bolded. The static
 * privacyVersion is filled lazily by isPrivacyVersionChanged and overwritten by
 * syncPrivacyVersion.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.R;
import com.huawei.meetime.login.HiCallPermissionDescActicity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.Locale;

public class PrivacyUtils {
    /**
     * PRIVACY_STATEMENT/USER_PROTOCOL and THIRD_PARTY_SDK_LIST/THIRD_PARTY_SHARE_LIST are two
     * separate index sets that reuse the values 0 and 1.
     */
    public static final int PRIVACY_STATEMENT = 0;
    public static final int USER_PROTOCOL = 1;
    public static final int THIRD_PARTY_SDK_LIST = 0;
    public static final int THIRD_PARTY_SHARE_LIST = 1;
    public static final int INVALID_POSITION = -1;

    private static final String TAG = "PrivacyUtils";

    private static final int DURATION_DAYS = 14;
    private static final String PLACEHOLDER = "\u200B";
    private static final String ACTION_HI_CALL_USER_PROTOCOL = "android.huawei.action.HI_CALL_USER_PROTOCOL";
    private static final String CLASS_NAME_ACTION_HI_CALL_SERVICE_AND_PRIVACY
            = "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY";
    private static final String CLASS_NAME_HICALL_VALUE_ADDED_ACTIVITY =
            "com.huawei.meetime.login.HiCallValueAddedActivity";
    /**
     * Compared with the stored map provider type in isBaiduProviderType.
     */
    private static final int PRE_INSTALL_MAP_BAIDU = 1;
    /**
     * These protocolType values pick the format arguments in getSpanCommon. Types 5 and 6 also
     * skip the bolding there.
     */
    private static final int HA_EUROPE = 7;
    private static final int PROTOCOL_EUROPE = 5;
    private static final int PRIVACY_EUROPE = 6;
    private static final int PROTOCOL_TYPE_AGREE_CHINA = 2;
    /**
     * Cached version that isPrivacyVersionChanged compares against. It is empty until loaded from
     * settings or set by syncPrivacyVersion.
     */
    private static String privacyVersion;


    private PrivacyUtils() {

    }

    /**
     * The network phrase is inserted into the guidance text, and the same phrase is searched for
     * again. It is bolded and given the primary text color only when isShowBold is true and the
     * phrase is found.
     */
    public static SpannableString getNetworkString(Context ctx, boolean isShowBold) {
        if (ctx == null) {
            return new SpannableString("");
        } else {
            Resources resource = ctx.getResources();
            String noticeString = resource.getString(R.string.hicall_pipl_content_update_guidance_1115,
                    resource.getString(R.string.network));
            SpannableString spannableStr = new SpannableString(noticeString + PLACEHOLDER);
            int networkIndex = noticeString.indexOf(resource.getString(R.string.network));
            if (networkIndex > INVALID_POSITION && isShowBold) {
                setSpanForNetwork(ctx, spannableStr, networkIndex, resource.getString(R.string.network));
            }
            return spannableStr;
        }

    }

    /**
     * Makes the service-and-privacy phrase inside the change notification clickable through the
     * shared protocol-span helper.
     */
    public static SpannableString getPrivacyUpdateNoticeString(Context ctx) {
        if (ctx == null) {
            return new SpannableString("");
        } else {
            Resources resource = ctx.getResources();
            String serviceAndPrivacy = resource.getString(R.string.hicall_service_and_privacy);
            String noticeString = resource.getString(R.string.hicall_privacy_change_notification_text,
                    serviceAndPrivacy);
            SpannableString spannableStr = new SpannableString(noticeString + PLACEHOLDER);
            setProtocolSpanString(ctx, CLASS_NAME_ACTION_HI_CALL_SERVICE_AND_PRIVACY,
                    spannableStr, noticeString, serviceAndPrivacy);
            return spannableStr;
        }
    }

    public static SpannableString getServiceNoticeString(
            Context ctx, int protocolType, boolean isShowBold, boolean needProtocolUrl) {
        if (ctx == null) {
            return new SpannableString("");
        } else {
            return getSpanCommon(ctx, protocolType, isShowBold, needProtocolUrl);
        }
    }

    /**
     * The format arguments must match the placeholders of the string chosen by
     * LoginUtils.getProtocolStringId. Types 5, 6 and 7 pass one argument. Type 2 with the PIPL
     * switch on passes two. Every other case passes five.
     */
    private static SpannableString getSpanCommon(Context ctx, int protocolType,
                                                 boolean isShowBold, boolean needProtocolUrl) {
        Resources resource = ctx.getResources();
        String tibetanStatement = resource.getString(R.string.hicall_service_and_privacy_tibetan);
        String userProtocol = resource.getString(R.string.hicall_user_protocol);
        String permissionDescription = resource.getString(R.string.hicall_permission_description);
        String permissionContent = resource.getString(R.string.hicall_permission_content);
        // Locale.ROOT makes the upper-casing the same on every device locale.
        String termsAgree = resource.getString(R.string.terms_agree).toUpperCase(Locale.ROOT);
        int protocolStringId = LoginUtils.getProtocolStringId(protocolType);
        String noticeString;

        if (protocolType == PROTOCOL_EUROPE) {
            noticeString = resource.getString(protocolStringId, userProtocol);
        } else if (protocolType == PRIVACY_EUROPE) {
            noticeString = resource.getString(protocolStringId, tibetanStatement);
        } else if (protocolType == HA_EUROPE) {
            noticeString = resource.getString(protocolStringId, tibetanStatement);
        } else if (protocolType == PROTOCOL_TYPE_AGREE_CHINA && AppConfig.getInstance().isSupportPiplSwitch()) {
            noticeString = resource.getString(protocolStringId, userProtocol,
                    tibetanStatement);
        } else {
            noticeString = resource.getString(protocolStringId,
                    resource.getString(R.string.network), permissionContent, termsAgree,
                    userProtocol, tibetanStatement);
        }

        SpannableString spannableStr = new SpannableString(noticeString + PLACEHOLDER);
        // Each span helper searches noticeString on its own. The value-added and permission
        // helpers skip any phrase the chosen format does not contain.
        setProtocolSpanString(ctx, CLASS_NAME_ACTION_HI_CALL_SERVICE_AND_PRIVACY,
                spannableStr, noticeString, tibetanStatement);
        setProtocolSpanString(ctx, ACTION_HI_CALL_USER_PROTOCOL,
                spannableStr, noticeString, userProtocol);
        String valueAddedServices = resource.getString(R.string.hicall_value_added_services);
        setValueAddedSpanString(ctx, spannableStr, noticeString, valueAddedServices);
        setPermissionSpanString(ctx, spannableStr, noticeString);
        // Only types 5 and 6 skip the bold styling. HA_EUROPE (7) and all others still bold the
        // network and permission phrases when isShowBold is set.
        if (protocolType != PROTOCOL_EUROPE && protocolType != PRIVACY_EUROPE) {
            int networkIndex = noticeString.indexOf(resource.getString(R.string.network));
            if (networkIndex > INVALID_POSITION && isShowBold) {
                setSpanForNetwork(ctx, spannableStr, networkIndex, resource.getString(R.string.network));
            }
            int spanPermissionIndex = noticeString.indexOf(permissionContent);
            if (spanPermissionIndex > INVALID_POSITION && isShowBold) {
                setSpanForPermission(ctx, spannableStr, spanPermissionIndex, permissionContent);
            }
        }
        return spannableStr;
    }

    /**
     * True when the stored map provider type is PRE_INSTALL_MAP_BAIDU (1).
     */
    public static boolean isBaiduProviderType() {
        return SharedPreferencesUtils.getMapFeatureProviderType(AppHolder.getInstance().getContext())
                == PRE_INSTALL_MAP_BAIDU;
    }

    /**
     * The current version comes from the metadata key for the region's protocol. The cached
     * version is read from settings only while the cache is empty, so an empty settings value is
     * read again on each call.
     */
    public static boolean isPrivacyVersionChanged(Context ctx) {
        if (ctx == null) {
            return false;
        }
        String metaDataVersion = LoginUtils.getMetaDataKeyVersionByMetaData(
                LoginUtils.getProtocolByRegion(LoginUtils.getRegion()));
        if (TextUtils.isEmpty(privacyVersion)) {
            privacyVersion = SettingsValueApi.create().getMetaDateVersion(ctx);
        }
        return !metaDataVersion.equals(privacyVersion);
    }

    /**
     * Looks up the permission-description phrase itself. A click opens
     * HiCallPermissionDescActicity.
     */
    private static void setPermissionSpanString(Context ctx, SpannableString spanlayout, String desc) {
        String chars = ctx.getResources().getString(R.string.hicall_permission_description);
        int beginIndex = desc.indexOf(chars);
        if (beginIndex > INVALID_POSITION) {
            spanlayout.setSpan(new NoUnderLineSpan(ctx) {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(ctx, HiCallPermissionDescActicity.class);
                    ActivityHelper.startActivity(ctx, intent);
                }
            }, beginIndex, beginIndex + chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanlayout.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    beginIndex, beginIndex + chars.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Passes straight to the same-named method in the contacts PrivacyUtils.
     */
    private static void setProtocolSpanString(Context ctx, String action,
                                              SpannableString spanlayout, String desc, String chars) {
        com.huawei.hicontacts.utils.PrivacyUtils.setProtocolSpanString(ctx, action, spanlayout, desc, chars);
    }

    /**
     * Bolds the phrase and sets it to the theme's textColorPrimary over [beginIndex, beginIndex +
     * length).
     */
    private static void setSpanForNetwork(Context ctx, SpannableString spanlayout, int beginIndex, String span) {
        //字体加粗
        spanlayout.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, beginIndex + span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int color = LoginUtils.getColor(ctx.getResources(), ctx.getTheme(), android.R.attr.textColorPrimary);
        //文字颜色
        spanlayout.setSpan(
                new ForegroundColorSpan(color), beginIndex, beginIndex + span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void setSpanForPermission(Context ctx,
                                             SpannableString spanlayout, int spanPermissionIndex, String s) {
        //字体加粗
        spanlayout.setSpan(new StyleSpan(Typeface.BOLD), spanPermissionIndex, spanPermissionIndex + s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //文字颜色
        int color = LoginUtils.getColor(ctx.getResources(), ctx.getTheme(), android.R.attr.textColorPrimary);
        spanlayout.setSpan(
                new ForegroundColorSpan(color),
                spanPermissionIndex, spanPermissionIndex + s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A click starts the value-added activity by class name, and setPackage limits the intent to
     * this app's own package.
     */
    private static void setValueAddedSpanString(Context ctx, SpannableString spanlayout, String desc,
                                                String valueAddedServices) {
        int beginIndex = desc.indexOf(valueAddedServices);
        if (beginIndex > INVALID_POSITION) {
            spanlayout.setSpan(new NoUnderLineSpan(ctx) {
                @Override
                public void onClick(@NonNull View view) {
                    Intent valueAddedServicesIntent = new Intent();
                    valueAddedServicesIntent.setClassName(ctx, CLASS_NAME_HICALL_VALUE_ADDED_ACTIVITY);
                    valueAddedServicesIntent.setPackage(ctx.getPackageName());
                    ActivityHelper.startActivity(ctx, valueAddedServicesIntent);
                }
            }, beginIndex, beginIndex + valueAddedServices.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanlayout.setSpan(
                    new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    beginIndex, beginIndex + valueAddedServices.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Sets the cache to the same value isPrivacyVersionChanged computes. The next check then
     * returns false while region and metadata stay the same.
     */
    public static void syncPrivacyVersion() {
        privacyVersion = LoginUtils.getMetaDataKeyVersionByMetaData(
                LoginUtils.getProtocolByRegion(LoginUtils.getRegion()));
    }
}
