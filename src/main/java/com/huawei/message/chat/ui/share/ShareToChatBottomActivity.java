/*
 * Bottom-sheet form of the share-to-chat screen: it passes lifecycle, configuration and back
 * events to the inherited shareBaseHelper, expanding the sheet once after the enter animation and
 * sending back handling to it on back press and on stop. Each call checks the helper for null
 * first.
 */
package com.huawei.message.chat.ui.share;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.himsg.selector.base.MeetimeBottomSheetHelper;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

public class ShareToChatBottomActivity extends ShareToChatActivity {

    /**
     * Makes onEnterAnimationComplete expand the sheet only the first time the enter animation
     * ends.
     */
    private boolean mIsBottomSheetExpandSetting;

    @Override
    public int getSupportScreenOrientation() {
        // Tablets get a fixed orientation value; other devices keep the parent's.
        if (DisplayShareUtils.isTablet()) {
            return 2;
        }
        return super.getSupportScreenOrientation();
    }

    /**
     * Back only closes the sheet and does not call super, so the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        MeetimeBottomSheetHelper shareBaseHelper = this.shareBaseHelper;
        if (shareBaseHelper != null) {
            shareBaseHelper.closeBottomSheet();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before super handles the change, so the parent sees the updated
        // language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        if (shareBaseHelper != null) {
            shareBaseHelper.onConfigurationChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareBaseHelper != null) {
            shareBaseHelper.setNavigationContentDescription(R.string.im_message_delete_dialog_back);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (shareBaseHelper != null && !mIsBottomSheetExpandSetting) {
            mIsBottomSheetExpandSetting = true;
            shareBaseHelper.expandedBottomSheet();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The helper is told only when leaving multi-window mode.
        if (!isInMultiWindowMode && shareBaseHelper != null) {
            shareBaseHelper.onMultiWindowModeChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop sends the helper its back handling.
        if (shareBaseHelper != null) {
            shareBaseHelper.onBackPressed();
        }
    }
}
