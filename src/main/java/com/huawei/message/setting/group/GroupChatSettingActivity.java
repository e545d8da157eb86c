/*
 * Shows and edits the settings of one group chat. It reads the group ids, thread id, owner flag
 * and family flag from the launching intent, builds the member list fragment, the switches, the
 * action menus and the option rows, and then loads the group from the database on a worker thread;
 * views that depend on mGroup are filled later, in refreshView. The mute, pin-to-top,
 * save-to-contacts and screen-name switches all edit one working copy of the group tag bits,
 * mTempGroupTag. Mute uploads at once, while the other three only set mIsTagChanged, and onStop
 * writes them to the server, or to the local database when offline or when the group is disbanded.
 * Sub-screens for name, notice, alias, management, group space and wallpaper are started for
 * result, and their answers are folded back into mGroup and into mResultIntent, which is what this
 * activity returns as its result.
 */
package com.huawei.message.setting.group;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.ViewClickUtil;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.contacts.standardlib.ConfigUtils;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.datasource.groupsinfo.IGroupsInfoChangeListener;
import com.huawei.himsg.datasource.groupsinfo.dao.GroupsDao;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingCommonActivity;
import com.huawei.himsg.groupsetting.GroupSettingLeaveGroupRequest;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.members.MembersFragment;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.qrcode.QrCodeActivity;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MorandiColorUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.setting.group.manager.GroupChatManagerActivity;
import com.huawei.message.setting.search.ui.ChatSearchActivity;
import com.huawei.message.threads.logic.cache.decorator.ThreadDeleteCacheDecorator;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.dialog.WallpaperSelectDialog;
import com.huawei.message.wallpaper.manager.WallpaperManager;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperPreviewActivity;
import com.huawei.message.wallpaper.util.WallpaperMediaUtil;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * Besides the group setting base class, it listens to the groups repository so it can switch to
 * the disbanded layout while it is open. It is registered only when the story feature is on.
 */
public class GroupChatSettingActivity extends GroupSettingCommonActivity implements IGroupsInfoChangeListener {
    private static final String TAG = "GroupChatSettingActivity";

    /**
     * Member count limit. showQrCode flags joining by scan as limited above it, and it is the
     * number shown in the toast for status 20402 in refreshWhenActionFinished.
     */
    private static final int SCAN_QR_CODE_JOIN_GROUP_MAX_NUM = 200;
    /**
     * Request codes for the sub-screens started for result. onActivityResult switches on them, so
     * each one must stay distinct.
     */
    private static final int NAME_REQUEST = 1;
    private static final int NOTICE_REQUEST = 2;
    private static final int ALIAS_REQUEST = 3;
    private static final int INVITATION_APPROVAL_REQUEST = 4;
    private static final int GROUP_SPACE_REQUEST = 5;
    private static final int GROUP_WALLPAPER_REQUEST = 6;
    private TextView mClearHistoryView;
    private TextView mAliasTextView;
    /**
     * Display densities read in initActionMenus. imageNotRespondDisplay scales pixel sizes by
     * default over current, so the action icons keep their default-density size when the user
     * changes display zoom.
     */
    private int mDefaultDensity;
    private int mCurrentDensity;
    /**
     * From the intent, defaulting to false. Together with isChairman, it decides whether the group
     * name can be edited (see isShowHeadNameWithEdit and showGroupName).
     */
    private boolean mIsFamilyGroup = false;
    private HwSwitch mMuteSwitch;
    private HwSwitch mStickTopSwitch;
    private HwSwitch mSaveContactSwitch;
    private HwSwitch mScreenNamesSwitch;
    private View mCreateFamilyView;
    private View mGroupManageView;
    private View mDeleteAndLeaveView;
    private View mGroupMuteView;
    private View mGroupAliasView;
    private View mGroupWallpaperView;
    /**
     * From the intent, -1 when absent. It is used for clearing history, search, report, the leave
     * request and deleting the thread cache after leaving.
     */
    private long mThreadId;
    private View mQrCodeMenu;
    private ImageView mQrCodeMenuIcon;
    private ImageView mQrCodeImage;
    private TextView mQrCodeText;
    private View mNoticeMenu;
    private ImageView mNoticeMenuIcon;
    private ImageView mNoticeImage;
    private TextView mNoticeText;
    /**
     * Copied from mGroup in each refreshView. It stays null until the first refresh, and
     * isGroupNoticeEmpty treats null as empty.
     */
    private GroupAnnouncementEntity mGroupNotice;
    /**
     * Set by the pin-to-top, save-contact and screen-name switches, but not by mute.
     * updateUserGroupTag consumes it and clears it on each onStop.
     */
    private boolean mIsTagChanged = false;
    /**
     * Makes refreshView seed the switches and attach their listeners only once. Later refreshes
     * therefore neither overwrite unsaved toggles nor fire listeners through setChecked.
     */
    private boolean mIsTempTagInit;
    /**
     * Working copy of the group tag bits, read and written only through the GroupUtils getters and
     * setters. It is what gets uploaded or stored in place of mGroup's own tag.
     */
    private Long mTempGroupTag;
    private MembersFragment mMembersFragment;
    /**
     * Container of the member fragment. It is hidden when the group is disbanded.
     */
    private View mGroupMembersLayout;
    /**
     * Read once when the activity is constructed. It gates listener registration in onCreate and
     * the group-space row in refreshDifference.
     */
    private final boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the contact permissions the screen is never built: the user is sent to the main
        // chat tab and the activity finishes before any view lookup or listener registration.
        if (!PermissionManager.getInstance(this).checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
            return;
        }

