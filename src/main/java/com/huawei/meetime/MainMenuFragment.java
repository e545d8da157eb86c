/*
 * Builds the app's main screen: a bottom navigation bar whose tabs (calls with dialpad, messages,
 * story circle, contacts) map one-to-one onto child fragments kept in mFragments, plus a toolbar
 * with avatar, add and search entries. initBottomView fills mFragments and records each tab's
 * position in the mXxxIndex fields, and mCurrentIndex names the shown tab; tab changes hide the
 * old fragment and show the new one through child fragment transactions. onCreate picks a starting
 * index and registers listeners, onCreateView builds tabs and badges, onResume resolves the target
 * tab from the launching intent, and onDestroy undoes the registrations. Badges are refreshed from
 * SharedPreferences changes and EventBus events; car-screen key routing, split-screen touch and
 * back handling and keyboard-driven root resizing run alongside.
 */
package com.huawei.meetime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.bumptech.glide.Glide;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.contacts.standardlib.util.SwingMotionUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.calllog.CallLogQueryHandler;
import com.huawei.hicontacts.calllog.ColdBootCallQueryHelper;
import com.huawei.hicontacts.contacts.ContactListsFragment;
import com.huawei.hicontacts.meetime.CallDialogFragment;
import com.huawei.hicontacts.meetime.devicemanager.HiCallKidWatchManager;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.model.account.AccountsDataManager;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactBageEvent;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.widget.SuspentionScroller;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.HarmonyDeviceMessageUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.notification.UnReadReminderManager;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.receiver.DispatcherEvents;
import com.huawei.himsg.strangers.util.RecommendationVisibleEvent;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.IWindowContract;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.BadgeView;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiBottomNavigationView;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.badge.UnReadBadgeManager;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.globalsearch.MeetimeSearchHelper;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.location.LocationFeatureManager;
import com.huawei.meetime.login.HiCallActivateFailedActivity;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.official.ClearOfficialMenuCacheEvent;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.story.ClearAvatarCacheEvent;
import com.huawei.meetime.story.StoryDataClearedEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.utils.CaasKitMsgContractHandler;
import com.huawei.meetime.utils.ClickCloseSpaceTabEvent;
import com.huawei.meetime.utils.ContactsQueryHandler;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.widget.MeeTimeListView;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity;
import com.huawei.message.personification.utils.FastEngineManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.threads.ui.MessageMainFragment;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.story.utils.StoryDataCache;
import com.huawei.preview.event.ContinueJoinGroupEvent;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.preview.event.SpaceTabSwitchEvent;
import com.huawei.preview.video.VideoThumbPlayerHelper;
import com.huawei.scanner.codevalueplatform.coderule.model.CodeRulesUpdater;
import com.huawei.scanner.scan.MsgScanHandler;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 拨号盘、通话、信息、联系人、圈子的主界面Fragment，
 * 底部有bottom Menu，点击时切换各Tab对应的Fragment
 */
