/*
 * Full-screen activity that checks the launch intent, prepares the story viewer list in
 * StoryUserListDispatcher and then hosts a StoryViewFragment starting at the chosen user. onCreate
 * drops saved fragment state, validates the intent through isIntentDataValid, which on a fresh
 * launch also sends analytics and sets mStartPosition through setStoryViewData, and finishes if
 * that fails. Otherwise it builds the drag-preview config and media before creating the fragment.
 * Touch events reach a registered FragmentTouchListener before normal dispatch, and back presses
 * go to the fragment first. The page the fragment shows is saved as startPosition so a restored
 * activity resumes there without repeating the setup.
 */
package com.huawei.story.view.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.DataCache;
import com.huawei.preview.drag.config.DiscoveryMeDragPreviewConfig;
import com.huawei.preview.drag.entrance.BaseDragPreview;
import com.huawei.story.R;
import com.huawei.utils.BaseConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class StoryViewActivity extends BaseActivity {
    private static final String TAG = StoryViewActivity.class.getSimpleName();
    /**
     * Bundle key of saved fragment state; removing it stops old fragments from being restored, so
     * onCreate always adds a new StoryViewFragment.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";
    /**
     * Index into the dispatcher's viewer list; -1 means no valid start and makes the launch fail.
     */
    private int mStartPosition = -1;
    private boolean isFromContacts;
    private boolean mIsShowComments;
    private int mPosition;
    /**
     * Read from the storyViewMode extra; -1 rejects the launch, and 100, 101, 102 and 107 take
     * their own paths below.
     */
    private int mStoryViewMode;
    private StoryViewFragment mStoryViewFragment;
    private FragmentTouchListener mListener;

    private static Bundle createBundleNoFragmentRestore(Bundle rawBundle) {
        if (rawBundle != null) {
            rawBundle.remove(FRAGMENTS_TAG);
        }
        return rawBundle;
    }

    private void handleAnalytics(Intent intent) {
        // Launches in mode 100 send no entrance events.
        if (mStoryViewMode == 100) { return; }

        IntentHelper.getStringExtra(intent, "story_entrance_type").ifPresent(type -> {
            LinkedHashMap<String, String> enterData = new LinkedHashMap<>();
            enterData.put("OTHER_STORY_ENTRANCE", type);
            HaHelper.onEvent("7115", enterData);
            // Entrance type "5" also records whether the call was incoming (2) or not (1).
            if (TextUtils.equals(type, "5")) {
                LinkedHashMap<String, String> enterCallData = new LinkedHashMap<>();
                enterCallData.put("CALL_ENTRANCE", String.valueOf(IntentHelper.getBooleanExtra(intent, "story_call_direction_incoming", false) ? 2 : 1));
                HaHelper.onEvent("7116", enterCallData);
            }
        });

        String storyUserId = IntentHelper.getStringExtra(intent, "storyUserId").orElse("");
        if (StoryUtils.isMeeTimeTeam(storyUserId)) {
            HaHelper.onEvent("7133");
        }
    }

    /**
     * 验证数据是否合法
     *
     * @param savedInstanceState 管理的实例
     * @return 是否合法
     */
    private boolean isIntentDataValid(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) { return false; }
        mStoryViewMode = IntentHelper.getIntExtra(intent, "storyViewMode", -1);
        // A missing mode rejects the launch before anything else is read.
        if (mStoryViewMode == -1) { return false; }
        // restored from saved instance state
        if (savedInstanceState != null) {
            // start position must be ok
            mStartPosition = BundleHelper.getInt(savedInstanceState, "startPosition", -1);
            // A restored launch needs only the saved start position; the list is not rebuilt and
            // no analytics are sent.
            return mStartPosition != -1;
        }
        // 不是被系统恢复的 ，新启动的才会有分析数据
        handleAnalytics(intent);
        return setStoryViewData(intent);
    }

    private boolean setStoryViewData(Intent intent) {
        String storyUserId = IntentHelper.getStringExtra(intent, "storyUserId").orElse("");
        // Without a user id nothing can be shown, and a launch with comments also needs a topic
        // id.
        if (TextUtils.isEmpty(storyUserId)) { return false; }
        mIsShowComments = IntentHelper.getBooleanExtra(intent, "launchWithComments", false);

        String topicId = IntentHelper.getStringExtra(intent, "startTopicId").orElse("");
        if (mIsShowComments && TextUtils.isEmpty(topicId)) {
            return false;
        }

        // move to archived story list
        if (!TextUtils.isEmpty(topicId) && mStoryViewMode != 102 && !StoryUserListDispatcher.getInstance().isActiveStory(topicId)) {
            StoryUserListDispatcher.getInstance().setArchivedStory(topicId, storyUserId);
            mStartPosition = 0;
            return true;
        }

        // when mode is archived，should be viewing archived list，start position is 0
        if (mStoryViewMode == 102) {
            mStartPosition = 0;
        } else if (mStoryViewMode == 107) {
            return setStrangerInfo(intent, storyUserId);
        } else {
            // move to user list and set start position
            mStartPosition = StoryUserListDispatcher.getInstance().setViewStoryList(mStoryViewMode, storyUserId, topicId);
        }
        return mStartPosition != -1;
    }

    private boolean setStrangerInfo(Intent intent, String storyUserId) {
        mStartPosition = 0;
        // A stranger launch fails when story_count is missing or zero, while an empty phone number
        // is only logged and still passed on.
        if (IntentHelper.getIntExtra(intent, "story_count", 0) <= 0) { return false; }

        String number = IntentHelper.getStringExtra(intent, "storyPhoneNumber").orElse("");

        if (TextUtils.isEmpty(number)) { LogUtils.info(TAG, "Stranger phone number is empty"); }

        StoryUserListDispatcher.getInstance().setStrangerStory(storyUserId, number);
        return true;
    }

    private List<MediaEntity> getStoryMedia() {
        // Maps each story item of the user at mStartPosition to a media entity and drops items
        // without one; when no user is found at that index the list is empty.
        return CollectionHelper.getValueFromList(StoryUserListDispatcher.getInstance().getViewerStoryList(),
                mStartPosition).map(user -> user.getStoryItems().stream()
                .map(item -> StoryViewerHelper.getMediaEntity(item.getMediaList(), item))
                .filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList()))
                .orElse(new ArrayList<>());
    }

    private void setWhiteStatusBarFontColor() {
        View view = getWindow().getDecorView();
        // Clearing the light-status-bar flag makes the status bar use light-coloured icons.
        view.setSystemUiVisibility(view.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    /**
     * 通用Activity touch调度
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event, even ones the fragment later consumes, because super runs
        // after it.
        if (mListener != null) { mListener.onTouchEvent(ev); }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the fragment handles back it returns true and the activity stays open.
        if (mStoryViewFragment != null && mStoryViewFragment.onBackKeyPressed()) {
            return;
        }
        if (isFromContacts) {
            ActivityHelper.finishActivity(this);
        } else if (mStoryViewMode == 101 && !StoryUtils.isMenuMainActivityAlive(getBaseContext())) {
            ActivityHelper.finishActivityWithoutAnim(this);
            MainPageUtils.goToMainActivityWithBackAnimation(this, IAppContract.TabsType.STORY.getIndex());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment state is stripped before super so no old fragment is recreated; a new one is
        // put in place below.
        super.onCreate(createBundleNoFragmentRestore(savedInstanceState));
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.st_view_main_activity);
        UiUtils.configFullScreen(this, false);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setWhiteStatusBarFontColor();

        // 列表中点击的位置，传给 fragment
        mPosition = IntentHelper.getIntExtra(getIntent(), "position", 0);

        // On failure the activity finishes before any fragment or drag-preview data is created.
        if (!isIntentDataValid(savedInstanceState)) {
            LogUtils.debug(TAG, "Invalid intent parameters.");
            ActivityHelper.finishActivity(this);
            return;
        }
        if (mStoryViewMode != 101) {
            String storyUserId = IntentHelper.getStringExtra(getIntent(), "storyUserId").orElse("");
        }

        isFromContacts = IntentHelper.getBooleanExtra(getIntent(), "isFormContacts", false);

        ThreadExecutor.getInstance().execute(StoryUserListDispatcher::initDispatcher);

        // The fragment's drag preview base reads its config from the intent and the story media
        // from DataCache; no launcher hands them on, so they are made here from the viewer list.
        DiscoveryMeDragPreviewConfig config = new DiscoveryMeDragPreviewConfig();
        config.setShowPageGroup(false);
        getIntent().putExtra(BaseConfig.CONFIG, JsonUtils.toJson(config));
        // getStoryMedia reads mStartPosition, so this must come after isIntentDataValid.
        DataCache.getInstance().setData(BaseDragPreview.DRAG_MEDIA, getStoryMedia());

        // 在此 获得 故事观看视图的 fragment 并将其放到显示的模版页面中。
        mStoryViewFragment = StoryViewFragment.newInstance(mStoryViewMode, mStartPosition, mIsShowComments, isFromContacts, mPosition);
        UiUtils.replaceFragment(mStoryViewFragment, getSupportFragmentManager(), R.id.st_view_main_fragment_container, "");

        // Story notifications are cleared on a background thread once the viewer has opened.
        ThreadExecutor.getInstance().execute(() -> SendNotificationHelper.removeAllStoryNotification("com.huawei.himessage.story"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page shown now, falling back to the start position without a fragment;
        // isIntentDataValid reads this key on restore.
        outState.putInt("startPosition", mStoryViewFragment != null ? mStoryViewFragment.getCurrentItem() : mStartPosition);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen is kept on only while the activity is visible: set here, cleared in onStop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void registerFragmentTouchListener(FragmentTouchListener listener) {
        // Only one listener is held; registering replaces the previous one.
        mListener = listener;
    }

    public void unRegisterFragmentTouchListener() {
        mListener = null;
    }

    public interface FragmentTouchListener {
        void onTouchEvent(MotionEvent ev);
    }
}
