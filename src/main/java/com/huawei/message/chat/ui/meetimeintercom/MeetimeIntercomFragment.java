/*
 * Runs an intercom screen: it loads nearby devices through the presenter, shows up to four device
 * avatars, records a voice clip while the record button is held, and queues received voice clips
 * for playback. The presenter delivers devices to displayIntercomList, which filters them and
 * posts to mOnChangeHandler so the avatar slots are redrawn on the main thread. Voice clips come
 * from the fragment arguments, from unread notifications, or from EventBus IntercomMessageEvent
 * posts; all are appended to mIntercomVoiceTotalDatas, and mCurPlayedToAudioIndex points at the
 * clip shown in the voice view. Download callbacks act only on mCurPlayAudioMessageId, and the
 * thread and recipient ids captured here become the target of each recorded clip. onCreate must
 * get an activity and context first, because the presenter, mHandler and the file observer are
 * created there and onCreateView relies on them.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.notification.IntercomNotificationHelper;
import com.huawei.himsg.notification.model.IntercomMessage;
import com.huawei.himsg.notification.model.IntercomMessageEvent;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomInfoItem;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.event.NotifyPlayNextVoiceAndUpdateDbEvent;
import com.huawei.message.chat.ui.meetimeintercom.intercomaudio.IntercomVoiceView;
import com.huawei.message.chat.ui.meetimeintercom.presenter.IntercomPresenter;
import com.huawei.message.chat.ui.meetimeintercom.utils.AudioUtil;
import com.huawei.message.chat.utils.PcmPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Meetime InterCom Fragment
 */
