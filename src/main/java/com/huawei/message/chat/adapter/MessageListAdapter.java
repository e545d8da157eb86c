/*
 * Feeds chat messages into a RecyclerView: it picks a view holder per message from two card
 * factories or a view-type enum, binds it fully or through partial payloads, and attaches click,
 * long-click, drag-out and resend handlers. The main list mList is replaced or extended by
 * changeList, which sorts it by sent date then id, recomputes the last sent and last type-4
 * positions, re-resolves the selection against the new items and returns where new messages begin.
 * While trajectory map mode is on, a second list, mTrajectoryMapList, filtered from mList by
 * location data, takes its place through getMessageItems and getItemCount. Multi-select state is
 * kept side by side in mSelectedList and the id-keyed mIsSelectedMap. The adapter registers itself
 * on the default EventBus when it is built, so unregisterEventBus has to be called when it is
 * discarded.
 */
package com.huawei.message.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.coordination.widget.DragAnimationHelper;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.story.receiver.DispatcherEvents;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.HiLongClickListener;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.constant.GltfDataConstant;
import com.huawei.message.R;
import com.huawei.message.audiotranslate.AudioConvertData;
import com.huawei.message.chat.adapter.viewholder.ChatAnnouncementViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatAudioEmojiViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatAudioViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatCardHintViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatFileViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatFileViewP2pHolder;
import com.huawei.message.chat.adapter.viewholder.ChatInfoViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatLocationViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatMediaViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatMediaViewP2pHolder;
import com.huawei.message.chat.adapter.viewholder.ChatMergeForwardViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatNotSupportedViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatReportResultViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatRevokeInfoViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatShareMeetimeViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatSharedLongVideoViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatSharedShortVideoViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatSmcLocationImgViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatSmcLocationViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatStealthViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatTextViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;
import com.huawei.message.chat.manager.ChatAudioEmojiVibratorManager;
import com.huawei.message.chat.model.ItemChangePayload;
import com.huawei.message.chat.model.P2pItemChangePayload;
import com.huawei.message.chat.model.SelectedMsgData;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageLocateOperateWindow;
import com.huawei.message.chat.ui.MessageOperateWindow;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.ui.textselect.HmTextSelectHelper;
import com.huawei.message.chat.ui.textselect.TextSelectHelper;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageDragOutUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.officialaccount.common.template.view.OfficialCardFactory;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.template.jscard.ChatJsCardViewHolder;
import com.huawei.message.personification.template.localcard.MediaCardViewHolder;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter to adapt messages for Recycler View.
 */
public class MessageListAdapter extends MessageBaseAdapter {
    private static final String TAG = "MessageListAdapter";

    /**
     * Evaluates to 10 * 60 * 1000 = 600,000 milliseconds, which is ten minutes; it is public so
     * other classes can compare message time gaps against it.
     */
    public static final long MSG_TIME_INTERVAL_TWO_MINUTES = 10 * 60 * 1000L;

    /**
     * A latitude or longitude equal to this string counts as having no location in
     * updateTrajectoryMapList, the same as an empty value.
     */
    private static final String NO_LOCATION = "0";

    /**
     * Cursor handle size in dp, handed to both text select helper builders in buildFloatMenu so
     * the handles match on HarmonyOS and other systems.
     */
    private static final int CURSOR_HANDLE_SIZE = 20;

    /**
     * Milliseconds a press must be held before the drag animation helpers fire their long-click
     * action, used in both multi-select and single-item modes.
     */
    private static final long LONG_CLICK_TIME = 500L;

    private static final int MSG_TYPE_COUNT = 2;

    /**
     * Offset from the end of the list when searching the last message.
     */
    private static final int LAST_NOE = 1;

    /**
     * The horizontal safe padding of the window.
     */
    public static final int HORIZONTAL_SAFE_PADDING = BaseWindow.Companion.getHorizontalSafePadding(AppHolder.getInstance().getContext());

    /**
     * Context from the constructor, used for colours, strings, toasts, drag managers and the
     * lazily built operate windows.
     */
    private Context mContext;

    /**
     * User lookup handed to the tip formatter; changeGroup replaces it together with the group so
     * tips keep resolving names.
     */
    private Map<String, User> mNameMap;

    /**
     * Formats system tips; it is shared with announcement, info and revoke holders and used by
     * getMessageItemBody for service type 9 messages, so changeGroup keeps its group and name map
     * in step.
     */
    private TipMessageFormatter mTipFormatter;

    /**
     * Height set on the stranger-tips blank header of ChatInfoViewHolder during binding;
     * setChatInfoViewHigh updates it and refreshes every row.
     */
    private int mChatInfoViewHolderHigh;

    /**
     * Selection flag per message id. A missing key reads as unchecked in isChecked, and
     * deselection writes an explicit false instead of removing the key.
     */
    private LongSparseArray<Boolean> mIsSelectedMap;

    /**
     * Built lazily by initSelectHelper on the first showFloatMenu and reused afterwards; the hide
     * methods only hide it.
     */
    private MessageOperateWindow mOperateWindow;

    /**
     * Built lazily by initLocateOperateWindow for showFloatMenuLocate and reused afterwards.
     */
    private MessageLocateOperateWindow mLocateOperateWindow;

    /**
     * Main message list owned by the adapter: changeList mutates it in place and sorts it by sent
     * date then id, and getData exposes this same instance to callers.
     */
    private List<MessageItem> mList = new ArrayList<>();

    /**
     * Subset of mList whose location data matches the send direction chosen on entering trajectory
     * map mode; rebuilt by updateTrajectoryMapList and used instead of mList while that mode is
     * on.
     */
    private List<MessageItem> mTrajectoryMapList = new ArrayList<>();
    
    /**
     * True while rows show check boxes. It switches setItemClickListener from menus to selection
     * toggling, and editCheckBox ignores taps while it is false.
     */
    private boolean mIsCheckBoxEnable = false;

    /**
     * Read once from the activity intent in the constructor; when true, editCheckBox uses
     * singleChoice instead of multipleChoice.
     */
    private boolean mIsFromBeiDouComplaint;

    /**
     * Adapter-wide gate for drag-out, combined per message with its content type, holder kind and
     * service type in setItemClickListener.
     */
    private boolean mIsSupportDragOut = false;

    private boolean mIsServiceAccount = false;

    /**
     * When true, updateMessageList passes the changed list to AdapterHelper.setLastSmcMessage
     * after each change.
     */
    private boolean isSmcMode;

    /**
     * Text selection helper for non-HarmonyOS systems; created lazily together with
     * mHmSelectHelper, and buildFloatMenu picks one of the two by UiUtils.isHarmonyOs.
     */
    private TextSelectHelper mSelectHelper;

    /**
     * Send direction chosen in enterCheckTrajectoryMapMode; only items whose location data has the
     * same isSend value enter mTrajectoryMapList.
     */
    private boolean isSelectSmcSend = false;

    /**
     * Growth of mTrajectoryMapList during its last rebuild; it can be negative if the rebuilt list
     * is shorter.
     */
    private int mNewTrajectoryMapMsgCount = 0;

    private HmTextSelectHelper mHmSelectHelper;

    /**
     * To indicate whether the fragment is in selected_all mode.
     */
    private boolean mIsSelectAll = false;

    /**
     * The position of operate window showing.
     */
    private int mPositionFloatMenu = GltfDataConstant.INVALID_INDEX;

    /**
     * Range of rows touched by a deletion. setDeletedPosition sets it before a change of type 3,
     * and deleteMsgNotifyItemChanged uses it and then resets both ends to -1.
     */
    private int mStartDeletedMsgPos = -1;

    private int mEndDeletedMsgPos = -1;

    /**
     * Set through setDeletedPosition; when true, deleteMsgNotifyItemChanged refreshes the whole
     * list and clears the flag again.
     */
    private boolean mIsEditMode = false;

    /**
     * Whether the last float menu was opened on a text view; hideSelectHandleView leaves the
     * fragment's menu state alone while this is true.
     */
    private boolean canSelectText = false;

    /**
     * Edit timers handed to revoke info holders on bind; stopAllCountDownTimer cancels them and
     * empties the set.
     */
    private Set<CountDownTimer> mRemoveEditTimerSet = new HashSet<>();

    /**
     * The collection of timers for P2P file messages.
     */
    private Set<CountDownUtil> mRemoveFileP2pTimerSet = new HashSet<>();

    /**
     * The collection of timers for P2P media messages.
     */
    private Set<CountDownUtil> mRemoveMediaP2pTimerSet = new HashSet<>();

    /**
     * Holders collected in onCreateViewHolder so the onDestroy* methods can release them together;
     * recycling a holder does not remove it from these lists.
     */
    private List<ChatLocationViewHolder> mChatLocationViewHolderList = new ArrayList<>();

    private List<ChatJsCardViewHolder> mChatJsCardViewHolderList = new ArrayList<>();

    private List<MediaCardViewHolder> mMediaCardViewHolderList = new ArrayList<>();

    private List<ChatSmcLocationImgViewHolder> mImageViewHolderList = new ArrayList<>();

    private List<ChatSharedShortVideoViewHolder> mSharedShortVideoHolderList = new ArrayList<>();

    /**
     * Dialog handed to every SMC location holder before it binds.
     */
    private DialogFragment mNoNewSmcFirstSynDialog;

    /**
     * Position of the latest type-4 item, recomputed by getLastMessagePos at the end of each
     * changeList and passed to setMessageFailTip.
     */
    private int mLastMsgPos = -1;

    /**
     * Position of the latest item whose type is not 1; updateDisplayMessagePos sets displayed and
     * delivered flags only on the item at this position.
     */
    private int mSendLastMsgPos = -1;

    /**
     * Highest message id recorded per card key by updateLastCardItemId; a stored id is only ever
     * replaced by a larger one.
     */
    private Map<String, Long> mLastCardItemMap = new HashMap<>();

    /**
     * Measured SMC card heights keyed by message id; setSmcCardHeight skips non-positive heights,
     * so a stored value is always above zero.
     */
    private Map<Long, Integer> mSmcCardHeightMap = new ConcurrentHashMap<>();

    private Map<Long, Integer> mSmcCardMultiSelectHeightMap = new ConcurrentHashMap<>();

    /**
     * Audio convert data keyed by message id; getMapValueToJson writes it out as a JSON list and
     * changeJsonToMap reads such a list back.
     */
    private Map<Long, AudioConvertData> mAudioConvertDatasMap = new ConcurrentHashMap<>();

    /**
     * One-shot flag: when true, the next menu built in showFloatMenu uses the convert capability,
     * and showFloatMenu resets it to false after showing.
     */
    private boolean isFromAudioConvertText;

    /**
     * Wall-clock time of construction in milliseconds, exposed through getConstructTime.
     */
    private long mConstructTime = 0;

