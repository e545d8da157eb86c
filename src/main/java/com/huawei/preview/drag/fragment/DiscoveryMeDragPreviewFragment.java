/*
 * Previews the photos of one of the user's own dynamics and lays that dynamic's details over them.
 * onCreate takes the typed config. initRootView then inflates the layout, parses the dynamic's
 * JSON from that config, and fills the toolbar with the publish date and time, plus the text, like
 * and comment counts, privacy icon and page counter. A long click, a FullImageClickEvent with
 * state 2, or the more button rebuilds the action list from the config and shows the action
 * dialog. For media whose send-to-friend state is 2, the dialog waits for a state request posted
 * on EventBus, with a handler timeout as the fallback. The detail page opened from the counts area
 * returns a result that refreshes the counts or closes the preview.
 */
package com.huawei.preview.drag.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.bean.MyDynamicPreviewBean;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.DeleteAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.DragPreviewActivity;
import com.huawei.preview.drag.config.DiscoveryMeDragPreviewConfig;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.event.DeleteDynamicEvent;
import com.huawei.preview.event.FullImageClickEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.utils.PreviewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dynamic preview in personal home page
 */
public class DiscoveryMeDragPreviewFragment extends BaseDragPreviewFragment {

    /**
     * Request code for the detail page opened from the like/comment container; onActivityResult
     * uses it to choose between refreshing counts and finishing.
     */
    private static final int REQUEST_SHOW_DYNAMIC_DETAILS = 4000;

    // 40 is default left padding.
    private static final int START_PADDING = 40;

    /**
     * Top, end and bottom paddings are passed as raw pixels to setPaddingRelative; BOTTOM_PADDING
     * is also the bottom margin given in updateBottomMargin.
     */
    private static final int TOP_PADDING = 0;

    private static final int END_PADDING = 0;

    private static final int BOTTOM_PADDING = 0;

    /**
     * A private policy equal to this value makes the private icon visible.
     */
    private static final int POLICY_MYSELF = 3;

    /**
     * Detail-page result code that closes this preview; onActivityResult accepts it alongside
     * RESULT_OK.
     */
    private static final int RESULT_CODE = 99;

    /**
     * Milliseconds to wait for a send-to-friend state reply before the handler message forces the
     * dialog.
     */
    private static final long TIME_PERIOD = 300;

    /**
     * Minimum milliseconds between accepted clicks on the like/comment container.
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1500;

    private static final int UPDATE_SEND_TO_FRIEND_STATE = 0;

    private static final String TAG = "DiscoveryMeDragPreviewFragment";

    private MeeTimeToolBar mMeetimeToolbar;

    private MyDynamicPreviewBean mDynamicDetails;

    private DiscoveryMeDragPreviewConfig mConfig;

    /**
     * Reset to false each time a state query starts; handleMessage claims it with compareAndSet,
     * so that path shows the dialog at most once per query.
     */
    private AtomicBoolean isSendToFriendStateRefreshed = new AtomicBoolean(false);

    private LinearLayout mDynamicContentContainer;

    private ConstraintLayout mDynamicAboveContainer;

    private RelativeLayout mDynamicLikeAndCommentContainer;

    private TextView mCommentCountsTextView;

    private TextView mFavoriteCountsTextView;

    private ImageView mMoreButton;

    private LinearLayout mImageCountContainer;

    /**
     * Label and action of the send-to-friend entry from the latest refreshLongClickItems run; it
     * is kept across rebuilds.
     */
    private Pair<String, Action> mSendToFriendItem;

    /**
     * mLastTimeZone and isLastTimeFormatIs24Hour are snapshots taken at the last publish-time
     * formatting; onResume compares them with current settings.
     */
    private TimeZone mLastTimeZone;

    private boolean isLastTimeFormatIs24Hour;

    private TextView mCurrPageCount;

    private TextView mTotalPageCount;

    private ImageView mBackButton;

