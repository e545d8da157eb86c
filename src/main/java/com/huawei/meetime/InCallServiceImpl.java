/*
 * Telecom in-call service that connects the system call framework to the call presenter and its
 * helpers. onBind sets up the presenter, registers the adapter, a settings observer and a
 * configuration receiver, and starts the foreground service; onUnbind undoes these steps. Call,
 * audio and ringer events are forwarded to InCallPresenter and AudioModeProvider. Settings changes
 * refresh incoming voice control on a worker thread, and configuration broadcasts push the current
 * rotation to the proximity sensor and the call card before notifying configuration listeners.
 */
package com.huawei.meetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.AccelerometerListener;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.BaseCallCardFragment;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallRadar;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.ProximitySensor;
import com.huawei.hicallmanager.StatusBarNotifier;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.ForegroundServiceUtils;
import com.huawei.hicallmanager.utils.SettingsUtil;

public class InCallServiceImpl extends InCallService {
    private static final String TAG = "InCallServiceImpl";

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * service, which is the main thread for a service.
     */
    public final Handler handler = new Handler();

    /**
     * Observer callbacks arrive through the handler above; the settings refresh itself is moved to
     * a worker thread.
     */
    public final ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            InCallServiceImpl.onSettingsChanged(InCallServiceImpl.this);
        }
    };

    /**
     * Non-null only between registerConfigurationReceiver and unregisterConfigurationReceiver,
     * which lets unregister skip a receiver that was never registered.
     */
    public BroadcastReceiver configurationReceiver;

    public static void onSettingsChanged(InCallServiceImpl service) {
        service.scheduleVoiceControlUpdate();
    }

    public final void scheduleVoiceControlUpdate() {
        // Updating the voice-control setting may touch storage, so it runs on the executor rather
        // than the observer's thread.
        ThreadExecutor.getInstance().execute(() -> updateVoiceControl());
    }

    public static void onRotationChanged(InCallServiceImpl service) {
        service.updateRotation();
    }

    /**
     * Sends the current rotation to the proximity sensor when present, and to the call card only
     * for a visible activity when landscape is unsupported and mirror link is off; the dispatcher
     * and screen-share manager are notified in every case.
     */
    public final void updateRotation() {
        ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();
        if (proximitySensor != null) {
            int rotation = InCallApp.getApplication().getRotation();
            proximitySensor.updateRotation(rotation);
        }
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity != null && !inCallActivity.isStop() && !DeviceUtils.IS_SUPPORT_LANDSCAPE && !HiCarUtils
            .isMirrorLink()) {
            BaseCallCardFragment callCardFragment = inCallActivity.getCallCardFragment();
            if (callCardFragment != null) {
                int rotation = InCallApp.getApplication().getRotation();
                callCardFragment.updateRotation(rotation);
            }
        }
        InCallListenerDispatcher.getInstance().notifyConfigurationChange();
        ShareScreenManager.getInstance().notifyConfigurationChange();
    }

    public final void updateVoiceControl() {
        Context context = getApplicationContext();
        SettingsUtil.updateIncomingVoiceControlOn(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.info(TAG, "onBind");
        final Context context = InCallApp.getContext();
        ContactInfoCache contactInfoCache = ContactInfoCache.getInstance();
        final StatusBarNotifier statusBarNotifier = new StatusBarNotifier(context, contactInfoCache);
        // The presenter receives its call list, audio provider, notifier, contact cache and a new
        // proximity sensor here, so it has to be set up before call events arrive.
        InCallPresenter.getInstance().setUp(context, CallList.getInstance(), AudioModeProvider.getInstance(),
            statusBarNotifier, contactInfoCache,
            new ProximitySensor(context, AudioModeProvider.getInstance(), new AccelerometerListener()));
        // Gives the adapter this service for outgoing commands; tearDownPresenter clears it on
        // unbind.
        TelecomAdapter.getInstance().setService(this);
        InCallRadar.init(context);

        if (CallUtils.isHwPhone()) {
            Log.debug(TAG, "isHwPhone: registerContentObserver mVAConfigContentObserver");
            // A registration failure is logged and binding continues, leaving voice-control
            // updates inactive.
            try {
                getContentResolver().registerContentObserver(SettingsUtil.CONTENT_URI, true, contentObserver);
            } catch (RuntimeException e) {
                Log.error(TAG, "Register VAConfigContentObserver failed");
            }
        }
        // Started on bind and again for each added call, so the in-call process stays in the
        // foreground while calls exist.
        ForegroundServiceUtils.startForegroundService(2);
        registerConfigurationReceiver();
        InCallCameraManager.getInstance().registerListener();
        return super.onBind(intent);
    }

    @Override
    public void onBringToForeground(boolean showDialpad) {
        Log.info(TAG, "onBringToForeground");
        InCallPresenter.getInstance().onBringToForeground();
    }

    @Override
    public void onCallAdded(Call call) {
        Log.info(TAG, "onCallAdded");
        ForegroundServiceUtils.startForegroundService(2);
        InCallPresenter.getInstance().onCallAdded(call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        Log.info(TAG, "onCallAudioStateChanged");
        // A null audio state is ignored, leaving the provider's last known mute flag and route
        // unchanged.
        if (audioState == null) {
            return;
        }
        AudioModeProvider.getInstance()
            .onAudioStateChanged(audioState.isMuted(), audioState.getRoute(), audioState.getSupportedRouteMask(),
                audioState.getActiveBluetoothDevice());
    }

    @Override
    public void onCallRemoved(Call call) {
        Log.info(TAG, "onCallRemoved");
        InCallPresenter.getInstance().onCallRemoved(call);
    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        Log.info(TAG, "onCanAddCallChanged canAddCall:" + canAddCall);
    }

    @Override
    public void onSilenceRinger() {
        Log.info(TAG, "onSilenceRinger");
        // The power-key silence tip is removed before the audio provider silences the ringer.
        InCallPresenter.getInstance().removePowerSilenceTipOnSilenced();
        AudioModeProvider.getInstance().onIncomingRingerSilence();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.info(TAG, "onUnbind");
        super.onUnbind(intent);

        // Unregistered only on the same device check used in onBind, so the observer is never
        // unregistered on devices where it was not registered.
        if (CallUtils.isHwPhone()) {
            Log.debug(TAG, "onUnbind isHwPhone: unregisterContentObserver mVAConfigContentObserver");
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        tearDownPresenter();
        ForegroundServiceUtils.stopForegroundService();
        unregisterConfigurationReceiver();
        InCallCameraManager.getInstance().unRegisterListener();
        // Returning false means onRebind is not called; a new bind goes through onBind again.
        return false;
    }

    public final void tearDownPresenter() {
        Log.info(TAG, "tearDown");
        // The adapter is cleared before the presenter is torn down, so no command reaches a
        // presenter in the middle of teardown.
        TelecomAdapter.getInstance().clearService();
        InCallPresenter.getInstance().tearDown();
    }

    public final void registerConfigurationReceiver() {
        configurationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A missing action is treated like a null intent and ignored.
                String action = IntentHelper.getAction(intent).orElse(null);
                if (action == null) {
                    return;
                }

                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                    Log.info(TAG, "ACTION_CONFIGURATION_CHANGED");
                    InCallServiceImpl.onRotationChanged(InCallServiceImpl.this);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Only senders holding the given permission can deliver this broadcast to the receiver.
        registerReceiver(configurationReceiver, intentFilter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
    }

    public final void unregisterConfigurationReceiver() {
        if (configurationReceiver != null) {
            unregisterReceiver(configurationReceiver);
            configurationReceiver = null;
        }
    }
}
