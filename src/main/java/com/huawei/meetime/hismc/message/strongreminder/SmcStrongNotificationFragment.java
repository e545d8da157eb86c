/*
 * Shows a full-screen alert for one incoming message whose details arrive as intent extras.
 * updateShow reads the date, reply flag, thread id and encrypted content, fills the text views,
 * starts the sound-and-vibration effect with a play count, and starts a once-a-minute redraw loop
 * through mHandler. The conversation record is loaded on a background executor and cached in
 * threadItemOptional, so the confirm button can open that conversation, while cancel only finishes
 * the host activity. The play count is kept across recreation through the saved-state bundle.
 * onStop stops the effect, and onDestroy clears any pending redraw.
 */
package com.huawei.meetime.hismc.message.strongreminder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hismc.framework.meida.StrongNotificationEffectPlayer;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.util.Encryptor;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Smc强提醒界面fragment
 */
public class SmcStrongNotificationFragment extends Fragment {
    /**
     * Divides the gap between two column widths to size the circle decoration on the wide card.
     */
    private static final int NUMBER_FIVE = 5;
    private static final int MSG_REFRESH_TIME = 1;
    /**
     * 60000 ms, so the relative date text is recomputed once a minute for as long as refresh
     * messages keep being rescheduled.
     */
    private static final long REFRESH_DELAY_TIME = 60000L;
    /**
     * Bundle key under which the effect player's play count is saved and then restored in
     * onCreateView.
     */
    private static final String PLAY_NUM = "play_num";
    private static final String TAG = "SmcStrongNotificationFragment";

    private HwButton mButton;

    private LinearLayout mSmcStrongNotificationCancel;

    private ConstraintLayout mSmcStrongNotificationCard;

    private ImageView mCardBg;

    private ImageView mPadCardBg;

    private ImageView mPadCardBgCicle;

    private ImageView mPadCardBgSatellite;


    private TextView msgContentTextView;

    private TextView msgReplyTimeTextView;

    private TextView msgDateView;

    /**
     * Message time in milliseconds; updateShow uses the current time instead when the extra is 0
     * or missing.
     */
    private long msgDate;

    private String contentText;

    /**
     * A value of 1 shows the reply-period line; updateShow hides that line for any other value.
     */
    private int replyFlag;

    private long threadId;

    private int mPlayNum;

    private FragmentActivity fragmentActivity;

