package com.huawei.himsg.notification;

import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.CommentItem;

import java.util.Collections;
import java.util.List;

/**
 * 未读提醒管理: the unread counts that the main menu shows as badges, such as the circle tab's
 * count of unread story comments.
 */
public final class UnReadReminderManager {
    private static final UnReadReminderManager INSTANCE = new UnReadReminderManager();

    private UnReadReminderManager() {
    }

    public static UnReadReminderManager getInstance() {
        return INSTANCE;
    }

    /**
     * 未读评论数
     *
     * @return the number of unread comments in the story store
     */
    public int getUnReadCommentsNum() {
        List<CommentItem> comments = StoryDbManager.getInstance().getAllUnReadComments()
                .orElse(Collections.emptyList());
        return comments.size();
    }
}
