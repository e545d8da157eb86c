/*
 * Runs a group chat screen on top of the shared chat fragment base. It looks the group up in the
 * cache and then in the database on a worker pool, and applies each result on the UI thread to the
 * adapter, the title, the input hint, the restriction banner and the toolbar. It also tracks a
 * multi-party call for the group through a preference value, a stored parallel-call record and
 * sticky bus events, and uses them to show a join bar and to route the toolbar video button either
 * to a member picker or into the running call. Members picked from the member list or from a
 * long-pressed avatar are resolved to names off the UI thread and inserted into the input bar.
 * Gallery, file, audio, video, location and contact results are turned into message data through
 * the shared file helper and then sent or uploaded.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.datasource.groupsinfo.IGroupsInfoChangeListener;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.dialog.JoinMultipartyCallFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaEditBrowserActivity;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember;
import com.huawei.meetime.platformapi.message.model.GroupTip;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.ChatItemAnimator;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;
import com.huawei.message.chat.logic.LongPressAvatarListener;
import com.huawei.message.chat.ui.event.CaasKitMsgContractTypeEvent;
import com.huawei.message.chat.ui.faform.NotifyFa;
import com.huawei.message.chat.ui.inputbar.ChatBasicInfoEntity;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.GroupSpaceUtil;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.MessageVcardHelper;
import com.huawei.message.hicall.HiCallHelper;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.weldefen.WeldeFenManager;
import com.huawei.message.setting.group.GroupChatSettingActivity;
import com.huawei.message.threads.utils.Constants;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * GroupChatFragment for Group Chat view.
 *
 */
public class GroupChatFragment extends MessageChatFragment implements LongPressAvatarListener, IGroupsInfoChangeListener {
    /**
     * Upper limit on call participants: joinClick refuses to join once the list holds 12 or more
     * entries, so 11 still passes.
     */
    private static final int COUNT_MAX_PARTICIPANT = 12;

    private static final String TAG = "GroupChatFragment";

    /**
     * Extra key under which the global group id is handed to the multi-party member picker in
     * startMpcMemberSelectActivity.
     */
    private static final String KEY_GROUP_ID = "key_group_id";

    /**
     * Action set on the picker intent. The explicit class set right after it decides which
     * activity actually starts.
     */
    private static final String MPC_MEMBER_INTENT = "com.huawei.meetime.action.mpc.MPC_SELECT_AND_CALL";

    /**
     * Non-breaking space that replaces ordinary spaces in the "on the phone" text of the join bar,
     * so the text does not wrap between words.
     */
    private static final String NO_LINE_WRAP_SPACE = "\u00A0";

    /**
     * processViewShow leaves the join bar unchanged while fewer than two participants are known.
     */
    private static final int COUNT_MIN_PARTICIPANT = 2;

    private static final int DEFAULT_INT_VALUE = 0;

    private static final int DEFAULT_MAX_LINES = 2;

    /**
     * Handler message code that makes mOnChangeHandler query the cache again. updateGroupInfo is
     * the method that posts it.
     */
    private static final int UPDATE_MEMBER_MSG = 1;

    /**
     * Number of line ranges setTextViewShow needs from getLineStartAndEnd before it rebuilds the
     * title as two lines.
     */
    private static final int LOCATION_ARRAY_LENGTH = 2;

    /**
     * arg1 value that asks queryCacheThenRefreshUi to notify the adapter. Any other value
     * refreshes without notifying it.
     */
    private static final int NEEDNOTIFY_TRUE_VALUE = 1;

    /**
     * Base delay in milliseconds. updateGroupInfo waits a fifth of it (200 ms), and
     * updateJoinBntUi waits the full 1000 ms before it shows the join button again.
     */
    private static final int DELAYED_TIME = 1000;

    /**
     * Delay in milliseconds before insertToEditText replaces the whole edit text after a
     * fold-state change.
     */
    private static final int NEEDNOTIFY_DELAY = 200;

    /**
     * Banner above the message list that shows the group restriction text. initMessageRecyclerView
     * looks it up, and initRestrictView shows or hides it.
     */
    private View mRestricHeaderView;

    /**
     * Global id of the group, copied from mComId in initSubView. It is the key for cache lookups,
     * database records, preferences and the stored call record.
     */
    private String mGlobalGroupId;

    /**
     * Latest group record. It starts empty, initMessageRecyclerView replaces it with a
     * placeholder, and each refresh on the UI thread replaces it again.
     */
    private Group mGroup = new Group();

    /**
     * Local numeric group id read from the arguments, or -1 when the argument is missing. It is
     * passed to the input bar, name lookups and the join dialog.
     */
    private long mGroupId;

    /**
     * Group name used in the toolbar title. It comes from a default string, the contact name or
     * the group's own name, depending on which is available.
     */
    private String mGroupName;

    /**
     * Name built from member names when the group has no name of its own. It serves as the
     * fallback input hint.
     */
    private String mGroupLocalName;

    // group member number
    private int mGroupMemberNum;

    // group command as defined in group command ID
    private int mGroupCommand;

    // group restrict end time
    private long mRestrictEndTime;

    // whether current user is chairman of this group
    private boolean mIsChairman;

    /**
     * Tag read from the arguments (-1 by default). It is copied into the placeholder group so the
     * adapter has it before the first refresh.
     */
    private long mGroupTag;

    /**
     * When set, initGroupData starts with the default group-chat string as title instead of the
     * contact name.
     */
    private boolean mIsLocalName;

    /**
     * Countdown supplied from outside through setGroupBlockTimer. onStop cancels it and drops the
     * reference.
     */
    private CountDownUtil mGroupBlockTimer;

    /**
     * True when the refreshed group has the family type. It is forwarded to the settings screen.
     */
    private boolean mIsCircle = false;

    /**
     * Edit text content returned by the member picker. insertToEditText uses it once, when the
     * fold state changed, and then clears it.
     */
    private String mExtraString;

    /**
     * Source communication id of the running call. It is set with the trace id from the call
     * record or a bus event and handed to the join dialog.
     */
    private String mSourceComId;

    /**
     * Trace id of the running call. initMultiPartyQuery skips its lookup only when both this id
     * and the participant list are already filled.
     */
    private String mTraceId;

    /**
     * Set from the settings result. While true, each UI refresh copies the group's name into
     * mContactName.
     */
    private boolean mIsUpdateGroupName;

    /**
     * Whether a guide tip is currently on screen. It blocks a second tip from starting and is
     * cleared on a touch-up or in onStop.
     */
    private boolean isGroupSpaceTipsShow;

    /**
     * Fold state the member picker recorded when the selection was made. insertToEditText compares
     * it with the current state.
     */
    private boolean isUnfolded;

    /**
     * Participants of the running call. updateParticipantList rebuilds it as new beans that carry
     * only the account id and the device list.
     */
    private ArrayList<GroupTip.ParticipantListBean> mParticipantList = new ArrayList<>();

    /**
     * Avatar swipe flag. It is only stored and read through setAvatarLeftSlip and
     * isAvatarLeftSlip.
     */
    private boolean mIsAvatarLeftSlip = false;

    /**
     * Any notification from the shared group cache schedules a delayed cache re-query through
     * updateGroupInfo. The observer is registered in initGroupData and removed in onDestroyView.
     */
    private final Observer mGroupCacheObserver = (observable, o) ->
            updateGroupInfo("groupCacheObserver");

    /**
     * Whether a mention of a specific member may be offered. runOnResume sets it to true when
     * there is a thread, and handleSelectedMemberInput derives it from the fold state.
     */
    private boolean mIsSpecificAt = false;

