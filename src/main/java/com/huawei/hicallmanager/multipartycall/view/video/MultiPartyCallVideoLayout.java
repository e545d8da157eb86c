/*
 * Builds and drives the video screen of a multi-party call: up to three member tiles in a dynamic
 * region and everyone else in a paged queue strip. Call-state callbacks such as camera on/off,
 * share start/stop, activation, disconnect and new members move parties between
 * mVideoSlotModel/mVideoViewMap (tiles) and mQueueMemberList (queue). They then subscribe or
 * unsubscribe streams through MultiPartyCallManager and bind them to tile surfaces. A RankEngine
 * listener swaps or hands over tiles after volume ranking, and volume lists reach refreshVolume
 * through MultiVideoHandler. restoreVideoView rebuilds all three collections from the manager's
 * party list, and setUpBackFromEnlarge also registers with RankEngine.
 */
package com.huawei.hicallmanager.multipartycall.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.Priority;
import com.huawei.hicallmanager.multipartycall.data.VideoStatusInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.rankengine.data.RankResultInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.Slot;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VideoSlotModel;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeSortInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyEnlargeVideoListener;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyVideoView;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallBaseLayout;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallFragment;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallLayoutClickListener;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartySurfaceView;
import com.huawei.hicallmanager.multipartycall.view.queue.QueueMemberPagerAdapter;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.MultiWindowUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Video layout for multi call
 */
