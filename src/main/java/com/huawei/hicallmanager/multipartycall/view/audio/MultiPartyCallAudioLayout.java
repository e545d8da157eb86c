/*
 * Shows the audio-only screen of a multi-party call, with a dynamic region that holds the local
 * user plus parties whose status is 5, and a paged queue that holds the other parties. setUp sorts
 * the manager's parties into those two lists. The listener callbacks then move a party out of the
 * queue and into or out of the dynamic region as its state changes. Voice-level lists reach
 * onVoiceInfoListener, are posted to AudioHandler, and are applied on its thread. Constraints and
 * sizes are rebuilt from the portrait and half-fold flags in initViews and on fold changes;
 * initViews must run before setUp, which dereferences views it assigns.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallBaseLayout;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallLayoutClickListener;
import com.huawei.hicallmanager.multipartycall.view.queue.QueueMemberPagerAdapter;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Acts as the queue adapter's listener and as the rank engine's voice-info listener, so pager and
 * volume events both land here.
 */
public class MultiPartyCallAudioLayout extends MultiPartyCallBaseLayout implements
        QueueMemberPagerAdapter.ICallMemberAdapterListener, RankEngine.IVoiceInfoListener {
    private static final String TAG = "MultiPartyCallAudioLayout";

    /**
     * The only message code AudioHandler acts on; messages with any other code are ignored.
     */
    private static final int MSG_REFRESH_VOLUME = 100;

    /**
     * Built in the field initializer, so it is created while the view itself is being constructed.
     * The handler holds the layout weakly.
     */
    private final AudioHandler mHandler = new AudioHandler(this);

    /**
     * Filled only in setUp: the local user's own call goes first, then each party whose status is
     * 5. The result seeds the dynamic region when no saved order matches.
     */
    private final List<CallParty> mAudioDynamicMembersList = new ArrayList<>();

    /**
     * Handed to the pager adapter in initViews. Each change made here is followed by
     * notifyPagerAdapterDataChanged, which refreshes the pages and shows or hides the queue
     * region.
     */
    private final List<CallParty> mQueueMemberList = new ArrayList<>();

    private View mAudioLayout;

    /**
     * Party named by the first entry of the last volume list. It becomes null when that entry has
     * no call id, and getTopCallParty falls back when it is null.
     */
    private CallParty mTopCallParty;

    private DynamicAudioContainer mDynamicRegion;

    private QueueMemberPagerAdapter mQueueMemberPagerAdapter;

    private HwViewPager mQueueView;

    private HwDotsPageIndicator mPageIndicator;

    private View mDynamicAudioContainer;

    private View mQueueRegionView;

    private MultiPartyCallLayoutClickListener mMultiPartyCallLayoutClickListener;

    /**
     * All three constructors inflate the same layout into this view. Child views are looked up
     * only later, in initViews.
     */
    public MultiPartyCallAudioLayout(@NonNull Context context) {
        super(context);
        inflate(getContext(), R.layout.multi_party_in_call_audio, this);
    }

    public MultiPartyCallAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.multi_party_in_call_audio, this);
    }

    public MultiPartyCallAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.multi_party_in_call_audio, this);
    }

    /**
     * Returns true only when both lists are non-null, have the same size, and their usable ids
     * match as sets. Usable means a non-null party with a non-null id and info. Order is ignored:
     * [A,B] against [B,A] puts {A,B} in the set, removes both, and ends empty, giving true.
     * Skipped entries still count toward the size check.
     */
    private boolean isSameList(List<CallParty> callPartyList, List<CallParty> activeCallMembers) {
        if (callPartyList == null || activeCallMembers == null ||
                callPartyList.size() != activeCallMembers.size()) {
            return false;
        }
        // A set of the second list's ids makes each lookup independent of position.
        Set<String> idSet = new HashSet<>();
        for (CallParty callParty : activeCallMembers) {
            if (callParty != null && callParty.getCallId() != null
                    && callParty.getCallPartyInfo() != null) {
                idSet.add(callParty.getCallId());
            }
        }
        for (CallParty callParty : callPartyList) {
            if (callParty != null && callParty.getCallId() != null
                    && callParty.getCallPartyInfo() != null) {
                if (idSet.contains(callParty.getCallId())) {
                    // Removing each matched id lets it match only once. For [A,A] against [A,B],
                    // the second A is no longer found, so the method returns false.
                    idSet.remove(callParty.getCallId());
                } else {
                    return false;
                }
            }
        }
        // Any id left over appeared only in activeCallMembers, so the lists differ.
        return idSet.isEmpty();
    }

    @Override
    public void initViews() {
        // Views must be found here before setUp or any callback runs, because those methods use
        // these fields without null checks.
        mAudioLayout = this.findViewById(R.id.audio_layout);
        mDynamicRegion = (DynamicAudioContainer) this.findViewById(R.id.audio_dynamic_region);
        mDynamicAudioContainer = this.findViewById(R.id.dynamic_region_container);
        mQueueRegionView = this.findViewById(R.id.queue_layout);
        mQueueView = (HwViewPager) this.findViewById(R.id.call_member_queue_region);
        // The adapter reports back through onPagerDataChange, which toggles the dot indicator.
        mQueueMemberPagerAdapter = new QueueMemberPagerAdapter(mContext, mQueueMemberList);
        mQueueMemberPagerAdapter.setCallMemberAdapterListener(this);
        mQueueView.setAdapter(mQueueMemberPagerAdapter);
        mPageIndicator = (HwDotsPageIndicator) this.findViewById(R.id.page_indicator);
        // The indicator follows the pager's pages.
        mPageIndicator.setViewPager(mQueueView);

        // init layout items base on window and fold state
        boolean isPortraitMode = AppUtil.isCurrentPortraitMode(getContext());
        boolean isHalfFold = FoldScreenUtil.isHalfFoldedState();
        Log.debug(TAG, "isPortraitMode: " + isPortraitMode + " isHalfFold: " + isHalfFold);
        // Runs after every lookup above, because layoutItems touches the queue pager, the
        // indicator and both containers.
        layoutItems(isPortraitMode, isHalfFold);
    }

    @Override
    public void setUp() {
        // Both lists are cleared so that a repeated setUp does not add members twice.
        mAudioDynamicMembersList.clear();
        mQueueMemberList.clear();
        // add myself to dynamic member list
        mAudioDynamicMembersList.add(MultiPartyCallManager.getInstance().getMyOwnCall());
        // get other members in the call
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        // put call members to dynamic region and queue based on call state.
        for (CallParty item : callPartyList) {
            // Null parties and parties without info are skipped. Status 5 goes to the dynamic
            // region, status 7 is dropped, and any other status is queued.
            Optional.ofNullable(item)
                    .map(CallParty::getCallPartyInfo)
                    .ifPresent(callPartyInfo -> {
                        if (callPartyInfo.getCallStatus() == 5) {
                            mAudioDynamicMembersList.add(item);
                        } else if (callPartyInfo.getCallStatus() != 7) {
                            mQueueMemberList.add(item);
                            // Pages are refreshed after each queued member, not once for the whole
                            // loop.
                            notifyPagerAdapterDataChanged();
                        } else {
                            Log.debug(TAG, "setUpForAudioLayout do nothing here");
                        }
                    });
        }
        // notify update call member info once after all members are added
        onAllCallPartyInfoUpdated();
        // By this point onAllCallPartyInfoUpdated has already refreshed the pager and set the
        // queue region's visibility.
        Log.debug(TAG, "setUpForAudioLayout done: dynamic size = " + mAudioDynamicMembersList.size()
                + " queue size = " + mQueueMemberList.size());
        // Order saved by onDetachedFromWindow is reused only when isSameList finds the same
        // members. Otherwise the freshly built list, with the local user first, is used.
        List audioCallIdList = MultiPartyCallManager.getInstance()
                .getOrderedAudioCallIdList();
        if (!isSameList(mAudioDynamicMembersList, audioCallIdList)) {
            audioCallIdList = mAudioDynamicMembersList;
        }
        mDynamicRegion.setUp(audioCallIdList);
    }

    /**
     * Does nothing before initViews has created the adapter.
     */
    public void stopPointWaitBarbyAudioLayout() {
        if (mQueueMemberPagerAdapter != null) {
            mQueueMemberPagerAdapter.stopPointWaitBarAnimation();
        }
    }

    @Override
    public void onNewCallPartiesAdded(List<CallParty> callParties) {
        Log.debug(TAG, "onNewCallPartiesAdded: mQueueMemberList.size() = "
                + mQueueMemberList.size());
        // New parties go to the front of the queue in the order given, ahead of those already
        // waiting.
        mQueueMemberList.addAll(0, callParties);
        notifyPagerAdapterDataChanged();
    }

    @Override
    public void onCallPartyActive(CallParty callParty) {
        // A null party is ignored, so neither the queue nor the dynamic region changes.
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyActive: partyId:" + callParty.getCallId());
        removeCallPartyFromQueue(callParty);
        // The third argument is true when this layout is not visible, so the region can insert the
        // party without showing it.
        mDynamicRegion.notifyItemInserted(callParty, true, getVisibility() != View.VISIBLE);
    }

    @Override
    public void onCallPartyDisconnected(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyDisconnected: callParty = " + callParty.getCallId());
        // The party is taken out of the queue first, then dropped from the dynamic region. Both
        // happen whichever of the two held it.
        removeCallPartyFromQueue(callParty);
        mDynamicRegion.notifyItemRemoved(callParty);
    }

    @Override
    public void onCallPartyCameraOn(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyCameraOn: partyId:" + callParty.getCallId());
    }

    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty callParty, boolean isAdd) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyShareStateChangedInVideo: partyId:" + callParty.getCallId());
    }

    /**
     * Has no effect in the audio layout.
     */
    @Override
    public void onRemoteVideoStatusUpdated(String callId, int videoState, String displayInfo,
                                           String logo) {

    }

    @Override
    public void onRemoteVideoStart(CallParty callParty) {
        Log.debug(TAG, "onRemoteVideoStart");
    }

    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty callParty, boolean isAdd) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyShareStateChangedInAudio: partyId:" + callParty.getCallId());
    }

    @Override
    public void onCallPartyAlerting(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyAlerting: partyId:" + callParty.getCallId());
        // The pages are redrawn only when the alerting party is in the queue, matched by equals.
        int index = mQueueMemberList.indexOf(callParty);
        if (index >= 0) {
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * Constraints for the main container and the queue are set first, then sizes. The queue pager
     * scroll direction is then set to 0 when portrait or half-folded and 1 otherwise. The
     * non-short-circuit OR evaluates both flags, with the same result as ||.
     */
    private void layoutItems(boolean isPortrait, boolean isHalfFold) {
        // update item location in main container
        setMainLayoutConstraint(isPortrait, isHalfFold);
        // update item location in queue layout
        setQueueLayoutConstraint(isPortrait, isHalfFold);
        // update container size based on window size
        setLayoutParams(isPortrait, isHalfFold);
        // update slide direction
        mQueueView.setPageScrollDirection(
                (isPortrait | isHalfFold) ? 0 : 1);
    }

    @Override
    public void onCallPartyInfoUpdated(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyInfoUpdated: partyId:" + callParty.getCallId());
    }

    @Override
    public void onCallPartyCameraOff(CallParty callParty) {
        if (callParty == null) {
            return;
        }
        Log.debug(TAG, "onCallPartyCameraOff: partyId:" + callParty.getCallId());
    }

    /**
     * Refreshes the pages and the queue region's visibility in one pass.
     */
    @Override
    public void onAllCallPartyInfoUpdated() {
        Log.debug(TAG, "onAllCallPartyInfoUpdated: ");
        notifyPagerAdapterDataChanged();
    }

    @Override
    public void onDoubleClickAvatar(CallParty callParty) {
        Log.debug(TAG, "onDoubleClickAvatar: ");
    }

    @Override
    public void onFullScreenClick(CallParty callParty) {
        Log.debug(TAG, "onFullScreenClick: ");
    }

    /**
     * The dots are shown only when the adapter reports enough pages; otherwise they are removed
     * with GONE and take no space.
     */
    @Override
    public void onPagerDataChange(boolean hasEnoughPages) {
        Log.debug(TAG, "onPageDataChange: isDotsVisible" + hasEnoughPages);
        if (hasEnoughPages) {
            mPageIndicator.setVisibility(VISIBLE);
        } else {
            mPageIndicator.setVisibility(GONE);
        }
    }

    @Override
    public void onMemberQueueAreaClick() {
        Log.debug(TAG, "onQueueClick: ");
    }

    @Override
    public void onQueueItemClick() {
        Log.debug(TAG, "onQueueItemClick: ");
    }

    /**
     * A static class with a weak reference means queued volume messages do not keep the layout
     * reachable. Messages that arrive after the layout is collected are dropped.
     */
    public static class AudioHandler extends Handler {
        WeakReference<MultiPartyCallAudioLayout> layoutRef;
        public AudioHandler(MultiPartyCallAudioLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The reference is read per message, because the layout may be collected between
            // messages.
            if (msg.what == MSG_REFRESH_VOLUME) {
                MultiPartyCallAudioLayout layout = layoutRef.get();
                if (layout == null) {
                    return;
                }
                refreshVoiceInfo(layout, msg);
            }
        }
    }

    /**
     * A static bridge that lets the nested handler reach the private refresh method.
     */
    public static void refreshVoiceInfo(MultiPartyCallAudioLayout layout, Message msg) {
        layout.onVoiceInfoRefresh(msg);
    }

    /**
     * Before initViews the adapter is null and nothing changes. Afterwards the queue region is set
     * to GONE when the queue is empty, which triggers the gone margin set in
     * setMainLayoutConstraint.
     */
    private void notifyPagerAdapterDataChanged() {
        if (mQueueMemberPagerAdapter != null) {
            Log.debug(TAG, "notify pager adapter data changed.");
            mQueueMemberPagerAdapter.notifyDataSetChanged();
            int visibility = this.mQueueMemberList.isEmpty() ? View.GONE : View.VISIBLE;
            this.mQueueRegionView.setVisibility(visibility);
        } else {
            Log.debug(TAG, "notifyPagerAdapterDataChanged: pager adapter is null");
        }
    }

    /**
     * Each ACTION_DOWN notifies the click listener before children see the event. The event is
     * never consumed here; dispatch always continues to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mMultiPartyCallLayoutClickListener != null) {
                Log.debug(TAG, "dispatchTouchEvent: ACTION_DOWN");
                mMultiPartyCallLayoutClickListener.onAudioLayoutClicked();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs from AudioHandler. The first entry of the list becomes the top party. An empty list
     * leaves mTopCallParty unchanged but is still forwarded to the dynamic region.
     */
    private void onVoiceInfoRefresh(Message msg) {
        Log.debug(TAG, "refreshVolume notify setSpeak");
        // Messages whose payload is not a List are ignored.
        if (!(msg.obj instanceof List)) {
            return;
        }
        List volumeList = (List) msg.obj;
        if (volumeList.size() > 0) {
            String micCallId = ((VolumeInfo) volumeList.get(0)).getCallId();
            if (micCallId != null) {
                mTopCallParty = MultiPartyCallManager.getInstance().getCallPartyById(micCallId);
            } else {
                mTopCallParty = null;
            }
        }
        mDynamicRegion.onVoiceInfoRefresh(volumeList);
    }

    /**
     * Only a null list is filtered here. The same list reference is posted, so the handler reads
     * whatever it contains when the message is handled.
     */
    @Override
    public void onVoiceInfoListener(List<VolumeInfo> volumeList) {
        Log.debug(TAG, "onVoiceInfoListener.");
        if (volumeList == null) {
            Log.debug(TAG, "null handler or volumeInfos, do not refresh mics");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_VOLUME;
        msg.obj = volumeList;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Prefers the party set by the last volume refresh. Otherwise it returns the first non-null
     * party from the manager's list, or empty when none exists.
     */
    public Optional<CallParty> getTopCallParty() {
        if (mTopCallParty != null) {
            return Optional.of(mTopCallParty);
        }
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        for (CallParty item : callPartyList) {
            if (item != null) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    /**
     * When the call state is 3, the dynamic region's current order is saved as a new list, so
     * later region changes do not alter it. The next setUp restores it if the members still match.
     * In any other state, or with no call, the saved order is cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        MultiPartyCall call = MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (call != null && call.getCallState() == 3) {
            MultiPartyCallManager.getInstance().setOrderedAudioCallIdList(
                    new ArrayList<>(mDynamicRegion.getMemberList()));
        } else {
            MultiPartyCallManager.getInstance().setOrderedAudioCallIdList(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only a party that is present triggers the pager refresh. remove deletes the first entry
     * equal to the party.
     */
    private void removeCallPartyFromQueue(CallParty callParty) {
        int index = mQueueMemberList.indexOf(callParty);
        if (index >= 0) {
            mQueueMemberList.remove(callParty);
            notifyPagerAdapterDataChanged();
        }
    }

    /**
     * Chooses sizes for three cases. In portrait and half-fold the queue spans the width with a
     * fixed height. In full landscape the queue has a fixed width and full height. The dynamic
     * container's width 0 equals MATCH_CONSTRAINT, so it fills the space its constraints leave.
     * The pager and indicator swap axes the same way.
     */
    private void setLayoutParams(boolean isPortraitMode, boolean isHalfFold) {
        ViewGroup.LayoutParams dynamicLayoutParam = mDynamicAudioContainer.getLayoutParams();
        ViewGroup.LayoutParams queueLayoutParams = mQueueRegionView.getLayoutParams();
        ViewGroup.LayoutParams pageIndicatorLayoutParams = mPageIndicator.getLayoutParams();
        ViewGroup.LayoutParams pageViewLayoutParams = mQueueView.getLayoutParams();

        // If any view has no layout params yet, no size changes at all are applied.
        if (dynamicLayoutParam == null || queueLayoutParams == null
                || pageIndicatorLayoutParams == null || pageViewLayoutParams == null) {
            Log.error(TAG,"setLayoutParams invalid params");
            return;
        }

        // The indicator's thickness and the pager's cross size come from these two dimensions in
        // every case. Only the axis they apply to changes.
        int pageIndicatorSize =
                mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_queue_page_indicator_height);
        int queueMemberSize =
                mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_item_size);

        if (isPortraitMode) {
            dynamicLayoutParam.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            dynamicLayoutParam.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;

            queueLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            queueLayoutParams.height =
                    mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_queue_size_port);

            // pageViewer size
            pageIndicatorLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            pageIndicatorLayoutParams.height = pageIndicatorSize;

            pageViewLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            pageViewLayoutParams.height = queueMemberSize;
        } else {
            if (isHalfFold) {
                dynamicLayoutParam.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                dynamicLayoutParam.height =
                        mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_half_fold_view_size);

                queueLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                queueLayoutParams.height =
                        mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_queue_size_land_half);

                // pageViewer size
                pageIndicatorLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                pageIndicatorLayoutParams.height = pageIndicatorSize;

                pageViewLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                pageViewLayoutParams.height = queueMemberSize;
            } else {
                dynamicLayoutParam.width = 0;
                dynamicLayoutParam.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

                queueLayoutParams.width =
                        mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_queue_size_land);
                queueLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

                // page viewer size
                pageIndicatorLayoutParams.width = pageIndicatorSize;
                pageIndicatorLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

                pageViewLayoutParams.width = queueMemberSize;
                pageViewLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }
        }

        // Reassigning the params is what requests a new layout pass.
        mDynamicAudioContainer.setLayoutParams(dynamicLayoutParam);
        mQueueRegionView.setLayoutParams(queueLayoutParams);
        mPageIndicator.setLayoutParams(pageIndicatorLayoutParams);
        mQueueView.setLayoutParams(pageViewLayoutParams);
    }

    /**
     * Copies the container's current constraints, rewires the queue and dynamic region, and
     * applies them back. In full landscape the queue sits on the right, and otherwise it sits
     * below the dynamic region.
     */
    private void setMainLayoutConstraint(boolean isPortraitMode, boolean isHalfFold) {
        if (!(mAudioLayout instanceof ConstraintLayout) || mContext == null) {
            Log.error(TAG,"updateConstraintLayoutParams invalid params");
            return;
        }

        // The same top-margin dimension is reused as the side and gap margin in both branches.
        Resources resources = mContext.getResources();
        int queueViewMargin =
                resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_top);
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) mAudioLayout);

        if (!isPortraitMode && !isHalfFold) {
            // landscape
            set.connect(R.id.queue_layout, ConstraintSet.TOP, R.id.audio_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.queue_layout, ConstraintSet.LEFT, R.id.dynamic_region_container,
                    ConstraintSet.RIGHT, 0);
            set.connect(R.id.queue_layout, ConstraintSet.RIGHT, R.id.audio_layout, ConstraintSet.RIGHT,
                    queueViewMargin);
            set.connect(R.id.queue_layout, ConstraintSet.BOTTOM, R.id.audio_layout,
                    ConstraintSet.BOTTOM, resources.getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_bottom));
            set.connect(R.id.dynamic_region_container, ConstraintSet.TOP, R.id.audio_layout,
                    ConstraintSet.TOP, 0);
            set.connect(R.id.dynamic_region_container, ConstraintSet.LEFT, R.id.audio_layout,
                    ConstraintSet.LEFT, queueViewMargin);
            set.connect(R.id.dynamic_region_container, ConstraintSet.RIGHT, R.id.queue_layout,
                    ConstraintSet.LEFT, queueViewMargin);
            set.connect(R.id.dynamic_region_container, ConstraintSet.BOTTOM, R.id.audio_layout,
                    ConstraintSet.BOTTOM, queueViewMargin);
        } else {
            // portrait
            int queueBottomMargin = resources.getDimensionPixelSize(
                    R.dimen.multi_call_member_queue_container_margin_bottom_portrait);
            // In portrait both bottom margins take the same dimension.
            int audioAreaBottomMargin = queueBottomMargin;

            // When half-folded and a navigation bar exists, its height is subtracted from each
            // half-fold dimension. For example, a 120px margin with a 48px bar gives 72px.
            if (!isPortraitMode) {
                queueBottomMargin = AppUtils.isNavigationBarExist(mContext)
                        ? resources.getDimensionPixelSize(
                        R.dimen.multi_call_member_queue_container_margin_bottom_halfFold)
                        - AppUtils.getNavigationHeight(mContext, isPortraitMode)
                        : resources.getDimensionPixelSize(
                        R.dimen.multi_call_member_queue_container_margin_bottom_halfFold);

                audioAreaBottomMargin = AppUtils.isNavigationBarExist(mContext)
                        ? resources.getDimensionPixelSize(
                        R.dimen.multi_call_vdieo_zone_gone_margin_bottom_halfFold)
                        - AppUtils.getNavigationHeight(mContext, isPortraitMode)
                        : resources.getDimensionPixelSize(
                        R.dimen.multi_call_vdieo_zone_gone_margin_bottom_halfFold);
            }
            set.connect(R.id.queue_layout, ConstraintSet.TOP, R.id.dynamic_region_container,
                    ConstraintSet.BOTTOM, 0);
            set.connect(R.id.queue_layout, ConstraintSet.LEFT, R.id.audio_layout, ConstraintSet.LEFT,
                    queueViewMargin);
            set.connect(R.id.queue_layout, ConstraintSet.RIGHT, R.id.audio_layout, ConstraintSet.RIGHT,
                    queueViewMargin);
            set.connect(R.id.queue_layout, ConstraintSet.BOTTOM, R.id.audio_layout, ConstraintSet.BOTTOM,
                    queueBottomMargin);
            set.connect(R.id.dynamic_region_container, ConstraintSet.TOP,
                    R.id.audio_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.dynamic_region_container, ConstraintSet.LEFT, R.id.audio_layout,
                    ConstraintSet.LEFT, queueViewMargin);
            set.connect(R.id.dynamic_region_container, ConstraintSet.RIGHT, R.id.audio_layout,
                    ConstraintSet.RIGHT, queueViewMargin);
            set.connect(R.id.dynamic_region_container, ConstraintSet.BOTTOM, R.id.queue_layout,
                    ConstraintSet.TOP, queueViewMargin);
            // Applies only while the queue region is GONE. The dynamic region is then bound to the
            // bottom with both margins added, for example 16 + 72 = 88px.
            set.setGoneMargin(R.id.dynamic_region_container, ConstraintSet.BOTTOM,
                    queueViewMargin + audioAreaBottomMargin);
        }
        set.applyTo((ConstraintLayout) mAudioLayout);
    }

    /**
     * Pairs with setMainLayoutConstraint. In full landscape the pager sits at the left with the
     * indicator to its right, and otherwise the indicator sits under the pager.
     */
    private void setQueueLayoutConstraint(boolean isPortraitMode, boolean isHalfFold) {
        if (!(mQueueRegionView instanceof ConstraintLayout) || mContext == null) {
            Log.error(TAG,"updateConstraintLayoutParams invalid params");
            return;
        }

        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) mQueueRegionView);
        if (!isPortraitMode && !isHalfFold) {
            // landscape
            set.connect(R.id.call_member_queue_region, ConstraintSet.TOP, R.id.queue_layout,
                    ConstraintSet.TOP, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.LEFT, R.id.queue_layout,
                    ConstraintSet.LEFT, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.BOTTOM, R.id.queue_layout,
                    ConstraintSet.BOTTOM, 0);

            set.connect(R.id.page_indicator, ConstraintSet.TOP,
                    R.id.queue_layout, ConstraintSet.TOP, 0);
            set.connect(R.id.page_indicator, ConstraintSet.LEFT,
                    R.id.call_member_queue_region, ConstraintSet.RIGHT, 0);
            set.connect(R.id.page_indicator, ConstraintSet.BOTTOM,
                    R.id.queue_layout, ConstraintSet.BOTTOM, 0);
        } else {
            // portrait
            set.connect(R.id.call_member_queue_region, ConstraintSet.TOP, R.id.queue_layout,
                    ConstraintSet.TOP, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.LEFT, R.id.queue_layout,
                    ConstraintSet.LEFT, 0);
            set.connect(R.id.call_member_queue_region, ConstraintSet.RIGHT, R.id.queue_layout,
                    ConstraintSet.RIGHT, 0);

            set.connect(R.id.page_indicator, ConstraintSet.TOP,
                    R.id.call_member_queue_region, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.page_indicator, ConstraintSet.LEFT,
                    R.id.queue_layout, ConstraintSet.LEFT, 0);
            set.connect(R.id.page_indicator, ConstraintSet.RIGHT,
                    R.id.queue_layout, ConstraintSet.RIGHT, 0);
        }
        set.applyTo((ConstraintLayout) mQueueRegionView);
    }

    /**
     * A null listener turns off the ACTION_DOWN notification in dispatchTouchEvent.
     */
    public void setLayoutClickedListener(MultiPartyCallLayoutClickListener listener) {
        mMultiPartyCallLayoutClickListener = listener;
    }

    /**
     * Both fold transitions rebuild the layout the same way.
     */
    @Override
    public void fromHalfFoldToExpand() {
        resetLayoutParams();
    }

    @Override
    public void fromExpandToHalfFold() {
        resetLayoutParams();
    }

    /**
     * Always passes false for portrait, so fold changes use the half-fold or landscape rules. It
     * uses the adapter and region without null checks, so it relies on initViews having run.
     */
    public void resetLayoutParams() {
        boolean isHalfFold = FoldScreenUtil.isHalfFoldedState();
        Log.debug(TAG, "isHalfFold: " + isHalfFold);
        layoutItems(false, isHalfFold);
        mDynamicRegion.resetContainerLayout();
        mQueueMemberPagerAdapter.notifyDataSetChanged();
    }
}
