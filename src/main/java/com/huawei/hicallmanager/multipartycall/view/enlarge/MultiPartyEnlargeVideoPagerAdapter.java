/*
 * Drives a horizontally paged, enlarged view of a multi-party video call, with one page per call
 * party; the local party is always placed first by initData. Each page's MultiPartyEnlargePageData
 * keeps the party, camera and share flags, the recorded stream subscription and, once built, its
 * MultiPartyVideoView. Only the page at mCurrentIndex subscribes to a big or share stream and
 * shows a surface, while other pages are unsubscribed and show an avatar. After a page switch,
 * AdapterHandler turns the previous page back to an avatar after a delay. View sizes come from
 * screen size, fold state, multi-window mode and the bottom margins passed in. initData must run
 * before pages are built, and the shrink listener must be set before multiPartyShrinkVideo is
 * called.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.MultiWindowUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * 视频会议切换大窗界面的视图适配器
 */
public class MultiPartyEnlargeVideoPagerAdapter extends HwPagerAdapter implements
        MultiPartyEnlargeVideoShrinkListener {
    static final int OFF_SCREEN_PAGE_LIMIT = 1;

    private static final String TAG = MultiPartyEnlargeVideoPagerAdapter.class.getSimpleName();

    private static final int COUNT_TWO = 2;

    /**
     * Message code for the delayed switch of the previous page back to its avatar. onPageSelected
     * posts it, and onCallDisconnected and multiPartyShrinkVideo remove it.
     */
    private static final int MSG_REFRESH_TO_AVATAR = 100;

    /**
     * Initial capacity of the page list only; the list grows past 16 entries when more parties are
     * added.
     */
    private static final int PAGE_SIZE = 16;

    private final Context mContext;

    /**
     * Index in mPageDataList of the visible page. Only this page gets a big or share stream
     * subscription and a live surface; every other page is shown as an avatar.
     */
    private int mCurrentIndex = 0;

    /**
     * Page that the pending MSG_REFRESH_TO_AVATAR message will switch to an avatar.
     * onCallDisconnected shifts it down when an earlier page is removed, so it keeps pointing at
     * the same party.
     */
    private int mRefreshAvatarIndex = 0;

    /**
     * 原长宽基于此
     */
    private int videoBigViewHeight;

    /**
     * Width that pairs with videoBigViewHeight. Both are computed once in initData from the full
     * screen size and are the full-size end of the halfFoldAnimation interpolation.
     */
    private int videoBigViewWidth;

    /**
     * One entry per pager page, in page order. After initData, index 0 holds the local party and
     * the remote parties follow in the order of the list passed in.
     */
    private List<MultiPartyEnlargePageData> mPageDataList = new ArrayList<>(PAGE_SIZE);

    /**
     * When true, showRemoteOrAvatar shows the waiting state for a remote party instead of its
     * surface. Switching pages and changing camera or share state set it; adding a party or
     * selecting a page with isChanged false clears it.
     */
    private boolean mIsNeedLoading = false;

    /**
     * Set by onCallDisconnected so that the page selection the pager makes right after a removal
     * does not force the loading state. onPageSelected clears it at its end.
     */
    private boolean mIsAfterDisconnected = false;

    /**
     * Receives the shrink request forwarded by multiPartyShrinkVideo. It is dereferenced without a
     * check, so it must be set before any video view can trigger a shrink.
     */
    private MultiPartyEnlargeVideoShrinkListener mMultiPartyEnlargeVideoShrinkListener;

    /**
     * Bottom space reserved below the video in portrait, set by initData and adjustMarginBottom.
     * It is stored as a float but truncated to int wherever it is used.
     */
    private float mBottomMargin = 0;

    /**
     * 默认不需要margin值
     */
    private static final int DEFAULT_MARGIN = 0;

    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * the adapter must be created on a thread that has one, normally the UI thread. The delayed
     * avatar refresh and the weak-network tip update both run there.
     */
    private AdapterHandler mHandler = new AdapterHandler(this);

    /**
     * Static nested class holding only a weak reference, so a delayed message still in the queue
     * does not keep the adapter, and through it the Context and views, alive.
     */
    public static class AdapterHandler extends Handler {
        WeakReference<MultiPartyEnlargeVideoPagerAdapter> adapterRef;

        public AdapterHandler(MultiPartyEnlargeVideoPagerAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MultiPartyEnlargeVideoPagerAdapter adapter = adapterRef.get();
            if (msg.what == MSG_REFRESH_TO_AVATAR && adapter != null) {
                // The index is checked again on delivery because pages can be removed or cleared
                // during the 500 ms delay, which would leave the saved index beyond the list.
                if (MultiPartyEnlargeVideoPagerAdapter.getRefreshAvatarIndex(adapter) >= 0
                        && MultiPartyEnlargeVideoPagerAdapter.getRefreshAvatarIndex(adapter)
                        < MultiPartyEnlargeVideoPagerAdapter.getPageDataList(adapter).size()) {
                    // The cast is needed because getPageDataList returns a raw List.
                    MultiPartyVideoView videoView = ((MultiPartyEnlargePageData) MultiPartyEnlargeVideoPagerAdapter
                            .getPageDataList(adapter)
                            .get(MultiPartyEnlargeVideoPagerAdapter.getRefreshAvatarIndex(adapter))).getVideoView();
                    if (videoView != null) {
                        videoView.showAvatar();
                    }
                }
            }
        }
    }

    private final float mZeroBottomMargin = 0;

    /**
     * Bottom margin of the page indicator layout, supplied through setDotsLayoutBottomMargin. It
     * affects sizing only on a fold-expanded screen outside in-call multi-window mode, and only
     * when a sizing method runs next.
     */
    private int mIndicatorLayoutBottomMargin = 0;

    /**
     * 记录上次保存的分页指示器的margin
     */
    private int previewIndicatorLayoutBottomMargin = 0;

    /**
     * 多方通话分页adapter
     *
     * @param context 视频通话Context
     */
    public MultiPartyEnlargeVideoPagerAdapter(Context context) {
        // Every resource lookup, screen-size query and inflation in this adapter goes through this
        // context.
        mContext = context;
    }

    /**
     * Raises the loading flag so the first remote page shown after a refill waits for video. It
     * does not notify the pager; callers call notifyDataSetChanged themselves, either directly or
     * through addNewCallParty.
     */
    private void clearData() {
        mIsNeedLoading = true;
        mPageDataList.clear();
    }

    /**
     * 创建一个新的视频视图
     *
     * @param index index 创建页号
     * @return 视频view
     */
    private View createNewItem(int index) {
        Log.info(TAG, "create view pager at index " + index);
        View view;
        // An index beyond the list returns a plain inflated item with no party bound to it, so
        // instantiateItem still has a view to add to the container.
        if (index >= mPageDataList.size()) {
            Log.error(TAG, "wrong index, the size is " + mPageDataList.size());
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.multiparty_enlarge_pageradapter_item, null);
            return view;
        }

        CallParty item = mPageDataList.get(index).getCallParty();
        Log.info(TAG, "createNewItem: isMyOwnCall " + CallPartyUtils.isMyOwnCall(item));
        // The local party gets the low-light layout; remote parties get the normal item layout.
        // Both layouts must contain the multiparty_enlarged_videoview id looked up below.
        if (CallPartyUtils.isMyOwnCall(item)) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.multiparty_enlarge_pageradapter_lowlight_item, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.multiparty_enlarge_pageradapter_item, null);
        }
        MultiPartyVideoView videoView = view.findViewById(R.id.multiparty_enlarged_videoview);
        // Size and margins are set before content is loaded, using the page's recorded share flag.
        setViewHeightAndWidth(videoView, mPageDataList.get(index).getIsShareOn());
        // Registers the adapter as the view's shrink listener, so a shrink action on any page goes
        // through multiPartyShrinkVideo, which clears every page before forwarding the request.
        videoView.setMultiPartyEnlargeVideoShrinkListener(this);
        videoView.loadAccountInfo(item);
        videoView.setEnlargeButton(false);
        videoView.setLockUnlockView(false, false);
        videoView.setRoundCorner(true, true, true, true);
        videoView.showOrHideButtonsArea(true);
        // The view must be stored before the next three calls, because showRemoteOrAvatar and
        // showVideoMicIcon return early when the page has no view. The handler and the margin
        // updates also reach the view through this entry.
        mPageDataList.get(index).setVideoView(videoView);
        ScreenReaderHelper.setMultiPartySurfaceViewContentDescription(mContext, videoView, item);
        // The subscription state is settled first, then the surface or avatar is chosen, and the
        // mic icon is updated last.
        dealWithVideoStream(index);
        showRemoteOrAvatar(index);
        showVideoMicIcon(item, index);
        return view;
    }

    /**
     * 是否订阅共享，是否订阅大流或者小流
     *
     * @param index index 刷新列表页数号
     */
    private void dealWithVideoStream(int index) {
        if (index >= mPageDataList.size()) {
            return;
        }
        // The local party is never subscribed, because it shows the local preview through
        // setLocalView. Pages whose camera and share flags are both off are skipped as well.
        if (CallPartyUtils.isMyOwnCall(mPageDataList.get(index).getCallParty())) {
            return;
        }
        if (!mPageDataList.get(index).getIsCameraOn() && !mPageDataList.get(index).getIsShareOn()) {
            return;
        }
        MultiPartyEnlargePageData.SubscribeVideoType type =
                mPageDataList.get(index).getVideoSubscribedType();
        Log.info(TAG, "dealWithVideoStream： " + type);
        // A page that is not current drops any subscription, so a large stream is held only for
        // the visible page. On the current page a NORMAL_STREAM is dropped first, then a big or
        // share stream is requested. Example: moving from page 1 to page 2 subscribes page 2 here,
        // and onPageSelected then calls this method for page 1, which unsubscribes it.
        if (index != mCurrentIndex) {
            if (!type.equals(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM)) {
                unsubscribeStream(index);
            }
        } else {
            if (type.equals(MultiPartyEnlargePageData.SubscribeVideoType.NORMAL_STREAM)) {
                unsubscribeStream(index);
            }
            subscribeBigStreamOrShareStream(index);
        }
    }

    /**
     * Static accessor used by AdapterHandler. It returns the live list itself as a raw List, not a
     * copy.
     */
    public static List getPageDataList(MultiPartyEnlargeVideoPagerAdapter pagerAdapter) {
        return pagerAdapter.mPageDataList;
    }

    /**
     * Static accessor used by AdapterHandler to read the page that is due for the avatar switch.
     */
    public static int getRefreshAvatarIndex(MultiPartyEnlargeVideoPagerAdapter pagerAdapter) {
        return pagerAdapter.mRefreshAvatarIndex;
    }

    /**
     * 获取当前屏幕长(窄)边的尺寸
     *
     * @param isWidth 返回宽度(长边)
     * @return 当前屏幕窄(长)边的尺寸
     */
    private int getCurrentScreenSize(boolean isWidth) {
        // In multi-window mode the window size is used instead of the physical screen size.
        // Outside it, false returns the screen height size and true returns the screen width size.
        if (UiUtils.isInMultiWindowMode(mContext)) {
            return UiUtils.getMultiWindowHeight(mContext, isWidth);
        } else {
            return isWidth ? UiUtils.getScreenWidthSize(mContext)
                    : UiUtils.getScreenHeightSize(mContext);
        }
    }

    /**
     * 获得不同场景下的视频边距
     *
     * @param para LayoutParams未改变前的布局参数
     * @return 不同场景下的视频View左右均分的边距
     */
    private int getVideoMargin(ViewGroup.LayoutParams para) {
        // A missing context yields a margin of 0, so callers add nothing to the bottom margin.
        if (mContext == null) {
            Log.info(TAG, " mContext is null ");
            return 0;
        }
        float margin = 0;
        if (DeviceUtils.IS_TABLET) {
            margin = mContext.getResources().getDimension(R.dimen.multiparty_display_margin_12);
        } else {
            margin = mContext.getResources().getDimension(R.dimen.multiparty_display_margin_8);
        }
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        // 获得导航栏/手势条的高度
        int navigationBarOrGestureLineHeight = AppUtils.getNavigationHeight(mContext, !isPortrait);
        int bottomMargin = (int) mBottomMargin;
        // Vertical space left over after the view height, the bottom margin, an edge margin at top
        // and bottom, and the navigation bar or gesture line. Example: screen 2000, view 1000,
        // bottom 400, margin 20, navigation 80 gives 2000 - 1000 - 400 - 40 - 80 = 480. Callers
        // add half of it, 240, to the bottom margin to centre the view in the leftover space.
        int videoMargin = getCurrentScreenSize(false) - para.height - bottomMargin
                - (int) margin * 2 - navigationBarOrGestureLineHeight;
        if (DeviceUtils.IS_TABLET) {
            // On tablets one edge margin is added back, so the example above returns 500.
            return videoMargin + (int) margin;
        }
        FoldScreenUtil.isUnfoldedState();
        return videoMargin;
    }

    private void setViewHeightAndWidth(MultiPartyVideoView videoView, boolean isShareOn) {
        boolean isCurrentPortraitMode = AppUtil.isCurrentPortraitMode(mContext);
        boolean isLandscape = AppUtils.isLandscape(mContext);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        float margin = mContext.getResources().getDimension(R.dimen.multiparty_display_margin_8);
        float indicator = mContext.getResources().getDimension(
                R.dimen.multi_call_member_queue_page_indicator_height);
        float myVideoLowLightWidth = mContext.getResources()
                .getDimension(R.dimen.multiparty_enlarge_my_video_width);
        // In portrait the reserved space below the view is the stored bottom margin. In landscape
        // it is the local-video width plus the indicator height, which callers apply as a right
        // margin.
        int bottomMargin = (int) (isCurrentPortraitMode ? mBottomMargin : (myVideoLowLightWidth + indicator));
        // Width and height must be set before the margin branches, because the portrait branch
        // calls getVideoMargin, which reads layoutParams.height.
        updateLayoutDimension(layoutParams, bottomMargin, isShareOn);
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // The margin branches are tried in order: fold-expanded screen outside in-call
            // multi-window, landscape half fold, plain portrait, and otherwise landscape.
            if (FoldScreenUtil.isFoldScreenExpand()
                    && !MultiWindowUtil.isInCallInMultiWindowMode()) {
                if (isCurrentPortraitMode) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                            mIndicatorLayoutBottomMargin + (int) indicator + (int) margin;
                }
                // This is a separate check, not an else of the portrait case, so the landscape
                // right-margin layout applies whenever AppUtils reports landscape.
                if (isLandscape) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                            (int) indicator + (int) margin;
                }
            } else if (FoldScreenUtil.isLandscapeHalfFold()) {
                int zoneSafeMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.multi_call_video_view_zone_safe_margin);
                int navigationHeight = AppUtils.getNavigationHeight(mContext,
                        isCurrentPortraitMode);
                int halfViewLowLightWidthOrHeight = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.multi_call_enlarge_half_view_video_size);
                // Pushes the fixed half-fold square above the fold line. Example: screen height
                // 2000, navigation 100, safe margin 50 and square 800 give a bottom margin of 2000
                // - 100 - 50 - 800 = 1050.
                int bottomMarginTemp = (UiUtils.getScreenHeightSize(mContext) - navigationHeight
                        - zoneSafeMargin) - halfViewLowLightWidthOrHeight;
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMarginTemp;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                        (int) indicator + (int) margin;
            } else if (isCurrentPortraitMode) {
                // Sharing pages sit at the bottom with no margin. Other pages sit above
                // mBottomMargin with half the leftover space added, which centres them.
                int videoMargin = getVideoMargin(layoutParams);
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                        isShareOn ? 0 : ((int) mBottomMargin + (videoMargin / 2));
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                        isShareOn ? (int) indicator : (int) (bottomMargin + margin);
            }
        }
        // Setting the params again after they are changed makes the view take the new size and
        // margins.
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Re-applies sizing after a share flag change. A page with no view yet is skipped, because
     * createNewItem sizes the view from the same flag when the page is built.
     */
    private void setViewWhenShareStateChange(MultiPartyEnlargePageData multiPartyEnlargePageData) {
        MultiPartyVideoView videoView = multiPartyEnlargePageData.getVideoView();
        if (videoView == null) {
            return;
        }
        boolean isShareOn = multiPartyEnlargePageData.getIsShareOn();
        setViewHeightAndWidth(videoView, isShareOn);
    }

    private void showRemoteOrAvatar(int index) {
        if (index >= mPageDataList.size()) {
            return;
        }
        if (mPageDataList.get(index).getVideoView() == null) {
            return;
        }
        MultiPartyEnlargePageData data = mPageDataList.get(index);
        CallParty party = data.getCallParty();
        Log.debug(TAG, "showRemoteOrAvatar:" + index);
        Log.debug(TAG, "showRemoteOrAvatar:" + party);
        // Any page other than the current one shows its avatar, whatever the party's video state.
        if (index != mCurrentIndex) {
            data.getVideoView().showAvatar();
            return;
        }
        // This choice reads the party's live CallPartyInfo flags, not the camera and share flags
        // kept in the page data.
        if (!party.getCallPartyInfo().isVideoOn() && !party.getCallPartyInfo().isSharingScreen()) {
            data.getVideoView().showAvatar();
        } else if (CallPartyUtils.isMyOwnCall(party)) {
            // The local party shows the local preview instead of a remote stream.
            data.getVideoView().showSurface();
            data.getVideoView().setLocalView();
        } else {
            // While loading is pending the waiting state is shown. The surface appears once
            // loading is cleared or onRemoteVideoStart fires, and the remote binding is set in
            // either case.
            if (mIsNeedLoading) {
                data.getVideoView().showWaiting();
            } else {
                data.getVideoView().showSurface();
            }
            data.getVideoView().setRemote(party);
        }
    }

    /**
     * 显示或隐藏视图小画面的麦克风
     *
     * @param callParty 参与人
     * @param index 刷新列表页号
     */
    private void showVideoMicIcon(CallParty callParty, int index) {
        if (index >= mPageDataList.size()) {
            return;
        }
        MultiPartyEnlargePageData data = mPageDataList.get(index);
        if (data == null) {
            Log.error(TAG, "showVideoMicIcon: pageData is null.");
            return;
        }

        MultiPartyVideoView videoView = data.getVideoView();
        if (videoView == null) {
            Log.error(TAG, "showVideoMicIcon: videoView is null.");
            return;
        }

        boolean isShowMicIcon = false;
        // The mic icon shows only for a valid remote party that is speaking and not muted. The
        // local party never shows it.
        if (!CallPartyUtils.isMyOwnCall(callParty)
                && CallPartyUtils.isCallPartyValid(callParty)
                && callParty.getCallPartyInfo().isSpeak() && !callParty.isMuted()) {
            isShowMicIcon = true;
        }
        Log.debug(TAG, "showVideoMicIcon: isShowMicIcon " + isShowMicIcon);
        videoView.showOrHideMic(isShowMicIcon);
    }

    /**
     * 订阅共享or大画面视频
     *
     * @param index index 刷新列表页号
     */
    private void subscribeBigStreamOrShareStream(int index) {
        // The bound is checked against getCount, which is the same page list size.
        if (index >= getCount()) {
            return;
        }
        CallParty party = mPageDataList.get(index).getCallParty();
        // Choosing between share and video reads the party's live sharing flag. The recorded type
        // lets dealWithVideoStream and resetUnmatchedPageData know what is currently held.
        if (party.getCallPartyInfo().isSharingScreen()) {
            Log.debug(TAG, "dealWithVideoStream: Subscribe share stream at index " + index);
            MultiPartyCallManager.getInstance().subscribeShare(party, 0);
            mPageDataList.get(index)
                    .setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.SHARE_STREAM);
        } else {
            Log.debug(TAG, "dealWithVideoStream: Subscribe big stream at index " + index);
            MultiPartyCallManager.getInstance().subscribeVideo(party, true, 0);
            mPageDataList.get(index)
                    .setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.BIG_STREAM);
        }
    }

    /**
     * 取消订阅
     *
     * @param index index 刷新列表页号
     */
    private void unsubscribeStream(int index) {
        if (index >= getCount()) {
            return;
        }
        Log.debug(TAG, "dealWithVideoStream: Unsubscribe stream at index " + index);
        CallParty callParty = mPageDataList.get(index).getCallParty();
        // A single unsubscribe call covers whichever video stream was held, and the page is then
        // recorded as NO_STREAM.
        MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
        mPageDataList.get(index)
                .setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
    }

    /**
     * UI布局变化时更新预期长宽(如果显示分页指示器)
     *
     * @param layoutParams LayoutParams 布局参数
     * @param bottomMargin int 布局底部距离
     * @param isShareOn 是否正在共享
     */
    private void updateLayoutDimension(ViewGroup.LayoutParams layoutParams, int bottomMargin,
            boolean isShareOn) {
        int viewHeightMargin = 0;
        if (mContext == null) {
            return;
        }
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        int margin = 0;
        if (DeviceUtils.IS_TABLET) {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_12);
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_8);
        }
        int memberIndicatorLayoutHeight = (int) mContext.getResources()
                .getDimension(R.dimen.multi_call_member_queue_page_indicator_height);
        int navigationBarOrGestureLineHeight = AppUtils.getNavigationHeight(mContext, !isPortrait);
        // widthScreen holds getCurrentScreenSize(false) and heightScreen holds
        // getCurrentScreenSize(true), so outside multi-window they are the screen height and the
        // screen width.
        int widthScreen = getCurrentScreenSize(false);
        int heightScreen = getCurrentScreenSize(true);
        if (isPortrait) {
            // In portrait, the available height is widthScreen less the bottom margin, the
            // navigation bar and one margin. In landscape it is heightScreen less the bottom
            // margin.
            viewHeightMargin = widthScreen - bottomMargin
                    - navigationBarOrGestureLineHeight - margin;
        } else {
            viewHeightMargin = heightScreen - bottomMargin;
        }
        // The result is clamped to the shorter screen side so a square view fits. Example,
        // portrait 2400 x 1080 with bottom 600, navigation 100 and margin 24: 2400 - 600 - 100 -
        // 24 = 1676, so min(1676, 1080) = 1080, and the default branch then gives 1080 - 48 = 1032
        // for both sides.
        int videoHeight = Math.min(viewHeightMargin, Math.min(heightScreen, widthScreen));
        if (FoldScreenUtil.isFoldScreenExpand()
                && !MultiWindowUtil.isInCallInMultiWindowMode()) {
            float zoomSafeMargin = mContext.getResources()
                    .getDimension(R.dimen.multi_call_video_view_zone_safe_margin);
            if (isPortrait) {
                float viewHeightSafeMargin = mContext.getResources()
                        .getDimension(R.dimen.multi_call_video_view_height_safe_margin);
                // The fold-expanded portrait height subtracts navigation, the height safe margin,
                // the indicator layout margin and two edge margins from widthScreen.
                videoHeight = widthScreen - AppUtils.getNavigationHeight(mContext, isPortrait)
                        - (int) viewHeightSafeMargin - mIndicatorLayoutBottomMargin - margin * 2;
            } else {
                int expandWidthMarginNum = 3;
                videoHeight = heightScreen - memberIndicatorLayoutHeight
                        - margin * expandWidthMarginNum;
            }
            layoutParams.height = videoHeight;
            if (isPortrait) {
                // The width matches the height, giving a square, unless the indicator margin has
                // dropped since the last call. In that case the width becomes heightScreen less
                // two zone safe margins.
                if (mIndicatorLayoutBottomMargin < previewIndicatorLayoutBottomMargin) {
                    videoHeight = heightScreen - (int) zoomSafeMargin * COUNT_TWO;
                }
            } else {
                int expandWidthMarginNum = 3;
                videoHeight = heightScreen - memberIndicatorLayoutHeight
                        - margin * expandWidthMarginNum;
            }
            layoutParams.width = videoHeight;
            // Saves the indicator margin so the next call can detect a decrease.
            previewIndicatorLayoutBottomMargin = mIndicatorLayoutBottomMargin;
        } else if (FoldScreenUtil.isLandscapeHalfFold()) {
            // The landscape half fold uses a fixed square taken from resources.
            layoutParams.height = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_enlarge_half_view_video_size);
            layoutParams.width = layoutParams.height;
        } else if (isShareOn) {
            // A sharing page fills both screen axes less a margin on each side, so it is not
            // square.
            layoutParams.height = widthScreen - (margin + margin);
            layoutParams.width = heightScreen - (margin + margin);
        } else {
            layoutParams.height = videoHeight - (margin + margin);
            layoutParams.width = videoHeight - (margin + margin);
        }
    }

    /**
     * 添加一个新的页
     *
     * @param callParty 参与者
     */
    public void addNewCallParty(CallParty callParty) {
        // A null party adds nothing.
        if (callParty == null) {
            Log.error(TAG, "addNewCallParty err, callParty null");
            return;
        }
        mIsNeedLoading = false;
        mPageDataList.add(new MultiPartyEnlargePageData(callParty));
        // Notifies once per party, so initData triggers one pager refresh for each page it adds.
        notifyDataSetChanged();
    }

    /**
     * 调整底边距
     *
     * @param bottomMargin 底边距
     */
    public void adjustMarginBottom(int bottomMargin) {
        // Stored so that views built later by createNewItem use the same margin.
        mBottomMargin = bottomMargin;
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        int margin = (int) mContext.getResources().getDimension(R.dimen.multiparty_display_margin_8);
        int memberIndicatorLayoutHeight = (int) mContext.getResources()
                .getDimension(R.dimen.multi_call_member_queue_page_indicator_height);
        // Only pages that already have a view are updated; the others pick up the margin when they
        // are built.
        for (MultiPartyEnlargePageData data : mPageDataList) {
            MultiPartyVideoView item = data.getVideoView();
            if (item == null) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            updateLayoutDimension(layoutParams, bottomMargin, data.getIsShareOn());
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                if (FoldScreenUtil.isFoldScreenExpand()
                        && !MultiWindowUtil.isInCallInMultiWindowMode()) {
                    int padding = 0;
                    if (isPortrait) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                                (mIndicatorLayoutBottomMargin + memberIndicatorLayoutHeight + margin);
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                        // Landscape half-fold devices get no bottom padding; other fold-expanded
                        // landscape layouts reserve the indicator height.
                        if (FoldScreenUtil.isLandHalfFoldDevice()) {
                            padding = 0;
                        } else {
                            padding = memberIndicatorLayoutHeight;
                        }
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = padding;
                    }
                } else if (FoldScreenUtil.isHalfFoldedState()
                        && bottomMargin == getCurrentScreenSize(false) / 2) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                            data.getIsShareOn() ? 0 : (bottomMargin + margin);
                } else {
                    int videoMargin = getVideoMargin(layoutParams);
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                            data.getIsShareOn() ? 0 : (bottomMargin + (videoMargin / 2));
                }
                // requestLayout is called as well, so a view whose params object is unchanged is
                // still measured again.
                item.setLayoutParams(layoutParams);
                item.requestLayout();
            } else {
                Log.info(TAG, "adjustMarginBottom():layoutParams instanceof ViewGroup"
                        + ".MarginLayoutParams is fail");
            }
        }
    }

    /**
     * Only the first page whose call id matches is updated; a callParty with no page changes
     * nothing.
     */
    public void cameraStateChange(CallParty callParty, boolean isCameraOn) {
        for (MultiPartyEnlargePageData data : mPageDataList) {
            if (!TextUtils.equals(data.getCallId(), callParty.getCallId())) {
                continue;
            }
            if (isCameraOn) {
                mIsNeedLoading = true;
                data.setIsCameraOn(true);
                // Subscription and display are refreshed only for the visible page. Other pages
                // catch up through dealWithVideoStream when they are selected.
                if (mCurrentIndex == mPageDataList.indexOf(data)) {
                    dealWithVideoStream(mPageDataList.indexOf(data));
                    showRemoteOrAvatar(mCurrentIndex);
                    if (data.getVideoView() != null && !CallPartyUtils.isMyOwnCall(data.getCallParty())) {
                        // The remote binding is set again after showRemoteOrAvatar because that
                        // method only binds when the party's live info reports video or sharing.
                        data.getVideoView().setRemote(data.getCallParty());
                    }
                }
            } else {
                data.setIsCameraOn(false);
                // Only the recorded type is reset here; the manager is not called.
                // dealWithVideoStream skips the page from now on, because both its camera and
                // share flags are off.
                if (!data.getVideoSubscribedType()
                        .equals(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM)) {
                    data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                }
                if (mCurrentIndex == mPageDataList.indexOf(data)) {
                    showRemoteOrAvatar(mCurrentIndex);
                }
            }
            break;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed whatever the position; an out-of-range position is only logged.
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            if (position < 0 || position >= getCount()) {
                Log.debug(TAG, "Invalid position while destroy item index: " + position);
            }
        }
    }

    /**
     * Returns only the big view height computed in initData.
     */
    public float getBigVideoViewSize() {
        return (float) videoBigViewHeight;
    }

    /**
     * 获取当前图片对应的CallParty
     *
     * @param position int 页数
     * @return Optional<CallParty> 当前图片对应的CallParty
     */
    public Optional<CallParty> getCallPartyItem(int position) {
        // Negative or out-of-range positions give an empty Optional instead of throwing.
        if (position < 0 || mPageDataList.size() <= position) {
            return Optional.empty();
        }
        return Optional.ofNullable(mPageDataList.get(position).getCallParty());
    }

    @Override
    public int getCount() {
        return mPageDataList != null ? mPageDataList.size() : 0;
    }

    public Optional<CallParty> getCurrentMember() {
        // Empty when the current index is past the list, for example after multiPartyShrinkVideo
        // cleared it.
        if (mCurrentIndex >= mPageDataList.size()) {
            return Optional.empty();
        }
        return Optional.of(mPageDataList.get(mCurrentIndex).getCallParty());
    }

    public boolean getIsSharing(int position) {
        if (mPageDataList == null) {
            return false;
        }
        // Reads the party's live sharing flag; a bad position, a missing page or missing info
        // gives false.
        if (mPageDataList.size() > position && position >= 0) {
            MultiPartyEnlargePageData data = mPageDataList.get(position);
            if (data == null) {
                return false;
            }
            CallParty callParty = data.getCallParty();
            if (callParty != null && callParty.getCallPartyInfo() != null) {
                return callParty.getCallPartyInfo().isSharingScreen();
            }
        }
        return false;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The objects that instantiateItem returns are views, not page data, so they get -2 here
        // and the pager rebuilds those pages on each notifyDataSetChanged.
        if (object instanceof MultiPartyEnlargePageData && mPageDataList.contains(object)) {
            return mPageDataList.indexOf(object);
        } else {
            // 位置无效，需要重建
            return -2;
        }
    }

    /**
     * offSet runs from 0 to 1. At 0 the view has the full big size and no bottom margin; at 1 it
     * shrinks to the half-view square and is lifted by the size difference. Example: big height
     * 1800, big width 1000, square 800 and offSet 0.5 give bottom margin 500, height 800 + 500 =
     * 1300 and width 800 + 100 = 900.
     */
    public void halfFoldAnimation(float offSet) {
        if (mContext == null) {
            return;
        }
        for (MultiPartyEnlargePageData data : mPageDataList) {
            MultiPartyVideoView videoView = data.getVideoView();
            if (videoView == null) {
                continue;
            }
            int halfScreenSize = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.multi_call_enlarge_half_view_video_size);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                        (int) ((videoBigViewHeight - halfScreenSize)
                        * offSet);
                ((ViewGroup.MarginLayoutParams) layoutParams).width =
                        (int) ((double) (videoBigViewWidth - halfScreenSize) * (1.0 - offSet)) + halfScreenSize;
                ((ViewGroup.MarginLayoutParams) layoutParams).height =
                        halfScreenSize + (int) ((videoBigViewHeight - halfScreenSize)
                                * (1.0 - offSet));
                videoView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 初始化
     *
     * @param callParty 当前Call
     * @return 当前页位置
     */
    public int initData(CallParty callParty, List<CallParty> callPartyList, float bottomMargin) {
        // The margin is stored before any page is built, so createNewItem sizes pages with it.
        mBottomMargin = bottomMargin;
        clearData();
        CallParty myOwnCall = MultiPartyCallManager.getInstance().getMyOwnCall();
        // The local party always takes page 0. It is also the current page when no remote party
        // matches callParty.
        addNewCallParty(myOwnCall);
        mCurrentIndex = 0;
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        int zoomSafeMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.multi_call_video_view_zone_safe_margin);
        int indicator = mContext.getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_page_indicator_height);
        int navHeight = AppUtils.getNavigationHeight(mContext, isPortrait);
        // The full-size bounds for halfFoldAnimation use the physical screen size, less navigation
        // and safe margins.
        videoBigViewHeight = UiUtils.getScreenHeightSize(mContext) - navHeight - zoomSafeMargin;
        videoBigViewWidth = UiUtils.getScreenWidthSize(mContext) - indicator
                - (zoomSafeMargin * 3);
        for (CallParty party : callPartyList) {
            // 只处理状态为5的其他成员
            if (party == null || CallPartyUtils.isMyOwnCall(party)
                    || party.getCallPartyInfo().getCallStatus() != 5) {
                continue;
            }
            // Each party is fetched again from the manager by call id, and that instance is the
            // one stored on the page.
            CallParty tempParty = MultiPartyCallManager.getInstance().getCallPartyById(party.getCallId());
            if (tempParty == null) {
                Log.error(TAG, "null call party exists");
                continue;
            }
            addNewCallParty(tempParty);
            // The matching party becomes the current page. Its recorded subscription type is set
            // from the stream id literals below, and loading is needed only when no stream id is
            // set yet.
            if (TextUtils.equals(tempParty.getCallId(), callParty.getCallId())) {
                mCurrentIndex = mPageDataList.size() - 1;
                if (TextUtils.equals(tempParty.getStreamId(), "540")) {
                    mPageDataList.get(mCurrentIndex).setVideoSubscribedType(
                            MultiPartyEnlargePageData.SubscribeVideoType.BIG_STREAM);
                }
                if (TextUtils.equals(tempParty.getStreamId(), "screen_dim")) {
                    mPageDataList.get(mCurrentIndex).setVideoSubscribedType(
                            MultiPartyEnlargePageData.SubscribeVideoType.SHARE_STREAM);
                }
                if (tempParty.getStreamId() == null
                        || TextUtils.equals(tempParty.getStreamId(), "")) {
                    mIsNeedLoading = true;
                } else {
                    mIsNeedLoading = false;
                }
                Log.debug(TAG, "enlarge init data, need loading: " + mIsNeedLoading);
            } else {
                // Every other party that holds a stream is unsubscribed, so only the selected page
                // keeps a stream.
                if (!TextUtils.isEmpty(tempParty.getStreamId())) {
                    MultiPartyCallManager.getInstance().unSubscribeVideo(tempParty);
                }
            }
        }
        return mCurrentIndex;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Out-of-range positions get a bare placeholder Object, which isViewFromObject never
        // matches to a view.
        if (position < 0 || position >= getCount()) {
            return new Object();
        }
        if (mContext == null || position >= mPageDataList.size()) {
            return super.instantiateItem(container, position);
        }
        View item = createNewItem(position);
        container.addView(item);
        return item;
    }

    public boolean isCurrentCallParty(CallParty callParty) {
        if (callParty == null) {
            return false;
        }
        if (mCurrentIndex >= getCount()) {
            return false;
        }
        // Compares with equals against the party stored on the current page.
        return callParty.equals(mPageDataList.get(mCurrentIndex).getCallParty());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the item view itself as the page key.
        return view == object;
    }

    @Override
    public void multiPartyShrinkVideo(@Nullable CallParty party) {
        // The pending avatar refresh is cancelled before the list is cleared, so it cannot fire
        // against emptied data. The pager is notified before the listener is told to shrink.
        mHandler.removeMessages(MSG_REFRESH_TO_AVATAR);
        clearData();
        notifyDataSetChanged();
        // 通知监听者缩小视频
        mMultiPartyEnlargeVideoShrinkListener.multiPartyShrinkVideo(party);
    }

    /**
     * 处理掉线人员
     *
     * @param callParty 待退出的成员
     * @return 新的当前页位置，未找到该成员时为-1
     */
    public int onCallDisconnected(CallParty callParty) {
        // 页面数减一，如果列表中不包括此人，不用做任何事
        MultiPartyEnlargePageData pageData = null;
        // Stays -1 when no page has this call id. It is also -1 when the removed page is the
        // current page at index 0.
        int newStreamingPortraitPos = -1;
        for (MultiPartyEnlargePageData data : mPageDataList) {
            if (TextUtils.equals(data.getCallId(), callParty.getCallId())) {
                pageData = data;
                int pageIndex = mPageDataList.indexOf(pageData);
                // Keeps the pending avatar index on the same party after removal. If the removed
                // page is the one due for refresh, the message is cancelled instead.
                if (pageIndex < mRefreshAvatarIndex) {
                    mRefreshAvatarIndex -= 1;
                } else if (pageIndex == mRefreshAvatarIndex) {
                    mHandler.removeMessages(MSG_REFRESH_TO_AVATAR);
                }
                // 更新当前页落在哪个callparty上
                newStreamingPortraitPos = mCurrentIndex;
                // Example with pages [own, A, B, C] and current page 2 (B). Removing A moves the
                // current page to 1 and returns 1. Removing B returns 1 but leaves mCurrentIndex
                // at 2, which after the removal points at C, and sets loading.
                if (mCurrentIndex == pageIndex) {
                    newStreamingPortraitPos -= 1;
                    mIsNeedLoading = true;
                } else if (mCurrentIndex > pageIndex) {
                    mCurrentIndex -= 1;
                    newStreamingPortraitPos = mCurrentIndex;
                    mIsNeedLoading = false;
                } else {
                    mIsNeedLoading = false;
                }
                mIsAfterDisconnected = true;
                break;
            }
        }
        if (pageData != null) {
            // The page is removed after the loop, so the list is not changed while it is being
            // iterated.
            mPageDataList.remove(pageData);
            notifyDataSetChanged();
        }
        return newStreamingPortraitPos;
    }

    public void onPageSelected(int position, boolean isChanged) {
        if (position >= getCount() || position < 0) {
            Log.debug(TAG, "Drop editing, wrong index " + position
                    + " but data size is " + mPageDataList.size());
            return;
        }
        // A real page change sets loading, unless it follows a disconnect. isChanged false clears
        // loading whatever happened before.
        if (!mIsAfterDisconnected && position != mCurrentIndex) {
            mIsNeedLoading = true;
        }
        if (!isChanged) {
            mIsNeedLoading = false;
        }
        int oldIndex = mCurrentIndex;
        mCurrentIndex = position;
        Log.info(TAG, "Change pager index from " + oldIndex + " to " + mCurrentIndex);
        // The new page is subscribed and shown before the old page is released.
        dealWithVideoStream(mCurrentIndex);
        showRemoteOrAvatar(mCurrentIndex);
        // 延时将上一页切回头像
        mHandler.removeMessages(MSG_REFRESH_TO_AVATAR);
        // oldIndex may now be beyond the list after a removal, so it is checked first. Example:
        // switching from 1 to 2 unsubscribes page 1 right away but keeps its last frame for 500 ms
        // before the avatar is shown.
        if (oldIndex != mCurrentIndex && oldIndex < getCount()) {
            dealWithVideoStream(oldIndex);
            mRefreshAvatarIndex = oldIndex;
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TO_AVATAR, 500);
        } else {
            mRefreshAvatarIndex = 0;
        }
        mIsAfterDisconnected = false;
    }

    public void onRemoteVideoStart(CallParty callParty) {
        Log.debug(TAG, "onRemoteVideoStart");
        for (MultiPartyEnlargePageData data : mPageDataList) {
            if (!TextUtils.equals(callParty.getCallId(), data.getCallId())) {
                continue;
            }
            if (data.getVideoView() != null) {
                // The first remote frame replaces the waiting state with the surface and brings
                // back the buttons area.
                data.getVideoView().showSurface();
                data.getVideoView().showOrHideButtonsArea(true);
            }
            break;
        }
    }

    /**
     * 显示弱网图标和网络断开
     *
     * @param callId 成员callid
     * @param status 成员网络质量
     */
    public void onRemoteVideoStatusUpdated(String callId, int status, String frameRate, String lostRate) {
        // Only the visible page is updated, and only when the call id matches its party.
        if (mPageDataList.size() <= mCurrentIndex) {
            return;
        }
        if (mPageDataList.get(mCurrentIndex) == null) {
            return;
        }
        MultiPartyVideoView videoView = mPageDataList.get(mCurrentIndex).getVideoView();
        if (videoView == null) {
            return;
        }
        if (!TextUtils.equals(callId, mPageDataList.get(mCurrentIndex).getCallId())) {
            return;
        }
        // The visibility change is posted to the handler's looper, so this method can be called
        // from another thread.
        mHandler.post(() -> {
            boolean isWeakNetwork = status == 5;
            Log.debug(TAG, "enlarge layout showCallPartyBlur:" + callId + ";isShow :"
                    + isWeakNetwork);
            videoView.findViewById(R.id.multiparty_tips_network_weak)
                    .setVisibility(isWeakNetwork ? View.VISIBLE : View.GONE);
        });
    }

    public void onVoiceInfoChange(List<VolumeInfo> volumeInfoList) {
        Optional<CallParty> optional = getCurrentMember();
        // The speaking flag of the current member is set from each volume entry with its call id;
        // with no match it keeps its old value.
        optional.ifPresent(callParty -> {
            for (VolumeInfo volumeInfo : volumeInfoList) {
                if (volumeInfo.getCallId().equals(callParty.getCallId())) {
                    callParty.getCallPartyInfo().setSpeak(volumeInfo.isShowVoiceIcon());
                }
            }
        });
        // The mic icon is refreshed even when there is no current member; showVideoMicIcon returns
        // early for an index past the list.
        showVideoMicIcon(optional.orElse(null), mCurrentIndex);
    }

    /**
     * 重置不匹配的数据
     */
    public void resetUnmatchedPageData() {
        if (mPageDataList == null) {
            return;
        }
        for (MultiPartyEnlargePageData data : mPageDataList) {
            CallParty item = data == null ? null : data.getCallParty();
            // Invalid or missing parties are skipped and keep their page data as it is.
            if (!CallPartyUtils.isCallPartyValid(item)) {
                continue;
            }
            // 订阅状态与成员的共享/视频状态不一致时重置
            if (item.getCallPartyInfo().isSharingScreen()
                    && data.getVideoSubscribedType()
                    != MultiPartyEnlargePageData.SubscribeVideoType.SHARE_STREAM) {
                data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                data.setIsShareOn(true);
                data.setIsCameraOn(false);
            }
            if (item.getCallPartyInfo().isVideoOn()
                    && (data.getVideoSubscribedType()
                    != MultiPartyEnlargePageData.SubscribeVideoType.BIG_STREAM
                    && data.getVideoSubscribedType()
                    != MultiPartyEnlargePageData.SubscribeVideoType.NORMAL_STREAM)) {
                data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                data.setIsShareOn(false);
                data.setIsCameraOn(true);
            }
            if (!item.getCallPartyInfo().isVideoOn() && !item.getCallPartyInfo().isSharingScreen()) {
                data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                data.setIsShareOn(false);
                data.setIsCameraOn(false);
            }
            // 按共享状态重新调整视图尺寸
            setViewWhenShareStateChange(data);
        }
    }

    public void setDotsLayoutBottomMargin(int indicatorBottomMargin) {
        // Only stored; it takes effect the next time a view is sized.
        this.mIndicatorLayoutBottomMargin = indicatorBottomMargin;
    }

    /**
     * 传递回调，缩小视图
     *
     * @param listener 视图缩小回调
     */
    public void setMultiPartyEnlargeVideoShrinkListener(MultiPartyEnlargeVideoShrinkListener listener) {
        mMultiPartyEnlargeVideoShrinkListener = listener;
    }

    public void shareStateChangeInAudio(CallParty callParty, boolean isEnterShare) {
        Log.info(TAG, "shareStateChangeInAudio isEnterShare: " + isEnterShare);
        // Only the first page whose call id matches is changed.
        for (MultiPartyEnlargePageData data : mPageDataList) {
            if (!data.getCallId().equals(callParty.getCallId())) {
                continue;
            }
            if (isEnterShare) {
                mIsNeedLoading = true;
                data.setIsShareOn(true);
                // The view is resized before any subscribing, so the share layout is in place when
                // the stream arrives.
                setViewWhenShareStateChange(data);
                if (mCurrentIndex == mPageDataList.indexOf(data)) {
                    dealWithVideoStream(mPageDataList.indexOf(data));
                    showRemoteOrAvatar(mCurrentIndex);
                }
            } else {
                mIsNeedLoading = true;
                data.setIsShareOn(false);
                setViewWhenShareStateChange(data);
                // Leaving share resets the recorded type without calling the manager, and the view
                // is resized for the non-share layout.
                if (!data.getVideoSubscribedType()
                        .equals(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM)) {
                    data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                }
                if (mCurrentIndex == mPageDataList.indexOf(data)) {
                    showRemoteOrAvatar(mCurrentIndex);
                }
            }
            break;
        }
    }

    /**
     * 处理有视频情况下的共享开关的变化
     *
     * @param callParty 共享开关发起人
     * @param isEnterShare 是否进入共享
     */
    public void shareStateChangeInVideo(CallParty callParty, boolean isEnterShare) {
        Log.info(TAG, "shareStateChangeInVideo isEnterShare: " + isEnterShare);
        for (MultiPartyEnlargePageData data : mPageDataList) {
            if (!data.getCallId().equals(callParty.getCallId())) {
                continue;
            }
            // Entering share turns the camera flag off, and leaving share turns it back on, so
            // exactly one of the two flags is set.
            if (isEnterShare) {
                mIsNeedLoading = true;
                data.setIsShareOn(true);
                data.setIsCameraOn(false);
            } else {
                mIsNeedLoading = true;
                data.setIsShareOn(false);
                data.setIsCameraOn(true);
            }
            setViewWhenShareStateChange(data);
            if (mCurrentIndex == mPageDataList.indexOf(data)) {
                // Forcing NO_STREAM makes dealWithVideoStream skip its unsubscribe step and
                // request a fresh big or share stream, based on the party's live sharing flag.
                data.setVideoSubscribedType(MultiPartyEnlargePageData.SubscribeVideoType.NO_STREAM);
                dealWithVideoStream(mPageDataList.indexOf(data));
                showRemoteOrAvatar(mCurrentIndex);
            }
            break;
        }
    }
}
