/*
 * Settings screen for a family group, called a circle in its strings: it reads the group IDs and
 * the owner flag from the launch intent, wires the header, action menus and rows, and embeds a
 * members fragment. The group is loaded from cache on a worker thread through the presenter, and
 * refreshView later applies it, choosing which rows show from the owner flag. Name, description
 * and management screens are opened for a result, and onActivityResult copies their changes into
 * mGroup and the result intent. Cover uploads and leave or dismiss requests run asynchronously and
 * report back through listener callbacks. The shared mReadyToJump flag blocks a second navigation
 * while one is pending.
 */
package com.huawei.moments.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingCommonActivity;
import com.huawei.himsg.groupsetting.GroupSettingLeaveGroupRequest;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.members.MembersFragment;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.qrcode.QrCodeActivity;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;
import com.huawei.moments.setting.manager.FamilyGroupChatManagerActivity;
import com.huawei.moments.story.utils.MomentUpdateHelper;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.SelectAvatarHelper;
import com.huawei.widget.MediaSelectDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FamilyGroupSettingActivity extends GroupSettingCommonActivity
        implements UploadAvatarUtils.OnGroupAvatarUploadedListener {
    private static final String TAG = FamilyGroupSettingActivity.class.getSimpleName();
    /**
     * Request codes for the screens opened for a result; onActivityResult tells the results apart
     * by these values, so they must stay distinct.
     */
    private static final int NAME_REQUEST = 1;
    private static final int DESCRIPTION_REQUEST = 2;
    private static final int INVITATION_APPROVAL_REQUEST = 3;
    /**
     * Member-count threshold for the QR code screen: a count above it is passed as "members
     * limited".
     */
    private static final int SCAN_QR_CODE_JOIN_GROUP_MAX_NUM = 50;
    private MembersFragment mMembersFragment;
    private TextView mLeaveOrDismissBtn;
    private GroupDiskCacheHelper mGroupDiskCacheHelper;
    private View mGroupManageView;
    private View mCoverView;
    /**
     * Local path of the picked cover image, kept between the upload call and the success or
     * failure callback so either can delete the file.
     */
    private String tempAvatarFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The init calls below look up views, so they must run after super.onCreate has set up the
        // content.
        super.onCreate(savedInstanceState);
        HaHelper.onEvent("1245");
        initHeader();
        initActionMenus();
        initGroup();
        initMemberManager();
        adjustCurveScreen();
        checkUserBlock();
        // The cache read runs off the main thread, and the screen is filled in later when the
        // group arrives in refreshView.
        ThreadExecutor.getInstance()
            .execute(() -> mPresenter.getContract().fetchGroupFromCache(mGlobalGroupId));
    }

    @Override
    public int getContentView() {
        return R.layout.im_group_chat_setting_activity;
    }

    @Override
    public void initContentLayout() {
        ViewStub stub = findViewById(R.id.msg_group_setting_content);
        stub.setLayoutResource(R.layout.mt_family_group_setting_main_layout);
        stub.inflate();
    }

    @Override
    public void initActionLayout() {
        ViewStub stub = findViewById(R.id.action_layout_stub);
        // A null stub means there is nothing left to inflate, so the header height is not set
        // again.
        if (stub == null) {
            return;
        }
        stub.setLayoutResource(R.layout.mt_family_group_setting_actions_layout);
        View view = stub.inflate();
        // Measured height is only known after a layout pass, so it is read in a posted runnable
        // rather than right after inflate.
        view.post(() -> GroupSettingAnimationHelper.setFixedHeaderHeight(view.getMeasuredHeight()));
    }

    @Override
    public String getToolbarTitle() {
        return mGroup.getName();
    }

    @Override
    public void extractFromIntent() {
        // Missing extras fall back to an empty bundle, giving isChairman false, an empty global ID
        // and a group ID of -1.
        Bundle extras = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        isChairman = BundleHelper.getBoolean(extras, "group setting is chairman", false);
        mGlobalGroupId = BundleHelper.getString(extras, "group setting global group ID", "");
        mGroupId = BundleHelper.getLong(extras, "group setting group ID", -1L);
    }

    private void checkUserBlock() {
        // A non-empty restriction message in the launch intent shows the restrict dialog as soon
        // as the screen opens.
        String message = IntentHelper.getStringExtra(getIntent(), "user_restrict").orElse(null);
        if (!TextUtils.isEmpty(message)) {
            GeneralAlertDialogFragment.showRestrictDialog(this, message);
        }
    }

    @Override
    public void initHeader() {
        super.initHeader();
        mBackGroundImg.setBackgroundResource(R.drawable.ic_moment_default_image);
        mGroupDiskCacheHelper = GroupDiskCacheHelper.getInstance();
        // The common screen's toolbar: the delegate of the layout's MeeTimeToolBar.
        mToolbar = ((MeeTimeToolBar) findViewById(R.id.msg_hwtoolbar)).getDelegateToolBar();
    }

    @Override
    public boolean isShowHeadNameWithEdit() {
        // Only the owner gets the editable name header; both header click paths still end in
        // showName.
        return isChairman;
    }

    @Override
    public void onCollapsing(boolean isCollapsing) {
        super.onCollapsing(isCollapsing);
        StatusBarUtils.setStatusBarColor(this, isCollapsing);
    }

    @Override
    public void initActionMenus() {
        initQrCodeMenu();
        initDescMenu();
        // The actions view may be absent, so its height is only passed on when it is found.
        Optional.<View>ofNullable(findViewById(R.id.mt_family_group_setting_actions))
            .ifPresent(menus -> GroupSettingAnimationHelper.setFixedHeaderHeight(
                menus.getMeasuredHeight()));
    }

    private void initQrCodeMenu() {
        View view = findViewById(R.id.mt_qr_code_action);
        ((ImageView) view.findViewById(R.id.action_icon))
            .setImageResource(R.drawable.ic_msg_sqcode_menu);
        ((TextView) view.findViewById(R.id.action_name))
            .setText(getString(R.string.mt_group_qr_code));
        view.setOnClickListener(v -> showQrCode());
    }

    private void initDescMenu() {
        View view = findViewById(R.id.mt_description_action);
        ((ImageView) view.findViewById(R.id.action_icon))
            .setImageResource(R.drawable.ic_msg_file);
        ((TextView) view.findViewById(R.id.action_name))
            .setText(getString(R.string.mt_group_introduction));
        view.setOnClickListener(v -> showDescription());
    }

    private void initGroup() {
        mCoverView = findViewById(R.id.family_group_cover_block);
        findViewById(R.id.family_group_cover_item).setOnClickListener(v -> editCover());
        mGroupManageView = findViewById(R.id.group_manage_block);
        findViewById(R.id.group_manage_item).setOnClickListener(v -> manageGroup());
        setLeaveOrDismissItem();
        findViewById(R.id.report_item).setOnClickListener(view -> showReport());
    }

    /**
     * Guarded by mReadyToJump like the other navigation actions, so a double tap cannot open two
     * pickers.
     */
    private void editCover() {
        if (mReadyToJump) {
            return;
        }
        HaHelper.onEvent("1248");
        mReadyToJump = true;
        MediaSelectDialog.showDialog(new CharSequence[]{getString(R.string.msg_moments_pick_base_photo), getString(R.string.msg_moments_pick_photo)},
            getSupportFragmentManager(), position -> {
                // A position of -1 means the picker dialog closed without a choice, so the jump
                // flag is cleared and nothing opens.
                if (position == -1) {
                    mReadyToJump = false;
                    return;
                }
                // Choice 0 opens the picker in its "basephotos" mode; any other choice opens the
                // default picker.
                if (position == 0) {
                    SelectAvatarHelper.gotoPickPhoto(this, true, "basephotos", R.string.ms_base_photos);
                } else {
                    SelectAvatarHelper.gotoPickPhoto(this);
                }
            });
    }

    private void manageGroup() {
        if (mReadyToJump) {
            return;
        }
        HaHelper.onEvent("1152");
        mReadyToJump = true;
        Intent intent = new Intent(this, FamilyGroupChatManagerActivity.class);
        // The whole group goes to the manager screen as JSON, and its result returns under
        // INVITATION_APPROVAL_REQUEST.
        intent.putExtra("group setting group", JsonUtils.toJson(mGroup));
        ActivityHelper.startActivityForResult(this, intent, INVITATION_APPROVAL_REQUEST);
    }

    private void showName() {
        if (mReadyToJump) {
            return;
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // A non-owner always gets the owner-only dialog and the event with operateType "1", and
        // mReadyToJump stays false.
        if (!isChairman) {
            showConfirmDialog(getString(R.string.mt_only_circle_owner_edit_group_name));
            param.put("operateType", "1");
            HaHelper.onEvent("1249", param);
            return;
        }
        param.put("operateType", "0");
        HaHelper.onEvent("1249", param);
        mReadyToJump = true;
        Bundle bundle = new Bundle();
        bundle.putString("group setting group", JsonUtils.toJson(mGroup));
        bundle.putBoolean("group setting is chairman", isChairman);
        Intent intent = new Intent(this, FamilyGroupNameSettingActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivityForResult(this, intent, NAME_REQUEST);
    }

    private void showDescription() {
        if (mReadyToJump) {
            return;
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // A non-owner may still open the description read-only, but only when one exists; for
        // example a non-owner with an empty description gets the owner-only dialog and operateType
        // "1" instead.
        if (!isChairman && TextUtils.isEmpty(mGroup.getDescription())) {
            showConfirmDialog(getString(R.string.mt_only_group_owner_edit_group_introduction));
            param.put("operateType", "1");
            HaHelper.onEvent("1251", param);
            return;
        }
        param.put("operateType", "0");
        HaHelper.onEvent("1251", param);
        mReadyToJump = true;
        Bundle bundle = new Bundle();
        bundle.putString("group setting group", JsonUtils.toJson(mGroup));
        bundle.putBoolean("group setting is chairman", isChairman);
        Intent intent = new Intent(this, FamilyGroupDescSettingActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivityForResult(this, intent, DESCRIPTION_REQUEST);
    }

    private void showQrCode() {
        if (mReadyToJump) {
            return;
        }
        HaHelper.onEvent("1253");
        mReadyToJump = true;
        Bundle bundle = new Bundle();
        bundle.putLong("group setting group ID", mGroupId);
        // The display name falls back to the local name when the server name is null or empty.
        bundle.putString("group name", (mGroup.getName() != null && !mGroup.getName().isEmpty())
            ? mGroup.getName() : mGroup.getLocalName());
        bundle.putString("group setting global group ID", mGlobalGroupId);
        bundle.putString("group qr code", mGroup.getQrCode());
        // A missing QR code expiry time is sent as 0.
        bundle.putLong("group qr code expiry time", Optional.ofNullable(mGroup.getQrcodeExpirytime()).orElse(0L));
        bundle.putBoolean("group type is group or family", false);
        bundle.putBoolean("join group by invitation",
            GroupUtils.getInviteApproval(mGroup.getGroupFeature()));
        // Worked example: 50 members gives false and 51 gives true, since the check is strictly
        // greater than the threshold.
        bundle.putBoolean("join group by members limited", mMemberNumber > SCAN_QR_CODE_JOIN_GROUP_MAX_NUM);
        Intent intent = new Intent(this, QrCodeActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(this, intent);
    }

    private void setLeaveOrDismissItem() {
        mLeaveOrDismissBtn = findViewById(R.id.dismiss_or_leave_btn);
        mLeaveOrDismissBtn.setOnClickListener(v -> quitOrDismissGroup());
    }

    private void showReport() {
        if (mReadyToJump) {
            return;
        }
        HaHelper.onEvent("1254");
        mReadyToJump = true;
        Bundle bundle = new Bundle();
        bundle.putString("global_group_id", mGlobalGroupId);
        // Only the global group ID goes into the report bundle.
        MessageReportHelper.startReportActivity(this,
            new ReportType(3, bundle));
    }

    private void quitOrDismissGroup() {
        if (mReadyToJump) {
            return;
        }
        // The analytics event is sent before the ID check, so it fires even when the action then
        // stops.
        if (isChairman) {
            HaHelper.onEvent("1255");
        } else {
            HaHelper.onEvent("1257");
        }

        // With no global group ID the action stops before mReadyToJump is set, so other buttons
        // keep working.
        if (TextUtils.isEmpty(mGroup.getGlobalGroupId())) {
            LogUtils.e(TAG, "quitOrDismissGroup: group global id is invalid");
            return;
        }
        mReadyToJump = true;
        // Both cancel and confirm clear the jump flag; confirm then goes on to the network check
        // and the request.
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                mReadyToJump = false;
            }

            @Override
            public void onConfirm() {
                mReadyToJump = false;
                confirmQuitOrDismiss();
            }
        };
        if (isChairman) {
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[]{"", getString(R.string.mt_dismiss_circle_dialog_text),
                    getString(android.R.string.ok), getString(android.R.string.cancel)},
                getSupportFragmentManager(), listener);
        } else {
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[]{"", getString(R.string.mt_quit_circle_dialog_text),
                    getString(android.R.string.ok), getString(android.R.string.cancel)},
                getSupportFragmentManager(), listener);
        }
    }

    private void confirmQuitOrDismiss() {
        // The network check comes before the progress dialog, so no dialog is left open when the
        // device is offline.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        if (isChairman) {
            showProgressDialog(getString(R.string.mt_circle_dismissing),
                getString(R.string.mt_circle_dismiss_time_out));
            dismissGroup();
        } else {
            showProgressDialog(getString(R.string.msg_group_quiting),
                getString(R.string.msg_group_quit_time_out));
            quitGroup();
        }
    }

    private void dismissGroup() {
        HaHelper.onEvent("1256");
        // Dismissing uses a GroupRequestEntity that also carries the device type and the account
        // phone number, while quitting uses a separate leave request with only the ID and type.
        GroupRequestEntity request = new GroupRequestEntity();
        request.setGroupId(mGlobalGroupId);
        request.setGroupType(mGroup.getType());
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        // The presenter call runs off the main thread, and its outcome returns through
        // refreshWhenActionFinished, which closes the progress dialog.
        ThreadExecutor.getInstance()
            .execute(() -> mPresenter.getContract().dismissGroup(request));
    }

    private void quitGroup() {
        HaHelper.onEvent("1258");
        GroupSettingLeaveGroupRequest request = new GroupSettingLeaveGroupRequest();
        request.setGlobalGroupId(mGlobalGroupId);
        request.setGroupType(mGroup.getType());
        ThreadExecutor.getInstance()
            .execute(() -> mPresenter.getContract().leaveAndDeleteGroup(request));
    }

    @Override
    public void onHeadNameClicked() {
        showName();
    }

    @Override
    public void onHeadNameWithEditClicked() {
        showName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code, so cancelled
        // sub-screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case NAME_REQUEST:
                IntentHelper.getStringExtra(data,
                    "family group name setting updated group name")
                    .ifPresent(name -> updateGroupName(name));
                break;
            case DESCRIPTION_REQUEST:
                IntentHelper.getStringExtra(data,
                    "family group description setting updated group description")
                    .ifPresent(desc -> updateDescription(desc));
                break;
            case INVITATION_APPROVAL_REQUEST:
                // After an ownership transfer this user is no longer owner, and refreshDifference
                // swaps the button to quit and hides the cover and manage rows.
                boolean isTransferGroup = IntentHelper.getBooleanExtra(data, "update transfer group", false);
                if (isTransferGroup) {
                    isChairman = false;
                    refreshDifference();
                    LogUtils.i(TAG, "The group owner is changed.");
                }
                // The current invite-approval bit is the default, so a result without this extra
                // leaves the group feature unchanged.
                boolean invitationApproval = IntentHelper.getBooleanExtra(
                    data,
                    "group manager invitation approval",
                    GroupUtils.getInviteApproval(mGroup.getGroupFeature()));
                updateGroupTag(invitationApproval);
                break;
            // result of the photo crop screen
            case 2003:
                handleCropResult(data);
                break;
            default:
                break;
        }
    }

    private void updateGroupName(String name) {
        // The new name is also put in mResultIntent with RESULT_OK, so the screen that opened this
        // one can update too.
        mGroup.setName(name);
        refreshHeadName(mGroup.getName());
        mResultIntent.putExtra("group story new circle name", mGroup.getName());
        setResult(RESULT_OK, mResultIntent);
    }

    private void updateDescription(String desc) {
        mGroup.setDescription(desc);
        mResultIntent.putExtra("group story new circle description", mGroup.getDescription());
        setResult(RESULT_OK, mResultIntent);
    }

    private void updateGroupTag(boolean invitationApproval) {
        // Only the invite-approval bit of the group feature value is rewritten, through
        // GroupUtils.
        mGroup.setGroupFeature(GroupUtils.setInviteApproval(mGroup.getGroupFeature(), invitationApproval));
    }

    private void handleCropResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without a network no upload starts and no progress dialog is shown.
        if (!NetworkStatusUtil.checkNetworkStatus(this)) {
            return;
        }
        IntentHelper.getStringExtra(intent, "selected media").ifPresent(json -> {
            List<MediaEntity> list =
                JsonUtils.fromJsonArray(json, MediaEntity.class);
            // Only the first selected media item is used as the cover.
            if (list != null && list.size() > 0) {
                tempAvatarFilePath = list.get(0).getPath();
                // An upload with its progress dialog starts only for a valid local path; otherwise
                // nothing happens.
                if(CommonUtils.isValidLocalPath(tempAvatarFilePath)){
                    showProgressDialog(getString(R.string.mt_circle_cover_uploading),
                        getString(R.string.mt_circle_cover_upload_time_out));
                    UploadAvatarUtils.executeUpdateAvatar(this, mGlobalGroupId, tempAvatarFilePath,
                        1);
                }
            }
        });
    }

    private void initMemberManager() {
        Bundle bundle = new Bundle();
        // The owner flag passed here is the intent value; later changes reach the fragment through
        // changeChairman in refreshDifference.
        bundle.putBoolean("members is chairman", isChairman);
        bundle.putString("members global group ID", mGlobalGroupId);
        bundle.putLong("members group ID", mGroupId);
        bundle.putBoolean("members is group", true);
        bundle.putBoolean("members is circle", true);
        bundle.putInt("members limit number", 10);
        mMembersFragment = MembersFragment.newInstance(bundle);
        mMembersFragment.setMemberListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.member_manager_fragment, mMembersFragment);
        // Committing now attaches the fragment at once, so refreshView and refreshDifference can
        // call mMembersFragment straight away.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void refreshView(Group group) {
        if (group == null) {
            return;
        }
        mGroup = group;
        // The owner flag from the loaded group replaces the intent value, so the server state
        // decides which rows show.
        isChairman = mGroup.isChairman();
        // A group not in normal state closes the settings screen instead of refreshing it.
        if (!GroupUtils.isNormalState(mGroup.getStatus())) {
            exitSetting();
            return;
        }
        refreshBackground();
        refreshTitle();
        mMembersFragment.changeGroupName(mGroup.getName());
        refreshHeadName(mGroup.getName());
        refreshDifference();
        if (MessageReportHelper.isGroupRestricted(mGroup)) {
            GeneralAlertDialogFragment.showRestrictDialog(this, MessageReportHelper.getGroupRestrictString(this, mGroup, true));
        }
    }

    @Override
    public void refreshBackground() {
        // The cached head thumbnail is used only when present; the color filter is applied either
        // way, so the default image is tinted too.
        mGroupDiskCacheHelper.getGroupHeadThumb(mGlobalGroupId).ifPresent(bitmap ->
            mBackGroundImg.setImageBitmap(bitmap));
        mBackGroundImg.setColorFilter(getResources().getColor(R.color.color_filter, null));
    }

    /**
     * Holds all owner-dependent UI: the button text and the cover and manage rows follow
     * isChairman, and it runs again after members are fetched and after an ownership transfer.
     */
    private void refreshDifference() {
        mMembersFragment.changeChairman(isChairman);
        if (isChairman) {
            mLeaveOrDismissBtn.setText(R.string.mt_dismiss_circle);
        } else {
            mLeaveOrDismissBtn.setText(R.string.mt_quit_circle);
        }
        mCoverView.setVisibility(isChairman ? View.VISIBLE : View.GONE);
        if (isChairman) {
            mGroupManageView.setVisibility(View.VISIBLE);
        } else {
            mGroupManageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGroupChange() {
        // Changes that arrive after the activity is inactive are dropped; otherwise the group is
        // read from cache again on a worker thread, as in onCreate.
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        ThreadExecutor.getInstance()
            .execute(() -> mPresenter.getContract().fetchGroupFromCache(mGlobalGroupId));
    }

    @Override
    public void onMembersFetched(int num, List<Member> list) {
        // The member count stored here is the one showQrCode later compares with the QR join
        // threshold.
        mMemberNumber = num;
        refreshDifference();
    }

    @Override
    public void onNeedInviteeConfirm(String groupInvitationId) {
    }

    @Override
    public boolean isInviteConfirm() {
        // Invite approval is read from the current group feature bits, so it reflects any update
        // made by updateGroupTag.
        return GroupUtils.getInviteApproval(mGroup.getGroupFeature());
    }

    @Override
    public void onAvatarUploadedSucceed(int code, List<GroupImageData> group) {
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        // A null or empty image list counts as a failure, with the same cleanup and toast as
        // onAvatarUploadedFail.
        if (group == null || group.isEmpty()) {
            LogUtils.i(TAG, "The setting group avatar path is null.");
            updateGroupImageFail();
            return;
        }
        // Only entries whose image type is 1 are kept, and the first path among them is used; for
        // example types [2, 1] give the second entry's path.
        List<String> imagePathList = group.stream()
            .filter(data -> data.getImageType() == 1)
            .map(GroupImageData::getImagePath)
            .collect(Collectors.toList());
        if (imagePathList.isEmpty()) {
            LogUtils.i(TAG, "The setting group avatar is null");
            updateGroupImageFail();
            return;
        }
        String coverPath = imagePathList.get(0);
        dismissProgressDialog();
        // The cover-changed flag and RESULT_OK tell the opening screen to reload, and the new path
        // is stored in shared preferences under the global group ID as key.
        mResultIntent.putExtra("isCoverChanged", true);
        setResult(RESULT_OK, mResultIntent);
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), mGlobalGroupId, coverPath);
        MomentUpdateHelper.getInstance().notifyMomentChange();
        refreshBackground();
        // The toast is posted to the UI thread because this callback may not arrive on it.
        runOnUiThread(() -> {
            HiToast.makeText(this, R.string.mt_upload_circle_cover_succeed, Toast.LENGTH_SHORT).show();
        });
        // 写入缓存成功，删除临时路径文件
        FileUtils.deleteFile(tempAvatarFilePath);
    }

    @Override
    public void onAvatarUploadedFail(int errCode, String message) {
        // A callback that arrives after the activity is inactive is ignored.
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        updateGroupImageFail();
    }

    private void updateGroupImageFail() {
        // Failure closes the progress dialog and deletes the temporary cover file before showing
        // the error toast.
        dismissProgressDialog();
        FileUtils.deleteFile(tempAvatarFilePath);
        runOnUiThread(() -> {
            HiToast.makeText(this, R.string.mt_upload_circle_cover_fail, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
        // Only leave and dismiss results are handled here; other action codes leave the progress
        // dialog alone.
        if (response.getActionCode() != GroupSettingActionResponse.GroupSettingActionCode.LEAVE
            && response.getActionCode() != GroupSettingActionResponse.GroupSettingActionCode.DISMISS) {
            return;
        }
        dismissProgressDialog();
        // On failure only the progress dialog closes and the user stays on this screen.
        if (response.isSucceed()) {
            Intent intent = new Intent();
            // The main menu activity is started by explicit package and class name, so a
            // successful leave or dismiss ends outside this group's screens.
            intent.setClassName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity");
            ActivityHelper.startActivity(this, intent);
        }
    }

    private void adjustCurveScreen() {
        // Cover, report, manage, divider and action views all get their margins adjusted together
        // by RingUtil.
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.family_group_cover_item));
        views.add(findViewById(R.id.report_item));
        views.add(findViewById(R.id.group_manage_item));
        views.add(findViewById(R.id.group_manager_divider));
        views.add(findViewById(R.id.mt_family_group_setting_actions));
        RingUtil.adjustMargin(this, views);
    }
}
