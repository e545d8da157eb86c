/*
 * Backs a story pager with one page per StoryUserItem in the caller's list, building each page
 * through BaseStoryViewFragment.getInstance and remembering it by position through weak
 * references. Events such as contact deletion, story deletion or archiving, view counts, publish
 * progress, downloads and comments are routed the same way: find the user whose id matches, take
 * that user's list index as the page position, and call the live fragment there. When no live
 * fragment exists, the change is written into the user's StoryItem objects instead. Two one-shot
 * flags reach the fragment created at the start position, and POSITION_NONE plus ever-new item ids
 * make notifyDataSetChanged rebuild every page.
 */
package com.huawei.story.view.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.story.view.logic.StoryViewPresenter;
import com.huawei.story.view.ui.BaseStoryViewFragment;
import com.huawei.story.view.ui.ContactStoryViewFragment;
import com.huawei.story.view.ui.MyStoryViewFragment;
import com.huawei.story.view.ui.StoryViewFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 功能描述 StoryUserAdapter 翻页适配器
 *
 */
public class StoryUserAdapter extends FragmentPagerAdapter {
    private static final String TAG = "StoryUserAdapter";

    /**
     * Static, so it is shared by every adapter instance; ids start at 1000 and keep rising while
     * the class stays loaded.
     */
    private static long sUserPageId = 1000;

    /**
     * Held by reference, not copied; its index order is the page order, and its StoryItem objects
     * are edited in place when no page is alive.
     */
    private final List<StoryUserItem> mStoryUserList;
    private final FragmentManager mFragmentManager;
    private final StoryViewFragment mStoryViewFragment;
    private final StoryViewPresenter mStoryViewPresenter;
    /**
     * Maps page position to the fragment built for it; weak so this map does not keep fragments
     * alive. Entries are added in getItem and removed in destroyItem, and a cleared reference
     * reads as absent in getFragment.
     */
    private final Map<Integer, WeakReference<BaseStoryViewFragment>> mFragmentMap = new ArrayMap<>();

    /**
     * The only position whose newly built fragment receives the pending tip and comment flags.
     */
    private final int mStartPosition;
    private final int mStoryViewMode;
    /**
     * One-shot flags: each is set from outside and cleared as soon as it is applied to the
     * fragment created at mStartPosition.
     */
    private boolean mIsShowComments;
    private boolean mIsTipDisplayed;

    /**
     * 构造函数
     *
     * @param storyUserList 传入的数据
     * @param fragment      父窗口
     * @param mode          浏览者或观察者模式
     * @param presenter     MVP模式中的presenter
     * @param startPosition 访问的起始ID
     */
    public StoryUserAdapter(List<StoryUserItem> storyUserList, @NonNull StoryViewFragment fragment,
        int mode, @NonNull StoryViewPresenter presenter, int startPosition) {
        // With this behavior only the current page's fragment is resumed and the others are held
        // at STARTED; pages live in the parent's child fragment manager, which is also kept for
        // removal in destroyItem.
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fragment.getChildFragmentManager();
        mStoryUserList = storyUserList;
        mStoryViewMode = mode;
        mStoryViewPresenter = presenter;
        mStoryViewFragment = fragment;
        mStartPosition = startPosition;
    }

