/*
 * Click handler for a share card that opens a deep link in a multi-window activity. The
 * constructor removes the tag prefix from the link, and onClick opens the link and shows a toast
 * that names the shared app.
 */
package com.huawei.himsg.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.HiToast;

/**
 * 分享消息卡片deeplink跳转方式
 *
 */
public class ShareDeepLinkStrategy implements ThirdAppShareClickStrategy.ISharedClickStrategy {
    private static final String TAG = "ShareDeepLinkStrategy";
    private Context mContext;
    private String mLinkUrl;
    // 消息卡片发送分享时,分享的应用名称
    private String mAppName;

    public ShareDeepLinkStrategy(@NonNull Context context, String linkUrl, String appName) {
        mContext = context;
        mAppName = appName;

        // 如果是以DeepLinkUrl开头, 则截取后面的部分
        if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith("DeepLinkUrl")) {
            mLinkUrl = linkUrl;
        } else {
            mLinkUrl = linkUrl.substring(linkUrl.indexOf(":") + 1);
        }
    }

    @Override
    public void onClick() {
        // The toast shows only when the start call reports success, and failures give no feedback
        // here.
        if (ActivityStartUtils.startMultiWindowActivity(mContext, mLinkUrl)) {
            String hint;
            // With no app name the generic third-party hint is used, otherwise the hint includes
            // the app name.
            if (TextUtils.isEmpty(mAppName)) {
                hint = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.msg_jump_to_share_3rd_app);
            } else {
                hint = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.msg_jump_to_share_app, mAppName);
            }
            HiToast.makeHiText(mContext, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
