/*
 * Drives a group-management settings screen with one switch that turns invitation approval on or
 * off for the family group held by the base class. onCreate sets the switch from the group's
 * feature value and adjusts margins for a curved screen. Each toggle logs an analytics event and
 * then checks the network. If the network check fails, the switch is put back without uploading.
 * Otherwise the new feature value is stored on mGroup, uploaded on a background thread, and
 * returned to the caller through the activity result.
 */
package com.huawei.moments.setting.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.setting.FamilyGroupSettingBaseActivity;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FamilyGroupChatManagerActivity extends FamilyGroupSettingBaseActivity {
    private static final String TAG = FamilyGroupChatManagerActivity.class.getSimpleName();

    /**
     * Extra key under which the new approval state is handed back to the calling screen in the
     * result intent.
     */
    public static final String UPDATED_INVITATION_APPROVAL = "group manager invitation approval";

    private HwSwitch inviteSwitch;

    /**
     * One intent is reused for every toggle, so the result always carries the most recent choice.
     */
    private Intent mResultIntent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInviteSwitch();
        adjustCurveScreen();
    }

    @Override
    public int getContentView() {
        return R.layout.mt_family_group_chat_manager_activity;
    }

    @Override
    public void refreshTitle() {
        mTitleView.setText(getString(R.string.mt_group_manage_title));
    }

    private void initInviteSwitch() {
        inviteSwitch = findViewById(R.id.group_manage_invite_switch);
        // The switch starts from the approval flag stored in the group's feature value, not from
        // any saved view state.
        inviteSwitch.setChecked(GroupUtils.getInviteApproval(mGroup.getGroupFeature()));
        inviteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateInviteSwitch(isChecked);
        });
    }

    private void updateInviteSwitch(boolean isChecked) {
        LogUtils.i(TAG, "on click invite switch: " + isChecked);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The event records "0" when approval is switched on and "1" when it is switched off.
        param.put("selectType", isChecked ? "0" : "1");
        HaHelper.onEvent("1153", param);

        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            // The listener is removed before the switch is reverted, because setChecked would
            // otherwise call updateInviteSwitch again with the reverted value and upload it. The
            // listener is then attached again.
            inviteSwitch.setOnCheckedChangeListener(null);
            inviteSwitch.setChecked(!isChecked);
            inviteSwitch.setOnCheckedChangeListener((buttonView, checked) -> updateInviteSwitch(checked));
            return;
        }

        // mGroup is updated on the main thread before the upload is queued, so the background task
        // reads the new feature value.
        mGroup.setGroupFeature(GroupUtils.setInviteApproval(mGroup.getGroupFeature(), isChecked));
        ThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().uploadGroupFeatureTag(mGroup.getGroupFeature(),
                mGroup.getGlobalGroupId());
        });

        mResultIntent.putExtra(UPDATED_INVITATION_APPROVAL, isChecked);
        // The result is set only on the path that uploads; an offline toggle returns early and
        // leaves any earlier result unchanged.
        setResult(RESULT_OK, mResultIntent);
    }

    private void adjustCurveScreen() {
        List<View> curveViews = new ArrayList<>();
        curveViews.add(findViewById(R.id.group_manage_layout));
        RingUtil.adjustMargin(this, curveViews);
    }
}
