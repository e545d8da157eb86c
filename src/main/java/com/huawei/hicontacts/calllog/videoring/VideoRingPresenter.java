/*
 * Decides whether the call-log video ringtone prompt is shown, coordinating a VideoRingView, a
 * VideoRingModel and the list's refresh callback. intVideoRingView inflates the view once, then
 * hides the prompt if two or more reminder children are visible, the buttons were clicked twice,
 * or the last click was under a day ago; otherwise it asks the model for recent calls.
 * queryCallLogResult, using a cached ringtone status or a cloud lookup answered in onExists, then
 * shows or hides it on the UI thread. register attaches a call-log observer and an EventBus
 * subscriber; onDestroy detaches both.
 */
package com.huawei.hicontacts.calllog.videoring;

import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.DEFAULT_CALL_ID;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.EVENT_VIDEO_RINGTONE_CALL_LOG_CARD;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.GO_TO_SET;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.MAX_REMIND_VIEW_CHILD_SHOW_COUNT;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.MAX_VIDEO_RING_BTN_CLICK_COUNTS;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.NO_THANKS;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.ONE_DAY_TIME;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.SELECT_TYPE;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.VIDEO_RING_CLICK_COUNT;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.VIDEO_RING_CLICK_TIME;
import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.VIDEO_RING_TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.calllog.CallLogFragment;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.user.videoringtone.RiskResult;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.event.VideoRingtoneRiskEvent;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneScenario;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 双端视频彩铃模块 逻辑处理相关的.
 *
 */
public class VideoRingPresenter extends VideoRingtoneManager.GetVideoRingtoneCallback implements IVideoRingPresenter {
    private static final String TAG = VIDEO_RING_TAG + " " + VideoRingPresenter.class.getSimpleName();
    private final Context context;
    private final IVideoRingModel videoRingToneModel;
    private final IVideoRingView ringToneView;
    private final CallLogFragment fragment;
    private final VideoRingViewRefreshCallBack refreshCallBack;
    private CallLogObserver callLogObserver;
    /**
     * Set after either button click and never reset within this presenter's lifetime.
     */
    private boolean isHasClickThanks = false;
    /**
     * Id of the last call already handled; a repeated id in queryCallLogResult is ignored, so the
     * same call isn't rechecked.
     */
    private long callId = DEFAULT_CALL_ID;
    /**
     * Guards initRootView so the layout is inflated only once per presenter.
     */
    private boolean isInflaterVideoRingView;

    /**
     * 构造方法.
     *
     * @param context      上下文
     * @param fragment     fragment
     * @param callBack     VideoRingViewRefreshCallBack
     * @param viewGroup    rootViewGroup
     * @param layoutInflater layoutInflater
     */
    public VideoRingPresenter(Context context, final CallLogFragment fragment,
                              VideoRingViewRefreshCallBack callBack, ViewGroup viewGroup, LayoutInflater layoutInflater) {
        this.context = context;
        this.fragment = fragment;
        this.refreshCallBack = callBack;
        // 创建view类
        this.ringToneView = new VideoRingView(viewGroup, layoutInflater);
        // Binding here lets the view's buttons reach clickGotoSettings and clickNoThanks and the
        // model report back before any other method runs.
        ringToneView.bindVideoRingPresenter(this);
        // 创建model类
        this.videoRingToneModel = new VideoRingModel(context);
        videoRingToneModel.bindVideoRingPresenter(this);

    }

    @Override
    public boolean isVideoRingViewShow() {
        return ringToneView.isVideoRingViewShow();
    }

    @Override
    public boolean isClickNoThanks() {
        return isHasClickThanks;
    }