        LogUtils.info(TAG, "enter GroupChatSettingActivity onCreate");
        getWindow().setNavigationBarColor(getResources().getColor(R.color.hibottomnavigationview_bg));
        if (isSupportStoryFeature) {
            // The listener is only registered here when the story feature is on.
            // onGroupsInfoChange is the path by which a dismissal seen while the screen is open
            // greys out the options.
            GroupsInfoRepository.getInstance().registerGroupsInfoChangeListener(this);
        }
        // Order matters: initClearButtons and initGroup look up the views and create
        // mMembersFragment, and refreshDifference, adjustCurveScreen and checkUserBlock
        // dereference them right after.
        initClearButtons();
        initGroup();
        refreshDifference();
        adjustCurveScreen();
        checkUserBlock();
        // The group is read from the database off the main thread, so onCreate does not block on
        // storage.
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchGroupFromDb(mGlobalGroupId));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "enter GroupChatSettingActivity onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "enter GroupChatSettingActivity onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "enter GroupChatSettingActivity onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending tag edits from the non-mute switches are flushed every time the screen stops,
        // not only when it is destroyed, so backgrounding the app still saves them.
        updateUserGroupTag();
        LogUtils.info(TAG, "enter GroupChatSettingActivity onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "enter GroupChatSettingActivity onDestroy");
        GroupsInfoRepository.getInstance().unregisterGroupsInfoChangeListener(this);
    }

    @Override
    public void extractFromIntent() {
        LogUtils.info(TAG, "enter extractFromIntent");
        // Falls back to an empty bundle when the intent has no extras. The ids then default to ""
        // and -1, and both flags to false.
        Bundle bundle = IntentHelper.getExtras(getIntent())
                .orElse(new Bundle());
        isChairman = BundleHelper.getBoolean(bundle, "group setting is chairman", false);
        mGlobalGroupId = BundleHelper.getString(bundle, "group setting global group ID", "");
        mGroupId = BundleHelper.getLong(bundle, "group setting group ID", -1L);
        mThreadId = BundleHelper.getLong(bundle, "thread_id", -1L);
        mIsFamilyGroup = BundleHelper.getBoolean(bundle, "group setting is family group", false);
    }

    @Override
    public int getContentView() {
        return R.layout.im_group_chat_setting_activity;
    }

    @Override
    public void initContentLayout() {
        LogUtils.info(TAG, "enter initContentLayout");
        // Inflates the main settings layout into the stub. Every view looked up later by id in
        // this class comes from this layout or from the action layout.
        ViewStub viewStub = findViewById(R.id.msg_group_setting_content);
        viewStub.setLayoutResource(R.layout.im_group_chat_setting_main_layout);
        viewStub.inflate();
    }

    @Override
    public void initActionLayout() {
        LogUtils.info(TAG, "enter initActionLayout");
        ViewStub viewStub = findViewById(R.id.action_layout_stub);
        // A ViewStub removes itself from the hierarchy once inflated, so a second call, or a
        // layout without the stub, finds null and leaves mActionStubView as it was.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.im_group_setting_actions_layout);
        mActionStubView = viewStub.inflate();
    }

    @Override
    public void initHeader() {
        super.initHeader();
        LogUtils.info(TAG, "enter initHeader");
        StatusBarUtils.setStatusBarColor(this);
        // Sets the header colour from the group avatar. The work is posted to the UI thread inside
        // refreshBackground.
        refreshBackground();
    }

    @Override
    public void initActionMenus() {
        LogUtils.info(TAG, "enter initActionMenus");
        // Densities must be read before the three menus are built, because each menu passes its
        // icon sizes through imageNotRespondDisplay, which skips resizing when either value is not
        // positive.
        mDefaultDensity = DensityUtils.getDefaultDisplayDensity();
        mCurrentDensity = ConfigUtils.getCurrentDensity(this);
        initQrCodeMenu();
        initNoticeMenu();
        initSearchMenu();
    }

    @Override
    public String getToolbarTitle() {
        LogUtils.info(TAG, "enter getToolbarTitle");
        // Falls back to the local name when the server name is empty. If both are empty, the title
        // is whatever the local name holds.
        String groupName = mGroup.getName();
        if (TextUtils.isEmpty(groupName)) {
            groupName = mGroup.getLocalName();
        }
        return groupName;
    }

    @Override
    public boolean isShowHeadNameWithEdit() {
        // The editable header is offered to the owner of any group and to every member of a
        // non-family group. This matches showGroupName, which refuses the editor only to
        // non-owners of family groups.
        return isChairman || !mIsFamilyGroup;
    }

    private void initClearButtons() {
        // The clear-history row and the delete-and-leave block are kept in fields because
        // refreshDifference and changeDismissGroupLayout change their visibility later.
        mClearHistoryView = (TextView) findViewById(R.id.clear_chat_history_title);
        mClearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "click clear history");
                // Clicks that ViewClickUtil rejects are dropped before the dialog is shown, so a
                // burst of taps opens at most one dialog per accepted click.
                if (ViewClickUtil.isInvalidClick(view)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showClearHistoryDialog();
            }
        });
        // The whole block is stored for visibility changes, while the click listener sits on its
        // title text.
        mDeleteAndLeaveView = findViewById(R.id.delete_and_leave_block);
        TextView deleteAndLeaveView = (TextView) findViewById(R.id.delete_and_leave_title);
        deleteAndLeaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "click leave and quit button");
                if (ViewClickUtil.isInvalidClick(view)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showLeaveGroupDialog();
            }
        });
    }

    private void initGroup() {
        // Each step only looks up views and wires listeners. mGroup is read only inside click
        // handlers, so these steps do not depend on the group having been loaded yet.
        initMemberManager();
        initCreateMomentsForGroup();
        initGroupSwitch();
        initGroupManager();
        initGroupAlias();
        initGroupWallpaper();
        initGroupReport();
    }

    private void initMemberManager() {
        mGroupMembersLayout = findViewById(R.id.member_manager_fragment);
        // These arguments are used only when a new fragment has to be created. The limit of 10 is
        // passed to the fragment as its member display limit.
        Bundle args = new Bundle();
        args.putBoolean("members is chairman", isChairman);
        args.putString("members global group ID", mGlobalGroupId);
        args.putLong("members group ID", mGroupId);
        args.putBoolean("members is group", true);
        args.putBoolean("members is circle", false);
        args.putInt("members limit number", 10);
        // After the activity is recreated, the fragment manager can already hold a MembersFragment
        // under TAG. Reusing it avoids adding a second copy, and the replace below puts it back in
        // the container either way.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof MembersFragment) {
            mMembersFragment = (MembersFragment) fragment;
        } else {
            mMembersFragment = MembersFragment.newInstance(args);
        }
        // The activity receives member callbacks such as onMembersFetched and onSelfInfoChange
        // through this listener.
        mMembersFragment.setMemberListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.member_manager_fragment, mMembersFragment, TAG);
        // The commit runs synchronously, so the fragment is attached before refreshDifference
        // calls changeChairman in onCreate. Allowing state loss keeps it from throwing if the
        // state has already been saved.
        ft.commitNowAllowingStateLoss();
    }

    private void initGroupSwitch() {
        // Only looks the switches up. Their listeners are attached in refreshView, after the
        // checked states are seeded from the group tag, so the seeding does not count as a user
        // change.
        mGroupMuteView = findViewById(R.id.mute_message_item);
        mMuteSwitch = (HwSwitch) findViewById(R.id.mute_switch);
        mStickTopSwitch = (HwSwitch) findViewById(R.id.stick_top_switch);
        mSaveContactSwitch = (HwSwitch) findViewById(R.id.save_to_contact_switch);
        mScreenNamesSwitch = (HwSwitch) findViewById(R.id.show_screen_name_switch);
    }

    private void initCreateMomentsForGroup() {
            // The row is hidden by refreshDifference when the story feature is off, and by
            // changeDismissGroupLayout when the group is disbanded.
            mCreateFamilyView = findViewById(R.id.to_create_group_block);
            findViewById(R.id.to_create_group_item).setOnClickListener(
                    view -> {
                        HaHelper.onEvent("1287");
                        // Started for result. onActivityResult answers GROUP_SPACE_REQUEST by
                        // setting a flag in the result intent for the caller.
                        ActivityStartUtils.jumpToGroupStoryActivityForResult(this, mGlobalGroupId, GROUP_SPACE_REQUEST);
                    }
            );
    }

    private void initGroupManager() {
        mGroupManageView = findViewById(R.id.group_manage_block);
        findViewById(R.id.group_manage_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "groupManageItem onClick");
                if (ViewClickUtil.isInvalidClick(v)) {
                    return;
                }
                manageGroup();
            }
        });
    }

    private void manageGroup() {
        LogUtils.info(TAG, "manageGroup");
        HaHelper.onEvent("1152");
        Bundle bundle = new Bundle();
        bundle.putString("group setting global group ID", mGlobalGroupId);
        bundle.putLong("group setting group ID", mGroupId);
        // Null feature and type are sent as 0. Transferring ownership is offered only when
        // mMemberNumber, filled by onMembersFetched, shows another member besides the user.
        bundle.putLong("group feature", Optional.ofNullable(mGroup.getGroupFeature()).orElse(0L));
        bundle.putInt("group type", Optional.ofNullable(mGroup.getType()).orElse(0));
        bundle.putBoolean("group manager show transfer owner", mMemberNumber > 1);
        Intent intent = new Intent(this, GroupChatManagerActivity.class);
        intent.putExtras(bundle);
        // The manager screen reports back under INVITATION_APPROVAL_REQUEST with the owner
        // transfer flag and the invitation approval setting.
        ActivityHelper.startActivityForResult(this, intent, INVITATION_APPROVAL_REQUEST);
    }

    private void initGroupAlias() {
        mGroupAliasView = findViewById(R.id.alias_item);
        mGroupAliasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "mGroupAliasView onClick");
                if (ViewClickUtil.isInvalidClick(view)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showAlias();
            }
        });
        // Shows the nickname, or the user's own nickname as a fallback (see refreshAlias and
        // updateAlias).
        mAliasTextView = (TextView) findViewById(R.id.alias_content);
    }

    private void initGroupWallpaper() {
        mGroupWallpaperView = findViewById(R.id.set_current_chat_wallpaper);
        mGroupWallpaperView.setOnClickListener(view -> {
            HaHelper.onEvent("9105");
            // The order of the three labels fixes the indexes in the callback: 0 and 1 go to
            // checkPermission, and 2 restores the default wallpaper.
            WallpaperSelectDialog.showDialogFragment(
                    new CharSequence[]{
                            getResources().getString(R.string.msg_qr_code_scan_from_gallery),
                            getResources().getString(R.string.ms_capture),
                            getResources().getString(R.string.setting_background_revert_default)
                    }, getSupportFragmentManager(), which -> {
                        if (which == 0 || which == 1) {
                            checkPermission(which);
                        } else if (which == 2) {
                            LogUtils.info(TAG, "wallpaper default");
                            // Restoring the default deletes the cached history file, stores a
                            // wallpaper model with status 1001 in both the LRU cache and the
                            // wallpaper manager, shows a toast, then returns an empty
                            // current_background_uri and closes this screen.
                            WallpaperMediaUtil.delHistoryCacheFile(mGlobalGroupId);
                            WallpaperModel wpModel = new WallpaperModel.Build().recipientId(mGlobalGroupId)
                                    .status(1001).build();
                            WallpaperLruCache.getInstance().put(mGlobalGroupId, wpModel);
                            WallpaperManager.getInstance().setWallpaper(WallpaperMode.SINGLE, wpModel);
                            HiToast.makeHiText(this,
                                    getResources().getString(R.string.setting_background_restored_default),
                                    0
                            ).show();
                            // mResultIntent is reused rather than replaced, so flags already added
                            // to it, such as updated tags or name, are returned along with the
                            // empty URI.
                            Intent intent = mResultIntent;
                            intent.putExtra("current_background_uri", "");
                            setResult(Activity.RESULT_OK, intent);
                            ActivityHelper.finishActivity(this);
                        }
                    });
        });
    }

    private void initGroupReport() {
        LogUtils.info(TAG, "initGroupReport");
        // Opens the report screen through showReport. As with the other rows, rejected clicks are
        // dropped first.
        findViewById(R.id.report_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "initGroupReport onClick");
                if (ViewClickUtil.isInvalidClick(v)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showReport();
            }
        });
    }

    /**
     * Resizes a view to the default-density size of a dimension. For example, a 24dp size read as
     * 72px at current density 480 becomes 72*420/480 = 63px at default density 420, which is 24dp
     * at 420. Integer division truncates any fraction.
     */
    private void imageNotRespondDisplay(View imageView, int dimensionPixelOffset) {
        if (imageView == null) {
            LogUtils.error(TAG, "imageNotRespondDisplay, view is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A non-positive density would make the size zero or divide by zero, so the view keeps its
        // layout size instead.
        if (mDefaultDensity <= 0 || mCurrentDensity <= 0) {
            LogUtils.error(TAG, "imageNotRespondDisplay, data is incorrect");
            return;
        }
        layoutParams.width = (dimensionPixelOffset * mDefaultDensity) / mCurrentDensity;
        layoutParams.height = (dimensionPixelOffset * mDefaultDensity) / mCurrentDensity;
        imageView.setLayoutParams(layoutParams);
    }

    private void initQrCodeMenu() {
        // The QR menu, its icon, image and label are kept in fields so changeDismissGroupLayout
        // can disable the menu and dim it.
        mQrCodeMenu = findViewById(R.id.im_qr_code_action);
        mQrCodeMenuIcon = mQrCodeMenu.findViewById(R.id.action_icon);
        mQrCodeImage = mQrCodeMenu.findViewById(R.id.action_image);
        mQrCodeMenuIcon.setImageResource(R.drawable.ic_msg_sqcode_menu);
        mQrCodeText = (TextView) mQrCodeMenu.findViewById(R.id.action_name);
        mQrCodeText.setText(getString(R.string.im_group_chat_setting_group_qr_code));
        mQrCodeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "mQrCodeMenu onClick");
                if (ViewClickUtil.isInvalidClick(v)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showQrCode();
            }
        });
        // The image and the icon container are sized from the headline text dimension, and the
        // inner icon from the download bar icon size, each through the density correction.
        imageNotRespondDisplay(mQrCodeImage, getResources()
                                .getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(mQrCodeMenu.findViewById(R.id.action_icon_container),
                getResources().getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(mQrCodeMenuIcon, getResources().getDimensionPixelOffset(
                R.dimen.download_bar_item_icon_size));
    }

    private void initNoticeMenu() {
        // Built like the QR menu, and its views are kept for the same reason: a disbanded group
        // disables and dims the notice menu.
        mNoticeMenu = findViewById(R.id.im_notice_action);
        mNoticeMenuIcon = mNoticeMenu.findViewById(R.id.action_icon);
        mNoticeImage = mNoticeMenu.findViewById(R.id.action_image);
        mNoticeMenuIcon.setImageResource(R.drawable.ic_im_group_notice);
        mNoticeText = (TextView) mNoticeMenu.findViewById(R.id.action_name);
        mNoticeText.setText(getString(R.string.im_group_chat_setting_group_notice));
        mNoticeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other menus, an accepted click is not logged here before
                // showGroupNotice runs.
                if (ViewClickUtil.isInvalidClick(v)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showGroupNotice();
            }
        });
        imageNotRespondDisplay(mNoticeImage, getResources()
                                    .getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(mNoticeMenu.findViewById(R.id.action_icon_container),getResources()
                .getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(mNoticeMenuIcon, getResources().getDimensionPixelOffset(
                R.dimen.download_bar_item_icon_size));
    }

    private void initSearchMenu() {
        // The search menu is held only in locals, because nothing changes it after setup and it
        // stays usable even for a disbanded group.
        View searchMenu = findViewById(R.id.im_search_action);
        ImageView searchIcon = searchMenu.findViewById(R.id.action_icon);
        searchIcon.setImageResource(R.drawable.ic_im_chat_search);
        TextView searchTitle = (TextView) searchMenu.findViewById(R.id.action_name);
        searchTitle.setText(getString(R.string.im_chat_setting_search_history));
        searchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "descMenu onClick");
                if (ViewClickUtil.isInvalidClick(v)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showSearch();
            }
        });
        imageNotRespondDisplay(searchMenu.findViewById(R.id.action_image), getResources()
                .getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(searchMenu.findViewById(R.id.action_icon_container),getResources()
                .getDimensionPixelOffset(R.dimen.emui_text_size_headline4));
        imageNotRespondDisplay(searchIcon, getResources().getDimensionPixelOffset(
                R.dimen.download_bar_item_icon_size));
    }

    private void refreshDifference() {
        // Called from onCreate, from refreshView when ownership changes, from onMembersFetched and
        // after an ownership transfer. It has to be safe to repeat, and each call sets visibility
        // from the current flags.
        mMembersFragment.changeChairman(isChairman);
        if (!isSupportStoryFeature) {
            LogUtils.info(TAG, "not support moments");
            mCreateFamilyView.setVisibility(View.GONE);
        }
        // The manage row appears only for the owner of a group that is not disbanded. Any other
        // case hides it, so losing ownership removes it on the next call.
        if (isChairman && !GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
            mGroupManageView.setVisibility(View.VISIBLE);
        } else {
            mGroupManageView.setVisibility(View.GONE);
        }
        LogUtils.info(TAG, "refreshDifference mIsFamilyGroup:" + mIsFamilyGroup
                + ", isChairman:" + isChairman);
        // Delete-and-leave is shown for every member and owner alike.
        mDeleteAndLeaveView.setVisibility(View.VISIBLE);
    }

    private void checkUserBlock() {
        LogUtils.info(TAG, "enter checkUserBlock");
        // A non-empty restriction text in the intent shows the restriction dialog and stops member
        // entries from opening further screens. An absent or empty extra changes nothing.
        String restrictString = IntentHelper.getStringExtra(getIntent(), "user_restrict")
                .orElse(null);
        if (!TextUtils.isEmpty(restrictString)) {
            GeneralAlertDialogFragment.showRestrictDialog(this, restrictString);
            mMembersFragment.setDisableToJump(true);
        }
    }

    private void adjustCurveScreen() {
        // Collects the rows, dividers and action bar whose margins RingUtil adjusts for curved
        // screen edges. A view added here must exist in the inflated layouts.
        List<View> adjustCurveScreenViews = new ArrayList<>();
        adjustCurveScreenViews.add(findViewById(R.id.to_create_group_item));
        adjustCurveScreenViews.add(findViewById(R.id.mute_message_item));
        adjustCurveScreenViews.add(findViewById(R.id.group_manage_item));
        adjustCurveScreenViews.add(findViewById(R.id.pin_to_top_item));
        adjustCurveScreenViews.add(findViewById(R.id.alias_item));
        adjustCurveScreenViews.add(findViewById(R.id.show_screen_name_item));
        adjustCurveScreenViews.add(findViewById(R.id.set_current_chat_wallpaper));
        adjustCurveScreenViews.add(findViewById(R.id.report_item));
        adjustCurveScreenViews.add(findViewById(R.id.group_setting_divider_three));
        adjustCurveScreenViews.add(findViewById(R.id.group_setting_divider_four));
        adjustCurveScreenViews.add(findViewById(R.id.group_setting_divider_five));
        adjustCurveScreenViews.add(findViewById(R.id.group_setting_divider_seven));
        adjustCurveScreenViews.add(findViewById(R.id.im_group_setting_actions));
        RingUtil.adjustMargin(this, adjustCurveScreenViews);
    }

    private void showSearch() {
        LogUtils.info(TAG, "showSearch");
        HaHelper.onEvent("1155");
        Intent chatSearchIntent = new Intent(this, ChatSearchActivity.class);
        // Search opens in select mode for this thread, with the group ids passed so results can be
        // tied to the group.
        chatSearchIntent.putExtra("thread_id", mThreadId);
        chatSearchIntent.putExtra("is_group", true);
        chatSearchIntent.putExtra("group setting group ID", mGroupId);
        chatSearchIntent.putExtra("group setting global group ID", mGlobalGroupId);
        chatSearchIntent.putExtra("select_mode", true);
        ActivityHelper.startActivity(this, chatSearchIntent);
    }

    private void showClearHistoryDialog() {
        LogUtils.info(TAG, "showClearHistoryDialog");
        HaHelper.onEvent("1167");
        // The listener is created per call. Confirming stops any playing audio and then asks the
        // presenter to clear the thread's history. Cancelling only logs.
        GeneralAlertDialogFragment.Listener dialogListener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "clear history dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                HaHelper.onEvent("1168");
                // Playback is stopped first, so audio does not keep playing from a message whose
                // history is being cleared.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopAudioPlayer();
                }
                mPresenter.getContract().clearChatHistoryHandler(mThreadId);
                LogUtils.info(TAG, "clear history dialog, confirm called");
            }
        };
        // The array holds no title, then the message, then the OK and Cancel labels.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[] {
                null, getString(R.string.im_message_group_alert_clear_history),
                getString(android.R.string.ok), getString(android.R.string.cancel)},
                getSupportFragmentManager(), dialogListener);
    }

    private void showLeaveGroupDialog() {
        LogUtils.info(TAG, "showLeaveGroupDialog");
        HaHelper.onEvent("1169");
        // The leave request needs a group type. When the loaded group has none, it is taken from
        // the database copy, which also refreshes the cache, and as a last resort it is set to 0.
        if (mGroup.getType() == null) {
            Group historyGroup = GroupsDao.getInstance().getGroupFromDbThenUpdateCache(mGroup.getGlobalGroupId()).orElse(null);
            if (historyGroup != null && historyGroup.getType() != null) {
                mGroup.setType(historyGroup.getType());
            } else {
                LogUtils.error(TAG, "showLeaveGroupDialog: group type is invalid , user default type");
                mGroup.setType(0);
            }
        }
        String message = "";
        // The flag is stored per thread under "<threadId>,call_progress". When a multi-party call
        // is in progress, the dialog uses the message meant for leaving during a call.
        boolean isMultiPartyCalling = SharedPreferencesHelper.getBooleanMultiParty(this,
                mThreadId + ",call_progress", false);
        if (isMultiPartyCalling) {
            message = getString(R.string.im_group_multiparty_call_delete_and_leave_group);
        } else {
            message = getString(R.string.im_message_group_alert_leave_group);
        }
        // leaveGroupDialogListener is a field, so the same listener instance serves every showing
        // of this dialog.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[] {
                    null, message,
                    getString(android.R.string.ok), getString(android.R.string.cancel) },
                    getSupportFragmentManager(), leaveGroupDialogListener);
    }

    /**
     * 请求离群
     */
    private void confirmLeaveGroup() {
        LogUtils.info(TAG, "confirmLeaveGroup");
        // With no network the helper has already prompted the user, and the method returns before
        // any progress dialog is shown.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        LogUtils.info(TAG, "confirmLeaveGroup, confirm leave group");
        // This progress dialog is dismissed in refreshWhenActionFinished when the LEAVE action
        // reports back, whether or not it succeeded.
        showProgressDialog(getString(R.string.msg_group_quiting),
                getString(R.string.msg_group_quit_time_out));
        GroupSettingLeaveGroupRequest request = new GroupSettingLeaveGroupRequest();
        request.setChairman(isChairman);
        request.setThreadId(mThreadId);
        request.setGlobalGroupId(mGlobalGroupId);
        request.setGroupId(mGroupId);
        // The type is non-null here because showLeaveGroupDialog filled it in before this listener
        // could fire.
        request.setGroupType(mGroup.getType());
        // The leave-and-delete call runs on a worker thread. Its outcome arrives in
        // refreshWhenActionFinished as a LEAVE response.
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().leaveAndDeleteGroup(request));
    }

    private void showQrCode() {
        HaHelper.onEvent("1147");
        Bundle bundle = new Bundle();
        bundle.putLong("group setting group ID", mGroupId);
        // The server name is preferred and the local name is the fallback when it is null or
        // empty, the same rule as getToolbarTitle.
        String groupName = "";
        if (mGroup.getName() != null && !mGroup.getName().isEmpty()) {
            groupName = mGroup.getName();
        } else {
            groupName = mGroup.getLocalName();
        }
        bundle.putString("group name", groupName);
        bundle.putString("group setting global group ID", mGlobalGroupId);
        bundle.putString("group qr code", mGroup.getQrCode());
        // A null expiry time is sent as 0. Joining by scan is flagged as limited only when the
        // member count exceeds 200; at exactly 200 it is not limited.
        bundle.putLong("group qr code expiry time",
                Optional.ofNullable(mGroup.getQrcodeExpirytime()).orElse(0L));
        bundle.putBoolean("join group by invitation", GroupUtils.getInviteApproval(mGroup.getGroupFeature()));
        bundle.putBoolean("join group by members limited",
                mMemberNumber > SCAN_QR_CODE_JOIN_GROUP_MAX_NUM);
        Intent intent = new Intent(this, QrCodeActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(this, intent);
    }

    private void refreshAlias() {
        // An empty group nickname falls back to the user's own nickname from preferences. The
        // member fragment receives the same displayed value.
        String alias = mGroup.getNickName();
        if (TextUtils.isEmpty(alias)) {
            alias = HiSharedPreferencesUtils.getMtNickName(this);
        }
        mAliasTextView.setText(alias);
        if (mMembersFragment != null) {
            mMembersFragment.updateAlias(alias);
        }
    }

    private void checkPermission(int option) {
        // Option 1, the capture choice, opens the preview without the media permission check.
        // Option 0 needs the media selection permissions first.
        if (option == 1) {
            performLaunchWallpaperPreviewActivity(option);
            return;
        }

        PermissionManager permissionManager = PermissionManager.getInstance(this);
        if (permissionManager.checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
            performLaunchWallpaperPreviewActivity(option);
        } else {
            PermissionManager.getInstance(this).requestRelatedPermissions(
                    PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // After a grant, the method re-enters itself. The check now
                                    // passes and the preview is launched, so both paths go through
                                    // the same branch.
                                    checkPermission(option);
                                }

                                @Override
                                public void onDenied(List<String> paramList) {
                                    // A denial only logs. The wallpaper preview is not opened and
                                    // nothing else changes.
                                    LogUtils.error(TAG, "permission grant fail, then exit app");
                                }
                            });
        }
    }

    private void performLaunchWallpaperPreviewActivity(int option) {
        Bundle bundle = new Bundle();
        bundle.putString("recipient_id", mGlobalGroupId);
        // Only option 1 marks the preview as a picture. Option 0 sends no isPicture extra.
        if (option == 1) {
            bundle.putBoolean("isPicture", true);
        }
        bundle.putParcelable("wallPaperMode", WallpaperMode.SINGLE);
        Intent intent = new Intent(this, WallpaperPreviewActivity.class);
        intent.putExtras(bundle);
        // The preview answers under GROUP_WALLPAPER_REQUEST. A returned URI is forwarded to the
        // caller and closes this screen.
        ActivityHelper.startActivityForResult(this, intent, GROUP_WALLPAPER_REQUEST);
    }

    private void showGroupName() {
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        // Non-owners of family groups get an explanation dialog instead of the editor. The
        // analytics event records operateType 1 for the refusal and 0 for opening the editor.
        if (!isChairman && mIsFamilyGroup) {
            showConfirmDialog(getString(R.string.im_only_owner_edit_group_name));
            maps.put("operateType", "1");
            HaHelper.onEvent("1145", maps);
        } else {
            maps.put("operateType", "0");
            HaHelper.onEvent("1145", maps);
            Bundle bundle = new Bundle();
            bundle.putString("group setting global group ID", mGlobalGroupId);
            bundle.putLong("group setting group ID", mGroupId);
            bundle.putString("group name", mGroup.getName());
            // Both names are passed, so the name editor can show the local name when no server
            // name is set.
            bundle.putString("group local name", mGroup.getLocalName());
            bundle.putString("group log tag", TAG);

            Intent intent = new Intent(this, GroupNameSettingActivity.class);
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(this, intent, NAME_REQUEST);
        }
    }

    private void updateGroupName(String groupName) {
        // Only the in-memory group and the header change here. The result flag tells the caller
        // that its cached name is stale.
        mGroup.setName(groupName);
        refreshHeadName(mGroup.getName());
        mResultIntent.putExtra("updated_group_cache_name", true);
        setResult(Activity.RESULT_OK, mResultIntent);
    }

    private void showGroupNotice() {
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        // A non-owner with no notice to read gets the restriction dialog. Owners, and members of a
        // group with a notice, open the notice screen, which is told whether the user is the
        // owner.
        if (!isChairman && isGroupNoticeEmpty()) {
            showConfirmDialog(getString(R.string.im_group_manage_restrict_on_group_announcement));
            maps.put("operateType", "1");
            HaHelper.onEvent("1150", maps);
        } else {
            maps.put("operateType", "0");
            HaHelper.onEvent("1150", maps);
            Bundle bundle = new Bundle();
            bundle.putString("group setting global group ID", mGlobalGroupId);
            bundle.putLong("group setting group ID", mGroupId);
            bundle.putBoolean("group setting is chairman", isChairman);
            // The announcement is passed as JSON. On return, the group is re-read from the
            // database rather than from the result intent.
            bundle.putString("group announcement", JsonUtils.toJson(mGroup.getAnnouncement()));
            Intent intent = new Intent(this, GroupNoticeSettingActivity.class);
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(this, intent, NOTICE_REQUEST);
        }
    }

    /**
     * whether group announcement is empty or not.
     *
     * @return empty -> true, else false
     */
    private boolean isGroupNoticeEmpty() {
        if (mGroupNotice == null) {
            return true;
        }
        // A notice that exists but has empty notes also counts as empty.
        return TextUtils.isEmpty(mGroupNotice.getNotes());
    }

    private void showAlias() {
        LogUtils.info(TAG, "showAlias");
        HaHelper.onEvent("1160");
        Bundle bundle = new Bundle();
        bundle.putString("group setting global group ID", mGlobalGroupId);
        bundle.putLong("group setting group ID", mGroupId);
        // Passes the stored nickname, which may be empty. The answer comes back under
        // ALIAS_REQUEST and goes to updateAlias.
        bundle.putString("group nickname", mGroup.getNickName());
        Intent intent = new Intent(this, GroupAliasSettingActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivityForResult(this, intent, ALIAS_REQUEST);
    }

    private void updateAlias(String alias) {
        // An empty alias clears the group nickname, and the label falls back to the user's own
        // nickname. A non-empty alias is stored and shown as given.
        if (TextUtils.isEmpty(alias)) {
            mGroup.setNickName("");
            String finalAlias = HiSharedPreferencesUtils.getMtNickName(this);
            mAliasTextView.setText(finalAlias);
        } else {
            mGroup.setNickName(alias);
            mAliasTextView.setText(alias);
        }
        if (mMembersFragment != null) {
            // Recomputes the same fallback from mGroup so that the member fragment and the label
            // show the same name.
            String nickName = mGroup.getNickName();
            String finalAlias = TextUtils.isEmpty(nickName)
                    ? HiSharedPreferencesUtils.getMtNickName(this) : nickName;
            mMembersFragment.updateAlias(finalAlias);
        }
    }

    private void initStickTopSwitch() {
        // Only the working tag and the changed flag are updated. Nothing is sent until onStop runs
        // updateUserGroupTag. selectType is "0" when switched on and "1" when switched off.
        mStickTopSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "mStickTopSwitch: " + isChecked);
            mIsTagChanged = true;
            mTempGroupTag = GroupUtils.setStickTop(mTempGroupTag, isChecked);
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put("selectType", isChecked ? "0" : "1");
            HaHelper.onEvent("1158",
                    maps);
        });
    }

    private void initMuteSwitch() {
        mMuteSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            LogUtils.info(TAG, "mMuteSwitch: " + isChecked);
            // When the network check fails, the method returns before mTempGroupTag changes. The
            // switch is set back to the old state without firing this listener.
            if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
                mMuteSwitch.setOnCheckedChangeListener(null);
                mMuteSwitch.setChecked(!isChecked);
                initMuteSwitch();
                return;
            }
            // Mute is saved immediately and does not set mIsTagChanged. The upload sends the whole
            // mTempGroupTag, so it also carries any pending pin, save-contact or screen-name
            // change; those changes are sent again at onStop if their flag is set.
            mTempGroupTag = GroupUtils.setMute(mTempGroupTag, isChecked);
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put("selectType", isChecked ? "0" : "1");
            HaHelper.onEvent("1157", maps);
            uploadUserGroupTag();
        });
    }

    private void initSaveContactSwitch() {
        // Deferred like pin-to-top: the working tag is updated, the change is flagged for onStop,
        // and an analytics event is logged.
        mSaveContactSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "mSaveContactSwitch: " + isChecked);
            mIsTagChanged = true;
            mTempGroupTag = GroupUtils.setSaveContact(mTempGroupTag, isChecked);
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put("selectType", isChecked ? "0" : "1");
            HaHelper.onEvent("1159",
                    maps);
        });
    }

    private void initScreenNameSwitch() {
        // Deferred like pin-to-top. The screen-name bit is written to the working tag and saved
        // when the screen stops.
        mScreenNamesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "mScreenNamesSwitch: " + isChecked);
            mIsTagChanged = true;
            mTempGroupTag = GroupUtils.setScreenNames(mTempGroupTag, isChecked);
            LinkedHashMap<String, String> maps = new LinkedHashMap<>();
            maps.put("selectType", isChecked ? "0" : "1");
            HaHelper.onEvent("1162",
                    maps);
        });
    }

    private void initSwitchListener() {
        // Called once, from refreshView, after every switch has been seeded. Attaching earlier
        // would make the seeding look like user changes.
        initMuteSwitch();
        initStickTopSwitch();
        initSaveContactSwitch();
        initScreenNameSwitch();
    }

    private void showReport() {
        LogUtils.info(TAG, "showReport");
        HaHelper.onEvent("1163");
        Bundle bundle = new Bundle();
        bundle.putLong("thread_id", mThreadId);
        // The numeric group id is sent as a string under global_id, alongside the real global
        // group id. The report type code is passed as 1.
        bundle.putString("global_id", String.valueOf(mGroupId));
        bundle.putString("global_group_id", mGlobalGroupId);
        ReportType reportType = new ReportType(1, bundle);
        MessageReportHelper.startGroupChatReportActivity(this, reportType);
    }

    /**
     * if need invitation approval.
     *
     * @return need or not
     */
    @Override
    public boolean isInviteConfirm() {
        // Reads the invitation approval bit from the group's feature value as currently held in
        // mGroup.
        return GroupUtils.getInviteApproval(mGroup.getGroupFeature());
    }

    @Override
    public void onNeedInviteeConfirm(String inviteeName) {
        // An empty invitee name is ignored. Otherwise the invalid-invitation dialog shows when the
        // user is the owner or when invitation approval is off.
        if (TextUtils.isEmpty(inviteeName)) {
            return;
        }
        if (mGroup.isChairman() || !GroupUtils.getInviteApproval(mGroup.getGroupFeature())) {
            showConfirmDialog(getString(R.string.im_group_tip_invalid_user_invitation, inviteeName));
        }
    }

    @Override
    public void onHeadNameClicked() {
        // Both header variants go to showGroupName, which itself decides between the editor and
        // the owner-only dialog.
        showGroupName();
    }

    @Override
    public void onHeadNameWithEditClicked() {
        showGroupName();
    }

    @Override
    public void refreshView(@NonNull Group group) {
        // Replaces the whole group object. Later edits such as name, alias or invitation approval
        // act on this instance.
        this.mGroup = group;
        LogUtils.info(TAG, "refreshView");
        // When ownership has changed on the server, isChairman follows it and refreshDifference
        // reruns, so the manage row appears or disappears.
        if (isChairman != mGroup.isChairman()) {
            isChairman = mGroup.isChairman();
            LogUtils.info(TAG, "refreshView, group chairman is changed" + isChairman);
            refreshDifference();
        }
        String name = mGroup.getName();
        // With no server name, the header shows the "not set" text while the member fragment gets
        // the local name.
        if (TextUtils.isEmpty(name)) {
            refreshHeadName(getString(R.string.im_group_chat_setting_group_name_not_set));
            mMembersFragment.changeGroupName(mGroup.getLocalName());
        } else {
            refreshHeadName(name);
            mMembersFragment.changeGroupName(name);
        }
        refreshTitle();
        // Only the first refresh copies the group tag into the switches. After that the working
        // copy is owned by the switches until it is saved.
        if (!mIsTempTagInit) {
            mTempGroupTag = mGroup.getGroupTag();
            mMuteSwitch.setChecked(GroupUtils.getMute(mTempGroupTag));
            mStickTopSwitch.setChecked(GroupUtils.getStickTop(mTempGroupTag));
            mSaveContactSwitch.setChecked(GroupUtils.getSaveContact(mTempGroupTag));
            mScreenNamesSwitch.setChecked(GroupUtils.getScreenNames(mTempGroupTag));
            initSwitchListener();
            mIsTempTagInit = true;
        }
        refreshAlias();
        mGroupNotice = mGroup.getAnnouncement();
        // A restricted group shows the restriction dialog on every refresh and disables jumping
        // from member entries.
        if (MessageReportHelper.isGroupRestricted(mGroup)) {
            String restrictString =
                    MessageReportHelper.getGroupRestrictString(this, mGroup, false);
            GeneralAlertDialogFragment.showRestrictDialog(this, restrictString);
            mMembersFragment.setDisableToJump(true);
        }
        // Runs last so that, for a disbanded group, the greyed-out state overrides anything set
        // above.
        changeDismissGroupLayout();
    }

    private void updateUserGroupTag() {
        // Nothing happens unless a deferred switch changed. Offline or disbanded groups store the
        // tag locally with the current time as update time; otherwise the tag is uploaded. The
        // flag is cleared in both cases.
        if (mIsTagChanged) {
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()
                    || GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
                mGroup.setGroupTag(mTempGroupTag);
                mGroup.setUpdateTime(System.currentTimeMillis());
                GroupDbManager.getInstance().updateGroupStickTagToDb(mGroup);
            } else {
                uploadUserGroupTag();
            }
            mIsTagChanged = false;
        }
    }

    private void uploadUserGroupTag() {
        LogUtils.info(TAG, "uploadUserGroupTag, mTempGroupTag:  " + mTempGroupTag);
        // The upload runs on a worker thread. The result extras are set straight away, before it
        // finishes, so the caller can apply the new tag value.
        ThreadExecutor.getInstance().execute(() ->
                mPresenter.getContract().uploadUserGroupTag(mTempGroupTag, mGlobalGroupId));
        mResultIntent.putExtra("should update tag from setting", true);
        mResultIntent.putExtra("updated tag from setting", mTempGroupTag);
        setResult(Activity.RESULT_OK, mResultIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the installed language before the base class handles the
        // change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GROUP_SPACE_REQUEST:
                    LogUtils.info(TAG, "back from group space");
                    mResultIntent.putExtra("update_group_space_circle_dot", true);
                    setResult(Activity.RESULT_OK, mResultIntent);
                    break;
                case NAME_REQUEST:
                    // The new name is applied only when the editor reports success and actually
                    // returns a name.
                    if (IntentHelper.getBooleanExtra(data, "group name setting updated group name result", false)) {
                        IntentHelper.getStringExtra(data, "group name setting updated group name")
                                .ifPresent(newName -> {
                                    updateGroupName(newName);
                                });
                    }
                    break;
                case NOTICE_REQUEST:
                    LogUtils.info(TAG, "NOTICE_REQUEST");
                    // The notice screen returns no data that is used here. The group is re-read
                    // from the database instead, unless there is no presenter or no group id.
                    if (mPresenter == null || TextUtils.isEmpty(mGlobalGroupId)) {
                        LogUtils.info(TAG, "NOTICE_REQUEST return");
                        return;
                    }
                    ThreadExecutor.getInstance().execute(() -> mPresenter.getContract()
                            .fetchGroupFromDb(mGlobalGroupId));
                    break;
                case ALIAS_REQUEST:
                    if (IntentHelper.getBooleanExtra(data, "group alias setting updated group alias result", false)) {
                        IntentHelper.getStringExtra(data, "group alias setting updated group alias")
                                .ifPresent(newAlias -> updateAlias(newAlias));
                    }
                    break;
                case INVITATION_APPROVAL_REQUEST:
                    // After an ownership transfer the user is no longer owner, so the manage row
                    // is hidden right away without waiting for a refresh.
                    if (IntentHelper.getBooleanExtra(
                            data, "update transfer group", false)) {
                        isChairman = false;
                        refreshDifference();
                        LogUtils.info(TAG, "The group owner is changed.");
                    }
                    // A missing approval extra defaults to the current value, so the feature bit
                    // stays unchanged in that case.
                    updateGroupTag(IntentHelper.getBooleanExtra(data, "group manager invitation approval",
                            GroupUtils.getInviteApproval(mGroup.getGroupFeature())));
                    break;
                case GROUP_WALLPAPER_REQUEST:
                    LogUtils.info(TAG, "settings wallpaper:" +
                            LogUtils.toLogSafeName(data.getStringExtra("current_background_uri")));
                    // Only when a URI is returned is it forwarded and this screen closed. Without
                    // the extra the screen stays open.
                    IntentHelper.getStringExtra(data, "current_background_uri").ifPresent(newUri -> {
                        mResultIntent.putExtra("current_background_uri", newUri);
                        setResult(Activity.RESULT_OK, mResultIntent);
                        ActivityHelper.finishActivity(GroupChatSettingActivity.this);
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void updateGroupTag(boolean value) {
        // Rewrites the invitation approval bit inside the group feature value, in memory only.
        // Later isInviteConfirm and showQrCode read the new value.
        mGroup.setGroupFeature(GroupUtils.setInviteApproval(mGroup.getGroupFeature(), value));
    }

    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
        LogUtils.info(TAG, "refreshWhenActionFinished " + response.getActionCode());
        // The progress dialog belongs to the leave flow, so only LEAVE responses dismiss it.
        if (response.getActionCode() == GroupSettingActionResponse.GroupSettingActionCode.LEAVE) {
            dismissProgressDialog();
        }
        if (response.isSucceed()) {
            if (response.getActionCode() == GroupSettingActionResponse.GroupSettingActionCode.LEAVE) {
                // On a successful leave, the caller is told to exit the chat, this screen closes
                // and the thread is removed from the thread cache.
                mResultIntent.putExtra("exit chat because not in chat any more", true);
                setResult(Activity.RESULT_OK, mResultIntent);
                ActivityHelper.finishActivity(GroupChatSettingActivity.this);
                ThreadDeleteCacheDecorator.getInstance().operateDelChat(new long[]{mThreadId});
            }
        } else {
            // Failures of any action show a toast chosen by status code: 20402 shows the
            // member-limit text with 200 filled in, 20501 and 20503 show the unavailable text, and
            // anything else shows the generic failure text.
            if (response.getStatusCode() == 20402) {
                String maxNumber = String.valueOf(SCAN_QR_CODE_JOIN_GROUP_MAX_NUM);
                HiToast.makeHiText(this, getString(
                        R.string.im_group_tip_manage_exit_max_limit, maxNumber), 0).show();
            } else if (response.getStatusCode() == 20501 || response.getStatusCode() == 20503) {
                HiToast.makeHiText(this, getString(
                        R.string.im_chat_function_is_unavailable), 0).show();
            } else {
                HiToast.makeHiText(this, getString(
                        R.string.hi_operation_fail_hint), 0).show();
            }
        }
    }
    @Override
    public void refreshBackground() {
            // May be called from another thread, so the work is posted to the UI thread and
            // skipped if the activity is no longer active.
            runOnUiThread(() -> {
                if (!ActivityHelper.isActivityActive(this)) {
                    LogUtils.error(TAG, "refreshBackground, activity inactive");
                    return;
                }
                setMorandiBackground();
            });
    }

    /**
     * all group setting option will display this view when the group in dismiss status.
     */
    private void changeDismissGroupLayout() {
        LogUtils.info(TAG, "changeDismissGroupLayout");
        // Does nothing while the group exists. For a disbanded group, the header becomes a plain
        // non-editable name, QR and notice are disabled and dimmed to 40% alpha, member-only rows
        // are hidden, and the caller is told the group is dismissed. Repeating the call gives the
        // same result.
        if (!GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
            return;
        }
        mHeadNameView.setVisibility(View.VISIBLE);
        mHeadNameView.setText(TextUtils.isEmpty(mGroup.getName()) ? mGroup.getLocalName() : mGroup.getName());
        mHeadNameView.setEnabled(false);
        mHeadNameWithEditView.setVisibility(View.GONE);

        mQrCodeMenu.setEnabled(false);
        mQrCodeImage.setAlpha(0.4f);
        mQrCodeMenuIcon.setAlpha(0.4f);
        mQrCodeText.setTextColor(getColor(R.color.emui_color_text_tertiary));
        mNoticeMenu.setEnabled(false);
        mNoticeImage.setAlpha(0.4f);
        mNoticeMenuIcon.setAlpha(0.4f);
        mNoticeText.setTextColor(getColor(R.color.emui_color_text_tertiary));
        // The manage row is only touched for an owner. For other users refreshDifference already
        // keeps it hidden.
        if (isChairman) {
            mGroupManageView.setVisibility(View.GONE);
        }
        mGroupMembersLayout.setVisibility(View.GONE);
        mCreateFamilyView.setVisibility(View.GONE);
        mGroupMuteView.setVisibility(View.GONE);
        mGroupAliasView.setVisibility(View.GONE);
        mClearHistoryView.setVisibility(View.GONE);
        // The dividers next to the hidden rows are hidden too, so no stray separators remain.
        View groupSettingDivider4 = findViewById(R.id.group_setting_divider_four);
        View groupSettingDivider5 = findViewById(R.id.group_setting_divider_five);
        View groupSettingDivider7 = findViewById(R.id.group_setting_divider_seven);
        groupSettingDivider4.setVisibility(View.GONE);
        groupSettingDivider5.setVisibility(View.GONE);
        groupSettingDivider7.setVisibility(View.GONE);
        mResultIntent.putExtra("dismiss group chat", true);
        setResult(Activity.RESULT_OK, mResultIntent);
    }

    private void setMorandiBackground() {
        // Only an avatar path that CommonUtils accepts as a valid local path is used. Otherwise an
        // empty path is handed to the colour helper.
        String iconPath = GroupAvatarLoader.getInstance().getAvatarPath(mGlobalGroupId, 0)
                .filter(CommonUtils::isValidLocalPath)
                .orElse("");
        Optional.ofNullable(mBackGroundImg).ifPresent(imageView -> {
            int color = MorandiColorUtil.getMorandiColor(this, iconPath);
            Resources res = getResources();
            // Deep dark mode always uses the fixed group setting colour. Otherwise a non-zero
            // colour from the avatar is used, and zero falls back to the default colour.
            if (CommonUtils.isDeepDarkMode() && res != null){
                imageView.setBackgroundColor(res.getColor(R.color.msg_group_setting_image_backgroud_color));
            } else if (color != 0) {
                imageView.setBackgroundColor(color);
            } else {
                imageView.setBackgroundColor(getResources().getColor(
                        com.huawei.hiuikit.R.color.hi_default_morandi_color_for_detail));
            }
        });
    }

    @Override
    public void onSelfInfoChange() {
        // The alias fallback uses the user's own nickname, so a change to the user's info can
        // change the displayed alias.
        refreshAlias();
    }

    @Override
    public void onMembersFetched(int membersNumber, List<Member> members) {
        // The count is stored for manageGroup (owner transfer) and showQrCode (scan limit).
        // refreshDifference is rerun on each fetch.
        mMemberNumber = membersNumber;
        refreshDifference();
    }

    @Override
    public void onGroupChange() {
        // Changes that arrive while the screen is inactive are ignored. Otherwise the group is
        // reloaded from the cache on a worker thread.
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchGroupFromCache(mGlobalGroupId));
    }

    @Override
    public void onGroupsInfoChange(GroupSettingActionResponse.GroupSettingActionCode code) {
        // Only a DISMISS that the repository confirms as disbanded switches the layout. The
        // callback may arrive off the UI thread, so the view work is posted.
        if (code == GroupSettingActionResponse.GroupSettingActionCode.DISMISS
                && GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
            runOnUiThread(() -> {
                if (!ActivityHelper.isActivityActive(this)) {
                    LogUtils.error(TAG, "onGroupsInfoChange, activity inactive");
                    return;
                }
                changeDismissGroupLayout();
            });
        }
    }

    /**
     * Created with the activity and reused by each leave dialog. Confirming logs an analytics
     * event and starts confirmLeaveGroup, while cancelling only logs.
     */
    private GeneralAlertDialogFragment.Listener leaveGroupDialogListener =
            new GeneralAlertDialogFragment.Listener() {
        @Override
        public void onCancel() {
            LogUtils.info(TAG, "clear history dialog, cancel called");
        }

        @Override
        public void onConfirm() {
            HaHelper.onEvent("1170");
            LogUtils.info(TAG, "clear history dialog, onConfirm called");
            confirmLeaveGroup();
        }
    };
}
