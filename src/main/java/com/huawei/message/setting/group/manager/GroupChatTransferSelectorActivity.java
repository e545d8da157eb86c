/*
 * Lets the user pick one group member, asks for confirmation, and transfers group ownership to
 * that member. onCreate reads the global group ID from the intent and binds a
 * GroupSettingPresenter, whose view callbacks arrive through GroupTransferContractView; onDestroy
 * unbinds it. After selection and confirmation, confirmTransfer shows a progress dialog and runs
 * transferOwnership on a worker thread. The TRANSFER response returns on the UI thread and either
 * sets RESULT_OK with the transfer flag and closes the screen, or shows a toast.
 */
package com.huawei.message.setting.group.manager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingBaseView;
import com.huawei.himsg.groupsetting.GroupSettingContract;
import com.huawei.himsg.groupsetting.GroupSettingPresenter;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.selector.groupmember.GroupMemberSelectActivity;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 群转让选择界面
 */
public class GroupChatTransferSelectorActivity extends GroupMemberSelectActivity implements GroupSettingBaseView {
    private static final String TAG = GroupChatTransferSelectorActivity.class.getSimpleName();
    /**
     * A transfer needs exactly one selected member; any other count aborts before the dialog.
     */
    private static final int TRANSFER_OWNER_COUNT = 1;

    /**
     * 群主转让结果key
     */
    private static final String UPDATE_TRANSFER_GROUP = "update transfer group";

    /**
     * Set only when the dialog is confirmed; confirmTransfer does nothing while it is null.
     */
    private AccountInfoEntity mNewOwnerAccount;

    protected GroupSettingPresenter mSelectorPresenter;

    /**
     * Global group ID from the launching intent, sent with the transfer request.
     */
    private String mGlobalGroupId;

    public static String getTag() {
        return TAG;
    }

