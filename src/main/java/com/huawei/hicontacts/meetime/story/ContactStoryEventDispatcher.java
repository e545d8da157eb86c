/*
 * Keeps an in-memory index of contact stories by user id and launches the story viewer for one
 * user. Each story-list event from EventBus rebuilds the index wholesale: it fills the user-id
 * map, picks out the current user's story, then calls every registered ContactStoryChangedListener
 * so views can re-read through getContactStoryModelByUserId. Events only arrive after
 * registerStoryEvent has been called on the singleton. The current user id is read lazily from
 * preferences and is shared with the static launch method. The lookup, launch, event and listener
 * methods do nothing when the message feature is unsupported.
 */
package com.huawei.hicontacts.meetime.story;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactStoryEventDispatcher {
    /**
     * key of story viewer entrance type
     */
    private static final String STORY_ENTRANCE_TYPE = "story_entrance_type";

    /**
     * TAG name
     */
    private static final String TAG = ContactStoryEventDispatcher.class.getSimpleName();

    /**
     * contact page
     */
    public static final String TYPE_CONTACT = "1";

    /**
     * profile page
     */
    public static final String TYPE_PROFILE = "2";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ContactStoryEventDispatcher sInstance = null;
    private static final Object LOCK = new Object();
    /**
     * Static because the static launchStoryView also needs it; once a non-empty id has been read
     * it is never reloaded.
     */
    private static String sCurrentUserId;

    /**
     * Set only when a story list holds the current user's id; it is cleared when a new list
     * omits that user.
     */
    private ContactStoryModel mCurrentUserStory;

    /**
     * key=userId, value=instance
     */
    private Map<String, ContactStoryModel> mUserId2StoryMap = new ConcurrentHashMap<>();

    /**
     * Called from onStoryListAvailable on the thread EventBus uses for BACKGROUND delivery, so an
     * implementation that touches UI must switch threads itself.
     */
    public interface ContactStoryChangedListener {
        /**
         * refresh story
         */
        void refreshStory();
    }
    /**
     * Copy-on-write list: it is read on the EventBus background thread and changed from callers, so
     * an add or remove during a refresh does not break the iteration.
     */
    private List<ContactStoryChangedListener> mListeners = new CopyOnWriteArrayList<>();

    public ContactStoryModel getContactStoryModelByUserId(String userId) {
        return getContactStoryModelByUserId(userId, false);
    }


    /**
     * When isCurrentUser is true, userId is ignored and the cached current-user story is returned,
     * which is null if the last list had no entry for the current user.
     */
    public ContactStoryModel getContactStoryModelByUserId(String userId, boolean isCurrentUser) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return null;
        }
        if (isCurrentUser) {
            return mCurrentUserStory;
        }
        // A null or empty id returns null without touching the map.
        return mUserId2StoryMap == null || TextUtils.isEmpty(userId)? null : mUserId2StoryMap.get(userId);
    }

    private ContactStoryEventDispatcher() {
        // Uses the application context so the current user id is known before the first story
        // event is handled.
        initCurrentUser(HiContactsApp.getContext());
    }

    /**
     * get current object,single object for app
     *
     * @return current object
     */
    public static ContactStoryEventDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ContactStoryEventDispatcher();
                }
            }
        }
        return sInstance;
    }

    private static void initCurrentUser(Context context) {
        // The id is loaded only while still empty, so a failed or empty read is retried on the
        // next call.
        if (context != null && TextUtils.isEmpty(sCurrentUserId)) {
            sCurrentUserId = SharedPreferencesUtils.getHmsInfo(context);
        }
    }

    /**
     * launch story view by story model and entrance type
     * @param context context
     * @param model story model
     * @param entranceType story entrance type
     */
    public static void launchStoryView(Context context, ContactStoryModel model, String entranceType) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return;
        }
        if (context == null) {
            return;
        }
        initCurrentUser(context);
        if (model != null) {
            String userId = model.getUserId();
            Intent intent = new Intent();
            // Self mode needs a non-empty match; for example, a model whose id is empty gets mode
            // 105 (single other user) even if the current id is also empty.
            boolean isSelfStory = !TextUtils.isEmpty(userId) && TextUtils.equals(userId, sCurrentUserId);
            int mode = isSelfStory ? ContactStoryConstant.STORY_VIEW_MODE_MY_STORIES : ContactStoryConstant.STORY_VIEW_MODE_SINGLE_OTHER_USER;
            intent.setClassName(context.getPackageName(), ContactStoryConstant.STORY_VIEW_ACTIVITY_NAME);
            intent.putExtra(ContactStoryConstant.STORY_VIEW_MODE_CONSTANT, mode);
            intent.putExtra(ContactStoryConstant.STORY_USER_ID, userId);
            intent.putExtra(STORY_ENTRANCE_TYPE, entranceType);
            // NEW_TASK lets a non-Activity context start the viewer; CLEAR_TOP drops any
            // activities stacked above an existing viewer in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityStartHelper.startActivity(context, intent);
        }
    }

    /**
     * callback when story list has changed
     * 1.refresh story list
     * 2.callback
     * @param stories story list
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryListAvailable(List<ContactStoryModel> stories) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return;
        }
        // Clearing first drops users missing from the new list; between the clear and the rebuild,
        // readers on other threads may briefly find no story.
        mUserId2StoryMap.clear();
        mCurrentUserStory = null;
        if (stories != null && !stories.isEmpty()) {
            for (ContactStoryModel model : stories) {
                mUserId2StoryMap.put(model.getUserId(), model);
                // If the list holds the same user id twice, the later model wins both in the map
                // and as the current-user story.
                if (!TextUtils.isEmpty(sCurrentUserId) && TextUtils.equals(sCurrentUserId, model.getUserId())) {
                    mCurrentUserStory = model;
                }
            }
        }

        // Listeners run only after the map is rebuilt, so refreshStory reads the new data.
        if (mListeners != null) {
            for (ContactStoryChangedListener listener : mListeners) {
                listener.refreshStory();
            }
        }
    }

    /**
     * register story event
     */
    public void registerStoryEvent() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.debug(TAG, "story event registered");
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * unregister story event
     */
    public void unRegisterStoryEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void removeStoryChangedListener(ContactStoryChangedListener listener) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return;
        }
        if (listener == null || !mListeners.contains(listener)) {
            return;
        }
        mListeners.remove(listener);
    }

    /**
     * Duplicates are not checked: a listener added twice gets refreshStory twice per event and
     * needs two removals.
     */
    public void setOnContactStoryChangedListener(ContactStoryChangedListener listener) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return;
        }
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
    }
}
