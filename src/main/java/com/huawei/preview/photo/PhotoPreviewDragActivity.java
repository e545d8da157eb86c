/*
 * Shows a full-screen, drag-to-dismiss pager over a media list that was placed in DataCache under
 * "drag media", configured by a JSON "config" extra that onCreate must parse first because every
 * init step reads mConfig. Optional parts are switched on by the config: a page counter, a panel
 * for a dynamic post with publish time, text, like and comment counts, a show-more button, and a
 * long-press menu. A long press builds parallel label and Action lists and appends a QR-code entry
 * found in a screen capture. It may wait up to TIME_PERIOD for a send-to-friend state reply over
 * EventBus before showing SelectDialog, and the chosen index is dispatched by implementAction.
 * Results from launched screens, revoked messages found in DataCache on resume, and download
 * events keep the pager in sync.
 */
package com.huawei.preview.photo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.bean.MyDynamicPreviewBean;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.event.ResetFloatPlayEvent;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.DataCache;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.AddStickerAction;
import com.huawei.preview.action.DeleteAction;
import com.huawei.preview.action.JumpBackAction;
import com.huawei.preview.action.JumpBackWithResultAction;
import com.huawei.preview.action.JumpToAction;
import com.huawei.preview.action.QrCodeAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.event.AddToStickerEvent;
import com.huawei.preview.event.DeleteDynamicEvent;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.preview.event.SendToFriendStateRspEvent;
import com.huawei.preview.photo.config.PhotoDragPreviewConfig;
import com.huawei.preview.widget.DragViewPager;
import com.huawei.preview.widget.PhotoDragViewPager;
import com.huawei.preview.widget.PhotoPagerOverScrollView;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;
import com.huawei.widget.SelectDialog;

import huawei.android.widget.HwToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 预览页
public class PhotoPreviewDragActivity extends BaseAppCompatActivity implements NavigationBarChangeListener {
    /**
     * Extra key under which the topic id is passed to the story detail screen.
     */
    public static final String PREVIEW_TOPIC_ID = "topic_id";

    public static final String IMAGE_NOTE_DYNAMIC = "image_note_dynamic";

    private static final String TAG = PhotoPreviewDragActivity.class.getSimpleName();

    /**
     * Target of the QR code action; it is launched by class name with the scan result as JSON
     * under "SCAN_RESULT".
     */
    private static final String SCAN_DEFINED_ACTIVITY_CLASS_NAME = "com.huawei.himsg.scan.ImageScanDefinedActivity";

    /**
     * Milliseconds to wait for a SendToFriendStateRspEvent before the menu is shown without the
     * send-to-friends item.
     */
    private static final long TIME_PERIOD = 300;

    /**
     * Boolean result extra from the show-more screen; when true the whole preview closes instead
     * of removing individual media.
     */
    public static final String DELETE_ALL = "delete all";

    private static final int REQUEST_SHOW_MORE = 2000;

    private static final int REQUEST_SEND_TO_FRIENDS = 3000;

    private static final String DIVIDER = "/";

    private static final float MARGIN = 10.0f;

    /**
     * Extra result code accepted alongside RESULT_OK; from the dynamic detail screen it closes
     * this preview as well.
     */
    private static final int RESULT_CODE = 99;

    private static final int REQUEST_SHOW_DYNAMIC_DETAILS = 4000;

    /**
     * Private policy value that makes the lock icon visible on the post panel.
     */
    private static final int POLICY_MYSELF = 3;

    /**
     * Milliseconds passed to NoDuplicateClickListener for the like-and-comment area.
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1500;

    private HwToolbar mToolbar;

    private PhotoDragViewPager mViewPager;

    private ConstraintLayout mGuideGroup;

    private List<MediaEntity> mPhotos;

    // 当前选中图片
    private int mCurrentPos;

    private TextView mTotalPageCounts;

    private TextView mCurrPageIndex;

    private TextView mCurrPageCount;

    private TextView mTotalPageCount;

    /**
     * Labels shown in the long-press menu; entry i pairs with entry i of mCurActionList, so the
     * two lists must always be changed together.
     */
    private List<CharSequence> mCurItemsList;

    private List<Action> mCurActionList;

    private PhotoPagerOverScrollView mPagerOverScrollView;

    private Context mContext;

    private boolean mIsRegisterReceiver = false;

    /**
     * Set to the same list objects as the current lists in refreshLongClickItems, so a removal
     * from one shows in the other.
     */
    private List<CharSequence> mOriginItemsList;

    private List<Action> mOriginActionList;

    /**
     * Stops identifyQrCode from scanning twice for one menu build; it is reset to false each time
     * the items are rebuilt.
     */
    private boolean isIdentifyQrCode;

    private ImageView mShowMore;

    /**
     * Parsed from the "config" extra in isValidInput; every init step after that reads it.
     */
    private PhotoDragPreviewConfig mConfig;

    // 上次点击时间
    private long mlastClickTime;

    /**
     * Last menu shown, kept so it can be dismissed before a new one opens and on destroy.
     */
    private Optional<SelectDialog> mDialog = Optional.empty();

    // 动态页面
    private LinearLayout mDynamicContentContainer;

    private ConstraintLayout mDynamicAboveContainer;

    private NavigationBarContentObserver mNavigationBarObserver;

    private TextView mFavoriteCountsTextView;

    private TextView mCommentCountsTextView;

    private ImageView mMoreButton;

    private MyDynamicPreviewBean mDynamicDetails;

    private RelativeLayout mDynamicLikeAndCommentContainer;

    private ConstraintLayout mToolbarLayout;

    private LinearLayout mImageCountContainer;

    /**
     * Label and action of the send-to-friends entry, remembered so removeSendToFriendItem can drop
     * exactly this pair.
     */
    private Pair<String, Action> mSendToFriendItem;