    /**
     * Main-looper handler. Member updates query the cache again. The two other handled codes,
     * which it receives through the dispatcher registration in onCreate, recheck unread stories
     * only while the circle button is visible.
     */
    private final Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            LogUtils.info(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case UPDATE_MEMBER_MSG:
                    // For example, arg1 of 1 refreshes and notifies the adapter, while arg1 of 0
                    // refreshes without notifying it.
                    boolean needNotify = msg.arg1 == NEEDNOTIFY_TRUE_VALUE;
                    LogUtils.info(TAG, "handle UPDATE_MEMBER_MSG" + needNotify);
                    queryCacheThenRefreshUi(needNotify);
                    break;
                case 1007:
                case 1010:
                    if (mToolbarCircleBt.getVisibility() == View.VISIBLE) {
                        checkUnreadStory();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both composing-state overloads do nothing here, so no typing state is reported for groups.
     */
    @Override
    public void sendComposingStateEvent(String composingText) {
    }

    @Override
    public void sendComposingStateEvent(boolean isComposing) {
    }

    /**
     * Update the layout according to whether the current user is still in the group.
     */
    private void changeDiffStateLayout() {
        // The user counts as a member only when the group status is normal. A missing group counts
        // as not in the group.
        if (mGroup != null) {
            mIsUserInGroup = GroupUtils.isNormalState(mGroup.getStatus());
        } else {
            LogUtils.warn(TAG, "changeDiffStateLayout, mGroup is null.");
            mIsUserInGroup = false;
        }

        // The disband check comes first, so a disbanded group shows the dismiss layout even if its
        // stored status still reads normal.
        if (GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
            showDismissGroupLayout();
        } else if (mIsUserInGroup) {
            currentUserInGroup(mGroup);
        } else {
            currentUserNotInGroup();
        }
    }

    /**
     * Forwards the flag to the capture handler. Before that handler exists, the call does nothing.
     */
    private void changeStatusVideoMsgTipsVisible(boolean isVisible) {
        if (mMessageChatCaptureHandler != null) {
            mMessageChatCaptureHandler.setIsShowVideoMsgTipsAlways(isVisible);
            mMessageChatCaptureHandler.updateVideoMsgTipsViewForNew(isVisible);
        }
    }

    /**
     * Returns true whenever local data shows a call record, which is when the preference value and
     * the parallel status are both non-zero, so initMultiPartyQuery then skips the server. Only
     * status 2 also loads participants and shows the bar. For example, preference 1 with status 1
     * returns true and shows nothing.
     */
    private boolean checkGroupMultiPartyStatus() {
        int groupMultiPartyStatus = SharedPreferencesHelper.getIntMultiParty(mContext, "parallel_" +
                mGlobalGroupId, 0);
        LogUtils.info(TAG, "groupMultiPartyStatus:" + groupMultiPartyStatus);
        // A zero preference value for this group ends the check before the parallel-call record is
        // read.
        if (groupMultiPartyStatus == 0) {
            return false;
        }
        GroupMultiPartyCallMember.ParallelBean parallelBean =
                GroupDbHelperApi.create().getParallelBean(mGlobalGroupId);
        LogUtils.info(TAG, "parallelBean.getStatus():" + parallelBean.getStatus());
        if (parallelBean.getStatus() == 0) {
            return false;
        }
        // Statuses other than 0 and 2 still return true, and the join bar state stays as it was.
        if (parallelBean.getStatus() == 2) {
            updateParticipantList(parallelBean.getParticipantList());
            mTraceId = parallelBean.getTraceId();
            mSourceComId = parallelBean.getSourceComId();
            showMultiPartyView();
        }
        return true;
    }

    /**
     * Looks for the current account among the call participants. It returns true after opening the
     * picker (account present but with no devices) or after posting the in-call screen (this
     * device present). It returns false when the account is absent or only its other devices take
     * part.
     */
    private boolean checkIncludeSelf(List<GroupTip.ParticipantListBean> participantList) {
        // Check whether this group chat has participatd into this Mpc.
        for (int i = 0; i < participantList.size(); i++) {
            GroupTip.ParticipantListBean bean;
            // Generic types are erased at runtime, so an entry may be some other object. Such
            // entries are turned into a bean through a JSON round trip.
            if (participantList.get(i) instanceof GroupTip.ParticipantListBean) {
                bean = participantList.get(i);
            } else {
                String string = JsonUtils.toJson(mParticipantList.get(i));
                bean = JsonUtils.fromJson(string, GroupTip.ParticipantListBean.class);
            }
            if (bean != null && TextUtils.equals(bean.getAccountId(), AccountUtils.getAccountId(mContext))) {
                List<GroupTip.ParticipantListBean.DeviceInfosBean> deviceInfos = bean.getDeviceInfos();
                // go to Mpc if current selected device not included in Mpc.
                if (CollectionHelper.isEmpty(deviceInfos)) {
                    startMpcMemberSelectActivity(false);
                    return true;
                }
                for (GroupTip.ParticipantListBean.DeviceInfosBean deviceInfo : deviceInfos) {
                    if (deviceInfo != null && TextUtils.equals(deviceInfo.getDeviceComId(),
                            AccountUtils.getDeviceComId(mContext))) {
                        // go into Mpc call interface directly if current selected device has been included in Mpc.
                        Optional.ofNullable(getActivity())
                                .ifPresent(a -> a.runOnUiThread(() -> {
                                    updateToolbarLoadingVisibility();
                                    HiCallHelper.showMultiPartyInCall();
                                }));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check unread story in this group.
     */
    private void checkUnreadStory() {
        // Runs only with the story feature on and a known group id. The callback shows the dot
        // when story info comes back and hides it when null comes back.
        if (isSupportStoryFeature) {
            if (!TextUtils.isEmpty(mGlobalGroupId)) {
                GroupSpaceUtil.checkUnreadStory(getActivity(), mGlobalGroupId,
                        storyInfo -> {
                    if (mToolbarCircleBtDot != null) {
                        mToolbarCircleBtDot.setVisibility(storyInfo != null ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Sorts message data into four lists. Null entries are skipped, type 21 always counts as
     * small, and type -1 is changed to type 5 and counts as big. The remaining entries go by
     * FileHelper.isFileTooBig, with type 3 going to the video list.
     */
    private void convertFiles(List<HwMessageData> msgData, List<HwMessageData> smallList, List<HwMessageData> bigList,
        List<HwMessageData> bigVideoList, List<HwMessageData> bigGifList) {
        for (HwMessageData message : msgData) {
            if (message == null) {
                continue;
            }
            if (message.getMsgContentType() == 21) {
                smallList.add(message);
                continue;
            }
            MessageFileContent fileContent = message.getFileContent();
            // For example, a type -1 GIF of 40,000,000 bytes becomes type 5 and goes to
            // bigGifList, while a 1,000-byte one goes to bigList.
            if (message.getMsgContentType() == -1) {
                message.setMsgContentType(5);
                if (fileContent != null && CommonUtils.isGifFile(fileContent.getFilePath())
                        && (FileUtils.getFileSize(fileContent.getFilePath()) > 32000000L)) {
                    bigGifList.add(message);
                } else {
                    bigList.add(message);
                }
                continue;
            }
            boolean isVideo = message.getMsgContentType() == 3;
            if (fileContent != null && FileHelper.isFileTooBig(fileContent.getFileSize(),
                    fileContent.getFileDuration(), isVideo)) {
                if (isVideo) {
                    bigVideoList.add(message);
                } else {
                    bigList.add(message);
                }
            } else {
                smallList.add(message);
            }
        }
    }

    /**
     * Handles a member who is in the group. It notifies the form widget on a worker thread with
     * the name, or the local name when the name is empty. It then auto-scrolls, rebuilds the
     * restriction banner and toolbar, and shows the call bar and tips.
     */
    private void currentUserInGroup(Group group) {
        String notifyGroupName = !TextUtils.isEmpty(group.getName()) ? group.getName() : group
                .getLocalName();
        ThreadExecutor.getInstance().execute(() -> NotifyFa.notifyMessageFaUpdate(mContext, mGlobalGroupId,
            notifyGroupName, mIsUserInGroup));
        if (mMessageChatCaptureHandler != null && !mMessageChatCaptureHandler.getIsLeftGroupChat()) {
            changeStatusVideoMsgTipsVisible(true);
            boolean canScrollDown = mMessageRecyclerView.canScrollVertically(1);
            // Scrolls only when new messages arrived and either the user just sent or the list is
            // already at the bottom. For example, a count of 30 against a last count of 28 with no
            // room to scroll down scrolls to 30 and clears the send flag.
            if (mMessageCount > mLastMessageCount && (getMsgSendFlag() || !canScrollDown)) {
                // A positive target message id keeps the current position, so a jump to a specific
                // message is not overridden.
                if (mSpecificMsgId <= 0) {
                    scrollToRecyclerViewBottom(mMessageCount);
                    setMsgSendFlag(false);
                }
            }
        }
        initRestrictView();
        // In multi-select mode the toolbar belongs to the selection UI, so the buttons are not
        // touched.
        if (!isInMultiSelectMode()) {
            mToolbarMoreBt.setVisibility(View.VISIBLE);
            if (!isStartForEvidence) {
                mToolbarCircleBt.setVisibility(isSupportStoryFeature ? View.VISIBLE : View.GONE);
            }
            updateToolbarLoadingVisibility();
        }
        // A blocked group hides the video tips again right after they were turned on above.
        if (isMessageBlocked()) {
            changeStatusVideoMsgTipsVisible(false);
        }
        showMultiPartyView();
        showSpaceGuideTips();
    }

    /**
     * Hides all group actions, collapses the call bar and disables input. It also tells the form
     * widget that this group is gone.
     */
    private void currentUserNotInGroup() {
        mToolbarMoreBt.setVisibility(View.GONE);
        mToolbarCircleBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        if (mChatMultiPartyView != null) {
            mChatMultiPartyView.setVisibility(View.GONE);
            MessagePackageUtils.updateNewMessageParams(mChatMultiPartyView, mNewMessagesTipsView, mContext);
        }
        changeStatusVideoMsgTipsVisible(false);
        if (mInputBarWidget != null) {
            mInputBarWidget.changeInputBarCapability(false);
        }
        NotifyFa.notifyMessageFormFaDeleteGroup(mContext, mGlobalGroupId, true);
    }

    /**
     * Stores a record with status 1. Later, checkGroupMultiPartyStatus and multiPartyQuery see it
     * as non-zero, and startMpcMember then opens the picker because the status is not 2.
     */
    private void exitGroupMultiParty() {
        GroupMultiPartyCallMember.ParallelBean parallelBean = new GroupMultiPartyCallMember.ParallelBean();
        parallelBean.setStatus(1);
        GroupDbHelper.setParallelBean(mGlobalGroupId, parallelBean);
    }

    /**
     * Anchors the profile view's end to the circle button. After layout it shrinks the title in
     * density-sized steps until the title fits or the minimum is reached, then hands the chosen
     * size to setTextViewShow.
     */
    private void getAutoTextSizeBaseOnViewWidth(String title) {
        float textMaxTextSize = getResources().getDimensionPixelSize(R.dimen.emui_text_size_headline8);
        float miniTextSize = getResources().getDimensionPixelSize(R.dimen.emui_text_size_overline);
        int margin4 = getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_4dp);
        // Room taken by the mute icon and by the speaker-mode icon, each plus a 4dp gap. They are
        // subtracted from the title width only when those icons apply.
        int margin15 = margin4 + AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelOffset(R.dimen.im_message_title_no_bother_size);
        int margin21 = margin4 + AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelOffset(R.dimen.im_top_header_audio_mode_icon_size);
        // Width of a closing parenthesis at the largest size. It is passed as the tag size when a
        // long title is ellipsized.
        int tagSize = MessageCommonUtils.getTextWidth(")", textMaxTextSize);

        if (mTopHeaderContainter instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = (ConstraintLayout) mTopHeaderContainter;
            constraintSet.clone(constraintLayout);
            constraintSet.connect(mTopHeaderUserProfileView.getId(), ConstraintSet.END, mToolbarCircleBt
                .getId(), ConstraintSet.START, margin4);
            constraintSet.applyTo(constraintLayout);
        }

        // Posted so the profile view already has its measured width when the available space is
        // computed.
        mTopHeaderUserProfileView.post(() -> {
            float realTextSize = textMaxTextSize;
            // In multi-select mode outside evidence mode, the posted measuring is dropped and the
            // title keeps its current text.
            if (isInMultiSelectMode() && !isStartForEvidence) {
                return;
            }

            // titleMaxWidth is the max width size for title text
            int titleMaxWidth = mTopHeaderUserProfileView.getWidth() - getTopHeaderMarginSize();
            if (mIsMuteNotification) {
                titleMaxWidth -= margin15;
            }
            // Space for the audio-mode icon is reserved only when audio does not play through the
            // speakerphone.
            if (!AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
                titleMaxWidth -= margin21;
            }
            float realTextWidth = 0f;
            if (!TextUtils.isEmpty(title)) {
                float miniScaleSize = DensityUtils.getScreenDensity(mContext);
                // For example, a 20px maximum, 10px minimum and density 3 try 20, 17, 14 and 11.
                // The loop stops at the first size that fits and never goes below 11, because 11
                // minus 3 is under the minimum.
                do {
                    // Shrink the text size by the screen density until the title fits
                    realTextWidth = MessageCommonUtils.getTextWidth(title, realTextSize);
                    if (realTextWidth > titleMaxWidth && realTextSize - miniScaleSize >= miniTextSize) {
                        realTextSize -= miniScaleSize;
                    } else {
                        break;
                    }
                } while (realTextSize >= miniTextSize);
            }
            setTextViewShow(title, realTextWidth, titleMaxWidth, tagSize, realTextSize);
        });
    }

    /**
     * Returns the start plus end margin of the profile view, or 0 when its params carry no
     * margins.
     */
    private int getTopHeaderMarginSize() {
        int margin = 0;
        ViewGroup.LayoutParams layoutParams = mTopHeaderUserProfileView .getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) layoutParams;
            int marginStart = marginLayout.getMarginStart();
            int marginEnd = marginLayout.getMarginEnd();
            margin = marginStart + marginEnd;
        }
        return margin;
    }

    /**
     * Reads the settings screen result. It finishes when the user left, shows the dismiss layout
     * when the group was dismissed, and applies a new mute tag. It re-queries the group when the
     * name or the circle dot changed, and applies a chosen background.
     */
    private void handleResultFromSetting(Intent data) {
        final boolean needFinish = IntentHelper.getBooleanExtra(data, "exit chat because not in chat any more",
            false);
        // Only a host of type MessageChatActivity is finished. Other hosts stay open.
        if (needFinish) {
            if (mContext instanceof MessageChatActivity) {
                ActivityHelper.finishActivity(mContext);
            }
        }
        boolean dismissGroup = IntentHelper.getBooleanExtra(data, "dismiss group chat",
                false);
        if (dismissGroup) {
            LogUtils.info(TAG, "handleResultFromSetting, show dismiss group layout");
            showDismissGroupLayout();
        }
        // return current group tag from group setting activity.
        boolean shouldUpdateGroupTag = IntentHelper.getBooleanExtra(data,
                "should update tag from setting", false);
        if (shouldUpdateGroupTag) {
            long newGroupTag = IntentHelper.getLongExtra(data, "updated tag from setting",
                    0);
            // Marks the mute change as coming from settings before the no-bother view is refreshed
            // from the new tag.
            mIsUpdateFromSetting = true;
            LogUtils.info(TAG, "handleResultFromSetting, new group tag:" + newGroupTag);
            mIsMuteNotification = GroupUtils.getMute(newGroupTag);
            refreshNoBotherView(mIsMuteNotification);
        }
        // update group name if it was changed in group setting
        mIsUpdateGroupName = IntentHelper.getBooleanExtra(data, "updated_group_cache_name",
                false);
        boolean isUpdateCircleDot = IntentHelper.getBooleanExtra(data,
                "update_group_space_circle_dot", false);
        if (mIsUpdateGroupName || isUpdateCircleDot) {
            updateGroupInfo("handleResultFromSetting");
        }
        // apply the background selected in group chat setting
        IntentHelper.getStringExtra(data, "current_background_uri")
                .ifPresent(selectedPicUri -> {
                    mWallpaper.setImage(mActivity, mGlobalGroupId, selectedPicUri);
                    mWallPaperUri = selectedPicUri;
                    LogUtils.info(TAG, "set background");
                });
    }

    /**
     * Reads the member picker result. The fold state and the returned text are stored before the
     * empty check, so they are kept even when no member came back. Only the first selected key is
     * used.
     */
    private void handleSelectedMemberInput(Intent data) {
        Bundle extras = IntentHelper.getExtras(data).orElse(null);
        if (extras == null || mContext == null) {
            LogUtils.info(TAG, "member input bundle is null or fragment not attached");
            return;
        }
        List<String> selectedList = BundleHelper
                .getStringArrayList(extras, "base select selected keys");
        isUnfolded = BundleHelper.getBoolean(extras,
                "group member select is unfolded", false);
        mExtraString = BundleHelper.getString(extras, "base select extra data", "");
        if (UiUtils.isFoldScreen(mContext)) {
            // whether the fold screen is unfolded now
            final boolean isExpended = MessageColumnUtils.isFoldScreenAndUnfolded(mContext);
            // Mentions stay available when the fold state matches between selection and now,
            // either unfolded both times or folded both times. For example, selecting while
            // unfolded and returning folded gives false.
            mIsSpecificAt = isUnfolded && isExpended || !isUnfolded && !isExpended;
        }
        if (selectedList == null || selectedList.isEmpty()) {
            LogUtils.info(TAG, "member input account id info is empty");
            return;
        }
        String accountId = selectedList.get(0);
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "member input account id is empty");
            return;
        }
        HaHelper.onEvent("1058");
        updateSelectedMemberInputInternal(accountId, false);
    }

    /**
     * Builds the device mention menu on the UI thread for a smart device. It does nothing without
     * an input bar or an attached activity.
     */
    private void initAtMenuView(SmartDevice device) {
        if (mInputBarWidget == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> mInputBarWidget.getDeviceChatHelper().initAtMenuView(device.getDeviceComId()));
        }
    }

    /**
     * Sets a first title from the default string or the contact name, then registers the cache
     * observer. It starts a cache query and a database query, and both results go to
     * refreshGroupChatOnUiThread in whichever order they finish.
     */
    private void initGroupData() {
        if (mIsLocalName) {
            mGroupName = AppHolder.getInstance().getContext().getResources()
                .getString(R.string.msg_qr_code_group_chat);
        } else {
            mGroupName = mContactName;
        }
        refreshChatTitle();
        registerGroupCacheObserver();
        queryCacheThenRefreshUi(false);
        queryDbThenRefreshUi();
    }

    /**
     * Picks at most one tip. Space tips come first. A stealth tip or location dialog status blocks
     * the rest. Slide tips show when either of their two flags is set.
     */
    private void initGuideTips() {
        if (GuideTipsPresenterKt.isShowGroupSpaceGuideTips(mContext)) {
            showGroupSpaceGuideTips();
        } else if (GuideTipsPresenterKt.getStealthTipsShowStatus(mContext) != 0) {
            LogUtils.info(TAG, "initGuideTips showingStealthTips");
        } else if (GuideTipsPresenterKt.getLocationPrivacyCheckDialogShowStatus(mContext)) {
            LogUtils.info(TAG, "initGuideTips showingLocationPrivateDialog");
        } else if (!GuideTipsPresenterKt.isShowGroupSpaceSlideTips(mContext)
                && !GuideTipsPresenterKt.getGroupSlideGuidanceShowStatus(mContext)) {
            LogUtils.info(TAG, "finish show group space tips");
        } else {
            showGroupSlideTips();
        }
    }

    /**
     * Shows a plain message dialog with a single acknowledge button. The theme is looked up by
     * name, and the button colour is applied on show only while the fragment is active.
     */
    private void initMultiPartyCallDialog(String title) {
        LogUtils.info(TAG, "initMultiPartyCallDialog ");
        if (mContext == null) {
            LogUtils.i(TAG, "onCreateDialog: inactive");
            return;
        }

        final int theme = mContext.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT,
            null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, theme);
        builder.setMessage(title);
        String buttonText = mContext.getString(R.string.msg_dialog_button_known);
        builder.setPositiveButton(buttonText, (dialogInterface, which) -> { });

        AlertDialog dlg = builder.create();
        dlg.setOnShowListener(dialogInterface -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (ActivityHelper.isFragmentActive(this)) {
                    int colorId = com.huawei.himsg.R.color.msg_dialog_confirm_button_text_color;
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColorStateList(activity, colorId));
                }
            }
        });
        dlg.show();
    }

    /**
     * Loads the call state at chat start. It tries local data first and the server only if nothing
     * local exists. On success it ignores the callback's flag and reads the stored record again on
     * the UI thread.
     */
    private void initMultiPartyQuery() {
        // Both the participants and the trace id being present means a call is already loaded. If
        // either is missing, the lookup runs.
        if (!CollectionHelper.isEmpty(mParticipantList) && !TextUtils.isEmpty(mTraceId)) {
            LogUtils.info(TAG, "initMultiPartyQuery invalid");
            return;
        }
        // check local data first,then query from net
        if (checkGroupMultiPartyStatus()) {
            return;
        }
        mPresenter.getContract().multiPartyQuery(new MultiPartyCallBack() {
            @Override
            public void onQuerySuccess(boolean isActive) {
                Activity activity = getActivity();
                Optional.ofNullable(activity)
                        .ifPresent(a -> a.runOnUiThread(() -> {
                            GroupMultiPartyCallMember.ParallelBean parallelBean =
                                    GroupDbHelperApi.create().getParallelBean(mGlobalGroupId);
                            LogUtils.info(TAG, "parallelBean.getStatus():" + parallelBean.getStatus());
                            if (parallelBean.getStatus() == 2) {
                                updateParticipantList(parallelBean.getParticipantList());
                                mTraceId = parallelBean.getTraceId();
                                mSourceComId = parallelBean.getSourceComId();
                                showMultiPartyView();
                            }
                        }));
            }

            @Override
            public void onQueryFailure(int statusCode) {
                LogUtils.error(TAG, "onQueryFailure failCode " + statusCode);
            }
        }, mGlobalGroupId);
    }

    /**
     * Inserts a mention into the input bar. When the fold state changed since the selection and
     * the picker returned text, the whole edit text is replaced with that text plus the name after
     * 200 ms. Otherwise the name is inserted into the current content.
     */
    private void insertToEditText(String nameWithSpace) {
        boolean isUnfoldedNewState = MessageColumnUtils.isFoldScreenAndUnfolded(mContext);
        boolean isFoldDisplay = UiUtils.isFoldScreen(mContext) && isUnfolded != isUnfoldedNewState;
        LogUtils.info(TAG, "insertToEditText:isUnfolded = " + isUnfolded
                + ";isUnfoldedNewState = " + isUnfoldedNewState);
        if (mInputBarWidget == null) {
            LogUtils.info(TAG, "insertToEditText:mInputBarWidget is null, return");
            return;
        }
        if (mExtraString != null && isFoldDisplay) {
            // the fold state changed since the selection, so reset the whole edit text content
            String finalSendMessage = mExtraString + nameWithSpace;
            mInputBarWidget.postDelayed(() ->
                mInputBarWidget.getContract().setEditTextContent(finalSendMessage, false),
                NEEDNOTIFY_DELAY);
            mExtraString = null;
        } else {
            mInputBarWidget.getContract().insertToEditText(1, nameWithSpace);
        }
    }

    /**
     * Join button handler. It checks, in order, that participants exist, that the network is up,
     * that no phone or voice call is active, that the limit is not reached and that this account
     * is not already in the call. It then opens the join dialog, whose loading callback toggles
     * the button.
     */
    private void joinClick() {
        mBtnJoin.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                LogUtils.info(TAG, "joinClick ");
                HaHelper.onEvent("8152");
                if (CollectionHelper.isEmpty(mParticipantList)) {
                    LogUtils.error(TAG, "joinClick mParticipantList null");
                    return;
                }
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    // check the network is available
                    HiCallCheckDialog dialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
                    CommonUtilMethods.showFragment(getFragmentManager(), dialog, "HiCallCheckDialog");
                    return;
                }
                if (TelephonyUtil.isTelephonyCalling(mContext) || AudioFocusManager.isVoiceActive()) {
                    showConfirmDialog(getString(R.string.im_chat_on_a_call));
                    return;
                }

                if (mParticipantList.size() >= COUNT_MAX_PARTICIPANT) {
                    showConfirmDialog(getString(R.string.im_group_multiparty_call_maximum_number_limit));
                    return;
                }

                // Any device of this account already in the call blocks joining, not only the
                // current device.
                for (int i = 0; i < mParticipantList.size(); i++) {
                    GroupTip.ParticipantListBean bean;
                    if (mParticipantList.get(i) instanceof GroupTip.ParticipantListBean) {
                        bean = mParticipantList.get(i);
                    } else {
                        String string = JsonUtils.toJson(mParticipantList.get(i));
                        bean = JsonUtils.fromJson(string, GroupTip.ParticipantListBean.class);
                    }
                    if (bean != null && TextUtils.equals(bean.getAccountId(), AccountUtils.getAccountId(mContext))) {
                        showConfirmDialog(getString(R.string.im_group_multiparty_call_other_device_has_joined));
                        // do not support multi-device call
                        return;
                    }
                }
                Bundle extras = new Bundle();
                extras.putLong("group id", mGroupId);
                extras.putString("global group id", mGlobalGroupId);
                extras.putString("trace id", mTraceId);
                extras.putString("key_multi_party_source_com_id ", mSourceComId);
                // The dialog gets the participant list and the ids. Its loading flag goes to
                // updateJoinBntUi, which swaps the button and the spinner.
                JoinMultipartyCallFragment.showDialog(mParticipantList, extras, isLoading ->
                        updateJoinBntUi(isLoading),
                    getFragmentManager());
            }
        });
    }

