/*
 * Shows the visibility settings of one story and lets the user make it private. onCreateView reads
 * the topic id, policy code, account ids and device flags from the arguments. It then registers
 * mStoryHandler with StoryUserListDispatcher, wires the views and sets the policy text. Tapping
 * the policy row opens StoryVisibilityRangeFragment with a copy of the account ids. Tapping the
 * make-private row opens a confirm dialog whose listener asks the presenter to delete the story.
 * The presenter reports back through the View contract, and deleteMyStoryResponse closes the
 * progress dialog, posts a StoryDeleteEvent and finishes the activity with the topic id as its
 * result.
 */
package com.huawei.story.view.visibilityrange.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.story.event.StoryDeleteEvent;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.story.R;
import com.huawei.story.view.ui.StoryViewFragment;
import com.huawei.story.view.visibilityrange.logic.StoryVisibilityContract;
import com.huawei.story.view.visibilityrange.logic.StoryVisibilityPresenter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Story visibility settings class
 *
 */
public class StoryVisibilityFragment
        extends Fragment
        implements BaseView<StoryVisibilityPresenter, StoryVisibilityContract.View>, StoryVisibilityContract.View,
        View.OnClickListener {
    /**
     * Timeout given to TimeoutableProgressDialog; 300000 ms is five minutes.
     */
    private static final long TIMEOUT_IN_MILLISECONDS = 300000L;
    private static final String TAG = StoryViewFragment.class.getSimpleName();
    /**
     * Runs on the main looper so the handler can touch views. A message with a null obj, or one
     * that arrives while ActivityHelper reports the fragment inactive, is dropped before any
     * dispatch.
     */
    private final Handler mStoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.obj == null) {
                return;
            }
            if (!ActivityHelper.isFragmentActive(StoryVisibilityFragment.this)) {
                return;
            }
            // story archive (make private) notification
            if (msg.what == 1025) {
                // Only code 1025 with a StoryMakePrivateEntity payload is acted on. A 1025
                // carrying any other payload type is dropped silently, and any other code is
                // logged and ignored.
                if (msg.obj instanceof StoryMakePrivateEntity) {
                    dispatchArchiveEvent(StoryVisibilityFragment.this,
                            (StoryMakePrivateEntity) msg.obj);
                }
            } else {
                LogUtils.debug(getLogTag(), "Invalid story handler message");
            }
        }
    };
    /**
     * Set by isIntentDataValid and never null after it, because a missing or empty list is
     * replaced by an empty one.
     */
    private List<String> mAccountIdList = new ArrayList<>();
    // view
    private Context mContext;
    private HwTextView mHwTextViewPrivacyPolicy;
    private View mArchiveHintLayout;
    private View mRootView;
    private RelativeLayout mRelativeLayout;
    private View mMakePrivateCard;
    private ImageView mImageView;
    private StoryVisibilityPresenter mStoryVisibilityPresenter;
    /**
     * Policy code read from the arguments. isIntentDataValid accepts only 1, 3, 4 and 5, and
     * initPrivacyPolicy chooses the text and layout from it.
     */
    private int mPrivacyPolicy;
    private boolean mIsSameDeviceId;
    /**
     * Read only when the device ids differ, and shown in the all-contacts text only in that case
     * and when non-empty.
     */
    private String mDeviceSpecificName;
    private String mTopicId;
    /**
     * A new dialog is created on each showProgressDialog; dismissProgressDialog closes it only if
     * it is still showing.
     */
    private TimeoutableProgressDialog mProgressDialog;

    @Override
    @NonNull
    public StoryVisibilityContract.View getContract() {
        return this;
    }

    /**
     * Static accessor used by StoryDeleteDialogListener; it returns null after unbindPresenter.
     */
    public static StoryVisibilityPresenter getStoryVisibilityPresenter(StoryVisibilityFragment storyVisibilityFragment) {
        return storyVisibilityFragment.mStoryVisibilityPresenter;
    }

    /**
     * Static bridge the handler uses to reach onReceiveArchiveEvent on a given fragment.
     */
    public static void dispatchArchiveEvent(StoryVisibilityFragment storyVisibilityFragment,
                                            StoryMakePrivateEntity storyMakePrivateEntity) {
        storyVisibilityFragment.onReceiveArchiveEvent(storyMakePrivateEntity);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Caches views that initPrivacyPolicy later reads, so it must run first. Both clickable rows
     * go to onClick, which tells them apart by view id.
     */
    private void init(View rootView) {
        mHwTextViewPrivacyPolicy = rootView.findViewById(R.id.st_visibility_privacy_policy);
        mArchiveHintLayout = rootView.findViewById(R.id.st_visibility_archive_hint);
        mRelativeLayout = rootView.findViewById(R.id.st_visibility_privacy_container);
        mMakePrivateCard = rootView.findViewById(R.id.st_visibility_make_private_card);
        mImageView = rootView.findViewById(R.id.st_visibility_arrow);
        mRelativeLayout.setOnClickListener(this);
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.st_visibility_make_default_container);
        constraintLayout.setOnClickListener(this);
    }

    // fit appbar for status bar
    private void initAppBar(View rootView) {
        LinearLayout appBarLayout = rootView.findViewById(R.id.st_visibility_app_bar);
        UiUtils.fitStatusBar(appBarLayout, mContext);
        initAppBarBack(rootView);
    }

    // initialize appbar back button
    private void initAppBarBack(View rootView) {
        ViewStub backButtonContainer = rootView.findViewById(R.id.hwappbarpattern_navigation_icon_container);
        // inflate replaces the stub in its parent, so it can run only once per inflated root;
        // onCreateView inflates a fresh layout each time.
        View backButtonView = backButtonContainer.inflate();
        ImageView imageView = backButtonView.findViewById(R.id.hwappbarpattern_navigation_icon);
        TextView appbarTitle = rootView.findViewById(R.id.hwappbarpattern_title);
        appbarTitle.setText(mContext.getResources().getString(R.string.st_visibility_heading));
        imageView.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_public_back));
        imageView.setContentDescription(mContext.getResources().getString(R.string.up_navigation));
        imageView.setVisibility(View.VISIBLE);
        imageView.setClickable(true);
        // getActivity is null once the fragment is detached, so the back press is sent only when
        // an activity exists.
        imageView.setOnClickListener(v -> Optional.ofNullable(getActivity())
                .ifPresent(Activity::onBackPressed));
    }

    /**
     * Example: policy 1 with mIsSameDeviceId false and name "Tablet" shows the device form of the
     * all-contacts text with "Tablet". With matching ids or an empty name, the plain form is
     * shown. Policy 1 also makes the row unclickable, clears the arrow and zeroes its start
     * margin, so the range screen cannot be opened from here.
     */
    private void initPrivacyPolicy() {
        if (mPrivacyPolicy == 1) {
            if (!mIsSameDeviceId && !TextUtils.isEmpty(mDeviceSpecificName)) {
                mHwTextViewPrivacyPolicy.setText(mContext.getResources().getString(
                        R.string.st_visibility_device_all_contacts, mDeviceSpecificName));
            } else {
                mHwTextViewPrivacyPolicy.setText(mContext.getResources().getString(
                        R.string.st_visibility_all_contacts));
            }
            mRelativeLayout.setClickable(false);
            mImageView.setImageBitmap(null);
            updateArrowMargin();
        } else if (mPrivacyPolicy == 5) {
            mHwTextViewPrivacyPolicy.setText(mContext.getResources().getString(
                    R.string.st_visibility_excluded_range));
        } else if (mPrivacyPolicy == 4) {
            mHwTextViewPrivacyPolicy.setText(mContext.getResources().getString(
                    R.string.st_visibility_selected_range));
        } else if (mPrivacyPolicy == 3) {
            // Policy 3 leaves the text as laid out, makes the row unclickable and removes its
            // background, shows the archive hint and hides the make-private card.
            mRelativeLayout.setClickable(false);
            mRelativeLayout.setBackground(null);
            mArchiveHintLayout.setVisibility(View.VISIBLE);
            mMakePrivateCard.setVisibility(View.GONE);
        } else {
            LogUtils.info(TAG, "Invalid Privacy Policy");
        }
    }

    /**
     * Fills the fields from the arguments as a side effect, even when it returns false. Valid
     * means a policy of 1, 3, 4 or 5 and a non-empty topic id; with no Bundle it returns false
     * before any field is set.
     */
    private boolean isIntentDataValid() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        // get received account id list
        ArrayList<String> stringArrayList = BundleHelper.getStringArrayList(bundle,
                "account_id_list");
        if (CollectionHelper.isEmpty(stringArrayList)) {
            stringArrayList = new ArrayList<>();
        }
        mAccountIdList = stringArrayList;
        // get received privacy policy
        mPrivacyPolicy = BundleHelper.getInt(bundle, "privacy_policy",
                0);
        mTopicId = BundleHelper.getString(bundle, "topic_id", "");
        mIsSameDeviceId = BundleHelper.getBoolean(bundle, "IS_SAME_DEVICE_ID", false);
        LogUtils.debug(TAG, "is same device id = " + mIsSameDeviceId);
        // When the ids match, the name is not read and keeps its earlier value.
        if (!mIsSameDeviceId) {
            mDeviceSpecificName = BundleHelper.getString(bundle, "DEVICE_SPECIFIC_NAME", "");
        }
        // only the known privacy policies are accepted
        if (mPrivacyPolicy != 3 && mPrivacyPolicy != 5 && mPrivacyPolicy != 1 && mPrivacyPolicy != 4) {
            return false;
        }
        return !TextUtils.isEmpty(mTopicId) ;
    }

    /**
     * New instance fragment
     *
     * @param bundle bundle
     * @return StoryVisibilityFragment fragment
     */
    public static StoryVisibilityFragment newInstance(Bundle bundle) {
        StoryVisibilityFragment fragment = new StoryVisibilityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered in onCreateView and removed in onDestroyView under the same fixed key, so the
     * handler stays registered for as long as the view exists.
     */
    private void registerListeners() {
        StoryUserListDispatcher.getInstance().registerStoryStateChangeListener(
                "receiver_story_visibility", mStoryHandler);
    }

    private void unRegisterListeners() {
        StoryUserListDispatcher.getInstance().unregisterStoryStateChangeListener("receiver_story_visibility");
    }

    private void onReceiveArchiveEvent(StoryMakePrivateEntity storyMakePrivateEntity) {
        LogUtils.info(getLogTag(), "archive story notification received");
        // A notification is accepted only with a non-empty topic id and account id and publish
        // type 1. The activity then finishes with the topic id carried by the notification.
        if (storyMakePrivateEntity != null && !TextUtils.isEmpty(storyMakePrivateEntity.getTopicId())
                && storyMakePrivateEntity.getPublishType() == 1
                && !TextUtils.isEmpty(storyMakePrivateEntity.getAccountId())) {
            finishActivity(storyMakePrivateEntity.getTopicId());
            return;
        }
        LogUtils.error(getLogTag(), "invalid story archive notification");
    }

    private void finishActivity(String topicId) {
        Activity activity = getActivity();
        // The result is the activity's own launch intent with topic_id added. RESULT_OK is set
        // only when the activity, topic id and intent all exist, but finishing is attempted in
        // every case, with a possibly null activity passed to ActivityHelper.
        if (activity != null && topicId != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            intent.putExtra("topic_id", topicId);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        ActivityHelper.finishActivity(activity);
    }

    @Override
    public void bindPresenter() {
        // Creates and binds a presenter only if none exists, so calling it again does nothing.
        if (mStoryVisibilityPresenter == null) {
            mStoryVisibilityPresenter = new StoryVisibilityPresenter();
            mStoryVisibilityPresenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        // After this, getStoryVisibilityPresenter returns null.
        if (mStoryVisibilityPresenter != null) {
            mStoryVisibilityPresenter.unBindView();
            mStoryVisibilityPresenter = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.st_visibility_make_default_container) {
            showArchiveStoryDialog(mTopicId);
        } else if (view.getId() == R.id.st_visibility_privacy_container) {
            // The range fragment replaces the container and is added to the back stack, so back
            // returns here. It receives a new ArrayList copy, so it cannot change mAccountIdList.
            Optional.ofNullable(getActivity()).ifPresent(
                    activity -> activity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.rc_activity_start_open_enter,
                                    R.anim.rc_activity_start_open_exit,
                                    R.anim.activity_back_start_enter,
                                    R.anim.activity_back_start_exit)
                            .replace(R.id.st_visibility_fragment_container,
                                    StoryVisibilityRangeFragment.newInstance(
                                            new ArrayList<>(mAccountIdList),
                                            mPrivacyPolicy),
                                    StoryVisibilityRangeFragment.class.getSimpleName())
                            .addToBackStack(StoryVisibilityRangeFragment.class.getSimpleName())
                            .commit());
        } else {
            LogUtils.debug(TAG, "no Item clicked");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and used later by view setup, dialogs and the status-bar fit.
        mContext = getContext();
        LogUtils.debug(TAG, "onCreate");
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.st_visibility_fragment, container, false);
        // On invalid arguments the activity is asked to finish, and view setup still continues
        // with whatever the fields hold.
        if (!isIntentDataValid()) {
            LogUtils.info(TAG, "Invalid data.");
            ActivityHelper.finishActivity(getActivity());
        }
        registerListeners();
        // init must come before initPrivacyPolicy, which reads the views it caches.
        init(mRootView);
        initAppBar(mRootView);
        initPrivacyPolicy();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerListeners in onCreateView.
        unRegisterListeners();
        super.onDestroyView();
    }

    // fit appbar for multi window
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // getView is null before onCreateView and after the view is destroyed; the status-bar fit
        // is skipped then.
        if (getView() != null) {
            LinearLayout appBarLayout = getView().findViewById(R.id.st_visibility_app_bar);
            UiUtils.fitStatusBar(appBarLayout, mContext);
        }
    }

    /**
     * Show archive story dialog.
     *
     * @param topicId topic Id
     */
    private void showArchiveStoryDialog(@NonNull String topicId) {
        String title = mContext.getResources().getString(R.string.st_view_my_story_archive_dialog_title);
        String message = mContext.getResources().getString(R.string.st_view_my_story_archive_dialog_description);
        String confirm = mContext.getResources().getString(R.string.st_view_my_story_archive_dialog_positive);
        String cancel = mContext.getResources().getString(R.string.st_view_my_story_archive_dialog_negative);
        // The dialog takes these strings in the order title, message, confirm, cancel. The red
        // confirm button leads to StoryDeleteDialogListener.onConfirm.
        String[] optionsArray = {title, message, confirm, cancel};

        Optional.ofNullable(getActivity()).ifPresent(activity -> GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                optionsArray, activity.getSupportFragmentManager(),
                new StoryDeleteDialogListener(topicId)));
    }

    /**
     * Show ProgressDialog.
     */
    @Override
    public void showProgressDialog() {
        Context context = getContext();
        // Returns without a dialog or analytics event when no context is attached.
        if (context == null) {
            return;
        }
        String hwBalance = "7129";
        // Logs an analytics event, then shows a dialog that cannot be cancelled and that
        // TimeoutableProgressDialog bounds by TIMEOUT_IN_MILLISECONDS.
        HaHelper.onEvent(hwBalance);
        String title = mContext.getResources().getString(R.string.st_view_takingdown_failed);
        mProgressDialog = new TimeoutableProgressDialog(context, title, TIMEOUT_IN_MILLISECONDS);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        String msg = context.getResources().getString(R.string.st_view_takingdown_dialog);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog(boolean iSSuccess) {
        String outputsucess = "";
        Context context = getContext();
        // When detached, it returns before dismissing the dialog or showing a toast.
        if (context == null) {
            return;
        }
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
        // The toast text depends on iSSuccess: the make-private success text when true, the
        // failure text when false.
        if (iSSuccess) {
            outputsucess = context.getResources().getString(R.string.st_view_make_private_success);
        } else {
            outputsucess = context.getResources().getString(R.string.st_view_takingdown_failed);
        }
        HiToast.makeHiText(context, outputsucess, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delete mystory response.
     *
     * @param topicId story topic Id
     * @param success deletion result
     */
    @Override
    public void deleteMyStoryResponse(String topicId,boolean success){
        // Both outcomes dismiss the dialog and show a toast. Only on success is the delete event
        // posted and then the activity finished with the topic id.
        dismissProgressDialog(success);
        if (success) {
            notifyDeleteEvent(topicId);
            finishActivity(topicId);
        }
    }

    /**
     * Delete story later dialog listener.
     */
    public class StoryDeleteDialogListener implements GeneralAlertDialogFragment.Listener {

        /**
         * Topic id captured when the dialog is opened.
         */
        private final String topicId;

        public StoryDeleteDialogListener(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public void onConfirm() {
            // Goes through the static accessor, which returns null once the presenter has been
            // unbound.
            getStoryVisibilityPresenter(StoryVisibilityFragment.this).deleteMyStory(topicId);
        }

        @Override
        public void onCancel() {
            // ignore
        }
    }

    /**
     * Posts an archived StoryDeleteEvent for the current user to the default EventBus. Nothing is
     * posted if the group manager or the current user is absent.
     */
    private void notifyDeleteEvent(String topicId) {
        Optional<IGroupManager> groupInstance = HiMsgManagerFactory.getGroupInstance();
        groupInstance.flatMap(groupManager -> groupManager.getCurrentUser()).ifPresent(user -> {
            StoryDeleteEvent event = new StoryDeleteEvent();
            event.setTopicId(topicId);
            event.setAccountId(user.getId());
            event.setIsArchived(true);
            EventBus.getDefault().post(event);
        });
    }

    private void updateArrowMargin() {
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Applies only when the arrow's parent is a RelativeLayout. The params are set again so
        // the changed margin is laid out.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginStart(0);
            mImageView.setLayoutParams(lp);
        }
    }
}
