/*
 * Shows a screen where the group owner confirms a member invitation, then sends the owner's
 * agreement. The invitation arrives as a JSON string extra. onCreate parses it into
 * MembersOwnerConfirm and then sets up the toolbar, reason text, invitee grid, inviter header and
 * count tip. Members for the inviter and invitees are fetched through MembersPresenter on a
 * ThreadExecutor worker. Results come back through the inner MembersOwnerConfirmContractView,
 * which posts them to the UI thread through the static forward methods. Pressing confirm shows a
 * non-cancelable progress dialog and runs ownerConfirm off the main thread: success closes the
 * screen, failure shows a toast and dismisses the dialog.
 */
package com.huawei.himsg.members.ownerconfirm;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.members.MembersActionResponse;
import com.huawei.himsg.members.MembersBaseView;
import com.huawei.himsg.members.MembersContract;
import com.huawei.himsg.members.MembersPresenter;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.himsg.view.GridDecoration;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 群主确认成员邀请界面 activity.
 * 展示邀请人、邀请理由和被邀请成员，由群主确认该邀请。
 *
 */
public class MembersOwnerConfirmActivity extends BaseAppCompatActivity implements MembersBaseView {
    /**
     * Intent extra key whose value is the invitation serialized as JSON; extractFromIntent parses
     * it into MembersOwnerConfirm.
     */
    public static final String MEMBERS_OWNER_CONFIRM = "members owner confirm needed";
    private static final String TAG = MembersOwnerConfirmActivity.class.getSimpleName();
    /**
     * Marks that the inviter was not found in the fetched member list, so refreshMembers falls
     * back to a placeholder member.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Column count shared by GridDecoration and GridLayoutManager, so the spacing matches the
     * number of columns.
     */
    private static final int SPAN_PER_LINE = 5;
    /**
     * Gap between grid cells in dp, converted to pixels with DensityUtils.dp2px.
     */
    private static final int DIVIDER_WIDTH = 4;
    /**
     * 60 * 1000 = 60000 ms, passed to the progress dialog together with the timeout message.
     */
    private static final long DIALOG_TIMEOUT = 60 * 1000L;
    private TimeoutableProgressDialog mProgressDialog;

    private MembersPresenter mPresenter;

    /**
     * Set only by extractFromIntent; every init step and confirmInvitation read it, so it must be
     * set before they run.
     */
    private MembersOwnerConfirm mMembersOwnerConfirm;

    private TextView mInviteTip;

    private MembersOwnerConfirmAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private TextView mReasonView;

    private Drawable mDefaultDrawable;

    private TextView mInviterName;

    private ImageView mInviterAvatar;

    private AvatarLoader mAvatarLoader;

    @Override
    @NonNull
    public MembersContract.View getContract() {
        // Returns a new inner-class instance on each call, so its callbacks can reach this
        // activity.
        return new MembersOwnerConfirmContractView();
    }

    @Override
    public void bindPresenter() {
        LogUtils.debug(TAG, "bindPresenter");
        // Created here rather than at field declaration, so when onCreate returns early mPresenter
        // stays null, which unbindPresenter checks for.
        mPresenter = new MembersPresenter();
        mPresenter.bindView(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager permissionManager = PermissionManager.getInstance(this);
        // Without the contact permissions the screen is not built: the user is sent to the main
        // chat tab and the rest of onCreate is skipped.
        if (!permissionManager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            return;
        }
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
            getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        }
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_members_owner_confirm_activity);
        // When extractFromIntent returns false it has already finished the activity; returning
        // here keeps the init steps below from reading a null mMembersOwnerConfirm.
        if (!extractFromIntent()) {
            return;
        }
        // Order matters: the presenter must exist before queryMembers uses it, and the adapter and
        // inviter views must exist before fetched members reach refreshMembers.
        bindPresenter();
        initToolbar();
        initReasonView();
        initInviteesList();
        initInviter();
        initInviteTip();
        queryMembers();
        initConfirmBtn();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here too, because agreeComplete finishes the activity on success
        // without dismissing it.
        dismissProgressDialog();
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void unbindPresenter() {
        LogUtils.debug(TAG, "unbindPresenter");
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    private void showProgressDialog() {
        // A new dialog is built for each confirmation; setCancelable(false) keeps a back press
        // from closing it while ownerConfirm is running.
        mProgressDialog = new TimeoutableProgressDialog(this,
                getString(R.string.msg_invite_members_owner_confirm_time_out), DIALOG_TIMEOUT);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(getString(R.string.msg_invite_members_owner_confirming));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Null when confirm was never pressed.
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void agreeComplete(MembersActionResponse response) {
        // The response arrives asynchronously, so the activity may already be finishing; in that
        // case UI work is skipped.
        if (!ActivityHelper.isActivityActive(this)) {
            LogUtils.error(TAG, "agreeComplete, activity is inactive.");
            return;
        }
        // On failure the screen stays open and the dialog is dismissed, so the owner can press
        // confirm again.
        if (!response.isSucceed()) {
            HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint), 0).show();
            dismissProgressDialog();
            return;
        }
        ActivityHelper.finishActivity(this);
    }