    /**
     * A listener for different kind of download operations.
     */
    private DragUtils.DownloadOperationChangeListener downloadOperationListener =
            new DragUtils.DownloadOperationChangeListener<FileMediaKey>() {
                @Override
                public void onDownloadOperationChange(List<FileMediaKey> downloadList, int operation) {
                    // Without a fragment or any keys nothing happens, so operation 1 never opens a
                    // downloading dialog for zero files.
                    if (null == mFragment || CollectionHelper.isEmpty(downloadList)) {
                        LogUtils.info(TAG,"onDownloadOperationChange: invalid fragment or downloadList");
                        return;
                    }
                    LogUtils.info(TAG, "onDownloadStateChange: operation: " + operation + ",size: " + downloadList.size());

                    DragDownloadManager downloadManager = DragDownloadManager.getInstance();
                    // Operation 1 starts downloads, 2 cancels them and closes the downloading
                    // dialog, and 3 only closes the warning dialog; any other value is ignored.
                    switch (operation) {
                        case 1:
                            // Cancelling the downloading dialog re-enters this same listener with
                            // operation 2 for the same keys, which cancels each file and dismisses
                            // the dialog.
                            mFragment.showDownloadingDialog(downloadList.size(), () ->
                                    downloadOperationListener.onDownloadOperationChange(downloadList, 2));

                            // The manager is reset before new work, then the fragment is asked to
                            // fetch each file, and only after the loop does the manager get all
                            // keys at once.
                            downloadManager.reset();
                            List<String> downloadItems = new ArrayList<>();

                            for (FileMediaKey mediaKey : downloadList) {
                                // Each key is tracked by the download manager in its JSON form, so
                                // the manager sees strings rather than FileMediaKey objects.
                                downloadItems.add(JsonUtils.toJson(mediaKey));
                                mFragment.downloadFile(mediaKey);
                            }

                            downloadManager.startDownload(downloadItems);
                            break;
                        case 2:
                            for (FileMediaKey mediaKey : downloadList) {
                                mFragment.cancelDownloadFile(mediaKey);
                            }

                            mFragment.dismissDownloadingDialog();
                            break;
                        case 3:
                            mFragment.dismissDownloadWarningDialog();
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Construct a new Message List adapter.
     *
     * @param context application context.
     * @param messageChatFragment message chat fragment.
     * @param group group information.
     * @param nameMap name in the mapping relationships.
     */
    public MessageListAdapter(@NonNull Context context, @NonNull MessageChatFragment messageChatFragment,
            @Nullable Group group, @NonNull Map<String, User> nameMap) {
        this.mContext = context;
        this.mFragment = messageChatFragment;
        this.mGroup = group;
        this.mNameMap = nameMap;
        this.mTipFormatter = new TipMessageFormatter(mContext);
        // The formatter needs the fragment, group, name map and thread id before any tip is
        // formatted during binding.
        mTipFormatter.setMessageChatFragment(mFragment);
        mTipFormatter.setGroup(group);
        mTipFormatter.setNameMap(mNameMap);
        mTipFormatter.setThreadId(messageChatFragment.getThreadId());

        mIsSelectedMap = new LongSparseArray<>();
        mSelectedList = new ArrayList<>();
        Activity activity = messageChatFragment.getActivity();
        if (activity != null) {
            // A missing intent extra reads as false, which leaves multiple choice in place.
            this.mIsFromBeiDouComplaint = IntentHelper
                .getBooleanExtra(activity.getIntent(), "from_bei_dou_complaint", false);
        }

        // The check avoids registering twice, which EventBus rejects; unregisterEventBus undoes
        // this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }

        mConstructTime = System.currentTimeMillis();
        LogUtils.info(TAG, "MessageListAdapter enter");
    }

    @Override
    @NonNull
    public ChatBaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder : viewType is " + viewType);
        ChatBaseViewHolder holder;
        // Card factories are asked first, so a view type ChatCardFactory or OfficialCardFactory
        // claims never reaches ViewTypeEnum; ChatCardFactory also learns whether the peer is a
        // device.
        if (ChatCardFactory.getInstance().isSupportViewType(viewType)) {
            holder = ChatCardFactory.getInstance().createViewHolder(viewGroup, viewType, isChattingWithDevice());
        } else if (OfficialCardFactory.getInstance().isSupportViewType(viewType)) {
            LogUtils.info(TAG, "create official card template");
            holder = OfficialCardFactory.getInstance().createViewHolder(viewGroup, viewType, false);
        } else {
            holder = ViewTypeEnum.valueOf(viewType).createViewHolder(viewGroup);
        }

        // Holders that need explicit release are remembered here; onDestroyMapView,
        // onDestroyJsCard, onDestroyMediaCard, onDestroySharedVideoView and onDestroyImageView
        // walk these lists.
        if (holder instanceof ChatLocationViewHolder) {
            mChatLocationViewHolderList.add((ChatLocationViewHolder) holder);
        } else if (holder instanceof ChatJsCardViewHolder) {
            mChatJsCardViewHolderList.add((ChatJsCardViewHolder) holder);
        } else if (holder instanceof MediaCardViewHolder) {
            mMediaCardViewHolderList.add((MediaCardViewHolder) holder);
        } else if (holder instanceof ChatSharedShortVideoViewHolder) {
            mSharedShortVideoHolderList.add((ChatSharedShortVideoViewHolder) holder);
        } else if (holder instanceof ChatSmcLocationImgViewHolder) {
            mImageViewHolderList.add((ChatSmcLocationImgViewHolder) holder);
        } else {
            LogUtils.info(TAG, "do nothing");
        }

        holder.setAdapter(this);
        // Without a fragment the holder gets no group flag, drag-out flag or fragment manager,
        // only the adapter reference.
        if (mFragment != null) {
            holder.setGroup(mFragment.isGroup());
            holder.setSupportDragOut(true);
            holder.setFragmentManager(mFragment.getFragmentManager());
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside mList yield view type 0.
        if (mList == null || position < 0 || position >= mList.size()) {
            return 0;
        }

        MessageItem item;
        if (isInTrajectoryMapMode()) {
            // In trajectory map mode the position indexes mTrajectoryMapList instead, with its own
            // bounds check returning 0.
            if (mTrajectoryMapList == null || position < 0 || position >= mTrajectoryMapList.size()) {
                return 0;
            }

            item = mTrajectoryMapList.get(position);
        } else {
            item = mList.get(position);
        }

        // The view type depends on the item and the current user id, so the same item can map to
        // different holders for sent and received messages.
        return MessageItemUtil.getMessageViewType(item, mFragment.getCurrentUserId());
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Negative positions skip payload handling and go straight to the full bind.
        if (position <= -1) {
            onBindViewHolder(holder, position);
            return;
        }

        // An empty payload list means a full rebind; otherwise only the first payload is read and
        // the item is looked up in the list of the current mode.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            LogUtils.info(TAG, "onBindViewHolder: payloads is not empty.");
            Optional<MessageItem> optional = CollectionHelper.getValueFromList(getMessageItems(), position);
            if (!optional.isPresent()) {
                return;
            }

            MessageItem messageItem = optional.get();
            if (messageItem == null) {
                return;
            }

            Object obj = payloads.get(0);
            if (obj instanceof ItemChangePayload) {
                ItemChangePayload itemChangePayload = (ItemChangePayload) obj;
                int changeType = itemChangePayload.getChangeType();
                // For change type 1000 the progress is written onto the first file item before the
                // holder refreshes, so updateViewHolder reads the new value.
                if (changeType == 1000) {
                    if (messageItem.getFirstMessageFileItem() != null) {
                        int progress = itemChangePayload.getProgress();
                        LogUtils.info(TAG, "onBindViewHolder messageItem: " + messageItem.getId() + " progress: " + progress);
                        messageItem.getFirstMessageFileItem().setLoadProgress(progress);
                    }
                }

                holder.updateViewHolder(messageItem, changeType);
            }

            // This check is independent of the one above; a P2P payload goes through
            // bindP2pItemViewHolder, which writes transfer fields before the holder refreshes.
            if (obj instanceof P2pItemChangePayload) {
                P2pItemChangePayload p2PItemChangePayload = (P2pItemChangePayload) obj;
                bindP2pItemViewHolder(holder, p2PItemChangePayload, messageItem);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder holder, int position) {
        // The check box mode is pushed into every holder first, so each bind path below sees the
        // current multi-select state.
        holder.setCheckBoxEnable(mIsCheckBoxEnable);
        int viewType = holder.getItemViewType();
        List<MessageItem> messageList = getMessageItems();
        // Types for which needBindView is false skip the switch and bind through onBindView.
        // Listed cases attach extra dependencies and then continue to onBindView. The default case
        // binds only the holder and its padding and returns, so those rows get no drag callbacks,
        // time, delivery status or click handling from this adapter.
        if (needBindView(viewType)) {
            switch (viewType) {
                case 1:
                case 2:
                    configTextViewHolder(holder);
                    break;
                case 19:
                case 20:
                    ((ChatMergeForwardViewHolder) holder).setGroup(mGroup);
                    break;
                // Types 68 and 69 need no extra setup but still continue to onBindView.
                case 68:
                case 69:
                    break;
                case 23:
                case 24:
                    ((ChatFileViewP2pHolder) holder).setRemoveP2pFileTimerSet(mRemoveFileP2pTimerSet);
                    break;
                case 25:
                case 26:
                    ((ChatMediaViewP2pHolder) holder).setRemoveP2pMediaTimerSet(mRemoveMediaP2pTimerSet);
                    break;
                case 32:
                    // A recalled message may also be dropped from the selection here while
                    // multi-select is on.
                    setMessageViewTypeRecall(holder, position);
                    break;
                case 31:
                    // Info rows get the formatter and the current header height before the common
                    // bind.
                    setChatInfoView(holder);
                    break;
                case 33:
                case 34:
                    ChatAnnouncementViewHolder announcementViewHolder = (ChatAnnouncementViewHolder) holder;
                    announcementViewHolder.setTipFormatter(mTipFormatter);
                    break;
                default:
                    holder.bindViewHolder(messageList, position);
                    holder.updateItemViewPadding(holder, position);
                    return;
            }
        }

        onBindView(holder, position, messageList);
    }

    private DragViewManager getDragViewManager(@NonNull final ChatBaseViewHolder itemViewHolder,
            final int pos, final MessageItem messageItem) {
        // Drag manager for one message outside multi-select: text holders share the message text
        // and all other holders share URIs.
        DragViewManager dragViewManager = new DragViewManager(mContext);
        dragViewManager.setDragDataProvider(new DragViewManager.DragDataProvider() {
            @Override
            public ShareInfo getShareInfo() {
                ShareInfo shareInfo = new ShareInfo();
                if (itemViewHolder instanceof ChatTextViewHolder) {
                    shareInfo.setTextList(getDragOutTextList(Collections.singletonList(messageItem)));
                    shareInfo.setInfoType(2);
                } else {
                    shareInfo.setUriList(getDragOutUriList(Collections.singletonList(messageItem)));
                    shareInfo.setInfoType(1);
                }
                return shareInfo;
            }

            @Override
            public List<View> getChildViews() {
                return Collections.singletonList(itemViewHolder.getMessageBody());
            }

            @Override
            public void hideMenu() {
                hideFloatMenu();
            }

            @Override
            public void recoveryStatus() {
            }

            @Override
            public boolean onLongClick(View view) {
                // Once dragging is possible the float menu is closed; the long press is reported
                // as handled either way.
                if (DragViewManager.isNowCanDrag(mContext)) {
                    hideMenu();
                }
                return true;
            }
        });

        return dragViewManager;
    }

    private DragViewManager getDragViewManager(@NonNull final ChatBaseViewHolder itemViewHolder,
            final int pos, final MessageItem messageItem, final boolean isSupportDrag) {
        // Variant for multi-select: building the share info first ticks the pressed message if
        // needed, then shares the text and URIs of the whole selection.
        DragViewManager dragViewManager = new DragViewManager(mContext);
        dragViewManager.setDragDataProvider(new DragViewManager.DragDataProvider() {
            @Override
            public ShareInfo getShareInfo() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTextList(selectAndGetTextList(messageItem, itemViewHolder, pos));
                shareInfo.setUriList(selectAndGetUriList(messageItem, itemViewHolder, pos));

                // Having both text and URIs gives info type 11; otherwise text holders give 2 and
                // all others 1.
                if (!CollectionHelper.isEmpty(shareInfo.getTextList())
                    && !CollectionHelper.isEmpty(shareInfo.getUriList())) {
                    shareInfo.setInfoType(11);
                } else if (itemViewHolder instanceof ChatTextViewHolder) {
                    shareInfo.setInfoType(2);
                } else {
                    shareInfo.setInfoType(1);
                }

                return shareInfo;
            }

            @Override
            public List<View> getChildViews() {
                // The pressed message body is put in front of the other selected views; with no
                // other selected views only the pressed body is dragged.
                List<View> views = ChatViewHolderHelper.getInstance()
                    .getSelectedViews(MessageListAdapter.this, item -> MessageListAdapter.this.isChecked(item),
                        itemViewHolder.getMessageBody());
                if (!CollectionHelper.isEmpty(views)) {
                    views.add(0, itemViewHolder.getMessageBody());
                    return views;
                }

                return Collections.singletonList(itemViewHolder.getMessageBody());
            }

            @Override
            public void hideMenu() {
                hideFloatMenu();
            }

            @Override
            public void recoveryStatus() {
            }

            @Override
            public boolean onLongClick(View view) {
                if (DragViewManager.isNowCanDrag(mContext)) {
                    hideMenu();
                }
                return true;
            }
        });

        return dragViewManager;
    }

    private void bindP2pItemViewHolder(@NonNull ChatBaseViewHolder holder, P2pItemChangePayload itemChangePayload,
            MessageItem messageItem) {
        // Each change type writes its own fields onto the first file item; the holder is refreshed
        // for any change type, and a message without file items is refreshed unchanged.
        int changeType = itemChangePayload.getChangeType();
        // The transmission progress changed.
        if (changeType == 1005) {
            if (messageItem.getFirstMessageFileItem() != null) {
                int progress = itemChangePayload.getProgress();
                long transLen = itemChangePayload.getTransLen();
                long fileLen = itemChangePayload.getFileLen();
                MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
                fileItem.setLoadProgress(progress);
                fileItem.setTransLen(transLen);
                fileItem.setFileLen(fileLen);
            }
        }

        // The transmission speed changed.
        if (changeType == 1006) {
            if (messageItem.getFirstMessageFileItem() != null) {
                int speed = itemChangePayload.getSpeed();
                messageItem.getFirstMessageFileItem().setTransSpeed(speed);
            }
        }

        // The transmission status changed.
        if (changeType == 1007) {
            if (messageItem.getFirstMessageFileItem() != null) {
                int transferStatus = itemChangePayload.getTransferStatus();
                messageItem.getFirstMessageFileItem().setTransferStatus(transferStatus);
            }
        }
        holder.updateViewHolder(messageItem, changeType);
    }

    private void bindItemView(ChatBaseViewHolder holder, int position, List<MessageItem> messageList) {
        // Holders that do not render base views get no time, new-message divider, status or
        // listeners.
        if (!holder.isRenderBaseViews()) {
            return;
        }

        // The lookup returns empty for a bad position, so a stale position ends the bind quietly.
        MessageItem messageItem = CollectionHelper.getValueFromList(messageList, position).orElse(null);
        if (messageItem == null) {
            return;
        }

        // The holder decides from its neighbours in the list whether a time label is due above
        // this message.
        if (holder.checkIfShowTime(messageList, position, messageItem)) {
            holder.showMessageTime(messageItem.getSentDate());
        } else {
            holder.hideMessageTime();
        }

        LogUtils.info(TAG, "bindItemView: firstUnReadMsgId: "
            + mFragment.getFirstUnReadMsgId() + ", msgId: " + messageItem.getId());
        // The new-message divider appears only on the first unread message, and only while the
        // fragment's click tips status is non-zero.
        if (mFragment.getClickTipsStatus() != 0 && Objects.equals(
            messageItem.getId(), mFragment.getFirstUnReadMsgId())) {
            holder.showNewMessageView();
        } else {
            holder.hideNewMessageView();
        }

        // Padding and delivery state are set before any early return, so tip-like rows below still
        // get them.
        holder.updateItemViewPadding(holder, position);
        updateDeliveryStatus(position, messageItem, holder);

        // Info, revoke info and card hint rows stop here without click listeners.
        if (holder instanceof ChatInfoViewHolder || holder instanceof ChatRevokeInfoViewHolder
                || holder instanceof ChatCardHintViewHolder) {
            return;
        } else {
            setItemClickListener(holder, position, messageItem);
        }

        // Share and report result rows get click listeners but no status, group info, fail tip or
        // photo.
        if (holder instanceof ChatShareMeetimeViewHolder || holder instanceof ChatReportResultViewHolder) {
            return;
        }

        holder.setMessageStatus(messageItem);
        if (isGroup()) {
            holder.setGroupInfo(mGroup);
        }

        // mLastMsgPos comes from the latest changeList, so the fail tip is placed relative to the
        // current last type-4 item.
        holder.setMessageFailTip(messageList, position, mLastMsgPos, mFragment.getPeerAccountId(),
                mFragment.getContactName());

        holder.bindPhotoAndNameForNormal(messageItem, mGroup);
    }

    private void onBindView(@NonNull ChatBaseViewHolder holder, int position, List<MessageItem> messageList) {
        // The drag-out callbacks capture this position and list and look the item up again when
        // called, so after a list change they read whatever sits at that position then.
        holder.setOnGetUriListListener(new GridImageAdapter.OnGetDragOutInfoListener() {
            @Override
            public List<String> getTextList() {
                // The text list looks up messageList like the other callbacks, which is the list
                // of the current mode.
                MessageItem messageItem = CollectionHelper.getValueFromList(messageList, position)
                        .orElse(null);

                return selectAndGetTextList(messageItem, holder, position);
            }

            @Override
            public List<Uri> getUriList() {
                MessageItem messageItem = CollectionHelper.getValueFromList(messageList, position).orElse(null);
                return selectAndGetUriList(messageItem, holder, position);
            }

            @Override
            public List<View> getChildViews(View itemView) {
                return ChatViewHolderHelper.getInstance().getSelectedViews(MessageListAdapter.this,
                    item -> MessageListAdapter.this.isChecked(item), itemView);
            }

            @Override
            public void hideMenu() {
                hideFloatMenu();
            }

            @Override
            public void download(String mediaKey) {
                // A download request from the image grid is honoured only when the key belongs to
                // one of this message's file items; the warning dialog then shows that file's size
                // and reports through downloadOperationListener.
                MessageItem messageItem = CollectionHelper.getValueFromList(messageList, position).orElse(null);
                if (null == messageItem) {
                    return;
                }

                // To ensure has the file items.
                List<MessageFileItem> fileItems = messageItem.getMessageFileItems();
                if (CollectionHelper.isEmpty(fileItems)) {
                    return;
                }

                // Restore the media key from JSON string.
                FileMediaKey mediaKeyObject = JsonUtils.fromJson(mediaKey, FileMediaKey.class);

                // To ensure the file item is contained
                MessageFileItem fileItem = fileItems.stream()
                        .filter(k -> Objects.equals(k.getMediaKey(), mediaKeyObject)).findFirst().orElse(null);
                if (null == fileItem) {
                    return;
                }

                mFragment.showDownloadWarningDialog(Collections.singletonList(mediaKeyObject),
                    fileItem.getFileSize(), downloadOperationListener);
            }
        });

        // The dialog is handed over before bindViewHolder so the SMC location holder has it while
        // binding.
        if (holder instanceof ChatSmcLocationViewHolder) {
            ((ChatSmcLocationViewHolder) holder).setNoNewSmcFirstSynDialog(mNoNewSmcFirstSynDialog);
        }

        // Holder content is bound before bindItemView adds time, status and listeners on top.
        holder.bindViewHolder(messageList, position);

        bindItemView(holder, position, messageList);
    }

    @NonNull
    public List<String> getDragOutTextList(List<MessageItem> selectedList) {
        // Delegates to the base adapter with this adapter's fragment.
        return getDragOutTextList(mFragment, selectedList);
    }

    @NonNull
    public List<Uri> getDragOutUriList(List<MessageItem> selectedList) {
        // The base adapter also receives downloadOperationListener along with the selection.
        return getDragOutUriList(mFragment, selectedList, downloadOperationListener);
    }

    private List<String> selectAndGetTextList(MessageItem messageItem, @NonNull ChatBaseViewHolder holder,
            int position) {
        // An unticked pressed message is ticked first through editCheckBox, which also refreshes
        // the bottom menu and title. If the holder's check box is not a CheckBox or multi-select
        // is off, nothing is ticked and only the existing selection is shared. The selection is
        // copied before use.
        if (!isChecked(messageItem)) {
            editCheckBox(holder.getMessageItemCheckBox(), position);
        }
        return getDragOutTextList(new ArrayList<>(getSelectedList()));
    }

    private List<Uri> selectAndGetUriList(MessageItem messageItem, @NonNull ChatBaseViewHolder holder,
            int position) {
        // Same tick-then-collect order as selectAndGetTextList, producing URIs instead of text.
        if (!isChecked(messageItem)) {
            editCheckBox(holder.getMessageItemCheckBox(), position);
        }
        return getDragOutUriList(new ArrayList<>(getSelectedList()));
    }

    @Override
    public int getItemCount() {
        // Counts follow the same mode switch as getMessageItems, so positions and counts refer to
        // the same list.
        if (isInTrajectoryMapMode()) {
            return mTrajectoryMapList.size();
        } else {
            return mList.size();
        }
    }

    private List<MessageItem> getMessageItems() {
        return isTrajectoryMapMode ? mTrajectoryMapList : mList;
    }

    private void updatePreviousLastMessageReceiptStatus() {
        // Runs before the list changes, so mSendLastMsgPos still points at the previous last sent
        // item; clearing its flags leaves only the new last sent item showing receipt state. A
        // value of -1, or an index beyond the list, skips this.
        if (!CollectionHelper.isEmpty(mList) && mSendLastMsgPos < mList.size() && mSendLastMsgPos != -1) {
            MessageItem messageItem = mList.get(mSendLastMsgPos);
            if (messageItem != null && (messageItem.isDisplayed() || messageItem.isDeliveryed())) {
                messageItem.setDeliveryed(false);
                messageItem.setDisplayed(false);
            }
            // The row is refreshed even when its flags were already clear.
            notifyItemChanged(mSendLastMsgPos);
        }
    }

    private void updateDisplayMessagePos() {
        if (mList == null || mList.size() == 0) {
            return;
        }

        // Only the last sent item gets flags. For example, displayStatus 2 on an item whose type
        // is not 1 and that is not hidden sets displayed to true; any other combination sets it to
        // false.
        MessageItem messageItem = CollectionHelper.getValueFromList(mList, mSendLastMsgPos).orElse(null);
        if (messageItem == null) {
            return;
        }

        messageItem.setDisplayed(messageItem.getDisplayStatus() == 2 && messageItem.getType() != 1
                && !isMessageInVisible(messageItem));
        messageItem.setDeliveryed(messageItem.getDeliveryStatus() == 2 && messageItem.getType() != 1
                && !isMessageInVisible(messageItem));
    }

    private boolean isMessageInVisible(MessageItem messageItem) {
        // Hidden means msgOpt 4, or msgOpt 13 together with status 2.
        return messageItem.getMsgOpt() == 4 || (messageItem.getMsgOpt() == 13 && messageItem.getStatus() == 2);
    }

    private void setItemClickListener(@NonNull ChatBaseViewHolder holder, int position, MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }

        // Drag-out needs the adapter flag, a supported content type, a non-stealth holder and a
        // service type other than 9.
        boolean isSupportDrag = mIsSupportDragOut
                && MessageDragOutUtils.isSupportedDragOutType(messageItem.getContentType())
                && !(holder instanceof ChatStealthViewHolder) && messageItem.getServiceType() != 9;
        LogUtils.info(TAG, "setItemClickListener position: " + position + ", IsCheckBoxEnable: " + mIsCheckBoxEnable
                + ",isSupportDrag:" + isSupportDrag + ",id:" + messageItem.getId());
        if (mIsCheckBoxEnable) {
            // In multi-select the row and the body both toggle the check box; a long press on the
            // body either starts a drag after LONG_CLICK_TIME or toggles as well.
            holder.getMessageCheckBoxView().setVisibility(View.VISIBLE);
            holder.getMessageItemCheckBox().setChecked(isChecked(messageItem));
            holder.getMessageBodyItemView()
                    .setOnClickListener(view -> editCheckBox(holder.getMessageItemCheckBox(), position));
            if (isSupportDrag) {
                DragViewManager dragViewManager = getDragViewManager(holder, position, messageItem, isSupportDrag);
                DragAnimationHelper animationHelper = new DragAnimationHelper(mContext, 1,
                        () -> dragViewManager.onLongClick(holder.itemView), LONG_CLICK_TIME);
                holder.getMessageBody().setOnTouchListener(animationHelper);
            } else {
                holder.getMessageBody().setOnLongClickListener(view -> {
                    editCheckBox(holder.getMessageItemCheckBox(), position);
                    // Stealth holders are never drag-enabled, so their long press toggles and a
                    // toast gives the reason.
                    if (holder instanceof ChatStealthViewHolder) {
                        HiToast.makeHiText(mContext, R.string.im_drag_support_format, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
            }
            holder.getMessageBody().setOnClickListener(view -> editCheckBox(holder.getMessageItemCheckBox(), position));
            // In evidence mode the selection limit may then disable this row.
            updateMsgViewEnable(holder, position);
        } else {
            singleItemClickListener(holder, position, messageItem, isSupportDrag);
        }

        // Unsupported holders get no fail image handler.
        if (holder instanceof ChatNotSupportedViewHolder) {
            return;
        }

        setSendFailImgListener(holder, position);
    }

    private void singleItemClickListener(@NonNull ChatBaseViewHolder holder, int position, MessageItem messageItem,
            boolean isSupportDrag) {
        // Leaving multi-select means hiding the box and removing the row click handler that
        // multi-select attached.
        holder.getMessageCheckBoxView().setVisibility(View.GONE);
        holder.getMessageBodyItemView().setOnClickListener(null);
        holder.getMessageBodyItemView().setClickable(false);
        // Text, media and audio holders, and cards whose long click is off, get no long-press
        // handler from this method.
        if (holder instanceof ChatTextViewHolder || holder instanceof ChatMediaViewHolder
                || holder instanceof ChatAudioViewHolder
                || !PersonificationUtil.isEnableCardLongClick(holder, messageItem)) {
            return;
        }

        // With drag available right now, one touch listener does both jobs: it runs the drag
        // animation and, at LONG_CLICK_TIME, shows the float menu if the row is still attached to
        // a parent.
        if (isSupportDrag && DragViewManager.isNowCanDrag(mContext)) {
            DragViewManager dragViewManager = getDragViewManager(holder, position, messageItem);
            HiLongClickListener longClickListener = new DragAnimationHelper(mContext, 1,
                    () -> dragViewManager.onLongClick(holder.itemView));
            longClickListener.addOnLongClickCallBack(LONG_CLICK_TIME, () -> {
                if (holder != null && holder.itemView != null && holder.itemView.getParent() != null) {
                    showFloatMenu(holder.getMessageBody(), null, messageItem.getId(), position);
                    return;
                }
                LogUtils.warn(TAG, "holder is null");
            });
            // The row's own long click is reported as handled and only logs, so it does not act
            // alongside the touch listener.
            holder.itemView.setOnLongClickListener(view -> {
                LogUtils.info(TAG, "on item long clicked");
                return true;
            });
            holder.getMessageBody().setOnTouchListener(longClickListener);
        } else {
            // Without drag, a long press shows the float menu and passes the holder's loading
            // state into the capability check; stealth holders also show a tip.
            holder.getMessageBody().setOnLongClickListener(view -> {
                LogUtils.info(TAG, "setItemClickListener: long click");
                isSupportStealth(holder);
                showFloatMenu(view, null, messageItem.getId(), position, holder.isLoadingFinish());
                return true;
            });
        }
    }

    private void updateMsgViewEnable(@NonNull ChatBaseViewHolder holder, int position) {
        // Only evidence mode limits how many rows can be selected.
        if (!isStartForEvidence()) {
            return;
        }

        MessageItem messageItem = CollectionHelper.getValueFromList(mList, position).orElse(null);
        boolean isSelected = messageItem != null && mSelectedList.contains(messageItem);
        // With 25 selected, unselected rows are disabled and lose their row click handler, while
        // selected rows stay enabled so they can be unticked. For example a 26th row cannot be
        // ticked until one of the 25 is removed.
        if (mSelectedList.size() >= 25 && !isSelected) {
            holder.getMessageBodyItemView().setEnabled(false);
            holder.getMessageBodyItemView().setOnClickListener(null);
            holder.getMessageBody().setEnabled(false);
            holder.getMessageItemCheckBox().setEnabled(false);
        } else {
            holder.getMessageBodyItemView().setEnabled(true);
            holder.getMessageBodyItemView()
                    .setOnClickListener(view -> editCheckBox(holder.getMessageItemCheckBox(), position));
            holder.getMessageBody().setEnabled(true);
            holder.getMessageItemCheckBox().setEnabled(true);
        }
    }

    /**
     * Toggle the selection of the message at the position in multi-select mode.
     *
     * @param view the check box of the message
     * @param position the position of the message
     */
    public void editCheckBox(View view, int position) {
        boolean isCheckBox = view instanceof CheckBox;
        LogUtils.info(TAG, "editCheckBox: position: " + position + " isCheckbox:" + isCheckBox);
        // Calls with a view that is not a CheckBox, or outside multi-select, do nothing.
        if (!mIsCheckBoxEnable || !isCheckBox) {
            return;
        }

        CheckBox checkBox = (CheckBox) view;
        // In evidence mode an unticked box cannot be ticked once 25 are selected; unticking is
        // still allowed.
        if (isStartForEvidence() && mSelectedList.size() >= 25 && !checkBox.isChecked()) {
            return;
        }

        List<MessageItem> messageList = getMessageItems();
        // Which toggle runs depends on how the activity was opened, read in the constructor.
        if (mIsFromBeiDouComplaint) {
            singleChoice(checkBox, position, messageList);
        } else {
            multipleChoice(checkBox, position, messageList);
        }
        // After the toggle, checkNeedNotify runs and then the bottom menu and toolbar title are
        // refreshed for the new selection.
        checkNeedNotify();
        updateEditModeBottomMenu();
        updateToolBarTitle(null);
    }

    private void setSendFailImgListener(@NonNull ChatBaseViewHolder holder, final int position) {
        // Holders without a fail image get no handler.
        if (holder.getSendFailImage() == null) {
            return;
        }

        holder.getSendFailImage().setOnClickListener(view -> {
            // In multi-select a tap on the fail image acts as a tap on the body, which toggles
            // selection.
            if (mIsCheckBoxEnable) {
                holder.getMessageBody().performClick();
                return;
            }

            // The message is read from mList at tap time, so the captured position must still
            // match the row.
            CollectionHelper.getValueFromList(mList, position).ifPresent(messageItem -> {
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("isGroup", isGroup() ? "1" : "0");
                parameters.put("messageType", String.valueOf(messageItem.getContentType()));
                // An analytics event records the group flag and content type before anything is
                // retried.
                HaHelper.onEvent("1017", parameters);
                // A received message (type 1) retries its file download when the holder is a file
                // holder; any other type is resent.
                if (messageItem.getType() == 1) {
                    if (holder instanceof ChatFileViewHolder) {
                        ((ChatFileViewHolder) holder).startDownloadFile(messageItem.getFirstMessageFileItem());
                    }
                } else {
                    // if sending p2p message is forbidden, it should not resend.
                    if (P2pUtils.isP2pViewHolder(holder)) {
                        // P2P holders are not resent while P2P sending is forbidden for this
                        // thread and recipient; a toast explains it.
                        if (P2pUtils.isForbiddenSendP2pMessage(messageItem.getThreadId(),
                            messageItem.getRecipientPhoneNum())) {
                            HiToast.makeHiText(mContext,
                                R.string.im_chat_big_file_p2p_occupation, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    holder.onResendMessage(messageItem);
                    mFragment.setMsgSendFlag(true);
                    // Passing mList.size() scrolls to the last item, because
                    // scrollToPositionWithOffset subtracts one; e.g. 30 items scroll to index 29.
                    scrollToPositionWithOffset(mList.size(), 0);
                }
            });
        });
    }

    private boolean couldShowMenu(View view) {
        // The menu is refused without a view or list, and below without a fragment or capability
        // manager.
        if (view == null || mList == null) {
            LogUtils.info(TAG, "showFloatMenu params is null.");
            return false;
        }

        if (mFragment == null || mFragment.getMessageCapabilityManager() == null) {
            LogUtils.info(TAG, "showFloatMenu mFragment is null.");
            return false;
        }

        // The menu is also refused while the RecyclerView's item animator reports that it is
        // running.
        if (mFragment.getRecyclerView() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mFragment.getRecyclerView();
            if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) {
                LogUtils.info(TAG, "showFloatMenu running animation");
                return false;
            }
        }

        return true;
    }

    private void buildFloatMenu(View view, MessageItem messageItem, TextView textView, int position) {
        int cursorHandleColor;
        int selectedColor;
        // command chat, received message or sent message
        if (mFragment.getChatType() == 2) {
            cursorHandleColor = mContext.getColor(R.color.ic_im_command_cursor_color);
            selectedColor = mContext.getColor(R.color.im_chat_command_selected_text_color);
        } else if (messageItem.getType() == 1) {
            cursorHandleColor = mContext.getColor(R.color.im_chat_recv_message_cursor_handle_color);
            selectedColor = mContext.getColor(R.color.im_chat_recv_message_selected_text_color);
        } else {
            cursorHandleColor = mContext.getColor(R.color.im_chat_send_message_cursor_handle_color);
            selectedColor = mContext.getColor(R.color.im_chat_send_message_selected_text_color);
        }

        // HarmonyOS uses HmTextSelectHelper, which also gets the anchor view and the body's top
        // margin; other systems use TextSelectHelper. Both keep handles inside the RecyclerView's
        // rect and share mOperateWindow.
        if (UiUtils.isHarmonyOs()) {
            HmTextSelectHelper.Builder builder = new HmTextSelectHelper.Builder();
            builder.setTextView(textView)
                    .setPosition(position)
                    .setCursorHandleColor(cursorHandleColor)
                    .setSelectedColor(selectedColor)
                    .setCursorHandleSizeInDp(CURSOR_HANDLE_SIZE)
                    .setOperateWindow(mOperateWindow)
                    .setView(view)
                    .setSafeRect(CommonUtils.getViewRect(mFragment.getRecyclerView()))
                    .setPaddingTop(
                            mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_body_margin_top));
            mHmSelectHelper.setBuilder(builder);
            mHmSelectHelper.showSelectedView();
        } else {
            TextSelectHelper.Builder builder = new TextSelectHelper.Builder();
            builder.setTextView(textView)
                    .setPosition(position)
                    .setCursorHandleColor(cursorHandleColor)
                    .setSelectedColor(selectedColor)
                    .setCursorHandleSizeInDp(CURSOR_HANDLE_SIZE)
                    .setOperateWindow(mOperateWindow)
                    .setSafeRect(CommonUtils.getViewRect(mFragment.getRecyclerView()));
            mSelectHelper.setBuilder(builder);
            mSelectHelper.showSelectedView();
        }
    }

    private void initSelectHelper() {
        // Each helper is built once from the capability manager's listeners and then reused; the
        // capability manager must exist, which couldShowMenu checks first.
        if (mOperateWindow == null) {
            mOperateWindow = new MessageOperateWindow(mContext,
                mFragment.getMessageCapabilityManager().getMenuItemClickListener());
        }
        if (mSelectHelper == null) {
            mSelectHelper = new TextSelectHelper(mFragment.getMessageCapabilityManager().getSelectListener());
        }
        if (mHmSelectHelper == null) {
            mHmSelectHelper = new HmTextSelectHelper(mFragment.getMessageCapabilityManager().getSelectListener());
        }
    }

    private void initLocateOperateWindow() {
        // Built once from the capability manager's reply listener and reused afterwards.
        if (mLocateOperateWindow == null) {
            mLocateOperateWindow = new MessageLocateOperateWindow(mContext,
                mFragment.getMessageCapabilityManager().getMessageReplyListener());
        }
    }

    private boolean isOtherFalseType(int viewType) {
        // Second list of view types for which needBindView returns false.
        switch (viewType) {
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 85:
                return true;
            default:
                return false;
        }
    }

    private boolean needBindView(int viewType) {
        // False means onBindViewHolder skips its type switch and binds through onBindView only;
        // true types run their switch case.
        if (viewType == 13 || viewType == 14 || viewType == 17 || viewType == 18
                || viewType == 21 || viewType == 22) {
            return false;
        }

        switch (viewType) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                return false;
            default:
                break;
        }

        if (isOtherFalseType(viewType)) {
            return false;
        }

        // Card factory types also skip the switch whatever their number, so new card types need no
        // entry in the lists above.
        if (OfficialCardFactory.getInstance().isSupportViewType(viewType)) {
            return false;
        }

        return !ChatCardFactory.getInstance().isSupportViewType(viewType);
    }

    private boolean isSupportSelect(MessageItem messageItem) {
        // Service type 9 items defer to MessageItemUtil; all others are selectable unless msgOpt
        // is 4.
        if (messageItem.getServiceType() == 9) {
            return MessageItemUtil.isSupportSelectType(messageItem);
        } else {
            return messageItem.getMsgOpt() != 4;
        }
    }

    private void isSupportStealth(@NonNull ChatBaseViewHolder holder) {
        // Shows the stealth tip toast for stealth holders and does nothing for others.
        if (holder instanceof ChatStealthViewHolder) {
            HiToast.makeHiText(mContext, R.string.im_drag_support_stealth_tips, Toast.LENGTH_SHORT).show();
        }
    }

    private int getFirstNewMessagePos(@NonNull List<MessageItem> newList, @NonNull List<MessageItem> oldList,
        int changeType) {
        // -1 means no new messages. An empty or unchanged-size new list returns it at once, and an
        // empty old list makes everything new, position 0.
        int firstNewPos = -1;

        // List change adjusting for first new message position
        if (newList.isEmpty() || newList.size() == oldList.size()) {
            return firstNewPos;
        }

        if (oldList.isEmpty()) {
            return 0;
        }

        // Types 1 and 2 look for new items at the end, type 4 at the start; other types return -1.
        switch (changeType) {
            case 1:
            case 2:
                MessageItem lastOldMessageItem = CollectionHelper.getValueFromList(oldList, oldList.size() - 1)
                    .orElse(null);
                if (lastOldMessageItem == null) {
                    return -1;
                }

                // Scans backward while ids exceed the last old id. E.g. old ids 5,6,7 and new ids
                // 5,6,7,8,9: 9 and 8 are new, the scan stops at 7, and the result is 3.
                for (int pos = newList.size() - 1; pos >= 0; pos--) {
                    LogUtils.info(TAG, "getFirstNewMessagePos. pos:"
                        + pos + ", newId:" + newList.get(pos).getId()
                        + ", oldId:" + lastOldMessageItem.getId() + ", changeType:" + changeType);
                    if (newList.get(pos) == null || newList.get(pos).getId() <= lastOldMessageItem.getId()) {
                        // Reached a message that is not newer than the last old one.
                        if (pos >= oldList.size()) {
                            LogUtils.warn(TAG, "getFirstNewMessagePos new message List has some unexpected items");
                        }

                        break;
                    }

                    firstNewPos = pos;
                }
                break;
            case 4:
                MessageItem firstOldMessageItem = CollectionHelper.getValueFromList(oldList, 0).orElse(null);
                if (firstOldMessageItem == null) {
                    return -1;
                }

                // Skips prepended items older than the first old id and returns the position just
                // before the first one that is not. E.g. first old id 10 and new ids 3,4,10,11
                // give 1, the last prepended item.
                for (int pos = 0; pos <= newList.size() - 1; pos++) {
                    if (newList.get(pos) == null || newList.get(pos).getId() < firstOldMessageItem.getId()) {
                        continue;
                    }

                    if (pos > 0) {
                        firstNewPos = pos - 1;
                    } else {
                        firstNewPos = 0;
                    }

                    break;
                }
                break;
            default:
                break;
        }
        return firstNewPos;
    }

    public long getThreadId() {
        return mFragment.getThreadId();
    }

    public long getGroupId() {
        return mFragment.getGroupId();
    }

    /**
     * Stop all timer.
     */
    public void stopAllCountDownTimer() {
        // Edit timers are cancelled and their set is cleared; the P2P file and media timers are
        // cancelled and their sets keep their entries.
        for (CountDownTimer timer : mRemoveEditTimerSet) {
            Optional.ofNullable(timer).ifPresent(CountDownTimer::cancel);
        }
        for (CountDownUtil timer : mRemoveFileP2pTimerSet) {
            Optional.ofNullable(timer).ifPresent(CountDownUtil::cancel);
        }
        for (CountDownUtil timer : mRemoveMediaP2pTimerSet) {
            if (timer != null) {
                Optional.ofNullable(timer).ifPresent(CountDownUtil::cancel);
            }
        }
        mRemoveEditTimerSet.clear();
    }

    /**
     * updateGroupNickName.
     *
     * @param group new group
     * @param changed whether to refresh regardless of the group comparison
     */
    private void updateGroupNickName(Group group, boolean changed) {
        if (group == null) {
            return;
        }

        // Without an earlier group, any new group refreshes all rows.
        if (this.mGroup == null) {
            notifyDataSetChanged();
            return;
        }
        // Compare the group name and version, and update only when they are different.
        if (!Objects.equals(mGroup.getGroupTag(), group.getGroupTag())
            || mGroup.getGroupCurVersion() != group.getGroupCurVersion() || changed) {
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // The list is emptied in place, so getData callers see it empty too; no notify is sent
        // from here.
        if (!CollectionHelper.isEmpty(mList)) {
            mList.clear();
        }
    }

    private void revokeVideoMessage(long messageId) {
        // The floating video window closes only when it is shown and the audio player's current
        // message id equals the revoked id.
        FloatVideoPlayManager manager = FloatVideoPlayManager.getInstance();
        long currentAudioMessageId = AudioPlayer.getInstance().getAudioMessageId();
        if (manager.isPlayWindowShown() && messageId == currentAudioMessageId) {
            manager.closeFloatingWindow();
        }
    }

    private void multipleChoice(CheckBox checkBox, int position, List<MessageItem> messageList) {
        // The box's current state decides the direction; an invalid position does nothing.
        CollectionHelper.getValueFromList(messageList, position).ifPresent(messageItem -> {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                mIsSelectedMap.put(messageItem.getId(), false);
                mSelectedList.remove(messageItem);
                // Any untick ends the select-all state.
                mIsSelectAll = false;
            } else {
                // In trajectory map mode 100 is the limit: a further tick shows a toast and leaves
                // the box unticked.
                if (isTrajectoryMapMode && !CollectionHelper.isEmpty(mSelectedList) && mSelectedList.size() >= 100 && mContext != null) {
                    HiToast.makeHiText(mContext,
                            mContext.getResources().getQuantityString(R.plurals.im_message_smc_trajectory_map_maximum_quantity, 100, 100),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                checkBox.setChecked(true);
                mIsSelectedMap.put(messageItem.getId(), true);
                mSelectedList.add(messageItem);
                // Select-all turns on when the count reaches the selectable total of mList, except
                // in evidence mode.
                if (mSelectedList.size() == getSelectableTotal() && !isStartForEvidence()) {
                    mIsSelectAll = true;
                }
                // A newly ticked message is passed to AdapterHelper.checkActiveAudioToStop.
                AdapterHelper.checkActiveAudioToStop(messageItem);
            }
        });
    }

    /**
     * check and select single item
     *
     * @param checkBox checkBox
     * @param position position
     * @param messageList messageList
     */
    private void singleChoice(CheckBox checkBox, int position, List<MessageItem> messageList) {
        CollectionHelper.getValueFromList(messageList, position).ifPresent(messageItem -> {
            // Ticking replaces the whole selection with this message: old flags go false, the list
            // is emptied, and the previously ticked box is unticked through mLastSelectedMsgData.
            if (!checkBox.isChecked()) {
                if (isTrajectoryMapMode && !CollectionHelper.isEmpty(mSelectedList) && mSelectedList.size() >= 100 && mContext != null) {
                    HiToast.makeHiText(mContext,
                            mContext.getResources().getQuantityString(R.plurals.im_message_smc_trajectory_map_maximum_quantity, 100, 100),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                for (MessageItem item: mSelectedList) {
                    mIsSelectedMap.put(item.getId(), false);
                }

                mSelectedList.clear();

                checkBox.setChecked(true);
                mIsSelectedMap.put(messageItem.getId(), true);
                mSelectedList.add(messageItem);
                // The first selection creates the record; later ones untick its previous box and
                // reuse the record for the new box and message.
                if (mLastSelectedMsgData == null) {
                    mLastSelectedMsgData = new SelectedMsgData(checkBox, messageItem);
                } else {
                    mLastSelectedMsgData.getCheckBox().setChecked(false);
                    mLastSelectedMsgData.setCheckBox(checkBox);
                    mLastSelectedMsgData.setMessageItem(messageItem);
                }

                if (mSelectedList.size() == getSelectableTotal() && !isStartForEvidence()) {
                    mIsSelectAll = true;
                }

                AdapterHelper.checkActiveAudioToStop(messageItem);
            } else {
                // Unticking also drops the record, so the next tick creates a new one.
                checkBox.setChecked(false);
                mIsSelectedMap.put(messageItem.getId(), false);
                mSelectedList.remove(messageItem);
                mIsSelectAll = false;
                mLastSelectedMsgData = null;
            }
        });
    }

    /**
     * Enter the editing mode.
     */
    public void enterEditMode() {
        // Only flags change; no item is selected and nothing is refreshed here.
        mIsCheckBoxEnable = true;
        mIsSelectAll = false;
    }

    /**
     * Enter the editing mode.
     *
     * @param position the position was selected
     */
    public void enterEditMode(int position) {
        LogUtils.info(TAG, "enterEditMode position: " + position);
        // The long-pressed message at this mList position starts selected; an invalid position
        // leaves multi-select off.
        CollectionHelper.getValueFromList(mList, position).ifPresent(messageItem -> {
            mIsCheckBoxEnable = true;
            mIsSelectedMap.put(messageItem.getId(), true);
            mSelectedList.add(messageItem);

            // Select-all is true at once when that single message is the only selectable one.
            mIsSelectAll = isHasSelectAllMsg();
            AdapterHelper.checkActiveAudioToStop(messageItem);
        });
    }

    /**
     * Exit the editing mode.
     */
    public void exitEditMode() {
        LogUtils.info(TAG, "exitEditMode.");
        // Also leaves trajectory map mode and drops the whole selection; rows are not refreshed
        // here.
        mIsCheckBoxEnable = false;
        isTrajectoryMapMode = false;
        mIsSelectAll = false;
        mIsSelectedMap.clear();
        mSelectedList.clear();
        if (mFragment != null && mList != null) {
            // The fragment's message count goes back to the full list size.
            mFragment.setMessageCount(mList.size());
        }
    }

    public void enterCheckEvidenceMode(List<ReportMsgItem> selectedList, List<Long> msgIds,
        boolean isInMultiSelectMode) {
        LogUtils.info(TAG, "enterCheckEvidenceMode isInMultiSelectMode:" + isInMultiSelectMode);
        mIsCheckBoxEnable = true;
        mIsSelectAll = false;
        // From multi-select, the ids select items through MessageUtils, and then setSelectItem
        // replaces the selection with the selectable ones among them and refreshes; otherwise
        // reported items are matched on global message id.
        if (isInMultiSelectMode) {
            if (!CollectionHelper.isEmpty(msgIds)) {
                MessageUtils.parseToListIds(msgIds, mList, mIsSelectedMap, mSelectedList);
                addSelectMsgList(msgIds);
            }
        } else {
            if (!CollectionHelper.isEmpty(selectedList)) {
                parseToList(selectedList);
            }
        }

        // Here the toolbar is enabled as soon as one message is selected.
        mFragment.updateSelectorModeToolbar(mSelectedList.size() > 0);
        // The refresh is skipped while the fragment reports a loading action.
        if (!mFragment.isLoadingAction()) {
            LogUtils.info(TAG, "enterCheckEvidenceMode   notifyDataSetChanged");
            notifyDataSetChanged();
        }
    }

    public void enterCheckTrajectoryMapMode(List<Long> selectedSmcMsgIds, boolean isSend) {
        LogUtils.info(TAG, "enterCheckTrajectoryMapMode");
        mIsCheckBoxEnable = true;
        mIsSelectAll = false;
        // The mode flag and send direction must be set before updateTrajectoryMapList, which
        // filters on both.
        isTrajectoryMapMode = true;
        isSelectSmcSend = isSend;
        if (!CollectionHelper.isEmpty(selectedSmcMsgIds)) {
            MessageUtils.parseToListIds(selectedSmcMsgIds, mList, mIsSelectedMap, mSelectedList);
        }

        // In trajectory map mode the toolbar needs more than one selected message.
        mFragment.updateSelectorModeToolbar(mSelectedList.size() > 1);
        updateTrajectoryMapList();
        if (!mFragment.isLoadingAction()) {
            LogUtils.info(TAG, "enterCheckEvidenceMode   notifyDataSetChanged");
            notifyDataSetChanged();
        }
    }

    public void exitCheckEvidenceMode() {
        LogUtils.info(TAG, "exitCheckEvidenceMode.");
        // Unlike exitEditMode, this leaves trajectory map mode and the fragment's message count
        // untouched.
        mIsCheckBoxEnable = false;
        mIsSelectAll = false;
        mIsSelectedMap.clear();
        mSelectedList.clear();
    }

    private void sortSelectedList() {
        // The selection is ordered by ascending message id.
        mSelectedList.sort(Comparator.comparing(MessageItem::getId));
    }

    /**
     * Get content code of messaging.
     *
     * @param position messaging's position.
     * @return content code.
     */
    public String getMessageItemBody(int position) {
        // An invalid position gives an empty string; service type 9 gives the formatted system tip
        // and content type 33 the command string.
        MessageItem messageItem = getMessageItem(position).orElse(null);
        if (messageItem == null) {
            return "";
        }

        if (messageItem.getServiceType() == 9) {
            return mTipFormatter.getSystemMessageTip(messageItem.getBody(), messageItem.getId());
        }

        if (messageItem.getContentType() == 33) {
            return PersonificationUtil.getOptCommandString(messageItem.getBody());
        }

        return messageItem.getBody();
    }

    private void configTextViewHolder(ChatBaseViewHolder holder) {
        if (holder instanceof ChatTextViewHolder) {
            ChatTextViewHolder chatTextViewHolder = (ChatTextViewHolder) holder;
            // Text holders read the selected text from whichever helper this system uses, or an
            // empty string before that helper exists.
            if (UiUtils.isHarmonyOs()) {
                chatTextViewHolder.setTextSelectDragListener(
                        () -> Optional.ofNullable(mHmSelectHelper)
                                .map(HmTextSelectHelper::getSelectedContent)
                                .orElse(""));
            } else {
                chatTextViewHolder.setTextSelectDragListener(
                        () -> Optional.ofNullable(mSelectHelper)
                                .map(TextSelectHelper::getSelectedContent)
                                .orElse(""));
            }
        }
    }

    private void updateDeliveryStatus(int position, MessageItem messageItem, ChatBaseViewHolder holder) {
        // Only thread types 0, 50 and 70 show receipt state; with no fragment the check passes.
        if (mFragment != null && mFragment.getThreadType() != 0
            && mFragment.getThreadType() != 50
            && mFragment.getThreadType() != 70) {
            return;
        }

        // Command messages, then group chats, hide the view before the flags are read.
        if (messageItem.getChatType() == 2) {
            holder.hideCommandDeliveryStatusView();
            return;
        }

        if (isGroup()) {
            holder.hideDeliveryStatusView(false);
            return;
        }

        // Displayed wins over delivered; with neither, the view is hidden and told whether this
        // row is the last sent one.
        if (messageItem.isDisplayed()) {
            holder.showDisplayStatusView();
            return;
        }

        if (messageItem.isDeliveryed()) {
            holder.showDeliveryStatusView();
            return;
        }

        holder.hideDeliveryStatusView(position == mSendLastMsgPos);
    }

    /**
     * The delete message notify data set List change.
     *
     * @param oldList List changed before.
     */
    private void deleteMsgNotifyItemChanged(List<MessageItem> oldList) {
        LogUtils.info(TAG, " mList.size() = " + mList.size() + " oldList.size() = "
            + oldList.size() + " mEndDeletedMsgPos = " + mEndDeletedMsgPos
            + " mStartDeletedMsgPos = " + mStartDeletedMsgPos + " mIsEditMode = " + mIsEditMode);
        // Edit-mode deletes refresh everything and end edit mode.
        if (mIsEditMode) {
            notifyDataSetChanged();
            mIsEditMode = false;
        } else {
            // Same size with an end position refreshes rows 0 through that end; e.g. an end of 4
            // gives notifyItemRangeChanged(0, 5).
            if (!CollectionHelper.isEmpty(mList) && mList.size() == oldList.size() && mEndDeletedMsgPos != -1) {
                notifyItemRangeChanged(0, mEndDeletedMsgPos + 1);
            } else if (!CollectionHelper.isEmpty(mList) && mList.size() != 1 && mList.size() < oldList.size()
                    && mStartDeletedMsgPos != -1) {
                // A shrunk list with more than one item refreshes from the start position with a
                // count of size minus one; e.g. start 3 and 10 items left give (3, 9).
                notifyItemRangeChanged(mStartDeletedMsgPos, mList.size() - 1);
            } else {
                notifyDataSetChanged();
            }
        }

        // The positions are used once, so each delete must set them again through
        // setDeletedPosition.
        mStartDeletedMsgPos = -1;
        mEndDeletedMsgPos = -1;
    }

    /**
     * Whether the message contains content that cannot be forwarded.
     *
     * @param messageItem the message item.
     * @return the judgment result.
     */
    public boolean isContainNotSupportedForwardMsg(MessageItem messageItem) {
        return MessageItemUtil.isContainNotSupportedForwardMsg(messageItem);
    }

    /**
     * If the message list all selected.
     *
     * @return the result.
     */
    public boolean isSelectAll() {
        return mIsSelectAll;
    }

    /**
     * Set service account.
     *
     * @param isServiceAccount Whether it's a service account.
     */
    public void setServiceAccount(boolean isServiceAccount) {
        mIsServiceAccount = isServiceAccount;
    }

    /**
     * Get service account.
     *
     * @return Whether it's a service account.
     */
    public boolean getServiceAccount() {
        return mIsServiceAccount;
    }

    /**
     * Set whether dragging messages out is supported.
     *
     * @param isSupportDragOut Whether dragging out is supported.
     */
    public void setSupportDrag(boolean isSupportDragOut) {
        mIsSupportDragOut = isSupportDragOut;
    }

    public boolean addStrangerTipsToList(List<MessageItem> messageList, boolean isToastNeeded) {
        // A null argument means the adapter's own list.
        if (messageList == null) {
            messageList = mList;
        }

        if (messageList == null) {
            return false;
        }

        // A list that already starts with the stranger tip is left alone and false is returned;
        // otherwise the tip is added and true returned.
        if (messageList.size() != 0 && MessageItemUtil.isMessageStrangerTipsType(messageList.get(0))) {
            return false;
        }

        MessageChatHelper.addStrangerIncludeTips(messageList, mFragment.getThreadId(), isToastNeeded);
        return true;
    }

    public boolean removeStrangerTipsFromList(List<MessageItem> messageList) {
        // Delegates to the base adapter with the adapter's list and the given one.
        return removeStrangerTipsFromLists(mList, messageList);
    }

    public void adjustHeaderHeightForStrangerTips(boolean isStrangerTipsShow) {
        if (mList == null) {
            return;
        }

        // Only a stranger tip at the head changes: status 2 when it should show, 4 otherwise.
        if (mList.size() != 0) {
            MessageItem messageItem = mList.get(0);
            if (MessageItemUtil.isMessageStrangerTipsType(messageItem)) {
                messageItem.setStatus(isStrangerTipsShow ? 2 : 4);
            }
        }
    }

    public int changeList(List<MessageItem> newList, int changeType,
            Map<FileMediaKey, Integer> receivedProgressMap) {
        // A null list returns -1, the same value as no new message.
        if (null == newList) {
            return -1;
        }

        // A copy of the current list is kept so size comparisons and getFirstNewMessagePos can see
        // the state before this change.
        List<MessageItem> oldList = new ArrayList<>(mList);

        int unReadMsgCount = newList.size();
        // Receipt flags move only for type 1, or type 2 growing by exactly one, when the newest
        // incoming item is not type 1; e.g. old size 10 and new size 11 with type 2 qualifies.
        if (changeType == 1
            || (changeType == 2 && unReadMsgCount - oldList.size() == 1)) {
            if (unReadMsgCount > 0 && newList.get(unReadMsgCount - 1).getType() != 1) {
                updatePreviousLastMessageReceiptStatus();
            }
        }

        // Type 1 appends without duplicates, 2 replaces unless the new list is empty, 3 replaces
        // even with an empty list, and 4 prepends.
        updateMessageList(newList, changeType);

        // Sorting by sent date then id puts appended and prepended items in chronological order,
        // which the position scans below rely on.
        Collections.sort(mList,
                Comparator.comparingLong(MessageItem::getSentDate).thenComparingLong(MessageItem::getId));

        // Stranger and restriction tips are applied to the sorted list before positions are
        // computed, so they are counted in them.
        mFragment.updateStrangerTips(changeType);
        MessageChatHelper.addUserRestrictTips(mList, mFragment);
        updateLastCardItemId();
        // The last sent position must be recomputed before updateDisplayMessagePos, which sets
        // flags only at that position.
        mSendLastMsgPos = getLastSendMessagePos();
        updateDisplayMessagePos();
        LogUtils.info(TAG, "changeList. changeList: " + newList.size() + ", changeType: " + changeType
        + ", newList: " + mList.size() + ", oldList: " + oldList.size());

        // The selection is re-resolved by id against the new item objects.
        updateSelectList(mList, false);

        // With split-screen unread handling, a size change marks messages read; type 1 passes the
        // list, other types pass null.
        if (ThreadSplitScreenHelper.isHandleUnreadMessage(mContext)) {
            if (mList.size() != oldList.size()) {
                if (changeType == 1) {
                    mFragment.initReadAllMessage(mList);
                } else {
                    mFragment.initReadAllMessage(null);
                }
            }
        }

        super.handleMessageList(mList);

        // Type 3 uses the deleted positions set earlier to refresh rows; other types send no
        // notify from here.
        if (changeType == 3) {
            deleteMsgNotifyItemChanged(oldList);
        }

        // Progress received before the items existed is applied to the matching file items.
        if (receivedProgressMap != null && mList.size() > 0) {
            receivedProgressMap.forEach((fileMediaKeyInfo, receivedProgress) ->
                    getFileItem(fileMediaKeyInfo).ifPresent(fileItem -> fileItem.setLoadProgress(receivedProgress)));
        }

        // LAST_NOE of 1 makes the scan start at the last item.
        mLastMsgPos = getLastMessagePos(LAST_NOE);
        // Computed against the new sorted list, tips included.
        return getFirstNewMessagePos(mList, oldList, changeType);
    }

    /**
     * Update the selected list after the message list changed.
     */
    public void updateSelectList(List<MessageItem> newList, boolean isDelete) {
        // A null or empty list leaves the selection as it is.
        if (newList == null || newList.size() == 0) {
            LogUtils.info(TAG, "updateSelectList fail.");
            return;
        }

        LogUtils.info(TAG, "updateSelectList count: " + newList.size());
        // For deletes, the flags of the given items are removed and the whole selection is
        // emptied, not just those items.
        if (isDelete) {
            // Clear the selection flags of the given items.
            for (MessageItem msg : newList) {
                if (msg == null) {
                    continue;
                }
                mIsSelectedMap.remove(msg.getId());
            }

            // Clear the selected list.
            mSelectedList.clear();
        } else {
            // Otherwise the selection is rebuilt from the current list.
            updateSelectList();
        }
    }

    /**
     * update SelectList
     */
    private void updateSelectList() {
        LogUtils.info(TAG, "updateSelectList isTrajectoryMapMode:" + isTrajectoryMapMode);
        // Selected items are matched by id against the current list and replaced by the current
        // objects, so an id that has disappeared drops out of the selection.
        List<MessageItem> preSelectedList = new ArrayList<>();

        // To save the previous selected items.
        for (MessageItem msg : mSelectedList) {
            if (msg == null) {
                continue;
            }

            for (MessageItem list : getMessageItems()) {
                if (list == null) {
                    continue;
                }
                if (msg.getId() == list.getId()) {
                    preSelectedList.add(list);
                }
            }
        }

        // Remove existed items.
        mSelectedList.clear();
        // When all items are selected while loading more, select all selectable items again.
        if (mIsSelectAll && mFragment.isLoadingMore()) {
            // In select-all while loading more, every selectable item, including ones just loaded,
            // is selected and flagged. This assigns a new list, so a list obtained earlier from
            // getSelectedList no longer follows the selection.
            mSelectedList = getMessageItems().stream()
                    .filter(chatMessage -> isSupportSelect(chatMessage))
                    .collect(Collectors.toList());
            fillSelectedMessage();
        } else {
            mSelectedList.addAll(preSelectedList);
        }

        sortSelectedList();
    }

    public void hideFloatMenu() {
        // Hides both windows, resets the menu position, removes the text selection and tells the
        // fragment; showFloatMenu calls this first so only one menu is open.
        if (mOperateWindow != null) {
            mOperateWindow.hide();
        }

        if (mLocateOperateWindow != null) {
            mLocateOperateWindow.hide();
        }

        mPositionFloatMenu = GltfDataConstant.INVALID_INDEX;

        if (mSelectHelper != null) {
            mSelectHelper.hideSelectViewAndInfo();
        }

        if (mHmSelectHelper != null) {
            mHmSelectHelper.hideSelectViewAndInfo();
        }

        if (mFragment != null) {
            mFragment.onFloatMenuHidden();
        }
    }

    // Only hides the operate windows.
    public void hideOperateWindow(){
        if (mOperateWindow != null) {
            mOperateWindow.hide();
        }
        if (mLocateOperateWindow != null) {
            mLocateOperateWindow.hide();
        }
        mPositionFloatMenu = GltfDataConstant.INVALID_INDEX;
    }

    public void hideSelectHandleView() {
        // Hides the windows and handles but leaves the selection highlight and menu position as
        // they are.
        if (mOperateWindow != null) {
            mOperateWindow.hide();
        }

        if (mLocateOperateWindow != null) {
            mLocateOperateWindow.hide();
        }

        if (mSelectHelper != null) {
            mSelectHelper.hideHandleView();
        }

        if (mHmSelectHelper != null) {
            mHmSelectHelper.hideHandleView();
        }

        // The fragment hears that the menu is hidden only when it was not opened on text.
        if (mFragment != null && !canSelectText) {
            mFragment.onFloatMenuHidden();
        }
    }

    public void showFloatMenuLocate(View view, long msgId, int position, MessageItem messageItem) {
        if (!couldShowMenu(view)) {
            return;
        }

        LogUtils.info(TAG, "showFloatMenuLocate threadType = "
                + mFragment.getArguments().getInt("thread_type"));
        // Any open locate menu is closed first.
        hideFloatLocateMenu();
        initLocateOperateWindow();
        CollectionHelper.getValueFromList(mList, position).ifPresent(messageInfo -> {
            int menuPosition = position;
            // If the position no longer holds msgId, the menu moves to the id's current position;
            // an id that is not found ends here.
            if (msgId != messageInfo.getId()) {
                menuPosition = getMessageItemPosition(msgId);
                LogUtils.warn(TAG, "wrong msgId:" + messageInfo.getId() + "msgId:" + msgId + ", position:" + menuPosition);
                messageInfo = CollectionHelper.getValueFromList(mList, menuPosition).orElse(null);
            }

            if (menuPosition == GltfDataConstant.INVALID_INDEX || messageInfo == null) {
                return;
            }

            mLocateOperateWindow.setPosition(menuPosition);
            mPositionFloatMenu = menuPosition;
            // The window shows the messageItem argument, while its position comes from the lookup
            // above.
            mLocateOperateWindow.show(view, messageItem);
            mFragment.setMenuStatus(true);
            mFragment.setOperateWindowShowMsgId(msgId);
        });
    }

    public void showFloatMenu(View view, TextView textView, long msgId, int position) {
        // The loading state defaults to finished.
        showFloatMenu(view, textView, msgId, position, true);
    }

    public void showFloatMenu(View view, TextView textView, long msgId, int position, boolean isLoadingFinish) {
        if (!couldShowMenu(view)) {
            return;
        }

        // Recorded before hiding, so hideSelectHandleView later knows whether text was selectable.
        canSelectText = (null != textView);
        LogUtils.info(TAG, "showFloatMenu threadType = "
            + mFragment.getArguments().getInt("thread_type") + ", canSelectText:" + canSelectText);
        // Closing any earlier menu first also resets its position and text selection.
        hideFloatMenu();
        initSelectHelper();
        CollectionHelper.getValueFromList(mList, position).ifPresent(messageInfo -> {
            int menuPosition = position;
            // If the position no longer holds msgId, the menu moves to the id's current position;
            // an id that is not found ends here.
            if (msgId != messageInfo.getId()) {
                menuPosition = getMessageItemPosition(msgId);
                LogUtils.warn(TAG, "wrong msgId:" + messageInfo.getId() + "msgId:" + msgId + ", position:" + menuPosition);
                messageInfo = CollectionHelper.getValueFromList(mList, menuPosition).orElse(null);
            }

            if (menuPosition == GltfDataConstant.INVALID_INDEX || messageInfo == null) {
                return;
            }

            // Reported messages get no menu.
            if (MessageUtils.isReportedMsgItem(messageInfo)) {
                LogUtils.warn(TAG, "showFloatMenu MessageItem cannot to share.");
                return;
            }

            // Forward support is checked through the fragment's adapter; without one, forwarding
            // counts as supported.
            MessageListAdapter messageListAdapter = mFragment.getMessageListAdapter()
                    .orElse(null);
            boolean isSupportedForwardMessage = true;
            if (messageListAdapter != null) {
                boolean hasNotSupportedForwardMsg = messageListAdapter.isContainNotSupportedForwardMsg(messageInfo);
                isSupportedForwardMessage = !hasNotSupportedForwardMsg;
            }

            // Restricted means a non-empty user restriction string or a restricted group.
            boolean isRestricted = !TextUtils.isEmpty(ReportHelper.getUserRestrictString(mContext))
                    || MessageReportHelper.isGroupRestricted(mGroup);

            //Special processing need to be done for converting.
            MessageCapabilityManager.setIsShowAudioConvertTab(getAudioConvertDatas(messageInfo.getId())
                    .isNeedShowConvertTab());

            int messageReplyCapability;
            // The convert capability replaces the normal one only for a menu requested from
            // converted text; the flag is reset after the window shows.
            if (isFromAudioConvertText) {
                messageReplyCapability = MessageCapabilityManager.getMessageItemConvertCapability(messageInfo);
            } else {
                messageReplyCapability = MessageCapabilityManager.getMessageItemCapability(messageInfo, mFragment.isInStealthMode(),
                        isRestricted, isSupportedForwardMessage, isLoadingFinish);
            }
            // Capability and position are set on the window before it is shown at the anchor view.
            mOperateWindow.setMessageCap(messageReplyCapability);
            mOperateWindow.setPosition(menuPosition);
            mPositionFloatMenu = menuPosition;
            mOperateWindow.show(view);
            // With a text view, selection handles and colours are added on top of the window.
            if (textView != null) {
                buildFloatMenu(view, messageInfo, textView, menuPosition);
            }
            mFragment.setMenuStatus(true);
            mFragment.setOperateWindowShowMsgId(msgId);
            setIsFromAudioConvertText(false);
        });
    }

    public void hideFloatLocateMenu() {
        if (mLocateOperateWindow != null) {
            mLocateOperateWindow.hide();
        }

        mPositionFloatMenu = GltfDataConstant.INVALID_INDEX;

        if (mFragment != null) {
            mFragment.onFloatMenuHidden();
        }
    }

    public int getLastMessagePos(int beforeLast) {
        if (null != mList) {
            // -1 when the list is empty or shorter than the offset.
            if (mList.size() == 0 || mList.size() < beforeLast) {
                return -1;
            }

            // Scans back from index size minus beforeLast for the latest type-4 item; e.g. 5 items
            // and beforeLast 1 check indexes 4 down to 0.
            for (int pos = mList.size() - beforeLast; pos > -1; pos--) {
                if (mList.get(pos).getType() == 4) {
                    return pos;
                }
            }
        }

        return -1;
    }

    public int getSpecificItemPosition(long specificMsd) {
        // Counts non-null items up to and including the match and returns that count minus one;
        // e.g. ids 1, null, 2 searched for 2 give 1. Without a match it returns the last counted
        // position, and an empty list gives 0.
        int index = 0;
        if (null != mList) {
            if (mList.isEmpty()) {
                return 0;
            }

            for (MessageItem messageItem : mList) {
                if (null == messageItem) {
                    continue;
                }

                index++;
                if (messageItem.getId() == specificMsd) {
                    break;
                }
            }

            return index > 0 ? index - 1 : 0;
        }

        return 0;
    }

    /**
     * Get the position of the message with the id, counting only non-null items.
     *
     * @param msgId the message id
     * @return the position, or -1 if not found
     */
    public int getMessageItemPosition(long msgId) {
        List<MessageItem> messageList = getMessageItems();
        if (CollectionHelper.isEmpty(messageList)) {
            LogUtils.info(TAG, "getMessageItemPosition mList is empty.");
            return -1;
        }

        // Positions skip nulls, so they equal list indexes only when no item before the match is
        // null.
        int position = 0;
        for (MessageItem messageItem : messageList) {
            if (messageItem == null) {
                continue;
            }

            if (messageItem.getId() == msgId) {
                return position;
            }

            position++;
        }

        return -1;
    }

    public MessageItem getPosMessageItem(int position) {
        // An invalid position returns a new empty MessageItem rather than null.
        if (!CollectionHelper.isEmpty(mList) && position < mList.size() && position >= 0) {
            return mList.get(position);
        }

        return new MessageItem();
    }

    public int getQuoteGlobalMsgItemPosition(String globalMsgId) {
        return MessageUtils.getQuoteGlobalMsgItemPosition(globalMsgId, mList);
    }

    /**
     * Set the dialog passed to the smc location view holders.
     *
     * @param dialogFragment {@link DialogFragment}
     */
    public void setNoNewSmcFirstSynDialog(DialogFragment dialogFragment) {
        this.mNoNewSmcFirstSynDialog = dialogFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedKeepScreenChangeEvent(NeedKeepScreenOnEvent event) {
        if (event == null) {
            return;
        }

        // Runs on the main thread; the keep-screen-on flag is added or cleared on the fragment's
        // activity window, and nothing happens without an activity.
        if (event.isNeedKeepScreenOn()) {
            Optional.ofNullable(mFragment)
                    .map(MessageChatFragment::getActivity)
                    .map(FragmentActivity::getWindow)
                    .ifPresent(window -> {
                        LogUtils.info(TAG, "add keep screen on flags");
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    });
        } else {
            Optional.ofNullable(mFragment)
                    .map(MessageChatFragment::getActivity)
                    .map(FragmentActivity::getWindow)
                    .ifPresent(window -> {
                        LogUtils.info(TAG, "clear keep screen on flags");
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAudioPlayView(UpdateAudioPlayViewEvent updateAudioPlayViewEvent) {
        LogUtils.info(TAG, "onUpdateAudioPlayView");
        if (updateAudioPlayViewEvent == null) {
            return;
        }

        long messageId = updateAudioPlayViewEvent.getMessageId();
        // The position comes from the base adapter; a negative result ends here.
        int position = getAudioPositionByMessageId(messageId);
        LogUtils.info(TAG, "notifyItemToChange: messageId is "
            + messageId + ", position is " + position);
        if (position < 0) {
            return;
        }
        ItemChangePayload itemChangePayload = new ItemChangePayload();
        // Change type 1001 makes onBindViewHolder take the payload path and call updateViewHolder
        // instead of a full rebind.
        itemChangePayload.setChangeType(1001);
        notifyItemChanged(position, itemChangePayload);
    }

    public void changeGroup(Group group, Map<String, User> nameMap, boolean isChangeGroupName) {
        // Runs before mGroup is assigned, because it compares the old group with the new one.
        updateGroupNickName(group, isChangeGroupName);
        this.mGroup = group;
        this.mNameMap = nameMap;
        if (mTipFormatter != null) {
            mTipFormatter.setGroup(group);
            mTipFormatter.setNameMap(mNameMap);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ChatBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ChatAudioEmojiViewHolder) {
            ChatAudioEmojiViewHolder chatAudioEmojiViewHolder = (ChatAudioEmojiViewHolder) holder;
            chatAudioEmojiViewHolder.onDetachedFromWindow();
        }
    }

    @Override
    public void onViewRecycled(@NonNull ChatBaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycling stops revoke timers, destroys location, shared long video and SMC location
        // holders, and runs the detach handling of audio emoji and media holders.
        if (holder instanceof ChatRevokeInfoViewHolder) {
            ChatRevokeInfoViewHolder chatRevokeInfoViewHolder = (ChatRevokeInfoViewHolder) holder;
            chatRevokeInfoViewHolder.stopCountDownTimer();
        }
        if (holder instanceof  ChatLocationViewHolder) {
            holder.onDestroy();
        }
        if (holder instanceof ChatAudioEmojiViewHolder) {
            ((ChatAudioEmojiViewHolder) holder).onDetachedFromWindow();
        }
        if (holder instanceof ChatMediaViewHolder) {
            ((ChatMediaViewHolder) holder).onDetachedFromWindow();
        }
        if (holder instanceof ChatSharedLongVideoViewHolder) {
            holder.onDestroy();
        }
        if (holder instanceof ChatSmcLocationViewHolder) {
            holder.onDestroy();
        }
    }

    public void unregisterEventBus() {
        LogUtils.info(TAG, "unregisterEventBus");
        // The registration check lets this be called more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Refresh the list when the story user list is updated.
     *
     * @param event story list init success event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStoryUserList(DispatcherEvents.StoryListInitSuccessEvent event) {
        if (event == null) {
            return;
        }

        // All rows refresh only while the fragment is active.
        if (ActivityHelper.isFragmentActive(mFragment)) {
            LogUtils.info(TAG, "Story User List updated");
            notifyDataSetChanged();
        }
    }

    private int getLastSendMessagePos() {
        if (null == mList || mList.size() == 0) {
            return -1;
        }

        // Latest item whose type is not 1; -1 if every item is type 1 or the list is empty.
        for (int pos = mList.size() - 1; pos > -1; pos--) {
            if (mList.get(pos).getType() != 1) {
                return pos;
            }
        }

        return -1;
    }

    public void onDestroyMapView() {
        LogUtils.info(TAG, "onDestroyMapView : mChatLocationViewHolderList size is "
            + mChatLocationViewHolderList.size());
        // Location holders are destroyed but stay in the list.
        for (ChatLocationViewHolder viewHolder : mChatLocationViewHolderList) {
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
    }

    public void onDestroyJsCard() {
        LogUtils.info(TAG, "onDestroyMapView : mChatJsCardViewHolderList size is "
            + mChatJsCardViewHolderList.size());
        for (ChatJsCardViewHolder viewHolder : mChatJsCardViewHolderList) {
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
        // The list is cleared and then set to null.
        mChatJsCardViewHolderList.clear();
        mChatJsCardViewHolderList = null;
    }

    public void onDestroyMediaCard() {
        for (MediaCardViewHolder viewHolder : mMediaCardViewHolderList) {
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
        mMediaCardViewHolderList.clear();
        mMediaCardViewHolderList = null;
    }

    public void onDestroyImageView() {
        for (ChatSmcLocationImgViewHolder viewHolder : mImageViewHolderList) {
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
        mImageViewHolderList.clear();
    }

    public void onDestroySharedVideoView() {
        LogUtils.info(TAG, "onDestroySharedVideoView : size is "
            + mSharedShortVideoHolderList.size());
        for (ChatSharedShortVideoViewHolder viewHolder : mSharedShortVideoHolderList) {
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
        mSharedShortVideoHolderList.clear();
        mSharedShortVideoHolderList = null;
    }

    public long getConstructTime() {
        return mConstructTime;
    }

    private void setMessageViewTypeRecall(@NonNull final ChatBaseViewHolder holder, int position) {
        // Revoke holders get the formatter and the edit timer set, and a floating video of this
        // message is closed.
        Optional<MessageItem> messageItem = CollectionHelper.getValueFromList(mList, position);
        if (holder instanceof ChatRevokeInfoViewHolder) {
            ChatRevokeInfoViewHolder chatRevokeInfoViewHolder = (ChatRevokeInfoViewHolder) holder;
            chatRevokeInfoViewHolder.setRevokeInfoTipFormatter(mTipFormatter);
            chatRevokeInfoViewHolder.setRemoveEditTimerSet(mRemoveEditTimerSet);
            messageItem.ifPresent(messageInfo -> revokeVideoMessage(messageInfo.getId()));
        }

        // In multi-select a selected recalled message is removed from the selection, and the
        // bottom menu and title are refreshed.
        if (!mIsCheckBoxEnable) {
            return;
        }

        messageItem.ifPresent(messageInfo -> {
            if (mIsSelectedMap.get(messageInfo.getId()) != null && mIsSelectedMap.get(messageInfo.getId())) {
                mIsSelectedMap.put(messageInfo.getId(), false);
                mSelectedList.remove(messageInfo);
                updateEditModeBottomMenu();
                updateToolBarTitle(holder);
            }
        });
    }

    private void setChatInfoView(ChatBaseViewHolder holder) {
        if (holder instanceof ChatInfoViewHolder) {
            ChatInfoViewHolder chatInfoViewHolder = (ChatInfoViewHolder) holder;
            chatInfoViewHolder.setTipFormatter(mTipFormatter);
            // The header height comes from setChatInfoViewHigh.
            RelativeLayout view = holder.itemView.findViewById(R.id.chat_message_stranger_tips_blank_header);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = mChatInfoViewHolderHigh;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * change message list.
     *
     * @param newMessages new message list
     * @param changeType data change type
     */
    private void updateMessageList(List<MessageItem> newMessages, int changeType) {
        switch (changeType) {
            case 2:
                // Type 2 with an empty list keeps the current items.
                if (newMessages.size() > 0) {
                    mList.clear();
                    mList.addAll(newMessages);
                }

                break;
            case 3:
                // Type 3 may leave the list empty.
                mList.clear();
                mList.addAll(newMessages);
                break;
            case 1:
                // Type 1 merges through AdapterHelper, which drops duplicates, and the new
                // messages are cached for audio emoji vibration.
                AdapterHelper.checkAddAllDeduplicate(mList, newMessages);
                ChatAudioEmojiVibratorManager.getInstance()
                        .cacheNewMessages(newMessages);
                break;
            case 4:
                // Type 4 puts the batch before the existing items and caches it together with the
                // fragment's unread count.
                mList.addAll(0, newMessages);
                ChatAudioEmojiVibratorManager.getInstance()
                        .cacheUnReadMessages(newMessages, mFragment.getUnReadMsgCount());
                break;
            default:
                break;
        }
        // The trajectory list is rebuilt from the changed mList so both lists stay in step.
        if (isInTrajectoryMapMode()) {
            updateTrajectoryMapList();
        }
        LogUtils.info(TAG, "isSmcMode:" + isSmcMode);
        if (isSmcMode) {
            AdapterHelper.setLastSmcMessage(mList);
        }
    }

    private int getSelectableTotal() {
        // Number of items in mList that pass isSupportSelect; select-all compares the selection
        // size with it.
        return mList.stream()
                .filter(item -> isSupportSelect(item))
                .collect(Collectors.toList()).size();
    }

    private void updateLastCardItemId() {
        if (mList == null) {
            return;
        }
        // Scans from the newest item and stops after recording two ids or reaching the start.
        int cardNum = 2;
        int lastNum = 0;
        int curSize = mList.size() - 1;
        while (curSize >= 0 && lastNum != cardNum) {
            MessageItem currentItem = mList.get(curSize);
            // Content type 29 bodies parse as DeviceResponse: error code 0 updates the
            // JS_CARD_VIDEO key and -2 or 10005 the LOCAL_TEXT_CARD key, each only with a larger
            // id. An id already recorded does not count, so an unchanged list is scanned to the
            // start.
            if (currentItem.getContentType() == 29) {
                DeviceResponse deviceResponse =
                        JsonUtils.fromJson(currentItem.getBody(), DeviceResponse.class);
                if (deviceResponse != null) {
                    if (deviceResponse.getErrorCode() == 0) {
                        long lastId = mLastCardItemMap.getOrDefault("JS_CARD_VIDEO", 0L);
                        if (currentItem.getId() > lastId) {
                            lastNum++;
                            mLastCardItemMap.put("JS_CARD_VIDEO", currentItem.getId());
                        }
                    } else if (deviceResponse.getErrorCode() == -2 || deviceResponse.getErrorCode() == 10005) {
                        long lastId = mLastCardItemMap.getOrDefault("LOCAL_TEXT_CARD", 0L);
                        if (currentItem.getId() > lastId) {
                            lastNum++;
                            mLastCardItemMap.put("LOCAL_TEXT_CARD", currentItem.getId());
                        }
                    } else {
                        LogUtils.info(TAG,"no need to record it");
                    }
                }
            }
            curSize--;
        }
    }

    /**
     * Restore the audio convert data from JSON.
     *
     * @param mapCardHeight JSON list of audio convert data
     */
    public void changeJsonToMap(String mapCardHeight) {
        // The type token keeps the element type through Gson's generic erasure; an empty result
        // does nothing.
        List<AudioConvertData> convertDatas = JsonUtils.fromJson(mapCardHeight, new ConvertListTypeToken().getType());
        if (CollectionHelper.isEmpty(convertDatas)) {
            return;
        }
        // Null entries are skipped and each entry is keyed by its own message id.
        convertDatas.stream().filter(Objects::nonNull).forEach(data -> setAudioConvertDatasMap(data.getMessageId(),
                data));

    }

    public long getLastCardItem(String lastItemCardType) {
        // 0 means no card of that key has been recorded.
        return mLastCardItemMap.getOrDefault(lastItemCardType, 0L);
    }

    /**
     * show select handle menu.
     */
    public void showSelectHandleMenu() {
        LogUtils.info(TAG, "showSelectHandleMenu: mListItemFloatMenu:");
        // Either helper may be unbuilt; only the existing ones show their handles.
        Optional.ofNullable(mSelectHelper).ifPresent(TextSelectHelper::showHandleView);
        Optional.ofNullable(mHmSelectHelper).ifPresent(HmTextSelectHelper::showHandleView);
    }

    /**
     * Set whether the chat is in smc mode.
     *
     * @param isSmcMode whether the chat is in smc mode
     */
    public void setSmcMode(boolean isSmcMode) {
        LogUtils.info(TAG, "setSmcMode isSmc:" + isSmcMode);
        this.isSmcMode = isSmcMode;
    }

    /**
     * Whether in the judgment of Selection mode.
     *
     * @return the judgment result.
     */
    public boolean isInMultiSelectMode() {
        return mIsCheckBoxEnable;
    }

    /**
     * Whether is in the smc trajectory map mode
     *
     * @return return whether is in the mode
     */
    public boolean isInTrajectoryMapMode() {
        return isTrajectoryMapMode;
    }

    public void setIsFromAudioConvertText(boolean audioConvertText) {
        isFromAudioConvertText = audioConvertText;
    }

    /**
     * Set the selected items by all items.
     */
    public void setSelectAll() {
        // To get the current status.
        mIsSelectAll = !mIsSelectAll;

        if (mIsSelectAll) {
            // Select-all takes every selectable item of mList, sorted, and flags each one.
            mSelectedList.clear();
            // A new list instance replaces mSelectedList here.
            mSelectedList = mList.stream()
                    .filter(item -> isSupportSelect(item))
                    .collect(Collectors.toList());
            sortSelectedList();
            fillSelectedMessage();
        } else {
            // To remove all the selected items.
            mSelectedList.clear();
            // To reset checked flag.
            mIsSelectedMap.clear();
        }

        // All rows refresh to show the new check state.
        notifyDataSetChanged();
    }

    public void setSelectItem(List<MessageItem> messageList) {
        // An empty input leaves the selection untouched; otherwise the selection becomes the
        // selectable items given, sorted and flagged, and the menu, title and rows refresh.
        if (CollectionHelper.isEmpty(messageList)) {
            return;
        }

        mSelectedList.clear();
        mSelectedList = messageList.stream()
                .filter(item -> isSupportSelect(item))
                .collect(Collectors.toList());
        sortSelectedList();
        fillSelectedMessage();
        updateEditModeBottomMenu();
        updateToolBarTitle(null);
        notifyDataSetChanged();
    }

    private void fillSelectedMessage() {
        // Marks every selected id as checked so isChecked agrees with mSelectedList.
        for (MessageItem msg : mSelectedList) {
            if (msg == null) {
                continue;
            }
            mIsSelectedMap.put(msg.getId(), true);
        }
        LogUtils.info(TAG, "setSelectAll mIsSelectedMap: " + mIsSelectedMap.size());
    }

    private void updateEditModeBottomMenu() {
        // Refresh when the evidence selection reaches 24 or 25 messages.
        if (isStartForEvidence()) {
            // At 24 and 25 selected messages all rows refresh, so rows disable when the 25th is
            // ticked and re-enable when one is unticked back to 24.
            if (mSelectedList.size() >= 24 && mSelectedList.size() <= 25) {
                notifyDataSetChanged();
            }

            // To show report max toast.
            if (mSelectedList.size() == 25) {
                HiToast.makeHiText(mContext, R.string.rc_report_chat_num_max_toast, Toast.LENGTH_SHORT).show();
            }
        }

        // The selection is sorted before capabilities are read from it.
        sortSelectedList();
        // Get capabilities.
        boolean isSupportDeleteMsg = isSupportDeleteMsg();
        boolean isSupportForwardMsg = isIncludeSupportForwardMsg();

        // Refresh the status.
        mFragment.getMessageCapabilityManager()
                .updateEditModeBottomMenu(isSupportDeleteMsg, isSupportForwardMsg, mIsSelectAll);
    }

    public boolean isIncludeSupportForwardMsg() {
        return isIncludeSupportForwardMsg(mSelectedList);
    }

    public List<MessageItem> getSelectedList() {
        return mSelectedList;
    }

    public List<Long> getSelectedListId() {
        // Ids keep selection order with duplicates dropped.
        List<Long> selectedList = new ArrayList<>();
        if (CollectionHelper.isEmpty(mSelectedList)) {
            return selectedList;
        }

        for (MessageItem item : mSelectedList) {
            if (selectedList.contains(item.getId())) {
                continue;
            }

            selectedList.add(item.getId());
        }

        return selectedList;
    }

    public int getPositionFloatMenu() {
        return mPositionFloatMenu;
    }

    public MessageChatFragment getFragment() {
        return mFragment;
    }

    public List<MessageItem> getData() {
        return mList;
    }

    public Group getGroup() {
        return mGroup;
    }

    public boolean isChattingWithDevice() {
        return mFragment.getPersonificationHelper().isChattingWithDevice();
    }

    public boolean isChecked(MessageItem messageItem) {
        // Absent keys read as false.
        if (messageItem != null && mIsSelectedMap != null && mIsSelectedMap.get(messageItem.getId()) != null) {
            return mIsSelectedMap.get(messageItem.getId());
        }

        return false;
    }

    public boolean isFloatMenuShow() {
        if (mOperateWindow == null) {
            return false;
        }

        return mOperateWindow.isFloatMenuShow();
    }

    public boolean isGroup() {
        return mFragment.isGroup();
    }

    public boolean isOnlyHaveContactNumberTip() {
        // True only for a single-item list whose item is the contact number tip.
        if (mList == null || mList.size() != 1) {
            return false;
        }

        MessageItem messageItem = mList.get(0);
        return messageItem != null && MessageItemUtil.isContactNumberTipType(messageItem);
    }

    public boolean isWatch() {
        // False while the fragment is not active, whatever isWatch would return.
        return ActivityHelper.isFragmentActive(mFragment) && mFragment.isWatch();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Acts only on an HwRecyclerView with a LinearLayoutManager, and scrolls to position minus
        // one; e.g. 20 scrolls to index 19.
        if (mFragment.getRecyclerView() instanceof HwRecyclerView) {
            RecyclerView recyclerView = (HwRecyclerView) mFragment.getRecyclerView();
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position - 1, offset);
            }
        }
    }

    public void setChatInfoViewHigh(int chatInfoViewHolderHigh) {
        this.mChatInfoViewHolderHigh = chatInfoViewHolderHigh;
        notifyDataSetChanged();
    }

    public void setDeletedPosition(int startDeletedMsgPos, int endDeletedMsgPos, boolean isEditMode) {
        // Must be called before changeList with type 3 for a range refresh instead of a full one.
        this.mStartDeletedMsgPos = startDeletedMsgPos;
        this.mEndDeletedMsgPos = endDeletedMsgPos;
        this.mIsEditMode = isEditMode;
    }

    /**
     * Update the load progress of the file message with the media key.
     *
     * @param mediaKey the media key of the file
     * @param progress the load progress
     * @return the position of the message, or -1 if not found
     */
    public int updateFileLoadProgress(FileMediaKey mediaKey, int progress) {
        // The position comes from the base adapter; -1 when the key, the item or its file item is
        // missing, otherwise the progress is stored and the position returned for the caller to
        // refresh.
        int filePosition = super.getFileTypeMessagePosition(mediaKey);
        if (filePosition == -1) {
            return -1;
        }

        Optional<MessageItem> messageItem = getMessageItem(filePosition);
        if (!messageItem.isPresent()) {
            return -1;
        }

        MessageFileItem fileItem = messageItem.get().getFirstMessageFileItem();
        if (fileItem == null) {
            return -1;
        }

        fileItem.setLoadProgress(progress);
        return filePosition;
    }

    /**
     * Cache the audio convert data of a message.
     *
     * @param messageId the item which the menu shall right to
     * @param messageAudioData the data of the converted data
     */
    public void setAudioConvertDatasMap(long messageId, AudioConvertData messageAudioData) {
        // Null data is ignored; ConcurrentHashMap would reject a null value.
        if (messageAudioData == null) {
            return;
        }
        mAudioConvertDatasMap.put(messageId, messageAudioData);
    }

    public Map<Long, AudioConvertData> getCacheAudioConvertDatasMap() {
        return mAudioConvertDatasMap;
    }

    public AudioConvertData getAudioConvertDatas(long messageItemId) {
        // A fresh AudioConvertData is returned when none is cached, so showFloatMenu can read it
        // without a null check.
        AudioConvertData audioConvertData = new AudioConvertData();
        if (mAudioConvertDatasMap.containsKey(messageItemId)) {
            audioConvertData = mAudioConvertDatasMap.get(messageItemId);
        }
        return audioConvertData;
    }

    /**
     * update new card height
     *
     * @param messageId  update card messageId
     * @param cardHeight new card height
     */
    public void setSmcCardHeight(long messageId, int cardHeight) {
        // Non-positive heights are ignored, so 0 keeps meaning unknown in getSmcCardHeight.
        if (cardHeight <= 0) {
            return;
        }

        mSmcCardHeightMap.put(messageId, cardHeight);
    }

    /**
     * get card height
     *
     * @param messageId  get card messageId
     * @return return card height
     */
    public int getSmcCardHeight(long messageId) {
        // 0 when no height is stored.
        if (mSmcCardHeightMap.containsKey(messageId)) {
            return mSmcCardHeightMap.get(messageId);
        }

        return 0;
    }

    /**
     * update new card height
     *
     * @param messageId  update card messageId
     * @param cardMultiSelectHeight new card height
     */
    public void setSmcCardMultiSelectHeight(long messageId, int cardMultiSelectHeight) {
        // Non-positive heights are ignored, so 0 keeps meaning unknown in
        // getSmcCardMultiSelectHeight.
        if (cardMultiSelectHeight <= 0) {
            return;
        }

        mSmcCardMultiSelectHeightMap.put(messageId, cardMultiSelectHeight);
    }

    /**
     * get card height in multi-select mode
     *
     * @param messageId  get card messageId
     * @return return card height
     */
    public int getSmcCardMultiSelectHeight(long messageId) {
        // 0 when no multi-select height is stored.
        if (mSmcCardMultiSelectHeightMap.containsKey(messageId)) {
            return mSmcCardMultiSelectHeightMap.get(messageId);
        }

        return 0;
    }

    public String getMapValueToJson() {
        // An empty cache gives an empty string rather than an empty JSON array; changeJsonToMap
        // reads the list form back.
        if (CollectionHelper.isEmpty(mAudioConvertDatasMap)) {
            return "";
        }
        List<AudioConvertData> convertDatas = new ArrayList<>();
        mAudioConvertDatasMap.forEach((key, value) -> Optional.ofNullable(value).ifPresent(convertDatas::add));
        return JsonUtils.toJson(convertDatas);

    }

    /**
     * Judge has select all the message list.
     *
     * @return The judgment result.
     */
    public boolean isHasSelectAllMsg() {
        // False with no selection; otherwise the selection size is compared with the selectable
        // total.
        if (null == mSelectedList || mSelectedList.isEmpty()) {
            return false;
        }

        return mSelectedList.size() == getSelectableTotal();
    }

    /**
     * Support to delete messages.
     *
     * @return the type of support
     */
    public boolean isSupportDeleteMsg() {
        return !CollectionHelper.isEmpty(mSelectedList);
    }

    /**
     * Get the menu status of Message Chat fragment.
     *
     * @return isShowFloatMenu the status of menu.
     */
    public boolean getMenuStatus() {
        return mFragment != null ? mFragment.getMenuStatus() : false;
    }

    /**
     * Get the selected messages that can be forwarded.
     *
     * @param type the type of this conversation.
     * @return The message item list that can forward.
     */
    public List<MessageItem> getSupportForwardMsg(int type) {
        if (null == mSelectedList || mSelectedList.size() == 0) {
            return new ArrayList<>();
        }

        // Filters the selection by conversation type through the base isSupportForward; an empty
        // selection gives a new empty list.
        return mSelectedList.stream().filter(messageItem -> isSupportForward(messageItem, type))
                .collect(Collectors.toList());
    }

    /**
     * Get supported forward list message count.
     *
     * @param type the type of this conversation.
     * @return The count of supported forward list message.
     */
    public int getSupportForwardMsgCount(int type) {
        List<MessageItem> supportForwardData = getSupportForwardMsg(type);
        return supportForwardData == null ? 0 : supportForwardData.size();
    }

    /**
     * Get supported forward list message ID.
     *
     * @param type the type of this conversation.
     * @return the ID list of supported forward list message.
     */
    public List<Long> getSupportForwardMsgId(int type) {
        List<MessageItem> supportForwardData = getSupportForwardMsg(type);
        return supportForwardData.stream()
                .map(MessageItem::getId)
                .collect(Collectors.toList());
    }

    /**
     * Get select list message count.
     *
     * @return the list count.
     */
    public int getSelectListMsgCount() {
        return mSelectedList == null ? 0 : mSelectedList.size();
    }

    /**
     * Select the messages whose ids are in the given list.
     *
     * @param msgIds The ids of the messages to select.
     */
    private void addSelectMsgList(List<Long> msgIds) {
        if (CollectionHelper.isEmpty(mList)) {
            return;
        }

        List<MessageItem> selectedList = new ArrayList<>();
        // Items of mList whose id is in msgIds, in list order, become the selection through
        // setSelectItem.
        for (MessageItem item : mList) {
            if (null == item) {
                continue;
            }

            if (msgIds.contains(item.getId())) {
                selectedList.add(item);
            }
        }

        setSelectItem(selectedList);
    }

    /**
     * Select the messages matching the reported items.
     *
     * @param newList reported message items
     */
    private void parseToList(List<ReportMsgItem> newList) {
        // Each reported item selects the first message with the same global id; a message is not
        // added twice and unmatched reports are skipped.
        for (ReportMsgItem item : newList) {
            if (item == null) {
                continue;
            }

            for (MessageItem list : mList) {
                if (list == null) {
                    continue;
                }

                if (TextUtils.equals(item.getMsgId(), list.getGlobalMsgId())) {
                    mIsSelectedMap.put(list.getId(), true);
                    if (!mSelectedList.contains(list)) {
                        mSelectedList.add(list);
                    }
                    break;
                }
            }
        }
    }

    public boolean isDragText() {
        // False before the helper for this system exists.
        if (UiUtils.isHarmonyOs()) {
            return Optional.ofNullable(mHmSelectHelper).map(HmTextSelectHelper::isDrag).orElse(false);
        } else {
            return Optional.ofNullable(mSelectHelper).map(TextSelectHelper::isDrag).orElse(false);
        }
    }

    /**
     * get message items nums
     */
    public int getNewSmcMsgCount() {
        return mNewTrajectoryMapMsgCount;
    }

    /**
     * get select smc send when Enter Trajectory Map
     */
    public boolean isInSelectSmcSend() {
        return isSelectSmcSend;
    }

    /**
     * update the smc trajectory map's list
     */
    private void updateTrajectoryMapList() {
        // An empty mList leaves the previous trajectory list as it is.
        if (CollectionHelper.isEmpty(mList)) {
            return;
        }

        int oldCount = mTrajectoryMapList.size();
        mTrajectoryMapList.clear();
        for (MessageItem messageItem : mList) {
            if (messageItem == null) {
                continue;
            }
            // Bodies wrapped as pipeline content carry the location JSON in their text content;
            // otherwise the body itself is parsed.
            NewPipelineMsgContent msgContent = JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
            SmcMapLocationData smcLocationCardData;
            if (msgContent != null && !TextUtils.isEmpty(msgContent.getTextContent())) {
                smcLocationCardData = JsonUtils.fromJson(msgContent.getTextContent(), SmcMapLocationData.class);
            } else {
                smcLocationCardData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
            }
            if (smcLocationCardData == null) {
                continue;
            }
            // An item is kept only with the chosen send direction and a location: a
            // carried-location flag, or latitude and longitude both non-empty and not "0".
            boolean isSameType = smcLocationCardData.isSend() == isSelectSmcSend;
            boolean isCurrentLocationExist = (!TextUtils.isEmpty(smcLocationCardData.getLatitude())
                    && !TextUtils.isEmpty(smcLocationCardData.getLongitude())
                    && !TextUtils.equals(smcLocationCardData.getLatitude(), NO_LOCATION)
                    && !TextUtils.equals(smcLocationCardData.getLongitude(), NO_LOCATION));
            boolean isMapLocationExist = smcLocationCardData.isCarryLocation() || isCurrentLocationExist;
            if (isSameType && isMapLocationExist) {
                mTrajectoryMapList.add(messageItem);
            }
        }

        // E.g. 3 items before and 5 after give 2.
        mNewTrajectoryMapMsgCount = mTrajectoryMapList.size() - oldCount;
    }

    public static class ConvertListTypeToken extends TypeToken<List<AudioConvertData>> {
        /**
         * The constructor is private, so only this class creates the token, as changeJsonToMap
         * does.
         */
        private ConvertListTypeToken() {
        }
    }
}
