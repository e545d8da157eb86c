/*
 * Shows the group-management screen, where the user can turn invitation approval on or off, hand
 * ownership to another member, or dissolve the group. The switch and the transfer row read fields
 * that extractFromBundle fills, so it must have run before onCreate calls the init methods. Server
 * calls go through mPresenter's contract on ThreadExecutor, and their outcomes come back through
 * refreshWhenActionFinished. Transfer opens GroupChatTransferSelectorActivity for a result, and a
 * RESULT_OK reply is passed on to this screen's caller before the screen closes.
 */
package com.huawei.message.setting.group.manager;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.ViewClickUtil;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingBaseActivity;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群聊管理界面
 */
public class GroupChatManagerActivity extends GroupSettingBaseActivity {
    private static final String TAG = GroupChatManagerActivity.class.getSimpleName();

    /**
     * 是否显示转让群拥有者的选项
     */
    public static final String SHOW_TRANSFER_OWNER = "group manager show transfer owner";

    /**
     * 群聊邀请审批状态key
     */
    public static final String UPDATED_INVITATION_APPROVAL = "group manager invitation approval";

    /**
     * Text sizes given to refreshTextSizeLevelTwo: 16 for row titles and 14 for the note under the
     * approval switch.
     */
    private static final int LIST_CONTENT_SIZE = 16;
    private static final int LIST_TIPS_SIZE = 14;

    /**
     * 是否显示转让按钮
     */
    private boolean mIsShowTransfer;

    /**
     * 是否开启群聊邀请审批
     */
    private boolean isInviteApprove;

    /**
     * Group type from the launching bundle, defaulting to 0. It hides the transfer row for family
     * groups and is sent in the dismiss request.
     */
    private int mGroupType;

    /**
     * Holds the group feature value from the bundle, defaulting to -1 when absent. It is
     * overwritten with the pending value on each switch change and copied into mGroup only after
     * the server confirms.
     */
    private Long mGroupFeature;

    /**
     * One intent reused for every confirmed toggle, so the result the caller receives carries the
     * latest approval state.
     */
    private final Intent mResultIntent = new Intent();

    /**
     * get log tag
     *
     * @return result
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * 解析intent数据，用于页面展示
     *
     * @param bundle bundle
     */
    @Override
    public void extractFromBundle(Bundle bundle) {
        mIsShowTransfer = BundleHelper.getBoolean(bundle, SHOW_TRANSFER_OWNER, false);
        mGroupType = BundleHelper.getInt(bundle, "group type", 0);
        mGroupFeature = BundleHelper.getLong(bundle, "group feature", -1L);
        // The caller's flag is honoured only for non-family groups; for example, true for a family
        // group ends as false, which hides the transfer row.
        mIsShowTransfer = mIsShowTransfer && !GroupUtils.isFamilyGroup(mGroupType);
    }

