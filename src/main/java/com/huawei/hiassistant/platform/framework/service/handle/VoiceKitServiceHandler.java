/*
 * Turns two platform message types into executor state updates through ExecutorDispatcher's
 * updateAll methods. Type 210006 marks speech as ended, and type 210005 marks event execution as
 * finished.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

public class VoiceKitServiceHandler extends HandlerThreadModule {
    private static final String TAG = "VoiceKitServiceHandler";
    private SwitchCommand commands;

    private VoiceKitServiceHandler() {
        super(TAG);
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        // The command table is built here, so initInHandler must have run before processMessage is
        // used.
        initProcessMsg();
    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        commands.addCommand(210006, this::processSpeakFinish);
        commands.addCommand(210005, this::processEventMessageFinish);
    }

    private void processEventMessageFinish() {
        ExecutorDispatcher.getInstance().updateAllExecuteFinishState();
    }

    private void processSpeakFinish() {
        ExecutorDispatcher.getInstance().updateAllSpeakEndState();
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }

        int what = msg.getType();
        KitLog.info(TAG, "pcsMsg: what->" + what + " name->" + MessageSparse.getName(what));

        // Commands are keyed by the type's decimal string, such as "210006"; a handled type
        // returns here, and any other type is only logged.
        if (commands.process(String.valueOf(what))) {
            return;
        }

        KitLog.debug(TAG, "Message ID is unknown：" + what + " msgName->" + MessageSparse.getName(what));
    }
}
