/*
 * Click handler for a share card that starts a HarmonyOS ability. The constructor parses
 * "AbilityUrl:bundle/ability[/option]" into a bundle name, an ability name and an optional option.
 * onClick checks those fields, builds an explicit intent with them and starts it through
 * AbilityUtils, then shows a jump toast. Start failures are only logged.
 */
package com.huawei.himsg.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.ohos.localability.AbilityUtils;

/**
 * 分享消息卡片HarmonyOs元能力跳转方式
 *
 */
public class ShareHarmonyAbilityStrategy implements ThirdAppShareClickStrategy.ISharedClickStrategy {
    private static final String TAG = "ShareHarmonyAbilityStrategy";

    private static final String SHARING_EXTRA_INFO = "sharing_fa_extra_info";
    /**
     * Number of slash-separated parts when an option follows the ability name.
     */
    private static final int WITH_OPTION_DIMEN = 3;
    /**
     * Number of parts without an option; also the count of separator characters skipped in
     * getAbilityOption.
     */
    private static final int WITHOUT_OPTION_DIMEN = 2;
    // 以下指定OH FA UI分支,解析AbilityUrl:com.example.deeplink/ExampleMainActivity来源中的Intent的data的组成索引
    private static final int BUNDLE_INDEX = 0;
    private static final int ABILITY_INDEX = 1;
    private static final int OPTION_INDEX = 2;
    private String mBundleName;
    private String mAbilityName;
    private String mAbilityOption;
    private Context mContext;
    // 消息卡片发送分享时,分享的应用名称
    private String mAppName;

    public ShareHarmonyAbilityStrategy(Context context, String abilityUrl, String appName) {
        mContext = context;
        mAppName = appName;
        initLinkUrl(abilityUrl);
    }

    private String getAbilityOption(String pureAbilityUrl) {
        // The option starts after bundle + "/" + ability + "/". For "b/A/x/y" that is 1 + 1 + 2 =
        // 4, so substring(4) gives "x/y" and keeps the inner slash.
        if (pureAbilityUrl.length() > (mBundleName.length() + mAbilityName.length() + WITHOUT_OPTION_DIMEN)) {
            return pureAbilityUrl.substring((mBundleName.length() + mAbilityName.length() + WITHOUT_OPTION_DIMEN));
        }

        return "";
    }

    private void initLinkUrl(String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("AbilityUrl")) {
            // 如果是以AbilityUrl开头, 则截取后面的部分
            int startIndex = linkUrl.indexOf(":");
            if (linkUrl.length() > startIndex) {
                // Drops the "AbilityUrl" tag and its colon before splitting on "/".
                String pureAbilityUrl = linkUrl.substring(startIndex + 1);
                // 取出包名/组件名,用于构造Want
                String[] array = pureAbilityUrl.split("/");
                if (array.length == WITHOUT_OPTION_DIMEN) {
                    mBundleName = array[BUNDLE_INDEX];
                    mAbilityName = array[ABILITY_INDEX];
                } else if (array.length == WITH_OPTION_DIMEN) {
                    mBundleName = array[BUNDLE_INDEX];
                    mAbilityName = array[ABILITY_INDEX];
                    mAbilityOption = array[OPTION_INDEX];
                } else if (array.length > WITH_OPTION_DIMEN) {
                    mBundleName = array[BUNDLE_INDEX];
                    mAbilityName = array[ABILITY_INDEX];
                    mAbilityOption = getAbilityOption(pureAbilityUrl);
                } else {
                    // With fewer than two parts the names stay null and onClick returns at its
                    // first check.
                    LogUtils.warn(TAG, "Wrong parameters: " + linkUrl);
                }
            }
        }
    }

    private void toastForJump() {
        String hint;
        if (TextUtils.isEmpty(mAppName)) {
            hint = AppHolder.getInstance().getContext().getResources().getString(R.string.msg_jump_to_share_3rd_app);
        } else {
            hint = AppHolder.getInstance().getContext().getResources().getString(R.string.msg_jump_to_share_app,
                    mAppName);
        }
        HiToast.makeHiText(mContext, hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick() {
        // Both names are needed for the ComponentName.
        if (TextUtils.isEmpty(mBundleName) || TextUtils.isEmpty(mAbilityName)) {
            LogUtils.warn(TAG, "Can not start ablility, BunleName: " + mBundleName + ", AbilityName: " + mAbilityName);
            return;
        }
        // An ability in this app's own package is refused.
        if (TextUtils.equals(mBundleName, mContext.getPackageName())) {
            LogUtils.warn(TAG, "Can not start ablility of own package, AbilityName: " + mAbilityName);
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(mBundleName, mAbilityName));
            // Asks the platform to install the target on demand when it is missing.
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
            if (!TextUtils.isEmpty(mAbilityOption)) {
                intent.putExtra(SHARING_EXTRA_INFO, mAbilityOption);
            }
            AbilityUtils.startAbility(mContext, intent);
            // The toast is shown only when startAbility returns without throwing.
            toastForJump();
        } catch (ActivityNotFoundException notFound) {
            LogUtils.warn(TAG, "Catch exception for start ability: " + notFound.getLocalizedMessage());
        } catch (IllegalArgumentException illegal) {
            LogUtils.warn(TAG, "Catch exception for start ability: " + illegal.getLocalizedMessage());
        } catch (SecurityException sec) {
            LogUtils.warn(TAG, "Catch exception for start ability: " + sec.getLocalizedMessage());
        }
    }
}
