/*
 * Reads and writes the tag of one conversation through MessageDbManager and clears its history on
 * a background executor. The presenter reaches it through getContract, whose inner class forwards
 * to the private querySet and updateSet helpers. Clearing history calls back into the presenter,
 * first to ask whether the peer is a stranger, then to signal completion.
 */
package com.huawei.message.setting.single;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.ContactNumberTipUtils;

import java.util.List;
import java.util.Optional;

public class SingleChatSettingModel extends BaseModel<SingleChatSettingPresenter, SingleChatSettingContract.Model> {

    /**
     * Taken from the singleton when the model is built; the null checks below guard against it
     * being absent.
     */
    private MessageDbManager mMessageDbManager = MessageDbManager.getInstance();

    public SingleChatSettingModel(SingleChatSettingPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public SingleChatSettingContract.Model getContract() {
        // A new inner instance is returned on each call; it keeps no state of its own.
        return new MySingleChatSettingModel();
    }

    private SimpleThread querySet(long id) {
        // The result always carries the given id; the tag stays null when there is no current user
        // or no thread with that id.
        SimpleThread nonEmptySet = new SimpleThread();
        nonEmptySet.setId(id);
        if (mMessageDbManager == null || mMessageDbManager.getCurrentUser() == null) {
            return nonEmptySet;
        }
        Optional<ThreadItem> itemOp = mMessageDbManager.queryThreadById(id);
        itemOp.ifPresent(item -> nonEmptySet.setThreadTag(item.getGroupTag()));
        return nonEmptySet;
    }

    private void updateSet(SimpleThread set, boolean isSystemThread) {
        if (mMessageDbManager == null || mMessageDbManager.getCurrentUser() == null || set == null) {
            return;
        }
        // The tag update is keyed by the current user's id, and an empty id aborts without
        // writing.
        String id = mMessageDbManager.getCurrentUser().getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mMessageDbManager.updateThreadTag(set.getId(), set.getThreadTag(), isSystemThread, id);
    }

    public class MySingleChatSettingModel implements SingleChatSettingContract.Model {

        @Override
        public void uploadSet(SimpleThread thread, boolean isSystemThread) {
            updateSet(thread, isSystemThread);
        }

        @Override
        public SimpleThread fetchSet(long id) {
            return querySet(id);
        }

        @Override
        public void updateThreadItemIntoDb(List<ThreadItem> itemList) {
            MessageDbManager.getInstance().updateThreadItemIntoDb(itemList);
        }

        @Override
        public void clearChatHistoryHandler(long threadId) {
            if (mMessageDbManager == null) {
                return;
            }
            // Runs off the caller's thread: messages are cleared first, contact tips are handled
            // only for non-strangers, and the completion callback fires last either way.
            ThreadExecutor.getInstance().execute(() -> {
                mMessageDbManager.clearMessagesByThreadId(threadId);
                if (!presenter.getContract().isStranger()) {
                    Optional<ThreadItem> itemOp = MessageDbManager.getInstance().queryThreadById(threadId);
                    ThreadItem item = itemOp.orElse(null);
                    ContactNumberTipUtils
                            .handleContactNumberTipForClearHistory(AppHolder.getInstance().getContext(), item);
                }
                presenter.getContract().updateUiAfterClearHistoryFinish();
            });
        }
    }
}
