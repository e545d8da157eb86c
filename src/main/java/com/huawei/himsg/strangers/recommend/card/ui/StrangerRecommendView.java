/*
 * Shows a horizontal, snapping row of stranger recommendation cards, or in their place a
 * stop-recommendation banner or a banner inviting the user to enable recommendations. The
 * constructor inflates the layout, binds a StrangerRecommendPresenter and, when contacts may be
 * read, registers a contact observer whose handler triggers refreshData. loadData reads the
 * recommend switch and shared preferences to choose which section is visible, then asks the
 * presenter for suggestions, which come back through onLoadFinished and are posted to the UI
 * thread. Whether the whole block should be shown is broadcast as a RecommendationAvailableEvent
 * on the default EventBus, and card visibility changes post a RecommendationVisibleEvent. onStop
 * marks the data stale, onStart reloads it, and onDestroy unbinds the presenter and removes the
 * observer.
 */
package com.huawei.himsg.strangers.recommend.card.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.card.adapter.StrangerListAdapter;
import com.huawei.himsg.strangers.recommend.card.logic.StrangerRecommendContract;
import com.huawei.himsg.strangers.recommend.card.logic.StrangerRecommendPresenter;
import com.huawei.himsg.strangers.settings.ui.StrangersSwitchActivity;
import com.huawei.himsg.strangers.util.ContactObserver;
import com.huawei.himsg.strangers.util.CustomLinearSnapHelper;
import com.huawei.himsg.strangers.util.RecommendationAvailableEvent;
import com.huawei.himsg.strangers.util.RecommendationVisibleEvent;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Stranger recommend view entry.
 * This is a Scrollable framelayout used to show
 * horizontal list of recommend view cards.
 */
