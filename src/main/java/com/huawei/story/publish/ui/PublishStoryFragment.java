/*
 * Lets the user choose who can see a story, then hands the finished story to a background
 * publishing service. The fragment keeps the audience as a mode index (all contacts, only chosen
 * contacts, or all contacts except chosen ones) plus two pairs of lists (account ids and members)
 * for the chosen and excepted contacts. Contact pickers return ids through onActivityResult, and
 * the presenter is asked for the matching members and answers through the contract callbacks. The
 * last chosen audience is stored in shared preferences and offered again as a one-tap row. The
 * fragment also watches the contacts database and closes its activity when an EventBus
 * publish-status event arrives.
 */
package com.huawei.story.publish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.event.ShareStoryEvent;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.story.R;
import com.huawei.story.mediaedit.ui.StoryEditorActivity;
import com.huawei.story.publish.adapter.PublishRangeSelectAdapter;
import com.huawei.story.publish.logic.PublishService;
import com.huawei.story.publish.logic.PublishStoryContract;
import com.huawei.story.publish.logic.PublishStoryPresenter;
import com.huawei.story.publish.model.PublishPanelModel;
import com.huawei.story.publish.model.PublishRangeEntity;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the screen's view, as its own click listener for the confirm button, and as the range
 * adapter's UpdateRange callback, so the adapter reports row selections straight back into
 * updateSelectedRange.
 */