    /**
     * Decides which of the timeout and the state reply shows the menu: whichever wins
     * compareAndSet(false, true) goes on, and the other returns.
     */
    private AtomicBoolean isSendToFriendStateRefreshed = new AtomicBoolean(false);

    /**
     * Main-thread handler whose message 0 is the send-to-friend query timeout scheduled in
     * showDialogForce.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LogUtils.w(TAG, "handleMessage: query send to friend timeout");
                // Example: no reply has arrived after 300 ms, so the flag flips here and the menu
                // appears without the send item; a later reply then fails its own compareAndSet
                // and is ignored.
                if (!isSendToFriendStateRefreshed.compareAndSet(false, true)) {
                    LogUtils.w(TAG, "handleMessage: already show dialog");
                    return;
                }
                // Uses the pager's current position rather than mCurrentPos, so the menu is for
                // the page on screen now.
                MediaEntity entity = CollectionHelper.getValueFromList(mPhotos,
                    mViewPager.getCurrentPos()).orElse(null);
                if (entity == null) {
                    LogUtils.e(TAG, "handleMessage: invalid media");
                    return;
                }
                // force is true, so a state still at 2 drops the send item before the menu is
                // shown.
                showDialogForce(true, entity);
                return;
            }
        }
    };

    /**
     * Closes the preview when the screen turns off or a call rings or is answered, but only in
     * video-message mode.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            String action = intent.getAction();
            // Outside video-message mode every broadcast is ignored, though the receiver stays
            // registered.
            if (!mConfig.isKeepShowVideoMessage() || action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.i(TAG, "photo preview broadcast receiver state screen off");
                finish();
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                if (telephonyManager == null) {
                    return;
                }
                int callState = telephonyManager.getCallState();
                // CALL_STATE_IDLE does not finish the screen; only a ringing or active call does.
                if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    LogUtils.i(TAG, "photo preview broadcast receiver state call state");
                    finish();
                }
            } else {
                LogUtils.i(TAG, "other broadcast receiver state");
            }
        }
    };

    /**
     * Zone and 24-hour flag captured when the publish time was last formatted; onResume compares
     * them with the current settings to decide whether to reformat.
     */
    private TimeZone mLastTimeZone;

    /**
     * 是否为24小时制
     */
    private boolean isLastTimeFormatIs24Hour;

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity is not finished here; leaving goes through the
        // pager's exit animation instead.
        mViewPager.performExitAnimation(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_photo_preview_drag_fragment);
        // mConfig and mPhotos are filled by isValidInput, and every init call below depends on
        // them, so nothing else runs when it fails.
        if (!isValidInput()) {
            finish();
            return;
        }
        mContext = this;

        // 配置页面全屏显示
        UiUtils.configFullScreen(this);
        // 动态预览页隐藏虚拟键
        hideNavigationBar();
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        initSecureFlag();
        // Init order matters: initToolbar sets mToolbar, which initDynamicDetails uses, and
        // initViewPager must come before initShowMore, which asks the pager whether the current
        // item is a sticker.
        initToolbar();

