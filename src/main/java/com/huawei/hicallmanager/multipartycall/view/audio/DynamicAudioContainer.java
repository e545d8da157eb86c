/*
 * Lays out the tiles of a multi-party audio call as a grid and animates members joining and
 * leaving. Inserts from notifyItemInserted, setUp or resetContainerLayout only create and attach a
 * tile and queue an ADD ChangeInfo; onLayout drains that queue and places each tile, either
 * directly or through AnimationInfo lists handed to the animator. Removals skip the queue: the
 * member leaves mMemberList at once and REMOVE and MOVE steps go straight to the animator.
 * mHolderMap (by call ID) and mMemberList (by grid position) are shared by every step, and
 * onMeasure sizes tiles for the count expected after pending changes.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

class DynamicAudioContainer extends ViewGroup implements MultiPartyAudioItemAnimator.RemoveAnimationListener {
    private static final int NAME_TEXT_MAX_LINES = 2;
    private static final int NAME_TEXT_MIN_LINES = 1;
    private static final String TAG = "DynamicAudioContainer";
    private static final int THREE_ITEMS = 3;
    private static final int TWO_TIMES = 2;
    /**
     * Built with this container, which implements the animator's remove listener through
     * removeAnimationFinished.
     */
    private final MultiPartyAudioItemAnimator animator = new MultiPartyAudioItemAnimator(this);
    private final Context mContext;
    /**
     * Can hold tiles for parties not yet in mMemberList, namely those whose ADD is still queued.
     */
    private final ConcurrentHashMap<String, MultiPartyAudioViewHolder> mHolderMap = new ConcurrentHashMap<>();
    /**
     * Index in this list is the tile's grid position; setUp stores the caller's list object itself
     * and getMemberList hands the same object out.
     */
    private List<CallParty> mMemberList = new ArrayList();
    /**
     * 2 in portrait and 1 otherwise, set in setUp and read when a holder is created.
     */
    private int mNameTextMaxLines = 2;
    private final ConcurrentLinkedQueue<ChangeInfo> mPendingChanges = new ConcurrentLinkedQueue<>();
    /**
     * Member count at the last setUp; non-animated adds use it as the grid size instead of the
     * current list size.
     */
    private int mSetupCount = 0;

    /**
     * One queued change; the code here only ever queues ADD entries, though getFinalCount also
     * counts REMOVE.
     */
    public static class ChangeInfo {
        CallParty callParty;
        boolean isFastAnimation;
        boolean isNeedAnimation;
        AnimationInfo.Operation operation;

        public ChangeInfo(CallParty callParty, AnimationInfo.Operation operation, boolean isNeedAnimation, boolean isFastAnimation) {
            this.callParty = callParty;
            this.operation = operation;
            this.isNeedAnimation = isNeedAnimation;
            this.isFastAnimation = isFastAnimation;
        }
    }

    public DynamicAudioContainer(Context context) {
        super(context);
        this.mContext = context;
    }

    public DynamicAudioContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public DynamicAudioContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public DynamicAudioContainer(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.mContext = context;
    }

    /**
     * memberCount is the new member's index, i.e. how many members precede it. Direction is NONE
     * for the first member, UP when the newcomer becomes the third and LEFT otherwise; e.g.
     * memberCount 2 gives finalCount 3 and UP, and members 0 and 1 then get MOVE steps to their
     * slots in a three-member grid.
     */
    private void doAddAnimation(MultiPartyAudioViewHolder holder, AnimationInfo.LayoutInfo layoutInfo, int memberCount, int avatarSize, boolean isFastAnimation) {
        ArrayList<AnimationInfo> listAnimations = new ArrayList<>();
        int finalCount = memberCount + 1;
        AnimationInfo.Direction direction = AnimationInfo.Direction.LEFT;
        if (finalCount == 3) {
            direction = AnimationInfo.Direction.UP;
        }
        if (memberCount == 0) {
            direction = AnimationInfo.Direction.NONE;
        }
        listAnimations.add(new AnimationInfo(holder, layoutInfo, AnimationInfo.Operation.ADD, direction, avatarSize, isFastAnimation));
        // Earlier members without a holder get no MOVE step.
        for (int i = 0; i < memberCount; i++) {
            if (this.mHolderMap.containsKey(getCallId(i))) {
                listAnimations.add(new AnimationInfo(this.mHolderMap.get(getCallId(i)), getLayout(i, finalCount), AnimationInfo.Operation.MOVE, AnimationInfo.Direction.NONE, avatarSize, isFastAnimation));
            }
        }
        this.animator.addAnimations(listAnimations);
    }

    /**
     * Only ADD changes are acted on; any other operation falls through and does nothing. A party
     * whose holder is gone is appended to the list but not laid out.
     */
    private void doOneChange(ChangeInfo info) {
        if (info.operation.equals(AnimationInfo.Operation.ADD)) {
            if (!this.mMemberList.contains(info.callParty)) {
                this.mMemberList.add(info.callParty);
            }
            MultiPartyAudioViewHolder holder = this.mHolderMap.get(info.callParty.getCallId());
            if (holder != null) {
                if (info.isNeedAnimation) {
                    int addIndex = this.mMemberList.indexOf(info.callParty);
                    Log.debug("isNeedAnimation listImage", "addIndex: " + addIndex);
                    // The animated path sizes the grid as if the newcomer were last, so queued
                    // adds grow the grid one member at a time.
                    int finalCount = addIndex + 1;
                    int avatarSize = MultiPartyAudioLayoutUtils.getAvatarSize(this.mContext, finalCount);
                    AnimationInfo.LayoutInfo layout = getLayout(addIndex, finalCount);
                    // Last argument is floor(sqrt(count)) - 1, e.g. 0 for 3 members and 1 for 4.
                    layoutHolder(holder, layout, avatarSize, ((int) Math.sqrt(finalCount)) - 1);
                    // Hidden before its ADD step is queued, so the tile does not show at full
                    // opacity in its final slot ahead of the animation.
                    holder.getContainer().setAlpha(0.0f);
                    doAddAnimation(holder, layout, addIndex, avatarSize, info.isFastAnimation);
                    return;
                }
                int index = this.mMemberList.indexOf(info.callParty);
                Log.debug("listImage", "index: " + index);
                // Without animation the slot comes from the grid size of the last setUp; e.g.
                // after setUp with 4 members each is placed in a four-member grid.
                int avatarSize2 = MultiPartyAudioLayoutUtils.getAvatarSize(this.mContext, this.mSetupCount);
                AnimationInfo.LayoutInfo layout2 = getLayout(index, this.mSetupCount);
                MultiPartyAudioViewHolder holder2 = this.mHolderMap.get(getCallId(index));
                if (holder2 != null) {
                    layoutHolder(holder2, layout2, avatarSize2, ((int) Math.sqrt(this.mSetupCount)) - 1);
                }
            }
        }
    }

    /**
     * Must run after the party has left mMemberList: finalCount is the remaining count and
     * startIndex the position it held. If it was last, it exits DOWN when it was the third tile
     * and RIGHT otherwise; if not last, NONE. E.g. removing index 2 of 3 gives finalCount 2 and
     * DOWN, while removing index 0 gives NONE. Remaining members then MOVE to slots in the smaller
     * grid.
     */
    private void doRemoveAnimation(CallParty callParty, int startIndex) {
        MultiPartyAudioViewHolder holder = this.mHolderMap.get(callParty.getCallId());
        if (holder != null) {
            int finalCount = this.mMemberList.size();
            int avatarSize = MultiPartyAudioLayoutUtils.getAvatarSize(this.mContext, finalCount);
            ArrayList<AnimationInfo> listAnimations = new ArrayList<>();
            listAnimations.add(new AnimationInfo(holder, null, AnimationInfo.Operation.REMOVE, startIndex == finalCount ? startIndex + 1 == 3 ? AnimationInfo.Direction.DOWN : AnimationInfo.Direction.RIGHT : AnimationInfo.Direction.NONE, avatarSize, false));
            for (int i = 0; i < this.mMemberList.size(); i++) {
                if (this.mHolderMap.containsKey(getCallId(i))) {
                    listAnimations.add(new AnimationInfo(this.mHolderMap.get(getCallId(i)), getLayout(i, finalCount), AnimationInfo.Operation.MOVE, AnimationInfo.Direction.NONE, avatarSize, false));
                }
            }
            this.animator.addAnimations(listAnimations);
        }
    }

    /**
     * Never returns null, which matters because callers pass the result to ConcurrentHashMap
     * lookups, which reject null keys.
     */
    private String getCallId(int position) {
        if (position >= this.mMemberList.size()) {
            return "";
        }
        return this.mMemberList.get(position) != null ? this.mMemberList.get(position).getCallId() : "";
    }

    /**
     * Member count once queued changes are applied: +1 for each ADD of a party not yet listed, -1
     * for each REMOVE; e.g. 2 listed plus a pending ADD of a new party gives 3.
     */
    private int getFinalCount() {
        int finalCount = this.mMemberList.size();
        Iterator<ChangeInfo> it = this.mPendingChanges.iterator();
        while (it.hasNext()) {
            ChangeInfo info = it.next();
            if (info.operation.equals(AnimationInfo.Operation.ADD) && !this.mMemberList.contains(info.callParty)) {
                finalCount++;
            }
            if (info.operation.equals(AnimationInfo.Operation.REMOVE)) {
                finalCount--;
            }
        }
        return finalCount;
    }

    /**
     * Rectangle of the slot at position in a grid sized for finalCount. Row is position / columns
     * and column is position % columns; with 2 columns, position 3 is row 1, column 1, one column
     * pitch (item width plus horizontal gutter) right of the anchor and one item height below it.
     */
    private AnimationInfo.LayoutInfo getLayout(int position, int finalCount) {
        int columnNum = MultiPartyAudioLayoutUtils.getColumnCount(finalCount);
        int anchorPosX = MultiPartyAudioLayoutUtils.getAudioListPaddingLeft(this.mContext, finalCount, getWidth());
        int anchorPosY = MultiPartyAudioLayoutUtils.getAudioListPaddingTop(this.mContext, finalCount, getHeight());
        int gutterHorizontal = MultiPartyAudioLayoutUtils.getGutterHorizontal(this.mContext, finalCount);
        int itemWidth = MultiPartyAudioLayoutUtils.getItemWidth(this.mContext, finalCount, getWidth());
        int itemHeight = MultiPartyAudioLayoutUtils.getGutterVertical(this.mContext) + MultiPartyAudioLayoutUtils.getAvatarSize(this.mContext, finalCount);
        // A non-positive column count would divide by zero below, so every slot falls back to the
        // anchor cell.
        if (columnNum <= 0) {
            return new AnimationInfo.LayoutInfo(anchorPosX, anchorPosY, anchorPosX + itemWidth, anchorPosY + itemHeight);
        }
        int offsetY = position / columnNum;
        int offsetX = position % columnNum;
        // With three members the third one is centred horizontally on its own row.
        if (position + 1 == 3 && finalCount == 3 && !FoldScreenUtil.isLandscapeHalfFold()) {
            offsetX = 0;
            // Shifts the anchor right by half a column pitch, e.g. (200 + 20) / 2 = 110 for
            // 200-pixel items and 20-pixel gutters.
            anchorPosX += (itemWidth + gutterHorizontal) / 2;
        }
        Log.debug(TAG, "memberTopMargin anchorPosY: " + anchorPosY);
        // Rows are stacked by itemHeight, which already includes the vertical gutter.
        int top = anchorPosY + (itemHeight * offsetY);
        return new AnimationInfo.LayoutInfo(anchorPosX + (offsetX * (itemWidth + gutterHorizontal)), top, anchorPosX + (offsetX * (itemWidth + gutterHorizontal)) + itemWidth, top + itemHeight);
    }

    /**
     * The container is placed in this view's coordinates and its children in the container's own
     * coordinates. The avatar is centred at the top: for a 300-wide tile and a 120 avatar, its
     * left is (300 - 120) / 2 = 90.
     */
    private void layoutHolder(MultiPartyAudioViewHolder holder, AnimationInfo.LayoutInfo layoutInfo, int avatarSize, int verticalMargin) {
        holder.getContainer().layout(layoutInfo.left, layoutInfo.top, layoutInfo.right, layoutInfo.bottom);
        int left = (layoutInfo.right - layoutInfo.left - avatarSize) / 2;
        holder.getUserAvatar().layout(left, 0, left + avatarSize, avatarSize);
        int speakingIconSize = (int) getResources().getDimension(R.dimen.multi_call_member_speaking_icon_size);
        int speakingIconTop = avatarSize - speakingIconSize - ((int) getResources().getDimension(R.dimen.multi_call_member_speaking_icon_margin));
        // Reusing the top offset as a horizontal offset puts the icon's right and bottom edges one
        // margin inside the avatar's bottom-right corner: right = left + avatar - margin.
        int speakingIconLeft = left + speakingIconTop;
        holder.getMicIcon().layout(speakingIconLeft, speakingIconTop, speakingIconLeft + speakingIconSize, speakingIconTop + speakingIconSize);
        int fraudAlertSize = 0;
        int fraudAlertMargin = 0;
        // Space for the fraud alert is reserved only while it is visible; otherwise both values
        // stay 0, the text may use the full tile width and the alert is laid out as 0 by 0.
        if (ViewUtils.isViewVisible(holder.getFraudAlert())) {
            fraudAlertSize = (int) getResources().getDimension(R.dimen.alert_view_multi_party_audio_size);
            fraudAlertMargin = (int) getResources().getDimension(R.dimen.alert_view_multi_party_audio_margin_end);
        }
        holder.getUserText().setMaxWidth((layoutInfo.right - layoutInfo.left) - (fraudAlertSize + fraudAlertMargin));
        holder.getUserText().measure(-2, -2);
        int textWidth = holder.getUserText().getMeasuredWidth();
        int textHeight = holder.getUserText().getMeasuredHeight();
        int nameTop = avatarSize + ((int) getResources().getDimension(R.dimen.multi_call_member_name_margin));
        // Centres the alert vertically on the name text block.
        int top = nameTop + ((textHeight - fraudAlertSize) / 2);
        // Centres alert, margin and text as one group; e.g. width 300, alert 24, margin 8 and text
        // 180 give start 44 and text start 76.
        int start = ((layoutInfo.right - layoutInfo.left) - ((fraudAlertSize + textWidth) + fraudAlertMargin)) / 2;
        holder.getFraudAlert().layout(start, top, start + fraudAlertSize, top + fraudAlertSize);
        int textStart = start + fraudAlertSize + fraudAlertMargin;
        holder.getUserText().layout(textStart, nameTop, textStart + textWidth, nameTop + textHeight);
        ViewGroup.LayoutParams layoutParams = holder.getUserText().getLayoutParams();
        // After layout the text's width equals textWidth, so its layout params now carry that
        // fixed width.
        layoutParams.width = holder.getUserText().getWidth();
        holder.getUserText().setLayoutParams(layoutParams);
    }

    /**
     * Inflated without a parent because addView supplies the layout params; the name uses two-line
     * mode only while mNameTextMaxLines is 2.
     */
    private Optional<MultiPartyAudioViewHolder> onCreateViewHolder(CallParty callParty) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.multipartycall_audio_list_item, (ViewGroup) null);
        if (itemView == null) {
            return Optional.empty();
        }
        MultiPartyAudioViewHolder holder = new MultiPartyAudioViewHolder(itemView, this.mNameTextMaxLines);
        CallPartyUtils.showMemberName(callParty, holder.getUserText(), this.mNameTextMaxLines == 2);
        CallPartyUtils.updateFraudAlert(callParty, holder.getFraudAlert());
        CallPartyUtils.loadSquareAccountAvatar(holder.getUserAvatar(), callParty, this.mContext.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_avatar_corner));
        return Optional.of(holder);
    }

    /**
     * For a party whose ADD is still queued: drops the first matching queued ADD by call ID, then
     * its holder and tile view, with no animation since it never got a slot. Without a queued ADD
     * nothing happens.
     */
    private void removeOperationFromPending(CallParty callParty) {
        Iterator<ChangeInfo> it = this.mPendingChanges.iterator();
        ChangeInfo matchedInfo = null;
        while (it.hasNext()) {
            ChangeInfo changeInfo = it.next();
            if (CallPartyUtils.isCallPartyValid(changeInfo.callParty) && changeInfo.operation.equals(AnimationInfo.Operation.ADD)
                    && changeInfo.callParty.getCallId().equals(callParty.getCallId())) {
                matchedInfo = changeInfo;
                break;
            }
        }
        if (matchedInfo != null) {
            Log.debug(TAG, "remove operation from pending queue, callId: " + callParty.getCallId());
            this.mPendingChanges.remove(matchedInfo);
            MultiPartyAudioViewHolder holder = this.mHolderMap.remove(callParty.getCallId());
            if (holder != null) {
                removeView(holder.getContainer());
            }
        }
    }

    /**
     * Matches by call ID, skipping queued entries whose party fails isCallPartyValid.
     */
    private boolean isAddPending(CallParty callParty) {
        for (ChangeInfo changeInfo : this.mPendingChanges) {
            if (CallPartyUtils.isCallPartyValid(changeInfo.callParty) && changeInfo.operation.equals(AnimationInfo.Operation.ADD)
                    && changeInfo.callParty.getCallId().equals(callParty.getCallId())) {
                return true;
            }
        }
        return false;
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns the live list, so changes by callers change the grid.
     */
    public List<CallParty> getMemberList() {
        return this.mMemberList;
    }

    /**
     * A tile is built when the party is neither listed nor queued, or when no holder exists for
     * its call ID; otherwise the call is logged and ignored. The change is queued before the view
     * is attached, and attaching requests a layout pass, whose onLayout applies it.
     */
    public void notifyItemInserted(CallParty callParty, boolean isNeedAnimation, boolean isFastAnimation) {
        if (callParty == null || callParty.getCallId() == null) {
            Log.error(TAG, "notifyItemInserted: error, call party invalid");
        } else if ((!this.mMemberList.contains(callParty) && !isAddPending(callParty)) || !this.mHolderMap.containsKey(callParty.getCallId())) {
            Log.debug(TAG, "notifyItemInserted callId: " + callParty.getCallId() + " with isFastAnimation: " + isFastAnimation);
            Optional<MultiPartyAudioViewHolder> optional = onCreateViewHolder(callParty);
            if (!optional.isPresent()) {
                Log.error(TAG, "got empty holder");
                return;
            }
            this.mHolderMap.put(callParty.getCallId(), optional.get());
            this.mPendingChanges.add(new ChangeInfo(callParty, AnimationInfo.Operation.ADD, isNeedAnimation, isFastAnimation));
            addView(optional.get().getContainer(), getChildCount(), new ViewGroup.LayoutParams(-1, -2));
        } else {
            Log.debug(TAG, "callParty exists, don't insert repeatedly, callId: " + callParty.getCallId());
        }
    }

    public void notifyItemRemoved(CallParty callParty) {
        if (callParty == null || callParty.getCallId() == null) {
            Log.debug(TAG, "notifyItemRemoved: error, call party invalid");
        } else if (!this.mMemberList.contains(callParty)) {
            Log.debug(TAG, "call party is not exists in member list, callparty: " + callParty.getCallId());
            removeOperationFromPending(callParty);
        } else {
            Log.debug(TAG, "notifyItemRemoved callId: " + callParty.getCallId());
            // Index is taken before removal because doRemoveAnimation needs both the old index and
            // the shrunken list.
            int removeIndex = this.mMemberList.indexOf(callParty);
            this.mMemberList.remove(callParty);
            doRemoveAnimation(callParty, removeIndex);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        while (this.mPendingChanges.size() > 0) {
            ChangeInfo info = this.mPendingChanges.poll();
            if (info != null) {
                doOneChange(info);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sized for the count after pending changes so that tiles queued for insertion already
        // have their final size.
        int itemFinalCount = getFinalCount();
        int avatarSize = MultiPartyAudioLayoutUtils.getAvatarSize(this.mContext, itemFinalCount);
        // getWidth() is the width from the last layout pass, not the one in this measure spec.
        int itemWidth = MultiPartyAudioLayoutUtils.getItemWidth(this.mContext, itemFinalCount, getWidth());
        int itemHeight = MultiPartyAudioLayoutUtils.getGutterVertical(this.mContext) + avatarSize;
        for (MultiPartyAudioViewHolder holder : this.mHolderMap.values()) {
            if (holder != null) {
                // 1073741824 is View.MeasureSpec.EXACTLY, so every tile, queued ones included, is
                // forced to exactly itemWidth by itemHeight.
                measureChild(holder.getContainer(), View.MeasureSpec.makeMeasureSpec(itemWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(itemHeight, 1073741824));
            }
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Shows the mic icon (VISIBLE) only for call IDs flagged to show a voice icon whose party is
     * not muted; all others get INVISIBLE (4), which keeps their layout space. A party the manager
     * doesn't know counts as not muted.
     */
    public void onVoiceInfoRefresh(List<VolumeInfo> volumeInfoList) {
        Set<String> volumeCallIds = new HashSet<>();
        for (VolumeInfo info : volumeInfoList) {
            if (info.isShowVoiceIcon()) {
                volumeCallIds.add(info.getCallId());
            }
        }
        for (Map.Entry<String, MultiPartyAudioViewHolder> entry : this.mHolderMap.entrySet()) {
            boolean isCallPartyMuted = Optional.ofNullable(MultiPartyCallManager.getInstance().getCallPartyById(entry.getKey())).map(CallParty::isMuted).orElse(false).booleanValue();
            if (volumeCallIds.contains(entry.getKey()) && !isCallPartyMuted) {
                setVisibility(entry.getValue().getMicIcon(), 0);
            } else {
                setVisibility(entry.getValue().getMicIcon(), 4);
            }
        }
    }

    @Override
    public void removeAnimationFinished(MultiPartyAudioViewHolder holder) {
        Log.debug(TAG, "removeAnimationFinished");
        removeView(holder.getContainer());
    }

    /**
     * Re-queues an animated, fast ADD for every listed member. They are already listed, so
     * doOneChange does not append them again, and getFinalCount does not count them; each is
     * replayed with a grid sized to its index plus one, so the grid rebuilds one member at a time.
     */
    public void resetContainerLayout() {
        Log.debug(TAG, "resetContainerLayout");
        Iterator<CallParty> it = this.mMemberList.iterator();
        while (it.hasNext()) {
            this.mPendingChanges.add(new ChangeInfo(it.next(), AnimationInfo.Operation.ADD, true, true));
        }
        requestLayout();
    }

    /**
     * Order matters: the queue is cleared and the new list adopted before holders are rebuilt, so
     * each party is already listed but has no holder, which is what lets notifyItemInserted build
     * it. The user's own call is inserted without animation and every other party with a fast
     * animation.
     */
    public void setUp(List<CallParty> memberList) {
        Log.debug(TAG, "setup dynamic audio container");
        this.mNameTextMaxLines = AppUtil.isCurrentPortraitMode(this.mContext) ? 2 : 1;
        this.mPendingChanges.clear();
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        this.mMemberList = memberList;
        this.mSetupCount = memberList.size();
        Iterator<MultiPartyAudioViewHolder> it = this.mHolderMap.values().iterator();
        while (it.hasNext()) {
            removeView(it.next().getContainer());
        }
        this.mHolderMap.clear();
        for (CallParty callParty : this.mMemberList) {
            notifyItemInserted(callParty, !CallPartyUtils.isMyOwnCall(callParty), true);
        }
    }
}