    /**
     * Shared by both buttons: increments the stored click count (1 becomes 2, which reaches
     * MAX_VIDEO_RING_BTN_CLICK_COUNTS and keeps the prompt hidden from then on), then hides the
     * prompt, refreshes the list and logs the choice; only go-to-settings opens the ringtone
     * settings screen.
     */
    private void handlerClickEvent(boolean isClickThanks) {
        Log.info(TAG, "isClickThanks " + isClickThanks);
        int clickTimes = SharedPreferencesUtils.getInt(context, VIDEO_RING_CLICK_COUNT);
        Log.info(TAG, "cache click count = " + clickTimes);
        // 更新点击次数
        SharedPreferencesUtils.put(context, VIDEO_RING_CLICK_COUNT, clickTimes + 1);
        // intVideoRingView compares this timestamp against ONE_DAY_TIME to start the one-day
        // cooldown.
        SharedPreferencesUtils.put(context, VIDEO_RING_CLICK_TIME, System.currentTimeMillis());
        isHasClickThanks = true;
        ringToneView.hideVideoRingView();
        refreshCallBack.refreshVideoRingView();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // go to set no thanks
        map.put(SELECT_TYPE, isClickThanks ? NO_THANKS : GO_TO_SET);
        HaHelper.onEvent(EVENT_VIDEO_RINGTONE_CALL_LOG_CARD, map);
        if (!isClickThanks) {
            // 跳转视频彩铃设置页面
            Intent intent = new Intent();
            intent.setClassName(context, "com.huawei.user.videoringtone.ui.VideoRingtoneActivity");
            // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP closes
            // activities above an existing instance in the task.
            intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivity(context, intent);
        }
    }

    @Override
    public void clickGotoSettings() {
        handlerClickEvent(false);
    }

    @Override
    public void clickNoThanks() {
        handlerClickEvent(true);
    }