    /**
     * Register Group Observer to monitor whether the group info is changed.
     */
    private void registerGroupCacheObserver() {
        GroupCache groupCache = GroupCache.getInstance();
        groupCache.registerGroupObserver(mGroupCacheObserver);
    }

    /**
     * query from cache then refresh UI.
     */
    private void queryCacheThenRefreshUi(boolean needNotify) {
        // Looks the group up on the message pool and hands any group found to the UI refresh with
        // the given notify flag. When nothing is found, nothing happens.
        MsgThreadExecutor.getInstance().execute(() -> MessageChatHelper.getGroupByGlobalGroupId(
                mContext, mGlobalGroupId, true, mGroupManager, mAccountId2UserMap)
                .ifPresent(group -> refreshGroupChatOnUiThread(group, needNotify)));
    }

    /**
     * query from Db the refresh UI.
     */
    private void queryDbThenRefreshUi() {
        // Reads the group through the repository on the message pool. A result refreshes the UI
        // without notifying the adapter.
        MsgThreadExecutor.getInstance().execute(() ->
                GroupsInfoRepository.getInstance().getGroupInfoFromDbThenUpdateCache(mGlobalGroupId)
                        .ifPresent(group -> refreshGroupChatOnUiThread(group, false)));
    }

    /**
     * Shows the join bar once two or more participants are known and sets the plural "on the
     * phone" text. It then applies the same auto-scroll rule as currentUserInGroup, so the bar
     * does not cover new messages.
     */
    private void processViewShow() {
        LogUtils.info(TAG, "processViewShow mTraceId:" + mTraceId);
        if (mParticipantList.size() < COUNT_MIN_PARTICIPANT) {
            return;
        }
        // The first time the bar appears, the join button is shown and the spinner hidden. The
        // new-message tips layout is then adjusted to the bar.
        if (mChatMultiPartyView.getVisibility() != View.VISIBLE) {
            mChatMultiPartyView.setVisibility(View.VISIBLE);
            mBtnJoin.setVisibility(View.VISIBLE);
            mBtnJoinLoading.setVisibility(View.GONE);
            MessagePackageUtils.updateNewMessageParams(mChatMultiPartyView, mNewMessagesTipsView, mContext);
        }
        // For example, three participants select the plural form for 3 and format the number 3
        // into it.
        String localString = mContext.getResources().getQuantityString(R.plurals
                        .im_group_multiparty_call_on_the_phone, mParticipantList.size(),
                mParticipantList.size());
        localString = localString.replace(" ", NO_LINE_WRAP_SPACE);
        mTvJoin.setText(localString);
        boolean canScrollVertically = mMessageRecyclerView.canScrollVertically(1);
        if (mMessageCount > mLastMessageCount && (getMsgSendFlag() || !canScrollVertically)) {
            if (mSpecificMsgId <= 0) {
                scrollToRecyclerViewBottom(mMessageCount);
                setMsgSendFlag(false);
            }
        }
    }

    /**
     * Schedules the group refresh on the UI thread and drops it if the fragment is no longer
     * active by then. It updates, in order, the adapter, the input user map, the hint, the member
     * count, mute, the name, the title, the restriction timer, the state layout and the story dot.
     */
    private synchronized void refreshGroupChatOnUiThread(Group group, boolean needNotify) {
        if (group == null) {
            LogUtils.error(TAG, "refreshGroupChatOnUiThread, group is null");
            return;
        }
        Optional.ofNullable(getActivity())
            .ifPresent(activity -> activity.runOnUiThread(() -> {
                if (!ActivityHelper.isFragmentActive(this)) {
                    LogUtils.info("activity is not active");
                    return;
                }
                mGroup = group;
                if (mIsUpdateGroupName) {
                    mContactName = group.getName();
                }
                if (mMessageListAdapter != null) {
                    mMessageListAdapter.changeGroup(group, mAccountId2UserMap, needNotify);
                }
                mIsCircle = GroupUtils.isFamilyGroup(group.getType());

                if (mInputBarWidget != null) {
                    mInputBarWidget.updateGroupUserMap(mAccountId2UserMap);
                }

                // A named group sets both the title name and the hint. An unnamed group falls back
                // to a hint built from member names.
                if (!TextUtils.isEmpty(group.getName())) {
                    mGroupName = group.getName();
                    MessageChatHelper.setInputTextHint(mInputBarWidget, group.getName());
                } else {
                    setHintByLocalName(group);
                }

                // The member count changes only when a non-empty member list arrives, so an empty
                // list keeps the previous count.
                if (!CollectionHelper.isEmpty(group.getGroupMemberList())) {
                    mGroupMemberNum = group.getGroupMemberList().size();
                    LogUtils.info(TAG, "refreshGroupChatOnUiThread, mGroupMemberNum: " + mGroupMemberNum);
                    refreshAudioPlayIcon(true);
                }
                refreshNoBotherView(GroupUtils.getMute(group.getGroupTag()));
                setGroupName(group);
                refreshChatTitle();
                // A null command or end time becomes 0 before the block timer is set up.
                mGroupCommand = group.getGroupCommand() == null ? 0 : group.getGroupCommand();
                mRestrictEndTime = group.getRestrictEndTime() == null ? 0 : group.getRestrictEndTime();
                MessageChatHelper.setMsgBlockTimer(this, mGroupCommand, mRestrictEndTime);
                changeDiffStateLayout();
                if (mToolbarCircleBt.getVisibility() == View.VISIBLE) {
                    checkUnreadStory();
                }
            }));
    }

