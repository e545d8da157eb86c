/*
 * Shows a report-result notification bubble in the chat list. bindViewHolder sizes the bubble,
 * formats the date, parses the message body as JSON into a ReportResult and hands it to
 * showContent. For a review notice, the reported names are resolved from group data or stored
 * nicknames. For a single account outside a group, a name still missing is fetched by an
 * asynchronous user query, and the answer comes back through the main-looper handler. The TextView
 * tag ties that late answer to the account it was asked for, so a rebound row is not overwritten.
 * A warning notice instead shows a restriction message and a link to the security alerts.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.hiriskcontrollib.report.ReportResult;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.manager.IUserQueryCallback;
import com.huawei.user.model.UserInfo;
import com.huawei.user.model.UserQueryParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatReportResultViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatReportResultViewHolder";

    /**
     * Message.what value the user-query callback uses to ask the handler to replace the
     * report-object line with the fetched nickname.
     */
    private static final int REFRESH_NICKNAME = 0;

    /**
     * Bundle keys under which the query callback passes the nickname and its account id to the
     * handler, which compares the id with the TextView tag.
     */
    private static final String NICKNAME = "nickname";

    private static final String ACCOUNT_ID = "accountId";

    private TextView mNotifyTitle;

    private TextView mNotifyDate;

    private View mReviewResultContainer;

    private TextView mReportObject;

    private TextView mReviewResult;

    private View mSecurityRemindContainer;

    private TextView mRemindContent;

    private View mRemindDetail;

    private LinearLayout mChatMessageItemBody;

    /**
     * Bound to the main looper, so the fetched nickname is written to the TextView on the UI
     * thread whichever thread the query callback runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        private WeakReference<Context> contextRef = new WeakReference<>(mContext);

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_NICKNAME) {
                // Only a TextView payload is handled, because the callback puts the view to update
                // in msg.obj.
                if (!(msg.obj instanceof TextView)) {
                    return;
                }
                WeakReference<TextView> textViewWeakReference = new WeakReference<>((TextView) msg.obj);
                TextView textView = textViewWeakReference.get();
                Context context = contextRef.get();
                if (textView == null || context == null) {
                    return;
                }
                Bundle infoBundle = msg.getData();
                if (infoBundle == null) {
                    return;
                }
                // The row may have been rebound to another message since the query started.
                if (!infoBundle.getString(ACCOUNT_ID, "").equals(textView.getTag())) {
                    return;
                }
                String nickName = infoBundle.getString(NICKNAME);
                // An empty nickname keeps the text that showContent already set.
                if (TextUtils.isEmpty(nickName)) {
                    LogUtils.w(TAG, "nickname is empty");
                    return;
                }
                // Sets plain text from the same format string getSpannable uses, with the fetched
                // nickname as the only name.
                textView.setText(context.getString(R.string.rc_report_reviewed_user, nickName));
            }
        }
    };

    private RecyclerView.Adapter mAdapter;

    public ChatReportResultViewHolder(@NonNull View itemView) {
        super(itemView);
        LogUtils.info(TAG, "ChatLocationViewHolder");
        mNotifyTitle = (TextView)itemView.findViewById(R.id.report_result_notify_title);
        mNotifyDate = (TextView)itemView.findViewById(R.id.report_result_notify_date);
        mReviewResultContainer = itemView.findViewById(R.id.report_result_container);
        mReportObject = (TextView)itemView.findViewById(R.id.report_result_object_name);
        mReviewResult = (TextView)itemView.findViewById(R.id.report_review_result_text);
        mSecurityRemindContainer = itemView.findViewById(R.id.report_security_reminder_container);
        mRemindContent = (TextView)itemView.findViewById(R.id.report_security_reminder_text);
        mRemindDetail = itemView.findViewById(R.id.report_security_reminder_details);
        mChatMessageItemBody = (LinearLayout)itemView.findViewById(R.id.chat_message_item_body);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int previousPosition) {
        //判空
        if (messageItem == null) {
            LogUtils.info(TAG, "bindViewHolder: messageItem is null.");
            return;
        }

        // The adapter is fetched once and kept for the long-click handler of later bindings.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        setMsgBubbleWidth();
        mNotifyDate.setText(MessageDateUtils.getTextFormatTime(mContext,
                messageItem.getDate(), 1));
        // The body is JSON, and showContent returns at once if it parses to null, so neither
        // section is updated then.
        ReportResult reportResult = JsonUtils
                .fromJson(messageItem.getBody(), ReportResult.class);
        // Clearing the tag before showContent means a nickname answer still pending for the
        // message this row showed before no longer matches in the handler; only a new query sets
        // the tag again.
        mReportObject.setTag(null);
        showContent(reportResult);
        // In check-box mode a long press is passed on as a click on the item view; otherwise the
        // float menu opens if the adapter is a MessageListAdapter. Both paths return true, so the
        // event is consumed.
        mChatMessageItemBody.setOnLongClickListener(v -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
            } else {
                if (!(mAdapter instanceof MessageListAdapter)) {
                    LogUtils.info(TAG, "setOnLongClickListener: onLongClick, no need proc");
                    return true;
                }

                ((MessageListAdapter) mAdapter).showFloatMenu(mChatMessageItemBody, null,
                        mMessageItem.getId(), position);
            }

            return true;
        });
        LogUtils.info(TAG, "bindViewHolder: message id is " + messageItem.getId());
    }

    /**
     * 取消息气泡最大宽度
     *
     * @param context 上下文
     * @param isEdit 是否处于编辑状态
     * @return 获取消息气泡最大宽度
     */
    private int getBubbleMaxWidth(Context context, boolean isEdit) {
        // Without a context the width falls back to WRAP_CONTENT.
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        Resources resources = context.getResources();
        int checkBoxWidth = 0;
        // In edit mode the check box width plus its margin comes off the column width, e.g. a 900
        // px column with a 60 px box and a 12 px margin gives 828 px.
        if (isEdit) {
            checkBoxWidth = resources.getDimensionPixelOffset(
                    R.dimen.im_message_chat_checkbox_width) + resources.getDimensionPixelOffset(
                    R.dimen.im_message_chat_checkbox_margin);
        }

        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(context, 1001);
        return messageColumnUtils.getWidth(2003) - checkBoxWidth;
    }

    /**
     * Resolves one reported account's name: through the group when groupId is set, otherwise from
     * the given name, then from GroupDbManager's nickname. If it is still empty and this is the
     * only account outside a group, it starts an asynchronous query and returns the empty name for
     * now; the handler fills in the line later.
     */
    private  String getReportName(List<String> accountIdList, String groupId, TextView tv, String uid, String name) {
        String nickName;
        if (!TextUtils.isEmpty(groupId)) {
            nickName = getReportName(groupId, uid);
        } else {
            nickName = name;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = GroupDbManager.getInstance().queryMtNickname(uid);
        }
        if (TextUtils.isEmpty(nickName)) {
            // Only a lone non-group account triggers the query, since the handler rewrites the
            // whole line with a single name.
            if (accountIdList.size() == 1 && TextUtils.isEmpty(groupId)) {
                queryUserNameByAccountId(uid, tv);
            }
        }
        return nickName;
    }

    /**
     * Builds the bold reviewed-user line: each distinct account id adds its name and a space, and
     * repeats are skipped via tempIds. With no account list but a group id, the group's local name
     * is used instead.
     */
    private Spannable getSpannable(List<String> accountIdList, final String groupId, TextView tv) {
        StringBuilder nameSb = new StringBuilder();
        if (accountIdList != null) {
            List<String> tempIds = new ArrayList<>();
            for (String uid : accountIdList) {
                if (!tempIds.contains(uid)) {
                    LogUtils.info(TAG, "report user is from group : " + LogUtils.toLogSafeId(groupId));
                    nameSb.append(getReportName(accountIdList, groupId, tv, uid, ""));
                    nameSb.append(" ");
                    tempIds.add(uid);
                }
            }
        }
        
        if (groupId != null && accountIdList == null) {
            GroupDbManager.getInstance().queryGroupById(groupId).ifPresent(group -> nameSb.append(group.getLocalName()));
        }

        String reviewFormat = mContext.getString(R.string.rc_report_reviewed_user, nameSb);
        // E.g. ids [a, a, b] named A and B give "A B "; indexOf finds it in the formatted text and
        // the bold span covers those four characters. With an empty name indexOf returns 0 and the
        // span is empty.
        int index = reviewFormat.indexOf(nameSb.toString());
        Spannable spannable = new SpannableString(reviewFormat);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + nameSb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * An unknown group yields an empty string. Otherwise names are tried from AccountNameUtils by
     * account and group, then the group nickname, then AvatarLoader's synchronous load, stopping
     * at the first non-empty one.
     */
    private String getReportName(String groupId, String accountId) {
        Group group = GroupDbManager.getInstance().queryGroupById(groupId).orElse(null);
        if (group == null) {
            return "";
        }
        String nickName = AccountNameUtils.getNameByAccountId(mContext,
                accountId, group.getId(), true, null);
        if (TextUtils.isEmpty(nickName)) {
            nickName = AccountNameUtils.getGroupNickName(accountId, groupId);
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = AvatarLoader.getInstance(mContext).loadAccountNameSync(accountId);
        }
        return nickName;
    }

    private void queryUserNameByAccountId(String accountId, TextView tv) {
        // The tag records which account this query is for, and the handler writes only if the tag
        // still equals it when the answer arrives.
        tv.setTag(accountId);
        UserQueryParams params = new UserQueryParams();
        params.setAccountId(accountId);
        params.setCurrentPhotoVersion(0L);
        List<UserQueryParams> userQueryParams = new ArrayList<>();
        userQueryParams.add(params);
        HiUserManager.getContactsUserInfo(false, userQueryParams, new IUserQueryCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                LogUtils.e(TAG,"getContactsUserInfo fail statusCode:" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, List<UserInfo> userInfos) {
                // An empty list or a null first entry leaves the text unchanged; only the first
                // user's nickname is used.
                if (userInfos.isEmpty() || userInfos.get(0) == null) {
                    LogUtils.w(TAG, "response is null");
                    return;
                }
                Message msg = Message.obtain();
                msg.what = REFRESH_NICKNAME;
                Bundle info = new Bundle();
                info.putString(NICKNAME, userInfos.get(0).getNickName());
                info.putString(ACCOUNT_ID, accountId);
                msg.setData(info);
                // The TextView travels in msg.obj so the handler knows which view to update.
                msg.obj = tv;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Applies the width from getBubbleMaxWidth on every bind, so a change of edit mode is picked
     * up.
     */
    private void setMsgBubbleWidth() {
        ViewGroup.LayoutParams lp = mChatMessageItemBody.getLayoutParams();
        lp.width = getBubbleMaxWidth(mContext, mIsCheckBoxEnable);
        mChatMessageItemBody.setLayoutParams(lp);
    }

    private void showContent(ReportResult reportResult) {
        if (reportResult == null) {
            return;
        }
        // Notify type 0 is a review result. Review result 0 or 1 selects the fail or success title
        // and text; any other value leaves the title unchanged and the result text empty. This
        // branch shows the review container and hides the reminder.
        if (reportResult.getNotifyType() == 0) {
            String reviewed = "";
            int reviewResult = reportResult.getReviewResult();
            if (reviewResult == 0) {
                mNotifyTitle.setText(R.string.rc_report_reviewed_fail);
                reviewed = mContext.getString(R.string.rc_report_reviewed_field_fail);
            }
            if (reviewResult == 1) {
                mNotifyTitle.setText(R.string.rc_report_reviewed_success);
                reviewed = mContext.getString(R.string.rc_report_reviewed_field_success);
            }
            Spannable reviewSpann = getSpannable(reportResult.getAccountIdList(),
                    reportResult.getGroupId(), mReportObject);
            mReportObject.setText(reviewSpann);
            mReviewResult.setText(mContext.getString(R.string.rc_report_reviewed_result, reviewed));
            mReviewResultContainer.setVisibility(View.VISIBLE);
            mSecurityRemindContainer.setVisibility(View.GONE);
        }

        // Notify type 1 is a warning. Command 1 or 2 chooses the restriction message, while other
        // commands leave the reminder text unchanged. The details view opens the official security
        // alerts, and this branch swaps which container is visible.
        if (reportResult.getNotifyType() == 1) {
            mNotifyTitle.setText(R.string.rc_report_user_warning);
            switch (reportResult.getCommand()) {
                case 1:
                    mRemindContent.setText(R.string.rc_report_user_account_restrict);
                    break;
                case 2:
                    mRemindContent.setText(R.string.rc_report_user_restrict);
                    break;
                default:
                    break;
            }
            mRemindDetail.setOnClickListener(v -> MessageReportHelper.goToOfficialSecurityAlerts(mContext));
            mReviewResultContainer.setVisibility(View.GONE);
            mSecurityRemindContainer.setVisibility(View.VISIBLE);
        }
    }
}