public class PublishStoryFragment extends Fragment implements View.OnClickListener, BaseView<PublishStoryPresenter,
        PublishStoryContract.View>, PublishStoryContract.View, PublishRangeSelectAdapter.UpdateRange {
    /**
     * Request code for the "only share with" picker; it equals CHOOSE_CONTACTS_PRIVACY_POLICY_POS
     * (1), so handleResultOk can store it directly as curMode.
     */
    public static final int SELECTED_CONTACTS_REQUEST_CODE = 1;

    /**
     * Request code for the "all except" picker; it equals CHOOSE_CONTACTS_EXCEPT_POLICY_POS (2),
     * so it also doubles as the mode and adapter position.
     */
    public static final int CONTACTS_EXCEPT_REQUEST_CODE = 2;

    /**
     * Passed to AppUtils.adjustFontScale before the layout is inflated.
     */
    private static final float FONT_SCALE = 2.0f;

    /**
     * Same value as ALL_CONTACTS_PRIVACY_POLICY_POS, so position 0 from the adapter lands on this
     * case in updateSelectedRange and selects all contacts.
     */
    private static final int PUBLIC_PRIVACY_POLICY = 0;

    /**
     * Policy values 1, 4 and 5 are the codes written into StoryPublishData; they are separate from
     * the adapter positions 0, 1 and 2.
     */
    private static final int ALL_CONTACTS_PRIVACY_POLICY = 1;

    private static final int CHOOSE_CONTACTS_PRIVACY_POLICY = 4;

    private static final int CHOOSE_CONTACTS_EXCEPT_PRIVACY_POLICY = 5;

    /**
     * Row indices in the range list, in the order of the mst_range_titles array; curMode and
     * previousSelectedRange hold these values.
     */
    private static final int ALL_CONTACTS_PRIVACY_POLICY_POS = 0;

    private static final int CHOOSE_CONTACTS_PRIVACY_POLICY_POS = 1;

    private static final int CHOOSE_CONTACTS_EXCEPT_POLICY_POS = 2;

    private static final String COLON = ":";

    private static final String TAG = PublishStoryFragment.class.getSimpleName();

    /**
     * The what code of the single message mOnChangeHandler handles; messages with any other code
     * are ignored.
     */
    private static final int UPDATE_CONTACT_MSG = 1;

    /**
     * Milliseconds to wait after a contact change before refreshing, and also the window within
     * which further changes are dropped.
     */
    private static final long UPDATE_DELAY = 1000;

    public static final int CONTACT_LIST_LIMIT = 500;

    /**
     * Read from the "is_sweep_task" argument; when true, any publish status event closes the
     * screen through backToTaskPage and skips the normal routing.
     */
    private boolean mIsFromSeepTask;

    /**
     * Task id from the "task_id" argument (0 if missing), reported back through
     * AndroidJsListenerHelper when the publish status changes.
     */
    private int mTaskId;

    private Context mContext;

    private boolean mIsPostToPublic = false;

    /**
     * Starts true because curMode starts at position 0, which is the all-contacts row.
     */
    private boolean mIsPostToAllContacts = true;

    private boolean mIsPostToSelectedContacts;

    private boolean mIsPostToContactsExcept;

    /**
     * Account ids excluded in "all except" mode; kept apart from mContactExceptMembers, which
     * holds the matching members shown as names.
     */
    private List<String> mContactExceptIds = new ArrayList<>();

    private List<Member> mContactExceptMembers = new ArrayList<>();

    /**
     * Account ids for "only share with" mode, paired with mContactOnlyShareWithMembers in the same
     * way as the except lists.
     */
    private List<String> mContactOnlyShareWithIds = new ArrayList<>();

    private List<Member> mContactOnlyShareWithMembers = new ArrayList<>();

    private PublishStoryPresenter mPresenter;

    private List<MediaEntity> mMediaEntitiesList = new ArrayList<>();

    private HwTextView mPrevSelectList;

    private View mPrevSelectLayout;

    private View mDividerView;

    private PublishRangeSelectAdapter mPublishRangeSelectAdapter;

    private HwRecyclerView mPublishRangeSelectRecyclerView;

    private ContactObserver mContactObserver;

    /**
     * Members of the saved previous choice, filled by updatePreviousSelectedList and reapplied
     * when the previous-choice row is tapped.
     */
    private List<Member> mPreviouslySelectedMemberList;

    /**
     * The position to return to when a contact picker is cancelled and leaves the current mode's
     * list empty.
     */
    private int previousSelectedRange = 0;

    /**
     * The adapter position of the active range (0, 1 or 2); it decides which list
     * getSelectedContacts, updateSelectedMembers and handleChangeMessage work on.
     */
    private int curMode = 0;

    /**
     * Set once in onCreate if shared preferences hold saved panel data; mPublishPanelModel is
     * parsed from that same data.
     */
    private boolean mIsPreviousRangeAvailable = false;

    private PublishPanelModel mPublishPanelModel = null;

    /**
     * Uptime in milliseconds of the last contact change that scheduled a refresh; onContactChange
     * uses it to drop bursts of changes.
     */
    private long mLastContactUpdateTime = 0;

    /**
     * Bound to the main looper, so delayed refreshes run on the UI thread where they can touch
     * views.
     */
    private Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handleChangeMessage(msg);
        }
    };

    /**
     * Creates a new presenter and binds this fragment as its view; called from onCreate, and
     * undone in onDetach.
     */
    @Override
    public void bindPresenter() {
        mPresenter = new PublishStoryPresenter();
        mPresenter.bindView(this);
    }

    @Override
    public PublishStoryContract.View getContract() {
        return this;
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    /**
     * Returns the member list of the current mode, or null in all-contacts mode; callers check for
     * null before reading it.
     */
    public List<Member> getSelectedContacts() {
        List<Member> selectedMembers = null;
        if (curMode == CHOOSE_CONTACTS_EXCEPT_POLICY_POS) {
            selectedMembers = mContactExceptMembers;
        } else if (curMode == CHOOSE_CONTACTS_PRIVACY_POLICY_POS) {
            selectedMembers = mContactOnlyShareWithMembers;
        } else {
            LogUtils.info(TAG, "current mode not matched");
        }
        return selectedMembers;
    }

    public PublishStoryPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Handles only the confirm button: it asks the host editor to hide the publish panel and does
     * nothing if the host is another activity.
     */
    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            storyEditorActivity.hidePublishBottomPanel();
        }
    }

    /**
     * mContext is set before checkIsPreviousRangeAvailable, which reads shared preferences through
     * it; the saved panel data is therefore loaded before onCreateView builds the previous-choice
     * row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        bindPresenter();
        mContext = getActivity();
        mContactObserver = new ContactObserver(this);
        Bundle bundle = getArguments();
        mIsFromSeepTask = BundleHelper.getBoolean(bundle, "is_sweep_task", false);
        mTaskId = BundleHelper.getInt(bundle, "task_id", 0);
        checkIsPreviousRangeAvailable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // The font scale is adjusted before inflation, so any configuration change it makes is
        // already in place when the views are created.
        Configuration config = getResources().getConfiguration();
        AppUtils.adjustFontScale(getActivity(), config, FONT_SCALE);
        View view = inflater.inflate(R.layout.st_publish_story_fragment, container, false);
        initView(view);
        // The contact observer is registered only after initView, because a change callback leads
        // to handleChangeMessage, which touches views found there.
        registerObserver();
        return view;
    }

    /**
     * Delivered on the main thread. Sweep-task screens always go to backToTaskPage. Otherwise only
     * PUBLISHING closes the screen, and the first matching source wins, checked in this order:
     * other app, browser, contacts, then the default jump to the story tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishStatusChangedEvent(PublishStoryEvent event) {
        if (event == null || event.getPublishChangeEvent() == null) {
            return;
        }
        StoryPublishStatus storyPublishStatus = event.getPublishChangeEvent();
        LogUtils.info(TAG, "onPublishStatusChangedEvent :" + storyPublishStatus.getIndex());
        if (mIsFromSeepTask) {
            backToTaskPage(storyPublishStatus);
        } else if (storyPublishStatus == StoryPublishStatus.PUBLISHING) {
            if (isFromOtherApp()) {
                Optional.ofNullable(getActivity()).ifPresent(shareActivity -> {
                    // Posts a ShareStoryEvent with value 1 before removing the task, so listeners
                    // hear about the share before the activity goes away.
                    EventBus.getDefault().post(new ShareStoryEvent(1));
                    shareActivity.finishAndRemoveTask();
                });
            } else if (isFromBrowser()) {
                Optional.ofNullable(getActivity()).ifPresent(shareActivity -> {
                    AndroidJsListenerHelper.getInstance().onTaskStatusChange(mTaskId, true);
                    shareActivity.setResult(Activity.RESULT_OK);
                    ActivityHelper.finishActivity(shareActivity);
                });
            } else if (isFromContacts()) {
                Optional.ofNullable(getActivity()).ifPresent(shareActivity -> {
                    shareActivity.setResult(Activity.RESULT_OK);
                    ActivityHelper.finishActivity(shareActivity);
                });
            } else {
                Intent intent = StoryUtils.getStoryTabIntent(mContext);
                // Calling removeFlags with the intent's own flags clears every flag that
                // getStoryTabIntent set before the tab is started.
                intent.removeFlags(intent.getFlags());
                ActivityHelper.startActivity(mContext, intent);
                ActivityHelper.finishActivity(mContext);
            }
        } else if (storyPublishStatus == StoryPublishStatus.FAILED) {
            LogUtils.info(TAG, "Invalid publish data");
        } else {
            LogUtils.info(TAG, "storyPublishStatus not matched");
        }
    }

    /**
     * EventBus throws if an object registers twice, so the isRegistered check keeps repeated
     * onStart calls safe; together with onStop this limits events to the started state.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A cancelled picker leaves the current selection in place unless that mode's list is empty;
     * in that case the previous range is restored. Example: previousSelectedRange 0 gives
     * updateContactRange(true, false, false) and adapter position 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            handleResultOk(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (getSelectedContacts() != null && getSelectedContacts().isEmpty()) {
                // The first flag is set when previousSelectedRange is 0 (PUBLIC_PRIVACY_POLICY has
                // the same value as the all-contacts position), and updateContactRange uses it for
                // the all-contacts flag.
                updateContactRange(previousSelectedRange == PUBLIC_PRIVACY_POLICY,
                        previousSelectedRange == CHOOSE_CONTACTS_EXCEPT_POLICY_POS,
                        previousSelectedRange == CHOOSE_CONTACTS_PRIVACY_POLICY_POS);
                mPublishRangeSelectAdapter.setPosition(previousSelectedRange);
                curMode = previousSelectedRange;
            }
            // Redraws the list on every cancel, restored or not, so the adapter shows its current
            // position.
            mPublishRangeSelectAdapter.notifyDataSetChanged();
        } else {
            LogUtils.info(TAG, "Result code not matched");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unbindPresenter();
    }

    /**
     * Removing pending UPDATE_CONTACT_MSG messages stops a delayed refresh from touching the
     * destroyed views after the observer is gone.
     */
    @Override
    public void onDestroyView() {
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_CONTACT_MSG);
        super.onDestroyView();
    }

    /**
     * Builds StoryPublishData from the selected range and the template, records the choice for
     * next time, and starts PublishService with it. Chosen-contact modes with a null or empty
     * member list log and return without publishing.
     */
    public void post(@Nullable List<MediaEntity> mediaEntityList, @NonNull TemplateModel template) {
        if (template == null) {
            LogUtils.info(TAG, "template model cannot be null");
            return;
        }
        List<Member> tempMembers = getSelectedContacts();
        StoryPublishData publishData = new StoryPublishData.Builder().build();
        // The all-contacts flag is tested first, so it wins even if another flag is also set; the
        // two contact modes send only the non-null account ids of the current mode's members.
        if (isPostToAllContacts()) {
            publishData.setPrivatePolicy(ALL_CONTACTS_PRIVACY_POLICY);
        } else if (isPostToSelectedContacts() && tempMembers != null && !tempMembers.isEmpty()) {
            publishData.setPrivatePolicy(CHOOSE_CONTACTS_PRIVACY_POLICY);
            publishData.setContactsList(getAccountIdFromContacts(tempMembers));
        } else if (isPostToContactsExcept() && tempMembers != null && !tempMembers.isEmpty()) {
            publishData.setPrivatePolicy(CHOOSE_CONTACTS_EXCEPT_PRIVACY_POLICY);
            publishData.setContactsList(getAccountIdFromContacts(tempMembers));
        } else {
            LogUtils.info(TAG, "shall not reach here");
            return;
        }
        if (mediaEntityList != null) {
            publishData.setMediaList(mediaEntityList);
            // Keeps the list only when it is non-null, so a null argument leaves the media list
            // from an earlier call in place.
            mMediaEntitiesList = mediaEntityList;
        }
        // Saved before the service starts, so the choice is stored even though publishing itself
        // happens elsewhere.
        savePublishPanelModelData(publishData.getPrivatePolicy());
        publishData.setLocationData(template.getLocationData());
        publishData.setDeviceName(template.getDeviceName());
        publishData.setTempTopicId(getPresenter().getTempStoryId());
        publishData.setExtraContents(StoryUtils.getPublishExtraFromTemplateModel(template));
        // A fixed value of 24 is always passed as the validity duration.
        publishData.setValidityDuration(24);
        publishData.setShareUrl(template.getShareUrl());
        publishData.setShareUrlTitle(template.getShareUrlTitle());
        Intent intent = new Intent(mContext, PublishService.class);
        intent.putExtra("publish_data", publishData);
        mContext.startService(intent);
    }

    /**
     * Stores the members for the current mode on the UI thread. An empty or null list clears that
     * mode's ids and members and falls back to all contacts. Otherwise the ids are rebuilt from
     * the members, the adapter shows their names, and the host editor updates its chooser text.
     */
    @Override
    public void updateSelectedMembers(List<Member> members) {
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Stored before the emptiness check, so clearAccountIds then empties the list that was
            // just stored.
            setSelectedContacts(members, curMode);
            if (CollectionHelper.isEmpty(members)) {
                clearAccountIds(curMode);
                reInitToDefaultValues();
                return;
            }
            ContactMemberUtils.getAccountContactListFromMembers(members).ifPresent(accountIds -> {
                if (curMode == CHOOSE_CONTACTS_PRIVACY_POLICY_POS) {
                    setContactOnlyShareWithIdsIds(accountIds);
                } else {
                    setContactExceptSelectedIds(accountIds);
                }
            });
            mPublishRangeSelectAdapter.setChooseContactsDesc(getChooseContactDesc(members));
            if (activity instanceof StoryEditorActivity) {
                StoryEditorActivity storyEditorActivity = (StoryEditorActivity)activity;
                storyEditorActivity.setContactChooserText();
            }
        });
    }

    /**
     * Shows the saved previous audience as "<last choice label>: name1, name2" under a divider, or
     * hides both views when the list is null or empty; in right-to-left locales the text is
     * aligned to the end.
     */
    @Override
    public void updatePreviousSelectedList(List<Member> previousMembers) {
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (CollectionHelper.isEmpty(previousMembers)) {
                mDividerView.setVisibility(View.GONE);
                mPrevSelectList.setVisibility(View.GONE);
                return;
            }
            mPreviouslySelectedMemberList = previousMembers;
            if (AppUtils.isDeviceUsingRtlLanguage(activity)) {
                mPrevSelectList.setGravity(Gravity.END);
            }
            mDividerView.setVisibility(View.VISIBLE);
            mPrevSelectList.setVisibility(View.VISIBLE);
            String desc = getString(R.string.st_publish_last_choice_txt) + PublishStoryFragment.COLON + " "
                    + getChooseContactDesc(mPreviouslySelectedMemberList);
            mPrevSelectList.setText(desc);
        });
    }

    /**
     * Called by the adapter when a row is picked; it records the position as curMode and sets
     * exactly one of the three range flags. Unknown positions only change curMode.
     */
    @Override
    public void updateSelectedRange(int position) {
        curMode = position;
        switch (position) {
            case PUBLIC_PRIVACY_POLICY:
                updateContactRange(true, false, false);
                break;
            case CHOOSE_CONTACTS_PRIVACY_POLICY_POS:
                updateContactRange(false, false, true);
                break;
            case CHOOSE_CONTACTS_EXCEPT_POLICY_POS:
                updateContactRange(false, true, false);
                break;
            default:
                LogUtils.info("default case");
                break;
        }
    }

    /**
     * Refreshes one list in the background without changing curMode; requestCode 1 or 2 picks the
     * list, because the request codes equal the position constants. An empty result clears that
     * list and blanks the adapter row's description.
     */
    @Override
    public void refreshMemberList(List<Member> recentMembers, int requestCode) {
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            setSelectedContacts(recentMembers, requestCode);
            if (CollectionHelper.isEmpty(recentMembers)) {
                clearAccountIds(requestCode);
                mPublishRangeSelectAdapter.refreshItem("", requestCode);
            } else {
                ContactMemberUtils.getAccountContactListFromMembers(recentMembers).ifPresent(accountIds -> {
                    if (requestCode == CHOOSE_CONTACTS_PRIVACY_POLICY_POS) {
                        setContactOnlyShareWithIdsIds(accountIds);
                    } else {
                        setContactExceptSelectedIds(accountIds);
                    }
                });
                mPublishRangeSelectAdapter.refreshItem(getChooseContactDesc(recentMembers), requestCode);
            }
        });

    }

    /**
     * Returns the live list, not a copy; callers that change it change the fragment's state.
     */
    public List<String> getContactExceptSelectedIds() {
        return mContactExceptIds;
    }

    public void setContactExceptSelectedIds(List<String> accountIds) {
        mContactExceptIds = accountIds;
    }

    public boolean isPostToAllContacts() {
        return mIsPostToAllContacts;
    }

    public boolean isPostToContactsExcept() {
        return mIsPostToContactsExcept;
    }

    public boolean isPostToPublic() {
        return mIsPostToPublic;
    }

    public boolean isPostToSelectedContacts() {
        return mIsPostToSelectedContacts;
    }

    public List<String> getContactOnlyShareWithIdsIds() {
        return mContactOnlyShareWithIds;
    }

    public void setContactOnlyShareWithIdsIds(List<String> onlyShareWithIdsIds) {
        mContactOnlyShareWithIds = onlyShareWithIdsIds;
    }

    public void setPresenter(PublishStoryPresenter presenter) {
        mPresenter = presenter;
    }

    public void setPostToAllContacts(boolean postToAll) {
        mIsPostToAllContacts = postToAll;
    }

    public void setPostToContactsExcept(boolean postToAllContactsExcept) {
        mIsPostToContactsExcept = postToAllContactsExcept;
    }

    public void setPostToPublic(boolean postToPublic) {
        mIsPostToPublic = postToPublic;
    }

    public void setPostToSelectedContacts(boolean postToSelectedContacts) {
        mIsPostToSelectedContacts = postToSelectedContacts;
    }

    public void setPreviousSelectedRange(int selectedRange) {
        previousSelectedRange = selectedRange;
    }

    /**
     * Stores the list reference itself; requestCode here is compared against the position
     * constants, so 1 means "only share with" and 2 means "all except".
     */
    public void setSelectedContacts(List<Member> members, int requestCode) {
        if (requestCode == CHOOSE_CONTACTS_PRIVACY_POLICY_POS) {
            mContactOnlyShareWithMembers = members;
        } else if (requestCode == CHOOSE_CONTACTS_EXCEPT_POLICY_POS) {
            mContactExceptMembers = members;
        } else {
            LogUtils.info(TAG, "current mode not matched");
        }
    }

    /**
     * Registers only when a context exists and contacts read permission is granted; without it the
     * screen works but never refreshes on contact changes. A SecurityException while registering
     * is logged and ignored.
     */
    public void registerObserver() {
        if (mContext == null) {
            return;
        }
        try {
            if (mContactObserver != null) {
                if (!MeetimePermissionManager.hasReadContactsPermission()) {
                    LogUtils.error(TAG, "No contacts read permission");
                    return;
                }
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
        } catch (SecurityException ex) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    /**
     * Clears the observer's weak reference after removing it, so a callback that is already
     * running when it is removed finds no fragment.
     */
    public void unregisterObserver() {
        if (mContext == null) {
            LogUtils.warn(TAG, "unregisterObserver Context is null.");
            return;
        }
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
            mContactObserver.clearRef();
        }
    }

    private void initPublishView(View view) {
        RelativeLayout parentLayout = view.findViewById(R.id.st_publish_title_layout);
        // Returning true consumes every touch on the title bar, so touches do not reach views
        // behind the panel.
        parentLayout.setOnTouchListener((v, event) -> true);
        initPreviousPanelSelection(view);
        RingUtil.adjustMargin(getActivity(), parentLayout);
        View confirmButton = view.findViewById(R.id.title_confirm_btn);
        confirmButton.setOnClickListener(this);
        // The three string and avatar arrays are read in parallel by index, so row i takes its
        // title, description and avatar from position i. A missing avatar falls back to
        // st_publish_my_contacts.
        String[] publishLabels = getResources().getStringArray(R.array.mst_range_titles);
        String[] publishLabelsDesc = getResources().getStringArray(R.array.mst_range_description);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.mst_range_avatars);
        List<PublishRangeEntity> publishRangeList = new ArrayList<>();
        try {
            for (int index = 0; index < publishLabels.length; index++) {
                int avatarId = typedArray.getResourceId(index, R.drawable.st_publish_my_contacts);
                PublishRangeEntity rangeEntity = new PublishRangeEntity(publishLabels[index], publishLabelsDesc[index],
                        avatarId);
                publishRangeList.add(rangeEntity);
            }
        } finally {
            // TypedArray must be recycled after use; doing it in finally releases it even if
            // building an entity throws.
            typedArray.recycle();
        }
        mPublishRangeSelectRecyclerView = view.findViewById(R.id.mst_range_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mPublishRangeSelectRecyclerView.setLayoutManager(layoutManager);
        // The fragment is passed to the adapter as a constructor argument and again as the range
        // updater, so row changes call back into updateSelectedRange.
        mPublishRangeSelectAdapter = new PublishRangeSelectAdapter(mContext, this, publishRangeList);
        mPublishRangeSelectRecyclerView.setAdapter(mPublishRangeSelectAdapter);
        mPublishRangeSelectRecyclerView.enableOverScroll(false);
        mPublishRangeSelectAdapter.setRangeUpdater(this);
    }

    private void initPreviousPanelSelection(View view) {
        mPrevSelectLayout = view.findViewById(R.id.st_publish_previous_list);
        mPrevSelectList = view.findViewById(R.id.st_publish_pref_list);
        // NoDuplicateClickListener sends repeated taps to onDuplicateClick, which only logs, so
        // the restore runs once per tap.
        mPrevSelectLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info("duplicate click");
            }

            @Override
            public void onNormalClick(View v) {
                // Reapplies the saved choice: the ids go into the list that matches the saved
                // position, then the range is set. updateSelectedRange runs before
                // updateSelectedMembers, so curMode already points at the right list when the
                // members are stored.
                if (mPublishPanelModel == null) {
                    return;
                }
                ContactMemberUtils.getAccountContactListFromMembers(
                        mPreviouslySelectedMemberList).ifPresent(accountIds -> {
                            if (mPublishPanelModel.getRangeSelectedPosition()
                                    == CHOOSE_CONTACTS_PRIVACY_POLICY_POS) {
                                setContactOnlyShareWithIdsIds(accountIds);
                            } else {
                                setContactExceptSelectedIds(accountIds);
                            }
                        });
                mPublishRangeSelectAdapter.setPosition(mPublishPanelModel.getRangeSelectedPosition());
                updateSelectedRange(mPublishPanelModel.getRangeSelectedPosition());
                updateSelectedMembers(mPreviouslySelectedMemberList);
                mPublishRangeSelectAdapter.notifyDataSetChanged();
            }
        });
        mDividerView = view.findViewById(R.id.divider_line);
        // Runs last because its else branch hides mDividerView, which is only found just above.
        updatePreviousRangeView();
    }

    private void initView(View view) {
        initPublishView(view);
    }

    /**
     * Empties the ids and members of the given mode in place; any other mode, such as all
     * contacts, only logs.
     */
    private void clearAccountIds(int currentMode) {
        switch (currentMode) {
            case CHOOSE_CONTACTS_PRIVACY_POLICY_POS:
                mContactOnlyShareWithIds.clear();
                if (mContactOnlyShareWithMembers != null) {
                    mContactOnlyShareWithMembers.clear();
                }
                break;
            case CHOOSE_CONTACTS_EXCEPT_POLICY_POS:
                mContactExceptIds.clear();
                if (mContactExceptMembers != null) {
                    mContactExceptMembers.clear();
                }
                break;
            default:
                LogUtils.info(TAG, "current mode not matched");
                break;
        }
    }

    /**
     * curMode is set from requestCode even when the result has no extras, so a returning picker
     * always switches the mode. The picker's selected keys become that mode's ids, and the
     * presenter is asked to load their members.
     */
    private void handleResultOk(int requestCode, int resultCode, Intent data) {
        curMode = requestCode;
        if (data == null || data.getExtras() == null) {
            return;
        }
        switch (requestCode) {
            case SELECTED_CONTACTS_REQUEST_CODE:
                mPublishRangeSelectAdapter.setPosition(CHOOSE_CONTACTS_PRIVACY_POLICY_POS);
                LogUtils.info(TAG, "SELECTED_CONTACTS_REQUEST_CODE Got response");
                ArrayList<String> accountIdsResult = IntentHelper.getStringArrayListExtra(data,
                        "base select selected keys");
                if (accountIdsResult != null) {
                    setContactOnlyShareWithIdsIds(accountIdsResult);
                    // Keys are turned into account ids first; if that yields nothing,
                    // fetchMembersForIds is not called and the member list stays as it was.
                    getAccountListFromSelectedIds(mContactOnlyShareWithIds)
                            .ifPresent(accountIds -> getPresenter()
                                    .fetchMembersForIds(accountIds, false));
                }
                break;
            case CONTACTS_EXCEPT_REQUEST_CODE:
                mPublishRangeSelectAdapter.setPosition(CHOOSE_CONTACTS_EXCEPT_POLICY_POS);
                LogUtils.info(TAG, "CONTACTS_EXCEPT_REQUEST_CODE Got response");
                ArrayList<String> exceptIdsResult = IntentHelper
                        .getStringArrayListExtra(data, "base select selected keys");
                if (exceptIdsResult != null) {
                    setContactExceptSelectedIds(exceptIdsResult);
                    getAccountListFromSelectedIds(mContactExceptIds)
                            .ifPresent(accountIds -> getPresenter()
                                    .fetchMembersForIds(accountIds, false));
                }
                break;
            default:
                LogUtils.info(TAG, "default condition");
                break;
        }
    }

    private boolean isFromBrowser() {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            return storyEditorActivity.isFromBrowser();
        }
        return false;
    }

    private boolean isFromContacts() {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            return storyEditorActivity.isFromContacts();
        }
        return false;
    }

    private boolean isFromOtherApp() {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            return storyEditorActivity.isFromOtherApp();
        }
        return false;
    }

    /**
     * Skips null members and members without an account id, so the result may be shorter than the
     * input.
     */
    private List<String> getAccountIdFromContacts(List<Member> selectedContacts) {
        List<String> accountIdsResultList = new ArrayList<>();
        for (Member currentMember : selectedContacts) {
            if (currentMember != null && currentMember.getAccountId() != null) {
                accountIdsResultList.add(currentMember.getAccountId());
            }
        }
        return accountIdsResultList;
    }

    /**
     * Returns empty for a null or empty input, so callers skip the presenter call. Keys that give
     * no account id are dropped, so two keys of which one maps to nothing yield a one-element
     * list.
     */
    private Optional<List<String>> getAccountListFromSelectedIds(List<String> selectedAccountIds) {
        if (selectedAccountIds == null || selectedAccountIds.isEmpty()) {
            return Optional.empty();
        }
        List<String> accountIds = new ArrayList<>();
        for (String selectedId : selectedAccountIds) {
            String originAccountId = ContactMemberUtils.getAccountIdFromKey(selectedId);
            if (!TextUtils.isEmpty(originAccountId)) {
                accountIds.add(originAccountId);
            }
        }
        return Optional.of(accountIds);
    }

    /**
     * A non-empty path is decoded with BitmapFactory.decodeFile; an empty path gives an empty
     * Optional.
     */
    private Optional<Bitmap> convertJpgToBitmap(String bitmapPath) {
        if (!TextUtils.isEmpty(bitmapPath)) {
            return Optional.of(BitmapFactory.decodeFile(bitmapPath));
        } else {
            return Optional.empty();
        }
    }

    /**
     * The bitmap is sized to the part of the view visible on screen, not to the view's full
     * measured size.
     */
    private Optional<Bitmap> loadBitmapFromView(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        if (rect.width() <= 0 && rect.height() <= 0) {
            return Optional.empty();
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return Optional.of(returnedBitmap);
    }

    /**
     * Joins member names with ", " and no trailing separator, for example three members A, B and C
     * give "A, B, C".
     */
    private String getChooseContactDesc(List<Member> selectedMembers) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = selectedMembers.size();
        for (int index = 0; index < selectedMembers.size(); index++) {
            Optional<Member> currentMember = CollectionHelper.getValueFromList(selectedMembers, index);
            stringBuilder.append(currentMember.get().getName());
            if (index != length - 1) {
                stringBuilder.append(",");
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the three range flags, then lets the host editor refresh its chooser text and store
     * whether a contact-limited range is chosen (the negation of the first flag). Nothing is sent
     * to the host while it is finishing, though the flags are still set.
     */
    private void updateContactRange(boolean isPublic, boolean isContactExcept, boolean isContactOnly) {
        setPostToAllContacts(isPublic);
        setPostToSelectedContacts(isContactOnly);
        setPostToContactsExcept(isContactExcept);
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            if (activity.isFinishing()) {
                return;
            }
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity)activity;
            storyEditorActivity.setContactChooserText();
            storyEditorActivity.savePublishRangeSelected(!isPublic);
        }
    }

    /**
     * Blanks the chosen-contacts description and returns the range to all contacts.
     */
    private void reInitToDefaultValues() {
        mPublishRangeSelectAdapter.setChooseContactsDesc("");
        updateSelectedRange(ALL_CONTACTS_PRIVACY_POLICY_POS);
    }

    /**
     * Runs after the debounce delay. It reloads the previous-choice row, then refreshes both
     * contact lists: the list of the current mode through fetchMembersForIds, and the other list
     * through refreshMembersForIds with its request code. In all-contacts mode both lists are
     * refreshed through refreshMembersForIds.
     */
    private void handleChangeMessage(@NonNull Message msg) {
        if (msg.what != UPDATE_CONTACT_MSG) {
            return;
        }
        LogUtils.info(TAG, "handle UPDATE_CONTACT_MSG");
        updatePreviousRangeView();
        switch (curMode) {
            case CHOOSE_CONTACTS_PRIVACY_POLICY_POS:
                if (!CollectionHelper.isEmpty(mContactExceptIds)) {
                    getAccountListFromSelectedIds(mContactExceptIds).ifPresent(accountIds -> getPresenter()
                            .refreshMembersForIds(accountIds, CONTACTS_EXCEPT_REQUEST_CODE));
                }
                if (!CollectionHelper.isEmpty(mContactOnlyShareWithIds)) {
                    getAccountListFromSelectedIds(mContactOnlyShareWithIds).ifPresent(accountIds -> getPresenter()
                            .fetchMembersForIds(accountIds, false));
                }
                break;
            case CHOOSE_CONTACTS_EXCEPT_POLICY_POS:
                if (!CollectionHelper.isEmpty(mContactOnlyShareWithIds)) {
                    getAccountListFromSelectedIds(mContactOnlyShareWithIds).ifPresent(accountIds -> getPresenter()
                            .refreshMembersForIds(accountIds, SELECTED_CONTACTS_REQUEST_CODE));
                }
                if (!CollectionHelper.isEmpty(mContactExceptIds)) {
                    getAccountListFromSelectedIds(mContactExceptIds).ifPresent(accountIds -> getPresenter()
                            .fetchMembersForIds(accountIds, false));
                }
                break;
            default:
                if (!CollectionHelper.isEmpty(mContactOnlyShareWithIds)) {
                    getAccountListFromSelectedIds(mContactOnlyShareWithIds).ifPresent(accountIds -> getPresenter()
                            .refreshMembersForIds(accountIds, SELECTED_CONTACTS_REQUEST_CODE));
                }
                if (!CollectionHelper.isEmpty(mContactExceptIds)) {
                    getAccountListFromSelectedIds(mContactExceptIds).ifPresent(accountIds -> getPresenter()
                            .refreshMembersForIds(accountIds, CONTACTS_EXCEPT_REQUEST_CODE));
                }
                LogUtils.info(TAG, "Refresh other modes");
                break;
        }
    }

    /**
     * Only the two contact modes are stored, as JSON of the mode's ids and the adapter position.
     * Any other policy stores an empty string, which checkIsPreviousRangeAvailable reads as no
     * previous choice.
     */
    private void savePublishPanelModelData(int shareScope) {
        if (shareScope == CHOOSE_CONTACTS_PRIVACY_POLICY || shareScope == CHOOSE_CONTACTS_EXCEPT_PRIVACY_POLICY) {
            PublishPanelModel model = new PublishPanelModel.Builder()
                    .contactList(shareScope == CHOOSE_CONTACTS_PRIVACY_POLICY ? getContactOnlyShareWithIdsIds()
                            : getContactExceptSelectedIds())
                    .selectedRange(mPublishRangeSelectAdapter.getPosition())
                    .build();
            SharedPreferencesHelper.put(getActivity(), "publish_panel_data", JsonUtils.toJson(model));
        } else {
            SharedPreferencesHelper.put(getActivity(), "publish_panel_data", "");
        }
    }

    /**
     * Debounces contact changes. Example: a change at 0 ms schedules a refresh at 1000 ms; a
     * change at 400 ms sees the pending message and returns; the message at 1000 ms runs a single
     * refresh.
     */
    private void onContactChange() {
        if (mOnChangeHandler.hasMessages(UPDATE_CONTACT_MSG)
                && (SystemClock.uptimeMillis() < (mLastContactUpdateTime + PublishStoryFragment.UPDATE_DELAY))) {
            return;
        }
        mLastContactUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_CONTACT_MSG, UPDATE_DELAY);
    }

    /**
     * Reads the saved panel data once per fragment creation; a blank value leaves the
     * previous-range flag false and the model null.
     */
    private void checkIsPreviousRangeAvailable() {
        String previousPanelData = SharedPreferencesHelper.getString(mContext, "publish_panel_data", "");
        if (!TextUtils.isEmpty(previousPanelData)) {
            mIsPreviousRangeAvailable = true;
            mPublishPanelModel = JsonUtils.fromJson(previousPanelData, PublishPanelModel.class);
        }
    }

    /**
     * With saved data, asks the presenter for the saved contacts, passing true unlike the other
     * fetches, and the answer arrives through updatePreviousSelectedList. Without it, the divider
     * and previous-choice text are hidden.
     */
    private void updatePreviousRangeView() {
        if (mIsPreviousRangeAvailable) {
            getAccountListFromSelectedIds(mPublishPanelModel.getSelectedContact()).ifPresent(accountIds ->
                    getPresenter().fetchMembersForIds(accountIds, true));
        } else {
            mDividerView.setVisibility(View.GONE);
            mPrevSelectList.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the result to the sweep task and closes the activity. PUBLISHING returns RESULT_OK
     * and FAILED returns RESULT_CANCELED, both carrying the "sweep_task" extra. Any other status
     * sets no result, but the activity is still finished.
     */
    private void backToTaskPage(StoryPublishStatus storyPublishStatus) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("sweep_task", mIsFromSeepTask);
        // refresh the task status data.
        if (storyPublishStatus == StoryPublishStatus.PUBLISHING) {
            LogUtils.info(TAG, "onTaskStatusChange true");
            AndroidJsListenerHelper.getInstance().onTaskStatusChange(mTaskId, true);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else if (storyPublishStatus == StoryPublishStatus.FAILED) {
            LogUtils.info(TAG, "onTaskStatusChange false");
            AndroidJsListenerHelper.getInstance().onTaskStatusChange(mTaskId, false);
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        } else {
            LogUtils.info(TAG, "storyPublishStatus not matched");
        }
        ActivityHelper.finishActivity(mContext);
    }

    /**
     * Contact-database observer that holds the fragment only weakly, so being registered with the
     * observer proxy does not keep a destroyed fragment in memory. Its constructor is private, so
     * only the fragment creates it.
     */
    public static class ContactObserver implements BaseObserver {
        WeakReference<PublishStoryFragment> mPublishStoryFragmentRef;

        private ContactObserver(PublishStoryFragment publishStoryFragment) {
            mPublishStoryFragmentRef = new WeakReference<>(publishStoryFragment);
        }

        public void clearRef() {
            if (mPublishStoryFragmentRef != null) {
                mPublishStoryFragmentRef.clear();
            }
        }

        /**
         * Forwards each change to onContactChange, which debounces it; once clearRef has run, or
         * the fragment has been collected, the callback does nothing.
         */
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ContactObserver onChange");
            if (mPublishStoryFragmentRef == null) {
                return;
            }
            PublishStoryFragment fragment = mPublishStoryFragmentRef.get();
            if (fragment != null) {
                fragment.onContactChange();
            }
        }
    }
}