public class MultiPartyCallVideoLayout extends MultiPartyCallBaseLayout implements
        QueueMemberPagerAdapter.ICallMemberAdapterListener, RankEngine.IVoiceInfoListener,
        MultiPartySurfaceView.ICaasSurfaceViewPresenter {
    private static final String TAG = "MultiPartyCallVideoLayout";

    /**
     * Largest gap, in milliseconds, between two ACTION_DOWN event times that isConsideredDoubleTap
     * still accepts as a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 300;
    /**
     * Squared pixel distance limit for a double tap, so the two downs must land less than 100 px
     * apart, because 100 * 100 = 10000, without taking a square root.
     */
    private static final int SQUARE_OF_DISTANCE = 10000;
    /**
     * Tile slot index that the user's own camera takes over when onCallPartyCameraOn finds the
     * region already full.
     */
    private static final int SLOT_TWO = 2;
    /**
     * End value of mHalfFoldAnimator; dividing the animated int by this gives a 0..1 progress, for
     * example 25 / 100 = 0.25.
     */
    private static final int HALF_ANIMATOR_COUNT = 100;
    private static final float ZERO_PERCENT = 0f;
    private static final float FULL_PERCENT = 1f;
    /**
     * Duration in milliseconds applied to mHalfFoldAnimator in initViews.
     */
    private static final int HALF_ANIMATION_DURATION = 400;
    /**
     * Sentinel returned by getSlotIndexByCallId and used by swapVideoView when a call id has no
     * tile.
     */
    private static final int INDEX_UN_KNOW = -1;
    /**
     * Message.what used by onVoiceInfoListener and dispatched by MultiVideoHandler to
     * refreshVolume.
     */
    private static final int REFRESH_VOLUME = 6;
    /**
     * Host callbacks set from outside; each place that uses either listener checks it for null
     * first, so leaving them unset only drops the event.
     */
    private MultiPartyCallLayoutClickListener mMultiPartyCallLayoutClickListener;
    private MultiPartyEnlargeVideoListener mMultiPartyEnlargeVideoListener;

    private View mVideoLayout;
    /**
     * Container whose size setLayoutParams switches between the portrait, half-fold and landscape
     * arrangements.
     */
    private FrameLayout mDynamicRegion;
    /**
     * Holds the member tiles, addressed by slot index via getChildViewBySlotIndex; it also
     * receives the fold animation progress and the swapView calls.
     */
    private DynamicVideoContainer mVideoSurfaceContainer;
    /**
     * Queue strip that holds the pager and the dots indicator; hidden whenever mQueueMemberList is
     * empty.
     */
    private View mQueueRegionView;
    private HwViewPager mQueueView;
    private HwDotsPageIndicator mPageIndicator;
    private QueueMemberPagerAdapter mQueueMemberPagerAdapter;

    /**
     * Last bottom sheet state passed to onBottomSheetPanelStateChanged, read by
     * updateQueueLayoutMargin; it stays null until the first call, which leaves the margins
     * untouched.
     */
    private HwBottomSheet.SheetState mCurrentBottomPanelState;
    /**
     * Copy of the last ACTION_DOWN taken with MotionEvent.obtain, kept so the next down can be
     * compared against it for a double tap.
     */
    private MotionEvent mPreviousDownEvent;

    /**
     * Members currently shown as tiles, in slot order; getTopCallParty reads position 0, and the
     * rank callbacks, subscription and speaking updates all read it.
     */
    private final VideoSlotModel mVideoSlotModel = new VideoSlotModel();
    /**
     * Tile views keyed by the call id of the member each tile shows; updateUIForReplace re-keys an
     * entry when a tile changes owner, and hasVideoSlot counts entries here, not model members.
     */
    private final Map<String, View> mVideoViewMap = new HashMap<>();
    /**
     * Members not shown as tiles, handed to QueueMemberPagerAdapter in initViews; most mutations
     * are followed by notifyPagerAdapterDataChanged so the pager redraws.
     */
    private final ArrayList<CallParty> mQueueMemberList = new ArrayList<>();

    /**
     * Drives the half-fold transition; update and end listeners are attached in initViews and it
     * is started by fromHalfFolded and toHalfFolded.
     */
    private final ValueAnimator mHalfFoldAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);
    private final AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        // On cancel or end the container is snapped to 1 when half-folded and 0 otherwise, so it
        // rests at an exact end state wherever the animation stopped.
        @Override
        public void onAnimationCancel(Animator animation) {
            mVideoSurfaceContainer.updateAnimatorProgress(
                    FoldScreenUtil.isHalfFoldedState() ? FULL_PERCENT : ZERO_PERCENT);
            super.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mVideoSurfaceContainer.updateAnimatorProgress(
                    FoldScreenUtil.isHalfFoldedState() ? FULL_PERCENT : ZERO_PERCENT);
            // On land half-fold devices the queue was hidden before the animation; when it ends,
            // the half-fold layout is applied if the device is now folded (the expanded layout was
            // already applied in fromHalfFolded), then the queue is revealed if it has members.
            if (FoldScreenUtil.isLandHalfFoldDevice()) {
                if (FoldScreenUtil.isHalfFoldedState()) {
                    layoutItems(false, true);
                }
                boolean isQueueRegionShow = !mQueueMemberList.isEmpty();
                if (isQueueRegionShow) {
                    ViewUtils.setViewVisible(mQueueRegionView);
                    mQueueMemberPagerAdapter.notifyDataSetChanged();
                }
                // Clears the fold-to-expand flag that fromHalfFoldToExpand set before starting the
                // animation.
                mVideoSurfaceContainer.setFoldDeviceFoldToExpand(false);
            }
            super.onAnimationEnd(animation);
        }
    };

    /**
     * Turns the animated int into container progress; when unfolding the progress is mirrored so
     * the container moves from 1 toward 0. Example: value 30 gives 0.3 while folding and 0.7 while
     * unfolding.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object value = mHalfFoldAnimator.getAnimatedValue();
            if (value instanceof Integer) {
                float progress = (float) ((int) value) / HALF_ANIMATOR_COUNT;
                Log.debug(TAG, "onAnimationUpdate, percent: " + progress);
                if (!FoldScreenUtil.isHalfFoldedState()) {
                    progress = FULL_PERCENT - progress;
                }
                mVideoSurfaceContainer.updateAnimatorProgress(progress);
            } else {
                mVideoSurfaceContainer.updateAnimatorProgress(ZERO_PERCENT);
            }
            // A new layout pass is requested on every frame so the container repositions its tiles
            // for the new progress.
            mVideoSurfaceContainer.requestLayout();
        }
    };

    /**
     * Delivers volume refresh messages to the layout through a weak reference, so queued messages
     * do not keep a detached layout alive; if it has been collected, the message is dropped.
     */
    public static class MultiVideoHandler extends Handler {
        private final WeakReference<MultiPartyCallVideoLayout> mVideoLayout;

        public MultiVideoHandler(MultiPartyCallVideoLayout videoLayout) {
            this.mVideoLayout = new WeakReference<>(videoLayout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MultiPartyCallVideoLayout videoLayout = mVideoLayout.get();
            if (videoLayout == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_VOLUME:
                    videoLayout.refreshVolume(msg);
                    break;
                default:
                    Log.error(TAG, "unknown msg.what=" + msg.what);
            }
        }
    }

    /**
     * Created during field initialisation, so it runs on the looper of the thread that constructs
     * the layout; used for volume messages and for posting tile, blur and avatar updates.
     */
    private final MultiVideoHandler mHandler = new MultiVideoHandler(this);

    /**
     * Receives RankEngine results and supplies it with the candidate lists: queue members that
     * could get a tile and tile members that could give one up.
     */
    private final RankEngine.IRankListener<Optional<RankResultInfo>> mRankListener =
            new RankEngine.IRankListener<Optional<RankResultInfo>>() {
        @Override
        public void onRankFinishListener(Optional<RankResultInfo> data) {
            // An empty result means there is nothing to change.
            if (!data.isPresent()) {
                return;
            }

            RankResultInfo rankResultInfo = data.get();
            Log.debug(TAG, "getSortResult onRankFinishListener " + rankResultInfo.toString());
            updateQueueFirstOnUI(rankResultInfo.getCallPartyQueue());
            // The member that should lose its tile is looked up among current tile members; if it
            // is no longer there the result is stale and is dropped.
            final Optional<CallParty> callPartyOpt = mVideoSlotModel
                    .getCallPartyFromList(rankResultInfo.getCallPartyNeedReplaced());
            if (!callPartyOpt.isPresent()) {
                Log.debug(TAG, "swapView 2 needReplaced null");
                return;
            }
            CallParty callParty = callPartyOpt.get();
            Log.debug(TAG, "swapView callParty" + callParty);
            // If the newly ranked member is not in the queue it can only be an existing tile, so
            // the two tiles swap places; otherwise the queued member takes over the replaced
            // member's tile.
            Optional<CallParty> callPartyNeedReplacedOpt = CallPartyUtils
                    .getCallPartyFromList(mQueueMemberList,
                    rankResultInfo.getCallPartyNewlyDynamicCallId());

            CallParty newlyDynamicCallParty = callPartyNeedReplacedOpt.isPresent()
                    ? callPartyNeedReplacedOpt.get() : null;
            if (newlyDynamicCallParty == null) {
                swapVideoView(rankResultInfo, callParty);
            } else {
                Log.debug(TAG, "changeCallPartyInVideoRegion" + callParty + newlyDynamicCallParty);
                // A queued member only takes over a tile when its video or screen share is on.
                if (CallPartyUtils.isVideoOrShareOn(newlyDynamicCallParty.getCallPartyInfo())) {
                    Log.debug(TAG, "isVideoOnn" + callParty + newlyDynamicCallParty);

                    final CallParty newlyDynamicCallParty1 = newlyDynamicCallParty;
                    // willReplacedCallId is set before posting so replaceVideo can find the tile
                    // still keyed by the old call id; the subscription flag comes from the
                    // replaced member's slot, because the newcomer lands in that slot.
                    newlyDynamicCallParty.setWillReplacedCallId(callParty.getCallId());
                    mHandler.post(() -> {
                        Log.debug(TAG, "subscribeVideoOrShare onRankFinishListener"
                                + callParty.getCallId()
                                + ",slot:" + callParty.getSlot().getContainerSlot());
                        subscribeVideoOrShare(newlyDynamicCallParty1, isFirstSlot(callParty));
                        replaceVideo(newlyDynamicCallParty1);
                    });
                }
            }
        }

        // Builds a copy of the queue: it is first filled with nulls to the source size, because
        // Collections.copy needs a destination at least as long. Members without video or share
        // are then removed, e.g. [A video, B audio] gives [A].
        @Override
        public List<CallParty> getQueueMembersList() {
            List<CallParty> queueMembersList = new ArrayList<>(mQueueMemberList.size());
            Collections.addAll(queueMembersList, new CallParty[mQueueMemberList.size()]);
            Collections.copy(queueMembersList, mQueueMemberList);
            for (int i = 0; i < mQueueMemberList.size(); i++) {
                if (!CallPartyUtils.isVideoOrShareOn(mQueueMemberList.get(i).getCallPartyInfo())) {
                    queueMembersList.remove(mQueueMemberList.get(i));
                }
            }
            return queueMembersList;
        }

        // Returns the tile members RankEngine may replace: a copy of the model minus the user's
        // own call and minus locked members, using the same null-filled copy as above.
        @Override
        public List<CallParty> getVideoDynamicMembersList() {
            Log.debug(TAG, "getVideoDynamicMembersList " + Arrays.toString(
                    mVideoSlotModel.getDataList().toArray()));
            List<CallParty> videoDynamicMembersList =
                    new ArrayList<>(mVideoSlotModel.size());
            Collections.addAll(videoDynamicMembersList, new CallParty[mVideoSlotModel.size()]);
            Collections.copy(videoDynamicMembersList, mVideoSlotModel.getDataList());

            videoDynamicMembersList.remove(MultiPartyCallManager.getInstance().getMyOwnCall());
            for (int i = 0; i < mVideoSlotModel.getDataList().size(); i++) {
                if (mVideoSlotModel.getDataList().get(i).isLocked()) {
                    videoDynamicMembersList.remove(mVideoSlotModel.getDataList().get(i));
                }
            }
            return videoDynamicMembersList;
        }

        // Removes the given priority from each manager party whose call id matches, not just the
        // first match.
        @Override
        public void onNotSortingOneCycleCanceled(CallParty callParty, int priority) {
            if (callParty == null) {
                return;
            }
            for (int i = 0; i < MultiPartyCallManager.getInstance()
                    .getCallPartyList().size(); i++) {
                if (TextUtils.equals(MultiPartyCallManager.getInstance()
                        .getCallPartyList().get(i).getCallId(), callParty.getCallId())) {
                    MultiPartyCallManager.getInstance().getCallPartyList().get(i)
                            .removePriority(priority);
                }
            }
        }
    };

    /**
     * Each constructor inflates the same layout into this view; views are bound later in
     * initViews.
     */
    public MultiPartyCallVideoLayout(@NonNull Context context) {
        super(context);
        inflate(getContext(), R.layout.multi_party_in_call_video, this);
    }

    public MultiPartyCallVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.multi_party_in_call_video, this);
    }

    public MultiPartyCallVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.multi_party_in_call_video, this);
    }

    public MultiPartyCallVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(getContext(), R.layout.multi_party_in_call_video, this);
    }

    public void setMultiPartyEnlargeVideoListener(MultiPartyEnlargeVideoListener listener) {
        this.mMultiPartyEnlargeVideoListener = listener;
    }

    /**
     * Creates a tile once per call id; a second call for the same id returns early. The own call
     * and remote members use different tile layouts.
     */
    private void addMemberSurfaceView(CallParty callParty) {
        Log.debug(TAG, "addMemberSurfaceView: callId = " + callParty.getCallId());
        // if video view already exist
        if (mVideoViewMap.get(callParty.getCallId()) != null) {
            return;
        }
        // inflate video view
        View surfaceView;
        if (isMyOwnCallParty(callParty)) {
            surfaceView =
                    LayoutInflater.from(mContext).inflate(R.layout.multi_party_self_video_view, null);
        } else {
            surfaceView =
                    LayoutInflater.from(mContext).inflate(R.layout.multi_party_video_view, null);
        }
        // New tiles start with the enlarge button, an unlocked lock view, and the mic and title
        // buttons hidden; addVideoViewListener shows the title buttons again.
        if (surfaceView instanceof MultiPartyVideoView) {
            MultiPartyVideoView multiPartyVideoView = (MultiPartyVideoView) surfaceView;
            multiPartyVideoView.setEnlargeButton(true);
            multiPartyVideoView.setLockUnlockView(true, false);
            multiPartyVideoView.showOrHideMic(false);
            multiPartyVideoView.showOrHideButtonsArea(false);
            ScreenReaderHelper
                    .setMultiPartySurfaceViewContentDescription(mContext, multiPartyVideoView,
                    callParty);
        }
        MultiPartySurfaceView multiPartySurfaceView =
                surfaceView.findViewById(R.id.video_surface_view);
        // The surface is given this layout as presenter and the call id as surface id, which is
        // how onSurfaceCreated and getCallIdByVideoSlotIndex later find the member.
        multiPartySurfaceView.init(this, callParty.getCallId());
        // The tile is registered before showSelfVideoSurfaceView runs, because that method looks
        // the own tile up in mVideoViewMap.
        mVideoViewMap.put(callParty.getCallId(), surfaceView);

        showSelfVideoSurfaceView();

        ImageView lockUnlockButton = surfaceView.findViewById(R.id.multiparty_enlarge_lock_unlock_button);

        lockUnlockButton.setVisibility(View.VISIBLE);
        // voice mic button default not visible
        View voiceMicButton = surfaceView.findViewById(R.id.multiparty_voice_mic_button);
        voiceMicButton.setVisibility(View.INVISIBLE);

        // add listener
        addVideoViewListener(callParty, surfaceView);

        // add view to view container
        mVideoSurfaceContainer.addView(surfaceView);
        CallPartyUtils.showMemberName(callParty, surfaceView.findViewById(R.id.multiparty_name_container));
        CallPartyUtils.updateFraudAlert(callParty, surfaceView.findViewById(R.id.multiparty_video_fraud_alert));
        showWeakNetMask(callParty, surfaceView);
    }

    /**
     * Shows the avatar over a tile; it needs the tile to be registered and logs and returns on a
     * null or id-less party.
     */
    private void showVideoAvatar(CallParty callParty) {
        if (callParty == null || TextUtils.isEmpty(callParty.getCallId())) {
            Log.error(TAG, "showVideoAvatar null err");
            return;
        }
        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView == null) {
            Log.error(TAG, "showVideoAvatar videoView null");
            return;
        }
        Log.debug(TAG, "showVideoAvatar : " + callParty);
        View avatarLayout = videoView.findViewById(R.id.multiparty_avatar_layout);
        ImageView avatarView = videoView.findViewById(R.id.multiparty_avatar_view);
        avatarViewSize(callParty, videoView);
        avatarView.setVisibility(View.VISIBLE);
        avatarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the avatar with the item corner radius and sizes it: the big size when the member's
     * tile is at slot index 0, the small size otherwise, centered in the tile.
     */
    @NonNull
    private ImageView avatarViewSize(CallParty callParty, View videoView) {
        ImageView avatarView = videoView.findViewById(R.id.multiparty_avatar_view);
        CallPartyUtils.loadSquareAccountAvatar(avatarView, callParty,
                avatarView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.multi_call_member_item_bg_corner_radius));
        int avatarSize = avatarView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.multi_party_video_avatar_small_width);
        if (getSlotIndexByCallId(callParty.getCallId()) == 0) {
            avatarSize = avatarView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.multi_party_video_avatar_big_width);
        }
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(layoutParams);
        return avatarView;
    }

    /**
     * Wires the shrink button to the enlarge listener and makes the title buttons auto-hide 5000
     * ms after showing. The buttons area tag records state: 0 means shown, the view's own id means
     * hidden.
     */
    private void addVideoViewListener(final CallParty callParty, View surfaceView) {
        Log.debug(TAG, "addVideoViewListener");
        lockViewShowRes(callParty, surfaceView);

        ImageView shrinkViewButton = (ImageView) surfaceView.findViewById(R.id.multiparty_enlarge_shrink_button);
        shrinkViewButton.setOnClickListener(v -> {
            if (mMultiPartyEnlargeVideoListener != null) {
                mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(callParty);
                StatisticalMultiPartyCall.reportEnlargeMember("clickButton");
            }
        });

        final View buttonsArea = surfaceView.findViewById(R.id.multiparty_surfaceview_title_buttons_layout);
        boolean isCallPartyFraud = NumberMarkUtil.isFraudClassify(callParty.getNumberMarkInfo());
        boolean isRemindUnknown = CallPartyUtils.isRemindUnknownNumber(callParty);
        Log.info(TAG, "addVideoViewListener isCallPartyFraud:" + isCallPartyFraud
                + ",isRemindUnknown:" + isRemindUnknown);

        // Hides the buttons unless the member is both flagged as fraud and a remind-unknown
        // number; in that case the buttons stay visible and only the tag changes.
        final Runnable hideBtnRunnable = () -> {
            if (buttonsArea != null) {
                buttonsArea.setTag(buttonsArea.getId());
                if (!isRemindUnknown || !isCallPartyFraud) {
                    buttonsArea.setVisibility(View.GONE);
                }
            }
        };

        buttonsArea.setVisibility(View.VISIBLE);
        buttonsArea.setTag(0);
        Handler handler = new Handler();
        handler.postDelayed(hideBtnRunnable, 5000);
        // A tap toggles the title buttons: from hidden it shows them and re-arms the 5000 ms hide,
        // from shown it hides them and cancels the pending hide; the host click listener runs
        // either way.
        surfaceView.setOnClickListener(view -> {
            if (((Integer) buttonsArea.getTag()) == buttonsArea.getId()) {
                buttonsArea.setVisibility(View.VISIBLE);
                buttonsArea.setTag(0);
                handler.postDelayed(hideBtnRunnable, 5000);
            } else {
                if (!isRemindUnknown || !isCallPartyFraud) {
                    buttonsArea.setVisibility(View.GONE);
                }
                buttonsArea.setTag(buttonsArea.getId());
                handler.removeCallbacks(hideBtnRunnable);
            }

            if (mMultiPartyCallLayoutClickListener != null) {
                mMultiPartyCallLayoutClickListener.onVideoViewClicked();
            }
        });
    }

    /**
     * The drawable resource id stored as the button's tag records whether it shows locked, so the
     * click handler can read the current state without asking the party.
     */
    private ImageView lockViewShowRes(final CallParty callParty, View surfaceView) {
        ImageView lockUnlockButton = surfaceView.findViewById(R.id.multiparty_enlarge_lock_unlock_button);
        if (callParty.isLocked()) {
            lockUnlockButton.setTag(R.drawable.multiparty_enlarge_lock);
            lockUnlockButton.setImageResource(R.drawable.multiparty_enlarge_lock);
        } else {
            lockUnlockButton.setTag(R.drawable.multiparty_enlarge_unlock);
            lockUnlockButton.setImageResource(R.drawable.multiparty_enlarge_unlock);
        }

        ScreenReaderHelper.setLockUnlockViewContentDescription(mContext, lockUnlockButton,
                callParty.isLocked());

        lockUnlockButton.setOnClickListener(view -> {
            // Locked state is read from the tag, not from callParty.isLocked().
            boolean locked = (((Integer) lockUnlockButton.getTag()) == R.drawable.multiparty_enlarge_lock);
            // Unlocking drops LOCK_PRI; if the member's video and share are both off, its tile is
            // then handed to a queued member or freed.
            if (locked) {
                lockUnlockButton.setTag(R.drawable.multiparty_enlarge_unlock);
                lockUnlockButton.setImageResource(R.drawable.multiparty_enlarge_unlock);
                callParty.removePriority(Priority.LOCK_PRI);
                videoSlotLock(callParty, false);
                if (!CallPartyUtils.isVideoOrShareOn(callParty.getCallPartyInfo())) {
                    callPartyInDynamicDisconnectedOrCameraOff(callParty);
                }
            } else { // lock
                lockUnlockButton.setTag(R.drawable.multiparty_enlarge_lock);
                lockUnlockButton.setImageResource(R.drawable.multiparty_enlarge_lock);
                callParty.addPriority(Priority.LOCK_PRI);
                videoSlotLock(callParty, true);
                StatisticalMultiPartyCall.reportMemberLock();
            }
            // Descriptions are updated to the new state, which is the opposite of the state read
            // at the start of the click.
            ScreenReaderHelper.setLockUnlockViewContentDescription(mContext,
                    lockUnlockButton, !locked);
            ScreenReaderHelper.setLockUnlockViewAccessibilityEvent(mContext,
                    lockUnlockButton, this.getClass().getName(), locked);
        });
        return lockUnlockButton;
    }

    /**
     * Adds or removes LOCK_PRI only when the member is in the tile list, found by equals through
     * indexOf.
     */
    private void videoSlotLock(CallParty callPartyNeedInsert, boolean isLocked) {
        if (mVideoSlotModel.getDataList().indexOf(
                callPartyNeedInsert) >= 0) {
            if (isLocked) {
                callPartyNeedInsert.addPriority(Priority.LOCK_PRI);
            } else {
                callPartyNeedInsert.removePriority(Priority.LOCK_PRI);
            }
        }
    }

    public void setLayoutClickedListener(MultiPartyCallLayoutClickListener listener) {
        this.mMultiPartyCallLayoutClickListener = listener;
    }

    /**
     * Returns the member in the first model position, or empty when there are no tiles.
     */
    public Optional<CallParty> getTopCallParty() {
        if (mVideoSlotModel.getDataList().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(mVideoSlotModel.getDataList().get(0));
    }

    /**
     * Returns a new list with tile members first, in model order, then queue members.
     */
    public List<CallParty> getCallPartyOrdered() {
        List<CallParty> list = new ArrayList<>();
        list.addAll(mVideoSlotModel.getDataList());
        list.addAll(mQueueMemberList);
        return list;
    }

    /**
     * Must run after inflation: it binds views, lays out for the current posture, attaches the
     * pager adapter over mQueueMemberList, and configures the fold animator.
     */
    @Override
    public void initViews() {
        mVideoLayout = findViewById(R.id.video_layout);
        mDynamicRegion = findViewById(R.id.dynamic_region_container);
        mVideoSurfaceContainer = findViewById(R.id.video_dynamic_region);
        mQueueRegionView = findViewById(R.id.queue_layout);
        mQueueView = findViewById(R.id.call_member_queue_region);
        mPageIndicator = findViewById(R.id.page_indicator);

        boolean isPortraitMode = AppUtil.isCurrentPortraitMode(getContext());
        boolean isHalfFold = FoldScreenUtil.isLandscapeHalfFold();
        Log.debug(TAG, "isPortraitMode: " + isPortraitMode + " isHalfFold: " + isHalfFold);
        layoutItems(isPortraitMode, isHalfFold);

        mQueueMemberPagerAdapter = new QueueMemberPagerAdapter(mContext, mQueueMemberList);
        mQueueMemberPagerAdapter.setDoubleClickEnabled(true);
        mQueueMemberPagerAdapter.setCallMemberAdapterListener(this);
        mQueueView.setAdapter(mQueueMemberPagerAdapter);
        mPageIndicator.setViewPager(mQueueView);

        // Starting in the half-folded state puts the container straight into its folded
        // arrangement without animating.
        if (mVideoSurfaceContainer != null && FoldScreenUtil.isHalfFoldedState()) {
            mVideoSurfaceContainer.updateAnimatorProgress(FULL_PERCENT);
        }
        if (mHalfFoldAnimator != null) {
            mHalfFoldAnimator.addUpdateListener(animatorUpdateListener);
            mHalfFoldAnimator.addListener(mAnimatorListenerAdapter);
            mHalfFoldAnimator.setDuration(HALF_ANIMATION_DURATION);
        }
    }

    /**
     * Applies both constraint sets, then the sizes, then the pager direction: 0 for portrait or
     * half-fold and 1 for landscape; the non-short-circuit | gives the same result as ||.
     */
    private void layoutItems(boolean isPortraitMode, boolean isHalfFold) {
        setMainLayoutConstraint(isPortraitMode, isHalfFold);
        setQueueLayoutConstraint(isPortraitMode, isHalfFold);
        setLayoutParams(isPortraitMode, isHalfFold);
        mQueueView.setPageScrollDirection(
                isPortraitMode | isHalfFold ? 0 : 1);
    }

    @Override
    public void onPagerDataChange(boolean isEmpty) {
        if (isEmpty) {
            mPageIndicator.setVisibility(View.VISIBLE);
        } else {
            mPageIndicator.setVisibility(View.GONE);
        }
    }

    @NonNull
    private ArrayList<CallParty> getSlotDataBack(List<CallParty> arrayData) {
        Log.debug(TAG, "getSlotDataBack 1:" + Arrays.toString(arrayData.toArray()));
        // Sorting happens in place, so arrayData's order changes before locked members are pulled
        // out.
        sortMaybeVideoList(arrayData);
        CallParty myOwnCallParty = MultiPartyCallManager.getInstance().getMyOwnCall();
        // The own call is kept aside so it lands in the third position unless a locked member
        // claims slot 2 while the own call is absent.
        if (arrayData.contains(myOwnCallParty)) {
            arrayData.remove(myOwnCallParty);
        } else {
            myOwnCallParty = null;
        }

        ArrayList<CallParty> lockList = new ArrayList<>();
        Iterator<CallParty> iterator = arrayData.iterator();
        while (iterator.hasNext()) {
            CallParty callParty = iterator.next();
            // Locked members are taken out of the general list so they can keep their previous
            // container slot.
            if (callParty.isLocked()) {
                iterator.remove();
                lockList.add(callParty);
            }
        }
        CallParty firstCallParty = null;
        CallParty secondCallParty = null;
        for (int i = 0; i < lockList.size(); i++) {
            switch (lockList.get(i).getSlot().getContainerSlot()) {
                case 0:
                    firstCallParty = lockList.get(i);
                    break;
                case 1:
                    secondCallParty = lockList.get(i);
                    break;
                // A locked member at slot 2 loses its lock and goes to the queue when the own call
                // already takes that position.
                case 2:
                    if (myOwnCallParty != null) {
                        lockList.get(i).removePriority(Priority.LOCK_PRI);
                        mQueueMemberList.add(lockList.get(i));
                    } else {
                        myOwnCallParty = lockList.get(i);
                    }
                    break;
                // Locked members with any other slot value are queued without removing their lock.
                default:
                    Log.error(TAG, "getSlotDataBack error lockList");
                    mQueueMemberList.add(lockList.get(i));
                    break;
            }
        }

        return putSlotCallParties(arrayData, firstCallParty, secondCallParty, myOwnCallParty);
    }

    @NonNull
    private ArrayList<CallParty> putSlotCallParties(List<CallParty> arrayData,
                                                    CallParty one, CallParty two,
                                                    CallParty three) {
        ArrayList<CallParty> videoRegionList = new ArrayList<>();
        for (int i = 0; i < arrayData.size(); i++) {
            if (null == one) {
                one = arrayData.get(i);
            } else if (null == two) {
                two = arrayData.get(i);
            } else if (null == three) {
                three = arrayData.get(i);
            } else {
                mQueueMemberList.add(arrayData.get(i));
            }
        }

        notifyPagerAdapterDataChanged();
        if (one != null) {
            videoRegionList.add(one);
        }
        if (two != null) {
            videoRegionList.add(two);
        }
        if (three != null) {
            videoRegionList.add(three);
        }
        Log.debug(TAG, "getSlotDataBack 3:" + Arrays.toString(videoRegionList.toArray()));
        return videoRegionList;
    }

    /**
     * Null pairs compare as equal. Example: priorities 5 and 3 put the 5 first; with equal
     * priorities, slot 0 comes before slot 1.
     */
    private void sortMaybeVideoList(List<CallParty> arrayData) {
        // higher priority first, then lower container slot first
        arrayData.sort((first, second) -> {
            if (first == null || second == null) {
                return 0;
            }
            if (second.getPriority() > first.getPriority()) {
                return 1;
            }
            if (second.getPriority() < first.getPriority()) {
                return -1;
            }
            return first.getSlot().getContainerSlot() - second.getSlot().getContainerSlot();
        });
    }

    /**
     * Makes the priority exclusive: the matching manager party and the passed object both gain it,
     * and every other manager party loses it.
     */
    private void setCallPriority(CallParty newCallParty, Priority temp) {
        if (newCallParty == null) {
            return;
        }
        int size = MultiPartyCallManager.getInstance().getCallPartyList().size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(MultiPartyCallManager.getInstance().getCallPartyList().get(i).getCallId(),
                    newCallParty.getCallId())) {
                newCallParty.addPriority(temp);
                MultiPartyCallManager.getInstance().getCallPartyList().get(i).addPriority(temp);
            } else {
                MultiPartyCallManager.getInstance().getCallPartyList().get(i).removePriority(temp);
            }
        }
    }

    /**
     * Refreshes the queue and redraws name and fraud labels on each tile; tile members without a
     * registered view are skipped.
     */
    @Override
    public void onAllCallPartyInfoUpdated() {
        Log.debug(TAG, "onAllCallPartyInfoUpdated.");
        notifyPagerAdapterDataChanged();
        for (CallParty callParty : mVideoSlotModel.getDataList()) {
            View videoView = mVideoViewMap.get(callParty.getCallId());
            Log.debug(TAG, "updateAllCallMembers: video view:" + videoView);
            if (videoView == null) {
                continue;
            }
            CallPartyUtils.showMemberName(callParty, videoView.findViewById(R.id.multiparty_name_container));
            CallPartyUtils.updateFraudAlert(callParty, videoView.findViewById(R.id.multiparty_video_fraud_alert));
        }
    }

    @Override
    public void onCallPartyInfoUpdated(CallParty callParty) {
        Log.debug(TAG, "video layout onCallPartyInfoUpdated");
    }

    /**
     * Share start while no tile is free and the member is unlocked moves it to the queue front.
     * Otherwise it takes a tile and subscribes the share with its slot as priority, and ranking is
     * triggered once.
     */
    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty callParty, boolean isEnterShare) {
        Log.debug(TAG, "onCallPartyShareStateChangedInAudio : "
                + callParty + ", isEnterShare : " + isEnterShare);
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "onCallPartyShareStateChangedInAudio callParty is not valid");
            return;
        }
        if (isEnterShare) {     // share on
            if (!hasVideoSlot() && !callParty.isLocked()) {
                updateShareCallPartyToQueueFirst(callParty);
                updateCallPartyInQueue(callParty);
            } else {
                moveCallPartyFromQueueToVideoRegion(callParty);
                subscribeShareScreen(callParty, getSlotPriority(callParty));
            }
            RankEngine.getInstance().triggerSortingOnce();

        } else {        // share off
            if (!mVideoSlotModel.contains(callParty)) {
                Log.debug(TAG, "onCallPartyShareStateChangedInAudio:callParty not in video region");
                updateCallPartyInQueue(callParty);
                return;
            }
            // Bounds check on the index found in the model, run before the lookup.
            int callPartyIndex = mVideoSlotModel.getDataList().indexOf(callParty);
            if (callPartyIndex < 0 || callPartyIndex >= mVideoSlotModel.getDataList().size()) {
                Log.debug(TAG, "onCallPartyShareStateChangedInAudio:getDataList err");
                return;
            }
            CallParty removeCallParty = mVideoSlotModel.getDataList().get(callPartyIndex);
            Log.debug(TAG, "callPartyShareOff" + removeCallParty);
            if (removeCallParty.isLocked()) {
                View videoView = mVideoViewMap.get(removeCallParty.getCallId());
                if (videoView != null) {
                    showOrDisWaitingBar(videoView, false);
                    videoView.findViewById(R.id.video_surface_view).setVisibility(View.GONE);
                }
                showVideoAvatar(removeCallParty);
            } else {
                callPartyInDynamicDisconnectedOrCameraOff(callParty);
            }
        }
    }

    /**
     * Handles a call party entering or leaving screen sharing in the video layout.
     * @param callParty the call party that's sharing status changed
     * @param isEnterShare enter share or exit share
     */
    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty callParty, boolean isEnterShare) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "onCallPartyShareStateChangedInVideo callParty "
                    + "null: " + isEnterShare);
            return;
        }

        Log.info(TAG, "onCallPartyShareStateChangedInVideo isEnterShare: " + isEnterShare);
        if (isEnterShare) {
            // Entering share gives this member SHARE_PRI exclusively, so later sorts rank it ahead
            // of others.
            setCallPriority(callParty, Priority.SHARE_PRI);
        }

        // The member is handled in the video region when it already has a tile or a tile is free;
        // otherwise it goes to the queue front.
        if (mVideoSlotModel.contains(callParty) || hasVideoSlot()) {
            if (isEnterShare) {
                if (!mVideoSlotModel.contains(callParty)) {
                    moveCallPartyFromQueueToVideoRegion(callParty);
                }
                subscribeShareScreen(callParty, getSlotPriority(callParty));
            } else {
                Log.info(TAG, "subscribeVideo onCallPartyShareStateChangedInVideo"
                        + callParty.getCallId()
                        + ",SLOT:" + callParty.getSlot().getContainerSlot());
                // Leaving share resubscribes the member's camera video, using whether it sits in
                // slot 0.
                subscribeVideo(callParty, isFirstSlot(callParty));
            }
            // The existing surface is rebound so the tile renders the newly subscribed stream.
            switchBetweenVideoAndShare(callParty);
        } else {
            updateShareCallPartyToQueueFirst(callParty);
            updateCallPartyInQueue(callParty);
        }

        if (isEnterShare) {
            RankEngine.getInstance().triggerSortingOnce();
        }
    }

    /**
     * When CallPartyUtils.isFloating is true, only queue membership is adjusted and tiles are left
     * untouched.
     */
    @Override
    public void onCallPartyCameraOff(CallParty callParty) {
        if (CallPartyUtils.isFloating()) {
            Log.debug(TAG, "onCallPartyCameraOff mIsPause true");
            addCallPartyToQueue(callParty);
            return;
        }

        if (!mVideoSlotModel.contains(callParty)) {
            Log.debug(TAG, "onCallPartyCameraOff:callParty not in video region");
            updateCallPartyInQueue(callParty);
            return;
        }

        // Clearing the status info means showWeakNetMask no longer sees a weak-network action for
        // this member.
        callParty.setVideoStatusInfo(null);
        int callPartyIndex = mVideoSlotModel.getDataList().indexOf(callParty);
        if (callPartyIndex < 0 || callPartyIndex >= mVideoSlotModel.getDataList().size()) {
            Log.debug(TAG, "onCallPartyCameraOff:getDataList err");
            return;
        }
        CallParty removeCallParty = mVideoSlotModel.getDataList().get(callPartyIndex);
        Log.debug(TAG, "callPartyCameraOff" + removeCallParty);
        // A locked member keeps its tile, with the waiting bar and surface hidden and the avatar
        // shown.
        if (removeCallParty.isLocked()) {
            View videoView = mVideoViewMap.get(removeCallParty.getCallId());
            if (videoView != null) {
                showOrDisWaitingBar(videoView, false);
                videoView.findViewById(R.id.video_surface_view).setVisibility(View.GONE);
            }
            showVideoAvatar(removeCallParty);
        } else {
            callPartyInDynamicDisconnectedOrCameraOff(callParty);
        }
    }

    /**
     * Resets the tile's lock icon and tag to unlocked, then gives the tile to the next queued
     * member with video or share on. If there is none, the tile is removed and the member is put
     * at the queue front.
     */
    private void callPartyInDynamicDisconnectedOrCameraOff(CallParty callParty) {
        if (callParty == null) {
            Log.error(TAG, "callPartyInDynamicDisconnected: callParty is invalid");
            return;
        }
        Log.info(TAG, "callPartyInDynamicDisconnected: callParty " + callParty);
        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView != null) {
            ImageView lockUnlockButton = videoView.findViewById(R.id.multiparty_enlarge_lock_unlock_button);
            lockUnlockButton.setTag(R.drawable.multiparty_enlarge_unlock);
            lockUnlockButton.setImageResource(R.drawable.multiparty_enlarge_unlock);
        }
        Optional<CallParty> callPartyOptional = findNextVideoOnMember();
        if (callPartyOptional.isPresent()) {
            final CallParty newMember = callPartyOptional.get();
            // The newcomer records the leaving member's id so replaceVideo can find the tile, and
            // it subscribes with the leaving member's slot-0 flag because it inherits that slot.
            newMember.setWillReplacedCallId(callParty.getCallId());
            Log.info(TAG, "subscribeVideoOrShare callPartyInDynamicDisconnectedOrCameraOff"
                    + callParty.getCallId()
                    + ",SLOT:" + callParty.getSlot().getContainerSlot());
            subscribeVideoOrShare(newMember, isFirstSlot(callParty));
            replaceVideo(newMember);
        } else {
            removeCallPartyFromVideoRegion(callParty);
            addCallPartyToQueue(callParty);
        }
    }

    /**
     * Returns empty for an empty queue; otherwise it falls back to the first video- or share-on
     * member in queue order when the ranked list yields none.
     */
    private Optional<CallParty> findNextVideoOnMember() {
        if (mQueueMemberList.isEmpty()) {
            return Optional.empty();
        }
        // prefer queue members by the latest volume ranking
        Optional<ArrayList<VolumeSortInfo>> rankLastList = RankEngine.getInstance().getRankLastList();
        if (rankLastList.isPresent()) {
            for (VolumeSortInfo volumeSortInfo : rankLastList.get()) {
                if (volumeSortInfo == null) {
                    continue;
                }
                // A probe party carrying only the call id is used with indexOf, so the lookup goes
                // through CallParty.equals.
                CallParty callParty = new CallParty();
                callParty.setCallId(volumeSortInfo.getCallId());
                int index = mQueueMemberList.indexOf(callParty);
                if (index >= 0) {
                    CallParty queueMember = mQueueMemberList.get(index);
                    if (CallPartyUtils.isVideoOrShareOn(queueMember.getCallPartyInfo())) {
                        return Optional.of(queueMember);
                    }
                }
            }
        }
        for (CallParty queueMember : mQueueMemberList) {
            if (CallPartyUtils.isVideoOrShareOn(queueMember.getCallPartyInfo())) {
                return Optional.of(queueMember);
            }
        }
        return Optional.empty();
    }

    /**
     * In floating mode the member is only taken out of the queue. A locked tile member
     * resubscribes; with a free tile the member moves in, and remote members trigger a resubscribe
     * of each tile and show an avatar until video starts.
     */
    @Override
    public void onCallPartyCameraOn(CallParty callParty) {
        if (CallPartyUtils.isFloating()) {
            Log.debug(TAG, "onCallPartyCameraOn mIsPause true");
            removeCallPartyFromQueue(callParty);
            return;
        }
        boolean isLocked = mVideoSlotModel.isLocked(callParty);
        Log.debug(TAG, "onCallPartyCameraOn" + callParty);
        if ((mVideoSlotModel.contains(callParty) && isLocked)) {
            Log.debug(TAG, "onCallPartyCameraOn:callParty already in video region and lock");
            showLockedVideoView(callParty);
        } else if (hasVideoSlot()) { // add to video region
            if (isMyOwnCallParty(callParty)) {
                moveCallPartyFromQueueToVideoRegion(callParty);
            } else {
                moveCallPartyFromQueueToVideoRegion(callParty);
                updateAllSubscribe();
                showVideoAvatar(callParty);
            }
        } else {
            if (isMyOwnCallParty(callParty)) {
                // If no tile exists at slot 2, willReplacedCallId is left as it was and
                // replaceVideoWithMyCamera may find no tile.
                getCallIdByVideoSlotIndex(SLOT_TWO).ifPresent(callParty::setWillReplacedCallId);
                replaceVideoWithMyCamera(callParty);
            } else {
                updateCallPartyInQueue(callParty); // add to queue
            }
        }
    }

    /**
     * Accepts slot indexes 0 to 2 and returns the surface id of the tile there, which is the call
     * id it was initialised or retargeted with.
     */
    private Optional<String> getCallIdByVideoSlotIndex(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= 3) {
            return Optional.empty();
        }
        View videoView = mVideoSurfaceContainer.getChildViewBySlotIndex(slotIndex);
        if (videoView == null) {
            return Optional.empty();
        }
        MultiPartySurfaceView surfaceView = videoView.findViewById(R.id.video_surface_view);
        return Optional.of(surfaceView.getSurfaceId());
    }

    @Override
    public void onDoubleClickAvatar(CallParty callParty) {
        if (mMultiPartyEnlargeVideoListener != null) {
            mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(callParty);
            StatisticalMultiPartyCall.reportEnlargeMember("doubleClick");
        }
    }

    @Override
    public void onFullScreenClick(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        if (mMultiPartyEnlargeVideoListener != null) {
            mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(callParty);
        }
        Log.debug(TAG, "onFullScreenClickListener callId = " + callParty.getCallId());
    }

    /**
     * Does nothing before initViews creates the adapter; otherwise it hides the queue strip when
     * empty and recalculates portrait margins.
     */
    private void notifyPagerAdapterDataChanged() {
        if (mQueueMemberPagerAdapter != null) {
            Log.debug(TAG, "notify pager adapter data changed.");
            mQueueMemberPagerAdapter.notifyDataSetChanged();
            int isRegionDisplay = mQueueMemberList.isEmpty() ? View.GONE : View.VISIBLE;
            mQueueRegionView.setVisibility(isRegionDisplay);
            updateQueueLayoutMargin();
        } else {
            Log.debug(TAG, "notifyPagerAdapterDataChanged: pager adapter is null");
        }
    }

    /**
     * Slot 0 is the first container slot; its flag is passed to subscribeVideo.
     */
    private boolean isFirstSlot(CallParty callParty) {
        return callParty.getSlot().getContainerSlot() == 0;
    }

    @Override
    public void setUp() {
        setUpBackFromEnlarge();
    }

    /**
     * The member returning from the enlarged view gets ZOOM_PRI exclusively so the rebuild sorts
     * it first; the container is then snapped to the fold state.
     */
    public void setUpByShrinkLargeVideoLayout(CallParty enlargedCallParty) {
        setCallPriority(enlargedCallParty, Priority.ZOOM_PRI);
        setUpBackFromEnlarge();
        Optional.ofNullable(mVideoSurfaceContainer)
                .ifPresent(viewGroup -> viewGroup.updateAnimatorProgress(FoldScreenUtil.isHalfFoldedState() ?
                        1.0f : 0.0f));
    }

    /**
     * Rebuilds tiles and queue and unsubscribes queued members that hold a stream id, so only
     * tiles receive video. It refreshes labels, then registers with RankEngine once the lists it
     * reads are current.
     */
    private void setUpBackFromEnlarge() {
        restoreVideoView();
        for (CallParty callParty : mQueueMemberList) {
            if (!TextUtils.isEmpty(callParty.getStreamId())) {
                MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
            }
        }
        Log.debug(TAG, "setUpForVideoLayout done: dynamic size = " + mVideoSlotModel.size()
                + "queue size = " + mQueueMemberList.size());
        onAllCallPartyInfoUpdated();
        RankEngine.getInstance().initRankEngine();
        RankEngine.getInstance().setRankListener(mRankListener);
        RankEngine.getInstance().addVoiceInfoListener(this);
    }

    /**
     * Drops the slot model and all tiles but keeps the queue; onResume clears and rebuilds the
     * queue through restoreVideoView.
     */
    public void onPause() {
        clearVideoViewDate();
        clearAllViews();
    }

    /**
     * Rebuilds like setUpBackFromEnlarge but does not reinitialise RankEngine or register
     * listeners again.
     */
    public void onResume() {
        restoreVideoView();
        for (CallParty callParty : mQueueMemberList) {
            if (!TextUtils.isEmpty(callParty.getStreamId())) {
                MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
            }
        }
        Log.debug(TAG, "onResume done: dynamic size = " + mVideoSlotModel.size()
                + "queue size = " + mQueueMemberList.size());
        onAllCallPartyInfoUpdated();
    }

    /**
     * Order matters: the queue is cleared and the pager told first, then the model and tiles are
     * dropped and the container progress reset, and finally everything is rebuilt from the
     * manager's party list.
     */
    public void restoreVideoView() {
        mQueueMemberList.clear();
        if (null != mQueueMemberPagerAdapter) {
            mQueueMemberPagerAdapter.notifyDataSetChanged();
        }
        clearVideoViewDate();
        clearAllViews();
        restoreVideoContainer();
        updateListOnResume();
    }

    /**
     * Shows or hides the blur and the weak-network tip together on the handler's thread; the tile
     * is looked up when the post runs, so a tile removed in the meantime is logged and skipped.
     */
    public void showCallPartyBlur(String surfaceId, boolean isShow) {
        Log.debug(TAG, "showCallPartyBlur:" + surfaceId);
        if (TextUtils.isEmpty(surfaceId)) {
            return;
        }
        mHandler.post(() -> {
            View videoView = mVideoViewMap.get(surfaceId);
            if (videoView == null) {
                Log.error(TAG, "showCallPartyBlur videoView null:" + surfaceId);
                return;
            }
            ImageView blurView = videoView.findViewById(R.id.multiparty_blur);
            View networkWeakView = videoView.findViewById(R.id.multiparty_tips_network_weak);
            if (!isShow) {
                blurView.setVisibility(View.GONE);
                networkWeakView.setVisibility(View.GONE);
                return;
            }
            networkWeakView.setVisibility(View.VISIBLE);
            blurView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * A member that becomes active while queued moves to the queue front.
     */
    @Override
    public void onCallPartyActive(CallParty callParty) {
        Log.debug(TAG, "handleCallActive: partyId:" + callParty.getCallId());
        int index = mQueueMemberList.indexOf(callParty);
        if (index >= 0) {
            mQueueMemberList.remove(callParty);
            mQueueMemberList.add(0, callParty);
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * Alerting only redraws the queue, and only when the member is queued.
     */
    @Override
    public void onCallPartyAlerting(CallParty callParty) {
        Log.debug(TAG, "handleUserAlerting: partyId:" + callParty.getCallId());
        int index = mQueueMemberList.indexOf(callParty);
        if (index >= 0) {
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * A tile member loses all priorities, including its lock, before its tile is handed over or
     * freed; a queued member is removed. Ranking drops the member in both cases.
     */
    @Override
    public void onCallPartyDisconnected(CallParty callParty) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.debug(TAG, "onCallPartyDisconnected callParty not valid");
            return;
        }
        Log.debug(TAG, "handleCallDisconnected: removed callParty:" + callParty.getCallId());
        if (mVideoSlotModel.contains(callParty)) {
            callParty.removeAllPriority();
            videoSlotLock(callParty, false);
            callPartyInDynamicDisconnectedOrCameraOff(callParty);
        } else {
            // remove member from queue region. Do not handle member in video region here
            removeCallPartyFromQueue(callParty);
        }
        RankEngine.getInstance().memberQuitRanking(callParty);
    }

    /**
     * Redraws the pager only when the member is in the queue; the list itself is not changed.
     */
    private void updateCallPartyInQueue(CallParty callParty) {
        int index = mQueueMemberList.indexOf(callParty);
        if (index >= 0) {
            notifyPagerAdapterDataChanged();
        }
    }

    private void updateQueueFirstOnUI(String callPartyId) {
        if (mQueueMemberList.isEmpty() || TextUtils.isEmpty(callPartyId)
                || TextUtils.isEmpty(mQueueMemberList.get(0).getCallId())) {
            Log.debug(TAG, "updateQueueFirstOnUI null");
            return;
        }
        Log.debug(TAG, "updateQueueFirstOnUI");
    }

    /**
     * Removes pending volume messages and posted runnables so none of them touch views after
     * destruction.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Inserts at the queue front; null parties, parties without info, call status 7 and members
     * already queued are ignored.
     */
    private void addCallPartyToQueue(CallParty callParty) {
        if (callParty == null || callParty.getCallPartyInfo() == null) {
            Log.debug(TAG, "addCallPartyToQueue: error, call party invalid");
        } else if (callParty.getCallPartyInfo().getCallStatus() == 7) {
            Log.debug(TAG, "addCallPartyToQueue: ignore, call party disconnected");
        } else if (!mQueueMemberList.contains(callParty)) {
            mQueueMemberList.add(0, callParty);
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * Removal goes through equals, and the pager is notified only when something was removed.
     */
    private void removeCallPartyFromQueue(CallParty callParty) {
        Log.debug(TAG, "removeCallPartyFromQueue " + callParty);
        int index = mQueueMemberList.indexOf(callParty);
        Log.debug(TAG, "removeCallPartyFromQueue " + index);

        if (index >= 0) {
            Log.debug(TAG, "removeCallPartyFromQueue remove");
            mQueueMemberList.remove(callParty);
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * A new member gets a tile only while the model holds fewer than three; its model position is
     * the slot index the container gave the tile. Members already shown are re-shown instead, and
     * a member with no tile makes showCallPartyVideoRegion return early.
     */
    private void addCallPartyToVideoRegion(CallParty callParty) {
        Log.debug(TAG, "addCallPartyToVideoRegion:" + callParty);
        if (!mVideoSlotModel.contains(callParty) && mVideoSlotModel.size() < 3) {
            addMemberSurfaceView(callParty);
            int slotIndex = this.getSlotIndexByCallId(callParty.getCallId());
            if (slotIndex != INDEX_UN_KNOW) {
                mVideoSlotModel.addVideoToDynamicAreaIndex(callParty, slotIndex);
            }
        } else {
            showCallPartyVideoRegion(callParty);
        }
    }

    /**
     * Shows the waiting bar and surface and rewires listeners. The remote stream is bound only
     * once the surface is valid, which is otherwise left to onSurfaceCreated; the own call is
     * skipped here.
     */
    private void showCallPartyVideoRegion(CallParty callParty) {
        Log.debug(TAG, "showCallPartyVideoRegion:" + callParty);
        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView == null) {
            return;
        }

        SurfaceView surfaceView = videoView.findViewById(R.id.video_surface_view);
        showOrDisWaitingBar(videoView, true);
        ViewUtils.setViewVisible(surfaceView);
        Surface surface = surfaceView.getHolder().getSurface();
        // set listener
        addVideoViewListener(callParty, videoView);
        // if surface not valid, return
        if (!surfaceView.getHolder().getSurface().isValid()) {
            Log.debug(TAG, "showCallPartyVideoRegion: surface not Valid");
            return;
        }
        // set remote surface
        if (!TextUtils.equals(callParty.getCallId(), "1000")) {
            setRemoteVideo(callParty, surface);
        }
    }

    /**
     * The model entry is removed even when the call id is empty; the tile and its map entry are
     * removed when present, and the member is unsubscribed.
     */
    private void removeCallPartyFromVideoRegion(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        mVideoSlotModel.removeMemberFromVideo(callParty);

        if (TextUtils.isEmpty(callParty.getCallId())) {
            return;
        }
        // remove video view
        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView != null) {
            mVideoSurfaceContainer.removeView(videoView);
            // remove video view from view map
            mVideoViewMap.remove(callParty.getCallId());
        }
        MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
    }

    /**
     * Moves a queued member to the front only when it is not already first; no pager notify here,
     * since both callers follow with updateCallPartyInQueue.
     */
    private void updateShareCallPartyToQueueFirst(CallParty callParty) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateShareCallPartyToQueueFirst not valid:" + callParty);
            return;
        }

        if (mQueueMemberList.indexOf(callParty) > 0) {
            mQueueMemberList.remove(callParty);
            mQueueMemberList.add(0, callParty);
        }
    }

    /**
     * Hands the tile of willReplacedCallId to callParty. It returns early if callParty already has
     * a tile, or if the old party or its tile is missing; an invalid surface clears
     * willReplacedCallId and aborts.
     */
    private void replaceVideo(CallParty callParty) {
        if (mVideoSlotModel.contains(callParty)) {
            return;
        }
        CallParty callPartyToRePlace = MultiPartyCallManager.getInstance()
                .getCallPartyById(callParty.getWillReplacedCallId());
        if (callPartyToRePlace == null) {
            Log.debug(TAG, "replaceVideo callPartyToRePlace null");
            return;
        }

        // replace video view
        View videoView = mVideoViewMap.get(callParty.getWillReplacedCallId());
        if (videoView == null) {
            Log.debug(TAG, "replaceVideo videoView null");
            return;
        }
        MultiPartySurfaceView surfaceView = videoView.findViewById(R.id.video_surface_view);
        // The surface id is switched to the newcomer before binding, so later surface callbacks
        // resolve to the new member.
        surfaceView.setSurfaceId(callParty.getCallId());
        ViewUtils.setViewVisible(surfaceView);

        if (!surfaceView.getHolder().getSurface().isValid()) {
            callParty.setWillReplacedCallId("");
            Log.debug(TAG, "replaceVideo surfaceView not isValid");
            return;
        }

        // A remote old member's stream is first pointed at a 1x1 ImageReader surface and then
        // unsubscribed, moving it off the tile surface; the reader is closed afterwards. An own
        // old member has its local video cleared from the surface.
        if (!isMyOwnCallParty(callPartyToRePlace)) {
            // cancel subscribe
            ImageReader reader = ImageReader.newInstance(1, 1, ImageFormat.YUV_420_888, 1);
            logForReplaceVideo(MultiPartyCallManager.getInstance()
                    .setRemoteVideo(callPartyToRePlace.getCallId(),
                            callPartyToRePlace.getStreamId(), reader.getSurface(), 2),
                    "setRemoteVideo");
            logForReplaceVideo(
                    MultiPartyCallManager.getInstance().unSubscribeVideo(callPartyToRePlace),
                    "unSubscribeVideo");
            reader.close();
        } else {
            MultiPartyCallManager.getInstance().clearLocalVideo(surfaceView.getHolder().getSurface());
        }

        // set listeners for force replace surface
        addVideoViewListener(callParty, videoView);

        // for replaceVideo
        logForReplaceVideo(
                setRemoteVideo(callParty, surfaceView.getHolder().getSurface()),
                "setRemoteVideo");

        // show blur when net poor
        updateUIForReplace(callParty, callPartyToRePlace, videoView, surfaceView);
        showWeakNetMask(callParty, videoView);
    }

    /**
     * Rebinds a tile's surface after its subscription changed between camera and share; it does
     * nothing without a tile or with an invalid surface.
     */
    private void switchBetweenVideoAndShare(CallParty callParty) {
        if (callParty == null) {
            Log.error(TAG, "switchBetweenVideoAndShare callParty null");
            return;
        }

        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView == null) {
            return;
        }
        SurfaceView surfaceView = videoView.findViewById(R.id.video_surface_view);
        if (!surfaceView.getHolder().getSurface().isValid()) {
            return;
        }
        setRemoteVideo(callParty, surfaceView.getHolder().getSurface());
    }

    /**
     * A return code of 0 is logged as success, anything else as failure.
     */
    private void logForReplaceVideo(int ret, String apiName) {
        if (ret == 0) {
            Log.debug(TAG, "replaceVideo info " + apiName + " Success");
        } else {
            Log.debug(TAG, "replaceVideo info " + apiName + " Failed");
        }
    }

    /**
     * Returns 1 for a null surface or party, otherwise the manager's result. Before binding, it
     * updates the party held by the tile when the tile is a MultiPartyVideoView.
     */
    private int setRemoteVideo(CallParty callParty, Surface surface) {
        Log.debug(TAG, "setRemoteVideo start");
        if (surface == null) {
            Log.error(TAG, "setRemoteVideo surface is null");
            return 1;
        }
        if (callParty == null) {
            Log.error(TAG, "setRemoteVideo call is null");
            return 1;
        }

        Log.debug(TAG, "setRemoteVideo end stream = " + callParty.getStreamId()
                + " call id = " + callParty.getCallId());
        if (mVideoViewMap != null && mVideoViewMap.get(callParty.getCallId())
            instanceof MultiPartyVideoView) {
            MultiPartyVideoView videoView = (MultiPartyVideoView)
                    mVideoViewMap.get(callParty.getCallId());
            Log.info(TAG, "setRemoteVideo callPartyId:" + callParty.getCallId());
            videoView.setCallParty(callParty);
        }
        return MultiPartyCallManager.getInstance().setRemoteVideo(callParty.getCallId(),
                callParty.getStreamId(), surface, 2);
    }

    /**
     * Like replaceVideo, but the tile is handed to the local camera; the old occupant is always
     * redirected to an ImageReader surface and unsubscribed, and the own call is given the tile
     * surface with setLocalVideo.
     */
    private void replaceVideoWithMyCamera(CallParty callParty) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "replaceVideoWithMyCamera callParty null");
            return;
        }

        if (mVideoSlotModel.contains(callParty)) {
            return;
        }

        CallParty callPartyToRePlace = MultiPartyCallManager.getInstance()
                .getCallPartyById(callParty.getWillReplacedCallId());
        if (!CallPartyUtils.isCallPartyValid(callPartyToRePlace)) {
            Log.error(TAG, "replaceVideoWithMyCamera callPartyToRePlace null");
            return;
        }

        // replace video view
        View videoView = mVideoViewMap.get(callParty.getWillReplacedCallId());
        if (videoView == null) {
            Log.error(TAG, "replaceVideoWithMyCamera videoView null");
            return;
        }
        MultiPartySurfaceView surfaceView = videoView.findViewById(R.id.video_surface_view);
        if (!surfaceView.getHolder().getSurface().isValid()) {
            callParty.setWillReplacedCallId("");
            Log.error(TAG, "replaceVideoWithMyCamera getSurface un valid");
            return;
        }
        ImageReader reader = ImageReader.newInstance(1, 1, ImageFormat.YUV_420_888, 1);
        // cancel subscribe
        logForReplaceVideo(
                MultiPartyCallManager.getInstance().setRemoteVideo(callPartyToRePlace.getCallId(),
                        callPartyToRePlace.getStreamId(), reader.getSurface(), 2),
                        "setRemoteVideo");
        logForReplaceVideo(
                MultiPartyCallManager.getInstance().unSubscribeVideo(callPartyToRePlace),
                "unSubscribeVideo");
        reader.close();

        // for replaceVideo
        logForReplaceVideo(
                MultiPartyCallManager.getInstance().setLocalVideo(surfaceView.getHolder().getSurface()),
                "setLocalVideo");

        // set listeners for force replace surface
        addVideoViewListener(callParty, videoView);

        // show blur when net poor
        updateUIForReplace(callParty, callPartyToRePlace, videoView, surfaceView);
        showWeakNetMask(callParty, videoView);
    }

    /**
     * Must run while willReplacedCallId is still set, because the map entry is re-keyed from the
     * old id to the new one. The two-argument remove deletes it only if it still maps to this
     * tile.
     */
    private void updateUIForReplace(CallParty callParty,
                                    CallParty callPartyToRePlace,
                                    View videoView,
                                    MultiPartySurfaceView multiPartySurfaceView) {
        mVideoSlotModel.removeMemberFromVideo(callPartyToRePlace);
        mVideoViewMap.remove(callParty.getWillReplacedCallId(), videoView);
        multiPartySurfaceView.setSurfaceId(callParty.getCallId());
        mVideoViewMap.put(callParty.getCallId(), videoView);

        // update callParty name
        CallPartyUtils.showMemberName(callParty, videoView.findViewById(R.id.multiparty_name_container));
        CallPartyUtils.updateFraudAlert(callParty, videoView.findViewById(R.id.multiparty_video_fraud_alert));

        // The newcomer leaves the queue and the old occupant goes to the queue front, after which
        // the slot index is read back to place the newcomer in the model.
        removeCallPartyFromQueue(callParty);
        addCallPartyToQueue(callPartyToRePlace);
        callParty.setWillReplacedCallId("");
        int index = getSlotIndexByCallId(callParty.getCallId());
        if (index != INDEX_UN_KNOW) {
            mVideoSlotModel.addVideoToDynamicAreaIndex(callParty, index);
        }
        if (isMyOwnCallParty(callParty)) { // replace video with my own
            dismissAvatar(callParty);
        }
    }

    /**
     * The own call is recognised purely by call id "1000"; null gives false.
     */
    private boolean isMyOwnCallParty(CallParty callParty) {
        return callParty != null
                && TextUtils.equals(callParty.getCallId(), "1000");
    }

    /**
     * Queue removal comes first so the member is never listed in both places.
     */
    private void moveCallPartyFromQueueToVideoRegion(CallParty callParty) {
        Log.debug(TAG, "moveCallPartyFromQueueToVideoRegion" + callParty);
        removeCallPartyFromQueue(callParty);
        addCallPartyToVideoRegion(callParty);
    }

    /**
     * Shows a tile's title buttons when remote video starts and hides them 5000 ms later, with the
     * same tag and fraud rules as addVideoViewListener; no click handler is attached here.
     */
    private void showVideoMemberInfo(CallParty callParty) {
        View videoView = mVideoViewMap.get(callParty.getCallId());
        if (videoView == null) {
            Log.error(TAG, "showVideoMemberInfo videoView null");
            return;
        }
        final View buttonsArea = videoView.findViewById(R.id.multiparty_surfaceview_title_buttons_layout);
        if (buttonsArea == null) {
            Log.error(TAG, "showVideoMemberInfo buttonsArea null");
            return;
        }
        buttonsArea.setTag(buttonsArea.getId());
        boolean isCallPartyFraud = NumberMarkUtil.isFraudClassify(callParty.getNumberMarkInfo());
        boolean isRemindUnknown = CallPartyUtils.isRemindUnknownNumber(callParty);
        Log.info(TAG, "showVideoMemberInfo isCallPartyFraud:" + isCallPartyFraud
                + ",isRemindUnknown:" + isRemindUnknown);

        final Runnable hideBtnRunnable = () -> {
            buttonsArea.setTag(buttonsArea.getId());
            if (!isRemindUnknown || !isCallPartyFraud) {
                buttonsArea.setVisibility(View.GONE);
            }
        };

        buttonsArea.setVisibility(View.VISIBLE);
        buttonsArea.setTag(0);
        Handler handler = new Handler();
        handler.postDelayed(hideBtnRunnable, 5000);
    }

    /**
     * Counts registered tiles in mVideoViewMap, not model entries, so a free slot means fewer than
     * three tile views.
     */
    private boolean hasVideoSlot() {
        // check current dynamic area slot count < 3
        return mVideoViewMap.size() < 3;
    }

    /**
     * Updates the speaking state of call parties from the latest volume list.
     */
    private void refreshVolume(Message msg) {
        Log.debug(TAG, "refreshVolume notify setSpeak");
        if (!(msg.obj instanceof List)) {
            return;
        }
        List<VolumeInfo> volumeList = (List<VolumeInfo>) msg.obj;
        // All speaking flags are reset first, so members missing from the volume list end up not
        // speaking.
        for (CallParty callParty : mQueueMemberList) {
            callParty.getCallPartyInfo().setSpeak(false);
        }
        for (int i = 0; i < mVideoSlotModel.getDataList().size(); i++) {
            mVideoSlotModel.getDataList().get(i).getCallPartyInfo().setSpeak(false);
        }
        for (VolumeInfo volumeInfo : volumeList) {
            // A probe party with only the call id is matched against the queue and the model
            // through equals.
            CallParty callParty = new CallParty();
            callParty.setCallId(volumeInfo.getCallId());

            int curr = mQueueMemberList.indexOf(callParty);
            if (curr >= 0) {
                mQueueMemberList.get(curr)
                        .getCallPartyInfo().setSpeak(volumeInfo.isShowVoiceIcon());
            }
            curr = mVideoSlotModel.getDataList().indexOf(callParty);
            if (curr >= 0) {
                mVideoSlotModel.getDataList().get(curr)
                        .getCallPartyInfo().setSpeak(volumeInfo.isShowVoiceIcon());
            }
        }
        if (mQueueMemberPagerAdapter != null) {
            mQueueMemberPagerAdapter.notifyDataSetChanged();
        }
        // Each tile's mic icon shows only when its member speaks and is not muted; tiles whose
        // member is missing from the model are logged and skipped.
        for (Map.Entry<String, View> entry : mVideoViewMap.entrySet()) {
            View videoView = entry.getValue();
            MultiPartySurfaceView surfaceView =
                    videoView.findViewById(R.id.video_surface_view);
            View voiceMicBtn = videoView.findViewById(R.id.multiparty_voice_mic_button);
            String surfaceId = surfaceView.getSurfaceId();
            ArrayList<CallParty> data = mVideoSlotModel.getDataList();
            CallParty callParty = MultiPartyCallManager.getInstance().getCallPartyById(surfaceId);
            if (callParty != null) {
                int index = data.indexOf(callParty);
                if (index < 0) {
                    Log.error(TAG, "refreshVolume find VideoSlotModel call party error");
                    continue;
                }
                boolean isShowMic = data.get(index).getCallPartyInfo().isSpeak()
                        && !callParty.isMuted();
                voiceMicBtn.setVisibility(isShowMic ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only when the own call exists with a stream id. It hides the own avatar and shows the
     * own surface only while CallList reports an outgoing, ringing or active call.
     */
    public void showSelfVideoSurfaceView() {
        Log.debug(TAG, "showSelfVideoSurfaceView");
        CallParty myOwnCallParty = MultiPartyCallManager.getInstance().getMyOwnCall();
        if (!isMyOwnCallParty(myOwnCallParty)) {
            return;
        }
        if (TextUtils.isEmpty(myOwnCallParty.getStreamId())) {
            Log.info(TAG, "owncall stream is null.");
            return;
        }

        dismissAvatar(myOwnCallParty.getCallId());

        Optional.ofNullable(mVideoViewMap.get(myOwnCallParty.getCallId()))
                .ifPresent(videoView -> {
                    boolean isInCall = CallList.getInstance().hasOutgoingCall()
                            || CallList.getInstance().hasRingCall()
                            || CallList.getInstance().hasActiveCall();
                    View surfaceView = videoView.findViewById(R.id.video_surface_view);
                    ViewUtils.setViewVisibility(surfaceView, isInCall ? View.VISIBLE : View.GONE);
                });
    }

    /**
     * Gives the own call SELF_PRI so it sorts first, then splits it and each manager party not in
     * call status 7 into tile candidates (locked, or video or share on) and queue members. Slots
     * are then assigned and subscriptions made.
     */
    private void updateListOnResume() {
        CallParty myOwnCallParty = MultiPartyCallManager.getInstance().getMyOwnCall();
        if (myOwnCallParty == null) {
            Log.error(TAG, "status abnormal when updateListBack myOwnCallParty null");
            return;
        }
        myOwnCallParty.addPriority(Priority.SELF_PRI);
        List<CallParty> arrayData = new ArrayList<>();
        if (isNeedShowVideoArea(myOwnCallParty)) {
            arrayData.add(myOwnCallParty);
        } else {
            mQueueMemberList.add(myOwnCallParty);
        }
        for (CallParty callParty : MultiPartyCallManager.getInstance().getCallPartyList()) {
            Optional.ofNullable(callParty)
                .map(CallParty::getCallPartyInfo)
                .ifPresent(partyInfo -> {
                    if (partyInfo.getCallStatus() != 7) {
                        if (isNeedShowVideoArea(callParty)) {
                            arrayData.add(callParty);
                        } else {
                            mQueueMemberList.add(callParty);
                        }
                    }
                });
        }
        ArrayList<CallParty> videoRegionList = new ArrayList<>();
        if (!arrayData.isEmpty()) {
            videoRegionList = getSlotDataBack(arrayData);
        }
        notifyPagerAdapterDataChanged();
        subVideoOrShowOnResume(videoRegionList);
    }

    private boolean isNeedShowVideoArea(CallParty callParty) {
        return callParty.isLocked()
                || CallPartyUtils.isVideoOrShareOn(callParty.getCallPartyInfo());
    }

    /**
     * Members that need no subscription get a tile showing the avatar without a waiting bar, and
     * the own tile hides its surface. The others get a tile and a subscription; those without a
     * stream id also show the avatar.
     */
    private void subVideoOrShowOnResume(ArrayList<CallParty> videoRegionList) {
        for (int i = 0; i < videoRegionList.size(); i++) {
            CallParty callParty = videoRegionList.get(i);
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                Log.error(TAG, "subVideoOrShowOnResume callParty null");
                continue;
            }

            if (!CallPartyUtils.isVideoShouldSubscribe(callParty)) {
                Log.debug(TAG, "subVideoOrShowOnResume not isVideoOn" + callParty);
                addCallPartyToVideoRegion(callParty);
                showVideoAvatar(callParty);
                showOrDisWaitingBar(callParty, false);
                if (isMyOwnCallParty(callParty)) {
                    View videoView = mVideoViewMap.get(callParty.getCallId());
                    if (videoView != null) {
                        videoView.findViewById(R.id.video_surface_view).setVisibility(View.GONE);
                    }
                }
            } else {
                CallParty myOwnCallParty = TextUtils.isEmpty(callParty.getStreamId()) ? callParty : null;
                addCallPartyToVideoRegion(callParty);
                Log.debug(TAG, "subVideoOrShowOnResume: callId: " + callParty.getCallId() + " slotId: "
                        + callParty.getSlot().getContainerSlot());
                subscribeVideoOrShare(callParty, isFirstSlot(callParty));
                if (CallPartyUtils.isCallPartyValid(myOwnCallParty)) {
                    showVideoAvatar(myOwnCallParty);
                }
            }
        }
    }

    /**
     * Only the slot model is cleared; tiles and the map are cleared by clearAllViews.
     */
    private void clearVideoViewDate() {
        mVideoSlotModel.clear();
    }

    /**
     * Resets container progress to 0 before emptying it, then clears the view map; the slot model
     * is left alone.
     */
    private void clearAllViews() {
        if (mVideoSurfaceContainer != null) {
            mVideoSurfaceContainer.updateAnimatorProgress(ZERO_PERCENT);
            mVideoSurfaceContainer.clear();
        }
        mVideoViewMap.clear();
    }

    /**
     * Used before enlarging one member: each other remote tile is unsubscribed, while the enlarged
     * member and the own call keep theirs; then the queue, model and tiles are all emptied.
     */
    public void unsubscribeOtherMember(CallParty callParty) {
        List<CallParty> videoRegionMembers = mVideoSlotModel.getDataList();
        for (CallParty member : videoRegionMembers) {
            if (!TextUtils.equals(member.getCallId(), callParty.getCallId())
                    && !isMyOwnCallParty(member)) {
                MultiPartyCallManager.getInstance().unSubscribeVideo(member);
            }
        }
        mQueueMemberList.clear();
        notifyPagerAdapterDataChanged();
        mVideoSlotModel.clear();
        clearAllViews();
    }

    /**
     * Resubscribes each tile member; the flag passed is true for slot 0 or Slot.DOWN_TWO.
     */
    private void updateAllSubscribe() {
        ArrayList<CallParty> arrayCallParty = mVideoSlotModel.getDataList();
        for (int i = 0; i < arrayCallParty.size(); i++) {
            final CallParty newCallParty = arrayCallParty.get(i);
            Log.info(TAG, "subscribeVideo onCallPartyCameraOn" + newCallParty.getCallId()
                    + newCallParty.getSlot().getContainerSlot());
            subscribeVideo(newCallParty, isFirstSlot(newCallParty)
                    || (newCallParty.getSlot() == Slot.DOWN_TWO));
        }
    }

    /**
     * A member that is sharing its screen gets a share subscription prioritised by its slot;
     * otherwise camera video with the given first-slot flag.
     */
    private void subscribeVideoOrShare(CallParty newCallParty, boolean isFirstSlot) {
        if (newCallParty == null) {
            Log.error(TAG, "subscribeVideoOrShare callParty null");
            return;
        }
        if (newCallParty.getCallPartyInfo().isSharingScreen()) {
            Log.debug(TAG, "subscribeVideoOrShare isSharingScreen callId = " + newCallParty.getCallId());
            subscribeShareScreen(newCallParty, getSlotPriority(newCallParty));
        } else {
            Log.debug(TAG, "subscribeVideoOrShare callId = " + newCallParty.getCallId());
            subscribeVideo(newCallParty, isFirstSlot);
        }
    }

    private void subscribeVideo(CallParty newCallParty, boolean isFirstSlot) {
        int priority = getSlotPriority(newCallParty);
        MultiPartyCallManager.getInstance().subscribeVideo(newCallParty, isFirstSlot, priority);
    }

    private void subscribeShareScreen(CallParty newCallParty, int priority) {
        Log.debug(TAG, "subscribeShareScreen callId = " + newCallParty.getCallId());
        MultiPartyCallManager.getInstance().subscribeShare(newCallParty, priority);
    }

    /**
     * The container slot doubles as subscription priority; invalid parties and the
     * Integer.MAX_VALUE slot give 0, and slot 1 gives 1.
     */
    private int getSlotPriority(CallParty newCallParty) {
        if (!CallPartyUtils.isCallPartyValid(newCallParty)
                || newCallParty.getSlot().getContainerSlot() == Integer.MAX_VALUE) {
            return 0;
        }
        return newCallParty.getSlot().getContainerSlot();
    }

    /**
     * Ignored while this layout is not visible. The own surface hides the avatar and receives
     * local video, while a remote surface is bound to the party whose call id is the surface id.
     */
    @Override
    public void onSurfaceCreated(String surfaceId, Surface surface, int uiRotation) {
        Log.info(TAG, "onSurfaceCreated: surfaceId = " + surfaceId + ", surfaceRotation" + uiRotation);
        if (getVisibility() != View.VISIBLE) {
            Log.debug(TAG, "current surface is not visible, don't show video");
            return;
        }

        if (TextUtils.equals(surfaceId, "1000")) {
            dismissAvatar(surfaceId);
            MultiPartyCallManager.getInstance().setLocalVideo(surface);
        } else {
            CallParty callParty = MultiPartyCallManager.getInstance().getCallPartyById(surfaceId);
            Log.debug(TAG, "onSurfaceCreated: callParty = " + callParty);
            if (callParty == null) {
                return;
            }

            setRemoteVideo(callParty, surface);
        }
    }

    @Override
    public void onSurfaceDestroyed(String surfaceId) {
        Log.debug(TAG, "onSurfaceDestroyed: surfaceId = " + surfaceId);
    }

    /**
     * Shows the title buttons and hides the avatar once the first remote frame arrives, but keeps
     * the avatar when the member's video and share are off.
     */
    @Override
    public void onRemoteVideoStart(final CallParty call) {
        if (call == null) {
            Log.error(TAG, "onRemoteVideoStart call null");
            return;
        }

        Log.info(TAG, "onRemoteVideoStart call " + call);
        showVideoMemberInfo(call);
        if (CallPartyUtils.isVideoOrShareOn(call.getCallPartyInfo())) {
            dismissAvatar(call);
        }
    }

    /**
     * Sends the current display rotation for the first call; -1 is used when the view has no
     * display.
     */
    @Override
    public void onSurfaceChanged(String callId, int width, int height, int uiRotation) {
        Call call = CallList.getInstance().getFirstCall();
        int displayRotation = getDisplay() == null ? -1 : getDisplay().getRotation();
        CaasUtils.sendOrientationToLandscape(displayRotation, call);
    }

    @Override
    public void doOnClick(String surfaceId) {
    }

    /**
     * Hides the expand-panel tips, then on ACTION_DOWN compares with the previous down. A double
     * tap enlarges the member named by surfaceId and returns true; each down replaces the stored
     * copy.
     */
    @Override
    public boolean doOnTouch(View view, MotionEvent motionEvent, String surfaceId) {
        boolean isDoubleClicked = false;
        if (motionEvent == null || TextUtils.isEmpty(surfaceId)) {
            Log.error(TAG, "doOnTouch surfaceId null");
            return isDoubleClicked;
        }

        Log.debug(TAG, "doOnTouch MotionEvent=" + motionEvent.getAction());
        Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                .ifPresent(callActivity -> Optional.ofNullable(callActivity.getMultiPartyCallFragment())
                        .ifPresent(MultiPartyCallFragment::hideExpandPanedTips));

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != mPreviousDownEvent
                    && isConsideredDoubleTap(mPreviousDownEvent, motionEvent)) {
                isDoubleClicked = true;
                CallParty callParty = MultiPartyCallManager.getInstance()
                        .getCallPartyById(surfaceId);
                if (mMultiPartyEnlargeVideoListener != null) {
                    mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(callParty);
                    StatisticalMultiPartyCall.reportEnlargeMember("doubleClick");
                }
            }
            mPreviousDownEvent = MotionEvent.obtain(motionEvent);
        }
        return isDoubleClicked;
    }

    /**
     * Example: downs 200 ms apart with dx 60 and dy 70 give 3600 + 4900 = 8500, under 10000, so it
     * is a double tap; downs 350 ms apart fail the time check first.
     */
    private boolean isConsideredDoubleTap(@NonNull MotionEvent firstDown,
                                          @NonNull MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstDown.getEventTime();
        if (deltaTime > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = ((int) firstDown.getX()) - ((int) secondDown.getX());
        int deltaY = ((int) firstDown.getY()) - ((int) secondDown.getY());
        return deltaX * deltaX + deltaY * deltaY < SQUARE_OF_DISTANCE;
    }

    /**
     * Cancelling a running animation also fires its cancel and end callbacks, which snap the
     * container. On land half-fold devices the expanded layout is applied first, and a non-empty
     * queue is set invisible so it keeps its space until revealed after the animation.
     */
    private void fromHalfFolded() {
        if (mHalfFoldAnimator == null) {
            return;
        }
        if (mHalfFoldAnimator.isRunning()) {
            mHalfFoldAnimator.cancel();
        }
        if (FoldScreenUtil.isLandHalfFoldDevice()) {
            ViewUtils.setViewGone(mQueueRegionView);
            layoutItems(false, false);
            boolean isQueueEmpty = mQueueMemberList.isEmpty();
            if (!isQueueEmpty) {
                ViewUtils.setViewInvisible(mQueueRegionView);
            }
        }
        if (mVideoSurfaceContainer != null) {
            // The container is told whether the queue is empty before animating, so it can size
            // the tiles for the target layout.
            mVideoSurfaceContainer.setMemberListEmpty(mQueueMemberList.isEmpty());
        }
        mHalfFoldAnimator.start();
    }

    /**
     * Unlike fromHalfFolded, the half-fold layout is not applied here; onAnimationEnd applies it
     * once the animation finishes.
     */
    private void toHalfFolded() {
        if (mHalfFoldAnimator == null) {
            return;
        }
        if (mHalfFoldAnimator.isRunning()) {
            mHalfFoldAnimator.cancel();
        }
        if (FoldScreenUtil.isLandHalfFoldDevice()) {
            ViewUtils.setViewGone(mQueueRegionView);
        }
        if (mVideoSurfaceContainer != null) {
            mVideoSurfaceContainer.setMemberListEmpty(mQueueMemberList.isEmpty());
        }
        mHalfFoldAnimator.start();
    }

    /**
     * A size of 0 lets the constraints set by setMainLayoutConstraint decide that dimension:
     * height in portrait, width in landscape. Half-fold uses a fixed dynamic height instead.
     */
    private void setLayoutParams(boolean isPortraitMode, boolean isHalfFold) {
        ViewGroup.LayoutParams dynamicRegionParams = mDynamicRegion.getLayoutParams();
        ViewGroup.LayoutParams queueLayoutParams = mQueueRegionView.getLayoutParams();
        ViewGroup.LayoutParams pageIndicatorParams = mPageIndicator.getLayoutParams();
        ViewGroup.LayoutParams queueViewParams = mQueueView.getLayoutParams();
        int queuePageIndicatorHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.multi_call_member_queue_page_indicator_height);
        int queueItemSize = mContext.getResources().
                getDimensionPixelSize(R.dimen.multi_call_member_item_size);
        if (isPortraitMode) {
            if (dynamicRegionParams == null || queueLayoutParams == null
                    || pageIndicatorParams == null || queueViewParams == null) {
                Log.error(TAG, "setLayoutParams invalid params");
                return;
            }

            dynamicRegionParams.width = LayoutParams.MATCH_PARENT;
            dynamicRegionParams.height = 0;
            queueLayoutParams.width = LayoutParams.MATCH_PARENT;
            queueLayoutParams.height = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_member_queue_size_port);
            pageIndicatorParams.width = LayoutParams.WRAP_CONTENT;
            pageIndicatorParams.height = queuePageIndicatorHeight;
            queueViewParams.width = LayoutParams.WRAP_CONTENT;
            queueViewParams.height = queueItemSize;
        } else if (isHalfFold) {
            if (dynamicRegionParams == null || queueLayoutParams == null
                    || pageIndicatorParams == null || queueViewParams == null) {
                Log.error(TAG, "setLayoutParams invalid params");
                return;
            }

            dynamicRegionParams.width = LayoutParams.MATCH_PARENT;
            dynamicRegionParams.height =  mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_half_fold_view_size);
            queueLayoutParams.width = LayoutParams.MATCH_PARENT;
            queueLayoutParams.height = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_member_queue_size_land_half);
            pageIndicatorParams.width = LayoutParams.WRAP_CONTENT;
            pageIndicatorParams.height = queuePageIndicatorHeight;
            queueViewParams.width = LayoutParams.WRAP_CONTENT;
            queueViewParams.height = queueItemSize;
        } else {
            if (dynamicRegionParams == null || queueLayoutParams == null
                    || pageIndicatorParams == null || queueViewParams == null) {
                Log.error(TAG, "setLayoutParams invalid params");
                return;
            }

            dynamicRegionParams.width = 0;
            dynamicRegionParams.height = LayoutParams.MATCH_PARENT;
            queueLayoutParams.width = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_member_queue_size_land);
            queueLayoutParams.height = LayoutParams.MATCH_PARENT;
            pageIndicatorParams.width = queuePageIndicatorHeight;
            pageIndicatorParams.height = LayoutParams.WRAP_CONTENT;
            queueViewParams.width = queueItemSize;
            queueViewParams.height = LayoutParams.WRAP_CONTENT;
        }
        mDynamicRegion.setLayoutParams(dynamicRegionParams);
        mQueueRegionView.setLayoutParams(queueLayoutParams);
        mPageIndicator.setLayoutParams(pageIndicatorParams);
        mQueueView.setLayoutParams(queueViewParams);
    }

    /**
     * In landscape the tiles fill the left and the queue forms a right-hand column. In portrait
     * and half-fold the tiles sit on top with the queue below, and the gone margin keeps space at
     * the bottom when the queue is GONE.
     */
    private void setMainLayoutConstraint(boolean isPortraitMode, boolean isHalfFold) {
        if (!(mVideoLayout instanceof ConstraintLayout) || mContext == null) {
            Log.error(TAG, "updateConstraintLayoutParams invalid params");
            return;
        }
        Resources resources = mContext.getResources();
        int marginSize = resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_top);
        if (MultiWindowUtil.isInCallInMultiWindowMode()) {
            marginSize = resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_top_multi_window);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) mVideoLayout);
        if (!(isPortraitMode || isHalfFold)) {
            set.connect(R.id.queue_layout, ConstraintSet.TOP, R.id.video_layout, ConstraintSet.TOP, marginSize);
            set.connect(R.id.queue_layout, ConstraintSet.LEFT, R.id.dynamic_region_container,
                    ConstraintSet.RIGHT, 0);
            set.connect(R.id.queue_layout, ConstraintSet.RIGHT, R.id.video_layout, ConstraintSet.RIGHT, marginSize);
            set.connect(R.id.queue_layout, ConstraintSet.BOTTOM, R.id.video_layout, ConstraintSet.BOTTOM,
                    resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_bottom));

            set.connect(R.id.dynamic_region_container, ConstraintSet.TOP, R.id.video_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.dynamic_region_container, ConstraintSet.LEFT, R.id.video_layout,
                    ConstraintSet.LEFT, marginSize);
            set.connect(R.id.dynamic_region_container, ConstraintSet.RIGHT, R.id.queue_layout,
                    ConstraintSet.LEFT, marginSize);
            set.connect(R.id.dynamic_region_container, ConstraintSet.BOTTOM, R.id.video_layout,
                    ConstraintSet.BOTTOM, marginSize);
        } else {
            // Half-fold bottom margins subtract the navigation bar height when a bar exists, so
            // the content stays at the same visual height above it; portrait uses its own dimen
            // and no gone margin.
            int queueContainerMarginBottom = isPortraitMode
                    ? resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_container_margin_bottom_portrait)
                    : (AppUtils.isNavigationBarExist(mContext)
                    ? resources.getDimensionPixelSize(
                            R.dimen.multi_call_member_queue_container_margin_bottom_halfFold)
                    - AppUtils.getNavigationHeight(mContext, isPortraitMode)
                    : resources.getDimensionPixelSize(
                            R.dimen.multi_call_member_queue_container_margin_bottom_halfFold));
            int videoZoneMarginBottomGone = AppUtils.isNavigationBarExist(mContext)
                    ? resources.getDimensionPixelSize(
                            R.dimen.multi_call_vdieo_zone_gone_margin_bottom_halfFold)
                    - AppUtils.getNavigationHeight(mContext, isPortraitMode)
                    : resources.getDimensionPixelSize(
                            R.dimen.multi_call_vdieo_zone_gone_margin_bottom_halfFold);
            videoZoneMarginBottomGone = isPortraitMode ? 0 : videoZoneMarginBottomGone;
            set.connect(R.id.queue_layout, ConstraintSet.TOP, R.id.dynamic_region_container,
                    ConstraintSet.BOTTOM, 0);
            set.connect(R.id.queue_layout, ConstraintSet.LEFT, R.id.video_layout, ConstraintSet.LEFT, marginSize);
            set.connect(R.id.queue_layout, ConstraintSet.RIGHT, R.id.video_layout, ConstraintSet.RIGHT, marginSize);
            set.connect(R.id.queue_layout, ConstraintSet.BOTTOM, R.id.video_layout, ConstraintSet.BOTTOM,
                    queueContainerMarginBottom);

            set.connect(R.id.dynamic_region_container, ConstraintSet.TOP, R.id.video_layout,
                    ConstraintSet.TOP, marginSize);
            set.connect(R.id.dynamic_region_container, ConstraintSet.LEFT, R.id.video_layout,
                    ConstraintSet.LEFT, marginSize);
            set.connect(R.id.dynamic_region_container, ConstraintSet.RIGHT, R.id.video_layout,
                    ConstraintSet.RIGHT, marginSize);
            set.connect(R.id.dynamic_region_container, ConstraintSet.BOTTOM, R.id.queue_layout,
                    ConstraintSet.TOP, marginSize);
            set.setGoneMargin(R.id.dynamic_region_container, ConstraintSet.BOTTOM,
                    videoZoneMarginBottomGone + marginSize);
        }
        set.applyTo((ConstraintLayout) mVideoLayout);
    }

    /**
     * In landscape the pager and dots indicator sit side by side across the strip; otherwise the
     * indicator is placed under the pager.
     */
    private void setQueueLayoutConstraint(boolean isPortraitMode, boolean isHalfFold) {
        Log.debug(TAG, "setQueueLayoutConstraint");
        if (!(mQueueRegionView instanceof ConstraintLayout) || mContext == null) {
            Log.error(TAG, "updateConstraintLayoutParams invalid params");
            return;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) mQueueRegionView);
        if (!(isPortraitMode || isHalfFold)) {
            Log.debug(TAG, "setQueueLayoutConstraint, isPortrait: " + isPortraitMode
                    + " isHalfFold: " + isHalfFold);

            set.connect(R.id.call_member_queue_region, ConstraintSet.TOP, R.id.queue_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.LEFT, R.id.queue_layout, ConstraintSet.LEFT, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.BOTTOM, R.id.queue_layout,
                    ConstraintSet.BOTTOM, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.RIGHT, R.id.page_indicator,
                    ConstraintSet.LEFT, 0);

            set.connect(R.id.page_indicator, ConstraintSet.TOP, R.id.queue_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.page_indicator, ConstraintSet.LEFT, R.id.call_member_queue_region,
                    ConstraintSet.RIGHT, 0);
            set.connect(R.id.page_indicator, ConstraintSet.BOTTOM, R.id.queue_layout, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.page_indicator, ConstraintSet.RIGHT, R.id.queue_layout, ConstraintSet.RIGHT, 0);
        } else {
            set.connect(R.id.call_member_queue_region, ConstraintSet.TOP, R.id.queue_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.LEFT, R.id.queue_layout, ConstraintSet.LEFT, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.RIGHT, R.id.queue_layout,
                    ConstraintSet.RIGHT, 0);

            set.connect(R.id.page_indicator, ConstraintSet.TOP, R.id.call_member_queue_region,
                    ConstraintSet.BOTTOM, 0);
            set.connect(R.id.page_indicator, ConstraintSet.LEFT, R.id.queue_layout, ConstraintSet.LEFT, 0);
            set.connect(R.id.page_indicator, ConstraintSet.RIGHT, R.id.queue_layout, ConstraintSet.RIGHT, 0);
        }
        set.applyTo((ConstraintLayout) mQueueRegionView);
    }

    @Override
    public void onQueueItemClick() {
        if (mMultiPartyCallLayoutClickListener != null) {
            mMultiPartyCallLayoutClickListener.onQueueItemClicked();
        }
    }

    @Override
    public void onMemberQueueAreaClick() {
        if (mMultiPartyCallLayoutClickListener != null) {
            mMultiPartyCallLayoutClickListener.onMemberQueueAreaClicked();
        }
    }

    @Override
    public void onNewCallPartiesAdded(List<CallParty> arrayCallParty) {
        Log.debug(TAG, "onNewCallPartiesAdded: call parties count: " + arrayCallParty.size());
        addNewCallPartiesToQueue(arrayCallParty);
        notifyPagerAdapterDataChanged();
    }

    /**
     * New members go to the queue front, but after a first member who is sharing. Example: [S, A]
     * plus [N1, N2] gives [S, N1, N2, A].
     */
    private void addNewCallPartiesToQueue(List<CallParty> arrayCallParty) {
        if (mQueueMemberList.size() > 0) {
            CallParty firstCallParty = mQueueMemberList.get(0);
            if (CallPartyUtils.isCallPartyValid(firstCallParty) && firstCallParty.isShared()) {
                mQueueMemberList.addAll(1, arrayCallParty);
                return;
            }
        }
        mQueueMemberList.addAll(0, arrayCallParty);
    }

    /**
     * Portrait only. Anchored or expanded panels push the queue up, and the tiles clear the panel
     * height when the queue is empty; collapsed or hidden panels use the low top margin. Any other
     * state, null included, keeps the margins but still requests layout.
     */
    private void updateQueueLayoutMargin() {
        if (mQueueRegionView == null || mVideoSurfaceContainer == null
                || !AppUtil.isCurrentPortraitMode(getContext())
                || !AppUtil.isValidMarginLayoutParams(mQueueRegionView)
                || !AppUtil.isValidMarginLayoutParams(mVideoSurfaceContainer)) {
            return;
        }
        final ViewGroup.MarginLayoutParams queueMarginParas =
                (ViewGroup.MarginLayoutParams) mQueueRegionView.getLayoutParams();
        final ViewGroup.MarginLayoutParams videoLayoutMarginParas =
                (ViewGroup.MarginLayoutParams) mVideoSurfaceContainer.getLayoutParams();
        final int queueLayoutBottomMargin = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_portrait);
        final int queueLayoutLowMargin = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_low);
        final int queueLayoutContainerMarginIgnore = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_ignore);
        final int bottomPanelHeight = getResources().getDimensionPixelSize(
                R.dimen.meetime_bottom_panel_one_row_height);
        if (mCurrentBottomPanelState == HwBottomSheet.SheetState.ANCHORED
                || mCurrentBottomPanelState == HwBottomSheet.SheetState.EXPANDED) {
            queueMarginParas.bottomMargin = queueLayoutBottomMargin;
            queueMarginParas.topMargin = queueLayoutContainerMarginIgnore;
            videoLayoutMarginParas.bottomMargin = mQueueMemberList.isEmpty()
                    ? bottomPanelHeight : queueLayoutContainerMarginIgnore;
        } else if (mCurrentBottomPanelState == HwBottomSheet.SheetState.COLLAPSED
                || mCurrentBottomPanelState == HwBottomSheet.SheetState.HIDDEN) {
            queueMarginParas.bottomMargin = queueLayoutContainerMarginIgnore;
            queueMarginParas.topMargin = queueLayoutLowMargin;
        } else {
            Log.debug(TAG, "updateQueueLayoutMarginByBottomPanelState: "
                    + "this status does not need to chang layout");
        }
        mQueueRegionView.requestLayout();
        mVideoSurfaceContainer.requestLayout();
    }

    private void dismissAvatar(final CallParty newCallParty) {
        dismissAvatar(newCallParty.getCallId());
    }

    /**
     * The tile is looked up immediately but hidden on the handler's thread; a call id without a
     * tile does nothing.
     */
    private void dismissAvatar(final String callParty) {
        Log.debug(TAG, "dismissAvatar" + callParty);
        final View videoView = mVideoViewMap.get(callParty);
        if (videoView == null) {
            return;
        }

        mHandler.post(() -> {
            ImageView avatarView = videoView.findViewById(R.id.multiparty_avatar_view);
            View avatarLayout = videoView.findViewById(R.id.multiparty_avatar_layout);
            avatarView.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Scales queue margins with panel height; if oneRowHeight were 100 px, the low margin 20 and
     * the bottom margin 40, height 50 gives top 20 * 0.5 = 10 and bottom 40 * 0.5 = 20. Heights
     * above one row use the ignore and full bottom margins.
     */
    public void onBottomSheetPanelHeightChanged(float height) {
        if (FoldScreenUtil.isLandscapeHalfFold()) {
            return;
        }
        final int queueLayoutBottomMargin = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_portrait);
        final int queueLayoutLowMargin = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_low);
        final int containerMarginIgnore = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_container_margin_bottom_ignore);
        final int oneRowHeight = getResources().
                getDimensionPixelSize(R.dimen.meetime_bottom_panel_one_row_height);
        final int defaultHeight = getResources().
                getDimensionPixelSize(R.dimen.meetime_bottom_panel_default_height);
        final boolean isPortraitMode = AppUtil.isCurrentPortraitMode(getContext());
        if (isPortraitMode && oneRowHeight > 0
                && AppUtil.isValidMarginLayoutParams(mQueueRegionView)
                && AppUtil.isValidMarginLayoutParams(mVideoSurfaceContainer)) {
            final ViewGroup.MarginLayoutParams queueMarginParas =
                    (ViewGroup.MarginLayoutParams) mQueueRegionView.getLayoutParams();
            final ViewGroup.MarginLayoutParams videoLayoutMarginParas =
                    (ViewGroup.MarginLayoutParams) mVideoSurfaceContainer.getLayoutParams();
            queueMarginParas.topMargin = height <= oneRowHeight
                    ? (int) (queueLayoutLowMargin * (1 - height / oneRowHeight))
                    : containerMarginIgnore;
            queueMarginParas.bottomMargin = height <= oneRowHeight
                    ? (int) (queueLayoutBottomMargin * (height / oneRowHeight))
                    : queueLayoutBottomMargin;
            // The tile area's bottom margin is the panel height capped at one row but never below
            // the default height; height 0 uses the default height when the queue is empty.
            int videoZoneHeight = (int) (Math.min(1, height / oneRowHeight) * oneRowHeight);
            videoZoneHeight = Math.max(defaultHeight, videoZoneHeight);
            if (height == 0) {
                videoLayoutMarginParas.bottomMargin =
                        mQueueMemberList.isEmpty() ? defaultHeight : containerMarginIgnore;
            } else {
                videoLayoutMarginParas.bottomMargin =
                        mQueueMemberList.isEmpty() ? videoZoneHeight : containerMarginIgnore;
            }
            mQueueRegionView.requestLayout();
            mVideoSurfaceContainer.requestLayout();
        }
    }

    public void onBottomSheetPanelStateChanged(final HwBottomSheet.SheetState sheetState) {
        this.mCurrentBottomPanelState = sheetState;
    }

    /**
     * The expand flag is set before the animation starts and cleared in onAnimationEnd.
     */
    @Override
    public void fromHalfFoldToExpand() {
        mVideoSurfaceContainer.setFoldDeviceFoldToExpand(true);
        fromHalfFolded();
    }

    @Override
    public void fromExpandToHalfFold() {
        mVideoSurfaceContainer.setFoldDeviceFoldToExpand(false);
        toHalfFolded();
    }

    /**
     * The container goes to full progress only when half-folded on a double-display device in
     * portrait or a land half-fold device in landscape; every other case resets it to 0.
     */
    private void restoreVideoContainer() {
        if (mVideoSurfaceContainer == null) {
            return;
        }
        // double-display fold device held in portrait mode
        boolean isDoubleFoldDeviceInPortraitMode = FoldScreenUtil.isDoubleDisplayFoldDevice()
                && AppUtil.isCurrentPortraitMode();
        // land half-fold device held in landscape mode
        boolean isLandHalfFoldDeviceInLandscapeMode = FoldScreenUtil.isLandHalfFoldDevice()
                && !AppUtil.isCurrentPortraitMode();
        boolean needY = (isDoubleFoldDeviceInPortraitMode || isLandHalfFoldDeviceInLandscapeMode)
                && FoldScreenUtil.isHalfFoldedState();
        mVideoSurfaceContainer.updateAnimatorProgress(needY ? FULL_PERCENT : ZERO_PERCENT);
    }

    @Override
    public void onRemoteVideoStatusUpdated(String callPartyId, int videoState, String hor,
                                           String ver) {
        // Only members with a tile are handled; video state 5 shows the blur and weak-network tip,
        // and any other value hides them.
        if (mVideoViewMap.containsKey(callPartyId)) {
            showCallPartyBlur(callPartyId, videoState == 5);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.info(TAG, "onVisibilityChanged=" + visibility);
        // Ranking runs only while this layout is visible.
        if (visibility == View.VISIBLE) {
            RankEngine.getInstance().restartRank();
        } else {
            RankEngine.getInstance().pauseRank();
        }
    }

    @Override
    public void onVoiceInfoListener(List<VolumeInfo> volumeInfoList) {
        // Hands the volume list to mHandler so refreshVolume runs on the handler's thread,
        // whatever thread the ranking engine calls from.
        Message msg = Message.obtain();
        msg.what = REFRESH_VOLUME;
        msg.obj = volumeInfoList;
        mHandler.sendMessage(msg);
    }

    public void stopPointWaitBarbyVideoLayout() {
        if (mQueueMemberPagerAdapter != null) {
            mQueueMemberPagerAdapter.stopPointWaitBarAnimation();
        }
    }

    /**
     * Swap the needs-replacing call party with the newly ranked dynamic call party in the video region.
     * @param rankResultInfo rank result
     * @param callParty call party that needs to be replaced
     */
    private void swapVideoView(RankResultInfo rankResultInfo, CallParty callParty) {
        Optional<CallParty> newDynamicCallPartyOpt = mVideoSlotModel
                .getCallPartyFromList(rankResultInfo.getCallPartyNewlyDynamicCallId());
        if (!newDynamicCallPartyOpt.isPresent()) {
            Log.debug(TAG, "swapView 2 newDynamicCallParty null");
            return;
        }
        CallParty newDynamicCallParty = newDynamicCallPartyOpt.get();
        Log.debug(TAG, "swapView" + newDynamicCallParty);
        int needReplacedIndex = INDEX_UN_KNOW;
        int newDynamicIndex = INDEX_UN_KNOW;
        // Scans the container's child slots for both call ids; the swap is posted only when both
        // have a tile.
        for (int i = 0; i < mVideoSurfaceContainer.getChildCount(); i++) {
            Optional<String> callIdOpt = getCallIdByVideoSlotIndex(i);
            if (!callIdOpt.isPresent()) {
                continue;
            }
            if (TextUtils.equals(callIdOpt.get(), callParty.getCallId())) {
                needReplacedIndex = i;
            }
            if (TextUtils.equals(callIdOpt.get(), newDynamicCallParty.getCallId())) {
                newDynamicIndex = i;
            }
        }
        if (needReplacedIndex != INDEX_UN_KNOW && newDynamicIndex != INDEX_UN_KNOW) {
            final int fromIndex = needReplacedIndex;
            final int toIndex = newDynamicIndex;
            mHandler.post(() -> {
                // Model and views are swapped together and each tile is then resubscribed, because
                // subscription flags and priorities come from slots.
                mVideoSlotModel.swapVideoDynamicMembersList(callParty, newDynamicCallParty);
                mVideoSurfaceContainer.swapView(fromIndex, toIndex);
                updateAllSubscribe();
            });
        }
    }

    /**
     * Scans slot indexes 0 up to the map size minus 1 and returns the last slot whose surface id
     * matches, or INDEX_UN_KNOW for an empty id or no match.
     */
    private int getSlotIndexByCallId(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return INDEX_UN_KNOW;
        }

        int index = INDEX_UN_KNOW;
        for (int i = 0; i < mVideoViewMap.size(); i++) {
            View lastVideoView = mVideoSurfaceContainer.getChildViewBySlotIndex(i);
            if (lastVideoView == null) {
                continue;
            }
            MultiPartySurfaceView lastSurfaceView = lastVideoView.findViewById(R.id.video_surface_view);
            String lastCallId = lastSurfaceView.getSurfaceId();
            if (TextUtils.equals(callId, lastCallId)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Subscribes first, then makes sure the member has a tile, and shows the avatar for remote
     * members until their first frame.
     */
    private void showLockedVideoView(CallParty callParty) {
        Log.info(TAG, "subscribeVideo showLockedVideoView" + callParty.getCallId()
                + ",slot:" + callParty.getSlot().getContainerSlot());
        subscribeVideo(callParty, (callParty.getSlot().getContainerSlot() == 0));
        moveCallPartyFromQueueToVideoRegion(callParty);
        if (!TextUtils.equals(callParty.getCallId(), "1000")) {
            showVideoAvatar(callParty);
        }
    }

    private void showOrDisWaitingBar(CallParty callParty, boolean show) {
        View voiceWaiting = mVideoViewMap.get(callParty.getCallId());
        showOrDisWaitingBar(voiceWaiting, show);
    }

    /**
     * A missing tile or waiting-bar view is ignored.
     */
    private void showOrDisWaitingBar(View videoView, boolean show) {
        if (videoView == null) {
            return;
        }
        View avatarWaitingBar = videoView.findViewById(R.id.multiparty_avatar_waiting_bar);
        if (avatarWaitingBar == null) {
            return;
        }
        if (show) {
            avatarWaitingBar.setVisibility(View.VISIBLE);
        } else {
            avatarWaitingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Weak network means video status action 5; the blur and the weak-network tip are both shown
     * or both hidden, and a null status counts as not weak.
     */
    private void showWeakNetMask(CallParty callParty, View videoView) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "showWeakNetMask callParty not Valid." + callParty.getCallId());
            return;
        }
        if (videoView == null) {
            Log.error(TAG, "showWeakNetMask videoView null" + callParty.getCallId());
            return;
        }
        VideoStatusInfo videoStatusInfo = callParty.getVideoStatusInfo();
        boolean isWeakNet = videoStatusInfo != null && videoStatusInfo.getAction() == 5;
        ImageView blurView = videoView.findViewById(R.id.multiparty_blur);
        ViewUtils.setViewVisibility(videoView.findViewById(R.id.multiparty_tips_network_weak),
                isWeakNet ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(blurView, isWeakNet ? View.VISIBLE : View.GONE);
    }
}