    @Override
    public Class getConfigClass() {
        return DiscoveryMeDragPreviewConfig.class;
    }

    @Override
    public boolean handleLongClickDialog() {
        // Returns false only when the config has no dialog actions; every other path reports the
        // long click as consumed.
        return handleMoreButtonClick();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Timeout path: it only acts if no earlier path has already claimed the flag. A media
            // item still in state 2 then gets a forced dialog without the send-to-friend entry.
            case UPDATE_SEND_TO_FRIEND_STATE:
                LogUtils.warn(TAG, "handleMessage: query send to friend timeout");
                if (!isSendToFriendStateRefreshed.compareAndSet(false, true)) {
                    LogUtils.warn(TAG, "handleMessage: already show dialog");
                    return false;
                }
                // The page is read from the view pager when the timeout fires, so it is whatever
                // page is showing then.
                int index = mViewPager.getCurrentPos();
                MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, index)
                        .orElse(null);
                if (mediaEntity == null) {
                    LogUtils.error(TAG, "handleMessage: invalid media");
                    return false;
                }
                showDialogForce(true, mediaEntity);
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void implementCustomAction(Action action, MediaEntity mediaEntity) {
        // Analytics events carry the media type. Only DeleteAction is carried out here; every
        // other action, including save and send after their events, reaches the "invalid action"
        // log.
        if (action == null || mediaEntity == null) {
            return;
        }
        if (action instanceof SendToFriendsAction) {
            LinkedHashMap<String, String> dict = new LinkedHashMap<>();
            dict.put("GROUP_STORY_MEDIA_TYPE_SEND_FRIEND", String.valueOf(mediaEntity.getMediaType()));
            HaHelper.onEvent("1327", dict);
        }
        if (action instanceof SaveAction) {
            LinkedHashMap<String, String> dict = new LinkedHashMap<>();
            dict.put("GROUP_STORY_MEDIA_TYPE_SAVE", String.valueOf(mediaEntity.getMediaType()));
            HaHelper.onEvent("1326", dict);
        }
        if (action instanceof DeleteAction) {
            handleDeleteDynamic();
        } else {
            LogUtils.warn(TAG, "invalid action");
        }
    }

