/*
 * Process-wide singleton that starts and stops the shared HiVoiceProxy and hands incoming
 * VoiceKitMessage objects to a KitMessageDispatcher. The constructor builds one
 * HiVoiceMsgProcessor and gives it to the dispatcher; setMsgPresenter points the dispatcher at a
 * thread and the processor at its presenter, and unRegisterMsgProcessor drops a thread again.
 * create and terminate are both gated by PersonificationUtil.isSupportPersonification and keep
 * mInited in step with the proxy.
 */
package com.huawei.message.personification;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.message.personification.dispatcher.KitMessageDispatcher;
import com.huawei.message.personification.processor.HiVoiceMsgProcessor;
import com.huawei.message.personification.processor.HiVoiceMsgProcessorImpl;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 小艺 SDK 管理类
 *
 * @className HiVoiceManager
 **/
public class HiVoiceManager {

    private static final String TAG = "HiVoiceManager";

    /**
     * Shared by all callers; create and terminate act on this one proxy.
     */
    public static final HiVoiceProxy VOICE_PROXY = new HiVoiceProxy();

    private HiVoiceMsgProcessor mHiVoiceMsgProcessor;

    private KitMessageDispatcher dispatcher;

    /**
     * True after create on a device that supports personification, false again after terminate;
     * AtomicBoolean lets any thread read it without locking.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    private HiVoiceManager() {
        mHiVoiceMsgProcessor = new HiVoiceMsgProcessorImpl();
        // The dispatcher and the manager hold the same processor instance.
        dispatcher = new KitMessageDispatcher(mHiVoiceMsgProcessor);
    }

    /**
     * 获取实例
     *
     * @return HiVoiceManager
     */
    public static HiVoiceManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private void setInited(boolean inited) {
        mInited.set(inited);
    }

    /**
     * 信息情感化申请小艺SDK
     *
     * @param context Context
     */
    public void create(@NonNull Context context) {
        //SDK公共配置
        IAssistantConfig.getInstance().setAppContext(context);
        // The app context is stored before the support check, so IAssistantConfig has it even when
        // personification is unsupported; the process name is used only in the log below.
        String processName = BaseUtils.getAppNameByPid(context, Process.myPid());
        if (!PersonificationUtil.isSupportPersonification()) {
            return;
        }
        // Only supported devices create the proxy and set the flag; otherwise isInited stays
        // false.
        VOICE_PROXY.create(context);
        setInited(true);
        LogUtils.info(TAG, "create, processName=" + processName);
    }

    /**
     * 检查小艺SDK是否初始化
     *
     * @return boolean
     */
    public boolean isInited() {
        return mInited.get();
    }

    /**
     * 配置变化监听
     *
     * @param application Application
     */
    public void onConfigurationChanged(Application application) {
        LogUtils.info(TAG, "[platform init] app onConfigurationChanged");
    }

    /**
     * HiVoice语音消息监听
     *
     * @param msg VoiceKitMessage
     */
    public void onReceiveMsg(VoiceKitMessage msg) {
        dispatcher.onReceiveMsg(msg);
    }

    /**
     * 设置present
     *
     * @param threadId  long
     * @param presenter CardContract.Presenter
     */
    public void setMsgPresenter(long threadId, CardContract.Presenter presenter) {
        // Thread and presenter are set together so both refer to the same conversation.
        dispatcher.setThread(threadId);
        mHiVoiceMsgProcessor.setPresenter(presenter);
    }

    /**
     * 小艺SDK反初始化
     *
     * @param context Context
     */
    public void terminate(@NonNull Context context) {
        LogUtils.info(TAG, "terminate");
        if (!PersonificationUtil.isSupportPersonification()) {
            return;
        }
        // Mirrors create: on unsupported devices the proxy was never created, so nothing is
        // released and the flag is left as is.
        VOICE_PROXY.release();
        setInited(false);
    }

    /**
     * 当前对话窗口销毁时 取消注册，避免内存泄漏
     *
     * @param threadId long
     */
    public void unRegisterMsgProcessor(long threadId) {
        dispatcher.unRegisterMsgProcessor(threadId);
    }

    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, on the first getInstance call; JVM class
         * initialization runs this once.
         */
        private static final HiVoiceManager INSTANCE = new HiVoiceManager();

        private SingletonHolder() {
        }

        public static HiVoiceManager getInstance() {
            return INSTANCE;
        }
    }
}