public class StrangerRecommendView extends FrameLayout
    implements BaseView<StrangerRecommendPresenter, StrangerRecommendContract.View>,
    StrangerRecommendContract.View, StrangerViewInterface {
    /**
     * Size in dp, not pixels. getRecyclerViewHeight converts it with dp2px only when the view or
     * its resources are unavailable.
     */
    private static final float DEFAULT_CARD_HEIGHT = 152f;

    /**
     * Sentinel compared with StrangerRecommendUtils.getDiffInHours. When that call returns this
     * value, setVisibilityForRecommendContacts never takes the stop-banner branch.
     */
    private static final int INVALID_TIME = -1;

    private static final int FIRST_POS = 0;

    // Value returned by SharedPreferencesUtils#getIgnoreAllTime when nothing has been saved
    private static final int EMPTY_IGNORE_ALL_TIME = 0;

    // OverScroll move 1/3 RecommendView will change the page to all recommend contact list
    private static final float OVERSCROLL_THRESHOLD = 0.33f;

    /**
     * Set in initView so the first delivered list scrolls to the start. onLoadFinished clears it
     * after scrolling, and loadSuggestionData sets it again only when a new recommendation is
     * present.
     */
    private boolean mIsMoveToFirst;

    private final Context mContext;

    /**
     * Bound to the main looper, so refreshData runs on the UI thread whatever thread the observer
     * posts from. Only messages whose what is 100 cause a refresh; all others are ignored.
     */
    private final Handler mStrangerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Drops messages once the hosting context is no longer active, so no refresh is
            // started for a closed screen.
            if (!ActivityHelper.isContextActive(getContext())) {
                return;
            }
            // Contacts updated message
            if (message.what == 100) {
                LogUtils.info("StrangerRecommend", "Contacts Updated");
                refreshData();
            }
        }
    };

    /**
     * Created lazily in bindPresenter. Every caller checks for null, because the view can exist
     * without a presenter.
     */
    private StrangerRecommendPresenter mPresenter;

    private HwRecyclerView mRecyclerView;

    private StrangerListAdapter mAdapter;

    /**
     * Only one of these three sections is normally visible: the cards, the stop-recommendation
     * banner, or the enable-recommendations banner.
     */
    private View mCardSection;
    private View mBannerSection;
    private View mNotificationBannerSection;

    private ContactObserver mContactObserver;

    /**
     * Set by onStop and cleared by loadData, so onStart reloads only after the view has been
     * stopped.
     */
    private boolean mNeedRefreshOnStart;

    // Mark whether the recyclerview has over scrolled at the end
    private boolean mIsEndOverScrolled;

    /**
     * Uptime of the last accepted banner click. StrangerRecommendUtils.isLimitClick reads it to
     * throttle repeated taps on the notification banner.
     */
    private long mClickInterval;

    private final HwOnOverScrollListener mOnOverScrollListener = new HwOnOverScrollListener() {
        // Computed on the first callback and cached afterwards. It is one third of the screen
        // width minus the end margin; for example, 1080 px width and a 24 px margin give 1080 *
        // 0.33 - 24 = 332.4.
        private float threshold = 0.0f;

        @Override
        public void onOverScrolled(float scrollFraction) {
            if (threshold == 0.0f) {
                threshold = UiUtils.getScreenWidth(mContext, false) * OVERSCROLL_THRESHOLD
                    - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);
            }
            // The sign depends on layout direction. In LTR the fraction must drop below
            // -threshold, for example -340 < -332.4; in RTL it must rise above +threshold.
            boolean overScrolledOnLtr = !AppUtils.isDeviceUsingRtlLanguage(mContext) && scrollFraction < -threshold;
            boolean overScrolledOnRtl = AppUtils.isDeviceUsingRtlLanguage(mContext) && scrollFraction > threshold;
            // The flag is set only on the first crossing; later callbacks in the same gesture
            // leave it unchanged.
            if (hasEndOverScrolled(overScrolledOnLtr, overScrolledOnRtl)) {
                mIsEndOverScrolled = true;
            }
        }

        @Override
        public void onOverScrollStart() {
            // Cleared at the start and end of each overscroll, so a crossing from an earlier
            // gesture cannot trigger a launch.
            mIsEndOverScrolled = false;
        }

        @Override
        public void onOverScrollEnd() {
            mIsEndOverScrolled = false;
        }
    };

    public StrangerRecommendView(Context context) {
        this(context, null);
    }

    /**
     * mContext is assigned before initView because every init step, the presenter and the observer
     * setup all read it.
     */
    public StrangerRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Nulling the field lets registerContactObserver register a fresh observer later. Calling this
     * twice is harmless.
     */
    private void unregisterObserver() {
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
            mContactObserver = null;
        }
    }

    public void notifyStrangerItems() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets all four durations to zero and turns off change animations, so added, removed or
     * updated cards appear at once. Any animator that is not a SimpleItemAnimator is only logged
     * and left unchanged.
     */
    private void disableRecycleViewAnimation(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (!(animator instanceof SimpleItemAnimator)) {
            LogUtils.error("StrangerRecommend", "ItemAnimator is not SimpleItemAnimator.");
            return;
        }
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches a FragmentActivity.
     * It returns empty if the chain ends first, and the caller then shows no dialog.
     */
    private Optional<FragmentManager> getFragmentManagerInstance() {
        Context tempContext = mContext;
        while (tempContext instanceof ContextWrapper) {
            if (tempContext instanceof FragmentActivity) {
                return Optional.ofNullable(((FragmentActivity) tempContext).getSupportFragmentManager());
            }
            tempContext = ((ContextWrapper) tempContext).getBaseContext();
        }
        return Optional.empty();
    }

    /**
     * Both branches store the current time as the ignore-all time. On the first ignore-all, before
     * the stop banner was ever acknowledged, the cards are swapped for that banner and the block
     * stays visible. Every later ignore-all hides the whole block through updateParentView(false).
     */
    private void handleClickIgnoreAll() {
        HaHelper.onEvent("1664");
        if (SharedPreferencesUtils.getIgnoreAllTime(mContext) == EMPTY_IGNORE_ALL_TIME
            && !SharedPreferencesUtils.getBannerShow(mContext)) {
            SharedPreferencesUtils.saveIgnoreAllTime(mContext, StoryTimeUtils.getCurrentTime());
            updateCardVisibility(View.GONE);
            mBannerSection.setVisibility(View.VISIBLE);
        } else {
            SharedPreferencesUtils.saveIgnoreAllTime(mContext, StoryTimeUtils.getCurrentTime());
            mBannerSection.setVisibility(View.GONE);
            updateParentView(false);
        }
    }

    /**
     * True only on the first threshold crossing of a gesture, which keeps the flag from being set
     * again while it is already true.
     */
    private boolean hasEndOverScrolled(boolean overScrolledOnLtr, boolean overScrolledOnRtl) {
        return !mIsEndOverScrolled && (overScrolledOnLtr || overScrolledOnRtl);
    }

    /**
     * The popup is anchored to the tapped container. Its item listener returns true for every
     * item, but only the ignore-all item acts.
     */
    private void initIgnoreAllMenu(View view) {
        View ignoreAllMenuContainer = view.findViewById(R.id.ignore_all_menu_container);
        ignoreAllMenuContainer.setOnClickListener(clickView -> {
            HaHelper.onEvent("1663");
            PopupMenu popupMenu = new PopupMenu(mContext, clickView);
            popupMenu.getMenuInflater().inflate(R.menu.msg_stranger_rcmd_ignore, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item != null && item.getItemId() == R.id.menu_ignore_all) {
                    handleClickIgnoreAll();
                }
                return true;
            });
        });
    }

    /**
     * Looks up all three sections here, so updateCardVisibility and the banner code rely on this
     * running before them.
     */
    private void initRecyclerView(View view) {
        mCardSection = view.findViewById(R.id.stranger_card_section);
        mBannerSection = view.findViewById(R.id.stranger_banner_section);
        mNotificationBannerSection = view.findViewById(R.id.stranger_notification_banner_section);
        mRecyclerView = view.findViewById(R.id.recommend_list_recycler_view);
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        new CustomLinearSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new StrangerListAdapter(this, mContext);
        // To monitor the status of end over scroll
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                if (mIsEndOverScrolled && mAdapter.hasMoreData()) {
                    StrangerRecommendUtils.launchSuggestionActivity(mContext, getInMemoryData());
                }
            }
            return false;
        });
        mRecyclerView.addOverScrollListener(mOnOverScrollListener);
        mRecyclerView.enablePhysicalFling(false);
        // Must come before setAdapter: RecyclerView.Adapter rejects setHasStableIds once observers
        // are registered.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        disableRecycleViewAnimation(mRecyclerView);
        // Cards are shown at once only when the switch is on, ignore-all was never used and the
        // stop banner was never acknowledged. Otherwise loadData decides later.
        if (StrangerRecommendUtils.isRecommendEnabled(mContext)
            && SharedPreferencesUtils.getIgnoreAllTime(mContext) == EMPTY_IGNORE_ALL_TIME
            && !SharedPreferencesUtils.getBannerShow(mContext)) {
            updateCardVisibility(View.VISIBLE);
        }
    }

    /**
     * Both banner buttons share mClickInterval, so a tap on either one throttles the other.
     */
    private void initStrangerNotificationBanner(View view) {
        HwTextView enableNowTitle = view.findViewById(R.id.stranger_banner_enable_now);
        HwTextView noThanksTitle = view.findViewById(R.id.stranger_banner_no_thanks);
        // Click on Enable Now
        enableNowTitle.setOnClickListener(v -> {
            if (StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                return;
            }
            // Stamped before the network check, so repeated taps while offline are throttled too
            // and cannot stack network dialogs.
            mClickInterval = SystemClock.uptimeMillis();
            boolean isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
            if (isNetworkAvailable) {
                if (mPresenter != null) {
                    // Enable stranger contact
                    HaHelper.onEvent("1907");
                    // The banner preference is cleared and the block hidden before the presenter's
                    // switch request completes, so the UI does not wait on the network.
                    SharedPreferencesUtils.removeNotificationBanner(mContext);
                    updateParentView(false);
                    mPresenter.updateRecommendSwitchPreference(1, 1);
                }
            } else {
                // Offline, a network dialog is shown through the host activity's fragment manager.
                // Nothing is shown if no FragmentActivity is found.
                getFragmentManagerInstance().ifPresent((fm) -> CommonUtilMethods.showFragment(fm,
                    HiCallCheckDialog.newInstance("NetWorkDisableNormal"), "HiCallCheckDialog"));
            }
        });
        // Click on No Thanks
        noThanksTitle.setOnClickListener(v -> {
            if (StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                return;
            }
            HaHelper.onEvent("1906");
            mClickInterval = SystemClock.uptimeMillis();
            SharedPreferencesUtils.removeNotificationBanner(mContext);
            updateParentView(false);
        });
    }

    /**
     * Both buttons save banner-show as true. After that, setVisibilityForRecommendContacts never
     * shows this banner again, and handleClickIgnoreAll takes its branch that hides the whole
     * block.
     */
    private void initStrangerRecommendBanner(View view) {
        HwTextView bannerTitle = view.findViewById(R.id.stranger_banner_title);
        bannerTitle.setText(R.string.msg_st_stop_recommend_tip);
        HwTextView settingsButton = view.findViewById(R.id.stranger_banner_goto_settings);
        // Locale.ROOT keeps the upper-casing independent of the device locale's case rules, such
        // as the Turkish dotted i.
        settingsButton.setText(mContext.getString(R.string.msg_st_stop_recommend_tip_settings_button)
            .toUpperCase(Locale.ROOT));
        HwTextView okButton = view.findViewById(R.id.stranger_banner_ok);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            HaHelper.onEvent("1905");
            SharedPreferencesUtils.saveBannerShow(mContext, true);
            updateParentView(false);
        });
        settingsButton.setOnClickListener(v -> {
            HaHelper.onEvent("1904");
            SharedPreferencesUtils.saveBannerShow(mContext, true);
            // The block is hidden whether or not the settings activity starts.
            ActivityHelper.startActivity(mContext, new Intent(mContext, StrangersSwitchActivity.class));
            updateParentView(false);
        });
    }

    private void initSubHeader(View view) {
        HwTextView title = view.findViewById(R.id.hwsubheader_title_left);
        title.setText(R.string.im_stranger_recommend_view_title);
    }

    /**
     * mIsMoveToFirst is set and the presenter is bound before the init steps, so listeners wired
     * afterwards find a presenter and the first load scrolls to the start.
     */
    private void initView() {
        LogUtils.info("StrangerRecommend", "Stranger Recommend View init");

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflates with this view as the root, so the children are attached here and findViewById
        // on the result finds them.
        View view = inflater.inflate(R.layout.msg_st_stranger_recommend_view_layout, this);

        mIsMoveToFirst = true;
        onCreate();

        initSubHeader(view);
        initRecyclerView(view);
        initStrangerRecommendBanner(view);
        initStrangerNotificationBanner(view);
        initIgnoreAllMenu(view);
    }

    /**
     * Load the recommend contact view.
     */
    public void loadData() {
        LogUtils.info("StrangerRecommend", "loadData called");
        // If the layout is not ready, this returns early without clearing mNeedRefreshOnStart, so
        // onStart will try again.
        if (mBannerSection == null
            || mCardSection == null
            || mContext == null) {
            LogUtils.info("StrangerRecommend", "return from Load data");
            return;
        }
        // Cleared before branching, so a later onStart does nothing until the next onStop.
        mNeedRefreshOnStart = false;
        // check recommend switch status
        if (StrangerRecommendUtils.isRecommendEnabled(mContext)) {
            mNotificationBannerSection.setVisibility(View.GONE);
            setVisibilityForRecommendContacts();
        } else {
            // The account id is encrypted before it is compared with the saved value. The enable
            // banner appears only for the account whose encrypted id matches; any other account
            // hides the block.
            String currentAccountId = EncryptUtil.encrypt(AccountUtils.getAccountId(mContext));
            String savedAccountId = SharedPreferencesUtils.getNotificationBannerShow(mContext);
            // TextUtils.equals treats two nulls as equal and a single null as unequal.
            if (TextUtils.equals(currentAccountId, savedAccountId)) {
                updateParentView(true);
                mNotificationBannerSection.setVisibility(View.VISIBLE);
                mBannerSection.setVisibility(View.GONE);
                mCardSection.setVisibility(View.GONE);
            } else {
                LogUtils.info("StrangerRecommend", "Current account id not same as saved account id");
                updateParentView(false);
            }
        }
    }

    /**
     * Example: if the stop banner was never acknowledged and getDiffInHours returns 0, the banner
     * replaces the cards and the block stays visible. A result of 1 or more, or INVALID_TIME,
     * falls through to the ignore-all check.
     */
    private void setVisibilityForRecommendContacts() {
        if (!SharedPreferencesUtils.getBannerShow(mContext)
            && StrangerRecommendUtils.getDiffInHours(mContext) != INVALID_TIME
            && StrangerRecommendUtils.getDiffInHours(mContext) < 1) {
            updateCardVisibility(View.GONE);
            mBannerSection.setVisibility(View.VISIBLE);
            updateParentView(true);
        } else {
            long ignoreAllTime = SharedPreferencesUtils.getIgnoreAllTime(mContext);
            // If ignore all was used, parent view is hidden while the ignore period is enforced
            if (ignoreAllTime != EMPTY_IGNORE_ALL_TIME) {
                // Once ignore-all has been used, the stop banner counts as acknowledged and will
                // not be chosen again.
                SharedPreferencesUtils.saveBannerShow(mContext, true);
                mBannerSection.setVisibility(View.GONE);
                // While the ignore period is enforced, the whole block is hidden. After it ends,
                // the cards return and fresh suggestions are requested.
                if (StrangerRecommendUtils.isEnforceIgnoreAll(mContext, ignoreAllTime)) {
                    updateParentView(false);
                } else {
                    updateCardVisibility(View.VISIBLE);
                    loadSuggestionData();
                }
            } else {
                updateCardVisibility(View.VISIBLE);
                loadSuggestionData();
            }
        }
    }

    /**
     * Both steps guard against repeats with null checks, so a second call neither creates a second
     * presenter nor registers a second observer.
     */
    private void onCreate() {
        LogUtils.info("StrangerRecommend", "Stranger Recommend View create");
        bindPresenter();
        registerContactObserver();
    }

    /**
     * Destroy view and cleanup data.
     */
    public void onDestroy() {
        LogUtils.info("StrangerRecommend", "Stranger Recommend View destroy");
        // unbindPresenter keeps the mPresenter reference, so bindPresenter will not create a new
        // presenter after this.
        unbindPresenter();
        unregisterObserver();
    }

    /**
     * Get cached stranger recommend contacts.
     *
     * @return List of cached recommend contacts
     */
    @Override
    public List<StrangersEntity> getCachedData() {
        return getInMemoryData();
    }

    /**
     * Reload data if the view was stopped before.
     */
    public void onStart() {
        LogUtils.info("StrangerRecommend", "Stranger Recommend View start : " + mNeedRefreshOnStart);
        if (mNeedRefreshOnStart) {
            loadData();
        }
    }

    /**
     * Called when no longer visible to user
     */
    public void onStop() {
        LogUtils.info("StrangerRecommend", "Stranger Recommend View stop");
        mNeedRefreshOnStart = true;
    }

    private void registerContactObserver() {
        // Without contacts read permission, no observer is registered and contact changes never
        // trigger refreshData.
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            LogUtils.error("StrangerRecommend", "No contacts read permission");
            return;
        }

        if (mContactObserver == null) {
            LogUtils.info("mContactObserver is null");
            mContactObserver = new ContactObserver(mStrangerHandler);
            // Listen ContentObserver
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
        }
    }

    /**
     * Refresh the view with updated list of data.
     */
    private void refreshData() {
        LogUtils.info("StrangerRecommend", "refreshData called");
        if (mAdapter == null || mPresenter == null) {
            return;
        }
        // Hands the adapter's current list and the presenter to the utility, which decides how the
        // refresh is done.
        StrangerRecommendUtils.refreshStrangerData(mAdapter.getData(), mPresenter);
    }

    /**
     * Update the recommendation data in to view.
     *
     * @param entityList recommend contacts to show
     */
    private void updateDataOnUi(List<StrangersEntity> entityList) {
        // The adapter is updated first. The block is then shown only if the switch is still on and
        // the list has entries, so an empty result hides it.
        if (mAdapter != null) {
            mAdapter.updateRecommendation(entityList);
        }
        updateParentView(StrangerRecommendUtils.isRecommendEnabled(getContext())
            && !CollectionHelper.isEmpty(entityList));
    }

    /**
     * Posts on every call, even when the value has not changed. Subscribers decide how to show or
     * hide the containing view.
     */
    private void updateParentView(boolean isVisible) {
        LogUtils.info("StrangerRecommend", "updateParentView called : " + isVisible);
        RecommendationAvailableEvent event = new RecommendationAvailableEvent();
        event.setAvailable(isVisible);
        EventBus.getDefault().post(event);
    }

    /**
     * No null check: mCardSection must already be set by initRecyclerView. The event carries no
     * data and only tells subscribers that card visibility changed.
     */
    private void updateCardVisibility(int visibility) {
        mCardSection.setVisibility(visibility);
        RecommendationVisibleEvent event = new RecommendationVisibleEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    public void onLoadFinished(List<StrangersEntity> entityList) {
        LogUtils.info("StrangerRecommend", "onLoadFinished : " + (entityList != null ? entityList.size() : 0));
        // Runs on UI Thread
        post(() -> {
            // The context is checked inside the posted runnable, because the screen may be
            // destroyed between posting and running.
            if (!ActivityHelper.isValidContext(mContext)) {
                return;
            }
            updateDataOnUi(entityList);
            // Scrolls to the start only once each time the flag is set, so ordinary refreshes keep
            // the user's scroll position.
            if (mIsMoveToFirst && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(FIRST_POS);
                mIsMoveToFirst = false;
            }
        });
    }

    private void loadSuggestionData() {
        if (mPresenter != null) {
            // Only sets the flag when it is false and never clears it here; onLoadFinished clears
            // it after the scroll.
            if (!mIsMoveToFirst) {
                mIsMoveToFirst = StrangerRecommendUtils.isNewRecommendationPresent();
            }
            LogUtils.info("StrangerRecommend", "loadSuggestionData");
            mPresenter.loadSuggestionData();
        }
    }

    @NonNull
    @Override
    public StrangerRecommendContract.View getContract() {
        return this;
    }

    @Override
    public void bindPresenter() {
        // Creates and binds the presenter only once, even if called more than once.
        if (mPresenter == null) {
            mPresenter = new StrangerRecommendPresenter();
            mPresenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    @Override
    public void updateRequestFailed() {
        // Show request failure toast to user.
        post(() -> {
            // The toast is shown only while the context is still valid, because the failure may
            // arrive after the screen has closed.
            if (ActivityHelper.isValidContext(mContext)) {
                HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void deleteRecommend(StrangersEntity entity) {
        // Implements the shared interface by calling the contract method, so both routes end at
        // the presenter.
        deleteCard(entity);
    }

    @Override
    public void stopRecommend(StrangersEntity entity) {
        handleStopRecommend(entity);
    }

    /**
     * Delete a recommend card.
     *
     * @param entity StrangersEntity card to delete
     */
    @Override
    public void deleteCard(StrangersEntity entity) {
        LogUtils.info("StrangerRecommend", "deleteCard called");
        if (mPresenter != null) {
            mPresenter.deleteStranger(entity);
        }
    }

    /**
     * Stop recommendation for the provided contact.
     *
     * @param entity StrangersEntity card
     */
    @Override
    public void handleStopRecommend(StrangersEntity entity) {
        LogUtils.info("StrangerRecommend", "handleStopRecommend called");
        if (mPresenter != null) {
            mPresenter.handleStopRecommend(entity);
        }
    }

    @Override
    public List<StrangersEntity> getInMemoryData() {
        // Returns a new empty list when no presenter exists, so callers never receive null.
        return mPresenter != null ? mPresenter.getInMemoryData() : new ArrayList<>();
    }

    /**
     * Getter for stranger recommendation card height.
     *
     * @return get card height on StrangerRecommendView
     */
    @Override
    public int getRecyclerViewHeight() {
        // Height is chosen in order: the measured height, then the card height dimension if the
        // view is not laid out yet (height 0), then 152 dp converted with the application context
        // if the view or resources are missing. For example, 152 dp is 456 px at density 3.
        if (mRecyclerView == null || mContext == null || mContext.getResources() == null) {
            return DensityUtils.dp2px(AppHolder.getInstance().getContext(), DEFAULT_CARD_HEIGHT);
        }
        int height = mRecyclerView.getHeight();
        return height > 0 ? height : mContext.getResources().getDimensionPixelSize(R.dimen.msg_st_recommend_card_height);
    }
}
