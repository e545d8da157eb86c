/*
 * Screen that lists a group's members by hosting a MembersFragment and showing a member count in
 * its toolbar title. onCreate sets the layout, then reads the launch extras, passes the group
 * settings to a new fragment and attaches it at once, and only then sets up the toolbar. The
 * activity listens to the fragment, and each member fetch stores the count and rebuilds the title.
 * The title text depends on whether the group is a circle.
 */
package com.huawei.himsg.members;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;
import java.util.Locale;

public class MembersActivity extends BaseAppCompatActivity implements MembersFragment.MemberListener {

    private static final String TAG = "MembersActivity";

    private MembersFragment mMainFragment;

    private String mGroupName;

    private boolean isCircle;

    private String mCurGroupNickName;

    private boolean isOwnerConfirm = false;

    private int mMemberNumber;

    private MeeTimeToolBar mMeetimeToolbar;

    private void initMemberManager() {
        Intent intent = getIntent();
        // Missing extras are replaced with an empty bundle, so each setting below falls back to
        // its default instead of failing.
        Bundle bundle = IntentHelper.getExtras(intent).orElse(new Bundle());

        isOwnerConfirm = BundleHelper.getBoolean(bundle, "members invite owner confirm", false);
        mGroupName = BundleHelper.getString(bundle, "members group name", "");
        mCurGroupNickName = BundleHelper.getString(bundle, "cur group nickname", "");
        isCircle = BundleHelper.getBoolean(bundle, "members is circle", false);
        // 是否是管理员
        boolean isChairman = BundleHelper.getBoolean(bundle, "members is chairman", false);
        // 全局群ID
        String globalGroupId = BundleHelper.getString(bundle, "members global group ID", "");
        // 群ID
        long groupId = BundleHelper.getLong(bundle, "members group ID", -1L);

        Bundle bundleArgs = new Bundle();
        bundleArgs.putBoolean("members is chairman", isChairman);
        bundleArgs.putString("members global group ID", globalGroupId);
        bundleArgs.putLong("members group ID", groupId);
        // This screen always tells the fragment it is showing a group.
        bundleArgs.putBoolean("members is group", true);
        bundleArgs.putBoolean("members is circle", isCircle);
        mMainFragment = MembersFragment.newInstance(bundleArgs);
        mMainFragment.setMemberListener(this);
        // Group name and current nickname are passed to the fragment before it is attached.
        mMainFragment.changeGroupName(mGroupName);
        mMainFragment.updateAlias(mCurGroupNickName);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mMainFragment);
        // commitNow attaches the fragment synchronously, so it exists before initToolbar runs;
        // state loss is allowed so the commit does not throw after state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void initToolbar() {
        mMeetimeToolbar = findViewById(R.id.msg_hwtoolbar);
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }

        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        // The action bar starts with an empty title; refreshTitle then sets the real one.
        UiUtils.initActionBar("", toolbar, this, true, false);
        refreshTitle();
    }

    /**
     * Reports the owner-confirm flag read from the launch extras, so the fragment can adapt its
     * invite flow.
     */
    @Override
    public boolean isInviteConfirm() {
        return isOwnerConfirm;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so views rebuilt
        // during that call see the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ring display mode is set before super.onCreate.
        UiUtils.setActivityRingDisplayMode(this);
        super.onCreate(savedInstanceState);

        UiUtils.setActivityUseNotchScreen(this, true);

        setContentView(R.layout.msg_members_activity);

        initMemberManager();

        initToolbar();
    }

    @Override
    public void onMembersFetched(int memberNumber, List<Member> members) {
        // The count is stored first so that refreshTitle, now or when the toolbar is set up later,
        // formats the latest value.
        mMemberNumber = memberNumber;
        refreshTitle();
    }

    @Override
    public void onNeedInviteeConfirm(String groupName) {

    }

    @Override
    public void onSelfInfoChange() {

    }

    /**
     * Safe to call before the toolbar exists; it logs and returns without a title in that case.
     */
    private void refreshTitle() {
        String title;
        if (isCircle) {
            title = getString(R.string.msg_all_family_group_members_title);
        } else {
            title = getString(R.string.msg_all_group_members_title);
        }
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }
        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        // The title string is used as a format pattern filled with the member count;
        // Locale.ENGLISH keeps digits in Western form whatever the device language.
        toolbar.setTitle(String.format(Locale.ENGLISH, title, mMemberNumber));
    }
}
