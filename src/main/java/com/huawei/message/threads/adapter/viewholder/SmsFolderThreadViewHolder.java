/*
 * Binds the SMS folder row of the thread list from a SmsFolderThreadModel. The three-argument
 * onBindViewHolder fills the name, date and unread badge and sets the tap and long-press handlers.
 * The five-argument form calls it first, then adds the swipe layout, the flyout callback and the
 * pin or unpin option. A tap reaches the adapter's click callback first and opens the default SMS
 * app only when that callback does not take it. The pin options act through the flyout callback
 * stored by the five-argument bind.
 */
package com.huawei.message.threads.adapter.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.message.R;
import com.huawei.message.threads.adapter.IViewHolderClickCallback;
import com.huawei.message.threads.adapter.TouchOrGestureEventCallBack;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.model.SmsFolderThreadModel;

/**
 * The SMS folder row of the thread list: the newest SMS date and the unread SMS count of the
 * system's SMS store; a tap opens the default SMS app, its swipe options pin or unpin the row.
 */
public class SmsFolderThreadViewHolder extends BaseThreadViewHolder<SmsFolderThreadModel> {
    private static final String TAG = "SmsFolderThreadViewHolder";

    private static final int DATE_TEXT_TYPE = 2;

    /**
     * Counts above this show as "99+": for example, 120 unread shows 99+ and 99 shows 99.
     */
    private static final int MAX_UNREAD_SHOWN = 99;

    /**
     * Leaves context, presenter and click callback null, as the base constructor does.
     *
     * @param itemView row view
     */
    public SmsFolderThreadViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 构造函数
     *
     * @param itemView row view
     * @param context context
     * @param presenter thread list presenter
     * @param viewHolderClickCallback the adapter's click callback
     */
    public SmsFolderThreadViewHolder(@NonNull View itemView, @NonNull Context context,
            @NonNull ThreadPresenter presenter, IViewHolderClickCallback viewHolderClickCallback) {
        super(itemView, context, presenter, viewHolderClickCallback);
    }

    @Override
    public void onBindViewHolder(SmsFolderThreadModel data, int position, boolean showDivider) {
        // onRowClick passes mCurrentData to the click callback, so it is set before the listeners
        // are attached.
        mCurrentData = data;
        itemView.setVisibility(View.VISIBLE);
        setDivider(showDivider);
        Context context = itemView.getContext();
        this.<TextView>getView(R.id.thread_list_item_remote_member_name)
                .ifPresent(name -> name.setText(R.string.im_thread_list_sms_folder_name));
        // A date of 0 or less gives an empty text instead of being formatted.
        String dateText = data.getDate() > 0 ? MessageDateUtils.getTextFormatTime(context, data.getDate(),
                DATE_TEXT_TYPE) : "";
        this.<TextView>getView(R.id.thread_list_item_chat_date).ifPresent(date -> date.setText(dateText));
        int unread = data.getSmsUnreadNumber();
        // The badge is hidden for a count of 0 or less, though its text is still set. For example,
        // 5 shows "5" and 0 hides the badge.
        this.<View>getView(R.id.unread_badge_layout)
                .ifPresent(badge -> badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE));
        this.<TextView>getView(R.id.unread_badge_view).ifPresent(badge ->
                badge.setText(unread > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(unread)));
        // The tag and the click lambda both take this bind's position. Each rebind replaces the
        // listener, so a recycled view opens the right row.
        itemView.setTag(position);
        itemView.setOnClickListener(view -> onRowClick(position));
        // Long press is set only when the adapter gave a click callback; longClickListener comes
        // from the base class.
        if (viewHolderClickCallback != null) {
            itemView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void onBindViewHolder(SmsFolderThreadModel data, int position, boolean showDivider,
            TouchOrGestureEventCallBack flyOutCallback, SwipeLayout.SwipeListener swipeListener) {
        // The plain bind runs first, so text and tap handling are in place before the swipe state
        // is added.
        onBindViewHolder(data, position, showDivider);
        touchOrGestureEventCallBack = flyOutCallback;
        this.<SwipeLayout>getView(R.id.message_list_swipe_layout).ifPresent(swipeLayout -> {
            mSwipeLayout = swipeLayout;
            swipeLayout.setTag(position);
            // The adapter's listener is added only when the layout does not report one already set
            // by the user.
            if (swipeListener != null && !swipeLayout.hasUserSetSwipeListener()) {
                swipeLayout.addSwipeListener(swipeListener);
            }
        });
        ThreadItem threadItem = data.getThreadItem();
        // The row counts as pinned only when a thread item exists with a stick time above 0; a
        // null item or null time reads as unpinned. For example, a stick time of 0 shows pin and
        // hides unpin.
        boolean isStick = threadItem != null && threadItem.getStickTime() != null && threadItem.getStickTime() > 0;
        this.<View>getView(R.id.iv_swipe_option_pin).ifPresent(pin -> {
            pin.setVisibility(isStick ? View.GONE : View.VISIBLE);
            // Pin and unpin capture the same threadItem, which may be null; in that case
            // onStickClick returns without acting.
            pin.setOnClickListener(view -> onStickClick(position, threadItem, true));
        });
        this.<View>getView(R.id.iv_swipe_option_unpin).ifPresent(unpin -> {
            unpin.setVisibility(isStick ? View.VISIBLE : View.GONE);
            unpin.setOnClickListener(view -> onStickClick(position, threadItem, false));
        });
    }

    private void onStickClick(int position, ThreadItem threadItem, boolean isStick) {
        if (touchOrGestureEventCallBack == null || threadItem == null) {
            return;
        }
        // Open swipe layouts are closed before the pin change is handed to the callback.
        touchOrGestureEventCallBack.closeAllSwipeLayout(true);
        if (isStick) {
            touchOrGestureEventCallBack.processStickToTop(position, threadItem);
        } else {
            touchOrGestureEventCallBack.cancelStickToTop(position, threadItem);
        }
    }

    private void onRowClick(int position) {
        // The adapter's callback takes over the tap by returning true, and then no SMS app is
        // opened.
        if (viewHolderClickCallback != null && viewHolderClickCallback.onClick(position, mCurrentData)) {
            return;
        }
        Context context = itemView.getContext();
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        // An empty default package, or a package without a launch activity, leaves intent null, so
        // the tap only logs.
        Intent intent = TextUtils.isEmpty(smsPackage) ? null
                : context.getPackageManager().getLaunchIntentForPackage(smsPackage);
        if (intent == null) {
            LogUtils.warn(TAG, "no default sms app");
            return;
        }
        // NEW_TASK lets startActivity work when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "open sms app failed");
        }
    }
}
