/*
 * Shows the chat picker as a bottom sheet and forwards lifecycle and configuration events to the
 * inherited shareBaseHelper, null-checking it each time. On tablets any user orientation is
 * allowed. Otherwise the superclass decides.
 */
package com.huawei.message.chat.ui.share;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.himsg.selector.base.MeetimeBottomSheetHelper;
import com.huawei.message.R;
import com.huawei.message.chat.ui.picker.ChatPickActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

public class ChatPickBottomActivity extends ChatPickActivity {
    @Override
    public int getSupportScreenOrientation() {
        if (DisplayShareUtils.isTablet()) {
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        return super.getSupportScreenOrientation();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        // Copied into a local, so the null check and the call use the same reference.
        MeetimeBottomSheetHelper helper = shareBaseHelper;
        if (helper != null) {
            helper.onConfigurationChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareBaseHelper != null) {
            shareBaseHelper.expandedBottomSheet();
            shareBaseHelper.setNavigationContentDescription(R.string.im_message_delete_dialog_back);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The helper is notified only when the activity leaves multi-window mode.
        if (!isInMultiWindowMode && shareBaseHelper != null) {
            shareBaseHelper.onMultiWindowModeChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shareBaseHelper != null) {
            // Every stop of the activity is passed to the helper as a back press.
            shareBaseHelper.onBackPressed();
        }
    }
}
