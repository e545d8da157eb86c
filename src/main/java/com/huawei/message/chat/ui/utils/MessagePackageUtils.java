package com.huawei.message.chat.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.message.R;

/**
 * MessagePackageUtils
 */
public class MessagePackageUtils {
    private static final String TAG = "MessagePackageUtils";

    /**
     * create message with whole info
     *
     * @param msgBody The body of messageItem
     * @param senderId sender account id
     * @param senderPhoneNum sender phonenumber
     * @return messageItem
     */
    public static MessageItem getMessageItem(String msgBody, String senderId, String senderPhoneNum) {
        MessageItem sendItem = new MessageItem();
        sendItem.setSenderAccountId(senderId);
        sendItem.setSenderPhoneNum(senderPhoneNum);
        // Content type and message option are fixed here; the body goes in the comment field, not
        // a separate text field.
        sendItem.setContentType(1);
        sendItem.setMsgOpt(11);
        sendItem.setCommentBody(msgBody);
        return sendItem;
    }

    /**
     * query historical message info
     *
     * @param beginQueryId begin query id
     * @param endQueryId endQueryId end point id
     * @param targetMsgId target message id
     * @param threadId type id
     * @return MessageQuery
     */
    public static MessageQuery getTargetMsgParams(long beginQueryId, long endQueryId,
                                                  long targetMsgId, long threadId) {
        MessageQuery params = new MessageQuery();
        // Query type 4 pairs with the begin, end and target ids set below; the other fields are
        // left at their defaults.
        params.setQueryType(4);
        params.setBeginQueryId(beginQueryId);
        params.setEndQueryId(endQueryId);
        params.setTargetMsgId(targetMsgId);
        params.setThreadId(threadId);
        return params;
    }

    /**
     * set party message params
     *
     * @param messageItem messageItem
     * @param senderPhoneNum sender phonenumber
     * @param recipientId recipient id
     * @param recipientPhoneNum recipient phonenumber
     * @param address address
     */
    public static void fillMessage(MessageItem messageItem, String senderPhoneNum,
                                   String recipientId, String recipientPhoneNum, String address) {
        // Overwrites sender, recipient and address on the passed item and forces content type 1
        // and type 2, replacing any earlier values.
        messageItem.setSenderPhoneNum(senderPhoneNum);
        messageItem.setRecipientAccountId(recipientId);
        messageItem.setRecipientPhoneNum(recipientPhoneNum);
        messageItem.setAddress(address);
        messageItem.setContentType(1);
        messageItem.setType(2);
    }

    /**
     * set new message tips
     *
     * @param tipsView tip view
     * @param topMargin top margin
     */
    public static void setNewMessageTipsParams(View tipsView, int topMargin) {
        if (tipsView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = tipsView.getLayoutParams();
        // Only margin layout params carry a top margin; other kinds are left untouched.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = topMargin;
            // Setting the params back triggers a new layout so the changed margin takes effect.
            tipsView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * update new message tips params
     *
     * @param quickJoinView new message quick join view
     * @param tipsAnchorView tip anchor view
     * @param context context
     */
    public static void updateNewMessageParams(View quickJoinView, View tipsAnchorView, Context context) {
        // Both are needed to read the visibility and resolve dimensions; with either null nothing
        // changes.
        if (tipsAnchorView == null || context == null) {
            return;
        }
        // With no quick-join view there is nothing to measure, so the plain top margin is applied
        // at once.
        if (quickJoinView == null) {
            if (tipsAnchorView.getVisibility() == View.VISIBLE) {
                setNewMessageTipsParams(tipsAnchorView,
                        context.getResources().getDimensionPixelOffset(R.dimen.im_chat_new_messages_tips_margin_top));
            }
        } else {
            // Deferred with post so quickJoinView has been laid out and getHeight() returns its
            // measured height rather than zero; both visibilities are read only when the runnable
            // runs.
            quickJoinView.post(() -> {
                if (tipsAnchorView.getVisibility() == View.VISIBLE) {
                    if (quickJoinView.getVisibility() == View.VISIBLE) {
                        // The tips sit below the visible quick-join bar, so the margin is its
                        // height plus the stranger offset, e.g. a 120 px bar plus a 16 px offset
                        // gives 136 px.
                        setNewMessageTipsParams(tipsAnchorView, quickJoinView.getHeight()
                                + context.getResources().getDimensionPixelOffset(
                                        R.dimen.im_chat_new_messages_tips_margin_stranger_quick_join));
                    } else {
                        setNewMessageTipsParams(tipsAnchorView,
                                context.getResources()
                                        .getDimensionPixelOffset(R.dimen.im_chat_new_messages_tips_margin_top));
                    }
                }
            });
        }
    }

    /**
     * initialize new message param
     *
     * @param threadType threadType
     * @param quickJoinView new message quick join view
     * @param strangerQuickJoinView stranger new message quick join view
     * @param tipsAnchorView tips anchor view
     * @param context context
     */
    public static void initNewMessageParams(int threadType, View quickJoinView, View strangerQuickJoinView,
                                            View tipsAnchorView, Context context) {
        // Only thread types 0 and 10 have a quick-join view to anchor against; any other type is
        // only logged and the tips keep their current margin.
        if (threadType == 0) {
            // new messages anchor view
            updateNewMessageParams(quickJoinView, tipsAnchorView, context);
        } else if (threadType == 10) {
            // new message inquiry anchor view
            updateNewMessageParams(strangerQuickJoinView, tipsAnchorView, context);
        } else {
            LogUtils.info(TAG, "threadType: " + threadType);
        }
    }
}
