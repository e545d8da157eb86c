/*
 * Hosts one chat fragment and picks its type from the intent extras: device, official or service
 * account, watch, group or single chat. onCreate checks the account, the build and version
 * conditions, contacts permission and single-chat validity before it builds the fragment, either
 * at once or 50 ms later on the main handler; onNewIntent swaps the fragment in place. Launches
 * flagged fa_form_pick_hi_message_chat first have their intent rewritten into ordinary chat
 * extras. Touches pass through the fragment, a group-story fling detector, a child touch listener
 * or a registered FragmentTouchListener before default dispatch. Back presses first unwind
 * fragment modes, then choose between the stranger list, the device entry screen, the main screen
 * or a plain finish.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.official.OfficialTeletextUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.LocationFeatureManager;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.message.R;
import com.huawei.message.chat.utils.ChildTouchListenerUtils;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.personification.utils.FastEngineManager;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.utils.FinishTargetActivityEvent;
import com.huawei.message.threads.utils.RefreshThreadEvent;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.PreviewUtils;

import java.util.ArrayList;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MessageChatActivity
 *
 */
public class MessageChatActivity extends BaseActivity {
    /**
     * empty thread id
     */
    public static final long EMPTY_THREAD_ID = 0L;
    /**
     * 是否从联系人进入
     */
    private static final String IS_FROM_PRIMI_CONTACT = "is_from_Contacts";
    /**
     * capture fragment tag
     */
    public static final String TAG_MESSAGE_CAPTURE = "message_capture_fragment";
    /**
     * message fragment tag
     */
    public static final String MESSAGE_CHAT = MessageChatFragment.class.getSimpleName();
    private static final String PREVIEW_ACTIVITY = "Preview";
    /**
     * Delay in milliseconds before initFragmentRunnable builds the chat fragment on the non-drag
     * path of loadFragment; onDestroy removes the pending post so a destroyed activity does not
     * add a fragment.
     */
    private static final int INIT_FRAGMENT_DELAY = 50;
    /**
     * The chat fragment on screen. It is null until initFragment runs, which can be up to 50 ms
     * after onCreate, or until a restored fragment is adopted, so readers check it with instanceof
     * before use.
     */
    protected Fragment mFragment;
    private static final String TAG = MessageChatActivity.class.getSimpleName();
    /**
     * Created in onCreate before any early return; it runs the delayed fragment creation and the
     * touch re-enable in setWindowDisableTouch, and onDestroy relies on it being non-null.
     */
    private Handler mainHandler;
    /**
     * Built in onResume only when the story feature is on and the intent is a group chat;
     * dispatchTouchEvent consults it only under those same two conditions.
     */
    private GestureDetector mGestureDetector;
    /**
     * Minimum leftward travel in pixels for a story fling. The allowed vertical drift is three
     * times this (240) normally and four times (320) in a magic window.
     */
    private static final int SLIDE_MIN_DISTANCE = 80;

    /**
     * Value of the extra_is_from extra, refreshed in initFragment and onNewIntent. In newInstance,
     * 1 selects the contacts argument path, and back navigation compares it against 2, 3, 51, 52,
     * 53 and 54.
     */
    private int mEnterFromWhere = 0;
    /**
     * True when the intent carries fa_form_pick_hi_message_chat; initFragment then rewrites the
     * intent with receiveFromFaData, and the flag blocks the non-empty-session rule for returning
     * to the main screen.
     */
    private boolean mIsFromFa;
    private boolean mIsGroup;
    /**
     * Read from the for_chat_evidence extra or set through setStartForEvidence. While true, back
     * exits evidence multi-select and finishes, and isInterceptSlideLeft blocks story flings.
     */
    private boolean isStartForEvidence;
    private boolean isFromPrimiContacts;
    /**
     * Position of the last ACTION_DOWN, handed to the child touch listener so it can measure
     * movement from the press.
     */
    private float mDownX = 0;
    private float mDownY = 0;
    /**
     * Touch listener registered by a fragment; dispatchTouchEvent offers it events only when no
     * child touch listener is set.
     */
    private FragmentTouchListener mListener;
    /**
     * From the is_back_to_mainMenu extra read in onCreate; when true, back opens the main screen
     * unless isGotoPreviousActivity applies first.
     */
    private boolean isBackToMainMenu = false;
    /**
     * Read once when the activity object is constructed and not refreshed afterwards.
     */
    private boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();
    /**
     * Set from is_from_group in receiveFromFaData, initFragment and onNewIntent. When true, back
     * only finishes, the value goes into the story bundle, and a reorder-to-front intent plays the
     * slide-right transition.
     */
    private boolean isFromGroup;
    /**
     * From settings_form_jump_to_message_chat; back then just finishes unless the fragment reports
     * the back came from its own back click.
     */
    private boolean mIsFromSettingsSmc;
    /**
     * Kept as a field so the same instance can be posted in loadFragment and removed in onDestroy.
     */
    private Runnable initFragmentRunnable = new Runnable() {
        @Override
        public void run() {
            initFragment();
        }
    };

