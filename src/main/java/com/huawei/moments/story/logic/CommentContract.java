package com.huawei.moments.story.logic;

import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.story.CommentItem;

import java.util.List;

/**
 * Comment detail info Contract.
 *
 */
public interface CommentContract {
    /**
     * Comment model interface.
     */
    interface Model {
        /**
         * Only lists from present rows reach the callback; the implementation reports success with
         * status 0 and never calls the failure path.
         */
        void getAllRelated2MeCommentData(MsgRequestCallback<List<CommentItem>> callback);

        /**
         * Same contract as the call above, limited to unread comments.
         */
        void getUnReadCommentData(MsgRequestCallback<List<CommentItem>> callback);
    }

    /**
     * Comment View interface.
     */
    interface View {
        /**
         * Refresh Comment data when load finish
         *
         * @param commentsData comment data list
         */
        void refreshCommentData(List<CommentItem> commentsData);
    }

    /**
     * Comment presenter interface.
     */
    interface Presenter {
        /**
         * get All Related To Me CommentData
         */
        void getAllRelated2MeCommentData();

        /**
         * get UnRead Comment Data
         */
        void getUnreadCommentData();
    }
}
