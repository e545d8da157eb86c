/*
 * Runs the settings screen for a one-to-one chat: onCreate reads the launching activity's extras
 * and binds a presenter, and onCreateView builds the search, mute, pin, clear-history, wallpaper
 * and report rows and embeds a MembersFragment for the peer. The mute, pin and sub-entry settings
 * live together in one thread tag held in mTempTag. fetchUpdatedSet asks the presenter for the
 * stored thread on a background executor. The contract view's refreshSet hands the result to
 * refreshSetValue, which sets the switches and only then attaches their listeners. Mute and pin
 * changes rewrite the tag, push it back through uploadSet and copy it into mResultIntent, which
 * becomes the activity's result. A wallpaper result or a reset to the default wallpaper finishes
 * the hosting activity.
 */
package com.huawei.message.setting.single;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.ViewClickUtil;
import com.huawei.caas.messages.engine.hitrans.HwFtsTaskRecords;
import com.huawei.caas.messages.engine.hitrans.TaskRecord;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.HarmonyDeviceMessageUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.MembersFragment;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.kidwatch.MuteDialog;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.setting.search.ui.ChatSearchActivity;
import com.huawei.message.threads.ui.NewCreateGroupChatSelector;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.dialog.WallpaperSelectDialog;
import com.huawei.message.wallpaper.manager.WallpaperManager;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperPreviewActivity;
import com.huawei.message.wallpaper.util.WallpaperMediaUtil;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * Acts as both the MVP view, through the inner contract view, and the create-group listener for
 * the embedded MembersFragment.
 */
