/*
 * Base class that gives each module its own HandlerThread and a Handler on that thread's looper.
 * The constructor starts the thread. init posts initInHandler to the queue, so it runs on the
 * module thread before any message queued after init. sendMsg and sendMsgDelayed queue messages
 * whose `what` is the message type, which lets removeMsg cancel pending messages by type.
 * MsgHandler unwraps each message and passes it to processMessage, unless the app is switching to
 * background and the type is not whitelisted. If no looper was obtained, msgHandler stays null,
 * and each public operation logs ERR_MSG or falls back instead of queuing.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 模块基类，封装了一些默认处理方法
 */
public abstract class HandlerThreadModule implements MessageHandlerInterface {

    private static final String TAG = "HandlerThreadModule";

    private static final String ERR_MSG = "Illegal call with null handler";

    // messages still processed while the app is switching to background
    private static final Set<Integer> MSG_WHITE_LIST = new HashSet<Integer>() {
        // The set is an anonymous serializable HashSet subclass, so it declares its own serial
        // version id.
        private static final long serialVersionUID = -8090486615854878483L;

        {
            add(106001);
            add(108005);
            add(106007);
            add(206021);
            add(208002);
            add(205005);
            add(107012);
            add(108012);
            add(101007);
            add(108011);
            add(108014);
            add(304110);
            add(106002);
            add(106017);
        }
    };

    /**
     * This stays null when the looper could not be obtained, which is why every method below
     * checks it first.
     */
    private Handler msgHandler;
    private HandlerThread handlerThread = null;

    public HandlerThreadModule(String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper returns null if the thread stopped before its looper was ready. No handler is
        // created in that case.
        if (looper == null) {
            KitLog.error(TAG, "HandlerThreadModule get looper returns null while initing module " + name);
        } else {
            msgHandler = new MsgHandler(looper);
        }
    }

    /**
     * Initializes the module on its handler thread.
     */
    public abstract void initInHandler();

    /**
     * 处理消息的入口
     * @param message 消息体
     */
    public abstract void processMessage(AssistantMessage<?> message);

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // quitSafely lets messages that are already due finish, and drops delayed ones that are
        // not yet due. Nulling the field makes a second destroy call a no-op.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    public final void init() {
        // Posting runs initInHandler on the module thread. Without a handler, it falls back to
        // running on the caller's thread.
        if (msgHandler != null) {
            msgHandler.post(this::initInHandler);
        } else {
            KitLog.error(TAG, "error create thread");
            initInHandler();
        }
    }

    /**
     * 移除指定类型的消息
     * @param messageType 消息类型
     */
    @Override
    public final void removeMsg(final int messageType) {
        if (msgHandler != null) {
            // This works because sendMsg and sendMsgDelayed use the message type as `what`. Both
            // immediate and delayed pending messages of that type are removed.
            msgHandler.removeMessages(messageType);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    @Override
    public final void sendMsg(AssistantMessage<?> assistantMessage) {
        if (msgHandler != null) {
            // `what` is set to the type so removeMsg can target it. `obj` carries the full message
            // for handleMessage.
            Message message = msgHandler.obtainMessage(
                    assistantMessage.getType(), assistantMessage);
            msgHandler.sendMessage(message);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    @Override
    public final void sendMsgDelayed(final AssistantMessage assistantMessage, final long delayMillis) {
        // Unlike sendMsg, this also rejects a null message and logs the same ERR_MSG for it.
        if (msgHandler != null && assistantMessage != null) {
            Message message = msgHandler.obtainMessage(
                    assistantMessage.getType(), assistantMessage);
            msgHandler.sendMessageDelayed(message, delayMillis);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    public class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Any queued message whose obj is not an AssistantMessage is logged and skipped.
            if (!(obj instanceof AssistantMessage)) {
                KitLog.warn(TAG, "invalid message, will ignore");
                return;
            }
            AssistantMessage assistantMessage = (AssistantMessage) obj;
            boolean isAppInBackground = FrameworkBus.flowFlag().isAppSwitchingToBackground();
            boolean isInWhiteList = MSG_WHITE_LIST.contains(assistantMessage.getType());
            // A message is processed if the app is not switching to background or if its type is
            // whitelisted. For example, while switching, a 108005 message still reaches
            // processMessage, but a 302102 message is logged and discarded. It is not re-queued.
            if (!isAppInBackground || isInWhiteList) {
                processMessage(assistantMessage);
            } else {
                KitLog.warn(TAG, "app is in inactive state, will ignore message " + MessageSparse.getName(msg.what));
            }
        }
    }
}