public class MeetimeIntercomFragment extends Fragment implements BaseView<IntercomPresenter, IntercomContract.View>,
        IntercomContract.View {
    private static final String TAG = "MeetimeIntercomFragment";

    /**
     * Full device list from the last non-empty presenter result; it is handed unfiltered to the
     * helper when device-change codes arrive.
     */
    private List<IntercomInfoItem> mIntercomInfoDatas = new ArrayList<>();

    /**
     * Devices that pass the helper's filter for the current device id; only this list drives the
     * avatar slots and their count.
     */
    private List<IntercomInfoItem> mDisPlayIntercomInfoDatas = new ArrayList<>();

    /**
     * Voice clips in arrival order. Entries are only appended, never removed here, and
     * mCurPlayedToAudioIndex is a 0-based index into this list.
     */
    private List<IntercomVoiceViewData> mIntercomVoiceTotalDatas = new ArrayList<>();

    private Activity mActivity;

    private Context mContext;

    private IntercomPresenter mPresenter;

    private ImageView mIntercomImageBg;

    /**
     * Number of devices to display, set by changeCurLayout; it may exceed four, but only four
     * slots exist in each row.
     */
    private int mDeciceNum;

    private ConstraintLayout mIntercomContentConstrainlayout;

    private ConstraintLayout mIntercomVoiceLayout;

    private TextView mTextTitle;

    private TextView mTextTitleContent;

    private ImageView mImageIntercomOne;

    private View mImageIntercomOneDevide;

    private View mImageIntercomThreeDevide;

    private ImageView mImageIntercomTwo;

    private ImageView mImageIntercomThree;

    private ImageView mImageIntercomFour;

    private LinearLayout mIntercomLinearLayout;

    private LinearLayout mTextTitleDevide;

    private LinearLayout mImageViewDevide;

    private ImageView mImageviewIntercomRecord;

    private IntercomVoiceView mIntercomVoiceView;

    private LinearLayout mIntercomVoiceRelativelayout;

    private FrameLayout mIntercomTopMoreBt;

    private FrameLayout mIntercomTopBackBt;

    /**
     * Becomes true once the play interface is shown. setIntercomViewDisplayStatus clears it when
     * the voice view is requested while the queue is empty.
     */
    private boolean mIsDisplayAudioPlayInterface;

    /**
     * Set when playback wraps back to the first clip or when the voice view reports a stop. While
     * it is set, the next index event does not start playback, and a newly arriving clip asks the
     * voice view for the next clip instead.
     */
    private boolean mIsStopFirstIntercomAudio;

    private ImageView mIntercomDevicesListTopOne;

    private ImageView mIntercomDevicesListTopTwo;

    private ImageView mIntercomDevicesListTopThree;

    private ImageView mIntercomDevicesListTopFour;

    /**
     * Created in initBasicView with this fragment and the context from onCreate; recording, the
     * audio wave handler and record status all go through it.
     */
    private MeetimeIntercomHandler mMeetimeIntercomHandler;

    private LinearLayout mIntercomLinearlayoutTitle;

    /**
     * The lower-row avatar slots in order one to four; position i must match slot i in
     * mIntercomTopDevicesViewList.
     */
    private List<ImageView> mIntercomDevicesViewList = new ArrayList<>();

    /**
     * The top-row avatar slots in the same order as mIntercomDevicesViewList, so both rows show
     * the same device at each index.
     */
    private List<ImageView> mIntercomTopDevicesViewList = new ArrayList<>();

    /**
     * Created with the fragment so the same instance can be registered in onCreateView and
     * unregistered in onDestroy.
     */
    private UploadStatusCallback mUploadStatusCallback = new UploadStatusCallback();

    private DownloadStatusCallback mDownloadStatusCallback = new DownloadStatusCallback();

    /**
     * Thread that receives recorded clips; it is taken from the first queued clip or from
     * queryThreadItemByGlobalGroupId. It stays 0 until one of them sets it.
     */
    private long mIntercomGroupThreadId;

    /**
     * Recipient ids paired with mIntercomGroupThreadId and passed with it to
     * handleMessageAudioResultImpl.
     */
    private String mIntercomRecipientIds;

    /**
     * 0-based position of the current clip; the counter shows it plus one, so index 0 of three
     * clips reads 1 of 3.
     */
    private int mCurPlayedToAudioIndex;

    /**
     * Id of the clip whose playback last started; DownloadStatusCallback ignores downloads for any
     * other message.
     */
    private long mCurPlayAudioMessageId;

    /**
     * Lazily built title timer; it is null whenever no countdown is pending, because the finish
     * handler and cancelTimer both reset it.
     */
    private CountDownUtil mCountDownUtil;

    private boolean mIsFromNotification;

    /**
     * Messages returned when the notification is cancelled; used as the clip source when the
     * arguments carry no list.
     */
    private ArrayList<IntercomMessage> mUnReadMessage;

    /**
     * Read from the arguments and passed only by setIntercomAudioPlayDatas; updateCurPlayingData
     * always passes false instead.
     */
    private boolean mIsAutoPlayAudio;

    private IntercomAudioFocusStatusCallback mPcmPlayerCallback = new IntercomAudioFocusStatusCallback();

    /**
     * Observes the message file view URI and posts what codes to mHandler, which mCallBack
     * handles.
     */
    private MessageDBForIntercomeObserver mMessageObserver;

    /**
     * Main-looper handler built in startHandlerThread; it stays null if onCreate returned early.
     */
    private Handler mHandler;

    /**
     * 处理设备列表结果的Handler
     */
    private Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return;
            }
            // Code 0 comes from displayIntercomList when the device set is not supported, and it
            // closes the activity with a hint toast. Code 2 redraws the avatars from the filtered
            // list. Posting to the main looper keeps these view changes on the UI thread whatever
            // thread the presenter calls from.
            switch (msg.what) {
                case 0:
                    MeetimeIntercomHelper.exitCurActivity(mActivity);
                    HiToast.makeHiText(mContext, R.string.im_message_no_intercom_devices_hints,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    changeCurLayout(mDisPlayIntercomInfoDatas);
                    break;
                default:
                    LogUtils.info(TAG, "handleMessage other");
                    break;
            }
        }
    };

    /**
     * 处理互传消息和局域网设备信息变更的Handler
     */
    private Handler mReceiveCaasChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return;
            }
            // Codes 1033 to 1036 are all handled the same way: the message, presenter and full
            // device list go to the helper. Every other code is only logged.
            switch (msg.what) {
                case 1033:
                case 1034:
                case 1035:
                case 1036:
                    MeetimeIntercomHelper.notifyIntercomDevicesChange(msg, mActivity, mPresenter,
                            mIntercomInfoDatas);
                    break;
                default:
                    LogUtils.info(TAG, "mReceiveCaasChangeHandler other");
                    break;
            }
        }
    };

    /**
     * Slot order here defines which device each index shows. It is called once in onCreateView
     * after initBasicView has bound the views; a second call would append the slots again and
     * double the loop in setDeviceViewVisible.
     */
    private void addDevicesViewToList() {
        mIntercomDevicesViewList.add(mImageIntercomOne);
        mIntercomDevicesViewList.add(mImageIntercomTwo);
        mIntercomDevicesViewList.add(mImageIntercomThree);
        mIntercomDevicesViewList.add(mImageIntercomFour);
        mIntercomTopDevicesViewList.add(mIntercomDevicesListTopOne);
        mIntercomTopDevicesViewList.add(mIntercomDevicesListTopTwo);
        mIntercomTopDevicesViewList.add(mIntercomDevicesListTopThree);
        mIntercomTopDevicesViewList.add(mIntercomDevicesListTopFour);
    }

    /**
     * Nulling the field lets initCountDown build a fresh timer on the next send result.
     */
    private void cancelTimer() {
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
            mCountDownUtil = null;
        }
    }

    /**
     * A null or empty list returns early and leaves the current slots as they are. A count above
     * four is only logged, and setDeviceViewVisible then shows the first four slots.
     */
    private void changeCurLayout(List<IntercomInfoItem> itemList) {
        if (CollectionHelper.isEmpty(itemList)) {
            LogUtils.info(TAG, "changeCurLayout itemList is empty");
            return;
        }
        mDeciceNum = itemList.size();
        LogUtils.info(TAG, "changeCurLayout mDeciceNum :" + mDeciceNum);
        if (mDeciceNum < 1) {
            return;
        }
        if (mDeciceNum > 4) {
            LogUtils.info(TAG, "mDeciceNum more than four");
        }
        setDeviceViewVisible(mDeciceNum);
    }

    /**
     * Marks the play interface as shown and makes the player views visible. The next button
     * appears only when more than one clip is queued; with exactly one clip it is hidden.
     */
    private void displayPlayInterface() {
        mIsDisplayAudioPlayInterface = true;
        mMeetimeIntercomHandler.displayIntercomRecordStatus();
        MeetimeIntercomHelper.setIntercomViewIsVisible(mIntercomImageBg, mIntercomContentConstrainlayout,
                mIntercomVoiceLayout, mIntercomVoiceRelativelayout, true);
        // 只有一条语音互传消息时，不显示下一条按钮
        if (mIntercomVoiceTotalDatas.size() > 1) {
            mIntercomVoiceView.setIsShowIntercomNextButton(true);
        } else {
            mIntercomVoiceView.setIsShowIntercomNextButton(false);
        }
    }

    /**
     * Uses the name carried by the message when it is not empty. Otherwise device type 1 or 2 maps
     * to the phone label, 3 or 4 to the speaker label and 9 to the pad label. Any other type, or a
     * detached fragment with no context, returns the original empty or null name.
     */
    private String getDeviceName(IntercomMessage message) {
        String deviceName = message.getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        Context context = getContext();
        if (context == null) {
            return deviceName;
        }
        int deviceType = message.getDeviceType();
        if (deviceType == 1 || deviceType == 2) {
            deviceName = context.getString(R.string.hicall_device_my_phone);
        } else if (deviceType == 3 || deviceType == 4) {
            deviceName = context.getString(R.string.hicall_device_my_speaker);
        } else if (deviceType == 9) {
            deviceName = context.getString(R.string.hicall_device_my_pad);
        }
        return deviceName;
    }

    /**
     * initCountDown keeps an existing timer, so a pending timer is reused and started again rather
     * than replaced.
     */
    private void handleCountDown() {
        LogUtils.info(TAG, "handleCountDown");
        initCountDown();
        if (mCountDownUtil == null) {
            return;
        }
        mCountDownUtil.start();
    }

    private void hideVoiceIntercomHint() {
        // Hides the hint and re-enables exit, passing true for the third flag so the player is
        // shown or hidden by whether clips are queued.
        mIntercomVoiceView.hideVoiceIntercomView();
        setIntercomViewDisplayStatus(true, false, true);
    }

    /**
     * Must run before addDevicesViewToList, initOnClickEvent and updateLayout, which all read
     * these fields. The voice view is initialised right after lookup, and the recording handler is
     * built last with the context from onCreate.
     */
    private void initBasicView(View view) {
        mTextTitle = view.findViewById(R.id.im_intercom_text_title);
        mTextTitleContent = view.findViewById(R.id.im_intercom_text_title_content);
        mImageIntercomOne = view.findViewById(R.id.image_intercom_one);
        mImageIntercomOneDevide = view.findViewById(R.id.image_intercom_one_devide);
        mImageIntercomThreeDevide = view.findViewById(R.id.image_intercom_three_device);
        mImageIntercomTwo = view.findViewById(R.id.image_intercom_two);
        mImageIntercomThree = view.findViewById(R.id.image_intercom_three);
        mImageIntercomFour = view.findViewById(R.id.image_intercom_four);
        mIntercomLinearLayout = view.findViewById(R.id.im_message_linearlayout_intercom);
        mTextTitleDevide = view.findViewById(R.id.im_message_intercom_title_device);
        mImageViewDevide = view.findViewById(R.id.im_message_intercom_devide);
        mImageviewIntercomRecord = view.findViewById(R.id.im_message_intercom_imageview);
        mIntercomVoiceView = view.findViewById(R.id.intercom_voice_view);
        mIntercomVoiceView.initViews();
        mIntercomVoiceRelativelayout = view.findViewById(R.id.intercom_voice_relativelayout);
        mIntercomTopMoreBt = view.findViewById(R.id.intercom_top_more_bt);
        mIntercomTopBackBt = view.findViewById(R.id.intercom_top_back_bt);
        mIntercomLinearlayoutTitle = view.findViewById(R.id.im_message_intercom_linearlayout_title);
        mIntercomContentConstrainlayout = view.findViewById(R.id.im_intercom_content_constrainlayout);
        mIntercomImageBg = view.findViewById(R.id.im_intercom_image_bg);
        mIntercomVoiceLayout = view.findViewById(R.id.im_intercom_voice_layout);
        mIntercomDevicesListTopOne = view.findViewById(R.id.intercom_devices_list_top_one);
        mIntercomDevicesListTopTwo = view.findViewById(R.id.intercom_devices_list_top_two);
        mIntercomDevicesListTopThree = view.findViewById(R.id.intercom_devices_list_top_three);
        mIntercomDevicesListTopFour = view.findViewById(R.id.intercom_devices_list_top_four);
        mMeetimeIntercomHandler = new MeetimeIntercomHandler(this, mContext);
    }

    private void initCountDown() {
        LogUtils.info(TAG, "initCountDown");
        if (mCountDownUtil != null) {
            return;
        }
        // 3000 ms total with 1000 ms ticks from 0, so the result text stays about three seconds.
        // Ticks only log the whole seconds left, for example 2 when 2400 ms remain. On finish the
        // result text is hidden, the title row comes back, and the timer cancels and nulls itself.
        mCountDownUtil = CountDownUtil.getCountDownTimer()
                .setTotalTime(3000L)
                .setCountDownInterval(1000L)
                .setBeginTime(0L)
                // 设置倒计时更新监听器
                .setTickDelegate(millisUntilFinished -> LogUtils.info(TAG, "onTick:, mCountDownTime is "
                        + NumericUtils.convertLongToInt(millisUntilFinished / 1000L)))
                // 设置倒计时结束监听器
                .setFinishDelegate(() -> {
                    LogUtils.info(TAG, "initCountDown: onFinish");
                    mTextTitleContent.setVisibility(View.GONE);
                    mIntercomLinearlayoutTitle.setVisibility(View.VISIBLE);
                    cancelTimer();
                });
    }

    private void initOnClickEvent() {
        // The record button uses a raw touch listener so that press and release can start and stop
        // recording; the two top buttons share one click listener that branches on view id.
        mImageviewIntercomRecord.setOnTouchListener(audioTouchListener);
        mIntercomTopMoreBt.setOnClickListener(noDuplicateClickListener);
        mIntercomTopBackBt.setOnClickListener(noDuplicateClickListener);
    }

    private void pauseAudioPlayImpl() {
        // Pauses only when the shared PcmPlayer reports it is playing, so pressing record while
        // idle does not touch the voice view.
        if (PcmPlayer.getInstance().isPlaying()) {
            LogUtils.info(TAG, "pauseAudioPlayImpl: the message id needed to pause");
            mIntercomVoiceView.handlePausePlay();
        }
    }

    private void registerMessageFileViewObserver() {
        LogUtils.info(TAG, "registerMessageFileViewObserver.");
        // The true argument also delivers changes on descendant URIs. mMessageObserver must
        // already exist, so startHandlerThread has to have run in onCreate.
        mContext.getContentResolver()
                .registerContentObserver(MessageTable.Messages.MESSAGE_FILE_VIEW, true, mMessageObserver);
    }

    private void setDeviceViewVisible(int deviceNum) {
        // The second row only appears for three or more devices. For example, 3 devices: the row
        // is visible, slots 0 to 2 get avatars, slot 3 is gone, the first divider shows and the
        // third divider hides. 1 device: the row is gone, only slot 0 shows and the first divider
        // hides.
        if (deviceNum <= 2) {
            mIntercomLinearLayout.setVisibility(View.GONE);
        } else {
            mIntercomLinearLayout.setVisibility(View.VISIBLE);
        }
        // 设置四个及以下设备视图是否显示
        for (int i = 0; i < mIntercomDevicesViewList.size(); i++) {
            // Slots with index below deviceNum get an avatar in both rows; every slot at or above
            // it is hidden in both rows.
            if (i < deviceNum) {
                // lambda中只能使用不变的局部变量
                int finalI = i;
                CollectionHelper.getValueFromList(mIntercomDevicesViewList, finalI).ifPresent(view -> {
                    view.setVisibility(View.VISIBLE);
                    MeetimeIntercomHelper.showDeviceAvatar(view, finalI, deviceNum, mDisPlayIntercomInfoDatas);
                });
                CollectionHelper.getValueFromList(mIntercomTopDevicesViewList, finalI).ifPresent(view -> {
                    view.setVisibility(View.VISIBLE);
                    MeetimeIntercomHelper.showDeviceAvatar(view, finalI, deviceNum, mDisPlayIntercomInfoDatas);
                });

            } else {
                CollectionHelper.getValueFromList(mIntercomDevicesViewList, i)
                        .ifPresent(view -> view.setVisibility(View.GONE));
                CollectionHelper.getValueFromList(mIntercomTopDevicesViewList, i)
                        .ifPresent(view -> view.setVisibility(View.GONE));
            }
        }
        if (deviceNum >= 2) {
            // A single weight-1 params object is set on each paired slot so the slots share the
            // row width equally; slots three and four get it only when four or more devices are
            // shown.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            mImageIntercomOneDevide.setVisibility(View.VISIBLE);
            mImageIntercomOne.setLayoutParams(layoutParams);
            mImageIntercomTwo.setLayoutParams(layoutParams);
            if (deviceNum >= 4) {
                mImageIntercomThreeDevide.setVisibility(View.VISIBLE);
                mImageIntercomThree.setLayoutParams(layoutParams);
                mImageIntercomFour.setLayoutParams(layoutParams);
            } else {
                mImageIntercomThreeDevide.setVisibility(View.GONE);
            }
        } else {
            mImageIntercomOneDevide.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the queue is empty. Otherwise it hands the whole queue to AudioUtil and
     * sets the title through post so it runs on the title view's UI thread. It loads the clip at
     * the current index, falling back to an empty placeholder if the index is out of range, and
     * refreshes the counter.
     */
    private void setIntercomAudioPlayDatas() {
        if (CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
            return;
        }
        AudioUtil.setIntercomMessageList(mIntercomVoiceTotalDatas);
        // 显示播报标题
        Optional.ofNullable(getResources()).ifPresent(resources -> mTextTitle.post(
                () -> mTextTitle.setText(resources.getString(R.string.im_message_meetime_intercom_from))));
        // 初始化语音互传设备信息
        mIntercomVoiceView.initIntercomVoiceViewData(CollectionHelper.getValueFromList(mIntercomVoiceTotalDatas,
                mCurPlayedToAudioIndex).orElse(new IntercomVoiceViewData()), mCurPlayedToAudioIndex, mIsAutoPlayAudio);
        // 设置播放次数信息
        mIntercomVoiceView.setIntercomVoiceCountNum(mCurPlayedToAudioIndex + 1, mIntercomVoiceTotalDatas.size());
    }

    private void showVoiceIntercomHint(int hintMode) {
        mIntercomVoiceView.showVoiceIntercomView(hintMode);
    }

    private void startHandlerThread() {
        // Despite the method name no new thread is started; the handler uses the activity's main
        // looper, and observer notifications therefore reach mCallBack on the UI thread.
        mHandler = new Handler(mActivity.getMainLooper(), mCallBack);
        mMessageObserver = new MessageDBForIntercomeObserver(mHandler);
    }

    private void unregisterMessageFileViewObserver() {
        mContext.getContentResolver().unregisterContentObserver(mMessageObserver);
    }

    private void updateCountDownTime(int countDownTime) {
        LogUtils.info(TAG, "updateCountDownTime: countdownTime is " + countDownTime);
        mIntercomVoiceView.updateCountDownTime(countDownTime);
    }

    /**
     * Called whenever the voice view or an event moves to another clip, so the index, the view's
     * own index, the shown clip and the counter stay in step.
     */
    private void updateCurPlayingData(int curIndex) {
        // 记录播放到的索引位置
        mCurPlayedToAudioIndex = curIndex;
        mIntercomVoiceView.setCurPlayingAudioIndex(mCurPlayedToAudioIndex);
        // 更新播放语音互传的数据
        mIntercomVoiceView.initIntercomVoiceViewData(CollectionHelper.getValueFromList(mIntercomVoiceTotalDatas,
                mCurPlayedToAudioIndex).orElse(new IntercomVoiceViewData()), mCurPlayedToAudioIndex, false);
        mIntercomVoiceView.setIntercomVoiceCountNum(mCurPlayedToAudioIndex + 1, mIntercomVoiceTotalDatas.size());
    }

    private void updateLayout() {
        // Needs an attached activity; it runs from onCreateView and again on every configuration
        // change.
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        Resources resources = getActivity().getResources();
        // Height in dp is pixels divided by density. For example 1800 px at density 3.0 gives 600
        // dp, which is below 690 and selects the compact margins; 2340 px at 3.0 gives 780 dp and
        // keeps the normal ones.
        int displayHeight = (int) (displayMetrics.heightPixels / displayMetrics.density);
        boolean isSmallWindow = displayHeight < 690;
        ViewGroup.LayoutParams titleLayoutParams = mTextTitleDevide.getLayoutParams();
        ViewGroup.LayoutParams buttonLayoutParams = mImageViewDevide.getLayoutParams();
        if (isSmallWindow) {
            titleLayoutParams.height = resources.getDimensionPixelOffset(R.dimen.im_message_intercom_margin_top_h);
            buttonLayoutParams.height = resources
                    .getDimensionPixelOffset(R.dimen.im_message_intercom_button_margin_bottom_h);
        } else {
            titleLayoutParams.height = resources.getDimensionPixelOffset(R.dimen.im_message_intercom_margin_top);
            buttonLayoutParams.height = resources
                    .getDimensionPixelOffset(R.dimen.im_message_intercom_button_margin_bottom);
        }
        mTextTitleDevide.setLayoutParams(titleLayoutParams);
        mImageViewDevide.setLayoutParams(buttonLayoutParams);
        // 适配小窗口场景
        mIntercomVoiceView.updateLayout(resources, isSmallWindow);
    }

    @Override
    public void bindPresenter() {
        // Skips binding when onCreate found no activity. The null check on mPresenter makes
        // repeated calls bind only once, with the application context.
        if (mActivity == null) {
            LogUtils.info(TAG, "Null mActivity");
            return;
        }
        if (mPresenter == null) {
            mPresenter = new IntercomPresenter(mActivity.getApplicationContext());
            mPresenter.bindView(this);
        }
    }

    @Override
    public void displayIntercomList(List<IntercomInfoItem> list) {
        String currentComId = AccountUtils.getDeviceComId(mContext);
        // A null or empty result is ignored and keeps the previous lists and avatars. Otherwise
        // both lists are cleared before filling, so repeated results replace the data rather than
        // pile up.
        if (!CollectionHelper.isEmpty(list)) {
            mIntercomInfoDatas.clear();
            mDisPlayIntercomInfoDatas.clear();
            mIntercomInfoDatas.addAll(list);
            List<IntercomInfoItem> needDisplayDeviceList =
                    MeetimeIntercomHelper.getNeedDisplayIntercomDevicesList(list, currentComId);
            mDisPlayIntercomInfoDatas.addAll(needDisplayDeviceList);
            boolean isSupport = MeetimeIntercomHelper.checkIsSupportIntercom(list, currentComId);
            // A supported set posts code 2 to redraw the avatars and records an analytics event
            // with the total device count and their types. An unsupported set posts code 0, which
            // closes the screen.
            if (isSupport) {
                mOnChangeHandler.sendEmptyMessage(2);
                LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
                dataMap.put("DEVICE_TOTAL", String.valueOf(list.size()));
                dataMap.put("DEVICE_TYPE_LIST", MeetimeIntercomHelper.getIntercomGroupDeviceType(list));
                HaHelper.onEvent("1479", dataMap);
            } else {
                LogUtils.info(TAG, "displayIntercomList is exit_current_page");
                mOnChangeHandler.sendEmptyMessage(0);
            }
        } else {
            LogUtils.info(TAG, "displayIntercomList is empty");
        }
    }

    @Override
    @NonNull
    public IntercomContract.View getContract() {
        return this;
    }

    /**
     * 获取Fragment上的Contract
     *
     * @return 返回一个Contract
     */
    public IntercomContract.Fragment getIntercomContract() {
        // Returns a new stateless adapter on each call; all its work is done through this
        // fragment's fields.
        return new FragmentContractForIntercom();
    }

    /**
     * Handle Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(IntercomMessageEvent event) {
        // Delivered on the main thread by EventBus while registered between onCreateView and
        // onDestroyView.
        LogUtils.info(TAG, "handleEvent");
        if (event == null || event.getIntercomMessage() == null) {
            return;
        }
        IntercomMessage intercomMessage = event.getIntercomMessage();
        // Unlike the argument path, these entries carry no thread id or recipient ids, so they do
        // not change where recordings are sent.
        IntercomVoiceViewData intercomVoiceViewData = new IntercomVoiceViewData();
        intercomVoiceViewData.setMsgId(intercomMessage.getMsgId());
        intercomVoiceViewData.setAudioUri(intercomMessage.getAudioUri());
        intercomVoiceViewData.setDeviceType(intercomMessage.getDeviceType());
        intercomVoiceViewData.setDeviceName(getDeviceName(intercomMessage));
        intercomVoiceViewData.setRead(intercomMessage.isRead());
        intercomVoiceViewData.setDownload(intercomMessage.isDownload());
        // The new clip goes to the end of the queue, so the current index stays valid and the
        // counter total grows by one.
        mIntercomVoiceTotalDatas.add(intercomVoiceViewData);
        if (mIsDisplayAudioPlayInterface || !CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
            displayPlayInterface();
        }
        setIntercomAudioPlayDatas();
        MeetimeIntercomHelper.setMarkDotReceivedAudio(mIntercomVoiceTotalDatas);
        // When playback had stopped at the first clip, the new arrival asks the voice view to move
        // on to the next clip to play.
        if (mIsStopFirstIntercomAudio) {
            mIntercomVoiceView.findNextAudioToPlay(true);
        }
    }

    /**
     * 初始化intercom语音互传数据
     */
    public void initIntercomVoiceListData() {
        // 获取需要播放的语音互传数据
        ArrayList<IntercomMessage> intercomAudioList = BundleHelper.getParcelableArrayList(getArguments(),
                "intercom_extra_audio_list");
        // 是否自动播放语音互传数据
        mIsAutoPlayAudio = BundleHelper.getBoolean(getArguments(), "intercom_extra_play", false);
        // 清除通知栏信息
        mUnReadMessage = IntercomNotificationHelper.cancelNotification();
        // 对外拉起携带数据为空的场景
        if (CollectionHelper.isEmpty(intercomAudioList)) {
            // Every call cancels the intercom notifications, and the unread messages it returns
            // are used only when the arguments carried no clip list.
            intercomAudioList = mUnReadMessage;
        }
        // 处理获取数据为空的场景
        if (CollectionHelper.isEmpty(intercomAudioList)) {
            return;
        }
        // Each message becomes one queue entry that also keeps its thread id and recipient ids.
        for (IntercomMessage message : intercomAudioList) {
            IntercomVoiceViewData intercomVoiceViewData = new IntercomVoiceViewData();
            intercomVoiceViewData.setMsgId(message.getMsgId());
            intercomVoiceViewData.setAudioUri(message.getAudioUri());
            intercomVoiceViewData.setDeviceType(message.getDeviceType());
            intercomVoiceViewData.setDeviceName(getDeviceName(message));
            intercomVoiceViewData.setRead(message.isRead());
            intercomVoiceViewData.setDownload(message.isDownload());
            intercomVoiceViewData.setThreadId(message.getThreadId());
            intercomVoiceViewData.setRecipientIds(message.getRecipientIds());
            mIntercomVoiceTotalDatas.add(intercomVoiceViewData);
        }
        if (!CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
            // The first clip's thread and recipients become the target for recorded replies; later
            // clips do not change it.
            Optional.ofNullable(mIntercomVoiceTotalDatas.get(0)).ifPresent(item -> {
                mIntercomGroupThreadId = item.getThreadId();
                mIntercomRecipientIds = item.getRecipientIds();
            });
            displayPlayInterface();
            setIntercomAudioPlayDatas();
            // 设置语音互传红点
            MeetimeIntercomHelper.setMarkDotReceivedAudio(mIntercomVoiceTotalDatas);
        }
    }

    public boolean isFromNotification() {
        return mIsFromNotification;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        // Recomputes margins, because a window resize can cross the 690 dp compact threshold.
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "OnCreate");
        mActivity = getActivity();
        mContext = getContext();
        // Returning here skips the presenter and mHandler, which later lifecycle steps and
        // callbacks use.
        if (mActivity == null || mContext == null) {
            LogUtils.info(TAG, "Null mActivity or mContext");
            return;
        }
        bindPresenter();
        startHandlerThread();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewRoot, Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView enter");
        View view = inflater.inflate(R.layout.fragment_meetime_intercom, viewRoot, false);
        // View binding must come first: layout, click wiring, slot lists, the device request and
        // the observers all use these fields.
        initBasicView(view);
        updateLayout();
        initOnClickEvent();
        addDevicesViewToList();
        // 获取局域网设备信息
        MeetimeIntercomHelper.getIntercomDevicesListDatas(mPresenter);
        // 监听互传和局域网消息和设备状态变化
        MeetimeIntercomHelper.registerGroupMessageObserver(mReceiveCaasChangeHandler);
        // 注册语音互传播放事件监听器
        mIntercomVoiceView.registerOnIntercomAudioPlayViewListener(new IntercomVoicePlayViewListener());
        // 自适应屏幕比例
        MeetimeIntercomHelper.setIntercomAudioScreenMatch(mContext, mIntercomVoiceRelativelayout);
        // 设置语音互传界面背景图片
        MeetimeIntercomHelper.setIntercomBackgroundImage(mContext, mIntercomImageBg);
        // 注册消息文件观察者
        registerMessageFileViewObserver();
        // 注册文件监听器
        MeetimeIntercomHelper.registerFileListener(mUploadStatusCallback, mDownloadStatusCallback);
        // Audio focus changes then swap the record button drawable; unregistered in onDestroy.
        PcmPlayer.getInstance().registPcmPlayCallback(mPcmPlayerCallback);
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        // 标记是否从通知栏进入
        mIsFromNotification = BundleHelper.getBoolean(getArguments(),
                "intercom_extra_from_notification", false);
        MeetimeIntercomHelper.receiveIntercomIntentData(mContext, getArguments(), mIsFromNotification);
        initIntercomVoiceListData();
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Teardown mirrors the registrations made in onCreate and onCreateView; the EventBus
        // unregister happens earlier in onDestroyView.
        unbindPresenter();
        MeetimeIntercomHelper.unRegisterGroupMessageObserver();
        if (mIntercomVoiceView != null) {
            mIntercomVoiceView.unRegisterOnIntercomAudioPlayViewListener();
        }
        // 注销消息文件观察者
        unregisterMessageFileViewObserver();
        // 释放文件监听器
        if (mUploadStatusCallback != null && mDownloadStatusCallback != null) {
            MeetimeIntercomHelper.unRegisterFileListener(mUploadStatusCallback, mDownloadStatusCallback);
        }
        // 界面关闭的时候清空语音消息列表
        AudioUtil.clearAudioMessageList();
        // 释放语音互传的录制音频功能
        MeetimeIntercomHelper.releaseIntercomAudio(mContext);
        // 注销播放回调
        PcmPlayer.getInstance().unRegistPcmPlayCallback();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        // 注销事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * onNotifyPlayNextVoiceAndUpdateDbEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPlayNextVoiceAndUpdateDbEvent(NotifyPlayNextVoiceAndUpdateDbEvent event) {
        LogUtils.info(TAG, "onNotifyPlayNextVoiceAndUpdateDbEvent");
        if (event == null) {
            return;
        }
        // 回到第一条语音互传消息时停止播放
        if (event.getCurPlayIndex() == 0) {
            updateCurPlayingData(event.getCurPlayIndex());
            // 停止播放音频资源
            mIntercomVoiceView.handleStopPlay();
            // 释放公共声音资源
            AudioFocusManager.releaseAudioFocus(mContext);
            AudioFocusManager.releaseInstance();
            // 标记停止播放第一条语音互传
            mIsStopFirstIntercomAudio = true;
        } else if (event.getCurPlayIndex() > 0) {
            LogUtils.info(TAG, "onNotifyPlayNextVoiceAndUpdateDbEvent handleStartPlay");
            mIntercomVoiceView.setMessageId(event.getMsgId());
            updateCurPlayingData(event.getCurPlayIndex());
            if (!mIsStopFirstIntercomAudio) {
                mIntercomVoiceView.handleStartPlay(event.getAudioPath(), event.getCurPlayIndex(), true);
            }
            // 清除停止播放第一条语音互传的标记
            mIsStopFirstIntercomAudio = false;
        } else {
            // A negative index only clears the stop flag.
            mIsStopFirstIntercomAudio = false;
            LogUtils.info(TAG, "onNotifyPlayNextVoiceAndUpdateDbEvent other.");
        }
        // 设置消息为已读状态
        ThreadExecutor.getInstance().execute(() -> MessageDbHelper.markMsgIdUnreadMessagesAsRead(event.getMsgId()));
    }

    @Override
    public void onStart() {
        LogUtils.info(TAG, "onStart");
        super.onStart();
        // 清除通知栏的语音互传消息
        IntercomNotificationHelper.cancelNotification();
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
        // Stops any recording in progress when the screen leaves the foreground.
        mMeetimeIntercomHandler.stopRecordIntercomMessage();
    }

    @Override
    public void queryThreadItemByGlobalGroupId(String globalGroupId) {
        // An empty id is ignored. A found thread overrides the target set from the first queued
        // clip.
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        MessageDbManager.getInstance().queryThreadByRecipient(globalGroupId).ifPresent(item -> {
            mIntercomGroupThreadId = item.getId();
            mIntercomRecipientIds = item.getRecipientId();
        });
    }

    public void setIntercomViewDisplayStatus(boolean isExitCurrentPageEnable, boolean isDisplay,
            boolean isDisplayVoiceIntercomView) {
        // The first flag enables or disables the record icon and the back button together.
        MeetimeIntercomHelper.setEnablePlayAudioIcons(isExitCurrentPageEnable, mImageviewIntercomRecord);
        mIntercomTopBackBt.setEnabled(isExitCurrentPageEnable);
        // 是否显示播放界面
        if (isDisplayVoiceIntercomView) {
            if (!CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
                isDisplay = true;
                mIsDisplayAudioPlayInterface = true;
                mIntercomVoiceView.showVoiceIntercomView(5);
            } else {
                isDisplay = false;
                mIsDisplayAudioPlayInterface = false;
                mIntercomVoiceView.showVoiceIntercomView(0);
            }
        }
        LogUtils.info(TAG, "setIntercomViewDisplayStatus isDisplay : " + isDisplay);
        MeetimeIntercomHelper.setIntercomViewIsVisible(mIntercomImageBg, mIntercomContentConstrainlayout,
                mIntercomVoiceLayout, mIntercomVoiceRelativelayout, isDisplay);
    }

    private Handler.Callback mCallBack = msg -> {
        // Code 3 passes the queue to the presenter; code 4 shows the player if needed and
        // refreshes the current clip after a download flag changes.
        switch (msg.what) {
            case 3:
                mPresenter.getContract().updateIntercomMessageList(mIntercomVoiceTotalDatas);
                break;
            case 4:
                if (mIsDisplayAudioPlayInterface || !CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
                    displayPlayInterface();
                }
                setIntercomAudioPlayDatas();
                break;
            default:
                LogUtils.info(TAG, "mCallBack other");
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    };

    @Override
    public void unbindPresenter() {
        // Safe to call repeatedly, because it clears mPresenter after unbinding.
        if (mPresenter == null) {
            return;
        }
        mPresenter.unBindView();
        mPresenter = null;
    }

    public void updateAudioWaveView(short audioLevel) {
        // Posted to the recording handler's audio handler instead of updating the wave view
        // directly from the caller's thread.
        mMeetimeIntercomHandler.mAudioHandler.post(() -> {
            LogUtils.info(TAG, "updateAudioWaveView: volume is " + audioLevel);
            mIntercomVoiceView.updateAudioWaveView(audioLevel);
        });
    }

    @Override
    public void updateInetercomDownloadStatus(long messageId) {
        // Every entry with the matching id is flagged as downloaded and posts one code 4 refresh;
        // null entries are skipped.
        if (CollectionHelper.isEmpty(mIntercomVoiceTotalDatas)) {
            return;
        }
        mIntercomVoiceTotalDatas.stream().forEach(item -> Optional.ofNullable(item).ifPresent(data -> {
            if (messageId == data.getMsgId()) {
                // 修改下载标志位
                data.setDownload(true);
                mHandler.sendEmptyMessage(4);
            }
        }));
    }

    @Override
    public void updateIntercomTitleHint(boolean isSendSuccess) {
        // Nothing happens when there is no activity. The update runs on the UI thread, swaps the
        // title row for the send result, and the countdown brings the title back after about three
        // seconds.
        Optional.ofNullable(mActivity).ifPresent(activity -> activity.runOnUiThread(() -> {
            mTextTitleContent.setVisibility(View.VISIBLE);
            mIntercomLinearlayoutTitle.setVisibility(View.INVISIBLE);
            if (isSendSuccess) {
                mTextTitleContent.setText(R.string.im_message_meetime_intercom_sent);
                mTextTitleContent
                        .setTextColor(ContextCompat.getColorStateList(mContext, R.color.text_color_primary));
            } else {
                mTextTitleContent.setText(R.string.im_message_intercom_sending_failed);
                mTextTitleContent.setTextColor(ContextCompat.getColorStateList(mContext, R.color.red_icon_color));
            }
            handleCountDown();
        }));
    }

    private View.OnTouchListener audioTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true here and at the end consumes the gesture, so the button keeps
            // receiving the move, up and cancel events after the down.
            if (view == null || event == null) {
                LogUtils.info(TAG, "audioTouchListener is null");
                return true;
            }
            switch (event.getAction()) {
                // Down pauses any clip, shows hint mode 6, starts recording and disables exit
                // while keeping the content visible.
                case MotionEvent.ACTION_DOWN: {
                    LogUtils.info(TAG, "audioTouchListener ACTION_DOWN");
                    // 暂停当前正在播放语音互传音频
                    getIntercomContract().pauseAudioPlay();
                    // 触碰录音按钮提示动画图标
                    mIntercomVoiceView.showVoiceIntercomView(6);
                    // 开始录制语音音频文件
                    mMeetimeIntercomHandler.handleAudioButtonDown();
                    // 设置语音互传界面中不需要交互的控件状态焦点为不可获取状态
                    setIntercomViewDisplayStatus(false, true, false);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    LogUtils.info(TAG, "audioTouchListener ACTION_MOVE");
                    mMeetimeIntercomHandler.handleAudioButtonMove();
                    break;
                // Up and cancel both re-enable exit and let the queue decide whether the player
                // shows; only the handler call differs between them.
                case MotionEvent.ACTION_UP:
                    LogUtils.info(TAG, "audioTouchListener ACTION_UP");
                    // 停止录制语音音频文件
                    mMeetimeIntercomHandler.handleAudioButtonUp();
                    // 设置语音互传界面中不需要交互的控件状态焦点为可获取状态
                    setIntercomViewDisplayStatus(true, false, true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.info(TAG, "audioTouchListener ACTION_CANCEL");
                    mMeetimeIntercomHandler.handleAudioButtonCancel();
                    // 设置语音互传界面中不需要交互的控件状态焦点为可获取状态
                    setIntercomViewDisplayStatus(true, false, true);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private NoDuplicateClickListener noDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            // Repeated clicks reported by the base listener are only logged.
            LogUtils.info(TAG, "onDuplicateClick");
        }

        @Override
        public void onNormalClick(View view) {
            LogUtils.info(TAG, "onNormalClick");
            if (view == null) {
                return;
            }
            int viewId = view.getId();
            // The more button opens the settings activity and the back button closes the current
            // activity; other ids are only logged.
            if (viewId == R.id.intercom_top_more_bt) {
                LogUtils.info(TAG, "onNormalClick go to more");
                ActivityHelper.startActivity(mContext, new Intent(mContext, IntercomSettingActivity.class));
            } else if (viewId == R.id.intercom_top_back_bt) {
                MeetimeIntercomHelper.exitCurActivity(mActivity);
            } else {
                LogUtils.info(TAG, "onNormalClick not");
            }
        }
    };

    /**
     * 语音互传播放View的回调
     */
    public class IntercomVoicePlayViewListener implements IntercomVoiceView.OnIntercomAudioPlayViewListener {
        @Override
        public void onAudioLoadingStart() {
            LogUtils.info(TAG, "onAudioLoadingStart");
        }

        @Override
        public void onPauseAudioPlay(int curAudioIndex) {
            LogUtils.info(TAG, "onPauseAudioPlay");
        }

        @Override
        public void onStartAudioPlay(int curAudioIndex, long messageId) {
            LogUtils.info(TAG, "onStartAudioPlay: message id is curIndex :" + curAudioIndex);
            // Remembering the id lets DownloadStatusCallback resume playback only for this clip's
            // download.
            mCurPlayAudioMessageId = messageId;
            updateCurPlayingData(curAudioIndex);
        }

        @Override
        public void onStartNextAudioPlay(int curIndex, boolean isStopAudioPlay) {
            LogUtils.info(TAG, "onStartNextAudioPlay");
            // Stores the voice view's stop request so the next index event decides whether to
            // start playback.
            mIsStopFirstIntercomAudio = isStopAudioPlay;
            updateCurPlayingData(curIndex);
        }

        @Override
        public void onStopAudioPlay(int curAudioIndex) {
            LogUtils.info(TAG, "onStopAudioPlay");
        }
    }

    /**
     * 接口处理内部类
     */
    public class FragmentContractForIntercom implements IntercomContract.Fragment {
        @Override
        public void changeIntercomVoiceHintVisibility(boolean isDisplayHint, int hintMode) {
            // Shows the hint in the given mode, or hides it and restores the exit controls and
            // player visibility.
            if (isDisplayHint) {
                // 显示录音提示图标
                showVoiceIntercomHint(hintMode);
            } else {
                // 隐藏录音提示图标
                hideVoiceIntercomHint();
            }
        }

        @Override
        public void pauseAudioPlay() {
            pauseAudioPlayImpl();
        }

        @Override
        public void updateCountDownTime(int count) {
            MeetimeIntercomFragment.this.updateCountDownTime(count);
        }

        @Override
        public void updateAudioWaveView(short audioLevel) {
            MeetimeIntercomFragment.this.updateAudioWaveView(audioLevel);
        }

        @Override
        public void handleMessageAudioResult(AudioEntity audioEntity) {
            // Sends the recorded clip to the thread and recipients captured earlier; until one is
            // set they are 0 and null.
            MeetimeIntercomHelper.handleMessageAudioResultImpl(audioEntity, mIntercomGroupThreadId,
                    mIntercomRecipientIds);
        }
    }

    /**
     * AudioFocusCallBack
     */
    public class IntercomAudioFocusStatusCallback implements PcmPlayer.PcmPlayerStatusCallback {
        @Override
        public void audioFocusChange(int audioFocusChangeId) {
            // Value 1 shows the pause drawable and 2 the play drawable; any other value is only
            // logged.
            if (audioFocusChangeId == 1) {
                mIntercomVoiceView.setRecordBackgroundResource(R.drawable.ic_intercom_pause);
            } else if (audioFocusChangeId == 2) {
                mIntercomVoiceView.setRecordBackgroundResource(R.drawable.ic_intercom_play);
            } else {
                LogUtils.info(TAG, "IntercomAudioFocusStatusCallback other.");
            }
        }
    }

    /**
     * UploadStatusCallback
     */
    public class UploadStatusCallback implements HwMtsManager.SendStatusCallback {
        @Override
        public void onUploadProgress(ProgressInfo progressInfo) {
            LogUtils.info(TAG, "UploadStatusCallback onUploadProgress");
        }

        @Override
        public void onFileProcessStatusChange(StatusInfo statusInfo) {
            LogUtils.info(TAG, "UploadStatusCallback onFileProcessStatusChange");
            // Null info, missing message data, or an id of 0 or less produce no result.
            if (statusInfo == null) {
                return;
            }
            MessageData msgData = statusInfo.getMsgData();
            if (msgData != null && msgData.getId() > 0) {
                FileStatus fileStatus = statusInfo.getFileStatus();
                LogUtils.info(TAG, "UploadStatusCallback fileStatus :" + statusInfo.getFileStatus());
                // Only the success status reports true to the presenter; every other status
                // reports false.
                if (fileStatus == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
                    LogUtils.info(TAG, "UploadStatusCallback SEND_MTS_MSG_SUCCESS");
                    mPresenter.getContract().onUploadFinished(true);
                } else {
                    mPresenter.getContract().onUploadFinished(false);
                }
            }
        }
    }

    /**
     * DownloadStatusCallback
     */
    public class DownloadStatusCallback implements HwMtsManager.DownloadStatusCallback {
        @Override
        public void onDownloadStatusChange(StatusInfo statusInfo) {
            LogUtils.info(TAG, "DownloadStatusCallback onDownloadStatusChange");
            if (statusInfo == null) {
                LogUtils.info(TAG, "DownloadStatusCallback statusInfo is null");
                return;
            }
            MessageData msgData = statusInfo.getMsgData();
            // Only messages of operation type 20 whose id equals the clip that last started
            // playing are handled.
            if (msgData == null || msgData.getMsgOpType() != 20
                    || mCurPlayAudioMessageId != msgData.getId()) {
                LogUtils.info(TAG, "DownloadStatusCallback messageData is null.");
                return;
            }
            // The path stays empty when the message has no file transfer entry or the first entry
            // is null.
            String path = "";
            List<MessageData.FileTrans> fileTransList = msgData.getFileTransList();
            if (!CollectionHelper.isEmpty(fileTransList) && fileTransList.get(0) != null) {
                path = fileTransList.get(0).getFileLocalPath();
            } else {
                LogUtils.info(TAG, "DownloadStatusCallback path is null:" + CollectionHelper.isEmpty(fileTransList));
            }
            FileStatus fileStatus = statusInfo.getFileStatus();
            LogUtils.info(TAG, "DownloadStatusCallback fileStatus :" + fileStatus);
            if (fileStatus == FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS
                    || fileStatus == FileStatus.STATUS_DOWNLOAD_HAS_BEEN_FINISHED) {
                LogUtils.info(TAG, "DownloadStatusCallback fileStatus SUCCESS");
                // 隐藏加载框
                mIntercomVoiceView.hideLoadingProgressBar();
                // The queued clip at the current index is updated in place; if the index is out of
                // range a throwaway placeholder receives the values instead.
                IntercomMessage intercomMessage =
                        CollectionHelper.getValueFromList(mIntercomVoiceTotalDatas, mCurPlayedToAudioIndex).orElse(
                                new IntercomVoiceViewData());
                intercomMessage.setAudioUri(path);
                intercomMessage.setDownload(true);
                // 刷新下载成功的语音数据
                setIntercomAudioPlayDatas();
                // The view is refreshed with the new path before playback resumes at the current
                // index.
                MeetimeIntercomHelper.resumePlayIntercomAudio(mContext, mIntercomVoiceView, path, mCurPlayedToAudioIndex);
            } else if (fileStatus == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL
                    || fileStatus == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL
                    || fileStatus == FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL) {
                // Any of the three failure statuses hides the loading bar and shows a
                // loading-failed toast; other statuses are only logged.
                LogUtils.info(TAG, "DownloadStatusCallback fileStatus FAIL");
                // 隐藏加载框
                mIntercomVoiceView.hideLoadingProgressBar();
                HiToast.makeHiText(mContext, R.string.im_message_loading_failed_hints, Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.info(TAG, "DownloadStatusCallback Other file status.");
            }
        }

        @Override
        public void onDownloadProgress(ProgressInfo statusInfo) {
            LogUtils.info(TAG, "DownloadStatusCallback onDownloadProgress");
        }
    }
}