    /**
     * Chooses the input hint. The server name comes first and also syncs mContactName. Then comes
     * the name built from members, then the group's stored local name. With none of them, only a
     * log line is written.
     */
    private void setGroupName(Group group) {
        if (!TextUtils.isEmpty(group.getName())) {
            if (!mContactName.equals(group.getName())) {
                LogUtils.info(TAG, "setGroupName, mContactName is not equals group name.");
                mContactName = group.getName();
            }
            MessageChatHelper.setInputTextHint(mInputBarWidget, group.getName());
        } else if (!TextUtils.isEmpty(mGroupLocalName)) {
            MessageChatHelper.setInputTextHint(mInputBarWidget, mGroupLocalName);
        } else if (!TextUtils.isEmpty(group.getLocalName())) {
            MessageChatHelper.setInputTextHint(mInputBarWidget, group.getLocalName());
        } else {
            LogUtils.info(TAG, "onResume and load group input hint is empty");
        }
    }

    /**
     * Sets the default title. For each member whose name is absent from the stored local name, it
     * builds a new name from the cached member list. If nothing was built, the stored local name
     * is used as the hint.
     */
    private void setHintByLocalName(Group group) {
        mGroupName = getResources().getString(R.string.msg_qr_code_group_chat);
        String localName = group.getLocalName();
        if (!CollectionHelper.isEmpty(group.getGroupMembers())) {
            // Iterator all the members
            group.getGroupMembers().stream()
                .filter(groupMember -> !Objects.isNull(groupMember)).map(User::getName)
                .forEach(groupName -> {
                if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(groupName)
                    && !localName.contains(groupName)) {
                    List<GroupMember> groupMemberList = GroupCache.getInstance()
                        .getGroupMembersFromCache(group.getId(), "setHintByLocalName").orElse(Collections.emptyList());
                    mGroupLocalName = MessageChatHelper.generateNewGroupName(mContext, groupMemberList, mAccountId2UserMap);
                }
                });
        }
        if (TextUtils.isEmpty(mGroupLocalName)) {
            mGroupLocalName = localName;
        }
        MessageChatHelper.setInputTextHint(mInputBarWidget, mGroupLocalName);
    }

    /**
     * Set input string when add specific member.
     *
     * @param accountId account id
     * @param name      member name
     * @param fromAt    flag indicating whether to add Specific member or not
     */
    private void setSelectedMemberInput(String accountId, String name, boolean fromAt) {
        // Records the member in the mention map by account id, so a repeated id replaces the
        // earlier entry. For example, "Ann" from an avatar becomes "@Ann " and from the picker
        // "Ann ". The edit flag is true only while the text is inserted.
        mIsAddressedMemberEdit = fromAt;
        AddressedMemberItem addressedMemberItem = new AddressedMemberItem(accountId, name);
        mAddressedMembersMap.put(accountId, addressedMemberItem);
        String nameWithSpace = TextUtils.isEmpty(name) ? name : (name + " ");
        StringBuilder stringBuilder = new StringBuilder();
        if (fromAt) {
            stringBuilder.append("@");
        }
        nameWithSpace = stringBuilder.append(nameWithSpace).toString();
        // An empty result returns before insertion, and the map entry added above stays in place.
        if (TextUtils.isEmpty(nameWithSpace)) {
            LogUtils.info(TAG, "setSelectedMemberInput nameWithSpace is null!");
            return;
        }
        insertToEditText(nameWithSpace);
        mIsAddressedMemberEdit = false;
    }

    /**
     * Moves the insertion to the UI thread. The request is dropped when the fragment has no
     * activity.
     */
    private void setSelectedMemberInputOnUi(String accountId, String nameNew, boolean isFromAt) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> setSelectedMemberInput(accountId, nameNew, isFromAt));
        }
    }

    /**
     * Lays out the title. A title that fits goes on one line at its natural width. A longer title
     * gets a fixed width of the maximum plus margins and is rebuilt from two line ranges with an
     * ellipsis, on up to two lines.
     */
    private void setTextViewShow(String roleOfTitle, float realTextWidth, int titleMaxWidth,
         int tagSize, float realTextSize) {
        mRecipientName.setEllipsize(null);
        if (realTextWidth <= titleMaxWidth) {
            mRecipientName.setSingleLine(true);
            mRecipientName.setText(roleOfTitle);
            mRecipientName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        } else {
            mRecipientName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
            mRecipientName.getLayoutParams().width = titleMaxWidth + getTopHeaderMarginSize();
            List<Point> pointList = MessageChatHelper.getLineStartAndEnd(
                    realTextSize, roleOfTitle, titleMaxWidth);
            // Each point holds a start offset in x and an end offset in y. A range whose offsets
            // fall outside the title, or that is reversed, becomes an empty part.
            if (pointList.size() >= LOCATION_ARRAY_LENGTH) {
                roleOfTitle = MessageChatHelper.elipiseGroupTitle(
                        pointList.get(0)!=null && pointList.get(0).x < pointList.get(0).y
                        && roleOfTitle.length() > pointList.get(0).x
                        && roleOfTitle.length() > pointList.get(0).y ?
                                roleOfTitle.substring(pointList.get(0).x, pointList.get(0).y) : "",
                        pointList.get(1)!=null && roleOfTitle.length() > pointList.get(1).x ?
                                roleOfTitle.substring(pointList.get(1).x) : "", realTextSize,
                    titleMaxWidth, tagSize);
            }
            mRecipientName.setSingleLine(false);
            mRecipientName.setText(roleOfTitle);
            mRecipientName.setMaxLines(2);
        }
        mRecipientName.setTextSize(TypedValue.COMPLEX_UNIT_PX, realTextSize);
    }

    /**
     * Chooses one toast for each combination of non-empty big-file, big-video and big-GIF lists,
     * seven cases in all. For example, big files plus GIFs without videos pick the file-and-GIF
     * text. With all three lists empty, nothing is shown.
     */
    private void showBigFileToast(List<HwMessageData> bigList, List<HwMessageData> bigVideoList,
        List<HwMessageData> bigGifList) {
        boolean hasFile = bigList.size() > 0 && bigVideoList.size() == 0 && bigGifList.size() == 0;
        boolean hasVideo = bigVideoList.size() > 0 && bigList.size() == 0 && bigGifList.size() == 0;
        boolean hasGif = bigGifList.size() > 0 && bigVideoList.size() == 0 && bigList.size() == 0;
        boolean hasFileAndVideo = bigList.size() > 0 && bigVideoList.size() > 0 && bigGifList.size() == 0;
        boolean hasFileAndGif = bigList.size() > 0 && bigGifList.size() > 0 && bigVideoList.size() == 0;
        boolean hasGifAndVideo = bigGifList.size() > 0 && bigVideoList.size() > 0 && bigList.size() == 0;
        boolean hasAll = bigList.size() > 0 && bigVideoList.size() > 0 && bigGifList.size() > 0;

        String showToast = "";
        if (hasFile) {
            showToast = mContext.getResources().getString(R.string.msg_toast_largest_file_limit,
                    SelectUtils.formatSize(100L));
        } else if (hasVideo) {
            showToast = mContext.getResources()
                    .getString(R.string.msg_toast_largest_video_limit,
                            SelectUtils.formatTime(300000L),
                            SelectUtils.formatSize(100L));
        } else if (hasGif) {
            showToast = mContext.getResources()
                    .getString(R.string.msg_toast_largest_gif_limit,
                            SelectUtils.formatSize(32L));
        } else if (hasFileAndVideo) {
            showToast = mContext.getResources()
                    .getString(R.string.msg_toast_largest_video_and_file_limit,
                            SelectUtils.formatTime(300000L),
                            SelectUtils.formatSize(100L),
                            SelectUtils.formatSize(100L));
        } else if (hasFileAndGif) {
            showToast = mContext.getResources()
                    .getString(R.string.msg_toast_largest_gif_and_file_limit,
                            SelectUtils.formatSize(100L),
                            SelectUtils.formatSize(32L));
        } else if (hasGifAndVideo) {
            showToast = mContext.getResources()
                    .getString(R.string.msg_toast_largest_video_and_gif_limit,
                            SelectUtils.formatTime(300000L),
                            SelectUtils.formatSize(100L),
                            SelectUtils.formatSize(32L));
        } else if (hasAll) {
            showToast = mContext.getResources().getString(R.string.msg_toast_largest_gif_video_file_limit,
                            SelectUtils.formatTime(300000L),
                            SelectUtils.formatSize(100L),
                            SelectUtils.formatSize(100L),
                            SelectUtils.formatSize(32L));
        } else {
            LogUtils.info(TAG, "showBigFileToast:noting to show.");
        }
        if (!TextUtils.isEmpty(showToast)) {
            HiToast.makeHiText(mContext, showToast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the dismissed-group state. It hides the input and the call bar but keeps the more
     * button, so settings stay reachable. It then reveals the dismiss layout and re-anchors the
     * list bottom to that layout's top.
     */
    private void showDismissGroupLayout() {
        LogUtils.info(TAG, "showDismissGroupLayout");
        if (mInputBarContainer != null) {
            mInputBarContainer.setVisibility(View.GONE);
        }
        mToolbarCircleBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        mToolbarMoreBt.setVisibility(View.VISIBLE);
        if (mChatMultiPartyView != null) {
            mChatMultiPartyView.setVisibility(View.GONE);
            MessagePackageUtils.updateNewMessageParams(mChatMultiPartyView, mNewMessagesTipsView, mContext);
        }
        changeStatusVideoMsgTipsVisible(false);
        if (mInputBarWidget != null) {
            mInputBarWidget.changeInputBarCapability(false);
        }
        LinearLayout dismissGroupLayout = mRootLayout.findViewById(R.id.message_dismiss_group_layout);
        dismissGroupLayout.setVisibility(View.VISIBLE);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(mSubRootLayout);
        cs.connect(mMessageListOverScrollContainer.getId(), ConstraintSet.BOTTOM, dismissGroupLayout.getId(),
                ConstraintSet.TOP);
        cs.applyTo(mSubRootLayout);
    }

    /**
     * Shows the slide tip once. It sets the guidance status to true while the tip is up, and a
     * click on the tip resets it to false.
     */
    private void showGroupSlideTips() {
        if (isGroupSpaceTipsShow || mGuideTipsPresenter == null) {
            return;
        }
        LogUtils.info(TAG, "showGroupSlideTips");
        mGuideTipsPresenter.initTipsPopupWindow();
        mGuideTipsPresenter.setGroupSlideView(mRootLayout);
        mGuideTipsPresenter.start();
        isGroupSpaceTipsShow = true;
        GuideTipsPresenterKt.setGroupSlideGuidanceShowStatus(mContext, true);
        mGuideTipsPresenter.setGroupSlideGuidanceOnClick(() ->
                GuideTipsPresenterKt.setGroupSlideGuidanceShowStatus(mContext, false));
    }

    /**
     * Shows the group space tip anchored to the circle tips view, shifted by the small margin. It
     * does nothing when a tip is already up or no presenter exists.
     */
    private void showGroupSpaceGuideTips() {
        if (isGroupSpaceTipsShow || mGuideTipsPresenter == null) {
            return;
        }
        LogUtils.info(TAG, "showGroupSpaceGuideTips");
        mGuideTipsPresenter.initTipsPopupWindow();
        int xOffset = mContext.getResources().getDimensionPixelSize(R.dimen.margin_s);
        mGuideTipsPresenter.setGroupSpaceView(mToolbarCircleTips, xOffset);
        mGuideTipsPresenter.start();
        isGroupSpaceTipsShow = true;
    }

    /**
     * Shows the join bar unless the call feature is off, the user is not in the group or no
     * participants are known. The bar hides when this exact device is already in the call. Other
     * devices of the same account still lead to the bar.
     */
    private void showMultiPartyView() {
        if (!AppConfig.getInstance().isSupportMultiPartyCallFeature() || !mIsUserInGroup ||
                CollectionHelper.isEmpty(mParticipantList)) {
            LogUtils.error(TAG, "showMultiPartyView invalid");
            return;
        }
        LogUtils.info(TAG, "showMultiPartyView size " + mParticipantList.size());
        for (int i = 0; i < mParticipantList.size(); i++) {
            GroupTip.ParticipantListBean bean;
            if (mParticipantList.get(i) instanceof GroupTip.ParticipantListBean) {
                bean = mParticipantList.get(i);
            } else {
                String string = JsonUtils.toJson(mParticipantList.get(i));
                bean = JsonUtils.fromJson(string, GroupTip.ParticipantListBean.class);
            }
            if (bean == null || CollectionHelper.isEmpty(bean.getDeviceInfos())) {
                continue;
            }
            if (!TextUtils.equals(bean.getAccountId(), AccountUtils.getAccountId(mContext))) {
                continue;
            }
            for (GroupTip.ParticipantListBean.DeviceInfosBean deviceInfo : bean.getDeviceInfos()) {
                if (deviceInfo == null) {
                    continue;
                }
                if (TextUtils.equals(deviceInfo.getDeviceComId(), AccountUtils.getDeviceComId(mContext))) {
                    mChatMultiPartyView.setVisibility(View.GONE);
                    MessagePackageUtils.updateNewMessageParams(mChatMultiPartyView, mNewMessagesTipsView,
                            mContext);
                    LogUtils.info(TAG, "showMultiPartyView has join ");
                    return;
                }
            }
        }
        processViewShow();
    }

    /**
     * Tips are skipped in split screen and in evidence mode, and are shown only to group members.
     */
    private void showSpaceGuideTips() {
        if (DisplayShareUtils.isNeedSplitScreen(mContext) || isStartForEvidence()) {
            return;
        }
        if (mIsUserInGroup) {
            initGuideTips();
        }
    }

    /**
     * Decides what the video button does for a call record. With no participants or a status other
     * than 2, it opens the picker. Otherwise it loads the participants and ids. checkIncludeSelf
     * runs first and may already open a screen. The picker then also opens when that check found
     * nothing or there is at most one participant.
     */
    private void startMpcMember(GroupMultiPartyCallMember.ParallelBean parallelBeanTemp) {
        if (CollectionHelper.isEmpty(parallelBeanTemp.getParticipantList()) ||
                parallelBeanTemp.getStatus() != 2) {
            // no other members in the multi-party call, enter the multi-party call panel to start a
            // new call
            startMpcMemberSelectActivity(false);
            return;
        }
        updateParticipantList(parallelBeanTemp.getParticipantList());
        mTraceId = parallelBeanTemp.getTraceId();
        mSourceComId = parallelBeanTemp.getSourceComId();
        // without multi-party call status
        if (CollectionHelper.isEmpty(mParticipantList)) {
            startMpcMemberSelectActivity(false);
            return;
        }
        // judgment participatns
        if (!checkIncludeSelf(mParticipantList) || mParticipantList.size() <= 1) {
            // The presence flag is set only for more than one participant. For example, three
            // participants without this account lead to the presence dialog instead of the picker.
            startMpcMemberSelectActivity(mParticipantList.size() > 1);
        } else {
            LogUtils.info(TAG, "checkIncludeSelf true");
        }
    }

    /**
     * start mpc member select activity.
     *
     * @param isPresence whether a multi-party call is already in progress in this group.
     */
    private void startMpcMemberSelectActivity(boolean isPresence) {
        // On the UI thread it first restores the toolbar icon. A call in progress in the group, or
        // an active phone or voice call, shows an info dialog. Otherwise it starts the picker with
        // the global group id.
        LogUtils.info(TAG, "startMpcMemberSelectActivity isPresence " + isPresence);
        Activity activity = getActivity();
        Optional.ofNullable(activity)
                .ifPresent(a -> a.runOnUiThread(() -> {
                    updateToolbarLoadingVisibility();
                    if (isPresence) {
                        initMultiPartyCallDialog(getResources().getString(
                                R.string.im_chat_group_multi_party_presence));
                        return;
                    }
                    if (TelephonyUtil.isTelephonyCalling(mContext) || AudioFocusManager.isVoiceActive()) {
                        initMultiPartyCallDialog(getResources().getString(R.string.im_chat_on_a_call));
                        return;
                    }
                    LogUtils.info(TAG, "startMpcMemberSelectActivity startActivity");
                    Intent intent = new Intent(MPC_MEMBER_INTENT);
                    intent.setClass(mContext, MpcMemberSelectActivity.class);
                    IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                    intent.putExtra(KEY_GROUP_ID, mGlobalGroupId);
                    ActivityHelper.startActivity(mContext, intent);
                }));
    }

    private void unregisterGroupCacheObserver() {
        GroupCache groupCache = GroupCache.getInstance();
        groupCache.unRegisterGroupObserver(mGroupCacheObserver);
    }

    /**
     * Schedules a notifying cache re-query 200 ms later from the UI thread. Each call posts its
     * own message, so bursts of changes cause one refresh each.
     */
    private void updateGroupInfo(String position) {
        LogUtils.info(TAG, "updateGroupInfo, logTag: " + position);
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> activity.runOnUiThread(() -> {
                    Message message = Message.obtain();
                    message.what = UPDATE_MEMBER_MSG;
                    message.arg1 = NEEDNOTIFY_TRUE_VALUE;
                    mOnChangeHandler.sendMessageDelayed(message, DELAYED_TIME / 5);
                }));
    }

    /**
     * Refresh group info if any member's contact info has changed.
     */
    private void updateGroupMember() {
        // Compares each member other than the user with the contact map and refreshes when a
        // contact link or name differs. For example, a member with contact id 5 missing from the
        // map triggers a refresh, while one with contact id 0 does not.
        if (mMessageListAdapter == null || mGroupManager == null) {
            LogUtils.warn(TAG, "updateGroupMember mMessageListAdapter or mGroupManager is null");
            return;
        }
        boolean needUpdateGroupMember = false;
        Group localGroup = mMessageListAdapter.getGroup();
        Map<String, User> allUsers  = mGroupManager.getAllUsers(null, false)
            .orElse(null);
        if (localGroup == null || localGroup.getGroupMembers() == null || localGroup.getGroupMembers().isEmpty()
                || allUsers == null) {
            return;
        }
        for (User groupMember : localGroup.getGroupMembers()) {
            if (TextUtils.equals(AccountUtils.getAccountId(mContext), groupMember.getId())) {
                continue;
            }
            User contactUser = allUsers.get(groupMember.getId());
            if (contactUser == null && groupMember.getContactId() > 0
                    || (contactUser != null && (groupMember.getContactId() != contactUser.getContactId()
                    || !TextUtils.equals(groupMember.getName(), contactUser.getName())))) {
                needUpdateGroupMember = true;
                break;
            }
        }
        LogUtils.info(TAG, "updateGroupMember, isNeedUpdateGroupInfo:" + needUpdateGroupMember);
        if (needUpdateGroupMember) {
            updateGroupInfo("updateGroupMember");
        }
    }

    /**
     * Loading true swaps to the spinner at once. Loading false shows the join button again after
     * 1000 ms. Both branches apply the same pair of visibility expressions.
     */
    private void updateJoinBntUi(boolean isShowLoading) {
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> activity.runOnUiThread(() -> {
                    if (!isShowLoading) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBtnJoin.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
                                mBtnJoinLoading.setVisibility(!isShowLoading ? View.GONE : View.VISIBLE);
                            }
                        }, DELAYED_TIME);
                    } else {
                        mBtnJoin.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
                        mBtnJoinLoading.setVisibility(!isShowLoading ? View.GONE : View.VISIBLE);
                    }
                }));
    }

    /**
     * An empty input leaves the current list untouched. Otherwise the list is cleared and refilled
     * with only the entries that are bean instances, each reduced to its account id and device
     * list.
     */
    private void updateParticipantList(List<GroupTip.ParticipantListBean> participantList) {
        if (CollectionHelper.isEmpty(participantList)) {
            LogUtils.error(TAG, "updateParticipantList participantList null");
            return;
        }
        if (mParticipantList == null) {
            mParticipantList = new ArrayList<>();
        } else {
            mParticipantList.clear();
        }
        LogUtils.info(TAG, "updateParticipantList participantList " + participantList.size());
        for (int i = 0; i < participantList.size(); i++) {
            if (participantList.get(i) instanceof GroupTip.ParticipantListBean) {
                GroupTip.ParticipantListBean tempBean = new GroupTip.ParticipantListBean();
                tempBean.setAccountId(participantList.get(i)
                        .getAccountId());
                tempBean.setDeviceInfos(participantList.get(i)
                        .getDeviceInfos());
                mParticipantList.add(tempBean);
            }
        }
    }

    /**
     * Resolves the member name on a worker thread, using the phone number from the user map when
     * no name is found. When the lookup gives the literal "number" and the id matches a known
     * smart device, the device mention menu is built instead of inserting text.
     */
    private void updateSelectedMemberInputInternal(String rawId, boolean isAt) {
        ThreadExecutor.getInstance().execute(() -> {
            //query the name of the selected member
            String nameNew = AccountNameUtils.getNameByAccountId(
                    mContext, rawId, mGroupId, false,
                    "number");
            if (TextUtils.isEmpty(nameNew)) {
                //if name is not found, then get user id and user name via Map
                nameNew = MessageChatHelper.getPhoneNumberFromAccountId(rawId, mAccountId2UserMap);
            }
            Optional<SmartDevice> device = DeviceInfoCache.getInstance().getDeviceByComId(rawId);
            SmartDevice entity = device.orElse(null);
            if ("number".equals(nameNew) && entity != null) {
                initAtMenuView(entity);
            } else {
                setSelectedMemberInputOnUi(rawId, nameNew, isAt);
            }
        });
    }

    /**
     * Has an effect only with the call feature. It hides the spinner, shows the video icon and
     * re-applies the enabled state.
     */
    private void updateToolbarLoadingVisibility() {
        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            mToolbarLoading.setVisibility(View.GONE);
            mToolbarVideoImage.setVisibility(View.VISIBLE);
            updateToolbarVideoEnable();
        }
    }

    /**
     * Group commands 2 and 3 disable the video button and icon, the same codes isMessageBlocked
     * treats as blocked.
     */
    private void updateToolbarVideoEnable() {
        if (mGroupCommand != 2 && mGroupCommand != 3) {
            mToolbarVideoBt.setEnabled(true);
            mToolbarVideoImage.setEnabled(true);
        } else {
            mToolbarVideoBt.setEnabled(false);
            mToolbarVideoImage.setEnabled(false);
        }
    }

    /**
     * Video button path. A non-zero stored status is handled at once. Otherwise the server is
     * asked: an active call re-reads the record, an inactive one opens the picker, and a failure
     * restores the icon and shows a toast.
     */
    private void multiPartyQuery() {
        GroupMultiPartyCallMember.ParallelBean parallelBean =
                GroupDbHelperApi.create().getParallelBean(mGlobalGroupId);
        if (parallelBean.getStatus() != 0) {
            // Enter from the shortcut and query the local data.
            startMpcMember(parallelBean);
            return;
        }
        mPresenter.getContract().multiPartyQuery(new MultiPartyCallBack() {
            @Override
            public void onQuerySuccess(boolean isActive) {
                Activity activity = getActivity();
                Optional.ofNullable(activity)
                        .ifPresent(a -> a.runOnUiThread(() -> {
                            if (isActive) {
                                GroupMultiPartyCallMember.ParallelBean parallelBean =
                                        GroupDbHelperApi.create().getParallelBean(mGlobalGroupId);
                                LogUtils.info(TAG, "parallelBean.getStatus():" + parallelBean.getStatus());
                                startMpcMember(parallelBean);
                            } else {
                                // enter the multi-party call panel to start a new multi-party call if the
                                // multi-party call does not exist or is not active
                                startMpcMemberSelectActivity(false);
                            }
                        }));
            }

            @Override
            public void onQueryFailure(int statusCode) {
                Activity activity = getActivity();
                Optional.ofNullable(activity)
                        .ifPresent(a -> a.runOnUiThread(() -> {
                            updateToolbarLoadingVisibility();
                            Toast.makeText(activity, activity.getResources()
                                    .getString(R.string.hu_setting_operation_failed_warning),
                                    Toast.LENGTH_SHORT).show();
                        }));
            }
        }, mGlobalGroupId);
    }

    @Override
    public void determineQuickJoinWindow() {

    }

    /**
     * After the base handling, any touch-up dismisses a visible guide tip.
     */
    @Override
    public void dispatchTouchEvent(@NonNull final MotionEvent event) {
        super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isGroupSpaceTipsShow && mGuideTipsPresenter != null) {
                LogUtils.info(TAG, "mGuideTipsPresenter stop");
                mGuideTipsPresenter.stop();
                isGroupSpaceTipsShow = false;
            }
        }
    }

    public CountDownUtil getGroupBlockTimer() {
        return mGroupBlockTimer;
    }

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    public int getGroupMemberNum() {
        return mGroupMemberNum;
    }

    /**
     * Builds message data from a gallery result on a worker thread. Original sending applies when
     * the user or the browser asked for it and the first item is under 32,000,000 bytes. The
     * browser's flag is reset on every call. Sending happens back on the UI thread.
     */
    @Override
    public void handleGallerySelectResult(@NonNull Intent data) {
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(true);
            List<MediaEntity> mediaData = MessageUtils.getGalleryData(data);
            boolean isSelectOriginal = IntentHelper.getBooleanExtra(data,
                    "user_select_original_option", false);

            boolean originSendTemp = MediaEditBrowserActivity.isOriginSendStatus();
            MediaEditBrowserActivity.setOriginSendStatus(false);
            boolean originSend = (isSelectOriginal || originSendTemp) && !mediaData.isEmpty()
                    && mediaData.get(0) != null && mediaData.get(0).getSize() < 32000000L;

            for (MediaEntity entity : mediaData) {
                // Originals and real GIFs with media type 1 above 32,000,000 bytes get media type
                // -1 before the data is built. For example, a 40,000,000-byte item sent as
                // original is relabelled.
                if (originSend || CommonUtils.isRealGifFile(entity)) {
                    if (entity.getSize() > 32000000L && entity.getMediaType() == 1) {
                        entity.setMediaType(-1);
                    }
                }
            }
            List<HwMessageData> msgData = messageFileHelper.constructSendFilesData(mediaData, originSend);
            LogUtils.info(TAG, "group chat handleGallerySelectResult: msgData.size=" + msgData.size());
            // show big files toast or send files
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(() -> sendFiles(false, messageFileHelper, messageItem, msgData));
            }
        });
    }

    /**
     * Reports the audio duration, builds a group message item and lets the shared file helper send
     * the recording. A null entity stops everything.
     */
    @Override
    public void handleMessageAudioResultImpl(AudioEntity audioEntity) {
        if (audioEntity == null) {
            LogUtils.error(TAG, "handleMessageAudioResultImpl, audioEntity is null");
            return;
        }
        LinkedHashMap<String, String> haParams = new LinkedHashMap<>();
        haParams.put("isGroup", "1");
        haParams.put("duration", String.valueOf(audioEntity.getAudioDuration()));
        HaHelper.onEvent("1069", haParams);
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        MessageItem messageItem = createMessageObj("");
        MessageChatHelper.sendHaInfo(String.valueOf(2),
                mInputBarWidget, true);
        messageFileHelper.setMessageItem(messageItem);
        messageFileHelper.setIsGroup(true);
        messageFileHelper.handleAudioResult(audioEntity, "1");
    }

    /**
     * Builds a group message item and lets the shared file helper turn the location result into a
     * message.
     */
    @Override
    public void handleMessageLocationResult(Intent data) {
        LogUtils.info(TAG, "handleMessageLocationResult");
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        MessageItem messageItem = createMessageObj("");
        MessageChatHelper.sendHaInfo(String.valueOf(7),
                mInputBarWidget, true);
        messageFileHelper.setMessageItem(messageItem);
        messageFileHelper.setIsGroup(true);
        messageFileHelper.handleLocationResult(data);
    }

    /**
     * Builds message data on a worker thread. Files use the secret flag. Media use original
     * sending only when asked for and the first item is under 32,000,000 bytes. The data is then
     * handed to sendFiles on the UI thread.
     */
    @Override
    public void handleMessageSelectResult(@NonNull Intent data, boolean isFile, boolean isSecret) {
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(true);
            List<HwMessageData> msgData;
            if (isFile) {
                if (isSecret) {
                    msgData = messageFileHelper.getSendFileDataList(data, mContext, true);
                } else {
                    msgData = messageFileHelper.getSendFileDataList(data, mContext, false);
                }
            } else {
                // check if original button is checked
                List<MediaEntity> mediaDataList = messageFileHelper.getMediaData(data);
                // Original-send is off unless requested. When requested, the list must not be
                // empty and the first item must be under 32,000,000 bytes.
                boolean originSend = !IntentHelper.getBooleanExtra(data,
                    "browse select original option", false) ? false : !mediaDataList.isEmpty() && mediaDataList
                    .get(0).getSize() < 32000000L;
                msgData = messageFileHelper.constructSendFilesData(mediaDataList, originSend);
            }
            LogUtils.info("group chat handleMessageSelectResult: msgData.size=" + msgData.size());
            // show big files toast or send files
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(() -> sendFiles(isFile, messageFileHelper, messageItem, msgData));
            }
        });
    }

    /**
     * Parses the chosen media from JSON and sends it as a group video message. A failed parse
     * returns before the input bar update, while a missing extra still applies the update with
     * code 110.
     */
    @Override
    public void handleMessageVideoResult(Intent data) {
        LogUtils.info(TAG, "handle group video msg result.");
        Optional<String> extraOp = IntentHelper.getStringExtra(data, "selected media");
        if (extraOp != null && extraOp.isPresent()) {
            MediaEntity entity = JsonUtils.fromJson(extraOp.get(), MediaEntity.class);
            if (entity == null) {
                return;
            }
            LinkedHashMap<String, String> haParams = new LinkedHashMap<>();
            haParams.put("isGroup", "1");
            haParams.put("duration", String.valueOf(entity.getDuration()));
            HaHelper.onEvent("1367", haParams);

            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            MessageChatHelper.sendHaInfo(String.valueOf(31),
                    mInputBarWidget, true);
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(true);
            messageFileHelper.handleVideoMsgResult(entity);
        }
        MessageChatHelper.changeInputBarCapability(this, 110, mInputBarWidget);
    }

    /**
     * On a worker thread it goes from the contact uri to the phone number to a saved vCard file
     * and uploads it. Any empty step ends the chain silently.
     */
    @Override
    public void handlePickContactResult(Intent data) {
        ThreadExecutor.getInstance().execute(() -> IntentHelper.getData(data).ifPresent(contactUri ->
                MessageVcardHelper.retrieveContactPhone(mContext, contactUri).ifPresent(contactPhone ->
                        MessageVcardHelper.saveSimpleContactIntoVcardFile(mContext, contactUri, contactPhone)
                                .ifPresent(vcardUri -> {
                                    MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
                                    MessageItem messageItem = createMessageObj("");
                                    MessageChatHelper.sendHaInfo(String.valueOf(13), mInputBarWidget, true);
                                    messageFileHelper.setMessageItem(messageItem);
                                    messageFileHelper.setIsGroup(true);
                                    mMessageFileAgent.getPresenter().getContract().upload(mContext,
                                            messageFileHelper.getSendFileDataList(vcardUri,
                                                    MessageVcardHelper.getVcardFileName(contactPhone), mContext));
                                }))));
    }

    @Override
    public void handleSelectContactNumberResult(Intent data) {

    }

    /**
     * Contact changes re-check the group members on a worker thread and refresh only when
     * something differs.
     */
    @Override
    public void initAccountId2UserMap() {
        LogUtils.info(TAG, "contact change");
        ThreadExecutor.getInstance().execute(this::updateGroupMember);
    }

    /**
     * Loads group data first. It then sets up the video button for the call feature (not in
     * evidence mode), its click handler and the group flags of the input bar, then the tips and
     * analytics.
     */
    @Override
    public void initChat() {
        initGroupData();
        // This early return also skips the video click handler and the input bar group setup.
        if (mToolbarVoiceBt == null || mInputBarWidget == null) {
            LogUtils.info(TAG, "mToolbarVoiceBt or mInputBarWidget is null");
            return;
        }
        mToolbarVoiceBt.setVisibility(View.GONE);
        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            if (!isStartForEvidence) {
                mToolbarVideoBt.setVisibility(View.VISIBLE);
                mToolbarVideoImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_msg_group_mpc_launch_icon, null));
                initMultiPartyQuery();
                updateToolbarVideoEnable();
            }
        }
        mToolbarVideoBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                // video calling start event point
                HaHelper.onEvent("8151");
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    // the network is not available
                    HiCallCheckDialog dialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
                    CommonUtilMethods.showFragment(getFragmentManager(), dialog, "HiCallCheckDialog");
                    return;
                }
                // The spinner replaces the icon until one of the query paths calls
                // updateToolbarLoadingVisibility.
                mToolbarLoading.setVisibility(View.VISIBLE);
                mToolbarVideoImage.setVisibility(View.GONE);
                multiPartyQuery();
            }
        });
        if (mInputBarWidget != null) {
            mInputBarWidget.setIsGroup(true);
            mInputBarWidget.setGroupId(mGroupId);
        }
        showSpaceGuideTips();
        // onEvent GROUP_CHAT send PV HiAnalytics
        HaHelper.onEvent("1118");
    }

    @Override
    public void initDraftMessageInterface() {

    }

    @Override
    public void initInputBarWidget(View currentView, Bundle savedInstanceState) {
        LogUtils.info(TAG, "initInputBarWidget");
        super.initInputBarWidget(currentView, savedInstanceState);
        initDraftMessage();
    }

    /**
     * Builds the message list. It sets a placeholder group from the arguments, prefetches 50 items
     * and keeps 12 pooled views for each text type. The divider and chain animation are added only
     * when the drawable loads. Adds and moves animate for 350 ms, and the list's end X is recorded
     * after layout for animations.
     */
    @Override
    public void initMessageRecyclerView(View currentView) {
        mNoMessageView = currentView.findViewById(R.id.no_message_container);
        mMessageRecyclerView = currentView.findViewById(R.id.chat_message_list);
        mMessageListOverScrollContainer = currentView.findViewById(R.id.message_over_scroll_container);
        mGroup = new Group();
        mGroup.setGroupTag(mGroupTag);
        mGroup.setId(mGroupId);
        mGroup.setGlobalGroupId(mComId);
        mMessageListAdapter = new MessageListAdapter(mContext, this, mGroup, mAccountId2UserMap);
        if (isStartForEvidence) {
            mMessageListAdapter.enterEditMode();
        }
        mLayoutManager = new QuickScrollLayoutManager(getActivity());
        // Affect the inflation of recycle views
        mLayoutManager.setInitialPrefetchItemCount(50);
        mMessageRecyclerView.setLayoutManager(mLayoutManager);
        mMessageRecyclerView.setItemViewCacheSize(-1);
        mMessageRecyclerView.setAdapter(mMessageListAdapter);
        mMessageRecyclerView.getRecycledViewPool().setMaxRecycledViews(ViewTypeEnum.TEXT_LEFT.getValue(),
                12);
        mMessageRecyclerView.getRecycledViewPool().setMaxRecycledViews(ViewTypeEnum.TEXT_RIGHT.getValue(),
                12);
        mMessageListAdapter.setLayoutManager(mLayoutManager);
        initRecyclerViewListener();

        DividerItemDecoration divider = new DividerItemDecoration(mContext, mLayoutManager.getOrientation());
        Drawable decorIcon = mContext.getResources().getDrawable(R.drawable.ic_msg_divider, null);
        if (decorIcon != null) {
            divider.setDrawable(decorIcon);
            mMessageRecyclerView.addItemDecoration(divider);
            HwChainAnimationHelper hwChainAnimationHelper = new HwChainAnimationHelper(
                    decorIcon.getIntrinsicHeight(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.msg_recycler_view_min_divider));
            hwChainAnimationHelper.attachToRecyclerView(mMessageRecyclerView, mLayoutManager);
        }
        ChatItemAnimator animator = new ChatItemAnimator();
        animator.setHwRecyclerView(mMessageRecyclerView);
        animator.setAddDuration(350);
        animator.setMoveDuration(350);
        // Change animations are off, so item updates rebind in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        mMessageRecyclerView.setItemAnimator(animator);
        mMsgCapManager = new MessageCapabilityManager(this, getContext(), currentView);
        initScrollbarView(currentView);
        mRestricHeaderView = currentView.findViewById(R.id.chat_rc_header);
        // Init the msg list view params
        mMessageRecyclerView.post(() -> {
            if (mMessageRecyclerView != null) {
                int[] location = new int[2];
                mMessageRecyclerView.getLocationOnScreen(location);
                // Set messageListViewEndX, it is used on animation
                AnimationHelper.getRecyclerViewParams().setMessageListViewEndX(
                    location[0] + mMessageRecyclerView.getWidth());
            }
        });
    }

    /**
     * The banner stays hidden for command 1 when this group's id was already saved in the
     * "restricted_group" preference. Otherwise any restriction message is shown, with a close
     * button only for command 1. The input is then enabled unless blocked, and the more button is
     * greyed for a restricted user.
     */
    @Override
    public void initRestrictView() {
        if (mRestricHeaderView != null) {
            String message = MessageReportHelper.getGroupRestrictString(mContext, mGroupCommand,
                    mRestrictEndTime, false);
            String restrictText = SharedPreferencesUtils.getString(getActivity(),
                    "restricted_group");
            // The preference holds ids joined by spaces, appended by onGroupRestrictEnd, so
            // containment is a substring test.
            if (mGroupCommand == 1
                    && restrictText.contains(mGlobalGroupId)) {
                mRestricHeaderView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(message)) {
                mRestricHeaderView.setVisibility(View.VISIBLE);
                TextView restrictTextView = mRestricHeaderView.findViewById(R.id.top_restrict_text);
                restrictTextView.setText(message);
                ImageView restrictBtn = mRestricHeaderView.findViewById(R.id.top_restrict_close);
                if (mGroupCommand == 1) {
                    restrictBtn.setVisibility(View.VISIBLE);
                    restrictBtn.setOnClickListener(view -> onGroupRestrictEnd());
                    restrictBtn.setContentDescription(getString(R.string.hi_show_no_more));
                } else {
                    restrictBtn.setVisibility(View.GONE);
                    restrictBtn.setOnClickListener(null);
                }
            } else {
                mRestricHeaderView.setVisibility(View.GONE);
            }
            LogUtils.info(TAG, "initRestrictView command : " + mGroupCommand);
        }
        if (mInputBarWidget != null) {
            // set EditText state as uses CanChatting
            mInputBarWidget.changeInputBarCapability(!isMessageBlocked());
            // Word wrap is reset only on the first pass after entering the page.
            if (isFirstTimeEnterPage) {
                isFirstTimeEnterPage = false;
                mInputBarWidget.resetEditTextWordWrap();
            }
        }

        MessageChatHelper.setToolbarIsAshAndUnEnable(mContext, mToolbarMoreBt, mToolbarMoreImage,
                !mIsUserRestrict);

        updateToolbarVideoEnable();
    }

    /**
     * Reads ids and the member count from the arguments, with -1 defaults. The global id is copied
     * from mComId, so mComId must already be set when this runs.
     */
    @Override
    public void initSubView() {
        mGroupId = BundleHelper.getLong(getArguments(), "group ID", -1);
        mGroupTag = BundleHelper.getLong(getArguments(), "group_tag", -1);
        mGroupMemberNum = BundleHelper.getInt(getArguments(), "group member number", -1);
        LogUtils.info(TAG, "initSubView, mGroupMemberNum: " + mGroupMemberNum);
        mGlobalGroupId = mComId;
        mChatBasicInfo = new ChatBasicInfoEntity.Builder().setComId(mComId).ifGroup(true).setGroupId(mGroupId)
                .setThreadId(mThreadId).build();
        mNotifyAction = BundleHelper.getString(getArguments(), "notify_action", "");
        mIsChairman = BundleHelper.getBoolean(getArguments(),
                "is chairman", false);
    }

    /**
     * After the base values, builds the thread query marked as a group and reads the local-name,
     * restriction and cleaned flags from the arguments.
     */
    @Override
    public void initValues() {
        super.initValues();
        mIsLocalName = BundleHelper.getBoolean(getArguments(), "is_local_name", false);
        mMessageQuery = new ThreadMessageQuery.Builder().localAccountId(mUserId)
                .localPhoneNumber(mLocalPhoneNumber).peerAccountId(mPeerAccountId)
                .peerPhoneNumber(mPeerPhoneNumber).threadId(mThreadId).peerComId(mComId)
                .isGroup(true).build();
        isFromGroup = BundleHelper.getBoolean(getArguments(), "is_from_group", false);
        mGroupCommand = BundleHelper.getInt(getArguments(), "group_command", 0);
        mRestrictEndTime = BundleHelper.getLong(getArguments(), "endTime", 0);
        mIsCleanedMessage = BundleHelper.getBoolean(getArguments(), "message_cleaned", false);

        LogUtils.info(TAG, "onCreate: threadId: "
            + mThreadId
            + ", groupId: "
            + mGroupId
            + ", isGroup: "
            + true
            + ",unReadMsgCount: "
            + mUnReadMsgCount
            + ", PeerAccountId: "
            + LogUtils.toLogSafePhoneNumber(mPeerAccountId)
            + ", mPeerPhoneNumber: "
            + LogUtils.toLogSafePhoneNumber(mPeerPhoneNumber)
            + ", mComId: "
            + LogUtils.toLogSafePhoneNumber(mComId));

    }

    public boolean isAvatarLeftSlip() {
        return mIsAvatarLeftSlip;
    }

    public boolean isCircle() {
        return mIsCircle;
    }

    /**
     * True only when no messages are loaded, since isGroup always returns true here.
     */
    public boolean isEmptyGroup() {
        LogUtils.info(TAG, "mMessageCount : " + mMessageCount);
        if (mMessageCount == 0 && isGroup()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    /**
     * Blocked when the user is restricted or the group command is 2 or 3.
     */
    @Override
    public boolean isMessageBlocked() {
        if (mIsUserRestrict || mGroupCommand == 2
                || mGroupCommand == 3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        return true;
    }

    /**
     * Shows a toast for the first reason found, in this order: a group command of 2 or 3, user
     * restriction, then not being a member. Returns false when no reason applies.
     */
    @Override
    public boolean isRestrict() {
        if (mGroupCommand == 2
                || mGroupCommand == 3) {
            String groupRestrictMsg = MessageReportHelper.getGroupRestrictString(mContext, mGroupCommand,
                    mRestrictEndTime, false);
            HiToast.makeHiText(mContext, groupRestrictMsg, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mIsUserRestrict) {
            String restrictMag = ReportHelper.getUserRestrictString(mContext);
            HiToast.makeHiText(mContext, restrictMag, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!mIsUserInGroup) {
            HiToast.makeHiText(mContext, R.string.im_chat_function_is_unavailable, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public boolean isSpecificAtAvailable() {
        LogUtils.info(TAG, "is specific At available: " + mIsSpecificAt);
        return mIsSpecificAt;
    }

    /**
     * Treats a touch as on the toolbar when its Y, less the status bar height, lies above the
     * header bottom.
     */
    public boolean isTouchToolBar(MotionEvent ev) {
        if (mTopHeaderContainter != null && ev != null) {
            float barHeight = (float) AppUtils.getStatusBarHeight(getContext());
            float view = (float) mTopHeaderContainter.getBottom();
            return view > ev.getY() - barHeight;
        }
        return false;
    }

    /**
     * For successful results with data, code 103 (used by showSetting) reads settings, 104 clears
     * the circle dot and 105 reads picked members. The input bar capability is updated for any
     * such result, and WeldeFenManager sees every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 103:
                    handleResultFromSetting(data);
                    break;
                case 104:
                    boolean isUpdateCircleDot = IntentHelper.getBooleanExtra(data,
                            "update_group_space_circle_dot", false);
                    if (isUpdateCircleDot && mToolbarCircleBtDot != null) {
                        mToolbarCircleBtDot.setVisibility(View.GONE);
                    }
                    break;
                case 105:
                    handleSelectedMemberInput(data);
                    break;
                default:
                    break;
            }
            MessageChatHelper.changeInputBarCapability(this, requestCode, mInputBarWidget);
        }
        WeldeFenManager.onActivityResult(requestCode, resultCode);
    }

    /**
     * For three message codes, it checks whether this account left the group and then moves to the
     * main chat tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCaasKitMsgContractTypeEvent(CaasKitMsgContractTypeEvent event) {
        if (mGroup == null) {
            return;
        }
        Optional.ofNullable(event).ifPresent(eventBus -> {
            LogUtils.info(TAG, "onCaasKitMsgContractTypeEvent: " + event.getMessage().what);
            switch (event.getMessage().what) {
                case 1020:
                case 1021:
                case 1024:
                    if (mGroup == null) {
                        return;
                    }
                    if (GroupUtils.isUserQuitGroup(mGroup.getGlobalGroupId(),
                            AccountUtils.getAccountId(mContext), event.getMessage().obj)) {
                        LogUtils.info(TAG, "myself quit current group.");
                        MainPageUtils.goToMainChatTab(mContext, AppConfig.getInstance().isSupportMessageFeature());
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Sends a text message. It needs a communication id. In stealth mode mentions are cleared
     * before the item is built. The send goes ahead only when the login attempt succeeds, and
     * otherwise the keyboard is hidden. Afterwards the input is cleared and, 300 ms later,
     * disabled if the user is no longer in the group.
     */
    @Override
    public void onClickSendMessageImpl(String sendMessage) {
        if (TextUtils.isEmpty(mComId)) {
            LogUtils.warn(TAG, "mComId is empty.");
            return;
        }

        if (isInStealthMode()) {
            // Clean addressed member after send message when the mode is invisible
            mAddressedMembersMap.clear();
        }
        MessageItem messageItem = createMessageObj(sendMessage);
        HwMessageData data = MessageItemUtil.convertToMessageData(
                messageItem, true, false, false);
        // Init the start params for animation
        mAnimateTextView.setText(sendMessage);

        // Init the start params for animation
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView,
                mInputBarWidget, getView());
        // Send the message
        LogUtils.info(TAG, "sending message: threadId is:" + data.getThreadId()
                + ", recipientNumber:" + LogUtils.toLogSafePhoneNumber(data.getRecipientPhoneNumber())
                + ", recipientId:" + LogUtils.toLogSafeId(data.getRecipientAccountId())
                + ", sendAddress:" + LogUtils.toLogSafeId(data.getSender())
                + ", sendPhoneNumber:" + LogUtils.toLogSafePhoneNumber(data.getSenderPhoneNumber())
                + ", senderAccountId:" + LogUtils.toLogSafeId(data.getSenderAccountId()));
        MessageChatHelper.sendHaInfo(String.valueOf(messageItem.getContentType()), mInputBarWidget,
            true);

        HiMsgManagerFactory.getMessageInstance()
                .ifPresent(instance -> {
                    if (instance.tryLoginBeforeSendingMessage()) {
                        // update message state and send message
                        HwMsgManager.sendMessage(data);
                    } else {
                        KeyboardHelper.hideKeyboard(getActivity());
                    }
                });
        if (mInputBarWidget != null) {
            // Clean the input edittext
            mInputBarWidget.getContract().setEditTextContent("", true);
            // Disable the input bar if user is not in the group
            mInputBarWidget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsUserInGroup) {
                        mInputBarWidget.changeInputBarCapability(false);
                    }
                }
            }, 300L);
            // Set the msg send flag
            setMsgSendFlag(true);
            // Clean the reply message item after msg sending
            if (mInputBarWidget.isReplyMessageItemValid()) {
                mInputBarWidget.clearReplyMessageItem();
            }
        }
        // Clean the addressed member Map
        mAddressedMembersMap.clear();
        // Clean draft message in Multi-Window mode
        if (UiUtils.isInMagicWindow(mContext)) {
            clearDraftSendMessage();
        }
    }

    /**
     * Only with the story feature, it registers the handler with the dispatcher under a fixed key
     * and listens for repository changes. onDestroy removes both under the same condition.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        //register Observer to get group story related event
        if (isSupportStoryFeature) {
            CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_group_chat_circle_view", mOnChangeHandler);
            //monitor group/disband by other device
            GroupsInfoRepository.getInstance().registerGroupsInfoChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister Observer to get group story related event
        if (isSupportStoryFeature) {
            CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_group_chat_circle_view");
            GroupsInfoRepository.getInstance().unregisterGroupsInfoChangeListener(this);
        }
    }

    /**
     * The cache and thread observers are removed before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        unregisterGroupCacheObserver();
        unRegisterThreadObserver();
        super.onDestroyView();
    }

    /**
     * Clears the restriction locally at once. On a worker thread it updates the stored group,
     * appends this id and a space to the preference so initRestrictView keeps the banner hidden,
     * and sends code 207 to the chat handler.
     */
    public void onGroupRestrictEnd() {
        mGroupCommand = 0;
        mRestrictEndTime = 0;
        ThreadExecutor.getInstance().execute(() -> {
            GroupDbManager.getInstance().queryGroupById(mGlobalGroupId)
                    .ifPresent(group -> GroupDbManager.getInstance().updateGroupInfoOnRestrictEnd(group));
            SharedPreferencesUtils.put(getActivity(), "restricted_group",
                    SharedPreferencesUtils.getString(getActivity(), "restricted_group")
                            + mGlobalGroupId + " ");
            mMessageChatHandler.sendEmptyMessage(207);
        });
    }

    /**
     * Only a DISMISS action that the repository confirms as disbanded switches to the dismiss
     * layout, and it does so on the UI thread.
     */
    @Override
    public void onGroupsInfoChange(GroupSettingActionResponse.GroupSettingActionCode errorCode) {
        if (errorCode == GroupSettingActionResponse.GroupSettingActionCode.DISMISS
                && GroupsInfoRepository.getInstance().isGroupDisband(mGlobalGroupId)) {
            // group is disband, show disband tips, update UI
            Optional.ofNullable(mActivity).ifPresent(activity ->
                    activity.runOnUiThread(() -> showDismissGroupLayout()));
        }
    }

    /**
     * Sticky call event for this group with the feature on. It replaces the participants. An ended
     * call or an empty list hides the bar and stores status 1. Otherwise the ids are stored and
     * the bar is shown. Events for other groups are only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageStickyEvent(GroupTip event) {
        if (event == null) {
            LogUtils.info(TAG, "event is null");
            return;
        }
        if (event.getGroupId().equals(String.valueOf(mGlobalGroupId)) &&
                AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            LogUtils.info(TAG, "onMessageStickyEvent mGroupId:" + mGroupId
                    + " mGlobalGroupId:" + mGlobalGroupId);
            if (!CollectionHelper.isEmpty(mParticipantList)) {
                mParticipantList.clear();
            }
            if (!CollectionHelper.isEmpty(event.getParticipantList())) {
                // adding participantList after multi-party
                updateParticipantList(event.getParticipantList());
            }
            if ("end".equals(event.getCallProgress()) || CollectionHelper.isEmpty(mParticipantList)) {
                // exit multi-call after hanging up
                LogUtils.warn(TAG, "callProgress is end or ParticipantList is null");
                mChatMultiPartyView.setVisibility(View.GONE);
                MessagePackageUtils.updateNewMessageParams(mChatMultiPartyView, mNewMessagesTipsView, mContext);
                exitGroupMultiParty();
                return;
            }
            mTraceId = event.getTraceId();
            mSourceComId = event.getSourceComId();
            showMultiPartyView();
        } else {
            LogUtils.info(TAG, "event.getGroupId():" + event.getGroupId() + " mGlobalGroupId:"
                    + mGlobalGroupId + "MultiPartyCallFeature:"
                    + AppConfig.getInstance().isSupportMultiPartyCallFeature());
        }
    }

    /**
     * The voice manager is terminated here, and runOnResume creates it again when it is not
     * initialised.
     */
    @Override
    public void onPause() {
        super.onPause();
        HiVoiceManager.getInstance().terminate(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageChatHelper.setMsgBlockTimer(this, mGroupCommand, mRestrictEndTime);
    }

    /**
     * Cancels the block timer, which onStart rebuilds through the helper, and stops any visible
     * tip.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGroupBlockTimer != null) {
            mGroupBlockTimer.cancel();
            mGroupBlockTimer = null;
        }

        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
            isGroupSpaceTipsShow = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Sets the title. Evidence mode uses a fixed string, and multi-select mode leaves it
     * unchanged. Otherwise it needs a name and a non-zero member count, and the -1 default counts
     * as non-zero. For example, "Family" with 5 members is formatted into the name-with-number
     * string.
     */
    @Override
    public void refreshChatTitle() {
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.warn(TAG, "refreshChatTitle, activity is not active");
            return;
        }
        // Set the fragment final title. Title= (mGroupName + groupMemberNum)
        // set RTL Layout
        int currentDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (currentDirection == View.LAYOUT_DIRECTION_RTL) {
            mToolBarBackImage.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        if (isStartForEvidence) {
            LogUtils.info(TAG, "isStartForEvidence refreshChatTitle");
            String roleOfTitle = mContext.getResources().getString(R.string.msg_select_chat_evidence);
            getAutoTextSizeBaseOnViewWidth(roleOfTitle);
            if (mRecipientPhoneNumber != null) {
                mRecipientPhoneNumber.setVisibility(View.GONE);
            }
            return;
        }
        if (isInMultiSelectMode() && !isStartForEvidence) {
            LogUtils.info(TAG, "refreshChatTitle, do not refresh chat title in multi select mode");
            return;
        }
        if (!TextUtils.isEmpty(mGroupName) && mGroupMemberNum != 0) {
            String roleOfTitle = mContext.getResources().getString(R.string.im_group_chat_name_with_number, mGroupName,
                mGroupMemberNum);
            getAutoTextSizeBaseOnViewWidth(roleOfTitle);
            if (mRecipientPhoneNumber != null) {
                mRecipientPhoneNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On resume with a thread, mentions become available and the split-screen edit flag is reset.
     * Video tips are hidden when blocked, the adapter rebinds unless audio is playing, the
     * position is relocated and the voice manager is created if needed.
     */
    @Override
    public void runOnResume() {
        if (mThreadId != 0L) {
            LogUtils.info(TAG, "onResume and load message:mGroupId:" + mGroupId);
            mIsSpecificAt = true;
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)
                    && MessageInputBarHelper.getSplitAddressedMemberEditFlag()) {
                // Reset the split addressed member edit flag
                MessageInputBarHelper.setSplitAddressedMemberEditFlag(false);
            }
        }
        if (isMessageBlocked()) {
            changeStatusVideoMsgTipsVisible(false);
        }

        if (mMessageListAdapter != null && !AudioVideoUtil.getIsPlayingAudio()) {
            mMessageListAdapter.notifyDataSetChanged();
            LogUtils.info(TAG, "contact change need refresh");
        }
        // Relocating message when entering
        MessageListScrollHelper.relocatingMessage(mLayoutManager);
        if (!HiVoiceManager.getInstance().isInited()) {
            HiVoiceManager.getInstance().create(mContext);
        }
    }

    /**
     * On a worker thread the base class fills the draft, which is stored with service type 7. A
     * positive row id is kept so later saves update the same draft.
     */
    @Override
    public void saveDraftSendMessage(String drafMessageInfo) {
        ThreadExecutor.getInstance().execute(() -> {
            super.saveDraftSendMessage(drafMessageInfo);
            mDraftMessage.setServiceType(7);
           long id = mPresenter.getContract().insertDraftSendMsg(mDraftMessage);
            if (id > 0) {
                // for update draft message via this id
                mDraftMessage.setId(id);
            }
        });
    }

    /**
     * Reports analytics per item, then sorts the data through the file helper into small and big
     * lists and shows one toast for the big ones. Only small items are sent: files are uploaded
     * through the file agent, and media go through the helper.
     */
    @Override
    public void sendFiles(boolean isFile, MessageFileHelper messageFileHelper,
            MessageItem messageItem, List<HwMessageData> msgData) {
        if (messageFileHelper == null || messageItem == null || CollectionHelper.isEmpty(msgData)) {
            LogUtils.error(TAG, "sendFiles, params is null");
            return;
        }
        for (MessageParams params : msgData) {
            if (params != null) {
                int contentType = MessageChatHelper.getContentTypeByMediaType(params.getMsgContentType());
                MessageChatHelper.sendHaInfo(String.valueOf(contentType), mInputBarWidget, true);
            }
        }
        List<HwMessageData> smallList = new ArrayList<>();
        List<HwMessageData> bigList = new ArrayList<>();
        List<HwMessageData> bigVideoList = new ArrayList<>();
        List<HwMessageData> bigGifList = new ArrayList<>();
        messageFileHelper.convertFiles(msgData, smallList, bigList, bigVideoList, bigGifList);
        LogUtils.info("group chat smallList size: " + smallList.size() + " .bigList size: " + bigList.size()
                + " .bigVideoList size: " + bigVideoList.size() + " .bigGifList size: " + bigGifList.size());
        String showToast = messageFileHelper
                .getBigFileToast(mContext, bigList, bigVideoList, bigGifList);
        if (!TextUtils.isEmpty(showToast)) {
            HiToast.makeHiText(mContext, showToast, Toast.LENGTH_SHORT).show();
        }
        if (smallList.size() > 0) {
            if (isFile) {
                if (mMessageFileAgent.getPresenter() != null
                        && mMessageFileAgent.getPresenter().getContract() != null) {
                    mMessageFileAgent.getPresenter().getContract().upload(mContext, smallList);
                }
            } else {
                messageFileHelper.sendFileMessage(smallList);
            }
        }
    }

    public void setAvatarLeftSlip(boolean isAvatarLeftSlip) {
        mIsAvatarLeftSlip = isAvatarLeftSlip;
    }

    public void setCircleBtDotGone() {
        if (mToolbarCircleBtDot != null) {
            HaHelper.onEvent("1283");
            mToolbarCircleBtDot.setVisibility(View.GONE);
        }
    }

    public void setGroupBlockTimer(CountDownUtil groupBlockTimer) {
        mGroupBlockTimer = groupBlockTimer;
    }

    public void setSpecificAtAvailable(boolean specificAtAvailable) {
        mIsSpecificAt = specificAtAvailable;
    }

    /**
     * The more button opens settings. The circle button opens the group story for members only and
     * clears its dot. At font scales above 1.75 the join texts are capped at 24.5dp.
     */
    @Override
    public void setToolbarBtClickListener() {
        mToolbarMoreBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                showSetting();
            }
        });
        mToolbarCircleBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                if (!mIsUserInGroup) {
                    return;
                }
                setCircleBtDotGone();
                Bundle bundle = ActivityStartUtils.constructBundle(true,
                        mIsChairman, false, isFromGroup);
                ActivityStartUtils.jumpToGroupStoryActivity(getActivity(), mGlobalGroupId,
                        bundle);
            }
        });
        joinClick();
        // when system font size is the maximum, set Button font size, Intercepts the font size
        if (DensityUtils.getFontSizeScale() > 1.75F) {
            mTvJoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5F);
            mBtnJoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5F);
        }
    }

    /**
     * Uses a four-slot text array with the content at index 1 and the button text at index 2,
     * leaving the others null. Nothing is shown unless the activity is active.
     */
    public void showConfirmDialog(@NonNull String content) {
        if (!ActivityHelper.isActivityActive(mActivity)) {
            return;
        }
        String confirmStr = getString(com.huawei.himsg.R.string.msg_dialog_button_known);
        String[] dialogTexts = new String[4];
        dialogTexts[1] = content;
        dialogTexts[2] = confirmStr;
        GeneralAlertDialogFragment.showDialog(dialogTexts, getFragmentManager(), null);
    }

    @Override
    public void showKeyBoardView() {
        if (mInputBarWidget == null) {
            return;
        }
        mInputBarWidget.getContract().showKeyboard();
    }

    /**
     * Jump to GroupChatSettingActivity from @link GroupChatFragment.
     */
    public void showSetting() {
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> {
                    LogUtils.info(TAG, "showSetting: groupId:" + mGroupId + ",threadId:" + mThreadId);
                    HaHelper.onEvent("1135");
                    Bundle bundle = new Bundle();
                    bundle.putString("group setting global group ID", mComId);
                    bundle.putLong("group setting group ID", mGroupId);
                    bundle.putLong("thread_id", mThreadId);
                    bundle.putBoolean("group setting is chairman", mIsChairman);
                    bundle.putBoolean("group setting is family group", mIsCircle);
                    if (mIsUserRestrict) {
                        bundle.putString("user_restrict", ReportHelper.getUserRestrictString(
                            mContext));
                    }
                    Intent intent = new Intent(activity, GroupChatSettingActivity.class);
                    HaHelper.onEvent("1135");
                    intent.putExtras(bundle);
                    if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
                        intent.putExtra("isMms", 1);
                    }
                    ActivityHelper.startActivityForResult(this, intent, 103);
                });
    }

    @Override
    public void updateContactNumberTips() {

    }

    /**
     * Avatar long-press. It ignores ids the helper rejects and does nothing while the input bar is
     * not usable. Otherwise it adds an "@" mention for the member.
     */
    @Override
    public void updateSelectedMemberInputFromAvatar(String selectedId) {
        if (!MessageChatHelper.isAccountIdAvaliable(mUserId, selectedId)) {
            return;
        }
        if (mInputBarWidget != null && !mInputBarWidget.isUsable()) {
            return;
        }
        HaHelper.onEvent("1055");
        updateSelectedMemberInputInternal(selectedId, true);
    }
}
