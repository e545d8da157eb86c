/*
 * Defines the three roles of the single-chat settings screen: the view calls the presenter, the
 * presenter delegates to the model, and the model calls back through the presenter, as with
 * isStranger and updateUiAfterClearHistoryFinish.
 */
package com.huawei.message.setting.single;

import com.huawei.himsg.model.ThreadItem;

import java.util.List;

public interface SingleChatSettingContract {

    interface Model {

        void uploadSet(SimpleThread thread, boolean isSystemThread);

        SimpleThread fetchSet(long id);

        void updateThreadItemIntoDb(List<ThreadItem> itemList);

        void clearChatHistoryHandler(long threadId);
    }

    interface View {
        void refreshSet(SimpleThread thread);

        boolean isStranger();

        void updateUiAfterClearHistoryFinish();
    }

    interface Presenter {
        void uploadSet(SimpleThread thread, boolean isSystemThread);

        void fetchSet(long id);

        boolean isStranger();

        void moveThreadToMain(ThreadItem item);

        void clearChatHistoryHandler(long threadId);

        void updateUiAfterClearHistoryFinish();
    }

}