public class SingleChatSettingFragment extends Fragment implements MembersFragment.CreateGroupListener,
        BaseView<SingleChatSettingPresenter, SingleChatSettingContract.View> {
    private static final String TAG = SingleChatSettingFragment.class.getSimpleName();

    /**
     * Passed to the group selector as its limit number when a group is created from this chat.
     */
    private static final int CREATE_GROUP_POPULAR_LIMIT = 39;

    /**
     * Request code for the wallpaper preview; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int SINGLE_WALLPAPER_REQUEST = 1;

    private String mPhoneNum;

    private String mAccountId;

    private boolean mIsStranger;

    private long mThreadId;

    private boolean mIsMeetime;

    private HwSwitch mMuteSwitch;

    private ImageView mMuteIcon;

    private HwSwitch mStickTopSwitch;

    private Context mContext;

    private View mSettingsCardViewOne;

    private View mSettingsCardViewTwo;

    private View mSettingsCardViewThird;

    /**
     * Thread tag holding the mute, pin and sub-entry flags; it stays null until refreshSetValue
     * copies it from the fetched thread, and each ThreadUtils setter returns the new value, which
     * must be stored back here.
     */
    private Long mTempTag;

    private MembersFragment mMembersFragment;

    private String mMarkInfo;

    private SingleChatSettingPresenter mPresenter;

    /**
     * Starts as an empty SimpleThread and is replaced by the fetched thread in refreshSetValue;
     * uploadSet copies only its id.
     */
    private SimpleThread mSimpleThread;

    private int mDeviceType;

    private String mComId;

    /**
     * One intent reused for every result this screen sets, so a later setResult still carries the
     * extras from earlier changes, such as the updated tag together with a background URI.
     */
    private Intent mResultIntent = new Intent();

    private int mThreadType;

    private int mChatType;

    /**
     * Filled by the database lookup in extractFromIntent and left null when no thread matches;
     * when it is null the move-to-sub-entry row is hidden.
     */
    private ThreadItem mThreadItem;

    private HwSwitch mMoveToThreadSub;

    private View mMoveToThreadSubDivider;

    private View mMoveToThreadSubBody;

    /**
     * Non-null only when the extras mark a launch from a story; initSearch forwards its fields to
     * the search screen.
     */
    private StoryLaunchInfo mStoryLaunch;

    private String mContactName;

    @Override
    @NonNull
    public SingleChatSettingContract.View getContract() {
        // Builds a new inner-class instance on each call, so no state is kept in the returned
        // object itself; it reads the fragment's fields.
        return new SingleChatSettingContractView();
    }

    @Override
    public void bindPresenter() {
        // Runs in onCreate before the extras are read and before onCreateView starts the first
        // fetch, so mPresenter is set before any background task uses it.
        this.mPresenter = new SingleChatSettingPresenter();
        this.mPresenter.bindView(this);
    }

    /**
     * unbind Presenter
     */
    @Override
    public void unbindPresenter() {
        // Called from onDestroyView; the null check covers teardown when no presenter was bound.
        if (this.mPresenter != null) {
            this.mPresenter.unBindView();
        }
    }

    @Override
    public void createGroup() {
        // The peer's account id is preselected, so the new group starts with the person from this
        // chat; the selector is started with request code 0, which onActivityResult ignores apart
        // from logging it.
        List<String> perselectAccountIdList = new ArrayList<>();
        perselectAccountIdList.add(mAccountId);
        NewCreateGroupChatSelector.create(this).setPeerAccountId(mAccountId).setIsFromChatSingle(true)
                .setPreselectAccountIdList(perselectAccountIdList).setSmartTvHide(true).setWatchHide(true)
                .setAlphaSorted(true).setSupportSearch(true).setMultiSelect(true)
                .setLimitNumber(CREATE_GROUP_POPULAR_LIMIT).startForResult(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only a successful wallpaper result is acted on; every other result is only logged.
        if (resultCode == Activity.RESULT_OK && requestCode == SINGLE_WALLPAPER_REQUEST) {
            LogUtils.info(TAG, "settings wallpaper:" + LogUtils.toLogSafeName(
                    data.getStringExtra("current_background_uri")));
            // When the preview returns a URI, it is stored in the shared result intent and the
            // host activity finishes with RESULT_OK; when the extra is absent nothing changes.
            IntentHelper.getStringExtra(data, "current_background_uri").ifPresent(uri -> {
                mResultIntent.putExtra("current_background_uri", uri);
                Activity activity = getActivity();
                // A fragment that is no longer attached cannot set a result, so the URI stays only
                // in mResultIntent.
                if (activity == null) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, mResultIntent);
                ActivityHelper.finishActivity(activity);
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and column mode can change with rotation or folding, so all three cards are
        // measured again.
        adjustColumMiddleType(mSettingsCardViewOne);
        adjustColumMiddleType(mSettingsCardViewTwo);
        adjustColumMiddleType(mSettingsCardViewThird);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for resources, permissions and the column
        // checks; it is null if the fragment is not attached.
        mContext = getActivity();
        mSimpleThread = new SimpleThread();
        bindPresenter();
        // Thread type, ids and flags must be read here, because onCreateView and the init methods
        // use them to decide which rows to show.
        extractFromIntent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_single_chat_setting_fragment, container, false);
        // The toolbar is built first because it sets mMuteIcon, which refreshSetValue and
        // setMuteSwitch later change.
        initToolbar(v);
        initSearch(v);
        initSet(v);
        initClearHistory(v);
        initWallpaper(v);
        initReport(v);

        // Runs after initSet has found the switches, because the fetch result is applied to them
        // in refreshSetValue.
        fetchUpdatedSet();

        // Also stores the card views in fields so onConfigurationChanged can resize them later.
        adjustPadAndFoldScreenIfNeed(v);
        Bundle bundle = new Bundle();
        // MembersFragment reads these keys; the group flag is false because this screen always
        // serves a single peer.
        bundle.putBoolean("members is group", false);
        bundle.putBoolean("members is stranger", mIsStranger);
        bundle.putString("members account id", mAccountId);
        bundle.putString("members mark info", mMarkInfo);
        bundle.putString("members phone number", mPhoneNum);
        bundle.putBoolean("is meetime team", mIsMeetime);
        bundle.putInt("device_type", mDeviceType);
        mMembersFragment = MembersFragment.newInstance(bundle);
        mMembersFragment.setCreateGroupListener(this);
        mMembersFragment.setDeviceParameters(mThreadType, mComId);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.member_manager_fragment, mMembersFragment);
        // Committing now attaches the member list before the view is returned, and allowing state
        // loss keeps the commit from throwing when state is already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter before the view is torn down, so later presenter work no longer
        // targets this fragment.
        unbindPresenter();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gathers the search, mute, pin, clear-history and report rows and three dividers, and lets
     * RingUtil.adjustMargin set their margins for the activity.
     */
    private void adjustCurveScreen(View view) {
        List<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.search_chat_history_item));
        views.add(view.findViewById(R.id.mute_item));
        views.add(view.findViewById(R.id.stick_top_item));
        views.add(view.findViewById(R.id.clear_chat_history_item));
        views.add(view.findViewById(R.id.report_item));
        views.add(view.findViewById(R.id.single_chat_setting_divider_one));
        views.add(view.findViewById(R.id.single_chat_setting_divider_two));
        views.add(view.findViewById(R.id.single_chat_setting_divider_three));
        RingUtil.adjustMargin(getActivity(), views);
    }

    private void adjustPadAndFoldScreenIfNeed(View view) {
        mSettingsCardViewOne = view.findViewById(R.id.settings_card_view_one);
        mSettingsCardViewTwo = view.findViewById(R.id.settings_card_view_two);
        mSettingsCardViewThird = view.findViewById(R.id.settings_card_view_third);
        adjustColumMiddleType(mSettingsCardViewOne);
        adjustColumMiddleType(mSettingsCardViewTwo);
        adjustColumMiddleType(mSettingsCardViewThird);
    }

    /**
     * Sets a card's width. In eight-column mode the width comes from MessageColumnUtils; otherwise
     * it is the usable screen width minus the 12dp margin on both sides, minus the card start
     * inset on both sides when the screen has curved edges. For example, a 1080 px width with a 36
     * px margin gives 1008, and a 24 px curved inset brings it to 960.
     */
    private void adjustColumMiddleType(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (UiUtils.isEightColumn(mContext)) {
            MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
            messageColumnUtils.init(getContext(), 1001);
            layoutParams.width = messageColumnUtils.getWidth(2006);
        } else {
            layoutParams.width =
                    UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)
                            - mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_12dp) * 2 - (
                            UiUtils.isCurvedSide() ? mContext.getResources()
                                    .getDimensionPixelOffset(com.huawei.himsg.R.dimen.emui_dimens_card_start) * 2 : 0);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * init toolbar
     */
    private void initToolbar(View v) {
        // Each missing piece ends setup without an error to the user; all later steps need the one
        // before them.
        MeeTimeToolBar meetimeToolbar = v.findViewById(R.id.msg_hwtoolbar);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Installs the delegate toolbar as the activity's action bar and swaps the standard home
        // and title for a custom layout that holds a back button, a mute icon and a title.
        activity.setActionBar(toolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.msg_hwtoolbar_title_item_with_mute_layout);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View toolView = actionBar.getCustomView();
        if (toolView == null) {
            return;
        }
        View backButton = toolView.findViewById(R.id.black_top_back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setContentDescription(getResources().getText(R.string.im_message_delete_dialog_back));
        // Back goes through the activity's onBackPressed, so the result set earlier on the
        // activity is what the caller receives.
        backButton.setOnClickListener(clickView -> activity.onBackPressed());
        mMuteIcon = toolView.findViewById(R.id.chat_setting_mute);
        // Hidden at first; refreshSetValue shows it once the fetched tag reports that the chat is
        // muted.
        mMuteIcon.setVisibility(View.GONE);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        TextView title = toolView.findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.im_single_chat_setting_chat_information));
    }

    /**
     * init set
     */
    private void initSet(View v) {
        // Only finds the switch views; their listeners are attached in initSwitchListener after
        // the first refresh, so setting the fetched states does not trigger an upload.
        mMuteSwitch = v.findViewById(R.id.mute_switch);
        mStickTopSwitch = v.findViewById(R.id.stick_top_switch);
        mMoveToThreadSubDivider = v.findViewById(R.id.single_chat_setting_divider_four);
        mMoveToThreadSubBody = v.findViewById(R.id.move_to_sub_entry);
        mMoveToThreadSub = v.findViewById(R.id.move_to_sub_entry_switch);
    }

    /**
     * init clear history
     */
    private void initClearHistory(View v) {
        // Clicks that ViewClickUtil.isInvalidClick rejects are dropped before the confirmation
        // dialog is shown.
        v.findViewById(R.id.clear_chat_history_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "initClearHistory onClick");
                if (ViewClickUtil.isInvalidClick(view)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                showClearHistoryDialog();
            }
        });
    }

    /**
     * init wallpaper
     */
    private void initWallpaper(View v) {
        View thirdSetView = v.findViewById(R.id.settings_card_view_third);
        // Set here as well, because adjustPadAndFoldScreenIfNeed runs after this method and both
        // of them resize this card.
        mSettingsCardViewThird = thirdSetView;
        // The wallpaper card is hidden, with no listener attached, when the team flag or stranger
        // flag is set or the thread type is anything but 0.
        if (mIsMeetime || mIsStranger || mThreadType != 0) {
            thirdSetView.setVisibility(View.GONE);
            return;
        }
        v.findViewById(R.id.single_chat_wallpaper_title_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "wallpaperItem onClick");
                HaHelper.onEvent("9104");
                if (ViewClickUtil.isInvalidClick(view)) {
                    LogUtils.info(TAG, "isInvalidClick return");
                    return;
                }
                // The order of these labels fixes the dialog indexes: 0 picks from the gallery, 1
                // captures, and 2 restores the default wallpaper.
                CharSequence[] strings =
                        {getResources().getString(R.string.msg_qr_code_scan_from_gallery),
                                getResources().getString(R.string.ms_capture),
                                getResources().getString(R.string.setting_background_revert_default)};
                WallpaperSelectDialog.showDialogFragment(strings, getParentFragmentManager(), index -> {
                    if (index == 0 || index == 1) {
                        checkPermission(index);
                    } else if (index == 2) {
                        // Resetting deletes the peer's cached file, stores a model with only the
                        // recipient id in the LRU cache and the wallpaper manager, then returns an
                        // empty background URI and finishes the activity.
                        WallpaperMediaUtil.delHistoryCacheFile(mAccountId);
                        WallpaperModel wallpaperModel = new WallpaperModel.Build()
                                .recipientId(mAccountId).build();
                        WallpaperLruCache.getInstance().put(mAccountId, wallpaperModel);
                        WallpaperManager.getInstance().setWallpaper(WallpaperMode.SINGLE, wallpaperModel);
                        HiToast.makeHiText(getActivity(),
                                getResources().getString(R.string.setting_background_restored_default),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = mResultIntent;
                        intent.putExtra("current_background_uri", "");
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.setResult(Activity.RESULT_OK, intent);
                        ActivityHelper.finishActivity(activity);
                    }
                });
            }
        });
    }

    /**
     * Index 1 skips the media permission check and opens the preview directly; index 0 needs the
     * media-select permissions. After a grant the method runs again so the launch happens only
     * once the check passes, and a denial is only logged.
     */
    private void checkPermission(final int index) {
        if (index == 1 || PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
            performLaunchWallpaperPreviewActivity(index);
        } else {
            PermissionManager.getInstance(mContext).requestRelatedPermissions(
                    PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            LogUtils.error(TAG, "permission grant fail, then exit app");
                        }

                        @Override
                        public void onGranted() {
                            checkPermission(index);
                        }
                    });
        }
    }

    /**
     * Passes the recipient, thread id and SINGLE wallpaper mode; isPicture is added only for index
     * 1. The preview starts with SINGLE_WALLPAPER_REQUEST, the request code that onActivityResult
     * checks.
     */
    private void performLaunchWallpaperPreviewActivity(final int index) {
        Bundle bundle = new Bundle();
        bundle.putString("recipient_id", mAccountId);
        bundle.putLong("thread_id", mThreadId);
        bundle.putParcelable("wallPaperMode", WallpaperMode.SINGLE);
        if (index == 1) {
            bundle.putBoolean("isPicture", true);
        }
        Intent intent = new Intent(getActivity(), WallpaperPreviewActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivityForResult(getActivity(), intent, SINGLE_WALLPAPER_REQUEST);
    }

    /**
     * init report
     */
    private void initReport(View v) {
        View reportItem = v.findViewById(R.id.report_item);
        View reportDivider = v.findViewById(R.id.single_chat_setting_divider_three);
        // Thread type 40 hides the report row and its divider; other types get a click handler.
        if (mThreadType == 40) {
            reportItem.setVisibility(View.GONE);
            reportDivider.setVisibility(View.GONE);
        } else {
            reportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ViewClickUtil.isInvalidClick(view)) {
                        LogUtils.info(TAG, "isInvalidClick return");
                        return;
                    }
                    // Thread type 50, as checked by isChattingWithDevice, chooses the first
                    // analytics id; every other type uses the second.
                    String hiAnalytics = isChattingWithDevice() ? "5008" : "1112";
                    HaHelper.onEvent(hiAnalytics);
                    Bundle bundle = new Bundle();
                    bundle.putLong("thread_id", mThreadId);
                    bundle.putString("account_id", mAccountId);
                    bundle.putString("phone_num", mPhoneNum);
                    bundle.putString("com_id", mComId);
                    // The bundle passes the thread, account, phone and recipient ids to the report
                    // screen inside a ReportType built with type 5.
                    ReportType reportType = new ReportType(5, bundle);
                    MessageReportHelper.startSingleChatReportActivity(SingleChatSettingFragment.this, reportType,
                            false);
                }
            });
        }
    }

    /**
     * init search
     */
    private void initSearch(View v) {
        // Opens chat search with the chat's ids, type and contact name; select_mode is always set
        // to true.
        v.findViewById(R.id.search_chat_history_item).setOnClickListener(clickView -> {
            if (ViewClickUtil.isInvalidClick(clickView)) {
                LogUtils.info(TAG, "isInvalidClick return");
                return;
            }
            String hiAnalytics = isChattingWithDevice() ? "5004" : "1108";
            HaHelper.onEvent(hiAnalytics);
            Intent intent = new Intent(mContext, ChatSearchActivity.class);
            intent.putExtra("thread_id", mThreadId);
            intent.putExtra("account_id", mAccountId);
            intent.putExtra("phone_number", mPhoneNum);
            intent.putExtra("recipient_id", mComId);
            intent.putExtra("select_mode", true);
            intent.putExtra("chat_type", mChatType);
            intent.putExtra("thread_type", mThreadType);
            intent.putExtra("device_type", mDeviceType);
            intent.putExtra("recipient_name", mContactName);
            // Story extras are added only when the screen itself was opened from a story, so the
            // search screen can carry that context on.
            Optional.ofNullable(mStoryLaunch).ifPresent(info -> {
                intent.putExtra("isLaunchFromStory", true);
                intent.putExtra("storyLaunchTopicId", info.getCurrentTopicId());
                intent.putExtra("storyLaunchUserId", info.getUserId());
                intent.putExtra("storyLaunchViewMode", info.getStoryViewMode());
                intent.putExtra("storyLaunchCommentsOpen", info.isCommentsOpen());
            });
            ActivityHelper.startActivity(getActivity(), intent);
        });
    }

    /**
     * For thread type 70, turning mute off opens the mute dialog, which decides whether the change
     * is applied; all other changes apply at once.
     */
    private void initMuteSwitch() {
        mMuteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mThreadType == 70 && !isChecked) {
                handleWatchMuteEvent();
            } else {
                setMuteSwitch(isChecked);
            }
        });
    }

    /**
     * The analytics selectType is "0" when turning mute on and "1" when turning it off. The mute
     * bit is set in mTempTag, the toolbar icon follows it, and the tag is uploaded without asking
     * for a result.
     */
    private void setMuteSwitch(boolean isChecked) {
        LogUtils.info(TAG, "setMuteSwitch mMuteSwitch: " + isChecked);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (isChecked) {
            map.put("selectType", "0");
        } else {
            map.put("selectType", "1");
        }
        String hiAnalytics = isChattingWithDevice() ? "5005" : "1110";
        HaHelper.onEvent(hiAnalytics, map);
        mTempTag = ThreadUtils.setMute(mTempTag, isChecked);
        mMuteIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        uploadSet(false);
    }

    /**
     * The array order matters to the dialog: title, message, confirm label, cancel label. Device
     * type 7 gets its own message text.
     */
    private void showClearHistoryDialog() {
        String hiAnalytics = isChattingWithDevice() ? "5007" : "1116";
        HaHelper.onEvent(hiAnalytics);
        String[] strings = new String[4];
        strings[0] = getString(R.string.im_single_chat_setting_clear_chat_history);
        if (this.mDeviceType == 7) {
            strings[1] = getString(R.string.im_chat_device_chat_clean_message_record);
        } else {
            strings[1] = getString(R.string.im_message_single_alert_clear_history);
        }
        strings[2] = getString(android.R.string.ok);
        strings[3] = getString(android.R.string.cancel);

        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "clear history dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                // Playback is stopped and this thread's transfer tasks are cancelled before the
                // presenter clears the history, so nothing that is still running refers to
                // messages being removed.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopAudioPlayer();
                }
                clearP2pTaskForThreadId(mThreadId);
                LogUtils.info(TAG, "clear history dialog, confirm called");
                mPresenter.getContract().clearChatHistoryHandler(mThreadId);
                HaHelper.onEvent("1117");
            }
        };

        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(strings, getFragmentManager(), listener);
    }

    /**
     * Works like the mute switch with the same selectType values, but the upload asks for a result
     * (true).
     */
    private void initStickTopSwitch() {
        mStickTopSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "mStickTopSwitch: " + isChecked);
            mTempTag = ThreadUtils.setStickTop(mTempTag, isChecked);

            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            if (isChecked) {
                map.put("selectType", "0");
            } else {
                map.put("selectType", "1");
            }
            String hiAnalytics = isChattingWithDevice() ? "5006" : "1111";
            HaHelper.onEvent(hiAnalytics, map);
            uploadSet(true);
        });
    }

    /**
     * The row appears only when DeviceUtil reports sub-entry support for this thread and device
     * type, a thread item was found, and DeviceInfoCache holds a device for mComId; otherwise both
     * the row and its divider are hidden.
     */
    private void initMoveToThreadSub() {
        boolean isSupportSubEntry = DeviceUtil.isSupportSubEntry(mThreadType, mDeviceType);
        LogUtils.info(TAG, "isSupportSubEntry:" + isSupportSubEntry);
        if (!isSupportSubEntry || mThreadItem == null
                || !DeviceInfoCache.getInstance().getDeviceByComId(mComId).isPresent()) {
            LogUtils.info(TAG, "no move to thread sub switch");
            mMoveToThreadSubDivider.setVisibility(View.GONE);
            mMoveToThreadSubBody.setVisibility(View.GONE);
            return;
        }
        mMoveToThreadSubDivider.setVisibility(View.VISIBLE);
        mMoveToThreadSubBody.setVisibility(View.VISIBLE);
        // The starting state comes from the stored item's group tag, not from mTempTag, and is set
        // before the listener is attached so it does not fire a move.
        boolean isSubEntry = ThreadUtils.getSubEntry(mThreadItem.getGroupTag());
        LogUtils.info(TAG, "isSubEntry:" + isSubEntry);
        if (isSubEntry) {
            mMoveToThreadSub.setChecked(true);
        } else {
            mMoveToThreadSub.setChecked(false);
        }
        mMoveToThreadSub.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "initMoveToThreadSub: " + isChecked);
            if (isChecked) {
                // Only the sub-entry bit is changed, but the whole mTempTag, with its mute and pin
                // bits, becomes the item's group tag. The flatten-message setting for mComId is
                // set to the opposite of the switch, and the move runs on the executor.
                mTempTag = ThreadUtils.setSubEntry(mTempTag, true);
            } else {
                mTempTag = ThreadUtils.setSubEntry(mTempTag, false);
            }
            mThreadItem.setGroupTag(mTempTag);
            HarmonyDeviceMessageUtils.getInstance().setFlattenMsgSetting(mComId, !isChecked);
            ThreadExecutor.getInstance().execute(() -> {
                mPresenter.getContract().moveThreadToMain(mThreadItem);
            });
            LinkedHashMap<String, String> eventValue = new LinkedHashMap<>();
            eventValue.put("selectType", isChecked ? "on" : "off");
            HaHelper.onEvent("5556", eventValue);
        });
    }

    /**
     * Called from refreshSetValue after the fetched states are set, so the initial setChecked
     * calls do not reach these listeners.
     */
    private void initSwitchListener() {
        initMuteSwitch();
        initStickTopSwitch();
        initMoveToThreadSub();
    }

    private boolean isChattingWithDevice() {
        return this.mThreadType == 50;
    }

    /**
     * If the activity has no extras, an empty bundle supplies the defaults: thread id -1, empty
     * strings, zero ints and false flags.
     */
    private void extractFromIntent() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = IntentHelper.getExtras(activity.getIntent()).orElse(new Bundle());

        this.mIsStranger = BundleHelper.getBoolean(bundle, "is_stranger", false);
        this.mThreadId = BundleHelper.getLong(bundle, "thread_id", -1L);
        this.mAccountId = BundleHelper.getString(bundle, "account_id", "");
        this.mPhoneNum = BundleHelper.getString(bundle, "phone_number", "");
        this.mIsMeetime = BundleHelper.getBoolean(bundle, "is meetime team", false);
        this.mComId = BundleHelper.getString(bundle, "recipient_id", "");
        this.mDeviceType = BundleHelper.getInt(bundle, "device_type", 0);
        this.mChatType = BundleHelper.getInt(bundle, "chat_type", 0);
        this.mThreadType = BundleHelper.getInt(bundle, "thread_type", 0);
        this.mContactName = BundleHelper.getString(bundle, "recipient_name", "");
        this.mMarkInfo = BundleHelper.getString(bundle, "mark_info", "");
        this.extractStoryInfoFromIntent(bundle);
        String userRestrictMessage = IntentHelper.getStringExtra(activity.getIntent(), "user_restrict").orElse(null);
        // A non-empty user_restrict extra is shown at once in a restrict dialog over the activity.
        if (!TextUtils.isEmpty(userRestrictMessage)) {
            GeneralAlertDialogFragment.showRestrictDialog(activity, userRestrictMessage);
        }
        // Finds the stored thread by phone, account, recipient id and thread type; if none
        // matches, mThreadItem stays null.
        MessageDbManager.getInstance()
                .queryThreadByComIdThreadType(mPhoneNum, mAccountId, mComId, mThreadType)
                .ifPresent(item -> {
                    this.mThreadItem = item;
                });
    }

    /**
     * Story fields are read only when isLaunchFromStory is true; missing values default to view
     * mode -1 and empty ids.
     */
    private void extractStoryInfoFromIntent(Bundle bundle) {
        boolean isFromStory = BundleHelper.getBoolean(bundle, "isLaunchFromStory", false);
        if (isFromStory) {
            this.mStoryLaunch = new StoryLaunchInfo();
            this.mStoryLaunch.setStoryViewMode(BundleHelper.getInt(bundle, "storyLaunchViewMode", -1));
            this.mStoryLaunch.setUserId(BundleHelper.getString(bundle, "storyLaunchUserId", ""));
            this.mStoryLaunch.setCurrentTopicId(BundleHelper.getString(bundle, "storyLaunchTopicId", ""));
            this.mStoryLaunch.setCommentsOpen(BundleHelper.getBoolean(bundle, "storyLaunchCommentsOpen", false));
        }
    }

    /**
     * The fetch result can arrive after the fragment is detached, so it is dropped in that case
     * instead of touching views.
     */
    private void refreshSetValue(SimpleThread simpleThread) {
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "refreshSetValue, fragment is not attached anymore.");
            return;
        }
        this.mSimpleThread = simpleThread;
        // The fetched tag becomes the working copy that every later switch change edits; the mute
        // bit drives both the switch and the toolbar icon.
        this.mTempTag = simpleThread.getThreadTag();
        mMuteSwitch.setChecked(ThreadUtils.getMute(mTempTag));
        mMuteIcon.setVisibility(ThreadUtils.getMute(mTempTag) ? View.VISIBLE : View.GONE);
        mStickTopSwitch.setChecked(ThreadUtils.getStickTop(mTempTag));
        initSwitchListener();
    }

    /**
     * Sends a new SimpleThread that holds only the fetched id and the current tag, so the upload
     * does not use other fields of the fetched thread.
     */
    private void uploadSet(boolean isNeedResult) {
        LogUtils.info(TAG, "updateSet, tag: " + mTempTag);
        SimpleThread thread = new SimpleThread();
        thread.setId(mSimpleThread.getId());
        thread.setThreadTag(mTempTag);
        ThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().uploadSet(thread, isNeedResult);
        });
        // The updated tag is set as the activity result on every change, so leaving the screen
        // returns the latest tag even without any other action.
        mResultIntent.putExtra("should update tag from setting", true);
        mResultIntent.putExtra("updated tag from setting", mTempTag);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, mResultIntent);
        }
    }

    /**
     * Runs off the main thread. Only a thread id of exactly 0 creates a thread from the peer ids;
     * the -1 default for a missing extra is passed to fetchSet as it is. For example, thread_id 0
     * leads to creation and the new id is fetched, while a missing thread_id fetches -1.
     */
    private void fetchUpdatedSet() {
        ThreadExecutor.getInstance().execute(() -> {
            if (mThreadId == 0) {
                MessageChatHelper.createThreadByPeerId(mComId, mPhoneNum, mAccountId)
                        .ifPresent(threadId -> mThreadId = threadId);
            }
            mPresenter.getContract().fetchSet(mThreadId);
        });
    }

    /**
     * closeMuteSwitch applies mute-off and keeps the switch unchecked; openMuteSwitch checks the
     * switch again, which fires the listener with true and reapplies mute. The dialog is shown
     * only while the activity is active.
     */
    private void handleWatchMuteEvent() {
        FragmentActivity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            MuteDialog.showMuteDialog(activity.getSupportFragmentManager(), new MuteDialog.MuteListener() {
                @Override
                public void closeMuteSwitch() {
                    setMuteSwitch(false);
                    mMuteSwitch.setChecked(false);
                }

                @Override
                public void openMuteSwitch() {
                    mMuteSwitch.setChecked(true);
                }
            });
        }
    }

    /**
     * Goes through every known transfer task record, skipping null entries; each task on this
     * thread is handed to P2pUtils.handleP2pForegroundService with code 1006, and then its message
     * is deleted.
     */
    private void clearP2pTaskForThreadId(long threadId) {
        for (TaskRecord task : HwFtsTaskRecords.getInstance().getAllTaskRecords()) {
            if (task != null && task.getThreadId() == threadId) {
                LogUtils.info(TAG, "clearP2pTaskForThreadId:Canceled message id is:" + task.getMsgId());
                P2pUtils.handleP2pForegroundService(task.getMsgId(), 1006);
                P2pUtils.deleteP2pMessage(mContext, task.getMsgId());
            }
        }
    }

    /**
     * SingleChatSettingContractView
     */
    public class SingleChatSettingContractView implements SingleChatSettingContract.View {
        /**
         * Reports the stranger flag read from the intent extras.
         */
        @Override
        public boolean isStranger() {
            return mIsStranger;
        }

        /**
         * Passes the fetched thread to refreshSetValue, which checks that the fragment is still
         * active before using it.
         */
        @Override
        public void refreshSet(SimpleThread simpleThread) {
            SingleChatSettingFragment.this.refreshSetValue(simpleThread);
        }

        /**
         * Only logs the event; no view is changed here once the history has been cleared.
         */
        @Override
        public void updateUiAfterClearHistoryFinish() {
            LogUtils.info(TAG, "updateUiAfterClearHistoryFinish");
        }
    }
}