    @Override
    public int getContentView() {
        return R.layout.im_group_chat_manager_activity;
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "ownership transfer finished " + requestCode);
        // Only the transfer selector is started for a result here. On success its data, which
        // carries the "update transfer group" flag, is forwarded unchanged and this screen closes;
        // other result codes leave the screen open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the installed language resources before the superclass handles the configuration
        // change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        // Window mode is set first, then the views are wired using the fields extracted from the
        // bundle.
        setActivityMode();
        initInviteSwitch();
        initTransferItem();
        initDismissItem();
        adjustCurveScreen();
        refreshTextSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "enter onResume");
    }

    @Override
    public void refreshTitle() {
        ActionBar actionBar = this.mActionBar;
        // Without an action bar there is nowhere to show the title, so nothing is set.
        if (actionBar == null) {
            return;
        }

        actionBar.setTitle(getString(R.string.im_group_manage_title));
    }

    /**
     * 设置当前的页面模式
     */
    @Override
    public void setActivityMode() {
        UiUtils.setActivityUseNotchScreen(this, true);
        int statusAndNavColor = getColor(R.color.emui_color_subbg);
        int titleIconColor = getColor(R.color.emui_color_bg);
        UiUtils.configFullScreen(this, false, statusAndNavColor, titleIconColor);
    }


    private void initInviteSwitch() {
        HwSwitch inviteSwitch = findViewById(R.id.group_manage_invite_switch);
        // The switch starts from the approval bit decoded from the feature value in the bundle.
        isInviteApprove = GroupUtils.getInviteApproval(mGroupFeature);
        inviteSwitch.setChecked(isInviteApprove);
        inviteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Programmatic changes, such as setChecked above, are ignored. Only a change made
            // while the view is pressed reaches updateInviteSwitch.
            if (!buttonView.isPressed()) {
                LogUtils.info(TAG, "OnCheckedChangeListener not pressed.");
                return;
            }

            updateInviteSwitch(buttonView, isChecked);
        });
    }

    private void initTransferItem() {
        View transferItem = findViewById(R.id.group_manage_transfer);
        transferItem.setVisibility(mIsShowTransfer ? View.VISIBLE : View.GONE);

        transferItem.setOnClickListener(v -> {
            // Repeated or too-quick taps are dropped before the selector is launched.
            if (ViewClickUtil.isInvalidClick(v)) {
                LogUtils.info(TAG, "isInvalidClick return");
                return;
            }

            // 选择转让群主的人员
            SelectConfig selectConfig = new SelectConfig();
            // The picker loops over group members, allows one choice only and supports search.
            selectConfig.setInvokeMode(SelectConfig.InvokeMode.LOOP);
            selectConfig.setDataSource(SelectConfig.DataSource.MEMBER);
            selectConfig.setMultiSelect(false);
            selectConfig.setSupportSearch(true);
            selectConfig.setTitle(getString(R.string.im_group_manage_transfer_title));
            Bundle transferExtra = new Bundle();
            // The picker configuration travels as JSON. The global-id key must match the one the
            // selector reads in extractFromIntent.
            transferExtra.putString("base select config", JsonUtils.toJson(selectConfig));
            // 群组ID
            transferExtra.putLong("group member select group id", mGroupId);
            // 全局群组ID
            transferExtra.putString("group setting global group ID", mGlobalGroupId);

            Intent intent = new Intent(this, GroupChatTransferSelectorActivity.class);
            intent.putExtras(transferExtra);
            // Request code 0; onActivityResult does not check the code, only the result code.
            ActivityHelper.startActivityForResult(this, intent, 0);
        });
    }

    private void refreshTextSize() {
        TextView groupEnterApproval = findViewById(R.id.group_manage_invite_title);
        TextView groupEnterContent = findViewById(R.id.group_manage_invite_note);
        TextView groupTransferTitle = findViewById(R.id.group_manage_transfer_title);
        TextView groupDismissTitle = findViewById(R.id.group_dissmiss_title);

        TextSizeUtils.refreshTextSizeLevelTwo(groupEnterApproval, LIST_CONTENT_SIZE);
        TextSizeUtils.refreshTextSizeLevelTwo(groupEnterContent, LIST_TIPS_SIZE);
        TextSizeUtils.refreshTextSizeLevelTwo(groupTransferTitle, LIST_CONTENT_SIZE);
        TextSizeUtils.refreshTextSizeLevelTwo(groupDismissTitle, LIST_CONTENT_SIZE);
    }

    private void adjustCurveScreen() {
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.group_manage_layout));
        // Only the root layout's margins are adjusted for curved screen edges.
        RingUtil.adjustMargin(this, views);
    }

    private void updateInviteSwitch(CompoundButton buttonView, boolean isChecked) {
        // When the network is unavailable, toggle() flips the switch back to its state before the
        // tap, and isInviteApprove keeps its old value.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            LogUtils.error(TAG, "updateInviteSwitch, network is not available.");
            buttonView.toggle();
            return;
        }

        // 设置开关
        this.isInviteApprove = isChecked;

        // hianalytics埋点：群聊邀请审批   1153
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Analytics code: "0" means approval was turned on and "1" means it was turned off.
        if (this.isInviteApprove) {
            params.put("selectType", "0");
        } else {
            params.put("selectType", "1");
        }
        HaHelper.onEvent("1153", params);

        // 更新群组开关标示
        mGroupFeature = GroupUtils.setInviteApproval(mGroup.getGroupFeature(), this.isInviteApprove);

        // The upload runs on a worker thread; its response arrives in refreshWhenActionFinished
        // with action code GROUP_TAG.
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().uploadGroupFeatureTag(
                mGroupFeature, mGlobalGroupId));
    }

    /**
     * 注册解散群按钮的点击事件处理回调
     */
    private void initDismissItem() {
        View dissmissTitle = findViewById(R.id.group_dismiss);
        // Rapid repeat taps go to onDuplicateClick, which only logs, so at most one dialog opens
        // per deliberate tap.
        dissmissTitle.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "enter initDismissItem onDuplicateClick");
            }

            @Override
            public void onNormalClick(View view) {
                LogUtils.info(TAG, "enter initDismissItem onNormalClick");
                // The network is checked before the dialog opens, so an offline user never sees
                // the confirmation.
                if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(GroupChatManagerActivity.this)) {
                    LogUtils.error(TAG, "initDismissItem, network is not available.");
                    return;
                }

                showDismissDialog();
            }
        });
    }

    private void showDismissDialog() {
        LogUtils.info(TAG, "enter showDismissDialog");
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "showDismissDialog, cancel dismiss group");
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "listener onConfirm");
                // 解散群组
                ThreadExecutor.getInstance().execute(() -> {
                    GroupRequestEntity groupQryRequestEntity = new GroupRequestEntity();
                    Context context = AppHolder.getInstance().getContext();
                    groupQryRequestEntity.setPhoneNumber(AccountUtils.getPhoneNumber(context));
                    // 取global Group ID
                    groupQryRequestEntity.setGroupId(mGlobalGroupId);
                    groupQryRequestEntity.setDeviceType(AccountUtils.getDeviceType());
                    groupQryRequestEntity.setGroupType(mGroupType);
                    mPresenter.getContract().dismissGroup(groupQryRequestEntity);
                });
            }
        };

        // Array order is title, description, confirm label and cancel label; the confirm button is
        // shown in red.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[] {getString(R.string.im_group_disband_group_title),
                        getString(R.string.im_group_disband_group_description), getString(R.string.im_group_disband),
                        getString(android.R.string.cancel)}, getSupportFragmentManager(), listener);
    }

    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
        // 更新群组状态标识
        if (response.isSucceed()
                && response.getActionCode() == GroupSettingActionResponse.GroupSettingActionCode.GROUP_TAG) {
            LogUtils.info(TAG, "refreshWhenActionFinished, group feature is " + mGroupFeature);
            mGroup.setGroupFeature(mGroupFeature);
            mResultIntent.putExtra(UPDATED_INVITATION_APPROVAL, isInviteApprove);
            this.setResult(RESULT_OK, mResultIntent);
            return;
        }

        // Once the group has been dissolved this screen has nothing left to manage, so it closes.
        if (response.isSucceed()
                && response.getActionCode() == GroupSettingActionResponse.GroupSettingActionCode.DISMISS) {
            LogUtils.info(TAG, "refreshWhenActionFinished, group is disband");
            ActivityHelper.finishActivity(this);
            return;
        }

        // Every other response gets a toast: status codes 20501 and 20503 show the
        // function-unavailable text, and everything else shows the generic failure text.
        if (response.getStatusCode() == 20501
                || response.getStatusCode() == 20503) {
            HiToast.makeHiText(this, getString(R.string.im_chat_function_is_unavailable),
                    0).show();
        } else {
            HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint), 0).show();
        }
    }
}