    /**
     * Written on executor threads in updateShow and startSmcServiceActivity and read when confirm
     * is clicked; it stays empty until a query has finished.
     */
    private Optional<ThreadItem> threadItemOptional = Optional.empty();

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, so the redraws run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_TIME) {
                // The views are assigned only in onCreateView; while they are null no new message
                // is posted, and the loop stops.
                if (msgDateView != null && msgContentTextView != null) {
                    LogUtils.info(TAG, "handleMessage MSG_REFRESH_TIME");
                    msgDateView.setText(MessageDateUtils.getSmcStrongAlarmDateToString(
                        AppHolder.getInstance().getContext(), msgDate));
                    msgContentTextView.setText(contentText);
                    // Unlike updateShow, this branch never hides the reply line; it only
                    // re-applies the text when the flag is 1.
                    if (replyFlag == 1) {
                        msgReplyTimeTextView.setVisibility(View.VISIBLE);
                        msgReplyTimeTextView.setText(getResources().getString(
                            R.string.im_message_smc_reply_time, SmcEncryptor.getInstance().getReplyPeriod()));
                    }
                    // Reposting itself makes the redraw repeat every minute until onDestroy
                    // removes the pending message.
                    sendRefreshTime(REFRESH_DELAY_TIME);
                }
            }
        }
    };

    /**
     * Repeated clicks reported through onDuplicateClick do nothing, because that override is
     * empty.
     */
    private final NoDuplicateClickListener mNoDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        protected void onNormalClick(View v) {
            int id = v.getId();
            LogUtils.info(TAG, "onNormalClick");
            // Confirm opens the conversation; cancel closes the host activity without opening
            // anything.
            if (id == R.id.notification_confirm) {
                startSmcServiceActivity();
            } else if (id == R.id.smc_strong_notification_cancel) {
                if (fragmentActivity != null) {
                    fragmentActivity.finish();
                }
            }
        }

        @Override
        protected void onDuplicateClick() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity is used later by updateShow, updatePadCardWith and the click
        // listener; it is dereferenced at once, so the fragment must already be attached.
        fragmentActivity = getActivity();
        fragmentActivity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        // Creating the shared effect player here means it already exists before updateShow asks it
        // to play.
        StrongNotificationEffectPlayer.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smc_strong_notification_fragment, container, false);
        // 初始化控件
        mSmcStrongNotificationCard = view.findViewById(R.id.smc_strong_notification_container);
        mCardBg = view.findViewById(R.id.smc_strong_notification_card_bg);
        mButton = view.findViewById(R.id.notification_confirm);
        mButton.setOnClickListener(mNoDuplicateClickListener);
        mSmcStrongNotificationCancel = view.findViewById(R.id.smc_strong_notification_cancel);
        mSmcStrongNotificationCancel.setOnClickListener(mNoDuplicateClickListener);
        msgContentTextView = view.findViewById(R.id.notification_message);
        msgReplyTimeTextView = view.findViewById(R.id.reply_24);
        msgDateView = view.findViewById(R.id.receive_time);
        initNotificationPadCardView(view);
        updatePadCardWith();
        adjustCurveScreen(view);
        // The play count is restored only on recreation; a fresh start keeps it at 0.
        if (savedInstanceState != null && fragmentActivity != null) {
            mPlayNum = BundleHelper.getInt(savedInstanceState, PLAY_NUM, 0);
        }
        // Only a positive restored count overrides the player's default; for example, a saved 2
        // gives setDefaultPlayNum(2), and updateShow then passes 2 to playBirdsongAndVibrate.
        if (mPlayNum > 0) {
            StrongNotificationEffectPlayer.getInstance().setDefaultPlayNum(mPlayNum);
        }
        // The first display comes from the activity's launch intent, while later intents go
        // through onNewIntent.
        updateShow(fragmentActivity.getIntent(), mPlayNum);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The count is read from the shared player rather than from mPlayNum, so it reflects
        // playback progress at the moment of saving.
        int playNum = StrongNotificationEffectPlayer.getInstance().getPlayNum();
        outState.putInt(PLAY_NUM, playNum);

    }

    private void initNotificationPadCardView(View view) {
        mPadCardBg = view.findViewById(R.id.smc_strong_notification_pad_card_bg);
        mPadCardBgCicle = view.findViewById(R.id.smc_strong_notification_pad_card_circle);
        mPadCardBgSatellite = view.findViewById(R.id.smc_strong_notification_pad_card_satellite);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadCardWith();
    }

    private void updatePadCardWith() {
        // The wide layout with pad decorations is used on unfolded foldables and tablets;
        // otherwise only the phone card background is shown.
        if (MessageColumnUtils.isFoldScreenAndUnfolded(fragmentActivity) || MessageColumnUtils.IS_TABLET) {
            mCardBg.setVisibility(View.GONE);
            mPadCardBg.setVisibility(View.VISIBLE);
            mPadCardBgCicle.setVisibility(View.VISIBLE);
            mPadCardBgSatellite.setVisibility(View.VISIBLE);

            MessageColumnUtils instance = MessageColumnUtils.getInstance();
            // The column metrics are initialised against the activity before any width is read
            // from them.
            instance.init(fragmentActivity, 1001);

            int cardWidth = instance.getWidth(2006);
            ViewGroup.LayoutParams layoutParams = mSmcStrongNotificationCard.getLayoutParams();
            // The card is one column span wide plus one gutter.
            layoutParams.width = cardWidth + instance.getGutter(fragmentActivity);
            mSmcStrongNotificationCard.setLayoutParams(layoutParams);

            int cardLayoutWidth = instance.getWidth(2008);
            // Integer division: a cardWidth of 500 and a cardLayoutWidth of 300 give (500 - 300) /
            // 5 = 40, so the circle becomes 40 by 40.
            int paddingLength = (cardWidth - cardLayoutWidth) / NUMBER_FIVE;

            ViewGroup.LayoutParams cicleLayoutParams = mPadCardBgCicle.getLayoutParams();
            cicleLayoutParams.width = paddingLength;
            cicleLayoutParams.height = paddingLength;
            mPadCardBgCicle.setLayoutParams(cicleLayoutParams);

            // The satellite is half the column width, and its height is two thirds of that; the
            // division runs first, so a width of 149 gives 149 / 3 * 2 = 98.
            int satelliteWidth = instance.getWidth(2003) / 2;
            ViewGroup.LayoutParams satelliteLayoutParams = mPadCardBgSatellite.getLayoutParams();
            satelliteLayoutParams.width = satelliteWidth;
            satelliteLayoutParams.height = satelliteWidth / 3 * 2;
            mPadCardBgSatellite.setLayoutParams(satelliteLayoutParams);
        } else {
            mCardBg.setVisibility(View.VISIBLE);
            mPadCardBg.setVisibility(View.GONE);
            mPadCardBgCicle.setVisibility(View.GONE);
            mPadCardBgSatellite.setVisibility(View.GONE);
        }
    }

    private void adjustCurveScreen(View view) {
        List<View> list = new ArrayList<>();
        list.add(view.findViewById(R.id.smc_strong_notification_first));
        list.add(view.findViewById(R.id.smc_strong_notification_second));
        // 曲面屏边距适配
        RingUtil.adjustMargin(getActivity(), list);
    }

    /**
     * Not a Fragment callback, so it runs only when called from outside. It marks the screen as
     * being in front even when the intent is null, and it redisplays with play count 0 rather than
     * the restored count.
     */
    protected void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        // 标记界面处于前台
        StrongNotificationEffectPlayer.getInstance().setActivityFront(true);
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
            return;
        }
        updateShow(intent, 0);
    }

    @Override
    public void onStart() {
        LogUtils.info(TAG, "onStart");
        super.onStart();
        StrongNotificationEffectPlayer.getInstance().setActivityFront(true);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // A zero delay redraws at once on resume and replaces any pending delayed refresh.
        sendRefreshTime(0L);
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
        // Leaving the foreground clears the front flag and stops the effect; onStart sets the flag
        // again.
        StrongNotificationEffectPlayer.getInstance().setActivityFront(false);
        StrongNotificationEffectPlayer.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        // Removing the pending refresh ends the loop, so the handler no longer writes to the views
        // after destruction.
        if (mHandler.hasMessages(MSG_REFRESH_TIME)) {
            mHandler.removeMessages(MSG_REFRESH_TIME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void playEffect(int playNum) {
        LogUtils.info(TAG, "playEffect playNum:" + playNum);
        StrongNotificationEffectPlayer.getInstance().playBirdsongAndVibrate(playNum);
    }

    private void updateShow(Intent intent, int playNum) {
        msgDate = IntentHelper.getLongExtra(intent, "msgDate", 0);
        replyFlag = IntentHelper.getIntExtra(intent, "replyFlag", 0);
        // A date of 0 means the extra was absent.
        if (msgDate == 0) {
            msgDate = System.currentTimeMillis();
        }
        // A missing thread id defaults to 0, and the background query still runs with that value.
        threadId = IntentHelper.getLongExtra(intent, "threadId", 0);

        Optional<String> contentOptional = IntentHelper.getStringExtra(intent,
            "contentText");
        // Missing content closes the screen before any view is filled, any refresh is scheduled or
        // any effect is played.
        if (!contentOptional.isPresent()) {
            LogUtils.error(TAG, "updateShow contentText is empty");
            fragmentActivity.finish();
            return;
        }
        // The content arrives encrypted; the decrypted text is kept in contentText so the redraw
        // loop can set it again.
        contentText = Encryptor.decrypt(contentOptional.get());
        msgDateView.setText(MessageDateUtils.getSmcStrongAlarmDateToString(
            AppHolder.getInstance().getContext(), msgDate));
        msgContentTextView.setText(contentText);
        if (replyFlag == 1) {
            msgReplyTimeTextView.setVisibility(View.VISIBLE);
            msgReplyTimeTextView.setText(getResources().getString(
                R.string.im_message_smc_reply_time, SmcEncryptor.getInstance().getReplyPeriod()));
        } else {
            msgReplyTimeTextView.setVisibility(View.GONE);
        }
        LogUtils.info(TAG, "updateShow intent msgDate:" + msgDate + " threadId:" + threadId);
        // The text was just set, so the first redraw waits a full minute.
        sendRefreshTime(REFRESH_DELAY_TIME);
        playEffect(playNum);
        // The query may still be running when confirm is tapped; in that case
        // startSmcServiceActivity finds the Optional empty and queries again.
        ThreadExecutor.getInstance().execute(() -> {
            threadItemOptional = MessageDbManager.getInstance().queryThreadById(threadId);
            LogUtils.info(TAG, "updateShow queryThreadById " + threadItemOptional.isPresent());
        });
    }

    /**
     * sendRefreshTime
     *
     * @param delayTime 延时时间
     */
    private void sendRefreshTime(long delayTime) {
        // Removing before sending keeps at most one refresh message pending.
        if (mHandler.hasMessages(MSG_REFRESH_TIME)) {
            mHandler.removeMessages(MSG_REFRESH_TIME);
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, delayTime);
    }

    private void startSmcServiceActivity() {
        // Uses the cached thread when it is loaded; otherwise the thread is queried on the
        // executor and passed on, as null if it is not found.
        threadItemOptional.ifPresent(threadItem -> startActivity(threadItem));
        if (!threadItemOptional.isPresent()) {
            ThreadExecutor.getInstance().execute(() -> {
                threadItemOptional = MessageDbManager.getInstance().queryThreadById(threadId);
                LogUtils.info(TAG, "queryThreadById " + threadItemOptional.isPresent());
                // In this path startActivity runs on the executor thread, not on the click thread.
                startActivity(threadItemOptional.orElse(null));
            });
        }
    }

    private void startActivity(ThreadItem threadItem) {
        // A null or untyped thread opens the main screen at the message tab, and the host activity
        // is not finished in this branch.
        if (threadItem == null || threadItem.getType() == null) {
            LogUtils.error(TAG, "invalid thread");
            MainPageUtils.goToMainActivity(AppHolder.getInstance().getContext(),
                IAppContract.TabsType.MESSAGE.getIndex());
        } else {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LogUtils.error(TAG, "current activity is null");
                return;
            }
            // When this check returns true, the host closes without opening the chat.
            if (ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(activity, threadItem, true)) {
                ActivityHelper.finishActivityNotAnimate(activity);
                LogUtils.info(TAG, "start smc guide activity");
                return;
            }

            LogUtils.info(TAG, "startSmcServiceActivity");
            // The chat is started with the application context, and then the host activity is
            // finished without a transition animation.
            ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(), threadItem);
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }
}
