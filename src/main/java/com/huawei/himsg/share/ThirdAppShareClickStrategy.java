/*
 * Chooses how a tapped share card is opened. getShareCardClickStrategy splits the card's share URL
 * on ";", finds the tagged links and returns the first strategy that applies, in this order: an
 * ability link on HarmonyOS, a deep link whose target resolves to an installed activity, then a
 * web link. If none applies, it returns an empty Optional. Each strategy removes its own tag and
 * acts when onClick is called.
 */
package com.huawei.himsg.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.Optional;

/**
 * 分享消息卡片点击跳转类
 *
 */
public class ThirdAppShareClickStrategy {
    private static final String TAG = "ThirdAppShareClickStrategy";
    // 跳转策略接口
    public interface ISharedClickStrategy {
        /** 处理分享卡片点击跳转;如跳转deeplink,跳转网页链接,跳转harmony 元能力页面 */
        void onClick();
    }

    /* 根据分享链接获取对应分享消息卡片的跳转方式, 判定顺序为:
      1. AbilityUrl(仅HarmonyOS) --> harmony intent ;
      2. DeepLinkUrl(应用已安装) --> deep link url ;
      3. WebViewUrl --> web app ; */

    /**
     * 获取分享卡片点击跳转方式策略
     *
     * @param context 上下文
     * @param message 消息对象
     * @return 点击跳转策略
     */
    public static Optional<ISharedClickStrategy> getShareCardClickStrategy(@NonNull Context context, MessageItem message) {
        // A missing message or empty share URL yields no strategy.
        if (message == null || TextUtils.isEmpty(message.getShareUrl())) {
            LogUtils.warn(TAG, "Url is null for get click strategy");
            return Optional.empty();
        }

        // 分享卡片链接以;分割
        String[] linkOptionArray = message.getShareUrl().split(";");
        String appName = ThirdAppShareUtils.getShareAppName(message);

        String abilityLinkStr = getLinkStrByTag(linkOptionArray, "AbilityUrl");
        // An ability link is ignored on other systems, and the check falls through to deep links.
        if (!TextUtils.isEmpty(abilityLinkStr) && UiUtils.isHarmonyOs()) {
            LogUtils.info(TAG, "getShareCardClickStrategy get harmony strategy");
            return Optional.of(new ShareHarmonyAbilityStrategy(context, abilityLinkStr, appName));
        }

        String deepLinkStr = getLinkStrByTag(linkOptionArray, "DeepLinkUrl");
        // A deep link is used only when some activity resolves it.
        if (!TextUtils.isEmpty(deepLinkStr) && ifAppInstalled(deepLinkStr)) {
            LogUtils.info(TAG, "getShareCardClickStrategy get deeplink strategy");
            return Optional.of(new ShareDeepLinkStrategy(context, deepLinkStr, appName));
        }
        String webLinkStr = getLinkStrByTag(linkOptionArray, "WebViewUrl");
        // When there is only one link, the web step receives it even without a tag, so a lone
        // untagged URL still opens.
        if (!TextUtils.isEmpty(webLinkStr)) {
            LogUtils.info(TAG, "getShareCardClickStrategy get weblink strategy appName empty:" + TextUtils.isEmpty(appName));
            return Optional.of(new ShareWebLinkStrategy(context, webLinkStr, appName));
        }
        return Optional.empty();
    }

    private static boolean ifAppInstalled(String deepLinkStr) {
        // Without a colon there is no URL part after the tag, so the app counts as not installed.
        int startIndex = deepLinkStr.indexOf(":");
        if (startIndex < 0) {
            return false;
        }
        String purerUrl = deepLinkStr.substring(startIndex + 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(purerUrl));
        Context context = AppHolder.getInstance().getContext();
        // Resolves an ACTION_VIEW intent for the untagged URL across all matches; a null result
        // means nothing can handle it.
        ResolveInfo appIntent = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
        if (appIntent == null) {
            LogUtils.warn(TAG, "app not installed");
            return false;
        }
        return true;
    }

    private static String getLinkStrByTag(String[] linkOptionArray, String webViewUrl) {
        for (String str : linkOptionArray) {
            // Returns the first entry that starts with the tag; later entries with the same tag
            // are ignored.
            if (!TextUtils.isEmpty(str) && str.startsWith(webViewUrl)) {
                return str;
            }
        }
        // 只有一个链接且查找网页链接时, 直接使用该链接
        if (TextUtils.equals(webViewUrl, "WebViewUrl") && linkOptionArray.length == 1) {
            return linkOptionArray[0];
        }

        return "";
    }
}
