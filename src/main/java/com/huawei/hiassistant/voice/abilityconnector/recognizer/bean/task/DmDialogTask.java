/*
 * Deferred dialog request that, on execute, passes the stored dialog id and listener to the
 * service's doDialog when a service was set, and otherwise does nothing. It never uses the session
 * or the recognize ability.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import com.huawei.hiai.dm.service.DmService;
import com.huawei.hiai.dm.service.DmServiceListener;

import java.util.Optional;

public class DmDialogTask extends AbstractCachedTask {

    private DmService dmService;

    private DmServiceListener listener;

    private String dialogId;

    public DmDialogTask setDmService(DmService dmService) {
        this.dmService = dmService;
        return this;
    }

    public DmDialogTask setListener(DmServiceListener listener) {
        this.listener = listener;
        return this;
    }

    public DmDialogTask setDialogId(String dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    @Override
    public boolean execute() {
        // Returns true even when no service was set and nothing ran.
        Optional.ofNullable(dmService).ifPresent(this::doDialog);
        return true;
    }

    private void doDialog(DmService dmService) {
        dmService.doDialog(dialogId, listener);
    }
}
