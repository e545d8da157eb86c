/*
 * Lets the user pick up to nine contacts or groups, with search, and share the image whose path
 * arrives in the launching intent's "extra data" extra. onCreate checks the contacts permission
 * first; without it the user is sent to the main chat tab and the activity finishes, otherwise the
 * inherited loadFragment runs. loadData turns a valid image path into a ShareInfo. preview then
 * packs the picks, that share info and the selection order into a ForwardMessage, passes it to the
 * preview dialog and shows the dialog. The dialog instance survives recreation only if it was
 * showing when state was saved.
 */
package com.huawei.message.chat.ui.share;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.picker.ChatPickComboFragment;
import com.huawei.message.chat.ui.picker.ChatPickMainActivity;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

public class ShareQrCodeToChatActivity extends ChatPickMainActivity {
    private static final String TAG = "ShareQrCodeToChatActivity";

    public static final int X = 0;
    /**
     * Passed to the picker through setConfig as the selection limit.
     */
    private static final int MAX_LIMIT_NUMBER = 9;

    /**
     * Set only by loadData, and only for a string extra that passes isValidImg; otherwise it stays
     * null and preview sends a null share info.
     */
    private ShareInfo mShareInfo;

    /**
     * Assigned in loadPickPreviewDialogFragment, either restored from saved state or newly
     * created; getPreviewDialog and preview both assume it is non-null.
     */
    private ShareQrCodeToChatPreviewFragment mPreviewDialog;

    @Override
    public Optional<ChatPickPreviewFragment> getPreviewDialog() {
        // Optional.of throws on null, so this must not be called before
        // loadPickPreviewDialogFragment has assigned the dialog.
        return Optional.of(mPreviewDialog);
    }

    @Override
    public void loadData(@Nullable Intent intent) {
        // A null intent leaves any earlier mShareInfo unchanged.
        if (intent == null) {
            LogUtils.info(TAG, "loadData, intent is null.");
            return;
        }

        // Each valid image path replaces the previous share info; an invalid path or a missing
        // extra leaves the field as it was.
        IntentHelper.getStringExtra(intent, "extra data").ifPresent(s -> {
            boolean validImg = CommonUtils.isValidImg(s);
            if (validImg) {
                LogUtils.info(TAG, "loadData mediaPath is valid");

                mShareInfo = new ShareInfo();
                mShareInfo.setFilePath(s);

                // The image MIME type is added only when the share info already exposes a list; a
                // null list is left null.
                List<String> mimeTypeList = mShareInfo.getMimeTypeList();
                // 默认添加图片类型
                if (mimeTypeList != null) {
                    mimeTypeList.add("image/*");
                }
            }
        });
    }

    @Override
    public void loadPickPreviewDialogFragment(Bundle savedInstanceState) {
        // The dialog is saved under TAG only while it is shown (see onSaveInstanceState), so in
        // every other case a new instance is created below.
        if (null != savedInstanceState) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
            // instanceof also rejects a null lookup result.
            if (fragment instanceof ShareQrCodeToChatPreviewFragment) {
                mPreviewDialog = (ShareQrCodeToChatPreviewFragment)fragment;
            }
        }

        if (null == mPreviewDialog) {
            mPreviewDialog = new ShareQrCodeToChatPreviewFragment();
        }
    }

    /**
     * 配置语言
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 更新语言资源配置
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the app class loader before super.onCreate reads the bundle, so saved fragment
        // state can be unmarshalled.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(getClassLoader());
        }
        super.onCreate(savedInstanceState);

        // 权限检查，如果没有权限则返回到主页
        if (!PermissionManager.getInstance(this)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            // Returns before loadFragment, so no picker fragment is attached on this path.
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
        } else {
            loadFragment(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picker fragment under the simple class name of ChatPickComboFragment.
        getSupportFragmentManager().putFragment(outState, ChatPickComboFragment.class.getSimpleName(), mFragment);
        // This mirrors the restore in loadPickPreviewDialogFragment: a hidden dialog is not saved,
        // so it is recreated fresh.
        if (null != mPreviewDialog && mPreviewDialog.isShown()) {
            getSupportFragmentManager().putFragment(outState, TAG, mPreviewDialog);
        }
    }

    @Override
    public void preview() {
        // Returns only when both lists are null or empty; for example, one contact and no groups
        // still opens the preview.
        if ((mPickedContacts == null || mPickedContacts.isEmpty()) && (mPickedGroups == null || mPickedGroups.isEmpty())) {
            LogUtils.warn(TAG, "preview. no picked contacts and groups.");
            return;
        }
        ForwardMessage forwardMessage = new ForwardMessage();
        // Both preview fragments ignore the OK button unless the forward mode is 2.
        forwardMessage.setForwardMode(2);
        forwardMessage.setUserList(mPickedContacts);
        forwardMessage.setGroupList(mPickedGroups);
        // A share info still unset is loaded from the intent first, so the message carries it.
        if (mShareInfo == null && getIntent() != null) {
            loadData(getIntent());
        }
        forwardMessage.setShareInfo(mShareInfo);
        forwardMessage.setSelectOrderKeys(mSelectOrderKeys);
        // The dialog reads this message in its own onCreate and setContents, so it must be set
        // before show.
        mPreviewDialog.setForwardMessage(forwardMessage);
        FragmentManager fm = getSupportFragmentManager();
        mPreviewDialog.show(fm, TAG);
    }

    @Override
    public void setConfig(@NonNull SelectConfig config) {
        // Multi-select with search, no finish item, capped at MAX_LIMIT_NUMBER.
        config.setMultiSelect(true);
        config.setShowFinishItem(false);
        config.setSupportSearch(true);
        config.setLimitNumber(MAX_LIMIT_NUMBER);
    }
}