public class MainMenuFragment extends Fragment
        implements CallLogQueryHandler.Listener, IWindowContract {
    /**
     * Column in each mBadgeViews row that holds the badge attached to an item's landscape icon
     * (getIcon(true)); getBadgeViewByIndex picks this column while mIsDirectionLand is true.
     */
    private static final int LAND_BADGE_INDEX = 1;

    /**
     * Column in each mBadgeViews row that holds the badge attached to an item's portrait icon
     * (getIcon(false)); used whenever mIsDirectionLand is false.
     */
    private static final int PORTRAIT_BADGE_INDEX = 0;

    /**
     * Value of the "extra_meetime_tab" intent extra that asks for the space (circle) tab; it is an
     * intent code, not a position in mFragments, and getCurrentIndexByContactsMsg maps it to
     * mCircleIndex.
     */
    private static final int SPACE_MEETIME_TAB = 3;

    /**
     * Value of the "extra_meetime_tab" extra that asks for the message tab;
     * getCurrentIndexByContactsMsg maps it to mMsgIndex, or to mCallsIndex when the message
     * feature is off.
     */
    private static final int MESSAGE_MEETIME_TAB = 2;

    private static final String TAG = "MainMenuFragment";

    private static final String MAIN_MENU = "Main_Menu";

    /**
     * Default for the "extra_device_type" extra; startCall treats a result equal to this as a
     * missing device type and shows no call dialog.
     */
    private static final int INVALID_DEVICE_TYPE = -1;

    /**
     * Debounce delay for message 1100 on the background handler; sendQueryContactsMsg drops any
     * pending copy and re-posts with this delay.
     */
    private static final int DELAY_QUERY_MILLIS = 500;

    /**
     * Saved-state key for mCurrentIndex; read back by initIndex ahead of the intent's "tab_index"
     * extra.
     */
    private static final String KEY_CURRENT_INDEX = "key_current_index";

    /**
     * Saved-state key for mIsChecked, so a recreated fragment does not repeat the child-account
     * check.
     */
    private static final String KEY_IS_CHECKED_CHILD_ACCOUNT = "is_checked_child_account";

    /**
     * Saved-state key for isPrivacyDialogShow, so a recreated fragment does not open the privacy
     * screen a second time.
     */
    private static final String KEY_IS_PRIVACY_DIALOG_SHOW = "is_privacy_dialog_show";

    private static final String USER_ACCOUNT_ACTIVITY = "com.huawei.meetime.login.HiCallAccountSettingsActivity";

    private static final String INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME =
            "com.huawei.meetime.login.HiMenuSettingsActivity";

    private static final String GLOBAL_SEARCH_ACTIVITY = "com.huawei.search.ui.main.GlobalSearchActivity";

    /**
     * Pixel amount subtracted in refreshBottoMenuView before the spare height is split into top
     * and bottom padding of each car-mode item.
     */
    private static final int BOTTOM_ITEMVIEW_CAROFFSET = 13;

    /**
     * Extra pixels subtracted from the visible frame height in freedom-window mode by
     * computeUsableHeight, on top of the drag bar height.
     */
    private static final int FREEDOM_WINDOW_DEFAULT_PADDING = 30;

    /**
     * Delay before message 1000 is delivered to mHandler once initCallLogQuery has started the
     * call-log query.
     */
    private static final long DELAY_TIME_CHECK_CALLLOG_QUERY = 500;

    /**
     * Tag under which onCallLogTabSelected looks for an existing DialpadFragment in the parent
     * fragment manager before creating a new one.
     */
    private static final String FRAGMENT_TAG_CALL_LOG = "fragment_call_log";

    /**
     * Created lazily by clickSearch and kept for reuse; lifecycle calls in onPause, onDestroy,
     * onConfigurationChanged and onMultiWindowModeChanged are forwarded to it only once it exists.
     */
    private MeetimeSearchHelper mSearchHelper;

    /**
     * Set by initFragment when the contacts tab fragment is added; used for window-inset
     * forwarding, device-found prompts and page switching.
     */
    private ContactListsFragment mContactListsFragment;

    private MessageMainFragment mMessageMainFragment;

    private SharedPreferences mSharedPreferences;

    private HiBottomNavigationView mBottomMenuView;

    /**
     * Starts from AppConfig and is narrowed in onCreate to false on a car screen; afterwards it
     * gates the message tab, EventBus registration, badge counts and popup items.
     */
    private boolean isSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature();

    /**
     * Starts from AppConfig and is cleared in onCreate on a car screen; gates the story tab, story
     * preloading and the space-tab visibility logic.
     */
    private boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    /**
     * Written on executor threads from GroupDbManager.isSupportIntercom (onCreateView and
     * showPopupMenu) and read on the main thread to show the intercom popup item and guide bubble,
     * so its value can lag behind the database by one query.
     */
    private boolean isSupportIntercom = false;

    /**
     * Recomputed in refreshPermission on every onResume; while false, message counts are shown as
     * zero, the circle badge is hidden and number-selection dialogs are dismissed.
     */
    private boolean hasContactPermission = false;

    // 查是否为儿童账号标记
    private boolean mIsChecked = false;

    /**
     * Worker thread named MAIN_MENU that backs mBackHandler; created in startBackgroundThread from
     * accelerateProcess and quit in stopBackgroundThread from onDestroy.
     */
    private HandlerThread mHandlerThread;

    /**
     * ContactsQueryHandler on mHandlerThread's looper; null before accelerateProcess runs and
     * after onDestroy, in which case sendQueryContactsMsg does nothing.
     */
    private Handler mBackHandler;

    /**
     * Position of the calls tab in mFragments; the literals for this and the next three fields are
     * only defaults until initBottomView calls initTabIndex, which sets each to the slot its tab
     * type actually took, so positions shift when a tab type is skipped or its fragment cannot be
     * created.
     */
    private int mCallsIndex = 0;

    private int mMsgIndex = 1;

    private int mCircleIndex = 2;

    private int mContactsIndex = 3;

    private DeviceFinder mHiCallDeviceFinder;

    private DeviceFinder.FindCallback mDeviceFinderCallback;

    /**
     * Indexed [tab position][orientation column]; built once in initBottomBadgeView with one row
     * per bottom-bar child, and null in car mode, where every badge lookup comes back empty.
     */
    private BadgeView[][] mBadgeViews;

    private CallDialogFragment mCallDialogFragment;

    /**
     * Makes the first of the call-log result or the timeout decide the starting tab; the later
     * arrival finds it true and does nothing.
     */
    private boolean mIsCallLogFetched = false;

    /**
     * True when the bottom bar reports enough space for its landscape item layout; picks which
     * badge column receives counts and is re-read in onSpaceEnoughChangeOnMeasure.
     */
    private boolean mIsDirectionLand;

    /**
     * Set once startBindPhoneNumber has run, so later non-forced calls skip the bind flow;
     * handleBindNumberChange clears it.
     */
    private boolean mIsShownBindPhone = false;

    /**
     * Makes the car-mode relayout in refreshBottoMenuView run once, although the global layout
     * listener that calls it fires on every layout pass.
     */
    private boolean mIsLayoutItemInCarMode = false;

    private CodeRulesUpdater codeRulesUpdater = new CodeRulesUpdater();

    /**
     * Usable height seen by the last completed pass of possiblyResizeChildOfContent; an unchanged
     * height skips the resize work.
     */
    private int usableHeightPrevious;

    /**
     * Passed to Utils.onStartChatMsgActivityFromGroup when a group event asks to open a chat.
     */
    private ThreadPresenter mPresenter;

    private View mRootView;

    private GuideTipsPresenter mGuideTipsPresenter;

    private LinearLayout topAddLayout;

    private MenuItem topAddMenuItem;

    private MenuItem topAvatarMenuItem;

    private MenuItem topSearchMenuItem;

    private ImageView topAvatarView;

    /**
     * Toolbar container found only on the car-screen layout; it receives mToolBarLayoutListener,
     * which onDestroyView removes.
     */
    private ConstraintLayout mToolbarMenuLayout;

    private DialpadFragment mDialpadFragment;

    /**
     * Only unregistered here in unRegisterHiContactObserver; no code in this class assigns it, so
     * that method finds it null and returns.
     */
    private DiffContentObserver mHiContactObserver;
    // 是否需要预加载动态
    private boolean mIsPreLoadStory = false;

    // 是否从短信拉起
    private boolean mIsStartedByMms = false;

    /**
     * Set when showPopupMenu shows the menu and cleared by its dismiss listener;
     * onConfigurationChanged uses it to rebuild a menu that was open when the configuration
     * changed.
     */
    private boolean isPopupMenuShow = false;

    /**
     * Set by showPrivacyDialog before it starts the privacy activity so the screen opens once;
     * saved and restored across recreation.
     */
    private boolean isPrivacyDialogShow = false;
    // 是否点击关闭动态的固定tab
    private boolean isClickCloseSpaceTab;

    /**
     * Main-looper handler that receives message 3 from the phone-number listener, message 2 from
     * the account listener, message 1000 from initCallLogQuery and dispatcher messages once
     * registered in initBottomBadgeView; it also runs posted work, and onDestroy removes
     * everything queued on it.
     */
    private CaasKitMsgContractHandler mHandler = new CaasKitMsgContractHandler(Looper.getMainLooper(), this);

    private PopupMenu popupMenu;

    /**
     * Runs whenever the CaaS service pool reports a bind; it repeats the child-account check when
     * an earlier attempt reset mIsChecked and checks for child-watch contacts. It is added in
     * accelerateProcess and removed in onDestroy, both only when the message feature is on.
     */
    private CaasServicePoolAdapter.ServiceBindListener mCaasServiceBindListener = () -> {
        if (!mIsChecked && isSupportMessageFeature) {
            checkIfChildAccount();
        }
        checkHasChildWatchContact();
    };

    /**
     * Car-screen-only listener on mToolbarMenuLayout; the item relayout it triggers waits for
     * layout because it needs the measured bottom-bar and icon sizes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mToolBarLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshBottoMenuView();
            }
        };

    /**
     * Tab fragments in bottom-bar order, so a bar position and an index into this list are the
     * same number; filled once per view creation by initBottomView.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Position of the shown tab; -1 means none is chosen yet, which is the case in which
     * initCallLogQuery starts a query whose result then picks the calls or contacts tab.
     */
    private int mCurrentIndex = -1;

    /**
     * True between onResume and onPause; gates reopening the popup after a configuration change
     * and the forced bind in handleBindNumberChange.
     */
    private boolean isForeground = false;

    /**
     * Forwards a phone-number change to mHandler as message 3 so it is handled on the main thread.
     */
    private HiCallNoNumberDetectService.PhoneNumberChangeListener mPhoneNumberChangeListener = () ->
                mHandler.sendEmptyMessage(3);

    /**
     * Registered by initListener only when the message feature is off; account change type 2 is
     * forwarded to mHandler as message 2 and all other types are only logged.
     */
    private LoginUtils.HuaweiAccountChangeListener mHuaweiAccountChangeListener = type -> {
            LogUtils.info(TAG, "onHuaweiAccountChange type:" + type);
            if (type == 2) {
                mHandler.sendEmptyMessage(2);
            }
        };

    /**
     * Added by configFirstFrameDrawn at the end of each onResume and removed in onPause; the first
     * call reports the activity fully drawn and every call re-checks whether the keyboard changed
     * the usable height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = () -> {
        LogUtils.info(TAG, "addOnGlobalLayoutListener.");
        firstReportDrawn();
        possiblyResizeChildOfContent();
    };

    /**
     * 点击弹出菜单对话框
     *
     * @param view Layout View.
     */
    private void clickPopupMenu(LinearLayout view, FragmentActivity activity) {
        // The add popup only opens with contacts permissions; without them the request below opens
        // it once the user grants them.
        if (!MeetimePermissionManager.hasContactsPermissions(AppHolder.getInstance().getContext())) {
            checkContactPermission(view, activity);
        } else {
            showPopupMenu(view, activity);
        }
    }

    /**
     * Requests the contacts permission set and opens the popup from the granted callback; a denial
     * only logs, so the popup stays closed.
     */
    private void checkContactPermission(LinearLayout view, FragmentActivity activity) {
        PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .requestRelatedPermissions(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS,
                        new CheckPermissionCallback() {
                            @Override
                            public void onGranted() {
                                showPopupMenu(view, activity);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtils.info(TAG, "checkContactPermission. permission grant fail");
                            }
                        });
    }

    /**
     * In-page search, used by SearchClickListener.launchSearch when the message feature is off or
     * on a car screen. The helper is built once and reused; when it leaves search mode, contact
     * detail panes are refreshed with isTabSelected false so a pending configuration change is
     * applied.
     */
    private void clickSearch() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mSearchHelper == null) {
            mSearchHelper = new MeetimeSearchHelper(activity, mRootView);
            mSearchHelper.setModeChangeListener(value -> {
                if (!value) {
                    refreshContactInfoFragment(false);
                }
            });
        }
        mSearchHelper.setSearchMode(true);
    }

    /**
     * Attaches the item handler to a freshly built popup; the code-rule cache check runs before
     * every item, and the handler returns false whichever item was chosen.
     */
    private void onClickPopupMenuItem(PopupMenu popupMenu, FragmentActivity activity) {
        popupMenu.setOnMenuItemClickListener(item -> {
            codeRulesUpdater.checkToUpdateLocalCacheRule(getContext());
            switch (item.getItemId()) {
                case R.id.create_group:
                    // Group creation and scanning both stop at isUserRestricted, which shows the
                    // restriction dialog instead of opening the screen.
                    if (!isUserRestricted(activity)) {
                        MainMenuFragmentHelper.startNewGroupChatActivity(activity, mIsStartedByMms);
                    }
                    break;
                case R.id.scan_scan:
                    // Scanning is refused with a toast while a phone call or active voice session
                    // is running, before the restriction check is reached.
                    if (TelephonyUtil.isTelephonyCalling(AppHolder.getInstance().getContext())
                            || AudioFocusManager.isVoiceActive()) {
                        HiToast.makeHiText(AppHolder.getInstance().getContext(), R.string.ms_media_effect_calling,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (!isUserRestricted(activity)) {
                        codeRulesUpdater.checkToUpdateLocalCacheRule(getContext());
                        // The scanner is started from this fragment with request code 1, so its
                        // result comes back to this fragment rather than to the activity.
                        new MsgScanHandler(activity).startScanFromFragment(this, 1);
                    }
                    break;
                case R.id.add_contact:
                    launchAddNewContact(activity);
                    break;
                case R.id.launch_mpc_layout:
                    // The selected-member repository is shared state and is cleared before the
                    // member picker opens, so a new multi-party call starts with no one selected.
                    MpcSelectedRepo.INSTANCE.clear();
                    HaHelper.onEvent("3000");
                    ActivityHelper.startActivity(activity, new Intent(activity, MpcMemberSelectActivity.class));
                    break;
                case R.id.pulish_discovery:
                    ActivityHelper.startActivity(activity, new Intent(activity, PublishActivity.class));
                    HaHelper.onEvent("1187");
                    break;
                case R.id.im_message_meetime_intercom_layout:
                    ActivityHelper.startActivity(activity, new Intent(activity, MeetimeIntercomActivity.class));
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Forwards a touch event to the right-pane fragment with the given tag in the activity's
     * fragment manager; only a MessageChatFragment receives it, and any other fragment under that
     * tag is ignored.
     */
    private void dispatchTouchEvent(@NotNull MotionEvent ev, String tag) {
        if (getActivity() == null) {
            return;
        }
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (currentFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) currentFragment).dispatchEvent(ev);
        }
    }

    private void showPopupMenu(LinearLayout view, FragmentActivity activity) {
        // A new PopupMenu is built on every call, so item visibility below reflects the feature
        // flags at the time it is opened.
        popupMenu = new PopupMenu(activity, view);
        popupMenu.setOnDismissListener(menu -> isPopupMenuShow = false);
        popupMenu.getMenuInflater().inflate(R.menu.hi_topbar_menu, popupMenu.getMenu());
        // Icons are forced on in the popup only for version codes of 21 and above as reported by
        // EmuiVersionUtil; older ones show text only.
        if (EmuiVersionUtil.getEmuiVersionCode() >= 21) {
            popupMenu.setForceShowIcon(true);
        }
        popupMenu.show();
        isPopupMenuShow = true;
        MenuItem createGroupMenuItem = popupMenu.getMenu().findItem(R.id.create_group);
        MenuItem scanItem = popupMenu.getMenu().findItem(R.id.scan_scan);
        MenuItem pulishItem = popupMenu.getMenu().findItem(R.id.pulish_discovery);
        if (!isSupportMessageFeature) {
            createGroupMenuItem.setVisible(false);
            scanItem.setVisible(false);
        }
        if (!isSupportStoryFeature) {
            pulishItem.setVisible(false);
        }

        MenuItem launchMpcItem = popupMenu.getMenu().findItem(R.id.launch_mpc_layout);
        launchMpcItem.setVisible(AppConfig.getInstance().isSupportMultiPartyCallFeature());

        // The intercom item is first shown from the cached flag; a background query then compares
        // with the database and, if the value changed, updates the item on the UI thread and
        // stores the new value in preferences.
        if (isSupportMessageFeature) {
            MenuItem intercomItem = popupMenu.getMenu().findItem(R.id.im_message_meetime_intercom_layout);
            intercomItem.setVisible(isSupportIntercom);
            ThreadExecutor.getInstance().execute(() -> {
                boolean curIsSupportIntercom = GroupDbManager.isSupportIntercom();
                if (isSupportIntercom != curIsSupportIntercom) {
                    isSupportIntercom = curIsSupportIntercom;
                    activity.runOnUiThread(() -> intercomItem.setVisible(isSupportIntercom));
                    HiSharedPreferencesUtils.setIsIntercomShow(getActivity(), curIsSupportIntercom);
                }
            });
        }
        onClickPopupMenuItem(popupMenu, activity);
    }

    /**
     * 分屏时判断触摸事件是否需要分发给右屏
     *
     * @param motionEvent as touch event
     * @return 是否需要分发
     */
    private boolean dispatchEventForSplit(MotionEvent motionEvent) {
        // Returns false outside split messaging; otherwise a down event is forwarded only when it
        // lands in the right pane, while every non-down event is forwarded. For example a tap
        // whose ACTION_DOWN falls on the left list returns false, but its later ACTION_UP returns
        // true.
        if (!isSupportSplitMsg()) {
            return false;
        }
        return DisplayShareUtils.isScreenRightFragment(getContext(), motionEvent)
                || motionEvent.getAction() != MotionEvent.ACTION_DOWN;
    }

    /**
     * A non-empty restriction hint means the user may not use the feature; the hint is shown in a
     * dialog and true tells the caller to stop.
     */
    private boolean isUserRestricted(@NonNull FragmentActivity activity) {
        String hintInfo = ReportHelper.getUserRestrictString(activity);
        if (!TextUtils.isEmpty(hintInfo)) {
            GeneralAlertDialogFragment.showRestrictDialog(activity, hintInfo);
            return true;
        }
        return false;
    }

    private boolean isSupportSplitMsg() {
        // Split messaging needs both a split-capable display and a current split tab index of 0, 1
        // or 3 as tracked by ThreadSplitScreenHelper.
        if (!DisplayShareUtils.isNeedSplitScreen(getContext())) {
            return false;
        }
        return ThreadSplitScreenHelper.getCurrentTabIndex() == 1
                || ThreadSplitScreenHelper.getCurrentTabIndex() == 3
                || ThreadSplitScreenHelper.getCurrentTabIndex() == 0;
    }

    /**
     * 将触摸事件分发给拨号盘及分屏右侧的Fragment
     *
     * @return false表示多指触摸未处理，其余情况为true
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // On the calls and contacts tabs a secondary pointer of a multi-finger gesture is rejected
        // with false before it reaches any fragment.
        if ((mCurrentIndex == mCallsIndex || mCurrentIndex == mContactsIndex)
                && ev.getPointerCount() > 1 && ev.getActionIndex() != 0) {
            return false;
        }
        // The dialpad sees every accepted event whichever tab is shown; split-pane forwarding
        // happens on top of that.
        Optional.ofNullable(mDialpadFragment).ifPresent(dialpadFragment -> dialpadFragment.dispatchTouchEvent(ev));
        // The right-pane fragment is looked up by a tag that depends on the tab: the call-message
        // tag on calls, the contact-info message tag on contacts, the current thread tag on
        // messages.
        if (dispatchEventForSplit(ev)) {
            if (mCurrentIndex == mCallsIndex) {
                dispatchTouchEvent(ev, MessageHelperApi.create().getHiCallMessageTag());
            }
            if (mCurrentIndex == mContactsIndex) {
                dispatchTouchEvent(ev, MessageHelperApi.create().getContactsInfoMessageTag());
            }
            if (mCurrentIndex == mMsgIndex) {
                dispatchTouchEvent(ev, ThreadSplitScreenHelper.getCurrentMessageTag());
            }
        }
        return true;
    }

    /**
     * key down
     *
     * @param keyCode code
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Left and right swing keys are swallowed here as handled, so no tab or fragment receives
        // them.
        if (SwingMotionUtils.blockLeftAndRightSwing(keyCode)) {
            return true;
        }
        // Other keys go to the dialpad only while the calls tab is shown; on every other tab this
        // returns false and the caller keeps the key.
        if (mCurrentIndex == mCallsIndex && mDialpadFragment != null) {
            return mDialpadFragment.onKeyDown(keyCode);
        }
        return false;
    }

    /**
     * 搜索状态下的返回键处理事件，退出搜索模式;
     *
     * @return false未处理，true已处理。
     */
    public boolean handleSearchMode() {
        // Returns false until search has been opened once, because the helper does not exist yet.
        if (mSearchHelper != null) {
            return mSearchHelper.handleBackPressed();
        }
        return false;
    }

    /**
     * 分屏时的返回键处理方法
     *
     * @return false未处理，true已处理。
     */
    public boolean handleBackPressed() {
        // On the calls tab in split mode the dialpad handles back first; then the top fragment
        // type in split slot 1 decides: type 1 closes the right pane and shows the pad again, type
        // 2 reopens the contact shown before, and any other type falls through to false.
        if (mCurrentIndex == mCallsIndex && mDialpadFragment != null && DisplayShareUtils
                .isNeedSplitScreen(getContext())) {
            mDialpadFragment.onBackPressed();
            int type = SplitScreenSelectedHelper.getTopFragmentType(1);
            if (type == 1) {
                backFromContactType();
                return true;
            } else if (type == 2) {
                return jumpToContactByDial();
            }
        } else if (mCurrentIndex == mContactsIndex && mContactListsFragment != null) {
            // On the contacts tab only top fragment type 2 in slot 0 is handled, by jumping back
            // to the top contact detail; other types return false so the caller handles back.
            int type = SplitScreenSelectedHelper.getTopFragmentType(0);
            if (type != 2) {
                return false;
            }
            return SplitScreenSelectedHelper.jumpToTopContactDetail(getActivity(), 0);
        }
        return false;
    }

    /**
     * 关闭右侧详情或信息界面并重新显示拨号盘
     */
    private void backFromContactType() {
        // Removes the right-pane detail or message fragment, makes the dialpad visible again and
        // marks it to stay shown, then clears slot 1 so a later back press does not find the stale
        // entry.
        DialpadUtils.removeDetailOrMessageFragment(getActivity());
        if (mDialpadFragment != null) {
            mDialpadFragment.showOrHidePad(true);
            mDialpadFragment.setShowDialpadFlag(true);
        }
        SplitScreenSelectedHelper.clear(1);
    }

    /**
     * Dialpad went to the background,close fragment clear info, showFromDial and jump
     *
     * @return true if jumpToContactByDial
     */
    private boolean jumpToContactByDial() {
        // Without a stored jumper nothing is handled and false is returned. Without an original
        // intent the helper jumps to the top contact detail and its result is returned; otherwise
        // the contact info fragment is rebuilt from the intent's extras in the recorded container
        // and true is returned.
        SplitScreenSelectedHelper.JumperInfo jumperInfo = SplitScreenSelectedHelper.getTopContactFragmentJumper(1);
        if (jumperInfo == null) {
            return false;
        }

        Intent originalIntent = jumperInfo.getOriginalIntent();
        if (originalIntent == null) {
            return SplitScreenSelectedHelper.jumpToTopContactDetail(getActivity(), 1);
        }
        FragmentJumpHelper.jumpToContactInfoFragment(getActivity(), originalIntent.getExtras(),
                jumperInfo.getContainerViewId(), 1);
        return true;
    }

    /**
     * Present only while this fragment is active and the dialpad is an added DialpadFeature, so
     * callers using ifPresent skip the dialpad before its tab has been shown once.
     */
    private Optional<DialpadFeature> getDialpadFeature() {
        return Optional.ofNullable(ActivityHelper.isFragmentActive(this)
                && (mDialpadFragment instanceof DialpadFeature) && mDialpadFragment.isAdded() ? mDialpadFragment
                : null);
    }

    private void closeAnyOpenedSwipeLayout() {
        // Called from the selection listener before mCurrentIndex moves on, so it acts on the
        // message list being left, closing any row swiped open there.
        if (isChatsTabInForeground() && (mFragments.get(mCurrentIndex) instanceof MessageMainFragment)) {
            MessageMainFragment mainFragment = (MessageMainFragment) mFragments.get(mCurrentIndex);
            mainFragment.closeAnyOpenedSwipeLayout(true);
        }
    }

    private void initMenu(View view) {
        // Car-screen variant used by initTopBar: the search entry sits inside the layout rather
        // than the options menu, is shown and wired to the same SearchClickListener, and is not
        // focusable, which keeps it out of D-pad focus order.
        if (getActivity() == null) {
            return;
        }
        LinearLayout topSearchLayout = view.findViewById(R.id.top_search_layout);
        topSearchLayout.setVisibility(View.VISIBLE);
        topSearchLayout.setOnClickListener(new SearchClickListener(this));
        topSearchLayout.setFocusable(false);
    }

    /**
     * After the base call, bottom bar visibility and search layout are re-evaluated for the new
     * configuration; an open popup is dismissed and rebuilt on topAddLayout so it matches the new
     * layout, and guide tips are re-laid out against the avatar.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setBottomMenuViewStatus();
        if (mSearchHelper != null) {
            mSearchHelper.onConfigurationChanged();
        }

        if (isPopupMenuShow && (popupMenu != null) && isForeground) {
            LogUtils.info(TAG, "onConfigurationChanged reshow popMenu");
            popupMenu.dismiss();
            FragmentActivity activity = getActivity();
            if (ActivityHelper.isActivityActive(activity) && (topAddLayout != null)) {
                showPopupMenu(topAddLayout, activity);
            }
        }
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.refreshLayout(topAvatarView);
        }
    }

    /**
     * 设置底部栏菜单的状态。
     */
    private void setBottomMenuViewStatus() {
        // Outside split mode a GONE bar is made visible again, leaving other states as they are.
        // In split mode nothing changes unless the main menu is in front, and then the bar is
        // hidden while the split extensions panel is shown and visible otherwise.
        if (mBottomMenuView == null) {
            LogUtils.warn(TAG, "setBottomMenuViewStatus bottomMenuView is null.");
            return;
        }
        if (!DisplayShareUtils.isNeedSplitScreen(getActivity())) {
            if (mBottomMenuView.getVisibility() == View.GONE) {
                mBottomMenuView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!DisplayShareUtils.isMainMenuInFront(getActivity())) { // not front, mainMenu keep
                return;
            }
            if (ThreadSplitScreenHelper.isShowSplitExtensionsPanel(getActivity(), getChildFragmentManager())) {
                mBottomMenuView.setVisibility(View.GONE);
            } else {
                mBottomMenuView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the group manager, when one exists, to register its contacts observer.
     */
    public void registerObserver() {
        HiMsgManagerFactory.getGroupInstance().ifPresent(groupManager -> groupManager.registerContactsObserver());
    }

    /**
     * Order matters: feature flags are narrowed before initIndex, whose default depends on the
     * message flag, and initCallLogQuery runs after initIndex because it only starts when no index
     * was found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate.");
        TraceLogUtils.beginTrace("MainMenuFragment_onCreate");
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            TraceLogUtils.endTrace("MainMenuFragment_onCreate");
            return;
        }

        boolean isInHiCarScreen = HiCarUtils.isInHiCarScreen(getActivity());
        // A car screen has no message or story feature, so both flags are cleared for the rest of
        // this fragment's life.
        isSupportMessageFeature = isSupportMessageFeature && !isInHiCarScreen;
        isSupportStoryFeature = isSupportStoryFeature && !isInHiCarScreen;
        initIndex(savedInstanceState);
        setStartedByMmsFlag();
        initListener();
        LogUtils.info(TAG, "onCreate, mCurrentIndex: " + mCurrentIndex);
        HarmonyDeviceMessageUtils.getInstance().init();
        initCallLogQuery();

        // Restored before the check below so that a recreated fragment with mIsChecked true skips
        // the second child-account query.
        if (savedInstanceState != null) {
            mIsChecked = BundleHelper.getBoolean(savedInstanceState, KEY_IS_CHECKED_CHILD_ACCOUNT, false);
            isPrivacyDialogShow = BundleHelper.getBoolean(savedInstanceState, KEY_IS_PRIVACY_DIALOG_SHOW, false);
        }

        if (!mIsChecked && isSupportMessageFeature) {
            checkIfChildAccount();
        }

        if (GuideTipsPresenterKt.isShowAccountSettingTips(getContext()) && isSupportMessageFeature) {
            mGuideTipsPresenter = new GuideTipsPresenter(getContext());
        }

        mPresenter = new ThreadPresenter(getContext());
        // initListener may already have registered this fragment when the message feature is on;
        // the check keeps EventBus from rejecting a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        // Outside a car screen the toolbar entries come from the options menu; on a car screen
        // initTopBar wires them inside the layout instead.
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            setHasOptionsMenu(true);
        }
        LocationFeatureManager.getInstance().initMap();
        MainMenuFragmentHelper.checkBeiDouApplyStatus(getContext());
        accelerateProcess();
        TraceLogUtils.endTrace("MainMenuFragment_onCreate");
    }

    private void accelerateProcess() {
        // Posted to the main handler so this work runs after onCreate returns instead of delaying
        // it. The device finder is created before startFinding is called, and the background
        // thread exists before the preferences listener can trigger queries.
        mHandler.post(() -> {
            if (isSupportMessageFeature) {
                CaasServicePoolAdapter.getInstance().addServiceBindListener(mCaasServiceBindListener);
            }
            preInitCircle();
            // Initialize the loader in advance.
            DeviceInfoCache.getInstance().queryDeviceProfile(getActivity(), LoaderManager.getInstance(this));

            initDeviceFinder();
            startBackgroundThread();
            initSharedPreferences();
            if (mHiCallDeviceFinder != null) { // Start finding hicall device.
                mHiCallDeviceFinder.startFinding();
            }
        });
    }

    private void preInitCircle() {
        // Runs once per fragment instance: mIsPreLoadStory blocks repeats, and the database fill
        // and story query run on the executor off the main thread.
        if (!isSupportStoryFeature || mIsPreLoadStory) {
            return;
        }
        mIsPreLoadStory = true;
        ThreadExecutor.getInstance().execute(() -> {
            // 预先加载圈子数据
            StoryDbManager.getInstance().initPostsDataToDb();

            // 预先查询圈子动态
            StoryDataCache.getInstance().getPresenter().getContract().preQueryStorys();
        });
    }

    /**
     * message push received callback
     *
     * @param event message push event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendVisibilityUpdate(RecommendationVisibleEvent event) {
        // Only updates the circle red dot while the fragment is active; events arriving earlier or
        // later are dropped.
        if (event == null) {
            return;
        }
        if (ActivityHelper.isFragmentActive(this)) {
            LogUtils.info(TAG, "onRecommendVisibilityUpdate");
            notifyNewStory();
        }
    }

    /**
     * The menu is cleared before inflating so repeated calls do not stack duplicate items; the
     * three entries use custom action views that initMenu wires afterwards.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        LogUtils.info(TAG, "onCreateOptionsMenu");
        TraceLogUtils.beginTrace("MainMenuFragment_onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.hi_menu_toolbar, menu);

        topSearchMenuItem = menu.findItem(R.id.top_search_menu);
        topAddMenuItem = menu.findItem(R.id.top_add_menu);
        topAvatarMenuItem = menu.findItem(R.id.top_avatar_menu);

        // If any of the three items is missing none of them gets an action view, and no click
        // handling is wired.
        if (topSearchMenuItem == null || topAddMenuItem == null || topAvatarMenuItem == null) {
            LogUtils.error(TAG, "onCreateOptionsMenu find menu is null.");
            return;
        }
        topSearchMenuItem.setActionView(R.layout.hi_top_search_layout);
        topAddMenuItem.setActionView(R.layout.hi_top_add_layout);
        topAvatarMenuItem.setActionView(R.layout.hi_top_avatar_layout);
        topSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        topAddMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        topAvatarMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        initMenu();
        TraceLogUtils.endTrace("MainMenuFragment_onCreateOptionsMenu");
    }

    private void initMenu() {
        // Skipped while the activity is finishing or gone, since the handlers below start
        // activities from it.
        FragmentActivity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }

        initTopAvatar(activity);
        initTopAdd(activity);
        initTopSearch();
    }

    private void initTopAvatar(FragmentActivity activity) {
        // The avatar opens the user story screen when the message feature is on and the account
        // settings screen otherwise; an "isMms" value of 1 on the launching intent is copied so
        // the next screen knows its origin.
        if (topAvatarMenuItem.getActionView() instanceof LinearLayout) {
            LinearLayout topMeLayout = (LinearLayout) topAvatarMenuItem.getActionView();
            topAvatarView = topMeLayout.findViewById(R.id.top_avatar_view);
            topAvatarView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    HaHelper.onEvent("1010");
                    Intent clickIntent = new Intent();
                    if (isSupportMessageFeature) {
                        // 圈子
                        clickIntent.setClassName(activity, "com.huawei.moments.story.ui.UserStoryActivity");
                    } else {
                        clickIntent.setClassName(activity, USER_ACCOUNT_ACTIVITY);
                    }
                    if (activity != null && IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
                        clickIntent.putExtra("isMms", 1);
                    }
                    LocationFeatureInstallUtils.startActivity(activity, clickIntent);
                }
            });
            if (HiCarUtils.isInHiCarScreen(getActivity())) {
                topMeLayout.setVisibility(View.GONE);
            }
        }
        // Guide tips are anchored to the avatar once it exists; the avatar image is loaded
        // afterwards.
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.setAccountSettingView(topAvatarView);
            mGuideTipsPresenter.start();
        }
        refreshSelfAvatar();
    }

    private void initTopAdd(FragmentActivity activity) {
        // The add button opens the popup through clickPopupMenu, which asks for contacts
        // permission first. On a car screen the whole entry is hidden.
        if (topAddMenuItem.getActionView() instanceof LinearLayout) {
            topAddLayout = (LinearLayout) topAddMenuItem.getActionView();
            topAddLayout.setVisibility(View.VISIBLE);
            ImageView addImageView = topAddLayout.findViewById(R.id.top_add_view);
            addImageView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    clickPopupMenu(topAddLayout, activity);
                }
            });
            if (HiCarUtils.isInHiCarScreen(getActivity())) {
                topAddLayout.setVisibility(View.GONE);
            }
            // 增加引导气泡
            if (isSupportIntercom) {
                if (mGuideTipsPresenter == null) {
                    mGuideTipsPresenter = new GuideTipsPresenter(getContext());
                }
                mGuideTipsPresenter.setIntercomView(addImageView, 0);
                mGuideTipsPresenter.start();
            }
        }
    }

    private void initTopSearch() {
        // The search icon shares the SearchClickListener used by the car-screen search entry; on a
        // car screen the entry is not focusable.
        if (topSearchMenuItem.getActionView() instanceof LinearLayout) {
            LinearLayout topSearchLayout = (LinearLayout) topSearchMenuItem.getActionView();
            ImageView searchImageView = topSearchLayout.findViewById(R.id.top_search_view);
            searchImageView.setOnClickListener(new SearchClickListener(this));
            if (HiCarUtils.isInHiCarScreen(getActivity())) {
                topSearchLayout.setFocusable(false);
            }
        }
    }

    /**
     * The layout depends on whether a car screen is in use. Bottom bar items are removed and
     * rebuilt on every view creation, the split-screen helpers are given the bar, and badges are
     * attached last because they need the built items.
     */
    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("MainMenuFragment_onCreateView");
        LogUtils.info(TAG, "onCreateView");
        mRootView = inflater.inflate(HiCarUtils.isInHiCarScreen(getActivity())
                ? R.layout.hi_main_menu_fragment_layout_mirrorlink : R.layout.hi_main_menu_fragment_layout,
                container, false);
        if (getContext() != null) {
            mBottomMenuView = mRootView.findViewById(R.id.bottom_menu_view);
            ThreadSplitScreenHelper.setBottomMenuView(mBottomMenuView);
            SplitScreenSelectedHelper.setBottomMenuView(mBottomMenuView);
            mBottomMenuView.removeMenuItems();
            mBottomMenuView.setBottomNavListener(onBottomMemuListener);
            initBottomView();
        }

        setSpaceTabEnable(MessageDeliveryHelper.getInstance().isDisplaySpaceTabEnable());

        // The intercom flag is refreshed on the executor, so the check right after reads whatever
        // value it had before this query finishes.
        ThreadExecutor.getInstance().execute(() -> {
            isSupportIntercom = GroupDbManager.isSupportIntercom();
        });
        if (mGuideTipsPresenter == null && isSupportIntercom) {
            mGuideTipsPresenter = new GuideTipsPresenter(getContext());
        }

        // On a car screen the toolbar is pinned to the top, safe side padding is applied and the
        // relayout listener is attached.
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            initTopBar(mRootView);
            mToolbarMenuLayout = mRootView.findViewById(R.id.toolbar_menu);
            BaseWindow.Companion.setSideRegionSafePadding(mToolbarMenuLayout);
            mToolbarMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(mToolBarLayoutListener);
        }
        // Whole-view safe padding is applied to the bottom bar only on devices without curved
        // sides.
        if (!EmuiFeatureManager.IS_CURVED_SIDE) {
            BaseWindow.Companion.setWholeViewSafePadding(getContext(), mBottomMenuView);
        }
        initBottomBadgeView();
        TraceLogUtils.endTrace("MainMenuFragment_onCreateView");
        return mRootView;
    }

    /**
     * Connects the toolbar's top edge to the parent's top edge with zero margin in the main
     * ConstraintLayout, then wires the in-layout search entry.
     */
    private void initTopBar(View mainMenuView) {
        // 设置TopBar顶部与父布局顶部对齐
        ConstraintSet set = new ConstraintSet();
        if (mainMenuView.findViewById(R.id.main_menu_container) instanceof ConstraintLayout) {
            ConstraintLayout mainMenuLayout = mainMenuView.findViewById(R.id.main_menu_container);
            set.clone(mainMenuLayout);
            set.connect(R.id.toolbar_menu, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            set.applyTo(mainMenuLayout);
        }
        initMenu(mainMenuView);
    }

    @Override
    public void onDestroyView() {
        // Removes the car-mode layout listener so it does not outlive the view it refers to.
        if (mToolbarMenuLayout != null && mToolbarMenuLayout.getViewTreeObserver() != null && HiCarUtils
                .isInHiCarScreen(getActivity())) {
            mToolbarMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mToolBarLayoutListener);
        }
        super.onDestroyView();
    }

    /**
     * Shows or hides the bottom bar child at mCircleIndex; without the story feature nothing
     * changes, and a missing bar or child is only logged.
     */
    private void setSpaceTabEnable(boolean enable) {
        if (!isSupportStoryFeature) {
            return;
        }
        if (mBottomMenuView == null || mBottomMenuView.getChildAt(mCircleIndex) == null) {
            LogUtils.error(TAG, "bottomMenuView is null or circle View is null");
            return;
        }
        LogUtils.info(TAG, "show space tab: " + enable);
        mBottomMenuView.getChildAt(mCircleIndex).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void refreshBottoMenuView() {
        // Runs once in car mode. Padding per item is (car menu height - 13 - current bar height) /
        // 2, for example (120 - 13 - 81) / 2 = 13 px top and bottom; each item is then made
        // focusable, given a focus background, a 36dip label and an icon enlarged by half.
        if ((mBottomMenuView != null) && HiCarUtils.isInHiCarScreen(getActivity()) && !mIsLayoutItemInCarMode) {
            mIsLayoutItemInCarMode = true;
            int padding = (getResources().getDimensionPixelSize(R.dimen.msg_bottommenu_height_car)
                    - BOTTOM_ITEMVIEW_CAROFFSET - mBottomMenuView.getHeight()) / 2;
            int bottomMenuViewSize = mBottomMenuView.getChildCount();
            LogUtils.info(TAG, "Start relayout,size=" + bottomMenuViewSize + "padding=" + padding);
            for (int i = 0; i < bottomMenuViewSize; ++i) {
                View childView = mBottomMenuView.getChildAt(i);
                if (childView instanceof HiBottomNavigationView.BottomNavigationItemView) {
                    HiBottomNavigationView.BottomNavigationItemView itemView =
                            (HiBottomNavigationView.BottomNavigationItemView) childView;
                    if (HiCarUtils.isInHiCarScreen(getActivity())) {
                        // The calls and contacts items get fixed ids and key listeners so
                        // processCarRockerEventForHiCar can find them by id.
                        setHiCarModeItemKeyEvent(itemView);
                        itemView.setFocusable(true);
                        itemView.setFocusableInTouchMode(false);
                        itemView.setBackgroundResource(R.drawable.hicar_with_focus_8dp_radius_bg_selector);
                    }
                    itemView.setPadding(0, padding, 0, padding);

                    TextView textView = itemView.getContent();
                    if (textView instanceof HwTextView) {
                        ((HwTextView) textView).setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0F);
                    }

                    FrameLayout topContainer = itemView.findViewById(R.id.topContainer);
                    if (topContainer != null) {
                        LogUtils.info(TAG, "Hide top icon for hicar!~");
                        topContainer.setVisibility(View.GONE);
                    }
                    FrameLayout layout = itemView.findViewById(R.id.startContainer);
                    if (layout != null) {
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layout.setLayoutParams(params);
                        ImageView imgView = itemView.getIcon();
                        CommonUtilMethods.zoomInImg(imgView);
                        // An icon 40 px wide gets an icon size of 40 + 20 = 60 px.
                        itemView.setIconSize(imgView.getWidth() + imgView.getWidth() / 2); // 车机模式下图标需放大1.5倍
                        LogUtils.info(TAG, "StartIcon width:" + imgView.getWidth() + ",height:" + imgView.getHeight());
                    }
                }
            }
            LogUtils.info(TAG, "End relayout ");
        }
    }

    private void setHiCarModeItemKeyEvent(HiBottomNavigationView.BottomNavigationItemView itemView) {
        // Items other than calls and contacts keep their ids and get no key listener.
        if (itemView.getItemIndex() == mCallsIndex) {
            itemView.setId(R.id.hicontacts_tab_calls);
            registerKeyEventListenerOfCallsTabForHiCar(itemView);
        } else if (itemView.getItemIndex() == mContactsIndex) {
            itemView.setId(R.id.hicontacts_tab_contact);
            registerKeyEventListenerOfContactsTabForHiCar(itemView);
        } else {
            LogUtils.info(TAG, "itemIndex is neither callsIndex nor contactsIndex");
        }
    }

    private void registerKeyEventListenerOfCallsTabForHiCar(HiBottomNavigationView.BottomNavigationItemView itemView) {
        // Only a D-pad down press is handled; the release and every other key go back to normal
        // focus handling.
        itemView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            return processCallsTabDpadDownEventForHiCar();
        });
    }

    private boolean processCallsTabDpadDownEventForHiCar() {
        // Down moves focus into the calls content only while the calls tab is shown; on any other
        // tab the event is left to the framework.
        if (mCurrentIndex == mCallsIndex) {
            requestFocusOnLayContainerForHiCar();
            return true;
        } else {
            return false;
        }
    }

    private void requestFocusOnLayContainerForHiCar() {
        // Picks the first focus target that is available: the digits field when shown, then the
        // suspended view's child with id 0 when visible, then the call log list when it has items,
        // else dialpad key one. Without the suspension container nothing gets focus.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View hiCallInputDigitsView = activity.findViewById(R.id.digits);
        SuspentionScroller containerView = activity.findViewById(R.id.suspention_container);
        if(containerView == null){
            return;
        }
        MeeTimeListView listView = (MeeTimeListView) containerView.findViewById(R.id.calllog_list);

        if (hiCallInputDigitsView != null && hiCallInputDigitsView.isShown()) {
            // 输入框显示时焦点定位到输入框
            hiCallInputDigitsView.requestFocus();
        } else if (containerView.isSuspentionViewVisible()) {
            Optional.ofNullable(containerView.<View>findViewById(0)).ifPresent(View::requestFocus);
        } else if (Utils.isListViewHasItem(listView)) {
            // 将焦点定位到通话记录的ListView分项上
            listView.getDelegateListView().requestFocus();
        } else {
            View view = activity.findViewById(R.id.contacts_dialpad_one);
            Optional.ofNullable(view).ifPresent(View::requestFocus);
        }
    }

    private void registerKeyEventListenerOfContactsTabForHiCar(
            HiBottomNavigationView.BottomNavigationItemView itemView) {
        // Only a D-pad right press on the contacts item is handled here.
        itemView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            return processContactsTabDpadRightEventForHiCar();
        });
    }

    private boolean processContactsTabDpadRightEventForHiCar() {
        // Right from the contacts item moves into the calls content when calls is shown, or onto
        // the all-contacts subtab when contacts is shown; on any other tab false is returned.
        if (mCurrentIndex == mCallsIndex) {
            requestFocusOnLayContainerForHiCar();
            return true;
        } else if (mCurrentIndex == mContactsIndex) {
            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }
            View view = activity.findViewById(R.id.subtab_all_contacts);
            Optional.ofNullable(view).ifPresent(View::requestFocus);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理车机摇杆按键事件，根据当前获得焦点的区域分发处理
     *
     * @param event 按键事件
     * @return 是否已处理
     */
    public boolean processCarRockerEventForHiCar(KeyEvent event) {
        // Checks focus regions in a fixed order (dialer container, dialpad frame, contact lists,
        // calls item, contacts item); the first one that holds focus decides how the key is
        // handled, and false is returned when none does.
        Activity activity = getActivity();
        if (activity != null && event != null) {
            View dialerContainer = activity.findViewById(R.id.dialer_container);
            if (dialerContainer != null && dialerContainer.hasFocus()) {
                return processCarRockerEventOnDialerContainerForHiCar(event.getKeyCode());
            }
            View dialpadFrameContent = activity.findViewById(R.id.dialpad_frame_content);
            if (dialpadFrameContent != null && dialpadFrameContent.hasFocus()) {
                return processCarRockerEventOnDialerFrameContentForHiCar(event.getKeyCode());
            }
            View contactListsLayout = activity.findViewById(R.id.contact_lists_layout);
            if (contactListsLayout != null && contactListsLayout.hasFocus()) {
                return processCarRockerEventContactListsLayoutForHiCar(event.getKeyCode());
            }
            View callsTab = activity.findViewById(R.id.hicontacts_tab_calls);
            if (callsTab != null && callsTab.hasFocus()) {
                return processCarRockerEventOnCallTabForHiCar(event.getKeyCode());
            }
            View contactTab = activity.findViewById(R.id.hicontacts_tab_contact);
            if (contactTab != null && contactTab.hasFocus()) {
                return processCarRockerEventOnContactTabForHiCar(event.getKeyCode());
            }
        }
        return false;
    }

    /**
     * Handles key 742 on the calls item: into the calls content when calls is shown, otherwise
     * onto the all-contacts subtab; true is returned even when no target view is found.
     */
    private boolean processCarRockerDownEventOnCallTabForHiCar() {
        if (mCurrentIndex == mCallsIndex) {
            requestFocusOnLayContainerForHiCar();
        } else {
            View allContactsView = getActivity() == null ? null
                    : getActivity().findViewById(R.id.subtab_all_contacts);
            Optional.ofNullable(allContactsView).ifPresent(View::requestFocus);
        }
        return true;
    }

    private boolean processCarRockerEventContactListsLayoutForHiCar(int keyCode) {
        // Key 741 moves focus to the contacts item and key 743 switches to calls and focuses
        // dialpad key one; any other key is not handled.
        if (keyCode == 741) {
            View contactTab = getActivity() != null ? getActivity().findViewById(R.id.hicontacts_tab_contact) : null;
            Optional.ofNullable(contactTab).ifPresent(View::requestFocus);
            return true;
        }
        if (keyCode != 743) {
            return false;
        }
        switchTab(mCallsIndex);
        View dialpadOne = getActivity() != null ? getActivity().findViewById(R.id.contacts_dialpad_one) : null;
        Optional.ofNullable(dialpadOne).ifPresent(View::requestFocus);
        return true;
    }

    private boolean processCarRockerEventOnCallTabForHiCar(int keyCode) {
        // Key 743 switches to calls only when another tab is shown and otherwise returns false;
        // key 744 switches to contacts if needed and keeps focus on the contacts item.
        switch (keyCode) {
            case 742:
                return processCarRockerDownEventOnCallTabForHiCar();
            case 743:
                if (mCurrentIndex != mCallsIndex) {
                    switchTab(mCallsIndex);
                    return true;
                }
                break;
            case 744: {
                if (mCurrentIndex != mContactsIndex) {
                    switchTab(mContactsIndex);
                }
                View contactTab = getActivity() == null ? null
                        : getActivity().findViewById(R.id.hicontacts_tab_contact);
                Optional.ofNullable(contactTab).ifPresent(View::requestFocus);
                return true;
            }
            default:
                break;
        }
        return false;
    }

    private boolean processCarRockerEventOnContactTabForHiCar(int keyCode) {
        // Key 742 focuses dialpad key one on the calls tab or the all-contacts subtab on other
        // tabs, key 743 switches to calls and moves focus to the calls item, and key 744 switches
        // to contacts only when another tab is shown.
        switch (keyCode) {
            case 742: {
                View targetView;
                if (mCurrentIndex == mCallsIndex) {
                    targetView = getActivity() != null ? getActivity().findViewById(R.id.contacts_dialpad_one) : null;
                } else {
                    targetView = getActivity() != null ? getActivity().findViewById(R.id.subtab_all_contacts) : null;
                }
                Optional.ofNullable(targetView).ifPresent(View::requestFocus);
                return true;
            }
            case 743: {
                if (mCurrentIndex != mCallsIndex) {
                    switchTab(mCallsIndex);
                }
                View callsTab = getActivity() != null ? getActivity().findViewById(R.id.hicontacts_tab_calls) : null;
                Optional.ofNullable(callsTab).ifPresent(View::requestFocus);
                return true;
            }
            case 744:
                if (mCurrentIndex != mContactsIndex) {
                    switchTab(mContactsIndex);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean processCarRockerEventOnDialerContainerForHiCar(int keyCode) {
        // Key 741 moves focus to the contacts item and key 744 switches to contacts and focuses
        // the all-contacts subtab; key 743 follows the same focus order as
        // requestFocusOnLayContainerForHiCar except that it returns false instead of focusing
        // dialpad key one.
        if (keyCode == 741) {
            View contactTab = getActivity() != null ? getActivity().findViewById(R.id.hicontacts_tab_contact) : null;
            Optional.ofNullable(contactTab).ifPresent(View::requestFocus);
            return true;
        }
        if (keyCode == 744) {
            switchTab(mContactsIndex);
            View allContactsView = getActivity() != null
                    ? getActivity().findViewById(R.id.subtab_all_contacts) : null;
            Optional.ofNullable(allContactsView).ifPresent(View::requestFocus);
            return true;
        }
        if (keyCode != 743) {
            return false;
        }
        View hiCallInputDigitsView = getActivity() == null ? null : getActivity().findViewById(R.id.digits);
        SuspentionScroller containerView = getActivity() == null ? null
                : getActivity().findViewById(R.id.suspention_container);
        if (containerView == null) {
            return false;
        }
        MeeTimeListView listView = (MeeTimeListView) containerView.findViewById(R.id.calllog_list);
        if (hiCallInputDigitsView != null && hiCallInputDigitsView.isShown()) {
            hiCallInputDigitsView.requestFocus();
            return true;
        }
        if (containerView.isSuspentionViewVisible()) {
            Optional.ofNullable(containerView.<View>findViewById(0)).ifPresent(View::requestFocus);
            return true;
        }
        if (Utils.isListViewHasItem(listView)) {
            listView.getDelegateListView().requestFocus();
            return true;
        }
        LogUtils.info(TAG, "keyCode is KEYCODE_CARROCKER_LEFT but do nothing");
        return false;
    }

    /**
     * Key 741 goes to the calls item and key 744 to dialpad key one; any other key, or a missing
     * target view, returns false.
     */
    private boolean processCarRockerEventOnDialerFrameContentForHiCar(int keyCode) {
        View targetView = null;
        if (keyCode == 741) {
            if (getActivity() != null) {
                targetView = getActivity().findViewById(R.id.hicontacts_tab_calls);
            }
        } else if (keyCode == 744 && getActivity() != null) {
            targetView = getActivity().findViewById(R.id.contacts_dialpad_one);
        }
        if (targetView == null) {
            return false;
        }
        targetView.requestFocus();
        return true;
    }

    private void initBottomBadgeView() {
        // No badges are built for a car screen, so mBadgeViews stays null there and every badge
        // lookup comes back empty.
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            LogUtils.info(TAG, "not show in car");
            return;
        }
        // The array is sized from the current child count on first creation only; rows and badges
        // are filled in only where missing, so a later view creation reuses existing entries.
        final int size = mBottomMenuView.getChildCount();
        if (mBadgeViews == null) {
            mBadgeViews = new BadgeView[size][2]; // 2: portrait and land View
        }
        // 初始化bottomMenuView时(isDirectionLand != bottomMenuView.isCurrentSpaceEnough()),
        // 需主动获取初始状态
        mIsDirectionLand = mBottomMenuView.isCurrentSpaceEnough();
        for (int index = 0; index < size; index++) {
            View child = mBottomMenuView.getChildAt(index);
            if (child instanceof HiBottomNavigationView.BottomNavigationItemView) {
                HiBottomNavigationView.BottomNavigationItemView itemView =
                        (HiBottomNavigationView.BottomNavigationItemView) child;
                if (mBadgeViews[index] == null) {
                    mBadgeViews[index] = new BadgeView[2];
                }
                if (mBadgeViews[index][LAND_BADGE_INDEX] == null) {
                    mBadgeViews[index][LAND_BADGE_INDEX] = new BadgeView(getContext());
                    // landIcon
                    mBadgeViews[index][LAND_BADGE_INDEX].setTargetView(itemView.getIcon(true));
                }
                if (mBadgeViews[index][PORTRAIT_BADGE_INDEX] == null) {
                    mBadgeViews[index][PORTRAIT_BADGE_INDEX] = new BadgeView(getContext());
                    // portraitIcon
                    mBadgeViews[index][PORTRAIT_BADGE_INDEX].setTargetView(itemView.getIcon(false));
                }
            }
        }

        // Both dispatcher receiver names route to mHandler; onDestroy unregisters them under the
        // same feature condition.
        if (isSupportMessageFeature) {
            CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_conversation_view", mHandler);
            CaasKitMsgDispatcher.getInstance().registerReceiver("bottom_menu_view", mHandler);
        }
    }

    private void onCallLogTabSelected(MenuItem menuItem, int position) {
        // The dialpad fragment is created lazily on first selection, reusing one found under
        // FRAGMENT_TAG_CALL_LOG when present; the dialpad is then told it was selected and, in
        // split mode, contact panes refresh their header height.
        if (getActivity() == null) {
            return;
        }
        if (mDialpadFragment == null) {
            Fragment fragment = getFragmentManager() == null ? null
                    : getFragmentManager().findFragmentByTag(FRAGMENT_TAG_CALL_LOG);
            if (fragment instanceof DialpadFragment) {
                mDialpadFragment = (DialpadFragment) fragment;
            }
            if (mDialpadFragment == null) {
                mDialpadFragment = new DialpadFragment();
            }
            LogUtils.info(TAG, "onCallLogTabSelected, init mDialpadFragment");
            setDialPadFeature(mDialpadFragment);
            mDialpadFragment.setTitle(getActivity().getString(R.string.hicontacts_tab_calls));
        }
        getDialpadFeature().ifPresent(dialpadFeature -> dialpadFeature.onFragmentSelected(false));
        refreshContactInfoFragment(true);
    }

    private void setDialPadFeature(DialpadFragment dialpadFragment) {
        // Arguments give the dialpad its child layout, app bar title and an initially visible pad;
        // they are set before the fragment is added, as setArguments requires.
        if (dialpadFragment == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("dialpad_child_layout_res_id", R.layout.calllog_fragment_container);
        bundle.putString("key_appbar_title", getString(R.string.hicontacts_tab_calls));
        bundle.putBoolean("initial_dialpad_visible", true);
        dialpadFragment.setArguments(bundle);
    }

    private void setStartedByMmsFlag() {
        // True only when the launching intent carries "isMms" equal to 1; read once in onCreate.
        mIsStartedByMms = getActivity() != null
                && IntentHelper.getIntExtra(getActivity().getIntent(), "isMms", 0) == 1;
    }

    private void changeCallIconAndMessageTitle() {
        // When started from messaging, the bar slot at TabsType.CALLS's index is relabeled as
        // messages with the message icon, and the message tab is retitled; the selection listener
        // then treats a tap on that slot as leaving this screen.
        if (!mIsStartedByMms) {
            return;
        }
        // 如果是从短信界面进来，修改拨号的文字为信息
        Drawable messageIcon = getContext().getResources().getDrawable(R.drawable.ic_message_bottom_nav_selector);
        if (LanguageUtil.isLayoutRTL()) {
            messageIcon.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        mBottomMenuView.replaceMenuItem(R.string.im_chat_item_messagings, messageIcon,
                IAppContract.TabsType.CALLS.getIndex(), true);
        // 修改心聊的标题为信息
        mBottomMenuView.replaceMenuItem(R.string.im_message_toolbar_title, null, IAppContract.TabsType.MESSAGE.getIndex(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHiContactBage(HiContactBageEvent event) {
        if (mBottomMenuView == null) {
            return;
        }
        Optional<BadgeView> badgeViewOptional = getBadgeViewByIndex(mContactsIndex);
        badgeViewOptional.ifPresent(badgeView -> {
            badgeView.post(() -> {
                if (ActivityHelper.isFragmentActive(this)) {
                    Optional.ofNullable(mBottomMenuView)
                            .ifPresent(bottomMenuView ->
                                    bottomMenuView.notifyDotMessage(mContactsIndex, true));
                }

            });
        });
    }

    private void refreshAllBadgeViews() {
        // Runs off the main thread because each refresh reads preferences; the badge updates
        // themselves are posted back to the badge views.
        ThreadExecutor.getInstance().execute(() -> {
            refreshCallBadgeView();
            refreshContactBadgeView();
            if (isSupportMessageFeature) {
                refreshMsgBadgeView();
                refreshCircleBadgeView();

                // Desktop badge updates are limited to the message feature and take the current
                // contacts permission state.
                UnReadBadgeManager.getInstance().updateDesktopBadgeNum(hasContactPermission);
            }
        });
    }

    /**
     * 获取指定位置的BadgeView，取对应方向的badgeview
     *
     * @param index 取值的位置下标。
     * @return 指定位置的BadgeView。
     */
    private Optional<BadgeView> getBadgeViewByIndex(int index) {
        Optional<BadgeView> badgeView;
        // Returns empty for null badges or an index outside the array; for example index 4 with
        // four rows, or index -1 before a tab is chosen, yields empty.
        if (mBadgeViews == null || index < 0 || index >= mBadgeViews.length) {
            badgeView = Optional.empty();
        } else {
            // Landscape direction when space enough
            badgeView = Optional
                    .ofNullable(mIsDirectionLand ? mBadgeViews[index][LAND_BADGE_INDEX] : mBadgeViews[index][PORTRAIT_BADGE_INDEX]);
        }
        return badgeView;
    }

    /**
     * 刷新未接电话BadgeView
     */
    private void refreshCallBadgeView() {
        // Without both contacts and call-log permissions the count is zeroed and any split right
        // pane on the calls side is cleared, so nothing missed-call related stays visible.
        if (mIsStartedByMms) {
            return; // 如果是从短信界面进来的，不显示未接电话
        }
        if (PermissionsUtil.hasContactsPermissions(getContext())
                && (PermissionsUtil.hasCallLogPermissions(getContext()))) {
            int missedCallNum = SharedPreferencesUtils.getMissedCallCount(getContext());
            LogUtils.info(TAG, "refreshCallBadgeView missedCallNum:" + missedCallNum);
            Optional<BadgeView> optionalBadgeView = getBadgeViewByIndex(mCallsIndex);
            optionalBadgeView.ifPresent(
                    badgeView -> badgeView.post(() -> badgeView.setBadgeCount(missedCallNum)));
        } else {
            LogUtils.info(TAG, "clean CallBadgeView");
            Optional<BadgeView> optionalBadgeView = getBadgeViewByIndex(mCallsIndex);
            optionalBadgeView.ifPresent(badgeView -> badgeView.post(() -> badgeView.setBadgeCount(0)));
            DialpadUtils.removeDetailOrMessageFragment(getActivity());
            SplitScreenSelectedHelper.clear(1);
        }
    }

    private void refreshContactBadgeView() {
        // Shows the contacts dot only when the unread count is above the already-seen count:
        // unread 4 with seen 3 shows it, unread 3 with seen 3 does not. clearHiContactCount copies
        // unread into seen, which hides it.
        int unreadCount = SharedPreferencesUtils.getUnreadHicontactCount(getContext());
        int changeUnReadCount = SharedPreferencesUtils.getUnreadHicontactChangeCount(getContext());
        LogUtils.info(TAG, "refreshContactBadgeView :" + unreadCount + "----" + changeUnReadCount);
        Optional<BadgeView> badgeView = getBadgeViewByIndex(mContactsIndex);
        badgeView.ifPresent(view -> {
            view.post(() -> {
                if (ActivityHelper.isFragmentActive(this)) {
                    Optional.ofNullable(mBottomMenuView)
                            .ifPresent(
                                    menuView -> menuView.notifyDotMessage(mContactsIndex,
                                            unreadCount > 0 && unreadCount > changeUnReadCount));
                }

            });
        });

    }

    private void clearHiContactCount() {
        // Marks all current unread contact updates as seen by copying the unread count into the
        // seen count on the executor; refreshContactBadgeView then stops showing the dot.
        LogUtils.info(TAG, "clearHiContactCount");
        ThreadExecutor.getInstance().execute(() -> {
            int unreadHiContactCount = SharedPreferencesUtils.getUnreadHicontactCount(getContext());
            LogUtils.info(TAG, "clearHiContactCount :" + unreadHiContactCount);
            SharedPreferencesUtils.setUnreadHiContactChange(getContext(), unreadHiContactCount);
        });
    }

    /**
     * 刷新未读消息BadgeView
     */
    private void refreshMsgBadgeView() {
        // Without contacts permission the badge shows zero whatever the stored count; the
        // device-message dot is updated after that.
        int unReadMsgNum = SharedPreferencesUtils.getUnreadMsgTotalCount(getContext());
        LogUtils.info(TAG, "refreshMsgBadgeView unReadMsgNum:" + unReadMsgNum);
        BadgeView msgBadgeView = getBadgeViewByIndex(mMsgIndex).orElse(null);
        if (msgBadgeView != null) {
            msgBadgeView.post(() -> {
                int number = !hasContactPermission ? 0 : unReadMsgNum;
                msgBadgeView.setBadgeCount(number);
            });
        } else {
            LogUtils.info(TAG, "msgBadgeView is null");
        }
        notifyHarmonyMsg(unReadMsgNum);
    }

    /**
     * 刷新鸿蒙消息小红点
     */
    private void notifyHarmonyMsg(int unReadMsgNum) {
        // The dot is shown only when there are no regular unread messages and at least one unread
        // device message, so a number and a dot never show together: 0 and 2 shows the dot, 5 and
        // 2 does not.
        Optional<BadgeView> badgeView = getBadgeViewByIndex(mMsgIndex);
        badgeView.ifPresent(view -> {
            view.post(() -> {
                if (mBottomMenuView != null) {
                    int unReadHarmonyMsgCount = hasContactPermission
                            ? SharedPreferencesUtils.getUnreadHarmonyDeviceMsg(getContext()) : 0;
                    boolean showRedDot = (unReadMsgNum == 0 && unReadHarmonyMsgCount > 0);
                    LogUtils.info(TAG, "refreshMsgDotView showRedDot: " + showRedDot);
                    mBottomMenuView.notifyDotMessage(mMsgIndex, showRedDot);
                }
            });
        });
    }

    /**
     * 刷新圈子未读数据BadgeView
     */
    public void refreshCircleBadgeView() {
        // With contacts permission the badge shows the unread comment count and the circle dot is
        // re-evaluated; without it the badge is hidden, which notifyNewStory treats as room for
        // the dot.
        int unReadCircleNum = UnReadReminderManager.getInstance().getUnReadCommentsNum();
        LogUtils.info(TAG, "refreshCircleBadgeView unReadCommentsNum:" + unReadCircleNum);
        Optional<BadgeView> badgeViewOptional = getBadgeViewByIndex(mCircleIndex);
        badgeViewOptional.ifPresent(view -> {
            view.post(() -> {
                if (hasContactPermission) {
                    view.setBadgeCount(unReadCircleNum);
                    notifyNewStory();
                } else {
                    view.setVisibility(View.GONE);
                }
            });
        });

    }

    /**
     * 清空圈子未读数据BadgeView
     */
    public void resetCircleBadgeView() {
        // The lookup runs on the executor but the count change is posted to the badge view's UI
        // queue.
        ThreadExecutor.getInstance().execute(() -> getBadgeViewByIndex(mCircleIndex)
                .ifPresent(badgeView -> badgeView.post(() -> badgeView.setBadgeCount(0))));
    }

    /**
     * message push received callback
     *
     * @param event message push event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryListChangeSuccess(DispatcherEvents.StoryListInitSuccessEvent event) {
        // Same handling as onRecommendVisibilityUpdate: the circle dot is re-evaluated only while
        // the fragment is active.
        if (event == null) {
            return;
        }
        if (ActivityHelper.isFragmentActive(this)) {
            LogUtils.info(TAG, "onStoryListChangeSuccess");
            notifyNewStory();
        }
    }

    private void initSharedPreferences() {
        // The listener is a field, which keeps it strongly reachable while SharedPreferences holds
        // listeners only weakly; onDestroy unregisters it.
        mSharedPreferences = SharedPreferencesUtils.getSharedPreferences(getActivity());
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mSpChangeListener);
    }

    private void initListener() {
        // With the message feature on, account changes arrive through EventBus; without it the
        // explicit account listener is used instead.
        HiCallNoNumberDetectService.addPhoneNumberChangeListener(mPhoneNumberChangeListener);
        if (isSupportMessageFeature) {
            EventUtils.eventBusRegister(this);
        } else {
            LoginUtils.addHuaweiAccountChangeListener(mHuaweiAccountChangeListener);
        }
    }

    private void initIndex(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.e(TAG, "activity is null");
            return;
        }

        Intent intent = activity.getIntent();
        // Coming from the guidance screen forces the default tab. Otherwise saved state wins, then
        // the intent's "tab_index", then the default: 0 with the message feature, -1 without,
        // which lets the call-log query choose.
        String fromPage = IntentHelper.getStringExtra(intent, "from_page").orElse(TAG);
        int defaultTabIndex = isSupportMessageFeature ? 0 : -1;
        if (fromPage.equals(GuidanceActivity.TAG)) {
            mCurrentIndex = defaultTabIndex;
        } else {
            mCurrentIndex = BundleHelper.getInt(savedInstanceState, KEY_CURRENT_INDEX,
                    IntentHelper.getIntExtra(intent, "tab_index", defaultTabIndex));
        }
    }

    private void initTabIndex(IAppContract.TabsType tabsType) {
        // Called just after the fragment was appended to mFragments, so size - 1 is the position
        // the tab type now holds; for example the third tab added gets position 2.
        if (IAppContract.TabsType.MESSAGE.equals(tabsType)) {
            mMsgIndex = mFragments.size() - 1;
        } else if (IAppContract.TabsType.CALLS.equals(tabsType)) {
            mCallsIndex = mFragments.size() - 1;
        } else if (IAppContract.TabsType.STORY.equals(tabsType)) {
            mCircleIndex = mFragments.size() - 1;
        } else if (IAppContract.TabsType.CONTACT.equals(tabsType)) {
            mContactsIndex = mFragments.size() - 1;
        } else {
            LogUtils.info(TAG, "no need process");
        }
    }

    private void unRegisterHiContactObserver() {
        // Unregisters only while the read-contacts permission is held, cancelling the observer's
        // timer first.
        if (mHiContactObserver != null && MeetimePermissionManager.hasReadContactsPermission()) {
            HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
                mHiContactObserver.cancelTimerDown();
                messageManager.unregisterContactContentObserver(mHiContactObserver);
            });
        }
    }

    private void startBackgroundThread() {
        // A new thread and handler are created only when none exists or the old thread has died,
        // so a second call keeps the running one.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(MAIN_MENU);
            mHandlerThread.start();
            mBackHandler = new ContactsQueryHandler(mHandlerThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        // Pending queries are dropped and the looper quits safely; both references are nulled so
        // sendQueryContactsMsg becomes a no-op.
        if (mHandlerThread != null) {
            mBackHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
        }

        mBackHandler = null;
        mHandlerThread = null;
    }

    private void sendQueryContactsMsg() {
        // Debounces contact queries: a pending message 1100 is removed and a new one posted, so
        // several calls within 500 ms lead to one query 500 ms after the last call.
        if (mBackHandler != null) {
            if (mBackHandler.hasMessages(1100)) {
                mBackHandler.removeMessages(1100);
            }
            mBackHandler.sendEmptyMessageDelayed(1100, DELAY_QUERY_MILLIS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartChatMsgActivityFromGroup(AppUtils.GoToChatActivityEvent eventBusResult) {
        Utils.onStartChatMsgActivityFromGroup(eventBusResult, mPresenter, getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueJoinGroup(ContinueJoinGroupEvent eventBusResult) {
        Utils.onContinueJoinGroup(eventBusResult, isSupportMessageFeature, getActivity());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Starts the cold-boot call-log query only once, using the helper's flag to skip repeats
        // on later attaches.
        super.onAttach(context);
        if (!ColdBootCallQueryHelper.getInstance().isColdBootCallLogQueryStart()) {
            ColdBootCallQueryHelper.getInstance().queryCallLog();
        }
    }

    /**
     * Tab choice on resume follows a fixed precedence: the intent's "tab_index" (removed once
     * read), then ACTION_DIAL, then the missed-call flag, then the "extra_meetime_tab" handling
     * inside updateBottomTab.
     */
    @Override
    public void onResume() {
        TraceLogUtils.beginTrace("MainMenuFragment_onResume");
        setBottomMenuViewStatus();
        ThreadSplitScreenHelper.setVisibleFragment(getActivity(), getChildFragmentManager(), false);
        refreshPermission();
        refreshAllBadgeViews();
        isForeground = true;
        Optional.ofNullable(mGuideTipsPresenter).ifPresent(GuideTipsPresenter::start);
        Activity activity = getActivity();
        int index = Optional.ofNullable(getActivity())
                .map(act -> {
                    int tabIndex = IntentHelper.getIntExtra(act.getIntent(), "tab_index", mCurrentIndex);
                    Intent intent = act.getIntent();
                    // The extra is removed so that a later resume with the same intent does not
                    // jump back to that tab.
                    if (IntentHelper.hasExtra(intent, "tab_index")) {
                        intent.removeExtra("tab_index");
                    }
                    return tabIndex;
                }).orElse(mCurrentIndex);

        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        // A dial intent forces the calls tab and keeps the pad shown; clearDialAction resets the
        // action when the calls tab is left.
        if (intent != null && Intent.ACTION_DIAL.equals(intent.getAction())) {
            index = mCallsIndex;
            getDialpadFeature().ifPresent(dialpadFeature -> dialpadFeature.setShowDialpadFlag(true));
        }
        // 从未接来电通知进入时，切换到通话页
        boolean isFromMissedCall =
                IntentHelper.getBooleanExtra(intent, "is_from_missed_call_notification", false);
        // The missed-call flag is consumed here; when the privacy switch is supported and its
        // status is not yet set, the privacy screen is opened as well.
        if (isFromMissedCall) {
            index = mCallsIndex;
            intent.removeExtra("is_from_missed_call_notification");
            boolean isSupportPiplSwitch = AppConfig.getInstance().isSupportPiplSwitch();
            boolean isPiplStatus = SharedPreferencesUtils.getPiplStatus(activity);
            if (isSupportPiplSwitch & !isPiplStatus) {
                showPrivacyDialog(activity);
            }
        }

        updateBottomTab(index, intent);

        // The launcher flag is read before the line below resets it, so only this resume sees the
        // launch.
        boolean startFromLauncher = startFromLauncher();
        clearMissedCallNotification(mCurrentIndex, startFromLauncher);
        // 清除未接来电计数和角标
        if (mCurrentIndex == mCallsIndex) {
            SharedPreferencesUtils.setMissedCallCount(getContext(), 0);
            Optional<BadgeView> optionalBadgeView = getBadgeViewByIndex(mCallsIndex);
            optionalBadgeView.ifPresent(badgeView -> {
                badgeView.post(() -> badgeView.setBadgeCount(0));
            });
        }
        // Call extras are handled after the tab switch; binding is posted to the main handler so
        // it runs after this method.
        startCall(intent);
        mHandler.post(() -> startBindPhoneNumber(startFromLauncher));
        SharedPreferencesHelper.put(getContext(), "start_from_launch", Boolean.FALSE);
        LogUtils.info(TAG, "onResume, mCurrentIndex: " + mCurrentIndex);
        // Being on the circle tab clears the moments red-dot records.
        if (mCurrentIndex == mCircleIndex) {
            Utils.clearMomentsRedDotItems(getContext());
        }
        VideoRingtoneManager.disPlayVideoRingtoneDialog(getContext());

        FastEngineManager.getInstance().initializeFastEngine(TAG, 0L);
        handleOtherBusiness();

        // The layout listener is re-added on each resume and removed in onPause.
        configFirstFrameDrawn();
        super.onResume();
        TraceLogUtils.endTrace("MainMenuFragment_onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the tab, the child-check flag and the privacy-screen flag for restoration in
        // onCreate and initIndex.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_INDEX, mCurrentIndex);
        outState.putBoolean(KEY_IS_CHECKED_CHILD_ACCOUNT, mIsChecked);
        outState.putBoolean(KEY_IS_PRIVACY_DIALOG_SHOW, isPrivacyDialogShow);
    }

    private void handleOtherBusiness() {
        // Shares the current tab with the split-screen helper only when splitting is needed.
        if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
            ThreadSplitScreenHelper.setCurrentIndex(mCurrentIndex);
        }
    }

    private boolean isChatsTabInForeground() {
        // Checks bounds before get, so -1 or a stale index gives false instead of an exception.
        return mFragments != null && mFragments.size() > 0 && mCurrentIndex >= 0
                && mCurrentIndex <= mFragments.size() - 1
                && mFragments.get(mCurrentIndex) instanceof MessageMainFragment;
    }

    @Override
    public void onWindowInsetsChange(@org.jetbrains.annotations.Nullable Rect windowRect) {
        // Insets go to the contacts list and, when added, the dialpad; then an EventBus event
        // announces the change.
        if (mContactListsFragment != null) {
            mContactListsFragment.onWindowInsetsChange(windowRect);
        }
        getDialpadFeature().ifPresent(dialpadFeature -> dialpadFeature.onWindowInsetsChange(windowRect));
        EventBus.getDefault().post(new AppUtils.UpdateCurveScreenEvent("1354"));
    }

    private void refreshPermission() {
        // Contacts permissions are re-checked on every resume; losing them dismisses the
        // number-selection and shield dialogs.
        hasContactPermission = PermissionManager.getInstance(getContext())
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        if (!hasContactPermission) {
            clearHiCallDialogFragment();
        }
    }

    public void startBindPhoneNumber(boolean forceBind) {
        LogUtils.info(TAG, "startBindPhoneNumber: isForce:" + forceBind + ",isShow:" + mIsShownBindPhone);
        // Runs when forced or when not yet shown in this fragment; mIsShownBindPhone is set before
        // CaasUtil decides whether binding is needed.
        if (forceBind || !mIsShownBindPhone) {
            mIsShownBindPhone = true;
            if (CaasUtil.isStartBindPhoneNumber(getContext())) {
                CaasUtil.startBindPhoneNumber(getContext());
            }
        }
    }

    /**
     * 查询是否是儿童账号
     */
    private void checkIfChildAccount() {
        // mIsChecked is set before the async query so concurrent triggers (onCreate and the
        // service bind listener) skip. In the callback, error 4022 or a stored child flag opens
        // the activation-failed screen, error 10000 clears mIsChecked so the next bind retries,
        // and error 0 with privacy status not yet set opens the privacy screen.
        mIsChecked = true;
        ThreadExecutor.getInstance().execute(() -> {
            HmsManager.getInstance().getHmsInfo((errorCode, hmsEntity, hmsConfigEntity) -> {
                Optional.ofNullable(getActivity()).ifPresent(activity -> {
                    boolean isChildAccount = SharedPreferencesUtils.isChildAccount(activity);
                    LogUtils.info(TAG, "getHmsInfo error code " + errorCode + " isChildAccount: " + isChildAccount);
                    // The result arrives on whichever thread HMS uses; the UI work is moved to the
                    // activity's UI thread.
                    activity.runOnUiThread(() -> {
                        if (errorCode == 4022
                                || isChildAccount) {
                            SharedPreferencesUtils.setChildAccount(activity, true);
                            Intent intent = new Intent(activity, HiCallActivateFailedActivity.class);
                            intent.putExtra("is_show_title", false);
                            ActivityHelper.startActivityWithoutAnim(activity, intent);
                        } else if (errorCode == 10000) {
                            mIsChecked = false;
                        } else if(!SharedPreferencesUtils.getPiplStatus(activity)){
                            if(errorCode == 0){
                                showPrivacyDialog(activity);
                            }
                        }
                    });
                });
            });
        });
    }

    private void showPrivacyDialog(Activity activity){
        // Needs an active activity and no earlier opening; the flag is set before the start so
        // repeated calls do not stack screens.
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.info(TAG, "showPrivacyDialog activity is not active.");
            return;
        }
        if(isPrivacyDialogShow){
            LogUtils.info(TAG, "showPrivacyDialog is showing.");
            return;
        }
        isPrivacyDialogShow = true;
        ActivityHelper.startActivity(activity,new Intent(activity, VoipCheckPrivacyActivity.class));
    }

    /**
     * 根据intent中携带的参数弹出呼叫设备选择对话框
     *
     * @param newIntent intent
     */
    private void startCall(Intent newIntent) {
        // A call dialog needs a name, a device type and at least one phone number; video is chosen
        // only for the bidirectional video state, so one-way video states start audio-only.
        if (newIntent == null) {
            LogUtils.error(TAG, "invalid intent.");
            return;
        }
        String name = IntentHelper.getStringExtra(newIntent, "extra_name").orElse("");
        int deviceType = IntentHelper.getIntExtra(newIntent, "extra_device_type", INVALID_DEVICE_TYPE);
        boolean isVideo = IntentHelper.getIntExtra(newIntent, TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                VideoProfile.STATE_AUDIO_ONLY) == VideoProfile.STATE_BIDIRECTIONAL;
        List<String> phoneNumbers =
                IntentHelper.getStringArrayListExtra(newIntent, "extra_phone_numbers");
        ArrayList<String> deviceComIds =
                IntentHelper.getStringArrayListExtra(newIntent, "extra_deviceComId");

        if (TextUtils.isEmpty(name) || deviceType == INVALID_DEVICE_TYPE
                || phoneNumbers == null || phoneNumbers.isEmpty()) {
            LogUtils.error(TAG, "invalid input for hicall.");
            return;
        }
        // Call data is removed from the intent so a later resume with the same intent does not
        // show the dialog again.
        Utils.removeData(newIntent);

        HiCallUtils.DeviceParam deviceParam =
                new HiCallUtils.DeviceParam(phoneNumbers, deviceComIds, deviceType, isVideo);
        deviceParam.setName(name);
        // Any dialog still showing from an earlier call is dismissed before the new one is shown.
        dismissDialog();
        showDialog(deviceParam);
    }

    /**
     * 初始化底部Fragments及BottomMenuView；
     */
    private void initBottomView() {
        // Tab types are walked in enum order, skipping disabled features. A fragment restored
        // under its class-name tag is reused, otherwise a new one is made; types without a
        // fragment are skipped, and the icons array is recycled in finally even when the config
        // check throws.
        Optional<TypedArray> bottomMenuIcons = Utils.loadMenuIcons(getContext());
        TypedArray bottomMenuIconTas = bottomMenuIcons.orElse(null);
        if (bottomMenuIconTas == null) {
            LogUtils.error(TAG, " bottomMenuIcons null ");
            return;
        }
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
                // 是否支持信息、动态特性
                if (!isSupportMessageFeature && IAppContract.TabsType.MESSAGE.equals(type)) {
                    continue;
                }
                if (!isSupportStoryFeature && IAppContract.TabsType.STORY.equals(type)) {
                    continue;
                }

                Fragment fragment = Optional.ofNullable(fragmentManager.findFragmentByTag(type.getClassName()))
                        .orElse(type.getFragmentInstance().orElse(null));
                if (fragment == null) {
                    LogUtils.error(TAG, "current fragment tab is null " + type.getType());
                    continue;
                }
                TraceLogUtils.beginTrace("initBottomView");
                initFragment(fragment);
                mFragments.add(fragment);
                // After recreation the visible, added fragment marks the tab to restore; if
                // several qualify, the last one wins.
                if (!fragment.isHidden() && fragment.isAdded()) {
                    mCurrentIndex = mFragments.size() - 1;
                }
                int index = type.getIndex();

                String[] normalTextsArray = getContext().getResources().getStringArray(R.array.bottom_menu_title);
                // A type index beyond the configured icons or titles means the resource arrays and
                // the tab types disagree, which is treated as a fatal configuration error.
                if (index >= bottomMenuIconTas.length() || index >= normalTextsArray.length) {
                    throw new IllegalArgumentException("bottom config is error, please check you config");
                }
                initTabIndex(type);
                Drawable selectDrawable = bottomMenuIconTas.getDrawable(type.getIndex());
                if (LanguageUtil.isLayoutRTL()) {
                    selectDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                mBottomMenuView.addMenu(normalTextsArray[type.getIndex()], selectDrawable);
                TraceLogUtils.endTrace("initBottomView");
            }
            changeCallIconAndMessageTitle();
        } finally {
            bottomMenuIconTas.recycle();
        }

        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), mBottomMenuView);
        // mCurrentIndex may still be -1 here when no tab was restored or requested.
        mBottomMenuView.setItemChecked(mCurrentIndex);
    }

    /**
     * Keeps typed references to the contacts, message and dialpad tab fragments; the dialpad gets
     * its arguments here when it is created as a tab.
     */
    private void initFragment(Fragment fragment) {
        if (fragment instanceof ContactListsFragment) {
            mContactListsFragment = (ContactListsFragment) fragment;
        }
        if (fragment instanceof MessageMainFragment) {
            mMessageMainFragment = (MessageMainFragment) fragment;
        }
        if (fragment instanceof DialpadFragment) {
            mDialpadFragment = (DialpadFragment) fragment;
            setDialPadFeature(mDialpadFragment);
        }
    }

    private void clearMissedCallNotification(int index, boolean startFromLauncher) {
        // 从桌面启动且当前为通话页时，重新通知拨号盘被选中
        if (startFromLauncher) {
            LogUtils.info(TAG, "clear, currentIndex=" + index + ", callsIndex=" + mCallsIndex);
            if (index == mCallsIndex) {
                getDialpadFeature().ifPresent(dialpadFeature -> dialpadFeature.onFragmentSelected(false));
            }
        }
    }

    /**
     * Flag stored by code outside this class and reset to false at the end of onResume.
     */
    private Boolean startFromLauncher() {
        return SharedPreferencesHelper.getBoolean(
                getContext(), "start_from_launch", Boolean.FALSE);
    }

    private void showDialog(HiCallUtils.DeviceParam deviceParam) {
        // The new dialog replaces the reference; showing needs a fragment manager, and nothing is
        // shown without one.
        mCallDialogFragment = CallDialogFragment.newInstance();
        mCallDialogFragment.setDeviceParam(deviceParam);
        Optional.ofNullable(getFragmentManager())
                .ifPresent(manager -> mCallDialogFragment.show(manager, CallDialogFragment.TAG));
    }

    private void dismissDialog() {
        // Only a dialog that is currently showing is dismissed; the fragment reference is kept.
        if (mCallDialogFragment != null) {
            Dialog dialog = mCallDialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * These dialogs live in the activity's fragment manager, not the child one; they are skipped
     * if the fragment is no longer active.
     */
    private void clearHiCallDialogFragment() {
        LogUtils.info(TAG, "clearHiCallDialogFragment in. ");
        String[] hicallDialogFragmentTags =
                new String[]{"HiCallNumberSelectionDialogFragment", "ContactDetailShieldDialog"};

        FragmentActivity activity = getActivity();
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.w(TAG, "removeFragmentByTag activity is invalid. ");
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        for (int index = 0; index < hicallDialogFragmentTags.length; ++index) {
            Fragment fragment = fragmentManager.findFragmentByTag(hicallDialogFragmentTags[index]);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    private void initDeviceFinder() {
        if (getContext() == null) {
            return;
        }

        // The finder callback forwards the first-level count to the contacts dot; the contact
        // observer tells the accounts manager that contacts changed. onDestroy removes both and
        // destroys the finder.
        mHiCallDeviceFinder = DeviceFinder.Companion.getInstance(getContext());

        mDeviceFinderCallback = (firstLevelCount, secondLevelCount) -> {
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "onFindCompleted, firstLevelCount=%d, "
                            + "secondLevelCount=%d",
                    firstLevelCount, secondLevelCount));
            setNewHiCallDevicePrompting(firstLevelCount);
        };

        DeviceFinder.ContactObserverCallback contactLoadListener = () -> {
            AccountsDataManager.getInstance(AppHolder.getInstance().getContext()).onContactsChange();
        };

        mHiCallDeviceFinder.addListener(mDeviceFinderCallback);
        mHiCallDeviceFinder.setObserverListener(contactLoadListener);
        mHiCallDeviceFinder.onCreate();
    }

    private void setNewHiCallDevicePrompting(int count) {
        // 查询结果显示有新设备时更新联系人小红点
        if (mContactListsFragment != null) {
            mContactListsFragment.setHiCallDeviceFound(mHiCallDeviceFinder);
            int unReadCount = SharedPreferencesUtils.getUnreadHicontactChangeCount(getContext());
            SharedPreferencesUtils.setUnreadHiContactCount(getContext(), count);
            Optional.ofNullable(mBottomMenuView).ifPresent(
                    bottomMenuView -> bottomMenuView.notifyDotMessage(mContactsIndex, count > 0 && count > unReadCount));
        }

    }

    private void initCallLogQuery() {
        LogUtils.info(TAG, "initCallLogQuery: " + mCurrentIndex);
        // Runs only when no tab has been chosen, so a saved or requested tab skips the query;
        // message 1000 is sent after 500 ms.
        if (getContext() == null || mCurrentIndex != -1) {
            return;
        }
        CallLogQueryHandler callLogQueryHandler = new CallLogQueryHandler(this);
        callLogQueryHandler.fetchAllExitsCalls(-1);
        mHandler.sendEmptyMessageDelayed(1000, DELAY_TIME_CHECK_CALLLOG_QUERY);
    }

    @Override
    public void onMultiCallsFetched(Cursor multiCallsCursor) {
    }

    @Override
    public void onExitsCallsFetched(Cursor exitsCallsCursor) {
        // The cursor is only needed for its count and is closed right away; the first result picks
        // calls when any call log exists, contacts otherwise.
        boolean isCallLogExists = (exitsCallsCursor != null
                && exitsCallsCursor.getCount() > 0);
        LogUtils.info(TAG, "onCallsFetched isCallLogExists: " + isCallLogExists);
        CloseUtils.closeQuietly(exitsCallsCursor);

        if (!mIsCallLogFetched) {
            mIsCallLogFetched = true;
            updateTabAfterQueryingCalls(isCallLogExists ? mCallsIndex : mContactsIndex);
        }
    }

    public void updateTabAfterQueryingCalls() {
        // Fallback when the call-log result is slow: contacts is chosen, unless the result already
        // arrived.
        if (!mIsCallLogFetched) {
            LogUtils.info(TAG, "Query call timeout. curIndex:" + mCurrentIndex);
            mIsCallLogFetched = true;
            updateTabAfterQueryingCalls(mContactsIndex);
        }
    }

    private void updateTabAfterQueryingCalls(int index) {
        // The switch is skipped if the fragment is no longer active, or if a tab was chosen while
        // the query ran.
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.warn(TAG, "Skipping update tab due to invalid fragment state.");
            return;
        }
        if (mCurrentIndex != -1) {
            return;
        }
        switchTab(index);
    }

    @Override
    public void onAllCallsFetched(Cursor allCallsCursor, Cursor incomingCursor) {
    }

    /**
     * 绑定号码变化后重置显示标记，在前台时强制拉起绑定号码流程
     */
    public void handleBindNumberChange() {
        // The shown flag is reset so the next start can show binding again; in the foreground
        // binding is forced right away.
        mIsShownBindPhone = false;
        if(isForeground){
            startBindPhoneNumber(true);
        }
    }

    @Override
    public void onStart() {
        TraceLogUtils.beginTrace("MainMenuFragment_onStart");
        super.onStart();
        // Finding restarts on each start; accelerateProcess also starts it after creation.
        if (mHiCallDeviceFinder != null) { // Start finding hicall device.
            mHiCallDeviceFinder.startFinding();
        }
        TraceLogUtils.endTrace("MainMenuFragment_onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving while on contacts clears its badge and marks the updates as seen; leaving on
        // circle clears the moments dot records.
        if (mCurrentIndex == mContactsIndex) {
            Optional<BadgeView> badgeViewOptional = getBadgeViewByIndex(mContactsIndex);
            badgeViewOptional.ifPresent(bageView -> bageView.setBadgeCount(0));
            clearHiContactCount();
        }
        if (mCurrentIndex == mCircleIndex) {
            Utils.clearMomentsRedDotItems(getContext());
        }
    }

    @Override
    public void onPause() {
        // The keyboard is hidden and search paused before the base pause; the layout listener is
        // removed so resizing stops in the background.
        if (mSearchHelper != null) {
            mSearchHelper.hideInputMethod();
            mSearchHelper.onPause();
        }
        super.onPause();
        isForeground = false;
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // Guide tips stop on pause only when the video ringtone prompt key is set.
        if (VideoRingtoneUtils.getKeyIsPromptVideoRingtone(getContext())) {
            Optional.ofNullable(mGuideTipsPresenter).ifPresent(GuideTipsPresenter::stop);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mSearchHelper != null) {
            mSearchHelper.setSearchResutLayoutPadding();
        }
    }

    @Override
    public void onDestroy() {
        if (!isSupportMessageFeature) {
            LoginUtils.removeHuaweiAccountChangeListener(mHuaweiAccountChangeListener);
        }
        if (mSearchHelper != null) {
            mSearchHelper.onDestroy();
        }
        Optional.ofNullable(mHandler).ifPresent(handler->{
            handler.removeCallbacksAndMessages(null);
        });

        if (isSupportMessageFeature) {
            CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_conversation_view");
            CaasKitMsgDispatcher.getInstance().unregisterReceiver("bottom_menu_view");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            CaasServicePoolAdapter.getInstance().removeServiceBindListener(mCaasServiceBindListener);
        }

        if (mHiCallDeviceFinder != null) {
            mHiCallDeviceFinder.removeListener(mDeviceFinderCallback);
            mHiCallDeviceFinder.setObserverListener(null);
            mHiCallDeviceFinder.onDestroy();
        }
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpChangeListener);
        }
        HiCallNoNumberDetectService.removePhoneNumberChangeListener(mPhoneNumberChangeListener);

        stopBackgroundThread();
        unRegisterHiContactObserver();
        // Also covers the EventBus registration made in onCreate while the message feature is off,
        // which the conditional block above does not remove.
        EventBus.getDefault().unregister(this);

        HarmonyDeviceMessageUtils.getInstance().release();
        VideoThumbPlayerHelper.clearVideoPlayers();
        StoryDataCache.getInstance().clearStoryItem();
        ThreadSplitScreenHelper.setBottomMenuView(null);
        super.onDestroy();
    }

    /**
     * Maps changed preference keys to refreshes: missed calls to the calls badge, story,
     * permission and stranger keys to the circle dot, unread contacts to the contacts dot, message
     * counts to the message badge and device dot.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListener = (sharedPreferences, key) -> {
        if ("missedCallCount".equals(key)) {
            LogUtils.info(TAG, "SharedPreferenceChangeListener KEY_MISSED_CALL_COUNT");
            refreshCallBadgeView();
        }

        boolean isStoryWarrantChanged =
                "new_story_topic_list".equals(key) || "new_story_topic_id_list".equals(key);
        boolean isStrangerWarrantChanged = "new_stranger_suggestion_list".equals(key)
                || "recommend_contacts_to_me".equals(key);

        if (isStoryWarrantChanged || "contact_permission_status".equals(key)
                || isStrangerWarrantChanged) {
            notifyNewStory();
        }

        if ("unreadHiContactCount".equals(key)) {
            refreshContactBadgeView();
        }

        if ("unreadMsgTotalCount".equals(key)
                || "unreadHarmonyMsgCount".equals(key)) {
            refreshMsgBadgeView();
        }
    };

    /**
     * 底部menu不被选中时处理。
     *
     * @param item  menu Item。
     * @param index 要处理的位置。
     */
    private void bottomNavItemUnselected(MenuItem item, int index) {
        // The leaving fragment is told it lost selection first; then tab-specific cleanup runs:
        // the dialpad is notified and the dial action cleared, contact updates are marked seen, or
        // the space float menu is closed.
        Fragment currentFragment = CollectionHelper.getValueFromList(mFragments, index).orElse(null);
        if (currentFragment instanceof IAppContract.TabSelectionListener) {
            ((IAppContract.TabSelectionListener) currentFragment).onTabUnselected();
        }

        if (index == mCallsIndex) {
            LogUtils.info(TAG, "onBottomNavItemUnselected, Dialpad");
            getDialpadFeature().ifPresent(DialpadFeature::onFragmentUnselected);
            clearDialAction();
        } else if (index == mContactsIndex) {
            clearHiContactCount();
        } else if (index == mCircleIndex) {
            MainMenuFragmentHelper.clearSpaceFloatMenu(mFragments, mCircleIndex);
        } else {
            LogUtils.info(TAG, "bottomNavItemUnselected, index=" + index);
        }
    }

    private void clearDialAction() {
        // A dial intent is turned into ACTION_MAIN so a later onResume does not force the calls
        // tab again.
        Activity activity = getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        if (intent != null && Intent.ACTION_DIAL.equals(intent.getAction())) {
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    private void hideFragment(int index) {
        // A transaction is committed only when the list has a fragment at the index; state loss is
        // allowed because this can run after the state is saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Optional<Fragment> fragment = CollectionHelper.getValueFromList(mFragments, index);
        if (fragment.isPresent()) {
            transaction.hide(fragment.get());
            transaction.commitAllowingStateLoss();
        }
    }

    private void showFragment(int index) {
        // A fragment is added to lay_container with its tag on first show; pending transactions
        // run at once so checks right after, such as getDialpadFeature's isAdded, see it added.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Optional<Fragment> fragment = CollectionHelper.getValueFromList(mFragments, index);
        if (fragment.isPresent()) {
            Fragment selectedFragment = fragment.get();
            // Tells the split helper whether messages or contacts is the current source for the
            // right pane.
            if (selectedFragment instanceof MessageMainFragment) {
                ThreadSplitScreenHelper.setIsFromContact(false);
            }
            if (selectedFragment instanceof ContactListsFragment) {
                ThreadSplitScreenHelper.setIsFromContact(true);
            }

            if (!selectedFragment.isAdded()) {
                transaction.add(R.id.lay_container, selectedFragment, Utils.getFragmentTag(selectedFragment));
            }
            transaction.show(selectedFragment).commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * 切换到底部bottom的自定义元素对应的tab页面
     *
     * @param index 自定义元素Id。
     */
    private void switchTab(int index) {
        // -1 is ignored and the shown index causes no change; otherwise the old fragment is
        // hidden, the index stored, notifications told the tab, the new one shown and the bar item
        // checked.
        if (index == -1) {
            return;
        }

        LogUtils.info(TAG, "switchTab, mCurrentIndex: " + mCurrentIndex);
        if (index != mCurrentIndex) {
            hideFragment(mCurrentIndex);
            mCurrentIndex = index;
            if (isSupportMessageFeature) {
                NotificationController.getInstance().ifPresent(
                        instance -> instance.setCurBottomTabIndex(mCurrentIndex));
            }
            showFragment(mCurrentIndex);
            mBottomMenuView.setItemChecked(mCurrentIndex);
        }
    }

    private void onContactsTabSelected() {
        // 处理联系人小红点
        if (mBottomMenuView.isHasMessage(mContactsIndex)) {
            mBottomMenuView.notifyDotMessage(mContactsIndex, false);
            mContactListsFragment.toTargetPage(1, true);
            DeviceFinder.Companion.setLastFindTimeLevelFirst(getContext(), System.currentTimeMillis());
        }
        if (DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
            SplitScreenSelectedHelper.refreshContactDetail(getActivity(), 0);
        }
    }

    private void configFirstFrameDrawn() {
        // Needs the root view; the same listener also handles keyboard resizing.
        if (mRootView == null) {
            return;
        }
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Set to false by the first layout pass so reportFullyDrawn is called once per fragment
     * instance.
     */
    private boolean isFirstReportDrawn = true;

    private void firstReportDrawn() {
        if (!isFirstReportDrawn) {
            return;
        }
        LogUtils.info(TAG, "First frame of MainMenuActivity has drawn.");
        isFirstReportDrawn = false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.reportFullyDrawn();
        }
        TraceLogUtils.endTimeTrace();
    }

    private void possiblyResizeChildOfContent() {
        // Compares the current usable height with the last one; for example with a full height of
        // 2400 and usable 1400 the difference 1000 exceeds 2400 / 4 = 600, so the keyboard is
        // taken as shown and the height set to 1400.
        int usableHeightNow = computeUsableHeight();
        LogUtils.info(TAG, " possiblyResizeChildOfContent usableHeightNow: " + usableHeightNow);
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mRootView.getHeight();
        if (getActivity() != null) {
            usableHeightSansKeyboard = getActivity().getWindow().getDecorView().getHeight();
        }
        ViewGroup.LayoutParams frameLayoutParams = mRootView.getLayoutParams();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        LogUtils.info(TAG,
                " possiblyResizeChildOfContent usableHeightSansKeyboard: " + usableHeightSansKeyboard
                        + " usableHeightNow: " + usableHeightNow);

        ThreadSplitScreenHelper.updateExtensionsPanel(getActivity(), getChildFragmentManager());

        // The early returns below skip the update of usableHeightPrevious, so the same height is
        // checked again on the next layout pass.
        if (heightDifference > (usableHeightSansKeyboard / 4)) {
            // keyboard probably just became visible
            if (mCurrentIndex == mCircleIndex && !DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(getContext())) {
                // On the circle tab in a normal window the layout is left as it is when the
                // keyboard appears.
                return;
            }

            // With the search helper in use, the search layout keeps the height as it is.
            if (mSearchHelper != null) {
                return;
            }
            // current MainMenu not in front
            if (DisplayShareUtils.isNeedSplitScreen(getActivity()) && !DisplayShareUtils
                    .isMainMenuInFront(getActivity())) {
                // In split mode with the main menu not in front, the other pane owns the keyboard
                // layout.
                return;
            }

            // hide bottom menu
            if (DisplayShareUtils.isSupportSplitAndInFront(getActivity()) && mBottomMenuView != null) {
                // In split-front mode the bottom bar is hidden while the keyboard is up;
                // setBottomMenuViewStatus brings it back when it hides.
                mBottomMenuView.setVisibility(View.GONE);
            }

            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            LogUtils.info(TAG, " possiblyResizeChildOfContent with keyboard frameLayoutParams.height: "
                    + frameLayoutParams.height);
        } else {
            // keyboard probably just became hidden
            setBottomMenuViewStatus();
            // With the keyboard hidden the root takes the whole usable height again.
            frameLayoutParams.height = usableHeightNow;
            LogUtils.info(TAG, " possiblyResizeChildOfContent frameLayoutParams.height: " + frameLayoutParams.height);
        }
        mRootView.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        // Desktop freedom windows use screen height minus drag bar; multi-window uses the visible
        // frame height; freedom windows subtract the drag bar and 30 px; otherwise the frame's
        // bottom edge is used.
        if (DisplayShareUtils.isInProdDesktopFreeDomWindowMode(getActivity())) {
            int accurateScreenHeight = AppUtils.getAccurateScreenHeight(getActivity().getWindowManager());
            int navigationBarHeight = AppUtils.getMultiWindowDragBarHeight(getActivity());
            int  usableHeight = accurateScreenHeight - navigationBarHeight;
            LogUtils.info(TAG," computeUsableHeight accurateScreenHeight: " + usableHeight);
            return usableHeight;
        }
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int diff = r.bottom - r.top;
        if (DisplayShareUtils.isInMultiWindowMode(getActivity())) {
            return diff;
        } else if (DisplayShareUtils.isFreedomWindowMode(getActivity())) {
            return diff - AppUtils.getMultiWindowDragBarHeight(getActivity()) - FREEDOM_WINDOW_DEFAULT_PADDING;
        } else {
            return r.bottom;
        }
    }

    private void checkHasChildWatchContact() {
        // Runs only without the upgrade query flag; the child-watch contact query goes to the
        // executor.
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        if (!SharedPreferencesUtils.hasUpgradeQueryUidFlag(activity)) {
            LogUtils.info(TAG, "MainMenuFragment, getKidWatchContact");
            ThreadExecutor.getInstance().execute(() -> {
                // 查询联系人中的儿童手表联系人
                HiCallKidWatchManager.queryKidWatchContact(activity);
            });
        }
    }

    /**
     * Delivered on a background thread; events without an account id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryItemCacheCleared(StoryDataClearedEvent event) {
        if (event == null || TextUtils.isEmpty(event.getAccountId())) {
            return;
        }
        LogUtils.info(TAG, "on clear story cache !");
        StoryDataCache.getInstance().clearStoryItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatar(RefreshAvatarAndNameEvent event) {
        // Only with the message feature is the avatar refreshed; otherwise the event is ignored.
        if (isSupportMessageFeature) {
            // 刷新头像
            refreshAvatar();
        }
    }

    private void refreshAvatar() {
        Context context = getActivity();
        // A valid stored photo is loaded through Glide; otherwise the default avatar shows first
        // and the self account load is posted to run later.
        if (topAvatarView != null && context != null) {
            String accountPhoto = HiSharedPreferencesUtils.getMtAccountPhoto(AppHolder.getInstance().getContext());
            if (CommonUtils.isValidImg(accountPhoto)) {
                AvatarLoader.getInstance(context).loadAvatarByGlide(context, topAvatarView, accountPhoto);
            } else {
                topAvatarView.setImageDrawable(context.getDrawable(R.drawable.ic_hu_default_member_avatar));
                mHandler.post(() -> AvatarLoader.getInstance(context).loadSelfAccount(topAvatarView));
            }
        }
    }

    private void refreshSelfAvatar() {
        // The message feature decides between the account-photo loader with a self fallback and
        // the contact default avatar.
        if (isSupportMessageFeature) {
            refreshAvatar();
        } else {
            refreshAccountPhoto();
        }
    }

    /**
     * 刷新顶部账号头像
     */
    public void refreshAccountPhoto() {
        FragmentActivity activity = getActivity();
        if (topAvatarView != null && activity != null) {
            String accountPhoto = HiSharedPreferencesUtils.getMtAccountPhoto(getContext());
            // Without a valid stored photo a default contact avatar is drawn from a request with
            // no name or key.
            if (CommonUtils.isValidImg(accountPhoto)) {
                AvatarLoader.getInstance(activity).loadAvatarByGlide(activity, topAvatarView, accountPhoto);
            } else {
                ContactPhotoManager.DefaultImageRequest request =
                        new ContactPhotoManager.DefaultImageRequest(null, null, 5, true, true);
                topAvatarView.setImageDrawable(
                        ContactPhotoManager.getDefaultAvatarDrawableForContact(getResources(), request));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearAvatarCache(ClearAvatarCacheEvent event) {
        // The memory cache is cleared on the main thread and the disk cache on the executor, since
        // Glide needs a background thread for disk clearing.
        Activity activity = getActivity();
        if (isSupportMessageFeature && activity != null) {
            LogUtils.info(TAG, "on clear avatar cache !");
            Glide.get(activity).clearMemory();
            ThreadExecutor.getInstance().execute(() -> Glide.get(activity).clearDiskCache());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearOfficialMenuCache(ClearOfficialMenuCacheEvent event) {
        FragmentActivity activity = getActivity();
        if (isSupportMessageFeature && activity != null) {
            OfficialAccountMenuManager.getInstance().clearOfficialMenuInfoCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSpaceTab(SpaceTabSwitchEvent switchEvent) {
        // Re-applies space tab visibility and tab choice, but only with the story feature and in
        // magic window mode.
        Activity activity = getActivity();
        if (isSupportStoryFeature && UiUtils.isInMagicWindow(getActivity())) {
            Intent intent = activity != null ? activity.getIntent() : null;
            updateBottomTab(mCurrentIndex, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCloseSpaceTab(ClickCloseSpaceTabEvent event) {
        // Tells getNewCurrentIndex that the hidden space tab was closed by the user, so no
        // settings screen opens for it.
        isClickCloseSpaceTab = true;
    }

    private void updateBottomTab(int index, Intent intent) {
        // Space tab visibility is applied first so the hidden-tab check sees the current setting.
        boolean showSpaceTab = MessageDeliveryHelper.getInstance().isDisplaySpaceTabEnable();
        setSpaceTabEnable(showSpaceTab);
        index = getCurrentIndexByContactsMsg(index, intent, showSpaceTab);
        switchTab(index);
    }

    /**
     * 收到评论发布或删除的通知时，刷新缓存中对应动态的评论
     *
     * @param message message
     */
    public void updateStoryCacheComment(Message message) {
        // Finds the topic id in a publish or delete entity and reloads comments for the first
        // cached story with that topic; an empty cache or missing topic id stops early.
        if (CollectionHelper.isEmpty(StoryDataCache.getInstance().getStoryItemList())) {
            LogUtils.info(TAG, "storyDataCache is empty, no need update comment");
            return;
        }
        Object obj = message.obj;
        String topicId = null;
        if (obj instanceof CommentsPublishEntity) {
            CommentsPublishEntity entity = (CommentsPublishEntity) obj;
            topicId = entity.getTopicId();
        }
        if (obj instanceof CommentDeleteEntity) {
            CommentDeleteEntity entity = (CommentDeleteEntity) obj;
            topicId = entity.getTopicId();
        }
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.error(TAG, "topicId is empty from update comment notifySystem, no need update comment");
            return;
        }
        for (StoryItem storyItem : StoryDataCache.getInstance().getStoryItemList()) {
            if (storyItem == null || !topicId.equals(storyItem.getTopicId())) {
                continue;
            }
            StoryDataCache.getInstance().getPresenter().getContract().loadComments(Collections.singletonList(storyItem),
                    false);
            break;
        }
    }

    /**
     * Asks the dialpad to reload call log info once it exists.
     */
    public void reloadVideoRingCard() {
        if (mDialpadFragment != null) {
            mDialpadFragment.reloadCallLogInfo();
        }
    }

    /**
     * Lets outside callers set bottom bar visibility directly.
     */
    public void setBottomMenuViewVisibility(int visibility) {
        if (mBottomMenuView != null) {
            mBottomMenuView.setVisibility(visibility);
        }
    }

    private void refreshContactInfoFragment(boolean isTabSelected) {
        // Only in split mode, and only for activity-level fragments whose tag contains
        // "ContactInfoFragment".
        LogUtils.info(TAG, "refreshContactInfoFragment...");
        if (!DisplayShareUtils.isNeedSplitScreen(getActivity())) {
            return;
        }
        FragmentActivity activity = null;
        if (getActivity() instanceof FragmentActivity) {
            activity = getActivity();
        }
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        for (Fragment fragment : fm.getFragments()) {
            updateContactInfoFragment(fragment, isTabSelected);
        }
    }

    private void updateContactInfoFragment(Fragment fragment, boolean isTabSelected) {
        LogUtils.info(TAG, "updateContactInfoFragment: isTabSelected " + isTabSelected);
        if (fragment == null) {
            return;
        }
        if (TextUtils.isEmpty(fragment.getTag())) {
            return;
        }
        if (fragment.getTag().contains("ContactInfoFragment")
                && (fragment instanceof ContactInfoFragment)) {
            LogUtils.info(TAG, "refreshContactInfoFragment isConfigChange " + HiContactsApp.isConfigChange());
            ContactInfoFragment contactInfoFragment = (ContactInfoFragment) fragment;
            // On tab selection the header height is always refreshed; otherwise only after a
            // configuration change without the message feature, and the change flag is then
            // cleared.
            if (isTabSelected) {
                contactInfoFragment.updateHeaderContainerViewHeight();
            } else if (HiContactsApp.isConfigChange() && (!isSupportMessageFeature)) {
                contactInfoFragment.updateHeaderContainerViewHeight();
                HiContactsApp.setConfigChange(false);
            }
        }
    }

    /**
     * intent中的meetime tab：0 通话 1 联系人 2 信息 3 圈子
     *
     * @param currentIndex int
     */
    private int getCurrentIndexByContactsMsg(int currentIndex, Intent intent, boolean showSpaceTab) {
        // Maps the "extra_meetime_tab" codes 0 calls, 1 contacts, 2 messages, 3 space to positions
        // and removes the extra; for example code 2 without the message feature goes to calls.
        if (intent == null) {
            return currentIndex;
        }
        int meetimeTab = IntentHelper.getIntExtra(intent, "extra_meetime_tab", -1);

        int changeIndex = currentIndex;
        if (meetimeTab == 1) {
            changeIndex = mContactsIndex;
            intent.removeExtra("extra_meetime_tab");
        }
        if (meetimeTab == 0) {
            changeIndex = mCallsIndex;
            intent.removeExtra("extra_meetime_tab");
        }
        if (meetimeTab == MESSAGE_MEETIME_TAB) {
            changeIndex = isSupportMessageFeature ? mMsgIndex : mCallsIndex;
            intent.removeExtra("extra_meetime_tab");
        }
        if (meetimeTab == SPACE_MEETIME_TAB) {
            changeIndex = mCircleIndex;
            intent.removeExtra("extra_meetime_tab");
        }
        LogUtils.info(TAG, "getCurrentIndexByContactsMsg meetime tab: " + meetimeTab + ", changeIndex to: " + changeIndex);
        return getNewCurrentIndex(showSpaceTab, changeIndex);
    }

    private int getNewCurrentIndex(boolean showSpaceTab, int changeIndex) {
        // A request for the hidden space tab falls back to calls; the settings screen with its
        // dialog opens unless the user just closed the tab, which only resets that flag.
        if (isSupportStoryFeature && !showSpaceTab && changeIndex == mCircleIndex) {
            LogUtils.info(TAG, "space tab is hidden, show calls tab and jump to setting activity");
            if (isClickCloseSpaceTab) {
                isClickCloseSpaceTab = false;
            } else {
                Intent settingsIntent = new Intent();
                settingsIntent.setClassName(getActivity(), INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME);
                settingsIntent.putExtra("is_show_space_tab_dialog", true);
                ActivityHelper.startActivity(getActivity(), settingsIntent);
            }
            changeIndex = mCallsIndex;
        }
        return changeIndex;
    }

    private void notifyNewStory() {
        // The circle dot shows when the badge is missing or hidden and Utils says the circle has
        // news, so dot and count never show together.
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.info(TAG, "notifyNewStory fragment is not active");
            return;
        }

        if (mBottomMenuView != null) {
            BadgeView badgeView = getBadgeViewByIndex(mCircleIndex).orElse(null);
            boolean isNeedShowRedDot =
                    (badgeView == null || badgeView.getVisibility() == View.GONE)
                            && Utils.isShowCircleRedDot(getContext());
            mBottomMenuView.notifyDotMessage(mCircleIndex, isNeedShowRedDot);
        }
    }

    private void launchAddNewContact(Activity activity) {
        // Opens the contact editor with delayed loading; in split mode the default-source flag is
        // added.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("ViewDelayedLoadingSwitch", true);
        intent.setClass(activity, ContactEditorActivity.class);
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            intent.putExtra("intent_key_is_from_default", true);
        }
        ActivityStartHelper.startActivityInner(getContext(), intent);
        HiAnalyticsHelper.report(6207);
    }

    public void onContextMenuClosed(Menu menu) {
        LogUtils.info(TAG, "on context menu close ");
        // Only while messages is shown does the message fragment at mMsgIndex get the close.
        if (isChatsTabInForeground()) {
            CollectionHelper.getValueFromList(mFragments, mMsgIndex).ifPresent(fragment -> {
                if (fragment instanceof MessageMainFragment) {
                    ((MessageMainFragment) fragment).onContextMenuClosed(menu);
                }
            });
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the dialpad, on the calls tab, gets window focus changes.
        if (mCurrentIndex == mCallsIndex && mDialpadFragment != null) {
            mDialpadFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Static listener holding the fragment through a weak reference, so the toolbar views do not
     * keep the fragment alive; once it is collected, doSearch does nothing.
     */
    public static class SearchClickListener extends NoDuplicateClickListener {
        public WeakReference<MainMenuFragment> fragmentRef;

        public SearchClickListener(MainMenuFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            HaHelper.onEvent("1009");
            // Search needs contacts permissions; without them it is requested and search starts
            // from the granted callback.
            if (!MeetimePermissionManager.hasContactsPermissions(AppHolder.getInstance().getContext())) {
                checkPermission();
            } else {
                doSearch();
            }
        }

        public final void checkPermission() {
            PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .requestRelatedPermissions(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS,
                    new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            doSearch();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            LogUtils.info(TAG, "checkPermission. permission grant fail");
                        }
                    });
        }

        public final void doSearch() {
            Optional.ofNullable(fragmentRef.get()).ifPresent(fragment -> launchSearch(fragment));
        }

        public static void launchSearch(MainMenuFragment fragment) {
            // Uses AppConfig and the car check directly, matching the fragment's narrowed flags:
            // in-page search when either fails, otherwise the global search activity with "isMms"
            // copied.
            Activity activity = fragment.getActivity();
            if (!AppConfig.getInstance().isSupportMessageFeature() || HiCarUtils.isInHiCarScreen(activity)) {
                fragment.clickSearch();
            } else {
                if (ActivityHelper.isActivityActive(activity)) {
                    Intent intent = new Intent();
                    if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
                        intent.putExtra("isMms", 1);
                    }
                    intent.setClassName(activity, GLOBAL_SEARCH_ACTIVITY);
                    ActivityHelper.startActivity(activity, intent);
                }
            }
        }
    }

    /**
     * Bar selection handler. Tab selection is signalled before the swap; the message-origin calls
     * slot finishes the activity with no transition; after the swap, index, notifications,
     * analytics, per-tab work and split state are updated.
     */
    private HiBottomNavigationView.BottomNavListener onBottomMemuListener = new HiBottomNavigationView.BottomNavListener() {
        @Override
        public void onBottomNavItemSelected(MenuItem item, int position, boolean isTouchByUser) {

            Fragment curFragment = CollectionHelper.getValueFromList(mFragments, position).orElse(null);
            if (curFragment == null) {
                return;
            }

            KeyboardHelper.hideKeyboard(getActivity());

            // Started from messaging, the calls slot shows messages, so tapping it returns to the
            // caller by finishing this screen.
            if (position == IAppContract.TabsType.CALLS.getIndex() && mIsStartedByMms) {
                Activity activity = getActivity();
                Optional.ofNullable(activity).ifPresent(Activity::finish);
                if (activity != null) {
                    activity.overridePendingTransition(0, 0);
                }
                return;
            }

            if (curFragment instanceof IAppContract.TabSelectionListener) {
                ((IAppContract.TabSelectionListener) curFragment).onTabSelected(isTouchByUser);
            }
            // Hides and shows before mCurrentIndex is updated, so closeAnyOpenedSwipeLayout still
            // acts on the old tab.
            hideFragment(mCurrentIndex);
            showFragment(position);
            closeAnyOpenedSwipeLayout();
            mCurrentIndex = position;

            if (isSupportMessageFeature) {
                NotificationController.getInstance().ifPresent(
                        instance -> instance.setCurBottomTabIndex(mCurrentIndex));
            }

            MainMenuFragmentHelper.reportEvent2Ha(position, mMsgIndex, mCallsIndex, mContactsIndex,
                    mCircleIndex);

            if (position == mCircleIndex) {
                LogUtils.info(TAG, "onBottomNavItemSelected, Circle");
                SharedPreferencesUtils.put(getContext(), "story_fragment_show", true);
                // 清除圈子的红点记录
                Utils.clearMomentsRedDotItems(getContext());
            }

            if (position == mContactsIndex) {
                LogUtils.info(TAG, "onBottomNavItemSelected, Contact");
                onContactsTabSelected();
            }
            if (position == mCallsIndex) {
                LogUtils.info(TAG, "onBottomNavItemSelected, Dialpad");
                onCallLogTabSelected(item, position);
            }

            if (position == mMsgIndex) {
                LogUtils.info(TAG, "onBottomNavItemSelected, Message");
            }

            SplitScreenSelectedHelper.setLastSelectedTabIndex(position);
            ThreadSplitScreenHelper.setCurrentTabIndex(position);
            ThreadSplitScreenHelper.setVisibleFragment(getActivity(), getChildFragmentManager(), true);
            setBottomMenuViewStatus();
        }

        @Override
        public void onBottomNavItemReselected(MenuItem item, int position) {
            // Reselection signals the fragment, scrolls it to the top when supported, and tells
            // the dialpad when it is the calls tab.
            Fragment currentFragment = mFragments.get(position);
            if (currentFragment instanceof IAppContract.TabSelectionListener) {
                ((IAppContract.TabSelectionListener) currentFragment).onTabReselected();
            }

            if (currentFragment instanceof IAppContract.ScrollToTopListener) {
                ((IAppContract.ScrollToTopListener) currentFragment).scrollToTopItem();
            }
            if (position == mCallsIndex) {
                LogUtils.info(TAG, "onBottomNavItemReselected, Dialpad");
                getDialpadFeature().ifPresent(DialpadFeature::onFragmentReselected);
            }
        }

        @Override
        public void onBottomNavItemUnselected(MenuItem item, int postion) {
            bottomNavItemUnselected(item, postion);
        }

        @Override
        public void onSpaceEnoughChangeOnMeasure(boolean isCurrentSpaceEnough) {
            LogUtils.info(TAG, "onSpaceEnoughChangeOnMeasure");
            // The layout changed, so the badge column is re-read and all badges pushed again onto
            // the now visible icons; foldable NewHonorUtils products also recompute the dialer
            // digits height.
            mIsDirectionLand = mBottomMenuView.isCurrentSpaceEnough();
            refreshAllBadgeViews();
            if (NewHonorUtils.isNewHonorProduct() && UiUtils.isFoldScreen(getContext())) {
                if (mDialpadFragment != null) {
                    mDialpadFragment.changeDialerDigitsHeight();
                }
            }

        }
    };
}