    @NonNull
    @Override
    public GroupSettingContract.View getContract() {
        // Returns a new callback object on each call; the callback class holds no state of its
        // own.
        return new GroupTransferContractView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ID is extracted before the presenter is bound. A missing ID finishes the activity,
        // but onCreate still goes on to bind.
        extractFromIntent();
        bindPresenter();

        int systemRotation = AppUtils.getDisplayRotate(this);
        LogUtils.info(TAG, "insets displayRotate:" + systemRotation);
        // Full-screen colouring is applied only on an unfolded foldable screen whose rotation
        // value is neither 0 nor 2.
        if (systemRotation != 2
                && systemRotation != 0
                && MessageColumnUtils.isFoldScreenAndUnfolded(this)) {
            // These are resource IDs, resolved to colours by getColor when passed on below.
            int statusAndNavColor = R.color.emui_color_bg;
            int titleIconColor = R.color.emui_color_bg;
            UiUtils.configFullScreen(this, false, getColor(statusAndNavColor), getColor(titleIconColor));
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is unbound before the superclass tears the activity down.
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void loadFragment() {
        super.loadFragment();
        setSearchTopPosition(true);
    }

    @Override
    public void onSelectCompleted(List<String> selectedPhoneNumbers) {
        // The list given here supplies the account ID, while the fragment's own selection supplies
        // the phone number.
        showTransferDialog(selectedPhoneNumbers);
    }

    @Override
    public void bindPresenter() {
        mSelectorPresenter = new GroupSettingPresenter();
        mSelectorPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        if (mSelectorPresenter != null) {
            mSelectorPresenter.unBindView();
        }
    }

    private void showTransferDialog(List<String> selectedPhoneNumbers) {
        List<String> selectedPhoneNumberLists = mMainFragment.getSelectedPhoneNumber();
        // Both lists must hold exactly one entry; otherwise no dialog is shown and the selection
        // has no effect.
        if (selectedPhoneNumbers == null || selectedPhoneNumbers.size() != TRANSFER_OWNER_COUNT ||
                selectedPhoneNumberLists == null ||
                selectedPhoneNumberLists.size() != TRANSFER_OWNER_COUNT) {
            return;
        }

        // Index 0 is the only entry, as checked above.
        final String phoneNumber = selectedPhoneNumberLists.get(0);
        final String accountId = selectedPhoneNumbers.get(0);
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // 点击确认后，发送群转让请求
                mNewOwnerAccount = new AccountInfoEntity();
                mNewOwnerAccount.setAccountId(accountId);
                mNewOwnerAccount.setPhoneNumber(phoneNumber);
                confirmTransfer();
            }
        };
        // The title slot is null, and only the transfer warning, OK and Cancel are supplied.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[]{null,
                getString(R.string.im_group_manage_transfer_alert),
                getString(android.R.string.ok),
                getString(android.R.string.cancel)},
                getSupportFragmentManager(), listener);
    }

    private void confirmTransfer() {
        if (mNewOwnerAccount == null) {
            return;
        }

        // If the network is unavailable, no progress dialog is shown and no request is sent.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }

        // The progress dialog stays up until a TRANSFER response arrives in
        // refreshWhenActionFinished.
        showProgressDialog(getString(R.string.im_group_manage_owner_transferring),
                getString(R.string.im_group_manage_owner_transfer_time_out));
        HaHelper.onEvent("1154");

        // Runs the transfer on a worker thread; its response comes back through
        // GroupTransferContractView.
        ThreadExecutor.getInstance().execute(() -> mSelectorPresenter.getContract()
                .transferOwnership(mGlobalGroupId, mNewOwnerAccount));
    }

    /**
     * 提取bundle参数
     */
    private void extractFromIntent() {
        // Missing extras become an empty bundle, so the ID falls back to "" and the check below
        // finishes the activity.
        Bundle bundle = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        mGlobalGroupId = BundleHelper.getString(bundle, "group setting global group ID", "");
        if (TextUtils.isEmpty(mGlobalGroupId)) {
            LogUtils.error(TAG, "global group id is empty");
            ActivityHelper.finishActivity(this);
        }
    }

    private void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
        // Responses for other actions are ignored, which also leaves any progress dialog showing.
        if (response.getActionCode() != GroupSettingActionResponse.GroupSettingActionCode.TRANSFER) {
            return;
        }

        dismissProgressDialog();
        if (response.isSucceed()) {
            Intent intent = new Intent();
            // GroupChatManagerActivity forwards this intent to its own caller and then closes.
            intent.putExtra(UPDATE_TRANSFER_GROUP, true);
            this.setResult(RESULT_OK, intent);
            ActivityHelper.finishActivity(this);
        } else {
            if (response.getStatusCode() == 20402) {
                // Status code 20402 shows the maximum-limit message, filled in with "200".
                HiToast.makeHiText(this,
                        getString(R.string.im_group_tip_manage_transfer_max_limit, "200"), 0).show();
            } else if (response.getStatusCode() == 20501
                    || response.getStatusCode() == 20503) {
                HiToast.makeHiText(this, getString(R.string.im_chat_function_is_unavailable),
                        0).show();
            } else {
                HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint), 0).show();
            }
        }
    }

    /**
     * 群设置relationship回调
     */
    protected class GroupTransferContractView implements GroupSettingContract.View {
        @Override
        public void refreshGroupMembers(@NonNull List<Member> members) {
        }

        @Override
        public void refreshGroup(@NonNull Group group) {
        }

        @Override
        public void updateWhenActionFinished(@NonNull GroupSettingActionResponse response) {
            // The callback may arrive off the main thread, so all handling is posted to the UI
            // thread.
            runOnUiThread(() -> {
                // 页面已不活跃时不再刷新
                if (!ActivityHelper.isActivityActive(GroupChatTransferSelectorActivity.this)) {
                    LogUtils.error(getTag(), "updateWhenActionFinished, activity inactive");
                    return;
                }

                refreshWhenActionFinished(response);
                // The contacts refresh event is posted after every handled response, whatever its
                // action code and whether or not it succeeded.
                EventBus.getDefault().post(new ContactsRefreshEvent(false, true, false));
            });
        }
    }
}