    /**
     * Empty both when no entry exists for the position and when the weak reference has been
     * cleared, so out-of-range or neighbour positions are safe to query.
     */
    private Optional<BaseStoryViewFragment> getFragment(int position) {
        WeakReference<BaseStoryViewFragment> weakReference = mFragmentMap.get(position);
        if (weakReference != null) {
            return Optional.ofNullable(weakReference.get());
        }
        return Optional.empty();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // 销毁节目，资源释放
        getFragment(position).ifPresent(BaseStoryViewFragment::onDestroyItem);

        // The base class only detaches the fragment; this removes it from the manager at once, and
        // allowing state loss keeps the commit from throwing after the host has saved its state.
        if (object instanceof Fragment) {
            mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }

        // Dropped last, because getFragment above still needs the entry to call onDestroyItem.
        mFragmentMap.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns a new id on every call; FragmentPagerAdapter builds the fragment tag from it, so
        // no earlier fragment is found by tag and getItem runs for each instantiation. Example:
        // the first three calls in the process return 1000, 1001 and 1002.
        return getPageId();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // When getValueFromList yields no user for the position, a plain Fragment is returned and
        // is not recorded in mFragmentMap.
        Fragment fragment = CollectionHelper.getValueFromList(mStoryUserList, position).<Fragment>map(user -> {
            BaseStoryViewFragment item = BaseStoryViewFragment.getInstance(user, mStoryViewMode, mStoryViewPresenter,
                position, mStoryViewFragment);
            // Flags are cleared as soon as they are applied, so a later rebuild of the same page
            // after notifyDataSetChanged comes back without the pause or the open comments.
            if (position == mStartPosition) {
                // 处理传入的界面停留信息
                if (mIsTipDisplayed) {
                    // 暂停当前story播放
                    item.setStoryPaused(true);
                    mIsTipDisplayed = false;
                }

                if (mIsShowComments) {
                    item.setIsShowComments(true);
                    mIsShowComments = false;
                }
            }
            return item;
        }).orElse(new Fragment());
        if (fragment instanceof BaseStoryViewFragment) {
            mFragmentMap.put(position, new WeakReference<>((BaseStoryViewFragment) fragment));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return Optional.ofNullable(mStoryUserList).map(List::size).orElse(0);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every existing page as gone, so notifyDataSetChanged destroys and rebuilds all
        // instantiated pages, and the fresh ids from getItemId make them new fragments.
        return POSITION_NONE;
    }

    private static long getPageId() {
        // Post-increment: returns the current value and then advances it, e.g. returns 1000 and
        // leaves 1001 for the next call.
        return sUserPageId++;
    }

    /**
     * handleDeleteContact 处理联系人删除事件
     *
     * @param contactsDeleteEntity 删除的联系人信息
     */
    public void handleDeleteContact(ContactsDeleteEntity contactsDeleteEntity) {
        // Which events are ignored is decided by StoryUtils; ignored events change nothing.
        if (StoryUtils.isIgnoreContactDeleteEvent(contactsDeleteEntity)) {
            LogUtils.error(TAG, "Ignore contact delete event");
            return;
        }

        // findAny acts on a single user with the matching account id; indexOf then finds that
        // user's page position, and -1 stops the handler.
        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), contactsDeleteEntity.getAccountId()))
            .findAny()
            .ifPresent(user -> {
                int position = mStoryUserList.indexOf(user);
                if (position == -1) {
                    return;
                }

                String eventType = contactsDeleteEntity.getEventType();
                // CONTACTS_DELETE removes all of the user's stories; DEVICE_CONTACTS_DELETE
                // removes only stories from the given device and needs a non-empty device id; any
                // other type is only logged.
                switch (eventType) {
                    case "CONTACTS_DELETE":
                        LogUtils.info(TAG, "Contact delete event");
                        removeStoriesOnContactDelete(position, user);
                        break;
                    case "DEVICE_CONTACTS_DELETE":
                        if (TextUtils.isEmpty(contactsDeleteEntity.getDeviceId())) {
                            LogUtils.error(TAG, "device id is empty");
                            return;
                        }

                        LogUtils.info(TAG, "Contact delete event with device id");
                        removeStoriesOnContactDeleteWithDeviceId(position, user, contactsDeleteEntity.getDeviceId());
                        break;
                    default:
                        LogUtils.error(TAG, "Invalid event type");
                        break;
                }
            });
    }

    /**
     * With a live page each story is disabled through the fragment so the page updates itself;
     * otherwise the StoryItem is flagged expired so a page built later starts without it.
     */
    private void removeStoriesOnContactDelete(int pos, StoryUserItem user) {
        Optional<BaseStoryViewFragment> fragment = getFragment(pos);
        if (fragment.isPresent()) {
            user.getStoryItems().forEach(story -> fragment.get().disableStory(story.getTopicId()));
        } else {
            user.getStoryItems().forEach(item -> item.setStoryExpired(true));
        }
    }

    /**
     * Same split as removeStoriesOnContactDelete but limited to stories whose device id equals
     * deviceId; since deviceId is non-empty here, stories with no device id never match.
     */
    private void removeStoriesOnContactDeleteWithDeviceId(int pos, StoryUserItem user, String deviceId) {
        Optional<BaseStoryViewFragment> fragment = getFragment(pos);
        if (fragment.isPresent()) {
            user.getStoryItems().stream()
                .filter(item -> TextUtils.equals(item.getDeviceId(), deviceId))
                .forEach(story -> fragment.get().disableStory(story.getTopicId()));
        } else {
            user.getStoryItems()
                .stream()
                .filter(item -> TextUtils.equals(item.getDeviceId(), deviceId))
                .forEach(item -> item.setStoryExpired(true));
        }
    }

    /**
     * updatePageTranslation 更新当前及相邻页面的位移
     *
     * @param position 当前页面位置
     */
    public void updatePageTranslation(int position) {
        // The current page is reset to zero offset and its neighbours are placed one full page
        // away: previous at (+width, -height), next at (-width, +height). Example: 1080x1920 views
        // put the previous page at (1080, -1920). Positions without a live fragment or view are
        // skipped.
        updateTranslationInternal(getFragment(position).map(Fragment::getView).orElse(null), 0);
        updateTranslationInternal(getFragment(position - 1).map(Fragment::getView).orElse(null), -1);
        updateTranslationInternal(getFragment(position + 1).map(Fragment::getView).orElse(null), 1);
    }

    private void updateTranslationInternal(View view, int offset) {
        if (view != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            // The offset scales with the view's own size, so a view not yet laid out (0x0) stays
            // at zero translation.
            view.setTranslationX(-offset * width);
            view.setTranslationY(offset * height);
        }
    }

    /**
     * markStoryAsReported 标记story为已举报
     *
     * @param accountId accountID
     * @param topicId topicId
     */
    private void markStoryAsReported(String accountId, String topicId) {
        // Empty ids stop here. A live page handles the report itself; otherwise the matching story
        // gets privacy policy 6, a zero view count and an empty comment list written directly.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(topicId)) {
            return;
        }

        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), accountId))
            .findAny()
            .ifPresent(user -> {
                int position = mStoryUserList.indexOf(user);
                if (position == -1) {
                    return;
                }

                Optional<BaseStoryViewFragment> fragment = getFragment(position);
                if (fragment.isPresent()) {
                    fragment.get().reportStory(topicId);
                } else {
                    user.getStoryItems()
                        .stream()
                        .filter(story -> TextUtils.equals(story.getTopicId(), topicId))
                        .findAny()
                        .ifPresent(item -> {
                            item.setPrivatePolicy(6);
                            item.setViewCount(0);
                            item.setComments(new ArrayList<>());
                        });
                }
            });
    }

    /**
     * Each added item is first given the owning user's User, then appended; notifyDataSetChanged
     * then rebuilds all pages. No matching user means no change and no rebuild.
     */
    public void addAllStoriesForUser(String userId, List<StoryItem> storyItems) {
        if (TextUtils.isEmpty(userId) || CollectionHelper.isEmpty(storyItems)) {
            return;
        }
        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), userId))
            .findAny()
            .ifPresent(user -> {
                storyItems.forEach(item -> item.setUser(user.getUser()));
                user.getStoryItems().addAll(storyItems);
                notifyDataSetChanged();
            });
    }

    /**
     * removeStory 删除当前指定id的story
     *
     * @param accountId accountId
     * @param topicId topicId
     */
    public void removeStory(String accountId, String topicId) {
        // A live page disables the story itself; otherwise the first story with this topic id is
        // flagged expired. Empty ids or an unknown account do nothing.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(topicId)) {
            return;
        }

        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), accountId))
            .findAny()
            .ifPresent(user -> {
                int position = mStoryUserList.indexOf(user);
                if (position == -1) {
                    return;
                }

                Optional<BaseStoryViewFragment> fragment = getFragment(position);
                if (fragment.isPresent()) {
                    fragment.get().disableStory(topicId);
                } else {
                    user.getStoryItems()
                        .stream()
                        .filter(item -> TextUtils.equals(item.getTopicId(), topicId))
                        .findAny()
                        .ifPresent(item -> item.setStoryExpired(true));
                }
            });
    }

    /**
     * updateViewTimes 更新当前指定story被浏览次数
     *
     * @param viewTimesEntity 浏览次数信息
     */
    public void updateViewTimes(ViewTimesEntity viewTimesEntity) {
        // Unlike the other handlers, the stored view count is written whether or not a page is
        // alive; a live page is then asked to refresh only when it is a MyStoryViewFragment.
        if (StoryUtils.isInvalidViewTimesEntity(viewTimesEntity)) {
            LogUtils.error(TAG, "invalid story view times update notification");
            return;
        }

        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), viewTimesEntity.getAccountId()))
            .findAny()
            .ifPresent(user -> {
                int position = mStoryUserList.indexOf(user);
                if (position == -1) {
                    return;
                }

                user.getStoryItems()
                    .stream()
                    .filter(storyItem -> TextUtils.equals(storyItem.getTopicId(), viewTimesEntity.getTopicId()))
                    .findAny()
                    .ifPresent(item -> item.setViewCount(viewTimesEntity.getViewTimes()));

                Optional<BaseStoryViewFragment> fragment = getFragment(position);
                if (fragment.isPresent()) {
                    BaseStoryViewFragment baseStoryViewFragment = fragment.get();
                    if (baseStoryViewFragment instanceof MyStoryViewFragment) {
                        ((MyStoryViewFragment) baseStoryViewFragment).refreshViewTimes(viewTimesEntity.getTopicId());
                    }
                }
            });
    }

    /**
     * onStoryDeleted  story 删除后处理
     *
     * @param deleteEntity 删除的entity
     */
    public void onStoryDeleted(StoryDeleteEntity deleteEntity) {
        if (deleteEntity == null) {
            return;
        }

        // RISK_DELETE marks the story as reported and keeps it; any other event type, including a
        // null one, removes the story.
        if (TextUtils.equals(deleteEntity.getEventType(), "RISK_DELETE")) {
            markStoryAsReported(deleteEntity.getAccountId(), deleteEntity.getTopicId());
        } else {
            removeStory(deleteEntity.getAccountId(), deleteEntity.getTopicId());
        }
    }

    /**
     * dispatchTouchEvent 将触摸事件分发给指定位置的页面
     *
     * @param ev 触发类型信息
     * @param position 指定位置
     */
    public void dispatchTouchEvent(MotionEvent ev, int position) {
        // Touch events reach only a live page at that position; otherwise they are dropped.
        getFragment(position).ifPresent(fragment -> fragment.dispatchTouchEvent(ev));
    }

    /**
     * 刷新评论所属用户页面的评论
     *
     * @param userComment 评论所属的story
     */
    public void refreshComments(StoryItem userComment) {
        // Every user entry whose id matches gets its live page refreshed; userComment and its user
        // must be non-null, since getId is called on them unguarded.
        for (StoryUserItem storyUserItem : mStoryUserList) {
            if (TextUtils.equals(storyUserItem.getUserId(), userComment.getUser().getId())) {
                getFragment(mStoryUserList.indexOf(storyUserItem)).ifPresent(fragment -> fragment.refreshComments(userComment));
            }
        }
    }

    /**
     * 处理onMessageStoryUpdate
     *
     * @param event 发布事件
     */
    public void handlePublishEvent(PublishStoryEvent event) {
        // Falls back to an empty id when no group manager or current user is available, which ends
        // the handling below.
        String currentUserId = HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .map(User::getId)
                .orElse("");
        if (TextUtils.isEmpty(currentUserId) || CollectionHelper.isEmpty(mStoryUserList)) {
            return;
        }

        mStoryUserList.stream()
                .filter(item -> TextUtils.equals(item.getUserId(), currentUserId))
                .findAny()
                .ifPresent(user -> {
                    int position = mStoryUserList.indexOf(user);
                    if (position == -1) {
                        return;
                    }

                    // A live MyStoryViewFragment handles the event itself; with no live page the
                    // story model is updated here, matching the story by the event's temporary
                    // topic id.
                    Optional<BaseStoryViewFragment> fragment = getFragment(position);
                    if (fragment.isPresent()) {
                        BaseStoryViewFragment baseStoryViewFragment = fragment.get();
                        if (baseStoryViewFragment instanceof MyStoryViewFragment) {
                            ((MyStoryViewFragment) baseStoryViewFragment).handlePublishEvent(event);
                        }
                    } else {
                        user.getStoryItems()
                                .stream()
                                .filter(item -> TextUtils.equals(event.getTempTopicId(), item.getTopicId()))
                                .findAny()
                                .ifPresent(item -> {
                                    item.setPublishStatus(event.getPublishChangeEvent());
                                    // Both user-level publish flags are refreshed after each
                                    // status change, whatever the new status is.
                                    user.updateStoryPublishFailedStatus();
                                    user.updateStoryPublishingStatus();
                                    if (event.getPublishChangeEvent() == StoryPublishStatus.SUCCESS) {
                                        String tempTopicId = event.getTempTopicId();
                                        // The start topic is compared with the event's temporary
                                        // id, so it is updated correctly whether or not the item's
                                        // id has already been replaced.
                                        if (TextUtils.equals(user.getStartTopicId(), tempTopicId)) {
                                            // 更新成功后，会用topicId 修改掉临时的Id 赋予给 topicId
                                            user.setStartTopicId(event.getTopicId());
                                        }

                                        // From here on the item carries the real id, so a repeated
                                        // event with the same temporary id no longer matches it.
                                        item.setTopicId(event.getTopicId());
                                        // 更新成功后需要手动获取最新的数据
                                        mStoryViewPresenter.getPublishedStory(user, item);
                                    }
                                });
                    }
                });
    }

    /**
     * pauseStoryPlay 暂停story播放内容
     *
     * @param position 指定位置
     */
    public void pauseStoryPlay(int position) {
        // The play icon is hidden before playback is paused; nothing happens without a live page.
        getFragment(position).ifPresent(fragment -> {
            fragment.setPlayIconVisibility(false);
            fragment.pauseStoryPlay();
        });
    }

    /**
     * resumeStoryPlay 恢复story播放内容
     *
     * @param position 指定位置
     */
    public void resumeStoryPlay(int position) {
        getFragment(position).ifPresent(BaseStoryViewFragment::resumeStoryPlay);
    }

    /**
     * Picked up by the next getItem call for mStartPosition and then cleared.
     */
    public void setIsShowComments(boolean showComments) {
        mIsShowComments = showComments;
    }

    /**
     * Only a live ContactStoryViewFragment for the matching user is notified; other page types and
     * missing pages are ignored.
     */
    public void onGetOfficialAccountDetails(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mStoryUserList.stream()
                .filter(item -> TextUtils.equals(item.getUserId(), userId))
                .findAny()
                .ifPresent(user -> {
                    int position = mStoryUserList.indexOf(user);
                    if (position == -1) {
                        return;
                    }
                    Optional<BaseStoryViewFragment> fragment = getFragment(position);
                    if (fragment.isPresent()) {
                        BaseStoryViewFragment baseStoryViewFragment = fragment.get();
                        if (baseStoryViewFragment instanceof ContactStoryViewFragment) {
                            ((ContactStoryViewFragment) baseStoryViewFragment).onGetOfficialAccountDetails();
                        }
                    }
                });

    }

    public void refreshAddContactView() {
        // Walks every recorded page, skipping cleared references, and refreshes only
        // ContactStoryViewFragment pages.
        mFragmentMap.values()
                .forEach(
                        fragment -> {
                            BaseStoryViewFragment baseStoryViewFragment = fragment.get();
                            Optional.ofNullable(baseStoryViewFragment)
                                    .ifPresent(
                                            fragmentValue -> {
                                                if (fragmentValue instanceof ContactStoryViewFragment) {
                                                    ((ContactStoryViewFragment) fragmentValue).refreshAddContactView();
                                                }
                                            });
                        });
    }

    /**
     * updateDownloadedStory 更新当前指定id下的story信息
     *
     * @param storyItem 当前指定id的story对象
     * @param userId    当前指定userId
     */
    public void updateDownloadedStory(StoryItem storyItem, String userId) {
        // A live page takes the downloaded story directly. Otherwise the entry equal to storyItem
        // is replaced in the user's list, but only when it was found (index not -1) and StoryUtils
        // does not consider it expired.
        if ((storyItem == null) || TextUtils.isEmpty(userId)) {
            return;
        }

        mStoryUserList.stream()
            .filter(item -> TextUtils.equals(item.getUserId(), userId))
            .findAny()
            .ifPresent(user -> {
                int position = mStoryUserList.indexOf(user);
                if (position == -1) {
                    return;
                }

                Optional<BaseStoryViewFragment> fragment = getFragment(position);
                if (fragment.isPresent()) {
                    fragment.get().updateStoryItem(storyItem);
                } else {
                    List<StoryItem> storyItems = user.getStoryItems();
                    int index = storyItems.indexOf(storyItem);
                    CollectionHelper.getValueFromList(storyItems, index).ifPresent(storyItemValue -> {
                        if ((index != -1) && !StoryUtils.isStoryExpired(storyItemValue, userId)) {
                            storyItems.set(index, storyItem);
                        }
                    });
                }
            });
    }

    public void onStoryArchived(StoryMakePrivateEntity storyMakePrivateEntity) {
        if (storyMakePrivateEntity == null) {
            return;
        }
        // In view mode 102 the first story with this topic id, searched across all users, gets
        // privacy policy 3 and stays listed; in any other mode it is removed like a deleted story.
        if (mStoryViewMode == 102) {
            mStoryUserList.stream()
                .flatMap(item -> item.getStoryItems().stream())
                .filter(story -> TextUtils.equals(storyMakePrivateEntity.getTopicId(), story.getTopicId()))
                .findAny()
                .ifPresent(story -> story.setPrivatePolicy(3));
        } else {
            removeStory(storyMakePrivateEntity.getAccountId(), storyMakePrivateEntity.getTopicId());
        }
    }

    public void deleteMyStoryResponse(StoryItem storyItem, StoryUserItem storyUserItem, boolean willKeepComments,
        boolean needDeleteCommentOnline) {
        // The user is located by list equality; an unknown user or a position without a live page
        // does nothing.
        int position = mStoryUserList.indexOf(storyUserItem);
        if (position == -1) {
            return;
        }
        getFragment(position).ifPresent(myStoryViewFragment -> myStoryViewFragment.deleteMyStoryResponse(storyItem,
            willKeepComments, needDeleteCommentOnline));
    }

    public void addArchivedStoryItem(StoryItem storyItem) {
        // The archived story is appended to the first user's list; if the parent is showing
        // comments, the flag is set again so the rebuilt page at mStartPosition reopens them.
        CollectionHelper.getValueFromList(mStoryUserList, 0).ifPresent(user -> {
            user.getStoryItems().add(storyItem);
            if (mStoryViewFragment != null && mStoryViewFragment.isShowComments()) {
                mIsShowComments = true;
            }
            notifyDataSetChanged();
        });
    }

    public List<StoryUserItem> getStoryUsers() {
        // Returns the adapter's own list, so changes made by the caller affect the pages.
        return mStoryUserList;
    }

    public void showPopupMenu(View view, int position) {
        // A null anchor view is ignored.
        if (view == null) {
            return;
        }
        getFragment(position).ifPresent(fragment -> fragment.showPopupMenu(view));
    }

    public void onDismissTip(int position) {
        getFragment(position).ifPresent(BaseStoryViewFragment::onDismissTip);
    }

    public boolean onBackPressed(int position) {
        // Returns false when no live page exists at the position; otherwise the fragment decides.
        return getFragment(position).map(BaseStoryViewFragment::onBackPressed).orElse(false);
    }

    /**
     * One-shot: makes the next fragment built at mStartPosition start paused.
     */
    public void setIsTipDisplayed(boolean isTipDisplayed) {
        mIsTipDisplayed = isTipDisplayed;
    }

    /**
     * 页面变化回调接口
     *
     * @param preIndex  previous pos
     * @param curIndex  current pos
     */
    public void onPageChanged(int preIndex, int curIndex) {
        // The page being left is stopped, not just paused, and its popup menu hidden; the newly
        // shown page refreshes its menu icon.
        getFragment(preIndex).ifPresent(BaseStoryViewFragment::stopStoryPlay);
        getFragment(preIndex).ifPresent(item -> item.hidePopupMenu());
        getFragment(curIndex).ifPresent(BaseStoryViewFragment::refreshMenuIcon);
    }
}