    //解析intent携带的数据
    private boolean extractFromIntent() {
        // A missing extra becomes an empty string, so one emptiness check covers both cases.
        String stringExtra = IntentHelper.getStringExtra(getIntent(), MEMBERS_OWNER_CONFIRM).orElse("");
        if (TextUtils.isEmpty(stringExtra)) {
            ActivityHelper.finishActivity(this);
            return false;
        }
        // A null from fromJson means the string could not be parsed, and the activity is closed in
        // that case as well.
        MembersOwnerConfirm extra = JsonUtils.fromJson(stringExtra, MembersOwnerConfirm.class);
        if (extra == null) {
            ActivityHelper.finishActivity(this);
            return false;
        }
        mMembersOwnerConfirm = extra;
        return true;
    }

    private void initToolbar() {
        MeeTimeToolBar meetimeToolbar = findViewById(R.id.msg_hwtoolbar);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "meetimeToolbar is null");
            return;
        }
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        UiUtils.initActionBar("", toolbar, this, true);
        toolbar.setTitle(getString(R.string.msg_invite_members_owner_confirm_title));
    }

    private void initConfirmBtn() {
        HwButton confirmButton = findViewById(R.id.owner_confirm_button);
        // The click runs confirmInvitation, which checks the network before showing the dialog.
        confirmButton.setOnClickListener(v -> confirmInvitation());
    }

    private void initInviteTip() {
        mInviteTip = findViewById(R.id.invite_tip);
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // e.g. 3 invitees selects the plural text and fills in 3.
        int numInvitees = mMembersOwnerConfirm.getInviteeAccountIds().size();
        mInviteTip.setText(getResources().getQuantityString(R.plurals.msg_invite_members_owner_confirm_tip,
                numInvitees, numInvitees));
    }

    private void initInviteesList() {
        mAdapter = new MembersOwnerConfirmAdapter(this);
        mRecyclerView = findViewById(R.id.invitees_recycler_view);
        // Both the decoration and the layout manager use SPAN_PER_LINE, so 7 invitees fill one row
        // of 5 and a second row of 2.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridDecoration(SPAN_PER_LINE,
                DensityUtils.dp2px(this, DIVIDER_WIDTH)));
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_PER_LINE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initInviter() {
        mAvatarLoader = AvatarLoader.getInstance(this);
        mDefaultDrawable = getDrawable(R.drawable.ic_hu_default_member_avatar);
        mInviterName = findViewById(R.id.inviter_name);
        mInviterAvatar = findViewById(R.id.inviter_avatar_view);
        // The default avatar stays until refreshInviterAvatar loads a photo for the fetched
        // inviter.
        mInviterAvatar.setImageDrawable(mDefaultDrawable);
    }

    private void initReasonView() {
        mReasonView = findViewById(R.id.invite_members_reason);
        mReasonView.setText(mMembersOwnerConfirm.getInviteReason());
    }

    /**
     * Static entry points that let the inner contract view call the private refreshMembers and
     * agreeComplete from its UI-thread runnables.
     */
    public static void forwardRefreshMembers(MembersOwnerConfirmActivity activity, List<Member> result) {
        activity.refreshMembers(result);
    }

    public static void forwardAgreeComplete(MembersOwnerConfirmActivity activity, MembersActionResponse response) {
        activity.agreeComplete(response);
    }

    private void queryMembers() {
        // The inviter goes first, then every invitee. refreshMembers later finds the inviter by
        // account id, not by position, and removes it so only the invitees remain.
        List<String> accountList = new ArrayList<>();
        accountList.add(mMembersOwnerConfirm.getInviterAccountId());
        accountList.addAll(mMembersOwnerConfirm.getInviteeAccountIds());
        // The fetch runs on a worker thread, and results come back through
        // MembersOwnerConfirmContractView.showMembers.
        ThreadExecutor.getInstance()
                .execute(() -> mPresenter.getContract().fetchMembersById(accountList));
    }

    private void refreshInviterName(String newName) {
        mInviterName.setText(newName);
    }

    private void refreshInviterAvatar(Member inviter) {
        // The request carries the view, account id, contact id and name, so AvatarLoader can load
        // the photo into mInviterAvatar.
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(mInviterAvatar)
                .accountId(inviter.getAccountId())
                .id(String.valueOf(inviter.getContactId()))
                .name(inviter.getName())
                .nameListener(newName -> {
                    // A name from the loader is used only when the inviter has none; e.g. inviter
                    // name "" and newName "abc" shows "abc", while a non-empty inviter name is
                    // kept.
                    String name = inviter.getName();
                    if (!TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(newName)) {
                        refreshInviterName(newName);
                    }
                }).build();
        mAvatarLoader.loadAccountPhoto(request, TAG);
    }

    private void confirmInvitation() {
        if (mMembersOwnerConfirm == null) {
            return;
        }
        // When the network check fails, nothing is sent and no dialog is shown.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        showProgressDialog();
        // ownerConfirm runs on a worker thread, and its outcome reaches agreeComplete through
        // updateWhenActionFinished.
        ThreadExecutor.getInstance()
                .execute(() -> mPresenter.getContract().ownerConfirm(mMembersOwnerConfirm));
    }

    private void refreshMembers(List<Member> result) {
        if (!ActivityHelper.isActivityActive(this)) {
            LogUtils.error(TAG, "refreshMembers, activity is inactive.");
            return;
        }
        // An empty result leaves the default inviter avatar in place and the invitee grid empty.
        if (result == null || result.size() == 0) {
            LogUtils.error(TAG, "refreshMembers, no members");
            return;
        }
        int indexOfInviter = INVALID_INDEX;
        // A linear scan for the inviter's account id that skips null entries; the first match
        // wins, so a later duplicate is treated as an invitee.
        for (int index = 0; index < result.size(); ++index) {
            Member member = result.get(index);
            if (member == null) {
                continue;
            }
            if (TextUtils.equals(mMembersOwnerConfirm.getInviterAccountId(), member.getAccountId())) {
                indexOfInviter = index;
                break;
            }
        }
        // 刷新inviter信息
        Optional<Member> optionalMember = CollectionHelper.getValueFromList(result, indexOfInviter);
        // When no value comes back for the index, a placeholder new Member(false, "") is used, so
        // the name and avatar are still set.
        Member member = optionalMember.orElse(new Member(false, ""));
        refreshInviterName(member.getName());
        refreshInviterAvatar(member);

        // 刷新invitees信息
        if (indexOfInviter >= 0 && indexOfInviter < result.size()) {
            // result is changed in place and then handed to the adapter, which keeps this same
            // list object.
            result.remove(indexOfInviter);
        }
        if (result.size() == 0) {
            LogUtils.error(TAG, "refreshMembers, no invitees");
            return;
        }
        mAdapter.refresh(result);
    }

    public class MembersOwnerConfirmContractView implements MembersContract.View {
        @Override
        public void showMembers(int code, @NonNull List<Member> result) {
            // Each presenter callback is posted to the UI thread with runOnUiThread before any
            // view is touched.
            runOnUiThread(() -> forwardRefreshMembers(MembersOwnerConfirmActivity.this, result));
        }

        @Override
        public void updateWhenActionFinished(@NonNull MembersActionResponse response) {
            // Only owner-confirm results are handled; other action codes are ignored.
            if (response.getActionCode() != MembersActionResponse.MembersActionCode.OWNER_CONFIRM) {
                return;
            }
            runOnUiThread(() -> forwardAgreeComplete(MembersOwnerConfirmActivity.this, response));
            // A contacts refresh event is posted for every owner-confirm response, whether it
            // succeeded or not, after the UI update is queued.
            EventBus.getDefault().post(new ContactsRefreshEvent(false, true, false));
        }
    }
}