    /**
     * Inflates the root view and initializes the toolbar and dynamic details.
     *
     * @param inflater layout inflater
     * @param container parent view
     * @return the root view
     */
    @Override
    @Nullable
    public View initRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The view is inflated without attaching to the container; initTool wires up toolbar and
        // details before it is returned.
        final View rootView = inflater.inflate(
                R.layout.ms_drag_discovery_me_fragment, container, false);
        initTool(rootView);
        return rootView;
    }

    /**
     * The toolbar fields must be found before initDynamicDetails runs, because setToolbar and
     * setDynamicPublishTime read mMeetimeToolbar. The details content is filled here and again
     * inside initDynamicDetails.
     */
    public void initTool(View rootView) {
        if (rootView == null) {
            return;
        }
        mMeetimeToolbar = rootView.findViewById(R.id.hwtoolbar);
        mToolbarLayout = rootView.findViewById(R.id.me_toolbar);
        UiUtils.fitStatusBar(mToolbarLayout, mContext);
        initDynamicDetails(rootView);
        setDynamicDetailsContent(rootView);
    }

    @Override
    public boolean isAnimate() {
        // Returning false means this preview runs without the base class's animation path.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode" + requestCode + ",resultCode:"
                + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK or RESULT_CODE go further; a canceled result (0) returns here.
        if (resultCode != Activity.RESULT_OK && resultCode != RESULT_CODE) {
            return;
        }
        switch (requestCode) {
            // A result for request 3000 shows the "sent" toast.
            case 3000:
                String tip = mContext.getResources().getString(R.string.ms_toast_sent);
                HiToast.makeHiText(mContext, tip, 0).show();
                break;
            case REQUEST_SHOW_DYNAMIC_DETAILS:
                // RESULT_CODE from the detail page closes the hosting activity; RESULT_OK updates
                // the counts from the returned extras.
                if (resultCode == RESULT_CODE) {
                    ActivityHelper.finishActivity(getActivity());
                } else {
                    refreshFavoriteAndCommentsNum(data);
                }
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(FullImageClickEvent clickEvent) {
        if (clickEvent == null) {
            LogUtils.error(TAG, "onClickEvent error");
            return;
        }
        int state = clickEvent.getClickEvent();
        LogUtils.info(TAG, "onClickEvent :" + state);
        if (state == 2) {
            handleLongClickDialog();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The details container's margin is updated before the base class handles the new
        // configuration.
        updateBottomMargin();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // mConfig must be set here because initDynamicDetailsView reads it when the view is built.
        // A config of the wrong type finishes the activity instead.
        super.onCreate(savedInstanceState);
        // add start reporting
        HaHelper.onEvent("1319");
        DragPreviewConfig config = getConfig();
        if (config instanceof DiscoveryMeDragPreviewConfig) {
            mConfig = (DiscoveryMeDragPreviewConfig) config;
        } else {
            ActivityHelper.finishActivity(getActivity());
        }
        setHideToolDelay(false);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The counter is 1-based: position 0 shows "1".
        mCurrPageCount.setText(String.valueOf(position + 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The publish time is reformatted only if the 24-hour setting or the default time zone
        // changed since it was last formatted.
        if (isLastTimeFormatIs24Hour != DateFormat.is24HourFormat(mContext)
                || !mLastTimeZone.equals(Calendar.getInstance().getTimeZone())) {
            setDynamicPublishTime();
        }
    }

    /**
     * Update ui when the screen orientation changed.
     */
    @Override
    public void updateBottomMargin() {
        super.updateBottomMargin();

        // The margin is adjusted only while the details container is visible.
        if (mDynamicContentContainer != null && mDynamicContentContainer.getVisibility()
                == View.VISIBLE) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(), mDynamicContentContainer,
                    BOTTOM_PADDING);
        }
    }

    /**
     * Asks for confirmation first. The positive button posts a DeleteDynamicEvent with the topic
     * id, list position and activity; deletion is left to whatever subscribes to it. The dialog
     * theme is looked up by name, and a missing one yields 0, so the builder falls back to the
     * default theme.
     */
    private void handleDeleteDynamic() {
        HaHelper.onEvent("1275");
        int msgDlgTheme = getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, msgDlgTheme);
        String title = mContext.getString(R.string.ms_dialog_delete_dynamic);
        builder.setMessage(title);
        builder.setNegativeButton(
                mContext.getString(android.R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.setPositiveButton(
                mContext.getString(R.string.ms_dialog_delete),
                (dialog, which) -> {
                    EventBus.getDefault().post(
                            new DeleteDynamicEvent(mDynamicDetails.getTopicId(),
                                    mDynamicDetails.getPosition(), getActivity()));
                    HaHelper.onEvent("1276");
                });
        AlertDialog dialog = builder.create();
        // Button colors are set in the show listener, because the dialog's buttons are fetched
        // only once it is shown; nothing is recolored if the activity is no longer active.
        dialog.setOnShowListener(dialogInterface -> {
            if (mContext == null || !ActivityHelper.isActivityActive(getActivity())) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColorStateList(mContext,
                            R.color.msg_dialog_confirm_red_button_text_color)
            );
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColorStateList(mContext,
                            R.color.basic_theme_button_color)
            );
        });
        dialog.show();
    }

    /**
     * Returns true even when no dialog appears (invalid or still-downloading media), so callers
     * treat the click as handled.
     */
    private boolean handleMoreButtonClick() {
        HaHelper.onEvent("1320");
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            return false;
        }
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mCurrentPos)
                .orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "show: invalid media");
            return true;
        }
        // While the current media is still downloading, no action dialog is offered.
        if (PreviewUtils.isDownload(mediaEntity)) {
            LogUtils.error(TAG, "not perform click");
            return true;
        }
        LogUtils.info(TAG, "handleMoreButtonClickDialog: mediaEntity:" + mediaEntity);
        // Items are rebuilt on each request, so the dialog reflects the current config and the
        // send-to-friend pair.
        refreshLongClickItems(mediaEntity);
        showDialogForce(false, mediaEntity);
        return true;
    }

    private void initDynamicDetails(View rootView) {
        initDynamicDetailsView(rootView);
        // Opens the detail activity by class name with the topic id and flags; clicks closer
        // together than MINIMUM_CLICK_TIME_INTERVAL are dropped.
        mDynamicLikeAndCommentContainer.setOnClickListener(new NoDuplicateClickListener(
                MINIMUM_CLICK_TIME_INTERVAL) {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("1272");
                Intent intent = new Intent();
                intent.setClassName(mContext,
                        "com.huawei.moments.story.ui.StoryDetailActivity");
                intent.putExtra("topic_id", mDynamicDetails.getTopicId());
                intent.putExtra("PhotoPreviewDragActivityStart", true);
                intent.putExtra("image_note_dynamic", mDynamicDetails.isImageNodeDynamic());

                // the detail page's result refreshes the counts or closes this preview
                ActivityHelper.startActivityForResult(DiscoveryMeDragPreviewFragment.this, intent,
                        REQUEST_SHOW_DYNAMIC_DETAILS);
            }
        });

        mMoreButton = rootView.findViewById(R.id.more_btn);
        // The more button's return value is ignored; it shares the long-click dialog path.
        mMoreButton.setOnClickListener(view -> {
            handleMoreButtonClick();
        });

        mMoreButton.setVisibility(View.VISIBLE);

        mBackButton = rootView.findViewById(R.id.back_btn);
        // Back is forwarded only when the host is DragPreviewActivity; otherwise the click does
        // nothing.
        mBackButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                ComponentActivity activity = getActivity();
                if (activity instanceof DragPreviewActivity) {
                    activity.onBackPressed();
                }
            }
        });
        mBackButton.setVisibility(View.VISIBLE);

        // If the toolbar or its delegate is missing, this returns early. The toolbar is then not
        // styled, the content container is not made visible and the second content fill is
        // skipped.
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }

        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }

        setToolbar(toolbar, getContext());
        // The content is filled a second time after the toolbar is styled, so the publish date and
        // time land on the configured toolbar.
        mDynamicContentContainer.setVisibility(View.VISIBLE);
        setDynamicDetailsContent(rootView);
    }

    private void initDynamicDetailsView(View rootView) {
        // data parsed at this point
        String strInfo = mConfig.getDynamicDetails();
        // Parsing may yield null; the content setup then leaves the detail fields empty.
        mDynamicDetails = JsonUtils.fromJson(strInfo, MyDynamicPreviewBean.class);

        if (mDynamicDetails != null) {
            String likeCounts = String.valueOf(mDynamicDetails.getLikeCounts());
            String commentCounts = String.valueOf(mDynamicDetails.getCommentCounts());
            LogUtils.info(TAG, "likeCounts: " + likeCounts
                    + ", commentCounts: " + commentCounts);
        } else {
            LogUtils.info(TAG, "dynamicDetails is null");
        }

        // View lookups follow parsing; setDynamicDetailsContent and onPageSelected rely on these
        // fields.
        mDynamicContentContainer = rootView.findViewById(R.id.dynamic_content_container);
        mDynamicAboveContainer = rootView.findViewById(R.id.dynamic_above_container);
        mDynamicLikeAndCommentContainer = rootView.findViewById(R.id.dynamic_like_comment_container);
        mImageCountContainer = rootView.findViewById(R.id.img_page_count_container);
        mCurrPageCount = rootView.findViewById(R.id.curr_page_count);
        mTotalPageCount = rootView.findViewById(R.id.total_page_count);
    }

    private void refreshFavoriteAndCommentsNum(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 marks a missing extra. For example, an intent with only favoriteCount=5 shows 5 likes
        // and leaves the comment count as it was.
        int likeCounts = IntentHelper.getIntExtra(intent, "favoriteCount", -1);
        if (likeCounts != -1 && mFavoriteCountsTextView != null) {
            mFavoriteCountsTextView.setText(String.valueOf(likeCounts));
        }

        int commentCounts = IntentHelper.getIntExtra(intent, "commentCount", -1);
        if (commentCounts != -1 && mCommentCountsTextView != null) {
            mCommentCountsTextView.setText(String.valueOf(commentCounts));
        }
    }

    /**
     * Builds parallel label and action lists in the map's iteration order and replaces both
     * current lists. Save uses getSaveHint as its label, send-to-friend is also remembered in
     * mSendToFriendItem, and other action types are left out. For example, entries save, send and
     * delete give three items whose first label comes from getSaveHint.
     */
    private void refreshLongClickItems(MediaEntity mediaEntity) {
        List<CharSequence> curItemsList = new ArrayList<>();
        List<Action> curActionList = new ArrayList<>();

        Map<String, Action> dialogActions = mConfig.getDialogActions();
        if (dialogActions != null && dialogActions.size() > 0) {
            for (Map.Entry<String, Action> entry : dialogActions.entrySet()) {
                String key = entry.getKey();
                Action action = dialogActions.get(key);

                if (action instanceof SaveAction) {
                    key = getSaveHint();
                    curItemsList.add(key);
                    curActionList.add(action);
                }

                if (action instanceof SendToFriendsAction) {
                    mSendToFriendItem = new Pair<>(key, action);
                    curItemsList.add(key);
                    curActionList.add(action);
                }

                if (action instanceof DeleteAction) {
                    curItemsList.add(key);
                    curActionList.add(action);
                }
            }
        }
        mCurActionList = curActionList;
        mCurItemsList = curItemsList;
    }

    private void setDynamicDetailsContent(View rootView) {
        // Publish time runs before the null check so the time-zone and 24-hour snapshots are
        // refreshed even without details.
        setDynamicPublishTime();
        if (mDynamicDetails == null) {
            LogUtils.error(TAG, "setDynamicDetailsContent: dynamicDetails is null");
            return;
        }
        TextView dydetailsContent = rootView.findViewById(R.id.dynamic_content);
        // Empty text hides the container above the counts.
        if (!TextUtils.isEmpty(mDynamicDetails.getContents())) {
            dydetailsContent.setText(
                    EmoticonHelperWrapper.getInstance()
                            .getEmoticonHelper().formatSpanableStr(mContext,
                                            dydetailsContent, mDynamicDetails.getContents()));
        } else {
            mDynamicAboveContainer.setVisibility(View.GONE);
        }

        mFavoriteCountsTextView = rootView.findViewById(R.id.dynamic_like_counts);
        mCommentCountsTextView = rootView.findViewById(R.id.dynamic_comment_counts);
        String likeCounts = String.valueOf(mDynamicDetails.getLikeCounts());
        String commentCounts = String.valueOf(mDynamicDetails.getCommentCounts());
        mFavoriteCountsTextView.setText(likeCounts);
        mCommentCountsTextView.setText(commentCounts);
        LogUtils.info(TAG, "likeCounts: " + likeCounts + "commentCounts: " + commentCounts);

        ImageView privateIcon = rootView.findViewById(R.id.private_icon);
        // The icon is only ever made visible here, never hidden.
        if (mDynamicDetails.getPrivatePolicy() == POLICY_MYSELF) {
            privateIcon.setVisibility(View.VISIBLE);
        }
        // Shows the counter from mCurrentPos and the photo size. For example, position 0 with 4
        // photos gives "1" and "/4"; a size of 0 or less hides the counter.
        if (mDynamicDetails.getPhotoSize() > 0) {
            mCurrPageCount.setText(String.valueOf(mCurrentPos + 1));
            String total = "/" + mDynamicDetails.getPhotoSize();
            mTotalPageCount.setText(total);
        } else {
            mImageCountContainer.setVisibility(View.GONE);
        }
    }

    private void setDynamicPublishTime() {
        String formatTime;
        String formatDate;
        // The snapshots are taken before the null check, so onResume compares against current
        // values whether or not details exist.
        mLastTimeZone = Calendar.getInstance().getTimeZone();
        isLastTimeFormatIs24Hour = android.text.format.DateFormat.is24HourFormat(mContext);
        if (mDynamicDetails == null) {
            return;
        }
        // System formatting is used for 24-hour mode or a non-Chinese language; HwDateUtils
        // handles only Chinese in 12-hour mode. The date shows the year and an abbreviated month;
        // the time drops the noon and midnight words.
        if (isLastTimeFormatIs24Hour || !HwDateUtils.isChineseLanguage()) {
            formatDate = DateUtils.formatDateTime(
                    mContext, mDynamicDetails.getPublishTime(), DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_MONTH);
            formatTime = DateUtils.formatDateTime(
                    mContext, mDynamicDetails.getPublishTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        } else {
            formatDate = HwDateUtils.formatChinaDateTime(
                    mContext, mDynamicDetails.getPublishTime(), DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_MONTH);
            formatTime = HwDateUtils.formatChinaDateTime(
                    mContext, mDynamicDetails.getPublishTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        }
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }

        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }

        // The date becomes the title and the time the subtitle.
        toolbar.setTitle(formatDate);
        toolbar.setSubtitle(formatTime);
    }

    private void setToolbar(Toolbar toolbar, Context context) {
        // The toolbar fills its parent. The start padding is START_PADDING dp converted to pixels;
        // the other paddings are 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        toolbar.setLayoutParams(params);
        // about 40dp start padding setting
        toolbar.setPaddingRelative(DensityUtils.dp2px(context, START_PADDING), TOP_PADDING,
                END_PADDING, BOTTOM_PADDING);
        toolbar.setBackgroundColor(mContext.getColor(R.color.ms_preview_cover));
        toolbar.setTitleTextAppearance(
                mContext, R.style.Widget_Emui_HwAppbarPattern_TextAppearance_Title_Translucent);
        toolbar.setSubtitleTextAppearance(
                mContext, R.style.Widget_Emui_HwAppbarPattern_TextAppearance_Subtitle_Translucent);
        mMeetimeToolbar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * State 1 drops the send-to-friend entry and shows the dialog. State 0 shows it with that
     * entry kept. State 2 does the same as state 1 when forced. Unforced state 2 posts a state
     * query and schedules the timeout message instead. Any other state shows nothing.
     */
    private void showDialogForce(boolean forced, MediaEntity mediaEntity) {
        int state = mediaEntity.getSendToFriendState();
        switch (state) {
            case 1:
                removeSendToFriendItem();
                showDialog(mediaEntity, null);
                break;
            case 2:
                if (forced) {
                    removeSendToFriendItem();
                    showDialog(mediaEntity, null);
                } else {
                    // The flag is cleared before the request is posted so the coming timeout can
                    // claim it.
                    isSendToFriendStateRefreshed.set(false);
                    EventBus.getDefault().post(new SendToFriendStateReqEvent(mediaEntity.getMediaId()));
                    mHandler.sendEmptyMessageDelayed(UPDATE_SEND_TO_FRIEND_STATE, TIME_PERIOD);
                }
                break;
            case 0:
                showDialog(mediaEntity, null);
                break;
            default:
                break;
        }
    }
}