    /**
     * 刷新视频彩铃view.
     *
     * @param isShowVideoRing 是否显示提示view
     */
    private void refreshVideoRingView(boolean isShowVideoRing) {
        // Nothing happens if the fragment is inactive or detached; the view change and list
        // refresh are posted to the UI thread because the model calls back from a pool thread.
        if (!ActivityHelper.isFragmentActive(fragment)) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (isShowVideoRing) {
                ringToneView.showVideoRingView();
            } else {
                Log.info(TAG, "has set video ring need hide");
                ringToneView.hideVideoRingView();
            }
            // 刷新list展示
            refreshCallBack.refreshVideoRingView();
        });
    }

    @Override
    public void intVideoRingView() {
        // 入口双端视频彩铃入口引爆点保护
        if (refreshCallBack == null) {
            return;
        }
        if (!isInflaterVideoRingView) {
            ringToneView.initRootView();
            isInflaterVideoRingView = true;
        }
        // 此处做条件判读
        if (refreshCallBack.remindChildViewVisibleCount() >= MAX_REMIND_VIEW_CHILD_SHOW_COUNT) {
            Log.info(TAG, "remindView all child is visible video ring need hide");
            ringToneView.hideVideoRingView();
            refreshCallBack.refreshVideoRingView();
            return;
        }
        // Example: after two button clicks the stored count is 2, so the prompt stays hidden.
        int clickTimes = SharedPreferencesUtils.getInt(context, VIDEO_RING_CLICK_COUNT, 0);
        if (clickTimes >= MAX_VIDEO_RING_BTN_CLICK_COUNTS) {
            Log.info(TAG, "video ring view has click times over video ring need hide");
            ringToneView.hideVideoRingView();
            refreshCallBack.refreshVideoRingView();
            return;
        }
        // Zero means no stored time; otherwise the prompt stays hidden until a full day has
        // passed, so a click 23 hours ago still hides it.
        long clickTimeCache = SharedPreferencesUtils.getLong(context, VIDEO_RING_CLICK_TIME, 0L);
        if (clickTimeCache > 0
                && (System.currentTimeMillis() - clickTimeCache < ONE_DAY_TIME)) {
            Log.info(TAG, "last hide time not more than one day video ring need hide");
            ringToneView.hideVideoRingView();
            refreshCallBack.refreshVideoRingView();
            return;
        }
        // Reached only when all three checks pass; the answer returns through queryCallLogResult.
        videoRingToneModel.queryOneDayCallLog();
    }

    @Override
    public void queryCallLogResult(int callLogCount, long callId) {
        // No call in the past day hides the prompt; a zero count leaves callId unchanged.
        if (callLogCount <= 0) {
            refreshVideoRingView(false);
        } else {
            // The same id as the last handled call means no new call since the last check, so
            // nothing is refreshed.
            if (this.callId == callId) {
                Log.info(TAG, "repetitive query actions");
                return;
            }
            this.callId = callId;
            // 有通话记录数据
            String accountId = AccountUtils.getCurrentAccountId();
            VideoRingtoneModel videoRingtone = VideoRingtoneManager
                    .getOwnLocalVideoRingtone(accountId);
            if (videoRingtone == null) {
                Log.info(TAG, "video status cache is empty need query from cloud");
                VideoRingtoneManager.getOwnVideoRingtone(accountId, VideoRingtoneScenario.LOGIN_CALL.getIndex(), this);
            } else {
                // Shows the prompt only when the cached status equals NOT_SET; any other status
                // hides it.
                refreshVideoRingView(videoRingtone.getStatus() == RiskResult.NOT_SET.getIndex());
            }
        }
    }

    @Override
    public Optional<View> getVideoRingHeadView() {
        return ringToneView.getVideoRingView();
    }

    @Override
    public void register() {
        // The null check keeps repeated register calls from adding a second call-log observer.
        if (callLogObserver == null) {
            callLogObserver = new CallLogObserver(this);
            // 通话记录增删改的监听
            ObserverMgrProxyApi.create().addCallsDbChangeListener(callLogObserver);
        }
        // The isRegistered check keeps repeated register calls from subscribing this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.info(TAG, " registerContactSyncEvent");
            // 通话记录设置视频彩铃页面设置视频彩铃的监听
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with register: removing the observer and unregistering from EventBus stops further
        // callbacks to this presenter.
        if (context != null && callLogObserver != null) {
            // 通话记录增删改的监听
            ObserverMgrProxyApi.create().removeCallsDbChangeListener(callLogObserver);
            callLogObserver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread per the Subscribe annotation; only a SET_CONTENT result acts,
     * stamping the click time to start the one-day cooldown without changing the click count, then
     * hiding the prompt.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setVideoRing(VideoRingtoneRiskEvent videoRingtoneRiskEvent) {
        // 进入此处说明用户用户有设置行为
        if (videoRingtoneRiskEvent != null
                && videoRingtoneRiskEvent.getRiskResult() == RiskResult.SET_CONTENT.getIndex()) {
            Log.info(TAG, "has click set video ring");
            SharedPreferencesUtils.put(context, VIDEO_RING_CLICK_TIME, System.currentTimeMillis());
            ringToneView.hideVideoRingView();
            refreshCallBack.refreshVideoRingView();
            return;
        }
        Log.info(TAG, "risk result is not set content");
    }

    /**
     * Left empty; after a cloud lookup only onExists changes the prompt.
     */
    @Override
    public void onSuccess(int scenairo, VideoRingtoneModel videoRingtoneModel) {
    }


    @Override
    public void onFailure(int errorCode, String errorDesc) {
        // 并不需要处理失败
    }

    /**
     * An existing ringtone hides the prompt; none shows it.
     */
    @Override
    public void onExists(boolean exists) {
        // 反转一下，已存在则不显示提示view
        refreshVideoRingView(!exists);
    }

    /**
     * 通话记录数据库的增删改.
     */
    public static class CallLogObserver implements BaseObserver {
        /**
         * Weak so that a registered observer doesn't keep the presenter reachable.
         */
        private final WeakReference<IVideoRingPresenter> presenterWeakReference;

        /**
         * 构造函数.
         *
         * @param videoRingPresenter 彩铃
         */
        public CallLogObserver(IVideoRingPresenter videoRingPresenter) {
            this.presenterWeakReference = new WeakReference<>(videoRingPresenter);
        }

        @Override
        public void onChange(boolean selfChange) {
            IVideoRingPresenter videoRingPresenter = presenterWeakReference.get();
            if (videoRingPresenter == null) {
                // 弱引用，Presenter被回收了；不需要在执行数据查询
                return;
            }
            if (videoRingPresenter.isVideoRingViewShow()) {
                // 提示框已经出来了，不用在查数据什么的浪费性能!
                return;
            }
            // Reruns the full check chain, possibly including the one-day query, on each call-log
            // change while the prompt is hidden.
            videoRingPresenter.intVideoRingView();
        }
    }
}