    /**
     * 获取当前界面是否是空会话
     */
    private boolean getEmptySession() {
        // One-element array so the lambda below can set the result, because a lambda can only
        // capture effectively final locals.
        boolean[] isEmpty = {false};
        if (mFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) mFragment).getMessageListAdapter()
                    .ifPresent((messageListAdapter) -> {
                        // The session counts as empty when the adapter has no items or holds only
                        // the contact-number tip. If the fragment is not a MessageChatFragment or
                        // has no adapter, the result stays false.
                        if (messageListAdapter.getItemCount() == 0 || messageListAdapter.isOnlyHaveContactNumberTip()) {
                            isEmpty[0] = true;
                        }
                    });
        }
        return isEmpty[0];
    }

    /**
     * 获取 TAG
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns null for a null context, an empty id, or when the group or its thread is missing
     * from the database. Otherwise it returns the stored thread after
     * ActivityStartUtils.updateThreadItem merges the group's data into it; receiveFromFaData
     * finishes the activity on null.
     */
    private static ThreadItem getGroupThreadItem(Context activity, String comId) {
        ThreadItem resultThread = null;
        if (activity == null || TextUtils.isEmpty(comId)) {
            LogUtils.info(TAG, "Illegal input parameters.");
            return resultThread;
        }
        Optional<Group> groupTmp = GroupDbManager.getInstance().queryGroupById(comId);
        Optional<ThreadItem> threadItemOptional = MessageDbManager.getInstance().queryThreadByRecipient(comId);
        if (groupTmp.isPresent() && threadItemOptional.isPresent()) {
            Group group = GroupDbManager.getInstance()
                    .queryGroupById(comId)
                    .orElse(new Group());
            resultThread = MessageDbManager.getInstance()
                    .queryThreadByRecipient(comId)
                    .orElse(new ThreadItem());
            ActivityStartUtils.updateThreadItem(activity, resultThread, group);
        }
        return resultThread;
    }

    /**
     * 构建单聊场景thread对象
     */
    private ThreadItem getSingleThreadItem(User user) {
        // Smart TV and WeldeFen devices use thread type 50, and all others use 0. This must match
        // the mapping in setContactIntentFromFa. Returns null when no stored thread exists.
        ThreadItem threadData = null;
        int threadType = 0;
        if ((user.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                || user.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())) {
            threadType = 50;
        }
        Optional<ThreadItem> memThreadInfo = MessageDbManager.getInstance()
                .queryThreadByComIdThreadType(user.getNormalNum(), user.getId(),
                        user.getComId(), threadType);
        // The thread's contact name, account id and number are overwritten from the user record,
        // with empty strings in place of missing text, so the returned thread carries the user's
        // current details instead of the stored ones.
        if (memThreadInfo != null && memThreadInfo.isPresent()) {
            LogUtils.info(TAG, "member thread is present:");
            threadData = memThreadInfo.orElse(new ThreadItem());
            String memberName = !TextUtils.isEmpty(user.getName()) ? user.getName() : "";
            threadData.setContactName(memberName);
            String memberId = !TextUtils.isEmpty(user.getId()) ? user.getId() : "";
            threadData.setAccountId(memberId);
            String memberPhoneNumber = !TextUtils.isEmpty(user.getNormalNum()) ? user.getNormalNum() : "";
            threadData.setPhoneNumber(memberPhoneNumber);
            threadData.setContactId(user.getContactId());
            threadData.setDeviceType(user.getDeviceType());
        }
        return threadData;
    }

    /**
     * Opens the main screen on the message tab; setSlideAnimate adds the back-slide animation only
     * if the main menu activity is not already alive.
     */
    private void goToMainActivity() {
        MainPageUtils.goToMainActivity(getBaseContext(), IAppContract.TabsType.MESSAGE.getIndex());
        setSlideAnimate("com.huawei.meetime.MainMenuActivity");
    }

    /**
     * Called on each ACTION_DOWN. It clears focus and hides the soft keyboard when
     * KeyboardHelper.isClickViewHideInput says so for the focused view, the toolbar back layout
     * and this touch. It does nothing without a MessageChatFragment or a focused view.
     */
    private void hideKeyboardClickBack(MotionEvent ev) {
        if (mFragment instanceof MessageChatFragment) {
            View toolbarBackLayout = ((MessageChatFragment) mFragment).mToolBarBackLayout;
            View imView = getCurrentFocus();
            if (imView != null && toolbarBackLayout != null &&
                    KeyboardHelper.isClickViewHideInput(imView, toolbarBackLayout, ev)) {
                imView.clearFocus();
                KeyboardHelper.hideKeyboard(this);
            }
        }
    }

    /**
     * 得到当前Activity是从群组还是从其他地方进来
     */
    public static boolean isActivityFromGroup(MessageChatActivity messageChatActivity) {
        // Static accessor for isFromGroup, used by the story fling to fill the group story bundle.
        return messageChatActivity.isFromGroup;
    }

    /**
     * The official account type, which newInstance also uses as the default when account_type is
     * absent, gets OfficialAccountChatFragment; every other value gets ServiceAccountChatFragment.
     */
    private static MessageChatFragment initA2pFragment(int accountType) {
        if (accountType == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
            return new OfficialAccountChatFragment();
        } else {
            return new ServiceAccountChatFragment();
        }
    }

    /**
     * On a fresh start the fragment is built through loadFragment. On recreation the fragment that
     * the fragment manager restored under MESSAGE_CHAT is reused, and a new one is built only when
     * none was restored.
     */
    private void initMessageFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadFragment();
        } else {
            Fragment fragment
                    = this.getSupportFragmentManager().findFragmentByTag(MESSAGE_CHAT);
            if (fragment == null) {
                LogUtils.error(TAG, "onCreate: savedInstanceState is not null, but fragment is null.");
                loadFragment();
            } else {
                LogUtils.info(TAG, "onCreate: savedInstanceState is not null");
                // The activity's view hierarchy is rebuilt on recreation, so the layout must be
                // set again for the restored fragment's container.
                setContentView(R.layout.im_chat_message_activity);
                if (fragment instanceof MessageChatFragment) {
                    this.mFragment = fragment;
                }
                // initFragment normally reads these two flags, but it does not run on this path,
                // so they are read here instead.
                isStartForEvidence = IntentHelper.getBooleanExtra(this.getIntent(), "for_chat_evidence", false);
                isFromPrimiContacts = IntentHelper.getBooleanExtra(this.getIntent(), IS_FROM_PRIMI_CONTACT, false);
            }
        }
    }

    /**
     * Registers this activity on the event bus for onGetFinishTargetActivity (onDestroy
     * unregisters it), resets stealth mode and prepares emoticons and the map feature.
     */
    private void initOtherBusiness() {
        EmoticonsLoader.getInstance().checkUserId(SharedPreferencesUtils.getHmsInfo(this));
        EmojiIconsManager.getInstance().checkEmojiVersion();
        EventUtils.eventBusRegister(this);
        PreviewUtils.setInStealthMode(false);
        LogUtils.info(TAG, "reset StealthMode");
        LocationFeatureManager.getInstance().initMap();
    }

    /**
     * A right-to-left fling in a group chat opens the group story page. Normally it needs leftward
     * travel over 80 px, vertical drift under 240 px and horizontal speed above vertical; in a
     * magic window the speed test is dropped and drift may reach 320 px. Example: down x=500, up
     * x=400, drift 100, vx=-1500, vy=300 gives 100>80, 100<240, 1500>300, so it is a fling.
     */
    private void initSlideLeftGestureDetector(Context activity) {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning false leaves the event to the normal dispatch chain in
                // dispatchTouchEvent.
                if (e1 == null || e2 == null) {
                    LogUtils.error(getTag(), "onFling, params is null");
                    return false;
                }
                if (isInterceptSlideLeft(e1)) {
                    return false;
                }
                boolean isFling = (e1.getX() - e2.getX() > SLIDE_MIN_DISTANCE)
                        && (Math.abs(e1.getY() - e2.getY()) < (SLIDE_MIN_DISTANCE * 3))
                        && (Math.abs(velocityX) > Math.abs(velocityY));
                if (UiUtils.isInMagicWindow(activity)) {
                    isFling = (e1.getX() - e2.getX()) > SLIDE_MIN_DISTANCE
                            && (Math.abs(e1.getY() - e2.getY()) < (4 * SLIDE_MIN_DISTANCE));
                }
                if (isFling) {
                    HaHelper.onEvent("1284");
                    boolean isGroupTmp = IntentHelper.getBooleanExtra(
                            MessageChatActivity.this.getIntent(),
                            "is group",
                            false);
                    String originGroupId = IntentHelper.getStringExtra(
                            MessageChatActivity.this.getIntent(),
                            "recipient_id").orElse("");
                    // Only group intents that carry a recipient id open the story page; that id is
                    // passed as the group id to jumpToGroupStoryActivity.
                    if (isGroupTmp && !TextUtils.isEmpty(originGroupId)) {
                        boolean isCircleChat = false;
                        // The circle flag comes from GroupChatFragment; any other fragment type
                        // leaves it false.
                        if (mFragment instanceof GroupChatFragment) {
                            isCircleChat = ((GroupChatFragment) mFragment).isCircle();
                            ((GroupChatFragment) mFragment).setCircleBtDotGone();
                        }
                        Bundle bundle = ActivityStartUtils
                                .constructBundle(isCircleChat,
                                        IntentHelper.getBooleanExtra(MessageChatActivity.this.getIntent(),
                                                "is chairman",
                                                false),
                                        true,
                                        isActivityFromGroup(MessageChatActivity.this));
                        // Enter to group story page
                        HaHelper.onEvent("1286");
                        ActivityStartUtils.jumpToGroupStoryActivity(MessageChatActivity.this, originGroupId, bundle);
                        if (mFragment instanceof MessageChatFragment) {
                            ((MessageChatFragment) mFragment).setSwipe(true);
                        }
                        // Returning true makes dispatchTouchEvent consume the event, so the
                        // fragment's listeners never see the end of the fling.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Group emptiness is asked only of a GroupChatFragment; every other chat type counts as not
     * empty.
     */
    private boolean isEmptyGroup() {
        if (mFragment instanceof GroupChatFragment) {
            return ((GroupChatFragment) mFragment).isEmptyGroup();
        }
        return false;
    }

    /**
     * True when any of these holds: is_back_to_mainMenu was set; the source is neither 2 nor 3,
     * the session is not empty and the launch is not FA; the source is 54 and the group is not
     * empty; or the group is empty now. Example: source 0, messages present, not FA gives true;
     * source 2 in an empty single chat without the flag gives false.
     */
    private boolean isGotoMainActivityAvailable() {
        boolean isGotoMainActivityFromEmptySession =
                (mEnterFromWhere != 2
                        && mEnterFromWhere != 3
                        && !getEmptySession()
                        && !mIsFromFa);
        boolean isGroupStatusValid =
                (mEnterFromWhere == 54 && !isEmptyGroup());
        boolean isEmptyGroupNow = isEmptyGroup();
        return isBackToMainMenu
                || isGotoMainActivityFromEmptySession
                || isGroupStatusValid
                || isEmptyGroupNow;
    }

    /**
     * Sources 51 and 53, an isMms extra of 1, or source 54 with an empty group qualify.
     * tryGoToMainActivity checks this first, and when it is true nothing else is opened after the
     * finish.
     */
    private boolean isGotoPreviousActivity() {
        boolean isGotoPreviousActivityFromEnterFromWhere =
                (mEnterFromWhere == 51
                        || mEnterFromWhere == 53
                        || IntentHelper.getIntExtra(getIntent(), "isMms", 0) == 1);
        boolean isGotoPreviousActivityFromEmptyGroupNow =
                (mEnterFromWhere == 54 && isEmptyGroup());
        return isGotoPreviousActivityFromEnterFromWhere
                || isGotoPreviousActivityFromEmptyGroupNow;
    }

    /**
     * Only plain single chats are checked: source not 1, not a group, thread_type 0. Such a chat
     * is invalid when the recipient id or account id is empty, or when the phone number is empty
     * and the account id belongs to another user. Example: a recipient id and another user's
     * account id but no phone number make it invalid, and onCreate then sends the user to the main
     * chat tab.
     */
    private boolean isInvalidSingleChat() {
        int threadType = IntentHelper.getIntExtra(getIntent(), "thread_type", 0);
        boolean isGroup = IntentHelper.getBooleanExtra(getIntent(), "is group", false);
        int enterFromWhere = IntentHelper.getIntExtra(getIntent(), "extra_is_from", 0);
        LogUtils.info(TAG, "threadType: " + threadType + ", isGroup: " + isGroup + ", enterFromWhere: " + enterFromWhere);
        if (enterFromWhere != 1 && !isGroup && threadType == 0) {
            String comId = IntentHelper.getStringExtra(getIntent(), "recipient_id").orElse("");
            String peerPhoneNumber = IntentHelper.getStringExtra(getIntent(),
                    "phone_number").orElse("");
            String peerAccountId = IntentHelper.getStringExtra(getIntent(),
                    "account_id").orElse("");
            if (TextUtils.isEmpty(comId)
                    || (TextUtils.isEmpty(peerPhoneNumber) && !CommonUtils.isCurUser(peerAccountId))
                    || TextUtils.isEmpty(peerAccountId)) {
                LogUtils.info(TAG, "isInvalidSingleChat, PeerAccountId: " +
                        LogUtils.toLogSafePhoneNumber(peerAccountId)
                        + ", mPeerPhoneNumber: " + LogUtils.toLogSafePhoneNumber(peerPhoneNumber)
                        + ", mComId: " + LogUtils.toLogSafePhoneNumber(comId));
                return true;
            }
        }
        return false;
    }

    /**
     * Each back press leaves one mode in this order: multi-select or trajectory map, then full
     * screen, then the extension panel. Only when none is active does the fragment's
     * launchStoryFromChat decide. A true result keeps the activity open.
     */
    private boolean keepAlive(MessageChatFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.isInMultiSelectMode() || fragment.isInTrajectoryMapMode()) {
            fragment.cancelUpdateToolBar(false);
            fragment.judgeScrollToBottomByLastItem();
            return true;
        }
        if (fragment.isInFullScreenMode()) {
            fragment.quitFullScreenMode();
            return true;
        }
        if (fragment.isShowingExtentions()) {
            fragment.hideExtentionPanel();
            return true;
        }
        return fragment.launchStoryFromChat();
    }

    /**
     * Chats started by a drag build the fragment synchronously. All others post the build 50 ms
     * later, so mFragment stays null in that window.
     */
    private void loadFragment() {
        boolean isFromDrag = IntentHelper.getBooleanExtra(getIntent(), "is_from_drag", false);
        LogUtils.info(TAG, "onCreate isFromFrag:" + isFromDrag);
        setContentView(R.layout.im_chat_message_activity);
        if (isFromDrag) {
            initFragment();
        } else {
            LogUtils.info(TAG, "loadFragment threadType:" + IntentHelper.getIntExtra(getIntent(), "thread_type", 0));
            mainHandler.postDelayed(initFragmentRunnable, INIT_FRAGMENT_DELAY);
        }
    }

    /**
     * 根据intent创建对应的聊天fragment
     */
    public static MessageChatFragment newInstance(Intent intent, int enterFromWhere, boolean isFromFa) {
        // The fragment class depends on thread_type first and on the is group flag second: 50 is
        // device, 40 is official or service account, 70 is watch, otherwise group or single. A
        // group intent with thread_type 40 still gets an account fragment.
        MessageChatFragment newInstance;
        boolean isGroup = IntentHelper.getBooleanExtra(intent, "is group", false);
        Bundle bundle = new Bundle();
        int threadType = IntentHelper.getIntExtra(intent, "thread_type", 0);
        LogUtils.info(TAG, "threadType:" + threadType);
        if (threadType == 50) {
            newInstance = new DeviceChatFragment();
        } else if (threadType == 40) {
            int accountType = IntentHelper.getIntExtra(intent, "account_type",
                    OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue());
            LogUtils.info(TAG, "type is a2p thread accountType:" + accountType);
            newInstance = initA2pFragment(accountType);
            // Only account chats receive these three extras in their arguments; the other fragment
            // types never see them.
            bundle.putBoolean("sweep_task",
                    IntentHelper.getBooleanExtra(intent, "sweep_task", false));
            bundle.putInt("task_id",
                    IntentHelper.getIntExtra(intent, "task_id", 0));
            bundle.putInt("official_account_identity",
                    IntentHelper.getIntExtra(intent, "official_account_identity", 0));
        } else if (threadType == 70) {
            newInstance = new WatchChatFragment();
        } else if (isGroup) {
            newInstance = new GroupChatFragment();
        } else {
            newInstance = new SingleChatFragment();
        }

        // With a null intent the fragment is returned without any arguments set.
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
            return newInstance;
        }
        // Source 1, which setContactIntentFromFa also writes, is parsed by
        // getIntentFromHiContacts; every other source goes through getIntentFromInternal.
        if (enterFromWhere == 1) {
            MessageChatHelper.getIntentFromHiContacts(bundle, intent);
        } else {
            MessageChatHelper.getIntentFromInternal(bundle, intent);
        }
        // Stored for every fragment type so the fragment can tell an FA launch from others.
        bundle.putBoolean("fa_form_pick_hi_message_chat", isFromFa);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    /**
     * Opens the H5 page only for thread_type 40 with redirectType 0. redirectType defaults to -1,
     * so an intent without it never matches, and the activity keeps setting up the chat either
     * way.
     */
    private void readyToH5Page(Intent intent) {
        int threadType = IntentHelper.getIntExtra(intent, "thread_type", 0);
        int redirectType = IntentHelper.getIntExtra(intent, "redirectType", -1);
        if (threadType == 40 && redirectType == 0) {
            OfficialTeletextUtils.openH5PAGE(this, intent);
        }
    }

    /**
     * Rewrites the incoming intent in place so newInstance can handle an FA launch like any other.
     * Both message_chat_id_text and a message_form_id other than -1 are needed, or the intent is
     * left as it is. Group ids resolve to the stored group thread. Single ids resolve to the user,
     * then to an existing thread, and otherwise to contact-style extras. Lookup failures call
     * finish.
     */
    private void receiveFromFaData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Read before the id checks, so isFromGroup is set even when the intent is then left
        // unchanged.
        isFromGroup = IntentHelper.getBooleanExtra(intent, "is_from_group", false);
        long messageFormId = IntentHelper.getLongExtra(intent, "message_form_id", -1);
        Optional<String> comIdTmp = IntentHelper.getStringExtra(intent, "message_chat_id_text");
        String comId = "";
        if (comIdTmp.isPresent()) {
            comId = comIdTmp.orElse("");
        }
        if (TextUtils.isEmpty(comId) || messageFormId == -1) {
            return;
        }
        boolean isGroupChat = IntentHelper.getBooleanExtra(intent, "is_group_chat", false);
        if (isGroupChat) {
            ThreadItem threadItem = getGroupThreadItem(this, comId);
            if (threadItem == null) {
                finish();
                return;
            }
            ActivityStartUtils.buildIntentExtra(intent, threadItem, isFromGroup, false);
            return;
        }
        IGroupManager impl = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (impl == null) {
            finish();
            return;
        }
        Optional<User> memberInfoTmp = impl.getUserByComId(comId);
        if (!memberInfoTmp.isPresent()) {
            finish();
            return;
        }
        User userInfo = memberInfoTmp.orElse(new User());
        // The number is normalized and the com id stored on the user before the lookup, because
        // getSingleThreadItem queries by normal number, account id and com id.
        String normalNum = CommonUtils.processNormalizedNumber(userInfo.getNormalNum());
        userInfo.setNormalNum(normalNum);
        userInfo.setComId(comId);
        ThreadItem thread = getSingleThreadItem(userInfo);
        if (thread != null) {
            ActivityStartUtils.buildIntentExtra(intent, thread, isFromGroup, false);
            return;
        }
        // No stored thread exists, so the intent is turned into a contacts-style launch that
        // newInstance parses through the source-1 path.
        setContactIntentFromFa(intent, userInfo);
    }

    /**
     * Marks the intent as source 1 and copies name, number, contact id and account id, with empty
     * strings for missing text. Smart TV and WeldeFen users get thread_type 50 and device_type
     * SMART_TV, matching the mapping in getSingleThreadItem; all other users get thread_type 0.
     */
    private void setContactIntentFromFa(Intent intent, User userInfo) {
        if (userInfo == null) {
            return;
        }
        intent.putExtra("extra_is_from", 1);
        intent.putExtra("text_info_message_item", 1);
        String phoneNumber = !TextUtils.isEmpty(userInfo.getNormalNum()) ? userInfo.getNormalNum() : "";
        intent.putExtra("extra_phone_number", phoneNumber);
        String name = !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : "";
        intent.putExtra("extra_display_name", name);
        intent.putExtra("extra_contact_id", userInfo.getContactId());
        String id = !TextUtils.isEmpty(userInfo.getId()) ? userInfo.getId() : "";
        intent.putExtra("extra_hw_account_id", id);
        int threadType = 0;
        if ((userInfo.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                || userInfo.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())) {
            threadType = 50;
            intent.putExtra("thread_type", 50);
            intent.putExtra("device_type", DeviceTypeEnum.SMART_TV.value());
        }
        intent.putExtra("thread_type", threadType);
        // When a com id is present it is written as the device com id and as the only entry of
        // both device lists; a null com id leaves those three extras unset.
        ArrayList<String> comIds = new ArrayList<>();
        if (userInfo.getComId() != null) {
            comIds.add(userInfo.getComId());
            intent.putExtra("extra_device_com_id", userInfo.getComId());
            intent.putStringArrayListExtra("extra_hicall_device_list", comIds);
            intent.putStringArrayListExtra("extra_support_message_device_list", comIds);
        }
    }

    /**
     * Applies the ring display mode, the status and navigation bar colors and notch use; onCreate
     * calls it only on the branch that keeps the activity running.
     */
    private void setDisplayMode() {
        UiUtils.setActivityRingDisplayMode(this);
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.emui_color_subbg));
        window.setNavigationBarColor(getColor(R.color.im_chat_bottom_extensions_container_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    /**
     * Plays the back-slide transition only when ActivityStartUtils reports the named activity is
     * not alive; otherwise the default transition runs.
     */
    private void setSlideAnimate(String activityClass) {
        if (!ActivityStartUtils.isActivityAlive(getBaseContext(), activityClass)) {
            overridePendingTransition(
                    com.huawei.base.R.anim.activity_back_start_enter,
                    com.huawei.base.R.anim.activity_back_start_exit);
        }
    }

    /**
     * Opens the device entry screen unless the source is 52 or the session is empty; the animation
     * check runs in both cases.
     */
    private void tryGoToHarmonyDeviceActivity() {
        if (mEnterFromWhere != 52 && !getEmptySession()) {
            ActivityStartUtils.startHarmonyDeviceEntryActivity(this);
        }
        setSlideAnimate("com.huawei.message.chat.ui.MessageHarmonyDeviceEntryActivity");
    }

    private void tryGoToMainActivity() {
        LogUtils.info(
                TAG,
                "tryGoToMainActivity mEnterFromWhere:"
                        + mEnterFromWhere
                        + ",isBackToMainMenu:"
                        + isBackToMainMenu
                        + ",available:"
                        + isGotoMainActivityAvailable()
        );
        // The previous-activity rule wins. For example, source 54 with an empty group returns here
        // even though isEmptyGroup would also make the main screen available.
        if (isGotoPreviousActivity()) {
            return;
        }
        if (isGotoMainActivityAvailable()) {
            goToMainActivity();
        }
    }

    /**
     * Reached after super.onBackPressed in a stranger chat, so the stranger list opens as this
     * activity finishes.
     */
    private void tryGoToMessageStrangerActivity() {
        ActivityStartUtils.startMessageStrangerChatActivity(getBaseContext());
        setSlideAnimate("com.huawei.message.chat.ui.MessageStrangerActivity");
    }

    /**
     * Clears FLAG_SECURE if set, restores the bar colors and replaces the activity intent. Because
     * of that, later getIntent reads in onResume, back navigation and newInstance see the new
     * extras, which is why onNewIntent calls this before reading them.
     */
    private void updateWindowAndNewIntent(Intent intent) {
        Window window = getWindow();
        if (window != null) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            window.setStatusBarColor(getColor(R.color.emui_color_subbg));
            window.setNavigationBarColor(getColor(R.color.im_chat_bottom_extensions_container_bg));
        }
        setIntent(intent);
    }

    /**
     * Dispatch order: fragment first, then the story fling detector, then the child touch
     * listener, then the registered listener, and finally the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event == null) {
            return false;
        }
        // The fragment sees every event, whoever consumes it afterwards.
        if (mFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) mFragment).dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            hideKeyboardClickBack(event);
        }
        // A recognised story fling consumes the event before any listener sees it.
        if (isSupportStoryFeature && mIsGroup && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // A child touch listener replaces default dispatch entirely, and its result is returned as
        // is; the registered listener is asked only when none is set.
        if (ChildTouchListenerUtils.getChildTouchListener() != null) {
            LogUtils.info(TAG, "dispatchTouchEvent: ChildTouchListener is not null.");
            return ChildTouchListenerUtils.getChildTouchListener().onChildTouchEvent(event, mDownX, mDownY);
        } else if (mListener != null && mListener.dispatchTouchEvent(event)) {
            LogUtils.info(TAG, "dispatchTouchEvent: mListener is not null.");
            return true;
        } else {
            // An IndexOutOfBoundsException from the view hierarchy's dispatch is logged, and the
            // event is treated as consumed instead of ending the activity.
            try {
                return super.dispatchTouchEvent(event);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.error(TAG, "dispatchTouchEvent Exception IndexOutOfBounds.");
                return true;
            }
        }
    }

    /**
     * The intent must be final before the fragment is built, so FA data is translated first, then
     * the source is read and the fragment built. The commit runs immediately, so mFragment is
     * attached when this returns, including when it runs from the delayed post after state was
     * saved.
     */
    public void initFragment() {
        LogUtils.info(TAG, "init fragment..");
        mIsFromFa = IntentHelper.getBooleanExtra(getIntent(), "fa_form_pick_hi_message_chat", false);
        if (mIsFromFa) {
            receiveFromFaData(getIntent());
        }
        mIsFromSettingsSmc = IntentHelper.getBooleanExtra(
                getIntent(), "settings_form_jump_to_message_chat", false);
        mEnterFromWhere = IntentHelper.getIntExtra(getIntent(), "extra_is_from", 0);
        mFragment = newInstance(getIntent(), mEnterFromWhere, mIsFromFa);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(mFragment, MESSAGE_CHAT);
        transaction.replace(R.id.message_list_container, mFragment, MESSAGE_CHAT);
        transaction.commitNowAllowingStateLoss();
        // These flags are read after the commit from the possibly rewritten intent; the FA path
        // may already have set isFromGroup, and it is read again here.
        isStartForEvidence = IntentHelper.getBooleanExtra(this.getIntent(), "for_chat_evidence", false);
        isFromGroup = IntentHelper.getBooleanExtra(getIntent(), "is_from_group", false);
        isFromPrimiContacts = IntentHelper.getBooleanExtra(this.getIntent(), IS_FROM_PRIMI_CONTACT, false);
        LogUtils.info(TAG, "init fragment end");
    }

    /**
     * 判断是否需要拦截该X坐标的向左滑动事件
     */
    public boolean isInterceptSlideLeft(MotionEvent ev) {
        // Returns true, which blocks the story fling, when a group avatar slide was flagged, the
        // touch is in the group toolbar, the extension panel is showing, an item is swiping, the
        // chat view is hidden, evidence mode is on, the user's group status is false, or the
        // capture entry has been pulled out.
        boolean result = false;
        if (mFragment instanceof GroupChatFragment) {
            boolean isAvatarLeftSlip = ((GroupChatFragment) mFragment).isAvatarLeftSlip();
            if (isAvatarLeftSlip) {
                ((GroupChatFragment) mFragment).setAvatarLeftSlip(false);
                return true;
            }
            boolean isTouchInToolBar = ((GroupChatFragment) mFragment).isTouchToolBar(ev);
            if (isTouchInToolBar) {
                return true;
            }
        }
        if (mFragment instanceof MessageChatFragment) {
            MessageChatFragment messageChatFragment = ((MessageChatFragment) mFragment);
            if (messageChatFragment.isShowingExtentions()) {
                return true;
            }
            if (messageChatFragment.isItemSwiping()) {
                return true;
            }
            if (!messageChatFragment.getIsChatFragmentShown()) {
                return true;
            }
            if (isStartForEvidence) {
                return true;
            }
            if (!messageChatFragment.getUserGroupStatus()) {
                return true;
            }
            // The capture fragment lives in the chat fragment's child fragment manager, not in
            // this activity's.
            Fragment fragment = messageChatFragment.getChildFragmentManager()
                    .findFragmentByTag(TAG_MESSAGE_CAPTURE);
            if (fragment instanceof MessageChatCaptureFragment) {
                LogUtils.info(TAG, "the capture fragment is already exist.");
                /* 是否滑出录屏入口，滑出了就拦截滑动事件 */
                boolean isPullAnimOn = ((MessageChatCaptureFragment) fragment).isPullAnimOn();
                if (isPullAnimOn) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Results are forwarded to the current fragment because the requests may have been started
     * from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode" + requestCode + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after attach, when the window exists, to add the security tag to it.
        WindowManagerApi.create().addSecurityTag(getWindow());
    }

    /**
     * 重写Back键方法
     */
    @Override
    public void onBackPressed() {
        LogUtils.info(TAG, "onBackPressed");
        // The keyboard is hidden before any branch, so it closes even when back only leaves a
        // mode.
        KeyboardHelper.hideKeyboardWithSelfAdapt(this, 3);
        if (mFragment instanceof MessageChatFragment) {
            MessageChatFragment messageChatFragment = (MessageChatFragment) mFragment;
            // In a stranger chat the evidence flag is reset and the toolbar listener restored; the
            // checks below still run.
            if (messageChatFragment.isInMultiSelectMode() && messageChatFragment.isStartForEvidence()) {
                if (messageChatFragment.isStrangerChat()) {
                    messageChatFragment.setStartForEvidence(false);
                    messageChatFragment.setToolbarBtClickListener();
                }
            }
            // A hidden chat view is shown again, and the activity stays open.
            if (!messageChatFragment.getIsChatFragmentShown()) {
                messageChatFragment.showMessageChatView(true);
                return;
            }
            // A delete still in progress is cancelled, and the activity stays open.
            if (!messageChatFragment.mIsFinishDelete) {
                messageChatFragment.cancelDeleteMessage();
                return;
            }
            // An uncleaned thread is deleted, and unlike the checks above this one does not
            // return.
            if (!messageChatFragment.isThreadCleaned()) {
                messageChatFragment.deleteThread();
            }
            if (isFromPrimiContacts) {
                super.onBackPressed();
                return;
            }
            if (isStartForEvidence) {
                messageChatFragment.exitMultiSelectForEvidence(true);
                super.onBackPressed();
                return;
            }
            // An active fragment mode consumes this press; see keepAlive for the order.
            if (keepAlive(messageChatFragment)) {
                return;
            }
            if (messageChatFragment.isStrangerChat()) {
                super.onBackPressed();
                tryGoToMessageStrangerActivity();
                return;
            }
            // The settings path finishes directly only when the fragment did not report its own
            // back click; otherwise the checks continue.
            if (isFromGroup || (mIsFromSettingsSmc && !messageChatFragment.isFromBackClick())) {
                super.onBackPressed();
                return;
            }
            if (messageChatFragment.isThreadSubEntry()) {
                super.onBackPressed();
                tryGoToHarmonyDeviceActivity();
                return;
            }
        }
        // Reached for any fragment type other than MessageChatFragment or when no case above
        // matched: finish, then maybe open the main screen.
        super.onBackPressed();
        tryGoToMainActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Resources are refreshed before the base class handles the change, so the new
        // configuration is applied with them.
        LanguageInstallHelper.updateResources(MessageChatActivity.this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter MessageChatActivity onCreate");
        // 增加对包含H5页面的跳转判断，拦截页面路由和参数解析
        readyToH5Page(getIntent());
        // Created before every early return because onDestroy calls removeCallbacks on it even
        // after onCreate finishes early.
        mainHandler = new Handler(Looper.getMainLooper());
        isBackToMainMenu = IntentHelper.getBooleanExtra(getIntent(),
                "is_back_to_mainMenu",
                false);
        // 校验账号是否有效
        CaasUtil.checkAccountValidly(this);
        FastEngineManager.getInstance()
                .initializeFastEngine(TAG, 0L);
        // 加载会话列表
        ThreadListManager.getInstance().loadThreads("MessageChatActivity.onCreate");

        // When CompileType's check is true, the test is whether the message feature is
        // unsupported; otherwise both the channel flag and the too-low system version must hold,
        // since the && binds inside the else branch of the ternary.
        if (CompileType.isHonor() ? !AppConfig.getInstance().isSupportMessageFeature() :
                ApkChannelUtil.isMeeTimeCassEnable()
                        && ApkChannelUtil.isSystemVersionTooLow()) {
            LogUtils.info(TAG, "onResume: SystemVersionTooLow");
            Intent intent = new Intent();
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(this, "com.huawei.meetime.SplashActivity");
            // NEW_TASK with CLEAR_TASK makes the splash activity replace the whole task before
            // this activity finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityHelper.startActivityWithoutAnim(this, intent);
            this.finish();
            return;
        } else {
            // 沉浸式、刘海等
            setDisplayMode();
        }
        PermissionManager permissionManager = PermissionManager.getInstance(this);
        // Without contacts permission the user goes to the main chat tab and no fragment is built.
        if (permissionManager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            if (isInvalidSingleChat()) {
                MainPageUtils.goToMainChatTab(this, true);
                finish();
                return;
            }
            // Runs only with permission and a valid single chat.
            initMessageFragment(savedInstanceState);
        } else {
            LogUtils.error(TAG, "onCreate check no contract permission.");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
        }
        // Runs on both permission branches.
        initOtherBusiness();
    }

    @Override
    public void onDestroy() {
        // Removes a pending delayed build so it cannot add a fragment after destroy.
        mainHandler.removeCallbacks(initFragmentRunnable);
        ChatUtils.clearRevokeMsgInfo();
        unRegisterFragmentTouchListener(mListener);
        DragDownloadManager.getInstance().clear();
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(MESSAGE_CHAT);
        if (oldFragment != null) {
            // State may already be saved at this point, so the removal allows state loss.
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        // Pairs with the registration made in initOtherBusiness.
        EventBus.getDefault().unregister(this);
        FloatVideoPlayManager.getInstance().clearDownLoadCallBack();
        LogUtils.info(TAG, "chat activity on destroy.");
        super.onDestroy();
    }

    /**
     * Delivered on the main thread and handled like a back press, so every back rule applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetFinishTargetActivity(FinishTargetActivityEvent event) {
        onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            LogUtils.error(TAG, "onNewIntent, intent is null");
            return;
        }
        readyToH5Page(intent);
        super.onNewIntent(intent);
        // 带REORDER_TO_FRONT标志的intent只处理转场动画
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            isFromGroup = IntentHelper.getBooleanExtra(intent, "is_from_group", false);
            // A gesture-triggered intent takes priority over isFromGroup in choosing the
            // animation.
            if (IntentHelper.getBooleanExtra(intent, "isGestureTrigger", false)) {
                overridePendingTransition(com.huawei.base.R.anim.activity_space_slide_right_enter,
                        com.huawei.base.R.anim.activity_space_slide_left_exit);
            } else if (isFromGroup) {
                overridePendingTransition(com.huawei.base.R.anim.activity_slide_right_enter,
                        com.huawei.base.R.anim.activity_slide_left_exit);
            } else {
                LogUtils.info(TAG, "default transition animation");
            }
            updateWindowAndNewIntent(intent);
        } else {
            updateWindowAndNewIntent(intent);
            // The old fragment is removed and committed before the new one is built; the replace
            // then adds the new fragment under the same tag.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mFragment != null) {
                transaction.remove(mFragment);
                transaction.commitNow();
                LogUtils.info(TAG, "Intent in chat activity: remove old ");
            }
            // These reads rely on updateWindowAndNewIntent having already set the new intent.
            mEnterFromWhere = IntentHelper.getIntExtra(getIntent(), "extra_is_from", 0);
            mIsFromFa = IntentHelper.getBooleanExtra(getIntent(),
                    "fa_form_pick_hi_message_chat", false);
            mFragment = newInstance(getIntent(), mEnterFromWhere, mIsFromFa);
            transaction.replace(R.id.message_list_container, mFragment, MESSAGE_CHAT);
            transaction.commitNowAllowingStateLoss();
            /* 检查是否需要隐藏音符dialog */
            GeneralAudioEmojiAlertDialogFragment.checkNeedHideDiglog(getSupportFragmentManager());
            LogUtils.info(TAG, "Intent in chat activity: ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so a new intent's group flag controls story flings.
        mIsGroup = IntentHelper.getBooleanExtra(getIntent(), "is group", false);
        if (isSupportStoryFeature && mIsGroup) {
            initSlideLeftGestureDetector(this);
        }
        LogUtils.info(TAG, "onResume:");
        // Clears message notifications each time the chat comes to the front.
        SendNotificationHelper.removeAllMsgNotification("com.huawei.himessage.newmsg");
        // A missing thread_id reads as 0, which equals EMPTY_THREAD_ID, so nothing is posted.
        sendEventBusMessage(IntentHelper.getLongExtra(getIntent(), "thread_id", 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is notified, but its return value is not used; the base class decides the
        // result.
        if (mListener != null) {
            mListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged");
        // Forwarded before the base class so the fragment sees each focus change.
        if (mFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) mFragment).onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 注册MessageChatActivity的TouchEvent监听
     */
    public void registerFragmentTouchListener(FragmentTouchListener fragmentTouchListener) {
        // Holds a single listener; a new registration replaces the previous one.
        mListener = fragmentTouchListener;
    }

    /**
     * sendEventBusMessage
     */
    public void sendEventBusMessage(long chatThreadId) {
        // Posts only for intents flagged isfromcreatchat, inside a magic window, with a non-empty
        // thread id.
        if (IntentHelper.getBooleanExtra(getIntent(), "isfromcreatchat", false) &&
                UiUtils.isInMagicWindow(this) && (chatThreadId != EMPTY_THREAD_ID)) {
            EventBus.getDefault().post(new RefreshThreadEvent(chatThreadId));
            LogUtils.info(TAG, "sendEventBusMessage chatThreadId : " + chatThreadId);
        }
    }

    /**
     * In a service account chat, while SMC is enabled and receiving, only portrait and landscape
     * requests reach the base class. Example: SCREEN_ORIENTATION_SENSOR is logged and dropped. All
     * other cases pass the request through unchanged.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // while smc is enabled and showing, service account chat only accepts portrait or landscape requests.
        if (mFragment instanceof ServiceAccountChatFragment) {
            int orientation = getResources().getConfiguration().orientation;
            boolean isEnable = SmcHelperApi.create().isSmcSwitchEnabled();
            boolean isShowing = SmcUtils.getInReceiveStatus();
            LogUtils.info(TAG, "setRequestedOrientation isEnable:" + isEnable
                    + " isShowing:" + isShowing + " requestedOrientation:"
                    + requestedOrientation + " orientation:" + orientation);
            if (isEnable && isShowing) {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                } else {
                    LogUtils.info(TAG, "setRequestedOrientation return");
                }
                return;
            }
        }
        LogUtils.info(TAG, "setRequestedOrientation do requestedOrientation:" + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    public void setStartForEvidence(boolean isStartForEvidence) {
        LogUtils.info(TAG, "setStartForEvidence:" + isStartForEvidence);
        // Set by the fragment so the activity's back and fling rules follow evidence mode.
        this.isStartForEvidence = isStartForEvidence;
    }

    /**
     * 暂时禁用当前窗口的触控，500毫秒后恢复
     */
    public void setWindowDisableTouch() {
        // Makes the window ignore touches for 500 ms; the re-enable is posted on mainHandler.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mainHandler.postDelayed(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
                500);
    }

    /**
     * unregisterFragmentTouchListener
     */
    public void unRegisterFragmentTouchListener(FragmentTouchListener chatTouchListener) {
        // Clears the current listener whatever argument is passed.
        mListener = null;
    }
}
