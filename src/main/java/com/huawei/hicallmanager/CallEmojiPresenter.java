/*
 * Routes audio emoji events and fold-state changes to a CallEmojiUi. Listeners are registered with
 * the call dispatcher, AudioEmoticonsApi and FoldScreenPresenter in onUiReady and removed in
 * onUiUnready. Received and sent emojis are loaded through AudioEmoticonsApi with this presenter
 * as the display listener, and onShowEmoji then passes each one to the UI. A sent emoji also goes
 * through UiHandler, which turns it into JSON, sends it through CaasUtils and records a statistics
 * event.
 */
package com.huawei.hicallmanager;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi;
import com.huawei.meetime.platformapi.emoticons.listener.AudioEmojiListener;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.lang.ref.WeakReference;

public class CallEmojiPresenter extends Presenter<CallEmojiPresenter.CallEmojiUi>
        implements InCallListenerDispatcher.AudioEmojiListener,
        AudioEmojiListener.AudioEmojiDisplayListener, AudioEmojiListener.AudioEmojiMessageListener,
        FoldScreenPresenter.OnFoldScreenFoldStateChange {

    private static final String TAG = "CallEmojiPresenter";
    private static final int MSG_SEND_AUDIO_EMOJI = 200;

    /**
     * Without an explicit looper, the handler is bound to the looper of the thread that constructs
     * the presenter. Send messages are handled there.
     */
    private Handler mHandler = new UiHandler(this);

    public interface CallEmojiUi extends Ui {
        void showEmojiView(AudioEmojiItemBean picInfo);

        void processHalfFoldStateChange();
    }

    @Override
    public void onUiDestroy(CallEmojiUi ui) {
        super.onUiDestroy(ui);
    }

    @Override
    public void onUiReady(CallEmojiUi ui) {
        super.onUiReady(ui);
        if (ui == null) {
            return;
        }

        InCallListenerDispatcher.getInstance().addAudioEmojiListener(this);
        AudioEmoticonsApi.create().setAudioEmojiMessageListener(this);
        FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);
    }

    @Override
    public void onUiUnready(CallEmojiUi ui) {
        super.onUiUnready(ui);
        if (ui == null) {
            return;
        }

        InCallListenerDispatcher.getInstance().removeAudioEmojiListener(this);
        // The message listener is unregistered by setting it to null.
        AudioEmoticonsApi.create().setAudioEmojiMessageListener(null);
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
    }

    public CallEmojiPresenter() {
        Log.info(TAG, "CallEmojiPresenter init.");
    }

    /**
     * Expand and half-fold events both arrive here, but they reach the UI only on land half-fold
     * or double-display fold devices. The fragment works out the direction from the current fold
     * state.
     */
    private void processHalfFoldStateChange() {
        if (getUi() == null) {
            return;
        }

        boolean isCallSupported = FoldScreenUtil.isLandHalfFoldDevice()
                || FoldScreenUtil.isDoubleDisplayFoldDevice();
        if (!isCallSupported) {
            return;
        }

        getUi().processHalfFoldStateChange();
    }

    @Override
    public void onFoldExpand() {
        processHalfFoldStateChange();
    }

    @Override
    public void onHalfFold() {
        processHalfFoldStateChange();
    }

    /**
     * Incoming emojis are loaded only while a UI is attached. They come back for display through
     * onShowEmoji.
     */
    @Override
    public void onReceiveAudioEmoji(AudioEmojiItemBean audioEmojiItem) {
        if (getUi() == null) {
            return;
        }
        AudioEmoticonsApi.create().loadAudioEmoji(audioEmojiItem, this);
    }

    @Override
    public void onSendEmojiMessage(AudioEmojiItemBean audioEmojiBean) {
        // The network send is queued on the handler and runs after this callback returns.
        // Meanwhile the emoji is also loaded locally, so the sender's own preview shows it through
        // onShowEmoji.
        Message msg = mHandler.obtainMessage(MSG_SEND_AUDIO_EMOJI, audioEmojiBean);
        mHandler.sendMessage(msg);
        AudioEmoticonsApi.create().loadAudioEmoji(audioEmojiBean, this);
    }

    @Override
    public void onShowEmoji(AudioEmojiItemBean audioEmojiBean) {
        if (getUi() == null) {
            return;
        }
        getUi().showEmojiView(audioEmojiBean);
    }

    /**
     * Holds the presenter through a WeakReference, so queued messages do not keep it alive.
     * Messages that arrive after it has been collected are dropped.
     */
    public static class UiHandler extends Handler {
        private WeakReference<CallEmojiPresenter> mRef;

        public UiHandler(CallEmojiPresenter presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.info(TAG, "handleMessage: what = " + msg.what);
            CallEmojiPresenter presenter = mRef.get();
            if (presenter == null) {
                Log.info(TAG, "handleMessage: return for invalid ref");
                return;
            }

            if (msg.what == MSG_SEND_AUDIO_EMOJI) {
                // Payloads that are not an AudioEmojiItemBean are ignored.
                if (msg.obj instanceof AudioEmojiItemBean) {
                    String toSendJson = JsonUtils.toJson((AudioEmojiItemBean) msg.obj);
                    CaasUtils.sendAudioEmoji(toSendJson);
                    StatisticalHelper.onEvent("9059");
                }
            } else {
                Log.info(TAG, "handleOtherMsg, event = " + msg.what);
            }
        }
    }

}