        mToolbarLayout = findViewById(R.id.toolbar);
        // 适配水滴屏
        UiUtils.fitStatusBar(mToolbarLayout, this);
        initBackBtn();
        initGuideGroup();
        initDynamicDetails();
        initViewPager();
        initShowMore();
        // The receiver and EventBus are registered last, once the views they touch exist.
        registerBroadcastReceiver();
        EventBus.getDefault().register(this);
    }

    private void registerBroadcastReceiver() {
        // Guards against registering twice; onDestroy clears the flag after unregistering.
        if (mIsRegisterReceiver) {
            LogUtils.i(TAG, "has registered BroadcastReceiver");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter);
        mIsRegisterReceiver = true;
    }

    private void initBackBtn() {
        ImageView backButton = findViewById(R.id.back);
        // In video-message mode no back button is offered.
        if (mConfig.isKeepShowVideoMessage()) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener(v -> onBackPressed());
        }
    }

    private void hideNavigationBar() {
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            // ORs the flags onto the current ones so that other system UI settings are kept.
            int uiOption = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    private void initSecureFlag() {
        // Applied only when the config disallows screenshots.
        if (!mConfig.isSupportScreenshot()) {
            UiUtils.addPrivateFlag(getWindow(), false);
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.hwtoolbar);
        // In tool-view mode the status and navigation bars are painted with the preview cover
        // color.
        if (mConfig.isKeepShowToolView() && getWindow() != null) {
            getWindow().setStatusBarColor(getColor(R.color.ms_preview_cover));
            getWindow().setNavigationBarColor(getColor(R.color.ms_preview_cover));
        }
    }

    private void initShowMore() {
        mShowMore = findViewById(R.id.media_show_more);
        // Hidden when no show-more action is configured or in video-message mode.
        if (mConfig.getShowMoreAction() == null || mConfig.isKeepShowVideoMessage()) {
            mShowMore.setVisibility(View.GONE);
            return;
        }
        LogUtils.i(TAG, "initShowMore: ");
        // 适配水滴屏
        UiUtils.fitStatusBar(mShowMore, this);

        Action action = mConfig.getShowMoreAction();
        mShowMore.setVisibility(View.VISIBLE);
        // 如果是贴纸，不显示更多多入口
        if (mViewPager.isSticker(mCurrentPos)) {
            mShowMore.setVisibility(View.GONE);
        } else {
            mShowMore.setVisibility(View.VISIBLE);
        }
        // Only a JumpToAction gets a click handler; it opens the named activity with the action's
        // bundle data as "config" and waits for REQUEST_SHOW_MORE.
        if (action instanceof JumpToAction) {
            JumpToAction jumpToAction = (JumpToAction) action;
            mShowMore.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                protected void onNormalClick(View view) {
                    // An empty class name is logged and the click does nothing.
                    if (TextUtils.isEmpty(jumpToAction.getNextActivityName())) {
                        LogUtils.e(TAG, "onNormalClick: empty activity");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(mContext, jumpToAction.getNextActivityName());
                    Bundle bundle = new Bundle();
                    bundle.putString("config", jumpToAction.getBundleData());
                    intent.putExtras(bundle);
                    ActivityHelper.startActivityForResult(PhotoPreviewDragActivity.this, intent, REQUEST_SHOW_MORE);
                }

                @Override
                protected void onDuplicateClick() {
                }
            });
        }
    }

    private void initDynamicDetailsView() {
        // 将Json字符串转换为JavaBean对象
        mDynamicDetails = JsonUtils.fromJson(mConfig.getDynamicDetails(), MyDynamicPreviewBean.class);
        // The parsed bean may be null; here that case is only logged.
        if (mDynamicDetails != null) {
            String likeCounts = String.valueOf(mDynamicDetails.getLikeCounts());
            String commentCounts = String.valueOf(mDynamicDetails.getCommentCounts());
            LogUtils.i(TAG, "likeCounts: " + likeCounts + ", commentCounts: " + commentCounts);
        } else {
            LogUtils.i(TAG, "dynamicDetails is null");
        }
        mDynamicContentContainer = findViewById(R.id.dynamic_content_container);
        mDynamicAboveContainer = findViewById(R.id.dynamic_above_container);

        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        mDynamicLikeAndCommentContainer = findViewById(R.id.dynamic_like_comment_container);
        mImageCountContainer = findViewById(R.id.img_page_count_container);
        mCurrPageCount = findViewById(R.id.curr_page_count);
        mTotalPageCount = findViewById(R.id.total_page_count);
    }

    /**
     * Formats one timestamp twice: the date with year and abbreviated month becomes the toolbar
     * title, and the time without noon or midnight words becomes the subtitle.
     */
    private void setDynamicPublishTime() {
        // Remembering the zone and hour format lets onResume redo this only when either one has
        // changed.
        mLastTimeZone = Calendar.getInstance().getTimeZone();
        isLastTimeFormatIs24Hour = DateFormat.is24HourFormat(mContext);
        String publishDate;
        String publishTime;
        // The HwDateUtils formatter is used only for 12-hour mode with Chinese language; every
        // other case uses the platform DateUtils.
        if (!isLastTimeFormatIs24Hour && HwDateUtils.isChineseLanguage()) {
            publishDate = HwDateUtils.formatChinaDateTime(mContext, mDynamicDetails.getPublishTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
            publishTime = HwDateUtils.formatChinaDateTime(mContext, mDynamicDetails.getPublishTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        } else {
            publishDate = DateUtils.formatDateTime(mContext, mDynamicDetails.getPublishTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
            publishTime = DateUtils.formatDateTime(mContext, mDynamicDetails.getPublishTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        }
        mToolbar.setTitle(publishDate);
        mToolbar.setSubtitle(publishTime);
    }

    /**
     * Fills the post panel; it is called only in tool-view mode from initDynamicDetails, after
     * initDynamicDetailsView has found the counter views.
     */
    private void setDynamicDetailsContent() {
        setDynamicPublishTime();
        // 动态状态页发布内容
        TextView dynamicContentTextView = findViewById(R.id.dynamic_content);
        // Empty text hides the whole container above the counts, not just the text view.
        if (!TextUtils.isEmpty(mDynamicDetails.getContents())) {
            // 加入表情显示
            dynamicContentTextView.setText(EmoticonHelperWrapper.getInstance().getEmoticonHelper().formatSpanableStr(
                mContext, dynamicContentTextView, mDynamicDetails.getContents()));
        } else {
            mDynamicAboveContainer.setVisibility(View.GONE);
        }
        // 点赞数量
        mFavoriteCountsTextView = findViewById(R.id.dynamic_like_counts);
        // 评论数量
        mCommentCountsTextView = findViewById(R.id.dynamic_comment_counts);
        String likeCounts = String.valueOf(mDynamicDetails.getLikeCounts());
        String commentCounts = String.valueOf(mDynamicDetails.getCommentCounts());
        mFavoriteCountsTextView.setText(likeCounts);
        mCommentCountsTextView.setText(commentCounts);
        LogUtils.i(TAG, "likeCounts: " + likeCounts + "commentCounts: " + commentCounts);
        ImageView privatePolicyIconView = findViewById(R.id.private_icon);
        // 动态权限设置为仅自己可见时，加小黑锁标志
        if (mDynamicDetails.getPrivatePolicy() == POLICY_MYSELF) {
            privatePolicyIconView.setVisibility(View.VISIBLE);
        }
        // Example: photoSize 4 shows "1" and "/4", and onPageSelected advances the first number
        // later; a size of zero or less hides the counter.
        if (mDynamicDetails.getPhotoSize() > 0) {
            mCurrPageCount.setText(String.valueOf(1));
            String sum = DIVIDER + mDynamicDetails.getPhotoSize();
            mTotalPageCount.setText(sum);
        } else {
            mImageCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the like-and-comment area to open the story detail screen, and shows or hides the
     * toolbar, more button and post panel according to the tool-view flag.
     */
    private void initDynamicDetails() {
        initDynamicDetailsView();

        // Clicks closer together than MINIMUM_CLICK_TIME_INTERVAL are treated as duplicates and
        // ignored.
        mDynamicLikeAndCommentContainer.setOnClickListener(new NoDuplicateClickListener(MINIMUM_CLICK_TIME_INTERVAL) {
            @Override
            protected void onNormalClick(View view) {
                HaHelper.onEvent("1272");
                // 跳转至动态详情页
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.huawei.moments.story.ui.StoryDetailActivity");
                intent.putExtra(PREVIEW_TOPIC_ID, mDynamicDetails.getTopicId());
                intent.putExtra("PhotoPreviewDragActivityStart", true);
                intent.putExtra("image_note_dynamic", mDynamicDetails.isImageNodeDynamic());
                // The result returns to onActivityResult as REQUEST_SHOW_DYNAMIC_DETAILS, carrying
                // new counts or a request to close.
                ActivityHelper.startActivityForResult(PhotoPreviewDragActivity.this, intent, REQUEST_SHOW_DYNAMIC_DETAILS);
            }

            @Override
            protected void onDuplicateClick() {
            }
        });

        mMoreButton = findViewById(R.id.more_btn);
        if (mConfig.isKeepShowToolView()) {
            mToolbar.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.VISIBLE);
            mDynamicContentContainer.setVisibility(View.VISIBLE);
            // The more button opens the same menu as a long press on the pager.
            mMoreButton.setOnClickListener(view -> handleLongClickDialog());
            setDynamicDetailsContent();
        } else {
            mToolbar.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.GONE);
            mDynamicContentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads and validates all input; on success mConfig, mPhotos and mCurrentPos are set,
     * otherwise the caller finishes the activity.
     */
    private boolean isValidInput() {
        Optional<Bundle> extras = IntentHelper.getExtras(getIntent());
        if (!extras.isPresent()) {
            LogUtils.e(TAG, "extractFromIntent: extra invalid");
            return false;
        }
        Optional<String> context = IntentHelper.getStringByBundle(extras.get(), "config");
        if (!context.isPresent()) {
            LogUtils.e(TAG, "extractFromIntent: config invalid");
            return false;
        }
        String json = context.get();
        if (TextUtils.isEmpty(json)) {
            LogUtils.e(TAG, "extractFromIntent: config empty");
            return false;
        }
        // Action appears in the config JSON by its base type, so this adapter reads each object's
        // "type" string and deserializes the object as the subclass chosen by getActionType.
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(Action.class, new JsonDeserializer<Action>() {
                @Override
                public Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                    String type = json.getAsJsonObject().get("type").getAsString();
                    // Example: {"type":"save"} becomes a SaveAction, while an unknown type falls
                    // back to JumpBackAction.
                    return context.deserialize(json, getActionType(type));
                }
            })
            .create();
        // Malformed JSON is caught and reported as invalid input; a null result is checked next.
        try {
            mConfig = gson.fromJson(json, PhotoDragPreviewConfig.class);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "extractFromIntent: deserialize error:", e);
            return false;
        }
        if (mConfig == null) {
            LogUtils.e(TAG, "extractFromIntent: config deserialize error");
            return false;
        }

        // receive data from DataCache
        mPhotos = DataCache.getInstance().getData("drag media");
        if (CollectionHelper.isEmpty(mPhotos)) {
            LogUtils.e(TAG, "extractFromIntent: empty photo list.");
            return false;
        }
        mCurrentPos = mConfig.getInitialPosition();
        // Example: with three photos, an initial position of 5 finds no element, so the user gets
        // an invalid-photo toast and the screen closes.
        if (!CollectionHelper.getValueFromList(mPhotos, mCurrentPos).isPresent()) {
            LogUtils.e(TAG, "extractFromIntent: invalid init pos:" + mCurrentPos);
            HiToast.makeText(this, getResources().getString(
                R.string.ms_toast_invalid_photo), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Maps the config's type strings to Action subclasses; any unlisted string, including a
     * misspelled one, yields JumpBackAction.
     */
    private Class<? extends Action> getActionType(String type) {
        switch (type) {
            case "jump to":
                return JumpToAction.class;
            case "save":
                return SaveAction.class;
            case "send to friends":
                return SendToFriendsAction.class;
            case "scan_qr_code_in_photo":
                return QrCodeAction.class;
            case "jump back with result":
                return JumpBackWithResultAction.class;
            case "delete dynamic":
                return DeleteAction.class;
            case "ADD_STICKER":
                return AddStickerAction.class;
            default:
                return JumpBackAction.class;
        }
    }

    /**
     * Binds media and config to the pager, then registers listeners for dragging, page changes,
     * exit and long press before selecting the initial item.
     */
    private void initViewPager() {
        mViewPager = findViewById(R.id.pager);
        mViewPager.setMedias(mPhotos);
        mViewPager.initConfig(mConfig);
        if (mConfig.isKeepShowVideoMessage()) {
            mViewPager.initVideoMessageInfo(mConfig.getVideoMessageMap());
        }
        // While the user drags, the toolbar and show-more button are hidden and return when
        // movement stops; show-more stays hidden for stickers or when no action exists.
        mViewPager.addMoveStatusChangeListeners(isMoving -> {
            Action action = mConfig.getShowMoreAction();
            if (action == null || mViewPager.isSticker(mCurrentPos)) {
                mShowMore.setVisibility(View.GONE);
            } else {
                mShowMore.setVisibility(isMoving ? View.GONE : View.VISIBLE);
            }
            mToolbarLayout.setVisibility(isMoving ? View.GONE : View.VISIBLE);
        });
        mViewPager.setParentView(findViewById(R.id.tool));
        View childView = View.inflate(this, R.layout.ms_media_browser_drag_item, null);
        mViewPager.initView(childView, mCurrentPos, true);
        mViewPager.setDragListener(new DragViewPager.DragListener() {
            @Override
            public void onExitListener() {
                // The exit result carries the video playback position so the caller can resume
                // from it.
                Intent intent = new Intent();
                intent.putExtra("video current position", mViewPager.getVideoCurrentPos());
                setResult(RESULT_OK, intent);
                finish();
            }

            /**
             * Called when page change.
             *
             * @param curPos current position
             */
            @Override
            public void onPageSelected(int curPos) {
                if (mConfig.getShowMoreAction() != null) {
                    if (mViewPager.isSticker(curPos)) {
                        mShowMore.setVisibility(View.GONE);
                    } else {
                        mShowMore.setVisibility(View.VISIBLE);
                    }
                }
                // In controlled mode initGuideGroup never filled the guide counter, so it is left
                // alone here too.
                if (!mConfig.isControlled()) {
                    // Positions are zero-based and the display is one-based: position 2 shows "3".
                    mCurrPageIndex.setText(String.valueOf(curPos + 1));
                }
                if (mConfig.isKeepShowToolView()) {
                    mCurrPageCount.setText(String.valueOf(curPos + 1));
                }
            }
        });
        // The listener returns the value of handleLongClickDialog, which is always true, so the
        // long press is consumed.
        mViewPager.setOnLongClickListener(v -> handleLongClickDialog());
        mViewPager.init(mConfig.isKeepShowToolView());
        mViewPager.setCurrentItem(mCurrentPos);
        mPagerOverScrollView = findViewById(R.id.pager_over_scroll_layout);
        // The over-scroll layout follows the pager's alpha changes during a drag.
        mViewPager.addAlphaChangeListeners(mPagerOverScrollView);
    }

    /**
     * Rebuilds the menu from scratch for one media: the sticker entry comes first when it applies,
     * then each configured dialog action in the map's iteration order.
     */
    private void refreshLongClickItems(final MediaEntity mediaEntity) {
        mOriginItemsList = new ArrayList<>();
        mOriginActionList = new ArrayList<>();
        mCurItemsList = new ArrayList<>();
        mCurActionList = new ArrayList<>();
        // Reset so that identifyQrCode scans again for this new menu.
        isIdentifyQrCode = false;
        Map<String, Action> map = mConfig.getDialogActions();
        // 添加到贴纸
        if (mediaEntity.isSticker()) {
            mOriginItemsList.add(mContext.getResources().getString(R.string.im_chat_floating_menu_add_sticker));
            mOriginActionList.add(new AddStickerAction());
        }
        // 配置页添加
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Action> entry : map.entrySet()) {
                String item = entry.getKey();
                Action action = map.get(item);
                if (action instanceof SaveAction) {
                    // The configured label is replaced with the save-picture or save-video text,
                    // depending on the current page.
                    item = getSaveHint();
                }
                if (action instanceof SendToFriendsAction) {
                    // The stored label is the final one added to the list, so
                    // removeSendToFriendItem can remove it by equality.
                    mSendToFriendItem = new Pair<>(item, action);
                }
                mOriginItemsList.add(item);
                mOriginActionList.add(action);
            }
        }
        // The current lists are the same objects as the originals, not copies.
        mCurActionList = mOriginActionList;
        mCurItemsList = mOriginItemsList;
    }

    /**
     * Removes the send-to-friends label and action by equality; it does nothing when no such entry
     * was recorded or the lists are empty.
     */
    private void removeSendToFriendItem() {
        if (mSendToFriendItem == null ||
            CollectionHelper.isEmpty(mCurActionList) ||
            CollectionHelper.isEmpty(mCurItemsList)) {
            return;
        }
        mCurActionList.remove(mSendToFriendItem.second);
        mCurItemsList.remove(mSendToFriendItem.first);
    }

    /**
     * Long-press entry point: picks the on-screen media, builds the menu and either shows it or
     * starts the state query; it returns true in every branch.
     */
    private boolean handleLongClickDialog() {
        MediaEntity mediaEntity = CollectionHelper
            .getValueFromList(mPhotos, mViewPager.getCurrentPos())
            .orElse(null);
        if (mediaEntity == null) {
            LogUtils.e(TAG, "show: invalid media");
            return true;
        }

        // 本地路径无效（尚未下载）时不弹对话框
        if (!CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
            LogUtils.e(TAG, "not perform click");
            return true;
        }
        LogUtils.i(TAG, "handleLongClickDialog: mediaEntity:" + mediaEntity);

        prepareLongClickItem(mediaEntity);
        // 根据发送给好友的状态展示对话框
        showDialogForce(false, mediaEntity);
        return true;
    }

    /**
     * Dispatches on the media's send-to-friend state: 0 shows the full menu, 1 drops the send item
     * first, and 2 starts a query unless force is set; any other value shows nothing.
     */
    private void showDialogForce(boolean force, MediaEntity mediaEntity) {
        switch (mediaEntity.getSendToFriendState()) {
            case 0:
                showDialog(mediaEntity);
                break;
            case 2:
                // 状态未确定时先查询，超时或收到回复后再强制展示
                if (force) {
                    // With force set and the state still 2, after a timeout or a reply that left
                    // it unknown, the send item is left out.
                    removeSendToFriendItem();
                    showDialog(mediaEntity);
                } else {
                    // Clears any earlier pending timeout and re-arms the flag, so only one of the
                    // timeout and the reply will show the menu.
                    handler.removeMessages(0);
                    isSendToFriendStateRefreshed.set(false);
                    // The answer comes back as SendToFriendStateRspEvent and is handled by
                    // onGetMessage.
                    EventBus.getDefault().post(new SendToFriendStateReqEvent(mediaEntity.getMediaId()));
                    handler.sendEmptyMessageDelayed(0, TIME_PERIOD);
                }
                break;
            case 1:
                removeSendToFriendItem();
                showDialog(mediaEntity);
                break;
            default:
        }
    }

    /**
     * Order matters: refreshLongClickItems resets isIdentifyQrCode and creates the lists that
     * identifyQrCode appends to.
     */
    private void prepareLongClickItem(MediaEntity mediaEntity) {
        refreshLongClickItems(mediaEntity);
        identifyQrCode(mediaEntity);
    }

    private void identifyQrCode(MediaEntity mediaEntity) {
        LogUtils.i(TAG, "identifyQrCode: isIdentifyQrCode:" + isIdentifyQrCode);
        if (isIdentifyQrCode) {
            return;
        }
        // Non-image media are not scanned; the flag is still set so the check is not repeated.
        if (!CommonUtils.isValidImg(mediaEntity.getPath())) {
            isIdentifyQrCode = true;
            return;
        }
        // The scan runs on a capture of the screen, not on the file, inline on the calling thread.
        CaptureUtils.getScreenShot(this).ifPresent(bitmap -> {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
                .setPhotoMode(true)
                .create();
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(mContext, bitmap, options);
            // Only the first result is used, and only if its value is non-empty; the label and its
            // QrCodeAction are appended together to keep the lists aligned.
            if (hmsScans != null && mCurItemsList != null && hmsScans.length > 0 && !TextUtils.isEmpty(
                hmsScans[0].originalValue)) {
                mCurItemsList.add(mContext.getResources().getString(R.string.ms_scan_photo_qr_code_normal));
                mCurActionList.add(new QrCodeAction(hmsScans[0]));
            }
        });
        isIdentifyQrCode = true;
    }

    private void showDialog(MediaEntity mediaEntity) {
        LogUtils.i(TAG, "showDialog: mediaEntity:" + mediaEntity);
        // An empty menu shows nothing rather than an empty dialog.
        if (mCurActionList == null || mCurActionList.isEmpty() || mCurItemsList == null || mCurItemsList.isEmpty()) {
            return;
        }
        // Closes any menu still open so that two are never stacked.
        dismissDialog();
        CharSequence[] items = mCurItemsList.toArray(new CharSequence[0]);
        // onLongClick, show Dialog.
        mDialog = SelectDialog.show(getSupportFragmentManager(), items, new SelectDialog.Listener() {
            @Override
            public void onSelectComplete(int which) {
                // The selected index maps to the action at the same index; an out-of-range index
                // is ignored.
                Optional<Action> actionOpt = CollectionHelper.getValueFromList(mCurActionList, which);
                if (!actionOpt.isPresent()) {
                    return;
                }
                Action action = actionOpt.get();
                implementAction(action, mediaEntity);
            }
        });
    }

    /**
     * Runs the chosen menu action; types without a branch here, such as JumpToAction and
     * JumpBackAction, are only logged.
     */
    private void implementAction(Action action, MediaEntity mediaEntity) {
        if (action instanceof SendToFriendsAction) {
            handleSendToFriends(mediaEntity, (SendToFriendsAction) action);
        } else if (action instanceof SaveAction) {
            HaHelper.onEvent("1274");
            // Saving goes ahead directly when the permissions are held; otherwise they are
            // requested and checkPermission saves once they are granted.
            if (!PermissionManager.getInstance(this).checkRelationPermission(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                checkPermission(mediaEntity);
            } else {
                saveMedia(mediaEntity);
            }
        } else if (action instanceof JumpBackWithResultAction) {
            Intent intent = new Intent();
            // "id type" tells the caller which id follows: true means a message id in
            // video-message mode, false means the current media id.
            intent.putExtra("id type", mConfig.isKeepShowVideoMessage());
            if (mConfig.isKeepShowVideoMessage()) {
                intent.putExtra("message id", mediaEntity.getMsgId());
            } else {
                intent.putExtra("media id", mViewPager.getCurrentMediaId());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (action instanceof QrCodeAction) {
            QrCodeAction qrCodeAction = (QrCodeAction) action;
            Intent intent = new Intent();
            // The package and class are set explicitly so the scan result goes only to that
            // activity; the preview closes afterwards.
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(this, SCAN_DEFINED_ACTIVITY_CLASS_NAME);
            intent.putExtra("SCAN_RESULT", JsonUtils.toJson(qrCodeAction.getQrCode()));
            ActivityHelper.startActivity(this, intent);
            finish();
        } else if (action instanceof DeleteAction) {
            handleDeleteDynamic();
        } else if (action instanceof AddStickerAction) {
            handleAddSticker(mediaEntity);
        } else {
            LogUtils.e(TAG, "not support");
        }
    }

    private void handleAddSticker(MediaEntity mediaEntity) {
        // Falls back to the thumbnail when the full path is empty; if both are empty nothing is
        // posted.
        String path = !TextUtils.isEmpty(mediaEntity.getPath()) ? mediaEntity.getPath() : mediaEntity.getThumbPath();
        if (TextUtils.isEmpty(path)) {
            LogUtils.e(TAG, "Invalid image path. Failed to add sticker.");
            return;
        }
        EventBus.getDefault().post(new AddToStickerEvent(path));
    }

    /**
     * Copies the file off the main thread; the result message is built there and shown through
     * toast, which moves back to the UI thread.
     */
    private void saveMedia(final MediaEntity media) {
        ThreadExecutor.getInstance().execute(() -> {
            String message;
            if (FileUtils.saveMedia(mContext, media.getPath(), CaptureUtils.MEDIA_SAVE_RELATIVE_PATH, media.isVideo(),
                    "")) {
                message = FileUtils.getSavedGalleryPath(mContext, CaptureUtils.MEDIA_SAVE_RELATIVE_PATH);
            } else {
                // A failed save while the media is still downloading gets a download hint instead
                // of the generic failure text.
                int resourceId = mViewPager.isId2Downloading(media.getMediaId())
                    ? R.string.ms_toast_save_download : R.string.ms_toast_save_failed;
                message = mContext.getResources().getString(resourceId);
            }
            toast(message);
        });
    }

    private void toast(final String message) {
        runOnUiThread(() -> {
            // The toast is skipped if the activity is no longer active when the background work
            // finishes.
            if (ActivityHelper.isActivityActive(PhotoPreviewDragActivity.this) && mContext != null) {
                HiToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPermission(final MediaEntity mediaEntity) {
        PermissionManager.getInstance(this).requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS,
            new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    saveMedia(mediaEntity);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // A denial reports the same failure text as a failed save.
                    LogUtils.e(TAG, "permission grant fail, toast fail");
                    final String message = mContext.getResources().getString(R.string.ms_toast_save_failed);
                    toast(message);
                }
            });
    }

    private void handleDeleteDynamic() {
        HaHelper.onEvent("1275");
        // The dialog theme is looked up by name; getIdentifier returns 0 when it is not found.
        int identifier = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, identifier);
        builder.setMessage(mContext.getString(R.string.ms_dialog_delete_dynamic));
        builder.setNegativeButton(mContext.getString(android.R.string.cancel), (dialoginterface, i) -> dialoginterface.dismiss());
        builder.setPositiveButton(mContext.getString(R.string.ms_dialog_delete), (dialoginterface, i) -> {
            // The deletion itself is done by the subscriber of DeleteDynamicEvent, which receives
            // the topic id, the position and this activity.
            EventBus.getDefault().post(new DeleteDynamicEvent(mDynamicDetails.getTopicId(), mDynamicDetails.getPosition(), this));
            HaHelper.onEvent("1276");
        });
        AlertDialog dialog = builder.create();
        // Button colors are set in the show callback because the buttons exist only once the
        // dialog is shown; this is skipped if the activity is gone.
        dialog.setOnShowListener(dialoginterface -> {
            if (mContext == null || !ActivityHelper.isActivityActive(PhotoPreviewDragActivity.this)) {
                LogUtils.e(TAG, "onCreateDialog: inactive");
                return;
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColorStateList(mContext, R.color.emui_badge_red));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColorStateList(mContext, R.color.emui_black));
        });

        dialog.show();
    }

    /**
     * Depends on the pager's current item, so the save entry is labelled for the page on screen.
     */
    private String getSaveHint() {
        return mViewPager.isCurrentVideo()
            ? getResources().getString(R.string.ms_dialog_item_save_video)
            : getResources().getString(R.string.ms_dialog_item_save_picture);
    }

    /**
     * Opens the configured share screen for a result; bundle data and intent action are added only
     * when they are non-empty.
     */
    private void handleSendToFriends(MediaEntity mediaEntity, SendToFriendsAction action) {
        if (TextUtils.isEmpty(action.getNextActivityName())) {
            LogUtils.e(TAG, "handleSendToFriends: empty activity");
            return;
        }
        HaHelper.onEvent("1273");
        Intent intent = new Intent();
        intent.setClassName(mContext, action.getNextActivityName());
        if (!TextUtils.isEmpty(action.getBundleData())) {
            Bundle bundle = new Bundle();
            bundle.putString("config", action.getBundleData());
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(action.getActionType())) {
            intent.setAction(action.getActionType());
        }

        // The media is sent as a one-element JSON list under "extra data".
        intent.putExtra("extra data", JsonUtils.toJson(Collections.singletonList(mediaEntity)));
        ActivityHelper.startActivityForResult(this, intent, REQUEST_SEND_TO_FRIENDS);
    }

    /**
     * Shows a current/total counter only when the config is not controlled and there is more than
     * one item; for example, 5 photos starting at index 2 show "3" and "/5".
     */
    private void initGuideGroup() {
        mGuideGroup = findViewById(R.id.guide_group);
        mCurrPageIndex = findViewById(R.id.curr_page_index);
        mTotalPageCounts = findViewById(R.id.total_page_counts);
        if (mConfig.isControlled()) {
            return;
        }
        if (mPhotos == null || mPhotos.isEmpty()) {
            return;
        }
        if (mPhotos.size() == 1) {
            mGuideGroup.setVisibility(View.GONE);
        } else {
            mGuideGroup.setVisibility(View.VISIBLE);
            mCurrPageIndex.setText(String.valueOf(mCurrentPos + 1));
            String sum = DIVIDER + mPhotos.size();
            mTotalPageCounts.setText(sum);
        }
    }

    @Override
    public void onPause() {
        LogUtils.i(TAG, "onPause.");
        if (mViewPager != null) {
            mViewPager.pause();
        }
        // Posted on every pause so that floating players elsewhere can reset.
        EventBus.getDefault().post(new ResetFloatPlayEvent());
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.i(TAG, "onActivityResult: requestCode" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including RESULT_CANCELED, is ignored for every request.
        if (resultCode != RESULT_OK && resultCode != RESULT_CODE) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SHOW_MORE:
                if (data == null) {
                    return;
                }
                // DELETE_ALL closes the preview; otherwise the media ids listed under "selected
                // media" are removed from the pager.
                if (IntentHelper.getBooleanExtra(data, DELETE_ALL, false)) {
                    finish();
                } else {
                    mViewPager.deleteMedia(
                        IntentHelper.getStringArrayListExtra(data, "selected media"));
                }
                break;
            case REQUEST_SEND_TO_FRIENDS:
                // Reaching this point means the share screen returned an accepted code, so a sent
                // toast is shown.
                HiToast.makeText(mContext,
                    mContext.getResources().getString(R.string.ms_toast_sent), Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_SHOW_DYNAMIC_DETAILS:
                // RESULT_CODE from the detail screen closes this preview, while RESULT_OK
                // refreshes the counts.
                if (resultCode == RESULT_CODE) {
                    ActivityHelper.finishActivity(this);
                } else {
                    refreshFavoriteAndCommentsNum(data);
                }
                break;
            default:
        }
    }

    /**
     * Missing extras default to -1, which leaves that counter unchanged.
     */
    private void refreshFavoriteAndCommentsNum(Intent data) {
        if (data == null) {
            return;
        }

        // 更新收藏数量
        int favoriteCounts = IntentHelper.getIntExtra(data, "favoriteCount", -1);
        if (favoriteCounts != -1 && mFavoriteCountsTextView != null) {
            mFavoriteCountsTextView.setText(String.valueOf(favoriteCounts));
        }
        // 更新评论数量
        int commentCounts = IntentHelper.getIntExtra(data, "commentCount", -1);
        if (commentCounts != -1 && mCommentCountsTextView != null) {
            mCommentCountsTextView.setText(String.valueOf(commentCounts));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The observer is registered on start and unregistered on stop, so margins follow
        // navigation-bar changes only while the screen is visible.
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(mContext, mNavigationBarObserver);
            updateBottomMargin();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy.");
        if (mViewPager != null) {
            mViewPager.onDestroy();
        }

        // Dismisses the menu, cancels the pending timeout and unregisters before the views go
        // away, so no late callback shows a menu on a destroyed screen.
        dismissDialog();
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        // 取消注册观察
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
        }
        super.onDestroy();
        // The flag prevents unregistering a receiver that was never registered, as after an early
        // finish in onCreate.
        if (mIsRegisterReceiver) {
            unregisterReceiver(mBroadcastReceiver);
            mIsRegisterReceiver = false;
        }
    }

    @Override
    public void onNavigationBarChanged() {
        updateBottomMargin();
    }

    /**
     * Only views that are currently visible get their bottom margin adjusted for the navigation
     * bar.
     */
    private void updateBottomMargin() {
        if (mDynamicContentContainer.getVisibility() == View.VISIBLE) {
            NavigationBarUtil.updateViewBottomMargin(this, mDynamicContentContainer, 0);
        }

        if (mGuideGroup.getVisibility() == View.VISIBLE) {
            NavigationBarUtil.updateViewBottomMargin(this, mGuideGroup, 0);
        }
    }

    @Override
    public void onStop() {
        LogUtils.i(TAG, "onStop.");
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(mContext, mNavigationBarObserver);
        }
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume.");
        if (mViewPager != null) {
            mViewPager.restart();
        }
        // mLastTimeZone is set only by setDynamicPublishTime, which runs in tool-view mode; that
        // flag is tested first, so the field is never read unset here.
        if (mConfig.isKeepShowToolView() && (isLastTimeFormatIs24Hour != DateFormat.is24HourFormat(mContext) ||
            !mLastTimeZone.equals(Calendar.getInstance().getTimeZone()))) {
            setDynamicPublishTime();
        }

        // Called on every resume to catch a revoke that arrived while another screen was in front.
        checkNeedShowRevokeDialog();
        super.onResume();
    }

    /**
     * Handles a message revoke recorded in DataCache: if the page on screen belongs to it,
     * playback pauses, the cache is cleared and a revoke notice is shown; otherwise the revoked
     * items are removed from the pager.
     */
    private void checkNeedShowRevokeDialog() {
        long revokeMessageId = DataCache.getInstance().getCurrentMessageId();
        if (!DataCache.getInstance().isShowRevokeDialog()) {
            return;
        }
        // -1 means no message id is recorded.
        if (mPhotos == null || mViewPager == null || revokeMessageId == -1) {
            return;
        }

        // 当前位置媒体和撤回消息id一致
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos,
            mViewPager.getCurrentPos()).orElse(null);

        if (mediaEntity != null && mediaEntity.getMediaId() != null) {
            // Matching is by substring: any media id that contains the decimal text of the message
            // id counts as part of that message.
            if (mediaEntity.getMediaId().contains(String.valueOf(revokeMessageId))) {
                mViewPager.pause();
                DataCache.getInstance().clear();
                UiUtils.remindRevokeDialog(this, DataCache.getInstance().getCurrentRevokeMessage());
            } else {
                refreshViewPager(revokeMessageId);
            }
        }
        // Reset on every path past the checks above, so the same revoke is handled once.
        DataCache.getInstance().setShowRevokeDialog(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the close transition for every finish path.
        overridePendingTransition(0, 0);
    }

    /**
     * Collects every media id that contains the message id and removes them in one call; media
     * without an id are skipped.
     */
    private void refreshViewPager(long currentMessageId) {
        List<String> mediaIds = new ArrayList<>();
        for (MediaEntity mediaEntity : mPhotos) {
            if (mediaEntity.getMediaId() == null) {
                continue;
            }
            if (mediaEntity.getMediaId().contains(String.valueOf(currentMessageId))) {
                mediaIds.add(mediaEntity.getMediaId());
            }
        }
        mViewPager.deleteMedia(mediaIds);
    }

    /**
     * Dismisses only a menu that is actually showing; an absent or already hidden one is left
     * alone.
     */
    private void dismissDialog() {
        if (mDialog == null || !mDialog.isPresent()) {
            return;
        }
        if (mDialog.get().getDialog() != null && mDialog.get().getDialog().isShowing()) {
            mDialog.get().getDialog().dismiss();
        }
    }

    /**
     * 获取发送好友的状态.
     *
     * @param event 发送好友的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SendToFriendStateRspEvent event) {
        LogUtils.i(TAG, "onGetMessage: event:" + event);
        // This fails when the timeout already showed the menu, so a late reply does nothing.
        if (!isSendToFriendStateRefreshed.compareAndSet(false, true)) {
            LogUtils.i(TAG, "onGetMessage: time out:");
            return;
        }
        handler.removeMessages(0);
        if (event == null) {
            LogUtils.w(TAG, "onGetMessage SendToFriendStateRspEvent: null");
            return;
        }
        MediaEntity mediaEntity = CollectionHelper
            .getValueFromList(mPhotos, mViewPager.getCurrentPos())
            .orElse(null);
        if (mediaEntity == null) {
            LogUtils.e(TAG, "onGetMessage: invalid media");
            return;
        }
        // The state is updated only when the reply is for the media on screen; the forced show
        // runs either way and drops the send item if the state is still 2.
        if (Objects.equals(mediaEntity.getMediaId(), event.getMediaId())) {
            mediaEntity.setSendToFriendState(event.getState());
        } else {
            LogUtils.e(TAG, "onGetMessage: media id invalid");
        }
        showDialogForce(true, mediaEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadCompleteEvent event) {
        if (event == null) {
            LogUtils.w(TAG, "onGetMessage: DownloadCompleteEvent null");
            return;
        }
        LogUtils.i(TAG, "onGetMessage: message: " + event.getOriginalId()
            + ",statusCode:" + event.getStateCode());
        // Passes the downloaded path and status to the pager, which refreshes the item with that
        // original id.
        mViewPager.updateMedia(event.getOriginalId(), event.getPath(), event.getStateCode());
    }
}
