/*
 * Click handler for a share card whose link is opened in the default browser. The constructor
 * removes the "WebViewUrl" prefix. onClick turns an empty URL away, turns a video deep link away
 * with an app-not-installed toast, and otherwise starts the browser and shows a jump hint on
 * success.
 */
package com.huawei.himsg.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.platformapi.message.MessageHelperApi;

/**
 * 分享消息卡片 网页链接的跳转方式
 *
 */
public class ShareWebLinkStrategy implements ThirdAppShareClickStrategy.ISharedClickStrategy {
    /**
     * Compared with the full tagged string: when a share holds only one link, that link is passed
     * in even if it is a deep link. Its prefix is then not "WebViewUrl", so it stays whole and can
     * match here.
     */
    private static final String HI_MOVIE = "DeepLinkUrl:himovie://com.huawei.himovie";
    private static final String TAG = "ShareWebLinkStrategy";

    private Context mContext;
    private String mLinkUrl;

    private String appName = "";

    public ShareWebLinkStrategy(@NonNull Context context, String linkUrl, String appName) {
        mContext = context;

        // 如果是以WebViewUrl开头, 则截取后面的部分
        if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith("WebViewUrl")) {
            mLinkUrl = linkUrl;
        } else {
            mLinkUrl = linkUrl.substring(linkUrl.indexOf(":") + 1);
        }
        this.appName = appName;
    }

    @Override
    public void onClick() {
        if (TextUtils.isEmpty(mLinkUrl)) {
            LogUtils.warn(TAG, "url is empty, return");
            return;
        }
        if (mLinkUrl.startsWith(HI_MOVIE)) {
            LogUtils.warn(TAG, "himovie not install, browser can not open the deeplink");
            Context context = AppHolder.getInstance().getContext();
            // Avoids passing null into the format argument of the not-installed string.
            if (appName == null) {
                appName = "";
            }
            MessageHelperApi messageHelperApi = MessageHelperApi.create();
            if (messageHelperApi == null) {
                LogUtils.warn(TAG, "messageHelperApi is null, return");
                return;
            }
            int id = messageHelperApi.getAppNotInstallId();
            // The resource id comes from the platform API, and the app name is filled into it.
            String string = context.getResources().getString(id, appName);
            HiToast.makeHiText(mContext, string, Toast.LENGTH_SHORT).show();
            return;
        }
        // 尝试使用默认浏览器打开网页 url
        if (ActivityStartUtils.startBrowserWithMultiMode(mContext, mLinkUrl)) {
            // 显示跳转提示
            HiToast.makeHiText(mContext, R.string.msg_jump_to_share_3rd_app, Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.warn(TAG, "Jump failed, url: "+ mLinkUrl);
        }
    }
}
