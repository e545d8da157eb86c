/*
 * Splits a list of call parties into pager pages, each a LinearLayout row or column holding up to
 * a fixed number of member tiles. That per-page capacity is computed once in the constructor from
 * screen size and dimension resources. getCount derives the page count from it, and
 * instantiateItem builds a page and fills it with that page's slice of the list. Tile views are
 * cached by call id and reused across page rebuilds: each is detached from its old parent and
 * refreshed from the party's current info. Page clicks, tile clicks, full screen requests and
 * page-count changes go to one optional listener.
 */
package com.huawei.hicallmanager.multipartycall.view.queue;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueMemberPagerAdapter extends HwPagerAdapter {
    private static final String TAG = QueueMemberPagerAdapter.class.getSimpleName();

    private static final int PAGE_COUNT_ONE = 1;

    // max display count of member item
    private final int mMaxMemberItemCount;

    // size of member item
    private final int itemSize;

    private final Context mContext;

    // list of call party in calling
    private final List<CallParty> mCallPartyList;

    // loaded call party view
    private final Map<String, View> loadedMemberItemView;

    /**
     * May stay null; every callback site checks it before calling. Tiles inflated while it is null
     * pass null to MemberAvatarView.init, and later setting it does not reach those avatars.
     */
    private ICallMemberAdapterListener mCallMemberAdapterListener;

    /**
     * Read by initMemberItemView for newly inflated tiles; setDoubleClickEnabled pushes later
     * changes to tiles already cached.
     */
    private boolean mDoubleClickEnabled = false;

    /**
     * itemSize must be assigned before getMaxMemberItemCount runs, because the capacity formula
     * divides by itemSize plus the decorations.
     */
    public QueueMemberPagerAdapter(Context context, List<CallParty> callPartyList) {
        mContext = context;
        mCallPartyList = callPartyList;
        itemSize = mContext.getResources()
            .getDimensionPixelOffset(R.dimen.multi_call_member_item_size);
        // Fixed for the adapter's lifetime, so a later orientation change does not alter capacity.
        // getPageView and loadMemberItemView, by contrast, re-read the orientation every time they
        // build.
        mMaxMemberItemCount = getMaxMemberItemCount();
        // Keyed by call id and never pruned here. A tile stays cached after its page is destroyed
        // or its party leaves the list. Parties with a null id are never stored, so they get a
        // fresh inflation on every rebuild.
        loadedMemberItemView = new HashMap<>();
    }

    /**
     * getCount
     *
     * @return the number of pager
     */
    @Override
    public int getCount() {
        // Ceiling division of list size by per-page capacity. For example, 7 parties with capacity
        // 3 give 7 % 3 = 1, so 2 + 1 = 3 pages; 6 parties give exactly 2 pages; an empty list
        // gives 0 pages.
        int totalCount = mCallPartyList.size();
        if (totalCount % mMaxMemberItemCount == 0) {
            return totalCount / mMaxMemberItemCount;
        } else {
            return totalCount / mMaxMemberItemCount + 1;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page LinearLayout itself, so identity
        // comparison is enough.
        return view == object;
    }

    /**
     * instantiateItem
     *
     * @param parentView view
     * @param position position
     * @return page view
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup parentView, int position) {
        Log.debug(TAG, "instantiateItem: position: " + position);
        // A position past the computed page count is handed to the base adapter instead of
        // building a page.
        if (position < getCount()) {
            LinearLayout linearLayout = getPageView();
            // The page is attached to the pager first and then filled; the tiles take LinearLayout
            // params because the page is a LinearLayout.
            parentView.addView(linearLayout);
            createPagerItem(linearLayout, position);
            return linearLayout;
        }
        return super.instantiateItem(parentView, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup parentView, int position, @NonNull Object object) {
        // Only the page is removed. Its tiles stay in loadedMemberItemView, still parented to the
        // detached page, until removeParentAttach frees them on reuse.
        if (object instanceof View) {
            parentView.removeView((View) object);
        }
        super.destroyItem(parentView, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        int count = getCount();
        // True only when the list needs more than one page. The listener hears this before the
        // base adapter triggers a rebuild.
        boolean isNeedLogo = count > PAGE_COUNT_ONE;
        if (mCallMemberAdapterListener != null) {
            mCallMemberAdapterListener.onPagerDataChange(isNeedLogo);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged. That is how tiles get refreshed from the current list and status.
        return POSITION_NONE;
    }

    public void setCallMemberAdapterListener(ICallMemberAdapterListener callMemberAdapterListener) {
        mCallMemberAdapterListener = callMemberAdapterListener;
        Log.debug(TAG, "setCallMemberAdapterListener " + mCallMemberAdapterListener);
    }

    private void createPagerItem(LinearLayout linearLayout, int position) {
        Log.debug(TAG, "createPagerItem: position: " + position);
        if (linearLayout == null) {
            return;
        }
        // Clicks on the page background, outside any tile that sets its own click listener, report
        // a click on the queue area.
        linearLayout.setOnClickListener(
            view -> {
                if (mCallMemberAdapterListener != null) {
                    mCallMemberAdapterListener.onMemberQueueAreaClick();
                }
            });
        // Covers the half-open slice [capacity × position, capacity × (position + 1)), clipped to
        // the list size. With capacity 4 and 6 parties, page 1 loads indices 4 and 5 only.
        for (int index = mMaxMemberItemCount * position;
            index < mMaxMemberItemCount * (position + 1) && index < mCallPartyList.size();
            index++) {
            loadMemberItemView(linearLayout, index);
        }
    }

    private LinearLayout getPageView() {
        LinearLayout linearLayout;
        boolean isPortraitMode = AppUtil.isCurrentPortraitMode(mContext);
        boolean isHalfFoldState = FoldScreenUtil.isHalfFoldedState();
        // Portrait or half-folded gives a horizontal row one item tall across the full width;
        // otherwise it is a vertical column one item wide down the full height.
        if (isPortraitMode || isHalfFoldState) {
            // set full width for member list
            linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            // set full height for member list
            linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(itemSize, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        return linearLayout;
    }

    /**
     * get max displayed member item count
     *
     * @return max member item count
     */
    private int getMaxMemberItemCount() {
        int width = UiUtils.getScreenWidthSize(mContext);
        // Usable height excludes the status bar and the navigation bar height reported by
        // CallUtils.
        int height =
            UiUtils.getScreenHeightSize(mContext)
                - AppUtils.getStatusBarHeight(mContext)
                - CallUtils.getValidNavBarHeight(mContext);
        int safeInsets =
            mContext.getResources().getDimensionPixelSize(R.dimen.multi_call_member_queue_item_safe_insets);
        int queueAreaMarginBottomPh =
            mContext
                .getResources()
                .getDimensionPixelSize(R.dimen.multi_call_member_queue_margin_bottom);
        int itemDecoration = mContext
            .getResources()
            .getDimensionPixelSize(R.dimen.multi_call_member_queue_item_decoration);
        int max;
        // Each tile occupies itemSize plus a decoration margin on both sides. Adding one
        // decoration pair to the numerator and flooring gives the whole tiles that fit. For
        // example, width 1080, insets 48, decoration 8, item 200: (1080 − 96 + 16) / 216 = 4.
        if (AppUtil.isCurrentPortraitMode(mContext) || FoldScreenUtil.isLandscapeHalfFold()) {
            final int queueMarginRightLe = safeInsets;
            int portraitItemLeftRightDecoration = itemDecoration * 2;
            max =
                (width - queueMarginRightLe * 2 + portraitItemLeftRightDecoration)
                    / (itemSize + portraitItemLeftRightDecoration);
        } else {
            int landscapeItemTopBottomDecoration = itemDecoration * 2;
            // Same fit rule along the height, after subtracting the queue's bottom margin instead
            // of side insets.
            max =
                (height
                    - queueAreaMarginBottomPh
                    + landscapeItemTopBottomDecoration)
                    / (itemSize + landscapeItemTopBottomDecoration);
        }
        Log.debug(TAG, "getMaxMemberItemCount: maxMemberItemCount: " + max);
        return max;
    }

    private void loadMemberItemView(ViewGroup parentView, int index) {
        if (parentView == null) {
            Log.info(TAG, "loadMemberItemView()\uff1aparentView is null");
            return;
        }
        Log.debug(TAG, "loadMemberItemView: index: " + index);

        if (index >= mCallPartyList.size()) {
            Log.error(TAG, "loadMemberItemView: index out of range!");
            return;
        }

        CallParty callParty = mCallPartyList.get(index);
        // Invalid parties are skipped without a placeholder, so a page can show fewer tiles than
        // its slice size.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "loadMemberItemView: call party is not valid");
            return;
        }

        String callId = callParty.getCallId();
        Log.debug(TAG, "loadMemberItemView: callId: " + callId);
        View memberItemView;
        if (isViewLoaded(callId)) {
            // view is loaded before
            memberItemView = loadedMemberItemView.get(callId);
            Log.debug(TAG, "loadMemberItemView: member view loaded before. memberItemView: " + memberItemView);
            // A view can have only one parent. Adding a cached tile still attached to an old page
            // would make addView throw IllegalStateException.
            removeParentAttach(memberItemView);
            updateMemberItemStatus(memberItemView, callParty);
        } else {
            memberItemView =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.call_member_item_view, null);
            if (memberItemView == null) {
                Log.error(TAG, "loadMemberItemView: can not find member item view!");
                return;
            }
            initMemberItemView(memberItemView, callParty);
            if (callId != null) {
                loadedMemberItemView.put(callId, memberItemView);
            }
        }

        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(itemSize, itemSize);
        // Margins follow the page orientation: left and right in a row, top and bottom in a
        // column. This matches the two-decoration allowance in getMaxMemberItemCount.
        boolean isHorizontal =
            AppUtil.isCurrentPortraitMode(mContext) | FoldScreenUtil.isHalfFoldedState();
        int itemDecoration = mContext
            .getResources()
            .getDimensionPixelSize(R.dimen.multi_call_member_queue_item_decoration);
        layoutParams.setMargins(isHorizontal ? itemDecoration : 0,
            isHorizontal ? 0 : itemDecoration,
            isHorizontal ? itemDecoration : 0,
            isHorizontal ? 0 : itemDecoration);
        parentView.addView(memberItemView, layoutParams);
    }

    /**
     * check the view have been loaded by callid
     *
     * @param callId id
     * @return isLoaded
     */
    private boolean isViewLoaded(String callId) {
        // A null call id never counts as loaded, which forces a new inflation for such parties.
        return callId != null && loadedMemberItemView.containsKey(callId);
    }

    private void removeParentAttach(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * initMemberItemView
     *
     * @param memberItemView view
     */
    private void initMemberItemView(View memberItemView, CallParty party) {
        Log.debug(TAG, "initMemberItemView");
        MemberAvatarView avatarView = memberItemView.findViewById(R.id.call_member_avatar);
        if (avatarView != null) {
            avatarView.setIsDoubleClickEnabled(mDoubleClickEnabled);
            // The avatar receives the listener value current at inflation, plus the full-screen
            // view found in the same tile.
            avatarView.init(party, mCallMemberAdapterListener,
                memberItemView.findViewById(R.id.call_member_full_screen));
            CallPartyUtils.loadSquareAccountAvatar(avatarView, party,
                mContext.getResources().getDimensionPixelOffset(R.dimen.multi_call_member_item_bg_corner_radius));
        }
        // New and reused tiles both end in updateMemberItemStatus, so icons, name and click state
        // always reflect the party passed on this load.
        updateMemberItemStatus(memberItemView, party);
    }

    public void setDoubleClickEnabled(boolean enable) {
        this.mDoubleClickEnabled = enable;
        // Updates only tiles already in the cache; tiles inflated afterwards read
        // mDoubleClickEnabled in initMemberItemView.
        for (View itemView : loadedMemberItemView.values()) {
            if (itemView == null) {
                continue;
            }
            MemberAvatarView memberAvatarView = itemView.findViewById(R.id.call_member_avatar);
            if (memberAvatarView != null) {
                memberAvatarView.setIsDoubleClickEnabled(enable);
            }
        }
    }

    /**
     * update member item
     *
     * @param memberItemView memberItemView
     */
    private void updateMemberItemStatus(View memberItemView, CallParty callParty) {
        // Guards the getCallPartyInfo access below; the tile keeps whatever state it last showed.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateMemberItemStatus: callparty is null");
            return;
        }
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();

        // speaking icon
        ImageView speakIconView = memberItemView.findViewById(R.id.call_member_speaking_icon);
        setSpeakIconVisibility(speakIconView, callPartyInfo.isSpeak());

        // video call icon
        ImageView videoIconView = memberItemView.findViewById(R.id.call_member_video_icon);
        setVideoIconVisibility(videoIconView, callPartyInfo.isVideoOn());

        // share screen icon
        ImageView shareIconView = memberItemView.findViewById(R.id.call_member_share_icon);
        setShareIconVisibility(shareIconView, callPartyInfo.isSharingScreen());

        // call waiting view
        PointWaitBar call_waiting_view = memberItemView.findViewById(R.id.call_waiting_view);
        View call_waiting_mask = memberItemView.findViewById(R.id.call_waiting_mask_view);
        // The waiting mask shows and its animation runs whenever the call status is anything other
        // than 5.
        setCallWaitingViewVisibility(call_waiting_mask, call_waiting_view,
            callPartyInfo.getCallStatus() != 5);
        TextView nameTextView = memberItemView.findViewById(R.id.call_member_name);
        nameTextView.setText(callParty.getCallPartyInfo().getCallMemberContactsName());

        // full screen
        View fullScreenIcon = memberItemView.findViewById(R.id.call_member_full_screen);
        // Both listeners are set again on every refresh, so a reused tile's click handlers capture
        // the party passed on this load rather than an earlier one.
        setupFullScreenIcon(fullScreenIcon, callParty);
        setMemberItemClickListener(memberItemView, fullScreenIcon, callParty);
        setUserInfoMaskVisibility(memberItemView.findViewById(R.id.name_info_mask),
                callPartyInfo.isShouldShowUserInfo());
    }

    private void setUserInfoMaskVisibility(View mask, boolean visible) {
        if (mask == null) {
            return;
        }
        // INVISIBLE keeps the mask's layout space, unlike the GONE used for the status icons.
        mask.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setMemberItemClickListener(View parent, View icon, CallParty party) {
        if (parent == null || icon == null || !CallPartyUtils.isCallPartyValid(party)) {
            return;
        }
        // The listener is only set for status 5 and is cleared for any other status, so a cached
        // view does not keep it after the status changes.
        if (party.getCallPartyInfo().getCallStatus() == 5) {
            // The icon's tag carries its own id only in status 5 and is cleared otherwise,
            // alongside the click listener.
            icon.setTag(icon.getId());
            parent.setOnClickListener(
                v -> {
                    if (mCallMemberAdapterListener != null) {
                        mCallMemberAdapterListener.onQueueItemClick();
                    }
                });
        } else {
            icon.setTag(null);
            parent.setOnClickListener(null);
            parent.setClickable(false);
        }
    }

    private void setupFullScreenIcon(View fullScreenIcon, CallParty callParty) {
        if (fullScreenIcon == null) {
            return;
        }
        // The lambda captures the party from this refresh; cached tiles get a new lambda each time
        // they are updated.
        fullScreenIcon
            .setOnClickListener(
                v -> {
                    if (mCallMemberAdapterListener != null) {
                        mCallMemberAdapterListener.onFullScreenClick(callParty);
                        // The enlarge statistic is reported only when a listener exists to handle
                        // the click.
                        StatisticalMultiPartyCall.reportEnlargeMember("clickButton");
                    }
                });
    }

    private void setSpeakIconVisibility(ImageView speakIconView, boolean isSpeak) {
        if (speakIconView == null) {
            return;
        }
        speakIconView.setVisibility(isSpeak ? View.VISIBLE : View.GONE);
    }

    private void setVideoIconVisibility(ImageView videoIconView, boolean isVideo) {
        if (videoIconView == null) {
            return;
        }
        videoIconView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    private void setShareIconVisibility(ImageView shareIconView, boolean isShareScreen) {
        if (shareIconView == null) {
            return;
        }
        shareIconView.setVisibility(isShareScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * stopPointWaitBarAnimation
     */
    public void stopPointWaitBarAnimation() {
        if (loadedMemberItemView == null) {
            return;
        }

        // Stops the animation on every cached tile, including tiles not currently attached to any
        // page.
        for (Map.Entry<String, View> entry : loadedMemberItemView.entrySet()) {
            View view = entry.getValue();
            if (view == null) {
                continue;
            }
            PointWaitBar callWaitingView = view.findViewById(R.id.call_waiting_view);
            if (callWaitingView != null) {
                callWaitingView.stopBling();
            }
        }
    }

    private void setCallWaitingViewVisibility(View view,
        PointWaitBar callWaitingView,
        boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (callWaitingView != null) {
            // Each update decides on its own whether to start or stop, so a tile whose status
            // reaches 5 stops animating on its next refresh.
            if (isVisible) {
                callWaitingView.startBling();
            } else {
                callWaitingView.stopBling();
            }
        }
    }

    /**
     * Implemented by the adapter's host. onDoubleClickAvatar is not called by the adapter itself;
     * the listener is handed to MemberAvatarView.init for that.
     */
    public interface ICallMemberAdapterListener {
        /**
         * double click avatar
         *
         * @param callParty callParty
         */
        void onDoubleClickAvatar(CallParty callParty);

        /**
         * onFullScreenClick
         *
         * @param callParty callParty
         */
        void onFullScreenClick(CallParty callParty);

        /**
         * onQueueItemClick
         */
        void onQueueItemClick();

        /**
         * onMemberQueueAreaClick
         */
        void onMemberQueueAreaClick();

        /**
         * pager change
         *
         * @param hasMultiplePage if need page logo
         */
        void onPagerDataChange(boolean hasMultiplePage);
    }
}
