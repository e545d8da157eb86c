/*
 * Shows users' stories in a vertical pager inside a drag-to-dismiss preview and acts as the view
 * side of StoryViewPresenter. The presenter runs the requests and calls back into the *Response
 * methods; each callback moves to the UI thread, checks that the fragment is still active and
 * passes the result to StoryUserAdapter. Push updates come in on two main-looper handlers
 * registered with the comment, like and story-state dispatchers, on EventBus subscribers and on a
 * contacts observer. These are registered in initRootView and removed in onDestroyView. Comment
 * syncs are tracked per topic so a story's comments are fetched once, and read and viewed topic
 * ids gathered while browsing are reported in onStop and onDestroyView.
 */
package com.huawei.story.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.event.PublishCommentEvent;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.event.StoryDeleteEvent;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.story.receiver.StoryCommentsDispatcher;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.story.StoryReadStatusChangeEvent;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.DeleteAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.drag.config.DiscoveryMeDragPreviewConfig;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.fragment.BaseDragPreviewFragment;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.story.view.adapter.StoryUserAdapter;
import com.huawei.story.view.like.StoryLikeHelper;
import com.huawei.story.view.logic.StoryViewContract;
import com.huawei.story.view.logic.StoryViewPresenter;
import com.huawei.utils.PreviewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryViewFragment extends BaseDragPreviewFragment
        implements BaseView<StoryViewPresenter, StoryViewContract.View>, StoryViewContract.View,
        NavigationBarChangeListener {
    private static final String TAG = "StoryViewFragment";

    /**
     * Delay in milliseconds before UPDATE_SEND_TO_FRIEND_STATE is delivered, after a fresh
     * send-to-friend state has been requested.
     */
    private static final long TIME_PERIOD = 300L;

    /**
     * Progress dialog timeout: 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long TIMEOUT_IN_MILLISECONDS = 5L * 60 * 1000;

    /**
     * Message code that showDialogForce sends to the inherited mHandler after posting a
     * SendToFriendStateReqEvent.
     */
    private static final int UPDATE_SEND_TO_FRIEND_STATE = 0;

    /**
     * Code that ContactsObserver sends to mStoryHandler; it differs from the other codes that
     * handler switches on.
     */
    private static final int MSG_NOTIFY_LIST_ON_CONTACTS_CHANGE = 2004;

    /**
     * Non-null only while registered with the contacts change proxy; registerContactObserver
     * relies on this null check so the observer is added only once.
     */
    private ContactsObserver mContactObserver;

    private Context mContext;

    private View mAppBarLayout;

    private ImageView mBackImage;

    private View mTipLayout;

    private StoryViewTipFragment mTipFragment;

    private ImageView mPopupMenu;

    private StoryViewPresenter mStoryViewPresenter;

    private StoryUserAdapter mStoryUserAdapter;

    private VerticalViewPager mUserViewPager;

    /**
     * Stays -1 until onCreate reads the argument, and onCreate finishes the activity if it is
     * still -1. Value 107 is the single-user view tested by isStrangerView, and 101 enables the
     * viewer tip and the back-to-main-page behaviour.
     */
    private int mStoryViewMode = -1;

    /**
     * Index of the user page the pager opens on; -1 when the argument is missing, which makes
     * onCreate finish the activity.
     */
    private int mStartPosition;

    /**
     * Topic ids marked read while browsing. Being a set, repeats collapse. It is posted in onStop
     * and never cleared here, so every stop reports everything read so far.
     */
    private final Set<String> mReadTopicList = new HashSet<>();

    /**
     * Maps an account id to the topic ids viewed for it, without duplicates; handed to the
     * presenter once, when the view is destroyed.
     */
    private final Map<String, List<String>> mViewedTopicMap = new HashMap<>();

    /**
     * When true, the back button always does a plain finish and never opens the main page.
     */
    private boolean isFromContacts;

    /**
     * Set by newInstance directly on the instance, not through the arguments bundle, and passed to
     * the adapter when the pager is built.
     */
    private boolean mIsShowComments;

    /**
     * Handed to StoryViewActivity in registerListeners; for each touch it reports whether the tip
     * overlay is currently visible.
     */
    private final StoryViewActivity.FragmentTouchListener mFragmentTouchListener =
            event -> isViewTipVisible();

    /**
     * Receives comment and like pushes on the main thread. It is registered under one per-instance
     * key with both StoryCommentsDispatcher and StoryLikeHelper.
     */
    private final Handler mCommentsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            Object object = message.obj;
            // Pushes can arrive after the fragment has left its active state; they are dropped
            // then so the adapter and presenter are not touched.
            if (!ActivityHelper.isFragmentActive(StoryViewFragment.this)) {
                return;
            }
            int what = message.what;
            switch (what) {
                // New comment push: onReceiveNewCommentEvent ignores ids it already holds and
                // otherwise re-syncs that story's comments.
                case 1006:
                    LogUtils.debug(TAG, "New Comment received.");
                    if (!(object instanceof CommentsPublishEntity)) {
                        break;
                    }
                    CommentsPublishEntity commentsPublishEntity =
                            (CommentsPublishEntity) object;
                    onReceiveNewCommentEvent(commentsPublishEntity);
                    break;

                // A story whose favour state changed is re-synced with isCurrentUser fixed to
                // false, unlike the syncComments helper, which works it out from the story's user.
                case 3000:
                    LogUtils.debug(TAG, "Favor status changed.");
                    if (object instanceof StoryItem && getStoryViewPresenterOf(StoryViewFragment.this) != null) {
                        getStoryViewPresenterOf(StoryViewFragment.this).syncComments(
                                Collections.singletonList((StoryItem) object), false);
                    }
                    break;

                // Removal push; the id is matched against both comments and likes in
                // onReceiveDeleteCommentEvent.
                case 1009:
                    LogUtils.debug(TAG, "Comment deleted.");
                    if (object instanceof CommentDeleteEntity) {
                        onReceiveDeleteCommentEvent((CommentDeleteEntity) object);
                    }
                    break;

                default:
                    LogUtils.debug(TAG, "Invalid comments handler message");
                    break;
            }
        }
    };

    /**
     * Receives story-level pushes on the main thread: contact deletion, archiving, publish state,
     * story deletion and view counts, chosen by payload type, plus the contacts-changed message
     * from ContactsObserver.
     */
    private final Handler mStoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            Object object = message.obj;
            // Same active check as the comments handler, so late pushes after the view is gone are
            // ignored.
            if (!ActivityHelper.isFragmentActive(StoryViewFragment.this)) {
                return;
            }
            int what = message.what;
            switch (what) {
                case 1026:
                    if (object instanceof ContactsDeleteEntity) {
                        onReceiveContactDeleteEvent((ContactsDeleteEntity) object);
                    }
                    break;

                case 1025:
                    if (object instanceof StoryMakePrivateEntity) {
                        onReceiveArchiveEvent((StoryMakePrivateEntity) object);
                    }
                    break;

                case 1007:
                    if (object instanceof PublishStoryEvent) {
                        LogUtils.info(TAG, "publish status changed");
                        onReceivePublishStoryEvent((PublishStoryEvent) object);
                    }
                    break;

                case 1010:
                    if (object instanceof StoryDeleteEntity) {
                        onReceiveDeleteEvent((StoryDeleteEntity) object);
                    }
                    break;

                case 1028:
                    // View counts go straight to the adapter, but only once the adapter exists.
                    if (object instanceof ViewTimesEntity && getStoryUserAdapterOf(StoryViewFragment.this) != null) {
                        getStoryUserAdapterOf(StoryViewFragment.this).updateViewTimes((ViewTimesEntity) object);
                    }
                    break;

                case MSG_NOTIFY_LIST_ON_CONTACTS_CHANGE:
                    // After contacts change, the presenter re-checks stranger stories for every
                    // user currently in the adapter; both adapter and presenter must exist.
                    if (getStoryUserAdapterOf(StoryViewFragment.this) != null && getStoryViewPresenterOf(StoryViewFragment.this) != null) {
                        List<StoryUserItem> storyUserItemList = getStoryUserAdapterOf(StoryViewFragment.this).getStoryUsers();
                        getStoryViewPresenterOf(StoryViewFragment.this).refreshStrangerStories(storyUserItemList);
                    }
                    break;

                default:
                    LogUtils.debug(TAG, "Invalid story handler message");
                    break;
            }
        }
    };

    /**
     * Topic ids whose comment sync has come back. checkAndSyncComments consults it so each topic
     * is fetched once. Being a list, a topic synced twice is held twice, and List.remove drops
     * only one entry.
     */
    private final List<String> syncedTopicList = new ArrayList<>();

    /**
     * Progress dialog shown while a delete or archive request runs; dismissed by
     * deleteMyStoryResponse.
     */
    private TimeoutableProgressDialog mProgressDialog;

    /**
     * Loading indicator for the stranger view, hidden when the full story list arrives.
     */
    private View mStoryLoadingView;

    /**
     * Failed full-story loads since the last success. getAllStoriesResponse retries while this is
     * below 2 and resets it to 0 on success.
     */
    private int mStrangerStoryRetryCount;

    /**
     * Non-null while a listener waits for the network to come back; the null check in
     * registerAllStoriesQueryNetworkListener keeps it to one registration.
     */
    private GetAllStoriesQueryRetry.NetworkListener mAllStoriesQueryRetryNetworkListener;

    /**
     * Spacer view sized to the system navigation bar by onNavigationBarChanged.
     */
    private View mNavigationBar;

    /**
     * Created in onCreate, registered between onStart and onStop, and released and cleared in
     * onDestroy.
     */
    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Set in onCreate only when the base config has this type; it supplies the dialog actions for
     * the more menu.
     */
    private DiscoveryMeDragPreviewConfig mConfig;

    /**
     * Reset to false each time showDialogForce asks for a fresh send-to-friend state.
     */
    private AtomicBoolean isSendToFriendStateRefreshed = new AtomicBoolean(false);

    private void isShowComments(boolean isShowComments) {
        mIsShowComments = isShowComments;
    }

    @Override
    @NonNull
    public StoryViewContract.View getContract() {
        return this;
    }

    public boolean isShowComments() {
        return mIsShowComments;
    }

    /**
     * Builds the fragment with its arguments in a bundle. The show-comments flag goes into a field
     * instead, so after the system re-creates the fragment only the bundle values return. The key
     * isFormContacts must match the key onCreate reads, and getCurrentItem later reads position
     * minus one.
     */
    public static StoryViewFragment newInstance(int storyViewMode, int startPosition, boolean isShowComments,
            boolean isFromContacts, int position) {
        StoryViewFragment fragment = new StoryViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("storyViewMode", storyViewMode);
        bundle.putInt("startPosition", startPosition);
        bundle.putBoolean("isFormContacts", isFromContacts);
        fragment.setArguments(bundle);
        fragment.isShowComments(isShowComments);
        return fragment;
    }

    /**
     * Closes the delete or archive progress dialog and, only on failure, shows a toast for the
     * failed action. Without a context it returns at once, since getString on a detached fragment
     * throws.
     */
    private void dismissProgressDialog(boolean isEventSucceed, boolean isArchive) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (!isEventSucceed) {
            HiToast.makeHiText(context,
                    getString(isArchive ? R.string.st_view_takingdown_failed : R.string.st_view_deleting_failed)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A disabled menu is drawn at 30% opacity and re-enabled at full opacity; the stranger view
     * starts disabled until its stories arrive.
     */
    private void enablePopupMenu(boolean isEnable) {
        if (mPopupMenu != null) {
            mPopupMenu.setEnabled(isEnable);
            mPopupMenu.setAlpha(isEnable ? 1.0F : 0.3F);
        }
    }

    /**
     * Null whenever no presenter is bound, that is before bindPresenter or after unbindPresenter,
     * so every caller here checks for null before using it.
     */
    private StoryViewContract.Presenter getPresenterContract() {
        return Optional.ofNullable(mStoryViewPresenter)
                .map(StoryViewPresenter::getContract)
                .orElse(null);
    }

    /**
     * Asks for confirmation with a red confirm button. The params hold a null first entry, then
     * the message, confirm and cancel labels. Confirming runs StoryDeleteDialogListener with
     * isArchive false, so this path always deletes and never archives.
     */
    private void handleDeleteStory() {
        String[] params = new String[] {
                null,
                mContext.getString(R.string.st_view_my_story_delete_hint),
                mContext.getResources().getString(R.string.st_view_my_story_delete_confirm),
                mContext.getResources().getString(R.string.st_view_my_story_delete_cancel)};
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                        params, activity.getSupportFragmentManager(),
                        new StoryDeleteDialogListener(false)));
    }

    /**
     * Returns false only when the config has no dialog actions, leaving the click unhandled.
     * Otherwise the click counts as handled even when no dialog opens because the current media is
     * missing or still downloading.
     */
    private boolean handleMoreButtonClick() {
        HaHelper.onEvent("1320");

        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            return false;
        }

        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mCurrentPos).orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "show: invalid media");
            return true;
        }

        // contents are still downloading
        if (PreviewUtils.isDownload(mediaEntity)) {
            LogUtils.error(TAG, "not perform click");
            return true;
        }
        LogUtils.info(TAG, "handleMoreButtonClickDialog: mediaEntity:" + mediaEntity);
        // The menu items must be rebuilt for the current media before showDialogForce shows them,
        // because the inherited lists are shared across media.
        refreshLongClickItems(mediaEntity);
        showDialogForce(false, mediaEntity);
        return true;
    }

    private void initAppBar(View rootView) {
        mAppBarLayout = rootView.findViewById(R.id.st_view_app_bar);
        UiUtils.fitStatusBar(mAppBarLayout, mContext);
        initAppBarBack(rootView);
        initAppBarMenu(rootView);
    }

    /**
     * Inflates the navigation icon stub and turns it into a back button whose target depends on
     * the view mode and on where the view was opened from.
     */
    private void initAppBarBack(View rootView) {
        ViewStub viewStub = rootView.findViewById(R.id.hwappbarpattern_navigation_icon_container);
        View iconContainer = viewStub.inflate();
        mBackImage = iconContainer.findViewById(R.id.hwappbarpattern_navigation_icon);
        mBackImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_st_view_back));
        mBackImage.setContentDescription(mContext.getResources().getString(R.string.up_navigation));
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setClickable(true);
        mBackImage.setOnClickListener(view -> {
            // In mode 101, when the main menu activity is not alive and the view was not opened
            // from contacts, it finishes without animation and opens the main page on the story
            // tab instead of doing a plain finish.
            if (mStoryViewMode == 101
                    && !StoryUtils.isMenuMainActivityAlive(mContext) && !isFromContacts) {
                ActivityHelper.finishActivityWithoutAnim(getActivity());
                MainPageUtils.goToMainActivityWithBackAnimation(mContext, IAppContract.TabsType.STORY.getIndex());
            } else {
                ActivityHelper.finishActivity(getActivity());
            }
        });
    }

    /**
     * Inflates the action icon stub as the more menu. ViewStub.inflate throws
     * IllegalArgumentException for a missing layout and IllegalStateException without a parent,
     * such as a second inflate; both are logged so the view still builds without a menu.
     */
    private void initAppBarMenu(View rootView) {
        try {
            ViewStub vstub = rootView.findViewById(R.id.hwappbarpattern_ok_icon_container);
            View view = vstub.inflate();
            mPopupMenu = view.findViewById(R.id.hwappbarpattern_ok_icon);
            mPopupMenu.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_st_view_menu));
            mPopupMenu.setVisibility(View.VISIBLE);
            mPopupMenu.setClickable(true);
            // NoDuplicateClickListener sends rapid repeat taps to onDuplicateClick, which ignores
            // them, so the dialog cannot be opened twice.
            mPopupMenu.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    // do nothing
                }

                @Override
                public void onNormalClick(View noDuplicateView) {
                    handleLongClickDialog();
                }
            });
            // The stranger view starts with the menu disabled; getAllStoriesResponse enables it on
            // success.
            if (isStrangerView()) {
                enablePopupMenu(false);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "initAppBarMenu IllegalArgumentException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "initAppBarMenu IllegalStateException");
        }
    }

    /**
     * Tells the adapter about every page change, passing the page being left and the page being
     * entered.
     */
    public class StoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Starts at 0 and then follows each selected page.
         */
        private int oldPagePosition;

        private StoryPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // For example, moving from user page 2 to page 3 calls onPageChanged(2, 3), and the
            // next move starts from 3.
            getStoryUserAdapterOf(StoryViewFragment.this).onPageChanged(oldPagePosition, position);
            LogUtils.debug(TAG, "onPageSelected oldPagePosition: " + oldPagePosition + " position: " + position);
            oldPagePosition = position;
        }
    }

    /**
     * Builds the user pager from the dispatcher's viewer list. When the list is empty or the start
     * position is out of range, it closes the activity instead and leaves mStoryUserAdapter null.
     */
    private void initViewPager(View rootView) {
        List<StoryUserItem> storyUserItemList = StoryUserListDispatcher.getInstance().getViewerStoryList();
        // Example: with three users the valid positions are 0 to 2, so a start position of 3
        // closes the activity.
        if (CollectionHelper.isEmpty(storyUserItemList) || mStartPosition >= storyUserItemList.size()) {
            ActivityHelper.finishActivity(getActivity());
            return;
        }
        mStoryUserAdapter = new StoryUserAdapter(
                storyUserItemList, this, mStoryViewMode, mStoryViewPresenter, mStartPosition);
        mStoryUserAdapter.setIsShowComments(mIsShowComments);
        // Reads the tip preference before initViewerTip writes it, so this runs first in
        // initRootView; reversed, the adapter would always be told no tip is shown.
        mStoryUserAdapter.setIsTipDisplayed(isShowViewTipMessage());
        // The users' pages are paged vertically, opening on the user at the start position.
        mUserViewPager = rootView.findViewById(R.id.st_view_user_view_pager);
        mUserViewPager.setAdapter(mStoryUserAdapter);
        // The listener is attached before the jump to the start position, so any page-selected
        // callback from that jump reaches the adapter.
        mUserViewPager.addOnPageChangeListener(new StoryPageChangeListener());
        mUserViewPager.setCurrentItem(mStartPosition, false);
        // In the stranger view only the first user in the list is loaded in full, with the loading
        // view shown until getAllStoriesResponse hides it.
        if (isStrangerView() && getPresenterContract() != null) {
            mStoryLoadingView.setVisibility(View.VISIBLE);
            CollectionHelper.getValueFromList(storyUserItemList, 0).ifPresent(
                    storyUserItem -> getPresenterContract().getAllStories(storyUserItem.getUserId()));
        }
    }

    /**
     * Shows the one-time viewer tip as a child fragment over the pager, or hides its container
     * when the tip does not apply.
     */
    private void initViewerTip() {
        if (!isShowViewTipMessage()) {
            mTipLayout.setVisibility(View.GONE);
            return;
        }
        mTipLayout.setVisibility(View.VISIBLE);
        // The preference is set as soon as the tip appears, so it is shown at most once even if
        // the page is closed without dismissing it.
        SharedPreferencesHelper.put(mContext, "viewer_tip_message", true);
        mTipFragment = new StoryViewTipFragment();
        UiUtils.replaceFragment(mTipFragment, getChildFragmentManager(), mTipLayout.getId(), "");
        // On dismissal the child fragment is removed with commitAllowingStateLoss, which does not
        // throw if the state was already saved, and the container is hidden so isViewTipVisible
        // turns false.
        mTipFragment.setTipDismissedCallback(() -> {
            getChildFragmentManager().beginTransaction().remove(mTipFragment)
                    .commitAllowingStateLoss();
            mTipLayout.setVisibility(View.GONE);
            mTipFragment = null;
        });
    }

    /**
     * True only in mode 101 and only while the viewer_tip_message preference is unset or false.
     */
    private boolean isShowViewTipMessage() {
        return !SharedPreferencesHelper.getBoolean(mContext,
                "viewer_tip_message", false) && mStoryViewMode == 101;
    }

    private boolean isStrangerView() {
        return mStoryViewMode == 107;
    }

    /**
     * Opens the contact detail page filled with the user's id, number and name and the current
     * user's nickname; a null user does nothing.
     */
    private void launchSaveContactPage(User user) {
        if (user == null) {
            return;
        }
        AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
        accountInfo.setAccountId(user.getId());
        accountInfo.setPhoneNumber(user.getNumber());
        accountInfo.setCurUserNickName(AccountUtils.getMtNickName(mContext));
        accountInfo.setUserNickName(user.getName());
        AccountUtils.gotoContactDetailPage(mContext, accountInfo, false);
    }

    /**
     * Posts a StoryDeleteEvent and closes the activity, but only when the group manager yields a
     * current user; otherwise nothing is posted and the activity stays open.
     */
    private void notifyDeleteEvent(String topicId, boolean isArchive) {
        HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).ifPresent(user -> {
            StoryDeleteEvent storyDeleteEvent = new StoryDeleteEvent();
            storyDeleteEvent.setTopicId(topicId);
            storyDeleteEvent.setAccountId(user.getId());
            storyDeleteEvent.setIsArchived(isArchive);
            EventBus.getDefault().post(storyDeleteEvent);
            ActivityHelper.finishActivity(getActivity());
        });
    }

    private void onReceiveArchiveEvent(StoryMakePrivateEntity entity) {
        LogUtils.info(TAG, "archive story notification received");
        // An archive push needs a topic id, an account id and publish type 1; any other push is
        // logged and ignored.
        if (entity == null || TextUtils.isEmpty(entity.getTopicId()) || entity.getPublishType() != 1
                || TextUtils.isEmpty(entity.getAccountId())) {
            LogUtils.error(TAG, "invalid story archive notification");
            return;
        }
        mStoryUserAdapter.onStoryArchived(entity);
    }

    /**
     * Finds the first story, across all users in the adapter, whose topic id matches the push and
     * removes the deleted item from it. Pushes without a topic or comment id are ignored.
     */
    private void onReceiveDeleteCommentEvent(CommentDeleteEntity entity) {
        if (TextUtils.isEmpty(entity.getTopicId()) || TextUtils.isEmpty(entity.getCommentsId())) {
            return;
        }
        if (mStoryUserAdapter != null) {
            mStoryUserAdapter.getStoryUsers()
                    .stream()
                    .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                    .filter(storyItem -> TextUtils.equals(entity.getTopicId(), storyItem.getTopicId()))
                    .findAny()
                    .ifPresent(storyItem -> removeDeletedComment(entity, storyItem));
        }
    }

    /**
     * Starts a comment sync for the story first and then removes the deleted item locally at once,
     * so the page updates before the sync answers. The pushed id is compared against both comment
     * ids and like ids, and only the first match in each list is removed.
     */
    private void removeDeletedComment(CommentDeleteEntity entity, StoryItem storyItem) {
        syncComments(storyItem);
        List<CommentItem> comments = storyItem.getComments();
        List<FavortItem> favorters = storyItem.getFavorters();
        // Nothing to remove when the story holds neither comments nor likes.
        if (CollectionHelper.isEmpty(comments) && CollectionHelper.isEmpty(favorters)) {
            return;
        }
        CommentItem deletedComment = null;
        for (CommentItem commentItem : comments) {
            if (TextUtils.equals(commentItem.getCommentId(), entity.getCommentsId())) {
                deletedComment = commentItem;
                break;
            }
        }
        FavortItem deletedFavort = null;
        for (FavortItem favortItem : favorters) {
            if (TextUtils.equals(favortItem.getId(), entity.getCommentsId())) {
                deletedFavort = favortItem;
                break;
            }
        }
        // No match means the item is already gone locally, so the refresh is skipped.
        if (deletedComment == null && deletedFavort == null) {
            return;
        }
        if (deletedComment != null) {
            comments.remove(deletedComment);
        }
        if (deletedFavort != null) {
            favorters.remove(deletedFavort);
        }
        mStoryUserAdapter.refreshComments(storyItem);
    }

    private void onReceiveDeleteEvent(StoryDeleteEntity entity) {
        LogUtils.info(TAG, "delete story notification received.");
        // A delete push needs a topic id, an account id and publish type 1; any other push is
        // logged and ignored.
        if (entity == null || TextUtils.isEmpty(entity.getTopicId()) || entity.getPublishType() != 1
                || TextUtils.isEmpty(entity.getAccountId())) {
            LogUtils.error(TAG, "invalid story delete notification");
            return;
        }
        mStoryUserAdapter.onStoryDeleted(entity);
    }

    /**
     * Acts only on the first story across all users whose topic id matches. A comment id already
     * held as a comment or a like is treated as known, so re-delivered pushes cause no extra sync.
     */
    private void onReceiveNewCommentEvent(CommentsPublishEntity entity) {
        if (TextUtils.isEmpty(entity.getTopicId()) || TextUtils.isEmpty(entity.getCommentsId())) {
            return;
        }
        mStoryUserAdapter.getStoryUsers()
                .stream()
                .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                .filter(storyItem -> TextUtils.equals(entity.getTopicId(), storyItem.getTopicId()))
                .findAny()
                .ifPresent(storyItem -> {
                    // already known as a comment or a like
                    if (storyItem.getComments().stream().anyMatch(
                            commentItem -> TextUtils.equals(commentItem.getCommentId(), entity.getCommentsId()))) {
                        return;
                    }
                    if (storyItem.getFavorters().stream().anyMatch(
                            favortItem -> TextUtils.equals(favortItem.getId(), entity.getCommentsId()))) {
                        return;
                    }
                    // For an unknown id the story's comments are fetched from the presenter; the
                    // pushed entity itself is never inserted.
                    syncComments(storyItem);
                });
    }

    /**
     * Rebuilds the more-menu entries from the config's dialog actions in the map's iteration
     * order. Only save and delete actions are kept, and the save entry is labelled with
     * getSaveHint() instead of its map key.
     */
    private void refreshLongClickItems(MediaEntity mediaEntity) {
        List<CharSequence> itemList = new ArrayList<>();
        List<Action> actionList = new ArrayList<>();
        Map<String, Action> dialogActions = mConfig.getDialogActions();
        if (dialogActions != null && dialogActions.size() > 0) {
            for (Map.Entry<String, Action> entry : dialogActions.entrySet()) {
                String itemName = entry.getKey();
                Action action = dialogActions.get(itemName);
                if (action instanceof SaveAction) {
                    itemName = getSaveHint();
                    itemList.add(itemName);
                    actionList.add(action);
                }
                if (action instanceof DeleteAction) {
                    itemList.add(itemName);
                    actionList.add(action);
                }
            }
        }
        // The two lists run in parallel: item i labels action i, so they are always replaced
        // together.
        mCurActionList = actionList;
        mCurItemsList = itemList;
    }

    /**
     * Registers a GetAllStoriesQueryRetry.NetworkListener for this user with the network status
     * manager, at most one at a time.
     */
    private void registerAllStoriesQueryNetworkListener(String userId) {
        if (mAllStoriesQueryRetryNetworkListener == null) {
            mAllStoriesQueryRetryNetworkListener = new GetAllStoriesQueryRetry.NetworkListener(userId, this);
            NetworkStatusManager.getInstance().addNetworkStatusListener(mAllStoriesQueryRetryNetworkListener);
        }
    }

    /**
     * Without read-contacts permission no observer is registered, so contact changes never reach
     * mStoryHandler.
     */
    private void registerContactObserver() {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            LogUtils.error(TAG, "No contacts read permission");
            return;
        }
        if (mContactObserver == null) {
            mContactObserver = new ContactsObserver(new Handler(Looper.getMainLooper()));
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
        }
    }

    /**
     * Registration keys join a fixed prefix with the handler's hashCode, so each fragment instance
     * registers under its own key and unRegisterListeners can rebuild the same keys.
     */
    private void registerListeners() {
        LogUtils.info(TAG, "registerListeners");
        StoryCommentsDispatcher.getInstance()
                .registerCommentsListener("receiver_story_viewer" + mCommentsHandler.hashCode(), mCommentsHandler);
        StoryUserListDispatcher.getInstance()
                .registerStoryStateChangeListener("receiver_story_viewer" + mStoryHandler.hashCode(), mStoryHandler);
        FragmentActivity activity = getActivity();
        if (activity instanceof StoryViewActivity) {
            ((StoryViewActivity) activity).registerFragmentTouchListener(mFragmentTouchListener);
        }
        StoryLikeHelper.getInstance()
                .registerLikeListener("receiver_story_viewer" + mCommentsHandler.hashCode(), mCommentsHandler);
        registerContactObserver();
    }

    /**
     * Schedules one retry of the full-story load 3000 ms later on the main looper.
     */
    private void retryAllStoriesQueryWithDelay(String userId) {
        new Handler(Looper.getMainLooper()).postDelayed(
                new GetAllStoriesQueryRetry.RetryRunnable(userId, this), 3000L);
    }

    /**
     * Shows the more dialog according to the media's send-to-friend state. State 0 shows it as is,
     * and state 1 drops the send-to-friend item first. State 2 drops the item only when forced;
     * otherwise it requests a fresh state and schedules UPDATE_SEND_TO_FRIEND_STATE after 300 ms.
     * Any other state shows nothing.
     */
    private void showDialogForce(boolean isForce, MediaEntity mediaEntity) {
        switch (mediaEntity.getSendToFriendState()) {
            case 0:
                showDialog(mediaEntity, null);
                break;
            case 1:
                removeSendToFriendItem();
                showDialog(mediaEntity, null);
                break;
            case 2:
                if (isForce) {
                    removeSendToFriendItem();
                    showDialog(mediaEntity, null);
                } else {
                    // ask for the current state first and check again after a short delay
                    isSendToFriendStateRefreshed.set(false);
                    EventBus.getDefault().post(new SendToFriendStateReqEvent(mediaEntity.getMediaId()));
                    mHandler.sendEmptyMessageDelayed(UPDATE_SEND_TO_FRIEND_STATE, TIME_PERIOD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether to save the user as a contact; the first params entry stays null, and
     * confirming opens the contact page.
     */
    private void showSaveChangesDialog(User user) {
        String[] params = new String[4];
        params[1] = getString(R.string.st_view_add_contact_dialog_title);
        params[2] = getString(R.string.st_view_add_contact_positive_btn);
        params[3] = getString(R.string.st_view_add_contact_negative_btn);
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onConfirm() {
                launchSaveContactPage(user);
            }
        };
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> GeneralAlertDialogFragment.showDialog(
                        params, activity.getSupportFragmentManager(), listener));
    }

    /**
     * Syncs one story's comments through the presenter. isCurrentUser is true only when the story
     * has a user and that user is the current account; a missing presenter makes this a no-op.
     */
    private void syncComments(StoryItem storyItem) {
        List<StoryItem> storyItems = new ArrayList<>(1);
        storyItems.add(storyItem);
        if (getPresenterContract() != null) {
            boolean isCurrentUser = storyItem.getUser() != null
                    && StoryUtils.isCurrentUser(storyItem.getUser().getId());
            getPresenterContract().syncComments(storyItems, isCurrentUser);
        }
    }

    /**
     * Undoes registerListeners and also unregisters this fragment from EventBus and drops any
     * pending network listener, so no push reaches it after its view is gone.
     */
    private void unRegisterListeners() {
        LogUtils.info(TAG, "unRegisterListeners");
        StoryCommentsDispatcher.getInstance()
                .unregisterCommentsListener("receiver_story_viewer" + mCommentsHandler.hashCode());
        StoryUserListDispatcher.getInstance()
                .unregisterStoryStateChangeListener("receiver_story_viewer" + mStoryHandler.hashCode());
        FragmentActivity activity = getActivity();
        if (activity instanceof StoryViewActivity) {
            ((StoryViewActivity) activity).unRegisterFragmentTouchListener();
        }
        EventBus.getDefault().unregister(this);
        unregisterAllStoriesQueryNetworkListener();
        StoryLikeHelper.getInstance().unregisterLikeListener("receiver_story_viewer" + mCommentsHandler.hashCode());
        unregisterContactObserver();
    }

    /**
     * Removes the observer only while read-contacts permission is still held; in that case the
     * field is cleared so a later register can add a new one.
     */
    private void unregisterContactObserver() {
        if (mContactObserver != null && MeetimePermissionManager.hasReadContactsPermission()) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
            mContactObserver = null;
        }
    }

    /**
     * Sends the whole viewed-topic map to the presenter in one call; does nothing when no
     * presenter is bound.
     */
    private void updateViewsCount() {
        if (mStoryViewPresenter != null) {
            mStoryViewPresenter.updateViewsCount(mViewedTopicMap);
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessors used by the inner handlers and listeners; they return the fields as they
     * are, possibly null.
     */
    public static Handler getStoryHandler(StoryViewFragment fragment) {
        return fragment.mStoryHandler;
    }

    public static StoryUserAdapter getStoryUserAdapterOf(StoryViewFragment fragment) {
        return fragment.mStoryUserAdapter;
    }

    public static StoryViewPresenter getStoryViewPresenterOf(StoryViewFragment fragment) {
        return fragment.mStoryViewPresenter;
    }

    /**
     * addCommentResponse
     *
     * @param storyItem storyItem
     * @param commentItem comment
     */
    @Override
    public void addCommentResponse(StoryItem storyItem, CommentItem commentItem) {
        // Presenter callbacks can come from any thread, so the work is posted to the UI thread and
        // re-checks that the fragment is active; with no activity it is dropped.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            switch (commentItem.getPublishStatus()) {
                case SUCCESS:
                case FAILED:
                    refreshComment(storyItem);
                    break;
                // A comment still publishing replaces any entry with the same publish id and is
                // appended at the end. Example: comments [A(p1), B(p2)] plus publishing C(p1)
                // gives [B, C(p1)].
                case PUBLISHING:
                    storyItem.getComments()
                            .stream()
                            .filter(item ->
                                    TextUtils.equals(commentItem.getPublishId(), item.getPublishId()))
                            .findFirst()
                            .ifPresent(item -> storyItem.getComments().remove(item));
                    storyItem.getComments().add(commentItem);
                    refreshComment(storyItem);
                    break;
                default:
                    LogUtils.error(TAG, "Invalid publish status");
                    break;
            }
        }));
    }

    /**
     * Hands the comment ids to the presenter to be marked read; an empty or null list, or no
     * presenter, does nothing.
     */
    public void addReadCommentIds(List<String> commentIds) {
        if (CollectionHelper.isEmpty(commentIds)) {
            return;
        }
        if (getPresenterContract() != null) {
            getPresenterContract().markCommentIdsAsRead(commentIds);
        }
    }

    /**
     * Goes into a set, so a topic read several times is reported once per onStop.
     */
    public void addReadStoryTopicId(String topicId) {
        mReadTopicList.add(topicId);
    }

    /**
     * addViewedTopicId
     *
     * @param accountId accountId
     * @param topicId topicId
     */
    public void addViewedTopicId(String accountId, String topicId) {
        // Ignores empty ids. Example: adding (a, t1), then (a, t1), then (a, t2) leaves a mapped
        // to [t1, t2].
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(topicId)) {
            return;
        }
        List<String> viewedTopicList = mViewedTopicMap.get(accountId);
        if (CollectionHelper.isEmpty(viewedTopicList)) {
            viewedTopicList = new ArrayList<>();
            viewedTopicList.add(topicId);
            mViewedTopicMap.put(accountId, viewedTopicList);
        } else if (!viewedTopicList.contains(topicId)) {
            viewedTopicList.add(topicId);
        }
    }

    /**
     * False until initRootView has found the tip container.
     */
    public boolean isViewTipVisible() {
        return Optional.ofNullable(mTipLayout)
                .map(view -> view.getVisibility() == View.VISIBLE)
                .orElse(false);
    }

    /**
     * Creates and binds the presenter once; repeated calls keep the existing one.
     */
    @Override
    public void bindPresenter() {
        if (mStoryViewPresenter == null) {
            mStoryViewPresenter = new StoryViewPresenter();
            mStoryViewPresenter.bindView(this);
        }
    }

    /**
     * checkAndSyncComments
     *
     * @param item story item
     */
    public void checkAndSyncComments(StoryItem item) {
        // Skips null items and topics whose comments have already come back, so scrolling back to
        // a story does not fetch again.
        if (item == null || isStoryCommentsSynced(item.getTopicId())) {
            return;
        }
        syncComments(item);
    }

    /**
     * commentReplyThreadItem
     *
     * @param threadItem threadItem
     */
    @Override
    public void commentReplyThreadItem(ThreadItem threadItem) {
        // Opens the chat screen for a reply to a comment. The launch info points back at the
        // comment's topic with comments open and the current view mode.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this) || threadItem == null) {
                return;
            }
            StoryLaunchInfo storyLaunchInfo = new StoryLaunchInfo();
            storyLaunchInfo.setCurrentTopicId(
                    threadItem.getReplyCommentItem().getTopicId());
            storyLaunchInfo.setUserId(AccountUtils.getAccountId(mContext));
            storyLaunchInfo.setCommentsOpen(true);
            storyLaunchInfo.setStoryViewMode(mStoryViewMode);
            threadItem.setStoryLaunchInfo(storyLaunchInfo);
            // When the hosting activity was started with isMms equal to 1, the thread item's entry
            // point is set to 51.
            if (mContext instanceof Activity && IntentHelper.getIntExtra(((Activity) mContext).getIntent(),
                    "isMms", 0) == 1) {
                threadItem.setEnterFromWhere(51);
            }
            ActivityStartUtils.startMessageChatActivity(mContext, threadItem, false);
        }));
    }

    /**
     * deleteCommentResponse
     *
     * @param storyItem story item
     * @param commentItem deleted comment item
     * @param isSuccess success
     */
    @Override
    public void deleteCommentResponse(StoryItem storyItem, CommentItem commentItem, boolean isSuccess) {
        // Only a successful delete changes the list: the first comment with the same comment id is
        // removed and the comments refreshed; other cases leave the page as it is.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (isSuccess && storyItem != null && commentItem != null) {
                storyItem.getComments()
                        .stream()
                        .filter(item -> TextUtils.equals(item.getCommentId(), commentItem.getCommentId()))
                        .findAny()
                        .ifPresent(item -> {
                            storyItem.getComments().remove(item);
                            refreshComment(storyItem);
                        });
            }
        }));
    }

    @Override
    public void deleteMyStoryResponse(StoryItem storyItem, StoryUserItem storyUserItem, boolean isSuccess,
            boolean isArchive) {
        // Closes the progress dialog first (with a failure toast if needed), then updates the
        // adapter. Only on success does it show a success toast and post the delete event, which
        // also closes the activity.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            dismissProgressDialog(isSuccess, isArchive);
            if (mStoryUserAdapter != null) {
                mStoryUserAdapter.deleteMyStoryResponse(storyItem, storyUserItem, isSuccess, isArchive);
            }
            if (isSuccess) {
                HiToast.makeHiText(mContext,
                        isArchive ? R.string.st_view_make_private_success : R.string.st_view_delete_success,
                        Toast.LENGTH_SHORT).show();
                notifyDeleteEvent(storyItem.getTopicId(), isArchive);
            }
        }));
    }

    /**
     * downloadFileResponse
     *
     * @param userId user id
     * @param storyItem story info
     * @param mediaItem media info
     */
    @Override
    public void downloadFileResponse(String userId, StoryItem storyItem, StoryMedia mediaItem) {
        // Refreshes the story in the adapter once a media file has downloaded; mediaItem itself is
        // not used here.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            mStoryUserAdapter.updateDownloadedStory(storyItem, userId);
        }));
    }

    /**
     * downloadStoryResponse
     *
     * @param userId user id
     * @param storyItem story info
     */
    @Override
    public void downloadStoryResponse(String userId, StoryItem storyItem) {
        // Ignores a null story or an empty user id and otherwise updates the adapter with the
        // downloaded story.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (ActivityHelper.isFragmentActive(this) && storyItem != null
                    && !TextUtils.isEmpty(userId)) {
                mStoryUserAdapter.updateDownloadedStory(storyItem, userId);
            }
        }));
    }

    public void enableAppBar(boolean isEnable) {
        Optional.ofNullable(mBackImage).ifPresent(image -> image.setEnabled(isEnable));
        Optional.ofNullable(mPopupMenu).ifPresent(image -> image.setEnabled(isEnable));
    }

    /**
     * Public entry point for the full-story load, for example for retries; does nothing without a
     * presenter.
     */
    public void getAllStories(String userId) {
        if (getPresenterContract() != null) {
            getPresenterContract().getAllStories(userId);
        }
    }

    /**
     * getAllStoriesResponse
     *
     * @param userId user id
     * @param storyItems story list
     * @param isSuccess success flag
     */
    @Override
    public void getAllStoriesResponse(String userId, List<StoryItem> storyItems, boolean isSuccess) {
        // A successful load with no stories closes the activity. A success with stories hides the
        // loader, enables the menu, resets the retry count and hands the list to the adapter. A
        // failure retries at most twice: failure 1 gives count 1 and a retry, failure 2 gives
        // count 2 and a retry, and failure 3 does nothing. Each retry waits for the network if it
        // is down, otherwise it waits 3000 ms.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (isSuccess && CollectionHelper.isEmpty(storyItems)) {
                ActivityHelper.finishActivity(activity);
            } else if (isSuccess) {
                mStoryLoadingView.setVisibility(View.GONE);
                enablePopupMenu(true);
                mStrangerStoryRetryCount = 0;
                mStoryUserAdapter.addAllStoriesForUser(userId, storyItems);
            } else if (mStrangerStoryRetryCount < 2) {
                mStrangerStoryRetryCount++;
                boolean isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
                LogUtils.info(TAG, String.format(Locale.ENGLISH, "Get all user stories request failed, Network available: %b", isNetworkAvailable));
                if (!isNetworkAvailable) {
                    registerAllStoriesQueryNetworkListener(userId);
                } else {
                    retryAllStoriesQueryWithDelay(userId);
                }
            }
        }));
    }

    @Override
    public Class getConfigClass() {
        return DiscoveryMeDragPreviewConfig.class;
    }

    /**
     * The position argument is stored one higher than the story index. Example: position 3 gives
     * index 2, and a missing argument gives -1, which matches no story.
     */
    public int getCurrentItem() {
        return BundleHelper.getInt(getArguments(), "position", 0) - 1;
    }

    public ImageView getPopupMenu() {
        return mPopupMenu;
    }

    /**
     * getPublishedStoryResponse
     *
     * @param storyUserItem story user item
     * @param oldStoryItem old story item info
     * @param newStoryItem new story item info
     */
    @Override
    public void getPublishedStoryResponse(StoryUserItem storyUserItem, StoryItem oldStoryItem,
            StoryItem newStoryItem) {
        // Copies the old story's read status onto the published version so replacing it does not
        // change whether it shows as read.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            newStoryItem.setReadStatus(oldStoryItem.getReadStatus());
            mStoryUserAdapter.updateDownloadedStory(newStoryItem, storyUserItem.getUserId());
        }));
    }

    @Override
    public void getStoryItemResponse(StoryItem storyItem) {
        // Adds an archived story to the adapter; a null result is ignored.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (storyItem != null) {
                mStoryUserAdapter.addArchivedStoryItem(storyItem);
            }
        }));
    }

    @Override
    public boolean handleLongClickDialog() {
        return handleMoreButtonClick();
    }

    /**
     * Only the delete action is handled, through the confirmation dialog; other actions are
     * logged, and null inputs are ignored.
     */
    @Override
    public void implementCustomAction(Action action, MediaEntity mediaEntity) {
        if (action == null || mediaEntity == null) {
            return;
        }
        if (action instanceof DeleteAction) {
            handleDeleteStory();
        } else {
            LogUtils.warn(TAG, "invalid action");
        }
    }

    /**
     * Linear scan of the synced topic list using TextUtils.equals, so a null topic id matches a
     * null entry.
     */
    public boolean isStoryCommentsSynced(String topicId) {
        return syncedTopicList.stream().anyMatch(item -> TextUtils.equals(item, topicId));
    }

    /**
     * The views the handlers use must be found before initAppBar and initViewPager. Listeners are
     * registered only after initViewPager has tried to build the adapter they read, and the tip
     * comes last because its preference write must follow the adapter setup.
     */
    @Override
    public View initRootView(@NonNull LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.st_view_main_fragment, container, false);
        mTipLayout = rootView.findViewById(R.id.st_view_tip_message_container);
        mStoryLoadingView = rootView.findViewById(R.id.st_view_stranger_loading_view);
        mNavigationBar = rootView.findViewById(R.id.st_view_navigation_bar);
        initAppBar(rootView);
        initViewPager(rootView);
        registerListeners();
        initViewerTip();
        return rootView;
    }

    @Override
    public void launchContactDetailsPage(User user) {
        showSaveChangesDialog(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onBackKeyPressed
     *
     * @return true if need ignore the key event, otherwise return false
     */
    public boolean onBackKeyPressed() {
        // An open tip consumes the back key by dismissing itself; otherwise the adapter decides
        // for the current user page.
        if (isViewTipVisible() && mTipFragment != null) {
            mTipFragment.dismissTip();
            return true;
        }
        return mStoryUserAdapter.onBackPressed(mUserViewPager.getCurrentItem());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or a size change can change the status bar and navigation bar, so both are
        // fitted again.
        UiUtils.fitStatusBar(mAppBarLayout, mContext);
        onNavigationBarChanged();
    }

    /**
     * Reads and checks the launch arguments and binds the presenter. finishActivity does not
     * return early, so the rest of onCreate still runs when the config or the arguments are
     * invalid.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        DragPreviewConfig config = getConfig();
        if (config instanceof DiscoveryMeDragPreviewConfig) {
            mConfig = (DiscoveryMeDragPreviewConfig) config;
        } else {
            ActivityHelper.finishActivity(getActivity());
        }

        LogUtils.debug(TAG, "onCreate");
        bindPresenter();
        Bundle bundle = getArguments();
        mStartPosition = BundleHelper.getInt(bundle, "startPosition", -1);
        mStoryViewMode = BundleHelper.getInt(bundle, "storyViewMode", -1);
        isFromContacts = BundleHelper.getBoolean(bundle, "isFormContacts", false);
        if (mStoryViewMode == -1 || mStartPosition == -1) {
            ActivityHelper.finishActivity(getActivity());
        }

        mNavigationBarObserver = new NavigationBarContentObserver(
                new Handler(Looper.getMainLooper()), this);
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Releases the navigation bar observer and unbinds the presenter, after which
        // getPresenterContract returns null.
        super.onDestroy();
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
            mNavigationBarObserver = null;
        }
        unbindPresenter();
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        // Listeners are removed first so no push lands while the view is torn down; view counts
        // are sent before the base class tears the view down.
        unRegisterListeners();
        updateViewsCount();
        super.onDestroyView();
    }

    /**
     * onMultiWindowModeChanged
     * @param isInMultiWindowMode isInMultiWindowMode
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Entering or leaving multi-window changes the status bar area, so the app bar padding is
        // fitted again.
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getView() != null) {
            UiUtils.fitStatusBar(getView().findViewById(R.id.st_view_app_bar), mContext);
        }
    }

    /**
     * onNavigationBarChanged
     *
     */
    @Override
    public void onNavigationBarChanged() {
        // Shows the spacer at the navigation bar height only when a navigation bar exists and the
        // activity is neither in multi-window nor in a magic window; otherwise it is hidden.
        if (mNavigationBar == null) {
            return;
        }

        if (AppUtils.isNavigationBarExist(mContext) && !UiUtils.isInMultiWindowMode(getActivity())
                && !UiUtils.isInMagicWindow(mContext)) {
            mNavigationBar.setVisibility(View.VISIBLE);
            NavigationBarUtil.setViewLayoutParams(mNavigationBar,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getNavigationHeight(mContext, AppUtils.isNavigationBarExist(mContext)));
        } else {
            mNavigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * onOfficialAccountSynced
     *
     * @param event sync event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfficialAccountSynced(OfficialAccountDataCache.OfficialAccountSyncEvent event) {
        // EventBus delivers this on the main thread; events without an account id, or received
        // while the fragment is not active, are ignored.
        if (event == null || !ActivityHelper.isFragmentActive(this) ||
                TextUtils.isEmpty(event.getAccountId())) {
            return;
        }

        if (mStoryUserAdapter != null) {
            mStoryUserAdapter.onGetOfficialAccountDetails(event.getAccountId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Also reached from mStoryHandler; the adapter handles removing the deleted contact's data.
     */
    public void onReceiveContactDeleteEvent(ContactsDeleteEntity entity) {
        LogUtils.debug(TAG, "Contact deleted.");
        if (mStoryUserAdapter != null) {
            mStoryUserAdapter.handleDeleteContact(entity);
        }
    }

    /**
     * handle publish comment event
     * @param publishCommentEvent publish comment event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePublishCommentEvent(PublishCommentEvent publishCommentEvent) {
        // Re-syncs the comments of the first story, across all users, whose topic matches the
        // event; events with no topic id are ignored.
        if (publishCommentEvent == null || TextUtils.isEmpty(publishCommentEvent.getTopicId())) {
            return;
        }
        LogUtils.info(TAG, "Received publish comment failed event");
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (mStoryUserAdapter != null) {
                mStoryUserAdapter.getStoryUsers()
                        .stream()
                        .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                        .filter(storyItem -> TextUtils.equals(
                                publishCommentEvent.getTopicId(), storyItem.getTopicId()))
                        .findAny()
                        .ifPresent(storyItem -> syncComments(storyItem));
            }
        }));
    }

    /**
     * handle publish story event
     * @param publishStoryEvent publish story event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePublishStoryEvent(PublishStoryEvent publishStoryEvent) {
        // Reached both from EventBus and from mStoryHandler; either way the adapter applies the
        // publish state on the UI thread, and only when it exists.
        if (publishStoryEvent == null) {
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (null == mStoryUserAdapter) {
                return;
            }
            mStoryUserAdapter.handlePublishEvent(publishStoryEvent);
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onStart
     *
     */
    @Override
    public void onStart() {
        super.onStart();

        // The navigation bar is checked again on every start, because it may have changed while
        // the fragment was stopped.
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(mContext, mNavigationBarObserver);
            onNavigationBarChanged();
        }
    }

    /**
     * onStop
     *
     */
    @Override
    public void onStop() {
        // Stops listening for navigation bar changes and reports read topics. In the stranger view
        // the event also carries the first user's account id.
        super.onStop();

        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(mContext, mNavigationBarObserver);
        }

        if (!mReadTopicList.isEmpty()) {
            StoryReadStatusChangeEvent storyReadStatusChangeEvent = new StoryReadStatusChangeEvent(mReadTopicList);
            if (isStrangerView() && mStoryUserAdapter != null) {
                CollectionHelper.getValueFromList(mStoryUserAdapter.getStoryUsers(), 0)
                        .ifPresent(storyUserItem -> storyReadStatusChangeEvent.setAccountId(storyUserItem.getUserId()));
            }
            EventBus.getDefault().post(storyReadStatusChangeEvent);
        }
    }

    /**
     * refreshAddContactDetails
     *
     */
    @Override
    public void refreshAddContactDetails() {
        // Refreshes the add-contact view in the adapter on the UI thread while the fragment is
        // active.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            mStoryUserAdapter.refreshAddContactView();
        }));
    }

    /**
     * refreshComment: action after refreshing story item's comment data
     *
     * @param storyItem story item
     */
    @Override
    public void refreshComment(StoryItem storyItem) {
        // Deleted likes are filtered out before the adapter redraws. Unlike syncCommentsResponse,
        // this does not mark the topic as synced.
        StoryCommonUtil.filterDeletedLikeData(storyItem);
        mStoryUserAdapter.refreshComments(storyItem);
    }

    /**
     * Removes one user page by index and finishes the activity when no users remain; out-of-range
     * indexes and a missing adapter are ignored.
     */
    public void removePage(int position) {
        if (mStoryUserAdapter == null) {
            return;
        }
        List<StoryUserItem> storyUserList = mStoryUserAdapter.getStoryUsers();
        if (storyUserList == null || position < 0 || position >= storyUserList.size()) {
            return;
        }
        storyUserList.remove(position);
        mStoryUserAdapter.notifyDataSetChanged();
        if (storyUserList.isEmpty()) {
            ActivityHelper.finishActivity(getActivity());
        }
    }

    /**
     * removeStoryAndRefreshView
     *
     * @param userId userId
     * @param topicId topicId
     */
    @Override
    public void removeStoryAndRefreshView(String userId, String topicId) {
        // Removes one story of one user from the adapter on the UI thread while the fragment is
        // active.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            mStoryUserAdapter.removeStory(userId, topicId);
        }));
    }

    /**
     * removeStoryFromSyncedList
     *
     * @param removedStoryList removedStoryList
     */
    @Override
    public void removeStoryFromSyncedList(List<StoryItem> removedStoryList) {
        // Removed stories are dropped from the synced list so that, if they come back,
        // checkAndSyncComments fetches their comments again.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            if (CollectionHelper.isEmpty(removedStoryList)) {
                return;
            }
            removedStoryList.forEach(removedStory -> syncedTopicList.remove(removedStory.getTopicId()));
        }));
    }

    /**
     * Sends the comment through the presenter and then records analytics events; without a
     * presenter, nothing is sent and nothing is recorded.
     */
    public void sendStoryComment(String accountId, @NonNull StoryItem storyItem,
            String commentContent, boolean isCommentClicked) {
        if (getPresenterContract() == null) {
            return;
        }
        getPresenterContract().sendStoryComment(accountId, storyItem,
                commentContent, isCommentClicked);

        LinkedHashMap<String, String> opsTimes = new LinkedHashMap<>();
        opsTimes.put("STORY_COMMENT_LIKE_OPS", "1");
        HaHelper.onEvent("7118", opsTimes);

        // Send HA when comments MeeTime account
        if (storyItem.getUser() != null && StoryUtils.isMeeTimeTeam(storyItem.getUser().getId())) {
            HaHelper.onEvent("7134");
        }
    }

    /**
     * Shows a non-cancelable progress dialog for a delete or archive, with the five-minute
     * timeout, whose message depends on isArchive; without a context it does nothing.
     */
    @Override
    public void showProgressDialog(boolean isArchive) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        String tilt = getString(isArchive ? R.string.st_view_takingdown_failed : R.string.st_view_deleting_failed);
        mProgressDialog = new TimeoutableProgressDialog(context, tilt, TIMEOUT_IN_MILLISECONDS);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        String message = getString(isArchive ? R.string.st_view_takingdown_dialog : R.string.st_view_deleting_dialog);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * syncCommentsResponse
     *
     * @param allStories list of stories
     */
    @Override
    public void syncCommentsResponse(List<StoryItem> allStories) {
        // For each synced story, filters deleted likes, refreshes its comments and marks its topic
        // as synced, so checkAndSyncComments will not fetch it again.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            allStories.forEach(storyItem -> {
                StoryCommonUtil.filterDeletedLikeData(storyItem);
                mStoryUserAdapter.refreshComments(storyItem);
                syncedTopicList.add(storyItem.getTopicId());
            });
        }));
    }

    /**
     * Detaches the view from the presenter and clears the field; calling it again does nothing.
     */
    @Override
    public void unbindPresenter() {
        if (mStoryViewPresenter != null) {
            mStoryViewPresenter.unBindView();
            mStoryViewPresenter = null;
        }
    }

    /**
     * Removes the pending network listener, if any, and clears the field so a later failure can
     * register a new one.
     */
    public void unregisterAllStoriesQueryNetworkListener() {
        if (mAllStoriesQueryRetryNetworkListener != null) {
            NetworkStatusManager.getInstance().removeNetworkStatusListener(mAllStoriesQueryRetryNetworkListener);
            mAllStoriesQueryRetryNetworkListener = null;
        }
    }

    /**
     * Confirmation listener for deleting or archiving the current story.
     */
    public class StoryDeleteDialogListener implements GeneralAlertDialogFragment.Listener {
        private final boolean isArchive;

        public StoryDeleteDialogListener(boolean isArchive) {
            this.isArchive = isArchive;
        }

        @Override
        public void onConfirm() {
            // Takes the first user in the dispatcher's viewer list and that user's story at
            // getCurrentItem(). If either is missing, or no presenter is bound, confirming does
            // nothing.
            if (getStoryViewPresenterOf(StoryViewFragment.this) != null) {
                CollectionHelper.getValueFromList(
                        StoryUserListDispatcher.getInstance().getViewerStoryList(), 0)
                        .ifPresent(storyUserItem -> CollectionHelper.getValueFromList(
                                storyUserItem.getStoryItems(), getCurrentItem())
                                .ifPresent(storyItem ->
                                        getStoryViewPresenterOf(StoryViewFragment.this)
                                                .deleteMyStory(storyItem, storyUserItem, isArchive)));
            }
        }

        @Override
        public void onCancel() {
            // do nothing
        }
    }

    /**
     * On a contacts database change, the DiffContentObserver callback sends
     * MSG_NOTIFY_LIST_ON_CONTACTS_CHANGE to mStoryHandler, which asks the presenter to refresh
     * stranger stories.
     */
    public class ContactsObserver extends DiffContentObserver {
        private ContactsObserver(Handler handler) {
            super(handler, selfChange -> getStoryHandler(StoryViewFragment.this)
                    .sendEmptyMessage(MSG_NOTIFY_LIST_ON_CONTACTS_CHANGE),
                    1000L, false);
        }
    }

}
