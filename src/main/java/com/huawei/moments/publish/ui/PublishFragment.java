/*
 * Hosts the screen where a user composes and publishes a story: text in an emoji-aware edit box, a
 * grid of picked media or a share, link or third-party card, an optional location and a visibility
 * policy. One PublishData instance is the shared model: onCreate restores it from saved state or
 * initValues fills it from the launching intent, the init methods bind the views to it,
 * onActivityResult and the text watcher update it, and tryPublishStory hands it to the
 * PublishPresenter contract. The presenter answers through PublishContractView, which shows or
 * dismisses the progress dialog and then either notifies an OnPublishFinishListener or finishes
 * the activity. A bottom ExtensionsPanel holding stickers or the policy list slides into the
 * keyboard's place, and isPanelExpanded, mLastTimeClickPanelButtonType and a layout-inspector view
 * keep it in step with the soft keyboard. onCreate has to run before onCreateView because it
 * creates the presenter and the model that every view reads.
 */
package com.huawei.moments.publish.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.util.InputMaxSizeEvent;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.PublishResultEvent;
import com.huawei.moments.publish.extensions.ExtensionsPanel;
import com.huawei.moments.publish.extensions.ExtensionsPanelType;
import com.huawei.moments.publish.extensions.PublishContentResizer;
import com.huawei.moments.publish.group.PublishPolicyAdapter;
import com.huawei.moments.publish.group.PublishPolicyEntity;
import com.huawei.moments.publish.location.LocationActivity;
import com.huawei.moments.publish.logic.PublishContract;
import com.huawei.moments.publish.logic.PublishPresenter;
import com.huawei.moments.publish.logic.PublishView;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.utils.PublishImgTouchHelper;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.UrlUtils;
import com.huawei.moments.utils.SystemLinkEntity;
import com.huawei.preview.video.entrance.VideoDeletePreview;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.SpaceThirdAppListenerHelper;
import com.huawei.utils.SpaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishFragment extends Fragment implements PublishView {
    private static final String TAG = "PublishFragment";

    /**
     * Span count shared by the SpannedGridLayoutManager, its SpannedGridLookup and the
     * GridImageAdapter, so all three divide a grid row into the same 60 units.
     */
    private static final int GRID_SPAN_COUNT = 60;

    /**
     * Passed to the adapter's setMaxShowNumber; the add button follows its own limit of 27 items
     * in updateAddButton.
     */
    private static final int IMAGE_MAX_SHOW_NUM = 9;

    /**
     * These three values are stored in mLastTimeClickPanelButtonType. showOrHideBottomPanel maps
     * EMOJI to the sticker panel and every other value to the publish-policy panel, and
     * setPublicArrow points the arrow up only while the policy type is expanded.
     */
    private static final int PANEL_BUTTON_TYPE_NONE = 0;

    private static final int PANEL_BUTTON_TYPE_EMOJI = 1;

    private static final int PANEL_BUTTON_TYPE_PUBLISH_POLICY = 2;

    // panel expand or fold animation duration
    private static final long PANEL_ANIMATION_DURATION = 350L;

    /**
     * Wait used by delayHidePanel before it restores the resize input mode; at 400 ms it is longer
     * than the 350 ms slide-out, so the window mode changes only after the panel has moved away.
     */
    private static final long DELAY_HIDE_PANEL_DURATION = 400L;

    /**
     * Five minutes, 5 × 60 × 1000 = 300000 ms, handed to TimeoutableProgressDialog as its timeout
     * while a story is publishing.
     */
    private static final long TIMEOUT_IN_MILLSECONDS = 5 * 60 * 1000L;

    /**
     * Factor for a margin or padding that applies on both the left and the right of a view.
     */
    private static final int MULTI_DOUBLE = 2;

    /**
     * Bundle key under which onSaveInstanceState stores mPublishData and from which onCreate reads
     * it back.
     */
    private static final String SAVE_DATA = "save_data";

    /**
     * Created in onCreate and bound to this view; publishing and media picking both go through its
     * contract.
     */
    private PublishPresenter mPresenter;

    private RecyclerView mSelectView;

    private View mAddButton;

    /**
     * View whose bottom edge moves when the keyboard opens or closes; its layout-change listener,
     * set in initKeyboardViewInspector, drives the extensions panel.
     */
    private View mKeyboardInspectorView;

    private EmoticonsKeyboard mEmoticonsKeyboard;

    private ConstraintLayout mPublishBottomContainer;

    private ImageView mPublishBtn;

    private ImageView mThirdAppImageAvatar;

    private ImageView mPublishEmotion;

    private ImageView mPublishPolciyArrow;

    private ImageView mPublishLocation;

    private RelativeLayout mPublishLocationLayout;

    private TextView mLocationAddress;

    private EmoticonsView mEmoticonsView;

    private View mPublishInfoContainter;

    private TextView policyNameTextView;

    private RecyclerView policyRecycleView;

    private PublishPolicyAdapter mPublishPolicyAdapter;

    private EditText mEditText;

    private MeeTimeEditText mEditTextFragment;

    private GridImageAdapter adapter;

    private ExtensionsPanel mExtensionsPanel;

    private AlertDialog mLocationAlertDialog;

    private PublishContentResizer mContentResizer;

    private ItemTouchHelper mItemTouchHelper;

    private TimeoutableProgressDialog mProgressDialog;

    private Group selectGroup = new Group();

    /**
     * Group ids and names for policy 2. setGroupInfo and procSelectPolicyResult replace these
     * lists as a whole rather than editing them, and setGroupInfo stores fixed-size Arrays.asList
     * lists.
     */
    private List<String> selectGroupIdList = new ArrayList<>();

    private List<String> selectGroupNameList = new ArrayList<>();

    /**
     * Account ids, selection keys and display names for policy 4 (the contacts lists) and policy 5
     * (the except lists); setPrivatePolicy copies the account-id list for the current policy into
     * PublishData.
     */
    private List<String> selectContactsList = new ArrayList<>();

    private List<String> selectExceptList = new ArrayList<>();

    private List<String> selectContactIds = new ArrayList<>();

    private List<String> selectExcepIds = new ArrayList<>();

    private List<String> selectContactsNameList = new ArrayList<>();

    private List<String> selectExceptNameList = new ArrayList<>();

    /**
     * The story being composed, read and written by the init methods, the result handlers and the
     * text watcher; onCreateView creates an empty one when onCreate did not.
     */
    private PublishData mPublishData = null;

    private GuideTipsPresenter mGuideTipsPresenter;

    private int mTaskId;

    /**
     * True when the first media item has media type 1; passed to selectMedia and used by
     * updateAddButton to decide whether more items may be added.
     */
    private boolean isSelectedImage = false;

    /**
     * Set when the intent carries a link list; a link story shows the link layout instead of the
     * picture grid, and updateAddButton keeps the add button hidden.
     */
    private boolean isSystemLink = false;

    /**
     * Set by setShareContent for shares coming through the intent and by buttonUpdate for card
     * stories; it keeps the add button hidden and stops initSelectPicView from loading the media
     * list into the grid.
     */
    private boolean isSdkShare = false;

    private String savedInstance;

    /**
     * Current visibility policy: -1 means none chosen and blocks publishing, 2 needs groups, 4 and
     * 5 need contacts, and 1 and 3 need no list. setPrivatePolicy copies it into PublishData.
     */
    private int mPrivatePolicy = 1;

    /**
     * Start plus end margin in pixels, subtracted from the usable screen width to get the grid's
     * preview width.
     */
    private int mGridImageMarginBoth;

    /**
     * Sum of the margins beside the location text, computed in initLocationView and reused in
     * onConfigurationChanged.
     */
    private int mLocationMarginBoth;

    /**
     * Time of the last accepted tap on a grid item; SelectedItemClickListener ignores taps that
     * come within 1000 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Set by the host through setAllowAddHalfWay; while false, updateAddButton hides the add
     * button whatever the media count.
     */
    private boolean isAllowAddHalfWay = true;

    private Context mContext;

    private View mErrorNetworkBanner;

    private NetworkStatusManager mNetworkStatusManager;

    /**
     * Written by the runnable the network listener posts to the main handler, and compared with
     * each reported state so the banner changes only on a real transition.
     */
    private volatile boolean isNetworkAvailable;

    private OnPublishFinishListener mPublishFinishListener;

    /**
     * True while the extensions panel is slid up in the keyboard's place; showPanel and the
     * inspector listener set it, hidePanel and a keyboard pushing the panel away clear it.
     */
    private boolean isPanelExpanded;

    /**
     * Main-looper handler; onDestroy removes all of its callbacks, which cancels a pending
     * long-video timeout, a pending publish retry and network banner updates.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read from the launching intent; makes onResume open the media picker once and then resets.
     */
    private boolean isJumpGallery;

    /**
     * Which panel button was used last, so a second tap on the same button closes the panel and a
     * tap on the other one switches its content.
     */
    private int mLastTimeClickPanelButtonType = PANEL_BUTTON_TYPE_NONE;

    private LocationAlertDialogManager.RequestLocationPermissionsCallback mRequestLocationPermissionsCallback =
            new LocationPermissionCallback();

    private CheckPermissionCallback mCheckLocationPermissionCallback = new PostsCheckPermissionCallback();

    /**
     * Set when a panel button is tapped while the keyboard is up; the inspector listener then
     * opens the panel as soon as the keyboard has gone, and clears the flag.
     */
    private boolean shouldShowPanelAfterKeyboardHidden;

    private boolean isFromSweepTask;

    /**
     * Receives the local thumbnail path of a long video once it is ready. It acts only for
     * SHARE_LONG_VIDEO stories and a non-empty path that differs from the current thumb path; it
     * then replaces the media list with one built from that path and redraws the card thumbnail on
     * the UI thread.
     */
    private SpaceThirdAppListenerHelper.LongVideoLocalPathListener mLongVideoLocalPathListener =
            new SpaceThirdAppListenerHelper.LongVideoLocalPathListener() {
        @Override
        public void getLocalImagePath(String localPath) {
            if (!ActivityHelper.isValidContext(mContext) || mPublishData == null) {
                return;
            }
            if (mPublishData.getStoryType() != MtStoryType.SHARE_LONG_VIDEO.getIndex()) {
                return;
            }
            if (TextUtils.isEmpty(localPath) || TextUtils.equals(mPublishData.getShareThumbPath(), localPath)) {
                return;
            }
            mPublishData.setMediaList(StoryCommonUtils.getMediaList(localPath));
            Optional.ofNullable(getActivity()).ifPresent(activity ->
                    activity.runOnUiThread(() -> StoryCommonUtils.initThirdAppShareThumb(mContext, localPath,
                            mPublishData.getStoryType(), mThirdAppImageAvatar)));
            // A progress dialog still on screen means a publish was requested and is waiting for
            // this path, so publishing is tried again on the main thread with the new media list.
            mHandler.post(() -> {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    LogUtils.info(TAG, "getLocalImagePath and try publish story");
                    tryPublishStory();
                }
            });
        }
    };

    /**
     * Returns a new contract view on each call; every such view acts on this fragment's state.
     */
    @NonNull
    @Override
    public PublishContract.View getContract() {
        return new PublishContractView();
    }

    /**
     * A down event on the info area, or on an empty spot of the picture grid where no child lies
     * under the finger, hides the keyboard and any expanded panel. Both listeners return false, so
     * scrolling and item clicks still receive the event.
     */
    private void addOnTouchListenerToContent() {
        if (mSelectView != null && mPublishInfoContainter != null) {
            mPublishInfoContainter.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent == null) {
                    return false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardHelper.hideKeyboard(getActivity());
                    if (isPanelExpanded) {
                        hidePanel();
                    }
                }
                return false;
            });
            mSelectView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent == null) {
                    return false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    View targetView = mSelectView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (targetView == null) {
                        KeyboardHelper.hideKeyboard(getActivity());
                        if (isPanelExpanded) {
                            hidePanel();
                        }
                    }
                }
                return false;
            });
        }
    }

    /**
     * Asks the parent not to intercept touches from the down event until the up event, so dragging
     * inside the text scrolls the text rather than the page; a down event also runs
     * onEditTextTouched to trade the panel for the keyboard.
     */
    private void addOnTouchListenerToEditText() {
        if (mEditText == null) {
            return;
        }
        mEditText.setOnTouchListener((view, event) -> {
            if (view == null || event == null || view.getParent() == null) {
                return false;
            }
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onEditTextTouched();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    /**
     * Applies curved-screen margins to the full-width rows; once the safe insets are known the
     * grid is re-measured, with 0 telling adjustGridImageWidth to read the screen width again.
     */
    private void adjustCurveScreen(View contentView) {
        List<View> singleRowViews = new ArrayList<>();
        singleRowViews.add(contentView.findViewById(R.id.publish_header));
        singleRowViews.add(contentView.findViewById(R.id.mt_publish_error_no_network_layout));
        singleRowViews.add(contentView.findViewById(R.id.publish_all_info));
        singleRowViews.add(contentView.findViewById(R.id.publish_bottom_edit_body));
        singleRowViews.add(contentView.findViewById(R.id.mt_bottom_extensions_container));
        RingUtil.adjustMargin(getActivity(), singleRowViews, curvedCutoutRect -> {
            LogUtils.info(TAG, "onSafeInsetsInitialized");
            adjustGridImageWidth(0);
        });
    }

    /**
     * A width of 0 means the usable screen width is measured here; the margins are then
     * subtracted. For example 1080 px with 48 px of margins gives a preview width of 1032 px for
     * both the layout manager and the adapter, and the adapter is redrawn.
     */
    private void adjustGridImageWidth(int adjustWidth) {
        if (adjustWidth == 0) {
            adjustWidth = UiUtils.getCurvedScreenWidth(UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext));
        }
        if (mSelectView != null) {
            if (mSelectView.getLayoutManager() instanceof SpannedGridLayoutManager) {
                ((SpannedGridLayoutManager) mSelectView.getLayoutManager())
                        .setPreviewWidth(adjustWidth - mGridImageMarginBoth);
            }
            adapter.setPreviewWidth(adjustWidth - mGridImageMarginBoth);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A card story cannot take more media, so the add button is hidden and isSdkShare is set,
     * which also stops updateAddButton from showing it again.
     */
    private void buttonUpdate(View contentView) {
        this.mAddButton = contentView.findViewById(R.id.image_add);
        mAddButton.setVisibility(View.GONE);
        isSdkShare = true;
        PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
    }

    /**
     * Waits one panel animation so the tip is anchored to the fully slid-in list, and skips the
     * tip if the panel was closed in the meantime.
     */
    private void checkAndShowPolicyTips() {
        if (mGuideTipsPresenter == null) {
            return;
        }
        mExtensionsPanel.postDelayed(() -> {
            if (!isPanelExpanded) {
                return;
            }
            mGuideTipsPresenter.showPublishPolicyListTips();
        }, PANEL_ANIMATION_DURATION);
    }

    /**
     * Makes the panel exactly as tall as the measured keyboard, so swapping one for the other does
     * not move the bottom bar. The height is saved under key_soft_keyboard_height, the panel is
     * parked below by its new height, and if it was open it is reopened with the last panel type,
     * since showOrHideBottomPanel then sees isPanelExpanded as false. A zero or unchanged height
     * does nothing.
     */
    private void checkAndUpdatePanelHeight(int keyboardHeight) {
        if (keyboardHeight <= 0 || keyboardHeight == mExtensionsPanel.getMeasuredHeight()) {
            return;
        }
        SharedPreferencesHelper.put(getActivity(), "key_soft_keyboard_height", keyboardHeight);
        ViewGroup.LayoutParams lp = mExtensionsPanel.getLayoutParams();
        lp.height = keyboardHeight;
        mExtensionsPanel.setLayoutParams(lp);
        updateChildPanelHeight(keyboardHeight);
        mExtensionsPanel.setTranslationY(keyboardHeight);
        mPublishBottomContainer.setTranslationY(0);
        if (isPanelExpanded) {
            isPanelExpanded = false;
            showOrHideBottomPanel(mLastTimeClickPanelButtonType);
        }
    }

    /**
     * Used when the keyboard replaces the panel: the panel slides down at once, and 400 ms later
     * the window returns to the hidden-keyboard, resize mode and the policy arrow is refreshed.
     */
    private void delayHidePanel() {
        hidePanel();
        mExtensionsPanel.postDelayed(() -> {
            setKeyboardInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setPublicArrow();
        }, DELAY_HIDE_PANEL_DURATION);
    }

    /**
     * Fallback path of handleLongVideoPublish: if five seconds later the dialog is still up and
     * the first media item still has no thumb path, the publish is abandoned with a failure toast
     * and a refreshed publish button. If the thumb has arrived, the dialog is left to the normal
     * publish flow.
     */
    private void dismissLongVideoPublishDialog() {
        Optional<MediaEntity> optMediaEntity = CollectionHelper.getValueFromList(mPublishData.getMediaList(), 0);
        MediaEntity mediaEntity = optMediaEntity.orElse(null);
        if (mProgressDialog != null && mProgressDialog.isShowing() && mediaEntity != null
                && TextUtils.isEmpty(mediaEntity.getThumbPath())) {
            LogUtils.info(TAG, "dismissLongVideoPublishDialog");
            mProgressDialog.dismiss();
            Activity act = getActivity();
            if (ActivityHelper.isActivityActive(act)) {
                act.runOnUiThread(() -> {
                    HiToast.makeHiText(act, R.string.mt_story_publish_fail, Toast.LENGTH_SHORT).show();
                    PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
                });
            }
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Writes the current policy lists and text into mPublishData, then opens EditGraphicActivity
     * with it as JSON under request code 500; procEditGraphicResult reads the edited copy back.
     */
    private void editGraphic(View view, int position) {
        HaHelper.onEvent("1238");
        setPrivatePolicy();
        mPublishData.setContents(mEditText.getText().toString());
        // transfer mPublishData to EditGraphicActivity
        Intent tIntent = new Intent(mContext, EditGraphicActivity.class);
        tIntent.putExtra("publish_data", JsonUtils.toJson(mPublishData));
        ActivityHelper.startActivityForResult(this, tIntent, 500);
    }

    /**
     * Passes the address now on screen to the location picker; its answer returns under request
     * code 100 to procLocationResult.
     */
    private void gotoChooseLocation() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, LocationActivity.class);
        intent.putExtra("location_address_choose", mLocationAddress.getText().toString());
        LocationFeatureInstallUtils.startActivityForResult(this, intent, 100);
    }

    /**
     * An empty media list, or a first item that has a path, publishes at once. A first item
     * without a path means the local file is not ready yet: a progress dialog waits for
     * mLongVideoLocalPathListener to retry, with a 5000 ms fallback that gives up.
     */
    private void handleLongVideoPublish() {
        List<MediaEntity> mediaList = mPublishData.getMediaList();
        if (CollectionHelper.isEmpty(mediaList)) {
            mPresenter.getContract().publishStory(mPublishData);
            return;
        }
        CollectionHelper.getValueFromList(mediaList, 0).ifPresent(mediaEntity -> {
            if (TextUtils.isEmpty(mediaEntity.getPath())) {
                LogUtils.info(TAG, "publish long video with local path save");
                showProgressDialog();
                mHandler.postDelayed(() -> dismissLongVideoPublishDialog(), 5000L);
            } else {
                mPresenter.getContract().publishStory(mPublishData);
            }
        });
    }

    /**
     * Slides the panel down by its own height and the bottom bar back to 0 over 350 ms;
     * isPanelExpanded is cleared at once, before the animation ends.
     */
    private void hidePanel() {
        mExtensionsPanel.animate()
                .translationY(mExtensionsPanel.getMeasuredHeight())
                .setDuration(PANEL_ANIMATION_DURATION)
                .start();
        mPublishBottomContainer.animate().translationY(0).setDuration(PANEL_ANIMATION_DURATION).start();
        isPanelExpanded = false;
        showEmotionSticker();
    }

    /**
     * Reports the add view to accessibility services as a Button. A click asks the presenter to
     * pick media, passing the image flag and the current media count.
     */
    private void initAddButton(View contentView) {
        this.mAddButton = contentView.findViewById(R.id.image_add);
        mAddButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        updateAddButton();
        mAddButton.setOnClickListener(new NoDuplicateClickListener() {
            // Repeated taps inside the listener's duplicate window are dropped without any action.
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("1235");
                int count = mPublishData.getMediaList().size();
                mPresenter.getContract().selectMedia(PublishFragment.this, isSelectedImage, count);
            }
        });
    }

    private void initBottomView(View layoutView) {
        mPublishBottomContainer = layoutView.findViewById(R.id.publish_bottom_edit_body);
        // The share-link button is always hidden on this screen.
        ImageView shareLink = layoutView.findViewById(R.id.publish_story_bottom_share_link);

        shareLink.setVisibility(View.GONE);

        mEmoticonsView = layoutView.findViewById(R.id.mt_sticker_lib_view_layout);
        mPublishPolciyArrow = layoutView.findViewById(R.id.group_select_arrow);
        mPublishLocation = layoutView.findViewById(R.id.publish_story_bottom_location);
        // location is hidden on older EMUI versions
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            mPublishLocation.setVisibility(View.GONE);
        }
        mPublishLocation.setOnClickListener(mPublishLocationClickListener);

        // The emoticon keyboard is built only when an activity is attached, and it binds to
        // mEditText, so initContentView has to run first; its 2000 input limit matches the one
        // EditTextWatcher enforces.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mEmoticonsKeyboard = new EmoticonsKeyboard.Builder(
                    new StickerViewCallBack())
                    .bindActivity(getActivity())
                    .bindEditText(mEditText)
                    .setEmoticonShowType(272)
                    .setMaxInputSize(2000)
                    .build();
        });
        mContentResizer = new PublishContentResizer(this, layoutView);
        mExtensionsPanel = layoutView.findViewById(R.id.mt_bottom_extensions_container);
        mExtensionsPanel.setVisibility(View.VISIBLE);
        mExtensionsPanel.init(this);
        mPublishEmotion = layoutView.findViewById(R.id.publish_story_bottom_emotion);
        mPublishEmotion.setOnClickListener(v -> {
            HaHelper.onEvent("1244");
            showOrHideBottomPanel(PANEL_BUTTON_TYPE_EMOJI);
        });
        // Posted so that it runs after layout, when the panel's measured height is known; the
        // panel starts hidden below the screen by that height.
        mExtensionsPanel.post(() -> {
            mPublishBottomContainer.setTranslationY(0);
            mExtensionsPanel.setTranslationY(mExtensionsPanel.getMeasuredHeight());
            if (mGuideTipsPresenter != null) {
                mGuideTipsPresenter.showPublishPolicyTips();
            }
        });
    }

    /**
     * All text work uses the delegate EditText inside MeeTimeEditText, stretched to full width.
     * The watcher is added before the initial text is set, so setting the stored contents,
     * rendered with emoji spans, also runs afterTextChanged and refreshes the publish button.
     */
    private void initContentView(View contentView) {
        mEditTextFragment = (MeeTimeEditText) contentView.findViewById(R.id.publish_contents);
        mEditText = mEditTextFragment.getDelegateEditText();
        ViewGroup.LayoutParams params = mEditText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mEditText.setLayoutParams(params);
        UiUtils.setMeeTimeEditTextStyle(mEditTextFragment, getActivity());
        mEditText.addTextChangedListener(new EditTextWatcher());
        if (mPublishData == null) {
            return;
        }
        if (TextUtils.isEmpty(savedInstance)) {
            mEditText.setText(SpanStringUtils.getEmojiContent(mContext, mEditText, mPublishData.getContents()));
        }
    }

    /**
     * Takes the policy and group ids from mPublishData unless its policy is -1, so a restored or
     * intent-given selection survives. Tapping the policy row syncs the adapter, toggles the
     * policy panel, updates the arrow and shows the list tip. It runs after
     * initPolicyScopePannelInfo, whose policyRecycleView it hands to the guide tips.
     */
    private void initGroupInfoView(View layoutView) {
        LogUtils.info(TAG, "initGroupInfoView start");
        policyNameTextView = layoutView.findViewById(R.id.publish_policy_name);
        StoryCommonUtils.initFontSize(policyNameTextView);
        if (mPublishData != null && mPublishData.getPrivatePolicy() != -1) {
            mPrivatePolicy = mPublishData.getPrivatePolicy();
        }

        if (mPublishData != null && mPublishData.getGroupIdList() != null) {
            selectGroupIdList = mPublishData.getGroupIdList();
        }

        setPolicyName();

        View policyClickView = layoutView.findViewById(R.id.publish_policy_content);
        policyClickView.setOnClickListener(view -> {
            HaHelper.onEvent("1281");
            setPolicyScopePannelInfo();
            showOrHideBottomPanel(PANEL_BUTTON_TYPE_PUBLISH_POLICY);
            setPublicArrow();
            checkAndShowPolicyTips();
        });

        if (mGuideTipsPresenter != null) {
            if (mSelectView != null) {
                mGuideTipsPresenter.setPictureSelectView(mSelectView);
            }
            mGuideTipsPresenter.setPublishPolicyListView(policyRecycleView, R.id.policy_select_title);
            mGuideTipsPresenter.setPublishPolicyView(policyClickView);
            mGuideTipsPresenter.start();
        }
    }

    /**
     * When the inspector's bottom grows, meaning the keyboard closed, after a panel button asked
     * for it, the panel is snapped open without animation. Otherwise, if a keyboard is showing
     * while the panel is expanded, the panel is snapped shut; if not, the measured keyboard height
     * is used to resize the panel. An unchanged bottom is ignored.
     */
    private void initKeyboardViewInspector(View contentView) {
        mKeyboardInspectorView = contentView.findViewById(R.id.layout_change_inspector_view);
        mKeyboardInspectorView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight,
                oldBottom) -> {
            if (bottom == oldBottom) {
                return;
            }
            if (bottom > oldBottom && shouldShowPanelAfterKeyboardHidden) {
                shouldShowPanelAfterKeyboardHidden = false;
                isPanelExpanded = true;
                setPublicArrow();

                mExtensionsPanel.setTranslationY(0);
                mPublishBottomContainer.setTranslationY(-mExtensionsPanel.getMeasuredHeight());
            } else {
                int currentKeyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(getActivity());
                if (currentKeyboardHeight != 0 && isPanelExpanded) {
                    mExtensionsPanel.setTranslationY(mExtensionsPanel.getMeasuredHeight());
                    mPublishBottomContainer.setTranslationY(0);
                    isPanelExpanded = false;
                    setPublicArrow();
                    showEmotionSticker();
                    return;
                }
                checkAndUpdatePanelHeight(currentKeyboardHeight);
            }
        });
    }

    /**
     * Runs only when mPublishData has at least one link; it shows the first link's title and marks
     * the story as a link story, which keeps the add button hidden.
     */
    private void initLinkView(View contentView) {
        if (mPublishData == null || mPublishData.getLinkList() == null || mPublishData.getLinkList().size() <= 0) {
            return;
        }
        ConstraintLayout linkLayout = contentView.findViewById(R.id.publish_link_layout);
        TextView linkTextView = contentView.findViewById(R.id.publish_link_text);
        linkLayout.setVisibility(View.VISIBLE);
        List<SystemLinkEntity> linkEntities = mPublishData.getLinkList();
        linkTextView.setText(linkEntities != null && linkEntities.size() > 0 ?
                linkEntities.get(0).getLinkTitle() : "");
        mAddButton = contentView.findViewById(R.id.image_add);
        isSystemLink = true;
        updateAddButton();
    }

    /**
     * Location text width is the usable screen width minus twice the safe padding minus the margin
     * sum, where the sum is twice each of the start margin, the icon height and the display
     * margin; for example 1080 − 2×24 − 2×(24+48+8) = 872 px.
     */
    private void initLocationView(View layoutView) {
        if (mContext == null) {
            return;
        }
        mPublishLocationLayout = layoutView.findViewById(R.id.publish_location_layout);
        mLocationAddress = layoutView.findViewById(R.id.publish_location_address);
        mLocationMarginBoth = mContext.getResources().
                getDimensionPixelSize(R.dimen.emui_dimens_max_start) * MULTI_DOUBLE +
                mContext.getResources().getDimensionPixelSize(R.dimen.mt_publish_story_location_icon_height) *
                        MULTI_DOUBLE +
                mContext.getResources().getDimensionPixelSize(R.dimen.mt_publish_story_location_display_margin) *
                        MULTI_DOUBLE;

        int horizontalSafePadding = BaseWindow.Companion.getHorizontalSafePadding(mContext);
        int locationTextMaxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)
                - horizontalSafePadding * MULTI_DOUBLE - mLocationMarginBoth;
        mLocationAddress.setMaxWidth(locationTextMaxWidth);
        ImageView deleteIocation = layoutView.findViewById(R.id.delete_publish_location);
        // Deleting the location restores the empty state: layout hidden, outline icon, default
        // address text and a null location in the model.
        deleteIocation.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                mPublishLocationLayout.setVisibility(View.GONE);
                mPublishLocation.setImageResource(R.drawable.ic_mt_publish_story_bottom_location);
                mLocationAddress.setText(mContext.getResources().getString(R.string.msg_publish_default_address));
                if (mPublishData != null) {
                    mPublishData.setLocation(null);
                }
            }
        });
        // The default address string counts as no location, as in procLocationResult, and so does
        // a null or empty location.
        if (mPublishData != null && !TextUtils.equals(mPublishData.getLocation(),
                mContext.getResources().getString(R.string.msg_publish_default_address))
                && !TextUtils.isEmpty(mPublishData.getLocation())) {
            mPublishLocationLayout.setVisibility(View.VISIBLE);
            mPublishLocation.setImageResource(R.drawable.ic_mt_publish_story_bottom_location_filled);
            mLocationAddress.setText(mPublishData.getLocation());
        } else {
            mPublishLocationLayout.setVisibility(View.GONE);
            mPublishLocation.setImageResource(R.drawable.ic_mt_publish_story_bottom_location);
            mLocationAddress.setText(mContext.getResources().getString(R.string.msg_publish_default_address));
        }
    }

    /**
     * Restored data skips the intent parsing, so the image flag is recomputed here from the first
     * media item, being true when its media type is 1.
     */
    private void initMediaTypeFlag() {
        Optional<MediaEntity> optMediaEntity = CollectionHelper.getValueFromList(mPublishData.getMediaList(), 0);
        optMediaEntity.ifPresent(mediaEntity -> {
            isSelectedImage = (mediaEntity.getMediaType() == 1);
            LogUtils.info(TAG, "select image flag is " + isSelectedImage);
        });
    }

    /**
     * The banner is visible while offline and tapping it calls MsgAndMtUtils.setNetwork. The
     * listener registered here is removed in onDestroy.
     */
    private void initNetworkValues(View view) {
        mErrorNetworkBanner = view.findViewById(R.id.mt_publish_error_no_network);
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        mErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        mErrorNetworkBanner.setOnClickListener(v -> MsgAndMtUtils.setNetwork(mContext));
    }

    /**
     * Builds one policy row per entry of three parallel resource arrays; if their lengths differ,
     * it returns before any rows or the adapter are created. The TypedArray is recycled on both
     * paths, and initPreviousPanelSelection applies the previous choice to the rows.
     */
    private void initPolicyScopePannelInfo(View contentView) {
        final String[] titleArray = getResources().getStringArray(R.array.mt_policy_titles);
        final String[] detailArray = getResources().getStringArray(R.array.mt_policy_details);
        final TypedArray avatarArray = getResources().obtainTypedArray(R.array.mt_policy_avatars);
        final int count = titleArray.length;
        if (count != detailArray.length || count != avatarArray.length()) {
            avatarArray.recycle();
            return;
        }

        List<PublishPolicyEntity> policyList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PublishPolicyEntity entity = new PublishPolicyEntity(titleArray[i], detailArray[i],
                    avatarArray.getResourceId(i, R.drawable.publish_policy_avatar_group), null);
            policyList.add(entity);
        }
        PublishFragmentHelper.initPreviousPanelSelection(mContext, policyList);
        avatarArray.recycle();
        mPublishPolicyAdapter = new PublishPolicyAdapter(mContext, this);
        setPolicyScopePannelInfo();
        mPublishPolicyAdapter.setDatas(policyList);

        policyRecycleView = (RecyclerView) contentView.findViewById(R.id.mt_publish_policy_list);
        final LinearLayoutManagerFix layoutManager = new LinearLayoutManagerFix(mContext);
        policyRecycleView.setLayoutManager(layoutManager);
        policyRecycleView.setAdapter(mPublishPolicyAdapter);
    }

    /**
     * Link stories show the link layout instead of the grid. Otherwise the grid uses a 60-span
     * spanned layout sized from the screen width minus the margins, and a drag helper built on
     * mPublishData's media list. Card stories and shares flagged by isSdkShare leave the adapter's
     * list unset.
     */
    private void initSelectPicView(View view) {
        if (isSystemLink) {
            initLinkView(view);
            return;
        }
        View imgView = view.findViewById(R.id.mg_selected_picture_recycler);
        if (imgView instanceof RecyclerView) {
            mSelectView = (RecyclerView) imgView;
        }
        initAddButton(view);
        SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(GRID_SPAN_COUNT, 1);
        layoutManager.setSpanLookup(
                new SpannedGridLookup(GRID_SPAN_COUNT, layoutManager, false, true, getActivity()));
        if (mSelectView != null) {
            mSelectView.setLayoutManager(layoutManager);
            mSelectView.addItemDecoration(new SpanGridDecoration(
                    getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_padding), true, getActivity()));
        }
        mGridImageMarginBoth = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start)
                + mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end);
        int gridWidth = UiUtils.getCurvedScreenWidth(UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext))
                - mGridImageMarginBoth;
        layoutManager.setPreviewWidth(gridWidth);
        adapter = new GridImageAdapter(getActivity(), gridWidth, GRID_SPAN_COUNT,
                GridImageAdapter.GridType.PUBLISH, true);
        if (!isSdkShare && mPublishData != null && mPublishData.getStoryType() != MtStoryType.SHARE_CARD
                .getIndex()) {
            adapter.setList(mPublishData.getMediaList());
        }
        adapter.setMaxShowNumber(IMAGE_MAX_SHOW_NUM);
        adapter.setItemRemoveListener(() -> updateAddButton());
        adapter.setShowStaticGif(true);
        // The drag helper gets mPublishData's current media list; when a result handler installs a
        // new list, setCallbackList has to be called again.
        final PublishImgTouchHelper.TouchHelperCallback callback =
                new PublishImgTouchHelper.TouchHelperCallback(mPublishData.getMediaList(), adapter, getContext());
        mItemTouchHelper = new PublishImgTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mSelectView);
        if (mSelectView != null) {
            mSelectView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(new SelectedItemClickListener());
    }

    /**
     * Runs only for SHARE_CARD stories that have a share entity and a first media item. The item's
     * path, or its thumb path if the path is empty, is the image shown, and nothing is shown if
     * both are empty. The card is then made deletable and the add button is hidden.
     */
    private void initShareCard(View contentView) {
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        if (mPublishData == null || mPublishData.getStoryType() != MtStoryType.SHARE_CARD.getIndex()) {
            return;
        }
        ShareEntity shareEntity = mPublishData.getShareEntity();
        if (shareEntity == null) {
            return;
        }
        List<MediaEntity> mediaEntityList = mPublishData.getMediaList();
        if (CollectionHelper.isEmpty(mediaEntityList)) {
            return;
        }
        MediaEntity mediaEntity = mediaEntityList.get(0);
        String secureUri = mediaEntity.getPath();
        if (TextUtils.isEmpty(secureUri)) {
            secureUri = mediaEntity.getThumbPath();
        }
        if (TextUtils.isEmpty(secureUri)) {
            return;
        }
        LogUtils.info(TAG, "initShareCard");
        PublishFragmentHelper.setShareCardValue(contentView, shareEntity, secureUri, mContext, mediaEntity);
        setEditCard(contentView);
        buttonUpdate(contentView);
    }

    private void initSystemContentsValues(Intent intent) {
        // A plain share hands its text under EXTRA_TEXT; "contents_type" is the app's own form.
        Optional<String> contents = IntentHelper.getStringExtra(intent, "contents_type");
        (contents.isPresent() || isSdkShare ? contents : IntentHelper.getStringExtra(intent, Intent.EXTRA_TEXT))
                .ifPresent(str -> mPublishData.setContents(str));
        isJumpGallery = IntentHelper.getBooleanExtra(intent, "jump_gallery", false);
    }

    /**
     * The "system link" extra holds a JSON list of links; any non-empty value marks the story as a
     * link story.
     */
    private void initSystemLinkValues(Intent intent) {
        IntentHelper.getStringExtra(intent, "system link").ifPresent(systemLinkRawValues -> {
            if (!TextUtils.isEmpty(systemLinkRawValues)) {
                List<SystemLinkEntity> linkEntityList =
                        JsonUtils.fromJson(systemLinkRawValues, new LinkTypeToken().getType());
                mPublishData.setLinkList(linkEntityList);
                isSystemLink = true;
            }
        });
    }

    /**
     * For third-app shares the card image comes from the share thumb path, and an empty one is
     * only logged. Long-video shares instead take SpaceUtils' image path, store it as the thumb,
     * and register the listener that later supplies the local file; onDestroyView clears that
     * listener.
     */
    private void initThirdAppShareView(View contentView) {
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        if (mPublishData == null || !StoryCommonUtils.isThirdAppShare(mPublishData.getStoryType())) {
            return;
        }
        ShareEntity shareEntity = mPublishData.getShareEntity();
        if (shareEntity == null) {
            LogUtils.error(TAG, "shareEntity is null");
            return;
        }
        String secureUri = mPublishData.getShareThumbPath();
        if (TextUtils.isEmpty(secureUri)) {
            LogUtils.error(TAG, "thumb path is null");
        }
        if (mPublishData.getStoryType() == MtStoryType.SHARE_LONG_VIDEO.getIndex()) {
            secureUri = SpaceUtils.getShareImagePath();
            LogUtils.info(TAG, "long video publish get thumb path is empty : " + TextUtils.isEmpty(secureUri));
            mPublishData.setShareThumbPath(secureUri);
            SpaceThirdAppListenerHelper.getInstance().setLongVideoLocalPathListener(mLongVideoLocalPathListener);
        }
        mThirdAppImageAvatar = contentView.findViewById(R.id.third_app_img_avatar);
        PublishFragmentHelper.setSdkCardValue(contentView, shareEntity, secureUri, mContext,
                mPublishData.getStoryType());
        buttonUpdate(contentView);
    }

    /**
     * Back hides the sticker layout before delegating to the activity. A publish click first sends
     * a user who still has to verify a number to the verification screen; otherwise it refreshes
     * the stickers and tries to publish.
     */
    private void initToolBar(View view) {
        mPublishInfoContainter = view.findViewById(R.id.publish_all_info);
        TextView title = view.findViewById(R.id.topbar_title);
        title.setText(getResources().getString(R.string.publish_description));
        ImageView backBtn = view.findViewById(R.id.back_img);
        backBtn.setOnClickListener(v -> {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                if (mEmoticonsKeyboard != null) {
                    mEmoticonsKeyboard.hideStickerLayout();
                }
                activity.onBackPressed();
            });
        });
        mPublishBtn = view.findViewById(R.id.publish);
        mPublishBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (RegisterModeUtils.isNeedVerifyNumber(mContext)) {
                    LogUtils.info(TAG, "publish return for verify number");
                    RegisterModeUtils.startNumberVerifyActivity(getActivity());
                    return;
                }
                HaHelper.onEvent("1239");
                mEmoticonsView.refresh();
                tryPublishStory();
            }
        });
        PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
    }

    /**
     * Registers for EventBus here; onDestroy unregisters. Restored data needs only its image flag.
     * Otherwise a new PublishData starting at policy -1 is filled from the intent: share content
     * first, else picked media or an image stream with optional group info, else link values and
     * group data. Contents, group ids, policy and sweep-task info are written last; because
     * mPrivatePolicy starts at 1, the -1 is overwritten whenever an intent exists, and a group
     * from the intent sets policy 2.
     */
    private void initValues() {
        EventBus.getDefault().register(this);
        if (mPublishData != null) {
            initMediaTypeFlag();
            return;
        }
        mPublishData = new PublishData();
        mPublishData.setPrivatePolicy(-1);
        Optional.ofNullable(getActivity())
                .flatMap(activity -> Optional.ofNullable(activity.getIntent()))
                .ifPresent(intent -> {
                    isSdkShare = PublishFragmentHelper.setShareContent(mContext, intent, mPublishData);
                    if (!isSdkShare) {
                        Optional<String> mediaListOpt =
                                IntentHelper.getStringExtra(intent, "selected media");
                        String mediaList = mediaListOpt.isPresent() ? mediaListOpt.get() : "";
                        // A plain share (ACTION_SEND, as the share alias forwards it) hands its
                        // picture as a Uri under EXTRA_STREAM, not as "selected media".
                        if (TextUtils.isEmpty(mediaList) && String.valueOf(intent.getType()).startsWith("image/")) {
                            // The Uri becomes a file path wrapped as a one-item media list in
                            // JSON, so it takes the same parsing path as "selected media"; a Uri
                            // that gives no path leaves mediaList empty.
                            mediaList = IntentHelper.getParcelableExtra(intent, Intent.EXTRA_STREAM)
                                    .filter(Uri.class::isInstance)
                                    .map(uri -> FileHelper.getFilePathFromUri(mContext, (Uri) uri))
                                    .filter(path -> !path.isEmpty())
                                    .map(path -> JsonUtils.toJson(StoryCommonUtils.getMediaList(path))).orElse("");
                        }
                        Optional<String> groupInfoOpt = IntentHelper.getStringExtra(intent,
                                "extra data");
                        String groupInfo = groupInfoOpt.isPresent() ? groupInfoOpt.get() : "";
                        // Group info from "extra data" is applied only together with media;
                        // without media, the group comes from "group data" instead.
                        if (!TextUtils.isEmpty(mediaList)) {
                            List<MediaEntity> list = JsonUtils.fromJson(mediaList, new MediaTypeToken().getType());
                            PublishFragmentHelper.setLongPhotoHeight(list);
                            mPublishData.setMediaList(list);
                            if (!TextUtils.isEmpty(groupInfo)) {
                                setGroupInfo(groupInfo);
                            }
                            // The JSON parse may give null, so the image flag is set only for a
                            // non-empty list.
                            if (list != null && list.size() > 0) {
                                isSelectedImage = (list.get(0).getMediaType() == 1);
                            }
                        } else {
                            initSystemLinkValues(intent);
                            IntentHelper.getStringExtra(intent, "group data").ifPresent(groupData -> {
                                setGroupInfo(groupData);
                            });
                        }
                    }

                    initSystemContentsValues(intent);
                    mPublishData.setGroupIdList(selectGroupIdList);
                    mPublishData.setPrivatePolicy(mPrivatePolicy);
                    setSweepTaskInfo(intent);
                });

    }

    /**
     * Order matters: initContentView creates mEditText before initBottomView binds the emoticon
     * keyboard to it, initBottomView creates the policy arrow that initGroupInfoView updates, and
     * initPolicyScopePannelInfo creates the adapter and list that initGroupInfoView uses.
     */
    private void initViews(View contentView) {
        initToolBar(contentView);
        initContentView(contentView);
        initSelectPicView(contentView);
        initBottomView(contentView);
        initLocationView(contentView);
        initPolicyScopePannelInfo(contentView);
        initGroupInfoView(contentView);
        initShareCard(contentView);
        initThirdAppShareView(contentView);
        initLinkView(contentView);
        initKeyboardViewInspector(contentView);
        addOnTouchListenerToEditText();
        addOnTouchListenerToContent();
    }

    /**
     * Returns true, which blocks publishing, when no policy is chosen or the chosen one needs a
     * list that is empty: 2 with no groups, 4 with no contacts, 5 with no exceptions. For example
     * policy 4 with an empty selectContactsList returns true, and tryPublishStory shows a toast.
     */
    private boolean isInValidRange() {
        boolean isPartVisibleEmpty = false;
        if (mPrivatePolicy == 2
                && CollectionHelper.isEmpty(selectGroupIdList)) {
            isPartVisibleEmpty = true;
        }

        boolean isPartForbiddenEmpty = false;
        if ((mPrivatePolicy == 4
                && CollectionHelper.isEmpty(selectContactsList))
                || (mPrivatePolicy == 5
                        && CollectionHelper.isEmpty(selectExceptList))) {
            isPartForbiddenEmpty = true;
        }

        if (isPartVisibleEmpty || isPartForbiddenEmpty || mPrivatePolicy == -1) {
            return true;
        }
        return false;
    }

    /**
     * Opens the picker with no image flag and a count of 0, once, and only while the activity
     * still has an intent.
     */
    private void jumpToGallery() {
        Optional.ofNullable(getActivity())
                .flatMap(activity -> Optional.ofNullable(activity.getIntent()))
                .ifPresent(intent -> {
                    if (isJumpGallery) {
                        HaHelper.onEvent("1235");
                        mPresenter.getContract().selectMedia(PublishFragment.this, false, 0);
                        isJumpGallery = false;
                    }
                });
    }

    private void lockContentHeightImpl() {
    }

    /**
     * With neither keyboard nor panel showing, the keyboard opens in resize mode. With the panel
     * open, ADJUST_NOTHING keeps the layout still while the keyboard rises where the panel was,
     * and delayHidePanel restores resize mode afterwards. If only the keyboard is up, nothing
     * changes.
     */
    private void onEditTextTouched() {
        int keyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(getActivity());
        if (!isPanelExpanded && keyboardHeight == 0) {
            setKeyboardInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            KeyboardHelper.showKeyboard(getActivity(), mEditText);
        } else if (isPanelExpanded) {
            setKeyboardInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            KeyboardHelper.showKeyboard(getActivity(), mEditText);
            delayHidePanel();
        }
    }

    /**
     * Appends the JSON-decoded "selected media" to the existing list, and does nothing if that
     * list is null. adjustGridImageWidth also notifies the adapter, which redraws the new items,
     * and then the image flag and add button follow the new first item and count.
     */
    private void procCaptureResult(Intent data) {
        IntentHelper.getStringExtra(data, "selected media").ifPresent(selectedMediaString -> {
            List<MediaEntity> selectedMedias = mPublishData.getMediaList();
            if (selectedMedias == null) {
                return;
            }
            List<MediaEntity> medias = JsonUtils.fromJson(selectedMediaString, new MediaTypeToken().getType());
            selectedMedias.addAll(medias);
            adjustGridImageWidth(0);
            if (selectedMedias.size() > 0) {
                isSelectedImage = (selectedMedias.get(0).getMediaType() == 1);
            }
            for (MediaEntity item : selectedMedias) {
                LogUtils.info(TAG,
                        "MimeType = " + item.getMimeType() + ",MediaType= " + item.getMediaType() + ",count:"
                                + selectedMedias.size());
            }
            updateAddButton();
        });

    }

    /**
     * A return_flag of 1 means the editing screen finished the story, so the host listener is told
     * or the activity finishes. Otherwise the edited PublishData replaces the model; its text is
     * re-rendered with emoji spans and formatted URLs, the cursor goes to the end, and the grid
     * shows the new media list.
     */
    private void procEditGraphicResult(Intent data) {
        LogUtils.info(TAG, " procEditGraphicResult proc");
        IntentHelper.getExtras(data).ifPresent(bundle -> {
            int returnFlag = BundleHelper.getInt(bundle, "return_flag", 0);
            if (returnFlag == 1) {
                if (mPublishFinishListener != null) {
                    mPublishFinishListener.onSuccess();
                } else {
                    ActivityHelper.finishActivity(getActivity());
                }
                return;
            }
            IntentHelper.getStringExtra(data, "publish_data").ifPresent(publishDataString -> {
                mPublishData = JsonUtils.fromJson(publishDataString, PublishData.class);
                if (mPublishData == null) {
                    return;
                }
                mEditText.setText(UrlUtils.formatUrlString(
                        EmoticonsKeyboard.formatSpanableStr(mContext, mEditText, mPublishData.getContents())));
                mEditText.setSelection(mPublishData.getContents().length());
                adapter.setList(mPublishData.getMediaList());
                adapter.notifyDataSetChanged();
                updateAddButton();
            });
        });
        // Runs even when no data came back, so the drag helper always tracks the media list of the
        // model now in use.
        if (mItemTouchHelper instanceof PublishImgTouchHelper && mPublishData != null) {
            ((PublishImgTouchHelper) mItemTouchHelper).setCallbackList(mPublishData.getMediaList());
        }
    }

    /**
     * Handles request code 800: the gallery selection is appended to the current media list, then
     * the grid width, image flag, add button and drag helper list are updated as for a capture
     * result.
     */
    private void procGallery3DMediaSelectResult(Intent data) {
        if (mPublishData == null) {
            return;
        }
        List<MediaEntity> selectedMedias = mPublishData.getMediaList();
        if (selectedMedias == null) {
            return;
        }
        List<MediaEntity> tempResult = StoryCommonUtils.getGalleryDataSelection(mContext, data);
        selectedMedias.addAll(tempResult);
        adjustGridImageWidth(0);
        if (selectedMedias.size() > 0) {
            isSelectedImage = (selectedMedias.get(0).getMediaType() == 1);
        }
        updateAddButton();
        if (mItemTouchHelper instanceof PublishImgTouchHelper && mPublishData != null) {
            ((PublishImgTouchHelper) mItemTouchHelper).setCallbackList(mPublishData.getMediaList());
        }
    }

    /**
     * Choosing the default address means "no location", so the stored location is cleared
     * and the layout is hidden.
     */
    private void procLocationResult(Intent data) {
        if (mContext == null) {
            return;
        }
        Optional<String> addressOpt = IntentHelper.getStringExtra(data, "location_address_choose");
        // A missing extra falls back to the default address, so it also clears the location.
        String showString = addressOpt.orElse(mContext.getResources().getString(R.string.msg_publish_default_address));
        if (TextUtils.equals(showString, mContext.getResources().getString(R.string.msg_publish_default_address))) {
            mPublishLocationLayout.setVisibility(View.GONE);
            mPublishLocation.setImageResource(R.drawable.ic_mt_publish_story_bottom_location);
            mLocationAddress.setText(showString);
            mPublishData.setLocation(null);
            return;
        }
        mPublishLocationLayout.setVisibility(View.VISIBLE);
        mPublishLocation.setImageResource(R.drawable.ic_mt_publish_story_bottom_location_filled);
        mLocationAddress.setText(showString);
        mPublishData.setLocation(showString);
    }

    /**
     * Results for request code 400 share the "selected media" format of capture results.
     */
    private void procMediaSelectResult(Intent data) {
        procCaptureResult(data);
    }

    /**
     * Stores the chosen account ids in the model as the users to remind.
     */
    private void procRemindResult(Intent data) {
        ArrayList<String> arrayList = IntentHelper.getStringArrayListExtra(data,
                "contact select account id");
        mPublishData.setRemindUserList(arrayList);
    }

    /**
     * 解析选择的分享范围
     *
     * @param data 选择分享限制回调数据信息
     */
    private void procSelectPolicyResult(Intent data) {
        // The policy itself is not in the result; the value already in mPrivatePolicy decides
        // which extras are read. Policies 1 and 3 clear both lists, 4 and 5 read account ids, keys
        // and names and pass them through updateList, and 2 reads group keys and names. Every
        // branch then syncs the adapter and the label.
        LogUtils.info(TAG, "procSelectPolicyResult proc");
        if (data == null) {
            return;
        }
        mPublishData.setPrivatePolicy(mPrivatePolicy);
        switch (mPrivatePolicy) {
            case 3:
            case 1:
                mPublishData.setContactsList(new ArrayList<>());
                mPublishData.setGroupIdList(new ArrayList<>());
                setPolicyScopePannelInfo();
                setPolicyName();
                break;
            case 4:
                selectContactsList = IntentHelper.getStringArrayListExtra(data,
                        "contact select account id");
                selectContactIds = IntentHelper.getStringArrayListExtra(data,
                        "base select selected keys");
                selectContactsNameList = IntentHelper.getStringArrayListExtra(data,
                        "contact select name");
                selectContactIds = PublishFragmentHelper.updateList(selectContactIds);
                mPublishData.setContactsList(selectContactsList);
                mPublishData.setContactsSelectIdList(selectContactIds);
                setPolicyScopePannelInfo();
                setPolicyName();
                break;
            case 5:
                selectExceptList = IntentHelper.getStringArrayListExtra(data,
                        "contact select account id");
                selectExcepIds = IntentHelper.getStringArrayListExtra(data,
                        "base select selected keys");
                selectExceptNameList = IntentHelper.getStringArrayListExtra(data,
                        "contact select name");

                selectExceptList = PublishFragmentHelper.updateList(selectExceptList);
                selectExcepIds = PublishFragmentHelper.updateList(selectExcepIds);
                mPublishData.setContactsList(selectExceptList);
                mPublishData.setContactsSelectIdList(selectExcepIds);
                setPolicyScopePannelInfo();
                setPolicyName();
                break;
            case 2:
                // An ArrayIndexOutOfBoundsException while the extras are read is only logged; the
                // group lists are then set from whatever each read returned, or kept if it did not
                // complete.
                try {
                    selectGroupIdList = IntentHelper.getStringArrayListExtra(data,
                            "base select selected keys");
                    selectGroupNameList = IntentHelper.getStringArrayListExtra(data,
                            "group select group names");
                } catch (ArrayIndexOutOfBoundsException e) {
                    LogUtils.error(TAG, "Get group info fail.");
                }
                mPublishData.setGroupIdList(selectGroupIdList);
                setPolicyScopePannelInfo();
                setPolicyName();
                break;
            default:
                setPolicyScopePannelInfo();
                setPolicyName();
                break;
        }
    }

    /**
     * A cancelled video preview that reports "is media editor" still returns medias; they replace
     * the current media list, and nothing happens when the list was already empty.
     */
    private void procVideoCancelResult(Intent data) {
        if (data != null && IntentHelper.getBooleanExtra(data, "is media editor",
                false)) {
            if (mPublishData == null || CollectionHelper.isEmpty(mPublishData.getMediaList())) {
                return;
            }
            mPublishData.getMediaList().clear();
            mPublishData.getMediaList().addAll(CommonUtils.extractMediasFromIntent(data));
            adjustGridImageWidth(0);
            updateAddButton();
        }
    }

    /**
     * A confirmed deletion from the video preview removes the first media item and refreshes the
     * grid and the buttons.
     */
    private void procVideoDeleteResult(Intent data) {
        if (data != null && IntentHelper.getBooleanExtra(data, "is deleted", false)) {
            if (mPublishData == null || CollectionHelper.isEmpty(mPublishData.getMediaList())) {
                return;
            }
            mPublishData.getMediaList().remove(0);
            adapter.notifyDataSetChanged();
            updateAddButton();
        }
    }

    /**
     * Deleting the card turns the story back into plain text: media list cleared, story type TEXT,
     * share entity null, card hidden and publish button refreshed.
     */
    private void setEditCard(View view) {
        ConstraintLayout cardLayout = view.findViewById(R.id.share_card_layout);
        ImageView deleteImage = view.findViewById(R.id.edit_card_item_image_delete);
        deleteImage.setVisibility(View.VISIBLE);
        deleteImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (mPublishData != null) {
                    mPublishData.getMediaList().clear();
                    mPublishData.setStoryType(MtStoryType.TEXT.getIndex());
                    mPublishData.setShareEntity(null);
                }
                cardLayout.setVisibility(View.GONE);
                PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
            }
        });
    }

    /**
     * Sets policy 2 even if the JSON does not parse; the display name falls back to the local name
     * when the group name is empty.
     */
    private void setGroupInfo(String data) {
        selectGroup = JsonUtils.fromJson(data, new GroupTypeToken().getType());
        mPrivatePolicy = 2;
        if (selectGroup != null) {
            selectGroupIdList = Arrays.asList(selectGroup.getGlobalGroupId());
            selectGroupNameList = Arrays.asList(TextUtils.isEmpty(selectGroup.getName())
                    ? selectGroup.getLocalName() : selectGroup.getName());
        }
    }

    /**
     * Changes the window's soft-input mode only while the activity is active.
     */
    private void setKeyboardInputMode(int mode) {
        if (ActivityHelper.isActivityActive(getActivity())) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * Any value other than 1 to 5 is reset to -1, which isInValidRange treats as no policy. Policy
     * 5 gets red text and every other value the button color, and the arrow is refreshed to match.
     */
    private void setPolicyName() {
        if (mContext == null || mContext.getResources() == null) {
            return;
        }
        Resources resources = mContext.getResources();
        String policyName;
        switch (mPrivatePolicy) {
            case 5:
                policyName = resources.getString(R.string.mt_publish_contacts_except);
                break;
            case 4:
                policyName = resources.getString(R.string.mt_publish_choose_contacts);
                break;
            case 2:
                policyName = resources.getString(R.string.publish_policy_group);
                break;
            case 1:
                policyName = resources.getString(R.string.publish_policy_contacts);
                break;
            case 3:
                policyName = resources.getString(R.string.publish_policy_myself);
                break;
            default:
                mPrivatePolicy = -1;
                policyName = resources.getString(R.string.publish_no_policy);
                break;
        }
        policyNameTextView.setText(policyName);
        if (mPrivatePolicy == 5) {
            policyNameTextView.setTextColor(
                    resources.getColor(R.color.mt_color_red, null));
        } else {
            policyNameTextView.setTextColor(
                    resources.getColor(R.color.mt_create_group_button_color, null));
        }
        setPublicArrow();
    }

    /**
     * Pushes the current policy and every selection list, ids and names, into the policy adapter
     * and redraws the whole list.
     */
    private void setPolicyScopePannelInfo() {
        mPublishPolicyAdapter.setPrivatePolicy(mPrivatePolicy);
        mPublishPolicyAdapter.setSelectedGroupIds(selectGroupIdList);
        mPublishPolicyAdapter.setSelectedGroupNames(selectGroupNameList);
        mPublishPolicyAdapter.setSelectedContactIds(selectContactIds);
        mPublishPolicyAdapter.setSelectedExceptIds(selectExcepIds);
        mPublishPolicyAdapter.setSelectedContactNames(selectContactsNameList);
        mPublishPolicyAdapter.setSelectedExceptNames(selectExceptNameList);
        mPublishPolicyAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the list matching the policy into PublishData and empties the other one, so only one
     * audience list goes out; policies 1, 3 and -1 clear both.
     */
    private void setPrivatePolicy() {
        mPublishData.setPrivatePolicy(mPrivatePolicy);
        if (mPrivatePolicy == 2) {
            mPublishData.setGroupIdList(selectGroupIdList);
            mPublishData.setContactsList(new ArrayList<>());
        } else if (mPrivatePolicy == 4) {
            mPublishData.setGroupIdList(new ArrayList<>());
            mPublishData.setContactsList(selectContactsList);
        } else if (mPrivatePolicy == 5) {
            mPublishData.setGroupIdList(new ArrayList<>());
            mPublishData.setContactsList(selectExceptList);
        } else {
            mPublishData.setContactsList(new ArrayList<>());
            mPublishData.setGroupIdList(new ArrayList<>());
        }
    }

    /**
     * The arrow points up only while the panel is expanded and showing the policy list; policy 5
     * uses the except variants in both directions.
     */
    private void setPublicArrow() {
        if (!isPanelExpanded) {
            if (mPrivatePolicy == 5) {
                mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_down_except);
            } else {
                mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_down);
            }
        } else {
            if (mLastTimeClickPanelButtonType == PANEL_BUTTON_TYPE_PUBLISH_POLICY) {
                if (mPrivatePolicy == 5) {
                    mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_up_except);
                } else {
                    mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_up);
                }
            } else {
                if (mPrivatePolicy == 5) {
                    mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_down_except);
                } else {
                    mPublishPolciyArrow.setImageResource(R.drawable.publish_policy_arrow_down);
                }
            }
        }
    }

    /**
     * Copies the sweep-task flag and task id from the intent extras into both the fields and the
     * model, defaulting to false and 0.
     */
    private void setSweepTaskInfo(Intent intent) {
        IntentHelper.getExtras(intent).ifPresent(bundle -> {
            isFromSweepTask = BundleHelper.getBoolean(bundle, "is_sweep_task", false);
            mTaskId = BundleHelper.getInt(bundle, "task_id", 0);
            mPublishData.setIsFromSweepTask(isFromSweepTask);
            mPublishData.setTaskId(mTaskId);
        });
    }

    private void showEmotionSticker() {
        if (mPublishEmotion != null) {
            mPublishEmotion.setImageResource(R.drawable.ic_mt_toolbar_sticker);
        }
    }

    /**
     * Four cases. Nothing showing: set the panel content and slide it in. Panel open with the
     * other button's content: animate to that content. Same button again: the policy panel closes,
     * while the sticker panel gives way to the keyboard. Keyboard up: swap the content, hide the
     * keyboard under ADJUST_NOTHING and set shouldShowPanelAfterKeyboardHidden, so the inspector
     * listener opens the panel once the keyboard is gone.
     */
    private void showOrHideBottomPanel(int buttonType) {
        ExtensionsPanelType panelType;
        if (buttonType == PANEL_BUTTON_TYPE_EMOJI) {
            panelType = ExtensionsPanelType.STICKER;
        } else {
            panelType = ExtensionsPanelType.PUBLISH_POLICY_FUNCTION;
        }
        int currentKeyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(getActivity());
        if (!isPanelExpanded && currentKeyboardHeight == 0) {
            mExtensionsPanel.switchPanelsWithoutAnimation(panelType);
            showPanel();
            updateEmotionImge(buttonType);
            mLastTimeClickPanelButtonType = buttonType;
            KeyboardHelper.hideKeyboard(getActivity());
        } else if (currentKeyboardHeight == 0 && mLastTimeClickPanelButtonType != buttonType) {
            mLastTimeClickPanelButtonType = buttonType;
            mExtensionsPanel.switchInsidePanelsWithAnimation(panelType);
            setPublicArrow();
            updateEmotionImge(buttonType);
            KeyboardHelper.hideKeyboard(getActivity());
        } else if (currentKeyboardHeight == 0) {
            if (mLastTimeClickPanelButtonType == PANEL_BUTTON_TYPE_PUBLISH_POLICY) {
                hidePanel();
            } else {
                mEmoticonsView.refresh();
                setKeyboardInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                KeyboardHelper.showKeyboard(getActivity(), mEditText);
                delayHidePanel();
            }
        } else {
            mEmoticonsView.refresh();
            mExtensionsPanel.switchPanelsWithoutAnimation(panelType);

            setKeyboardInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            KeyboardHelper.hideKeyboard(getActivity());
            mLastTimeClickPanelButtonType = buttonType;
            shouldShowPanelAfterKeyboardHidden = true;
            updateEmotionImge(buttonType);
        }
    }

    /**
     * The bottom bar rises by the panel's height so it sits above the panel, and the stickers are
     * refreshed once the 350 ms animation has ended.
     */
    private void showPanel() {
        mExtensionsPanel.animate().translationY(0).setDuration(PANEL_ANIMATION_DURATION).start();
        mPublishBottomContainer.animate().translationY(-mExtensionsPanel.getMeasuredHeight())
                .setDuration(PANEL_ANIMATION_DURATION).start();
        isPanelExpanded = true;
        mExtensionsPanel.postDelayed(() -> mEmoticonsView.refresh(), PANEL_ANIMATION_DURATION);
    }

    /**
     * Shows at most one dialog at a time, needs a context and cannot be cancelled by the user; its
     * dismiss listener refreshes the publish button whatever closed it.
     */
    private void showProgressDialog() {
        if (mContext == null) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        String titleMsg = mContext.getString(R.string.mt_publish_story_time_out);
        mProgressDialog = new TimeoutableProgressDialog(mContext, titleMsg,
                TIMEOUT_IN_MILLSECONDS);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(mContext.getString(R.string.mt_story_publishing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mProgressDialog.setOnDismissListener(dialog -> PublishFragmentHelper.refreshPublishBtn(mPublishData,
                mPublishBtn, mEditText));
    }

    /**
     * Order: range check, then the network check, which may ask the user to confirm, then the
     * button is disabled to stop repeat publishes, then the publish itself. Policies with lists
     * (2, 4, 5) are saved for next time, and other policies clear the saved panel data; this
     * happens as soon as the publish is sent.
     */
    private void tryPublishStory() {
        if (isInValidRange()) {
            // 指定分享范围，不能为空
            Optional.ofNullable(getContext()).ifPresent(context ->
                    HiToast.makeHiText(context, R.string.specify_publish_range, Toast.LENGTH_SHORT).show());
            return;
        }
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            return;
        }
        mPublishBtn.setImageResource(R.drawable.ic_mt_publish_story_disable);
        mPublishBtn.setClickable(false);
        if (mPublishData != null && mPublishData.getStoryType() == MtStoryType.SHARE_LONG_VIDEO.getIndex()) {
            handleLongVideoPublish();
        } else {
            mPresenter.getContract().publishStory(mPublishData);
        }
        if (mPrivatePolicy == 4
                || mPrivatePolicy == 2
                || mPrivatePolicy == 5) {
            PublishFragmentHelper.savePreviousPublishData(mContext, mPublishData);
        } else {
            SharedPreferencesHelper.put(getActivity(), "publish_mt_panel_data", "");
        }
    }

    private void unlockContentHeightImpl() {
    }

    /**
     * Visible only when adding is allowed, the story is neither a link nor a card or share, there
     * are fewer than 27 items, and the single item is not a non-image. For example one item with
     * isSelectedImage false hides it; an emptied grid resets the flag so any type may be added.
     */
    private void updateAddButton() {
        if (mPublishData != null) {
            int size = mPublishData.getMediaList().size();
            if (isAllowAddHalfWay && !isSystemLink && !isSdkShare && size < 27
                    && (isSelectedImage || size != 1)) {
                if (size == 0) {
                    isSelectedImage = false;
                }
                if (mPublishData.getLinkList().size() == 0) {
                    isSystemLink = false;
                }
                mAddButton.setVisibility(View.VISIBLE);
            } else {
                mAddButton.setVisibility(View.GONE);
            }
        }
        PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
    }

    /**
     * Gives both panel children the keyboard's height, so whichever one is shown fills the panel.
     */
    private void updateChildPanelHeight(int keyboardHeight) {
        if (policyRecycleView != null) {
            ViewGroup.LayoutParams lp = policyRecycleView.getLayoutParams();
            lp.height = keyboardHeight;
            policyRecycleView.setLayoutParams(lp);
        }

        if (mEmoticonsView != null) {
            ViewGroup.LayoutParams lp = mEmoticonsView.getLayoutParams();
            lp.height = keyboardHeight;
            mEmoticonsView.setLayoutParams(lp);
        }
    }

    /**
     * Shows the filled icon only for the emoji button, and the outline sticker icon for any other
     * type.
     */
    private void updateEmotionImge(int resId) {
        if (mPublishEmotion == null) {
            return;
        }
        if (resId == PANEL_BUTTON_TYPE_EMOJI) {
            mPublishEmotion.setImageResource(R.drawable.ic_emotion_fill);
        } else {
            mPublishEmotion.setImageResource(R.drawable.ic_mt_toolbar_sticker);
        }
    }

    /**
     * Opens a delete-capable preview of the tapped video under request code 600; its result
     * arrives in procVideoDeleteResult or procVideoCancelResult.
     */
    private void videoPreview(View view, int position) {
        CollectionHelper.getValueFromList(mPublishData.getMediaList(), position)
                .ifPresent(entity ->
                        new VideoDeletePreview(getActivity(), this)
                                .setVideo(entity)
                                .startForResult(600)
                );
    }

    @Override
    public void bindPresenter() {
        mPresenter.bindView(this);
    }

    public PublishContentResizer getContentResizer() {
        return mContentResizer;
    }

    /**
     * get select params from last activity
     *
     * @return data ready to be publish
     */
    public PublishData getPublishData() {
        return mPublishData;
    }

    /**
     * RESULT_OK results are routed by request code; of the cancelled results only the video
     * preview (600) is handled, since that screen can return edited medias on cancel. Any other
     * result code is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 300:
                    procCaptureResult(data);
                    break;
                case 400:
                    procMediaSelectResult(data);
                    break;
                case 800:
                    procGallery3DMediaSelectResult(data);
                    break;
                case 500:
                    procEditGraphicResult(data);
                    break;
                case 100:
                    procLocationResult(data);
                    break;
                case 200:
                    procRemindResult(data);
                    break;
                case 700:
                    procSelectPolicyResult(data);
                    break;
                case 600:
                    procVideoDeleteResult(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 600) {
                procVideoCancelResult(data);
            }
        } else {
            LogUtils.error(TAG, "activity result error: " + requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContext == null) {
            return;
        }
        // On rotation or a size change the grid is re-measured, and the location text width is
        // recomputed with the safe padding, as in initLocationView.
        int screenWidth = UiUtils.getCurvedScreenWidth(UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext));
        adjustGridImageWidth(screenWidth);
        if (mLocationAddress != null) {
            mLocationAddress.setMaxWidth(screenWidth
                    - BaseWindow.Companion.getHorizontalSafePadding(mContext) * MULTI_DOUBLE - mLocationMarginBoth);
        }
    }

    /**
     * Without the contact permissions the user is sent to the main tab and the rest of setup is
     * skipped. Saved data replaces the model before initValues, which then only recomputes the
     * image flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (!PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainSpaceTab(mContext, true);
            return;
        }
        mPresenter = new PublishPresenter(mContext);
        PublishData saveData = BundleHelper.getParcelable(savedInstanceState, SAVE_DATA, null);
        if (saveData != null) {
            mPublishData = saveData;
        }
        if (GuideTipsPresenterKt.isShowPublishTips(mContext)) {
            mGuideTipsPresenter = new GuideTipsPresenter(mContext);
        }
        setHasOptionsMenu(true);
        bindPresenter();
        initValues();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Guarantees a model for the init methods, including when onCreate returned early.
        if (mPublishData == null) {
            mPublishData = new PublishData();
        }
        View contentView = inflater.inflate(R.layout.mt_publish_fragment, container, false);
        initViews(contentView);
        initNetworkValues(contentView);
        adjustCurveScreen(contentView);
        return contentView;
    }

    /**
     * Clears pending handler work first, so no timeout or retry runs against a dismissed dialog or
     * an unbound presenter.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        unbindPresenter();
        EventBus.getDefault().unregister(this);
        if (mNetworkStatusManager != null) {
            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        }
        super.onDestroy();
    }

    /**
     * Clears the long-video listener so the helper stops calling back into this fragment's views.
     */
    @Override
    public void onDestroyView() {
        if (mLongVideoLocalPathListener != null) {
            SpaceThirdAppListenerHelper.getInstance().clearLongVideoLocalPathListener();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    /**
     * Runs on the main thread for each InputMaxSizeEvent and shows the length-limit toast when the
     * reported length is 2000 or more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(InputMaxSizeEvent event) {
        if (event.getInputLength() >= 2000) {
            HiToast.makeHiText(mContext, R.string.publish_edit_length_limit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without the preview permissions, any picked media is dropped except a share card's;
     * otherwise video items are redrawn and the guide tips restart, after stop was called in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        jumpToGallery();
        if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)
                && mPublishData.getStoryType() != MtStoryType.SHARE_CARD.getIndex()) {
            mPublishData.getMediaList().clear();
            updateAddButton();
        } else {
            if (adapter != null && adapter.isVideo()) {
                adapter.notifyDataSetChanged();
            }
            if (mGuideTipsPresenter != null) {
                mGuideTipsPresenter.start();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the whole model so onCreate can restore it after the fragment is recreated.
        outState.putParcelable(SAVE_DATA, mPublishData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes effect on the next updateAddButton call.
     */
    public void setAllowAddHalfWay(boolean allow) {
        isAllowAddHalfWay = allow;
    }

    public void setPublishFinishListener(OnPublishFinishListener publishFinishListener) {
        this.mPublishFinishListener = publishFinishListener;
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    /**
     * Writes the lists for the given policy into PublishData and refreshes the label.
     */
    public void updatePolicy(int policy) {
        mPrivatePolicy = policy;
        setPrivatePolicy();
        setPolicyName();
    }

    /**
     * update policy list
     *
     * @param data selected data
     * @param groupNameList group names
     * @param forbiddenNameList contact names
     */
    public void updatePublishData(PublishData data, List<String> groupNameList, List<String> forbiddenNameList) {
        // Only the lists for the new policy are replaced; the same name-list parameter serves both
        // policies 4 and 5.
        if (data == null) {
            return;
        }
        mPrivatePolicy = data.getPrivatePolicy();
        PublishFragmentHelper.updatePublishData(mPublishData, data);
        switch (mPrivatePolicy) {
            case 5:
                selectExceptList = data.getContactsList();
                selectExcepIds = data.getContactsSelectIdList();
                selectExceptNameList = forbiddenNameList;
                break;
            case 4:
                selectContactsList = data.getContactsList();
                selectContactIds = data.getContactsSelectIdList();
                selectContactsNameList = forbiddenNameList;
                break;
            case 2:
                selectGroupIdList = data.getGroupIdList();
                selectGroupNameList = groupNameList;
                break;
            default:
                // do nothing
                break;
        }
        setPolicyName();
    }

    /**
     * With privacy agreed, a held permission goes straight to the picker, and otherwise the
     * permission callback opens it once permission is granted. Without agreement the notice dialog
     * is shown, reusing the previous one, and its callback records agreement and opens the picker.
     */
    private NoDuplicateClickListener mPublishLocationClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            if (mContext == null) {
                return;
            }
            HaHelper.onEvent("1280");
            boolean isLocationPrivacyAgreed = LocationPermissionPrivacyUtil.isLocationPrivacyAgree(mContext);
            LogUtils.info(TAG, "startChoosingLocation: isLocationPrivacyAgreed = " + isLocationPrivacyAgreed);
            if (isLocationPrivacyAgreed) {
                boolean hasLocationPermission = LocationPermissionPrivacyUtil
                        .checkLocationPermission(getActivity(), mCheckLocationPermissionCallback);
                if (hasLocationPermission) {
                    gotoChooseLocation();
                }
                return;
            }
            mLocationAlertDialog = LocationPermissionPrivacyUtil.showLocationNotice(getActivity(), mLocationAlertDialog,
                    mRequestLocationPermissionsCallback);
        }
    };

    /**
     * location permission callback
     *
     */
    public class LocationPermissionCallback implements LocationAlertDialogManager.RequestLocationPermissionsCallback {
        @Override
        public void onDenied() {
            LogUtils.info("LocationPermissionCallback, onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info("LocationPermissionCallback, onGranted");
            // 位置授权成功, 需要记录隐私协议
            LocationPermissionPrivacyUtil
                    .saveMapChangePrivacyAgree(AppHolder.getInstance().getContext(), true);
            gotoChooseLocation();
        }
    }

    /**
     * class for check permission callback
     */
    public class PostsCheckPermissionCallback implements CheckPermissionCallback {
        @Override
        public void onDenied(List<String> deniedPermissionsName) {
            LogUtils.info(TAG, "PostsCheckPermissionCallback: onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "PostsCheckPermissionCallback: onGranted");
            gotoChooseLocation();
        }
    }

    /**
     * The change is posted to mHandler so the banner is updated on the main thread; only
     * transitions change it, and repeated reports are just logged.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean available) {
                    mHandler.post(() -> {
                        if (available && !isNetworkAvailable) {
                            isNetworkAvailable = true;
                            mErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                        } else if (!available && isNetworkAvailable) {
                            isNetworkAvailable = false;
                            mErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                        } else {
                            LogUtils.info(TAG, "onAvailableChange else branch");
                        }
                    });
                }

                @Override
                public void onNetworkTypeChange(int type) {
                    // do nothing
                }
            };

    /**
     * When set, the host receives publish results instead of this fragment finishing the activity;
     * both methods default to doing nothing.
     */
    public interface OnPublishFinishListener {
        default void onSuccess() {
        }

        default void onFailed() {
        }
    }

    /**
     * Gson type tokens that carry the generic type for JsonUtils.fromJson.
     */
    public static class GroupTypeToken extends TypeToken<Group> {
    }

    public static class LinkTypeToken extends TypeToken<List<SystemLinkEntity>> {
    }

    public static class MediaTypeToken extends TypeToken<List<MediaEntity>> {
    }

    /**
     * Presenter callbacks switch to the UI thread and are dropped while the activity is inactive.
     * On success a publishType of 3 adds a toast; then either the listener is told or a
     * PublishResultEvent is posted and the activity finishes.
     */
    public class PublishContractView implements PublishContract.View {
        @Override
        public void displayStory(Group group, int publishType) {
            Activity act = getActivity();
            if (ActivityHelper.isActivityActive(act)) {
                act.runOnUiThread(() -> {
                    if (publishType == 3) {
                        HiToast.makeHiText(act, R.string.release_new_private, Toast.LENGTH_SHORT).show();
                    }
                    if (mPublishFinishListener != null) {
                        mPublishFinishListener.onSuccess();
                    } else {
                        EventBus.getDefault().post(new PublishResultEvent());
                        ActivityHelper.finishActivity(act);
                    }
                });
            }
            LogUtils.info(TAG, "PublishStoryResponseCallback OK");
        }

        @Override
        public void publishFailNotify(int statusCode) {
            // On failure the user sees a toast, the listener hears onFailed, and the publish
            // button is refreshed so a retry is possible.
            Activity act = getActivity();
            if (ActivityHelper.isActivityActive(act)) {
                act.runOnUiThread(() -> {
                    HiToast.makeHiText(act, R.string.mt_story_publish_fail, Toast.LENGTH_SHORT).show();
                    LogUtils.info(TAG, "PublishStoryResponseCallback fail. statusCode: " + statusCode);
                    if (mPublishFinishListener != null) {
                        mPublishFinishListener.onFailed();
                    }
                    PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
                });
            }
        }

        @Override
        public void showProgressBar(boolean isShow) {
            if (isShow) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Gives the emoticon keyboard mEmoticonsView as its sticker layout.
     */
    public class StickerViewCallBack implements EmoticonsKeyboard.LayoutCallBack {
        @Override
        public void beforeKeyBoardShow() {
            lockContentHeightImpl();
        }

        @Override
        public void afterKeyBoardShow() {
            unlockContentHeightImpl();
        }

        @Override
        public void beforeStickerShow() {
            lockContentHeightImpl();
        }

        @Override
        public void afterStickerShow() {
            unlockContentHeightImpl();
        }

        @Override
        public View getStickerLayoutView() {
            return mEmoticonsView;
        }

        @Override
        public void onStickerHidden() {
        }

        @Override
        public void sendImageEmoticon(String imgPath) {
        }
    }

    /**
     * Taps within 1000 ms of the last accepted one are ignored. Media type 3 opens the video
     * preview, type 1 opens the graphic editor, and other types do nothing.
     */
    public class SelectedItemClickListener implements GridImageAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, View v) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 1000
                    || mPublishData == null) {
                return;
            }
            lastClickTime = now;
            Optional<MediaEntity> optMediaEntity = CollectionHelper
                    .getValueFromList(PublishFragment.this.mPublishData.getMediaList(), position);
            MediaEntity mediaEntity = optMediaEntity.orElse(null);
            if (mediaEntity == null) {
                return;
            }
            int mediaType = mediaEntity.getMediaType();
            LogUtils.info(TAG, "initSelectPicView mediaType:" + mediaType);
            switch (mediaType) {
                case 3:
                    videoPreview(v, position);
                    break;
                case 1:
                    editGraphic(v, position);
                    break;
                default:
                    break;
            }
        }
    }

    public class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Text over 2000 characters, for example from a paste, is cut to 2000 by dropping the end
         * of the inserted text, so the text after it stays, and re-rendered with emoji spans, with
         * the cursor placed after what is kept of the insertion.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && !TextUtils.isEmpty(s.toString()) && mEditText.length()
                    > 2000) {
                // For example, pasting 30 characters at start 100 makes the length 2010, an excess
                // of 10, so cutStart = 100 + 30 − 10 = 120; keeping s[0,120) and s[130,end) leaves
                // exactly 2000 characters.
                int cutStart = Math.max(start + count - (mEditText.length() - 2000), 0);
                String result = s.toString().substring(0, cutStart) + s.toString().substring(start + count);
                mEditText.setText(SpanStringUtils.getEmojiContent(mContext, mEditText, result));
                mEditText.setSelection(cutStart);
                HiToast.makeHiText(mContext, R.string.publish_edit_length_limit, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Blank or whitespace-only text is stored as an empty string; anything longer than 2000
         * characters is stored cut to 2000, and the publish button is refreshed either way.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || TextUtils.isEmpty(s.toString())
                    || TextUtils.isEmpty(s.toString().trim())) {
                mPublishData.setContents("");
            } else {
                String result = s.toString();
                int length = s.length();
                if (length > 2000) {
                    LogUtils.info(TAG, "edit text too long to display all, size:" + length);
                    result = result.substring(0, 2000);
                }
                mPublishData.setContents(result);
            }
            PublishFragmentHelper.refreshPublishBtn(mPublishData, mPublishBtn, mEditText);
        }
    }
}
