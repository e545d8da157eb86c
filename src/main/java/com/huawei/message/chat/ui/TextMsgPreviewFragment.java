/*
 * Shows the text of one message, deserialized from the JSON argument under
 * TextMsgPreviewActivity.INTENT_TEXT_MSG_ITEM, in a scrollable view with a bound scrollbar. A long
 * press opens a text-selection menu through one of two helpers, chosen by whether the system is
 * HarmonyOS. The selection listener copies text to the clipboard or forwards a clone of the
 * message with the selected text as its body. The isBack flag is shared by the touch, click and
 * lifecycle handlers. It decides whether a tap closes the open selection or finishes the activity.
 * onPause and onResume clear any selection helpers.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.textselect.HmTextSelectHelper;
import com.huawei.message.chat.ui.textselect.OnTextSelectListener;
import com.huawei.message.chat.ui.textselect.TextSelectHelper;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.Optional;

/**
 * TextMsgPreviewFragment
 *
 */
public class TextMsgPreviewFragment extends Fragment {
    private static final String TAG = TextMsgPreviewFragment.class.getSimpleName();

    private static final int TEXT_LINE_COUNT_ONE = 1;

    private static final int CURSOR_HANDLE_SIZE = 20;

    /**
     * Full opacity, applied to the root background in onCreateView.
     */
    private static final int ALPHA = 255;

    private View mRootView;

    private Context mContext;

    private TextView mTextView;

    private TextSelectHelper mSelectHelper;

    private HmTextSelectHelper mHmSelectHelper;

    private ScrollView mScrollView;

    private MessageItem mMessageItem;

    /**
     * True when no selection menu is open, so a tap finishes the activity. A long press sets it to
     * false, and hideMenu sets it back to true after clearing the selection.
     */
    private boolean isBack = true;

    private OnTextSelectListener mSelectListener = new OnTextSelectListener() {
        @Override
        public void onTextCopy(int messageId, String text) {
            CommonUtils.copyTextToClipboard(mContext, text);
        }

        @Override
        public void onTextForward(int messageId, String text) {
            if (mMessageItem != null) {
                // The stored message is cloned so that replacing the body with the selected text
                // does not change mMessageItem.
                MessageItem item = mMessageItem.clone();
                item.setBody(text);
                MessageForwardUtils.goToContactsSelectActivity(TextMsgPreviewFragment.this, item,
                        0);
            }
        }

        @Override
        public void onSelectorHidden(int selectorSize) {
        }
    };

    /**
     * 从bundle中获取消息内容
     */
    private void extractMessage() {
        // Empty or missing JSON leaves the text unset. If parsing yields null, mMessageItem stays
        // null, no text is shown, and forwarding does nothing.
        final Bundle bundle = getArguments();
        String json = BundleHelper.getString(bundle, TextMsgPreviewActivity.INTENT_TEXT_MSG_ITEM,
                "");
        if (!TextUtils.isEmpty(json)) {
            mMessageItem = JsonUtils.fromJson(json, MessageItem.class);
            // The body is passed through the emoticon formatter, so emoticon codes in the text are
            // shown as spans.
            Optional.ofNullable(mMessageItem)
                    .ifPresent(t -> mTextView
                            .setText(EmoticonsKeyboard.formatSpanableStr(getActivity(), mTextView,
                                    t.getBody())));
        }
    }

    private void hideMenu() {
        // With a menu open, a tap only hides the selection handles and drops both helpers, so
        // showMenu creates fresh ones next time. Without a menu, a tap closes the preview.
        if (!isBack) {
            if (mSelectHelper != null) {
                mSelectHelper.hideSelectViewAndInfo();
                mSelectHelper = null;
            }
            if (mHmSelectHelper != null) {
                mHmSelectHelper.hideSelectViewAndInfo();
                mHmSelectHelper = null;
            }
            isBack = true;
        } else {
            ActivityHelper.finishActivity(mContext);
        }
    }

    private void initView() {
        mRootView.setOnClickListener((view) -> hideMenu());
        setScrollLayoutClick();
        mTextView = mRootView.findViewById(R.id.im_chat_text_message_preview);
        // Line count is only known after layout, so the check is posted. Multi-line text is
        // aligned to the start, while a single line keeps the layout's gravity.
        mTextView.post(() -> {
            if (mTextView.getLineCount() > TEXT_LINE_COUNT_ONE) {
                mTextView.setGravity(Gravity.START);
            }
        });
        mScrollView = mRootView.findViewById(R.id.im_chat_text_preview_scroll_view);
        HwScrollbarView scrollbar = mRootView.findViewById(R.id.im_chat_text_preview_scrollbar);
        // The scrollbar is brought to the front so it draws above the scroll content.
        scrollbar.bringToFront();
        HwScrollbarHelper.bindScrollView(mScrollView, scrollbar);
        mTextView.setOnLongClickListener(view -> {
            // Clearing isBack first means the next tap hides the menu instead of finishing the
            // activity.
            isBack = false;
            showMenu();
            return true;
        });
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            private long mDownEventTimestamp;

            @Override
            public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownEventTimestamp = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release after the long-press timeout follows a long press, so it is
                    // consumed and no click reaches the root. For example, with a 500 ms timeout,
                    // a 700 ms hold returns true, while a 200 ms tap performs the root click and
                    // runs hideMenu.
                    if (System.currentTimeMillis() - mDownEventTimestamp
                            > ViewConfiguration.getLongPressTimeout()) {
                        return true;
                    }
                    mRootView.performClick();
                } else {
                    LogUtils.info(TAG, "onTouch. action： " + event.getAction());
                }
                // Returning false lets the text view's own handling, including the long-click
                // listener, still receive the events.
                return false;
            }
        });
    }

    private void setScrollLayoutClick() {
        mRootView.findViewById(R.id.im_chat_text_preview_scroll_layout)
                .setOnTouchListener(new View.OnTouchListener() {
                    private float lastRawY;

                    @Override
                    public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastRawY = event.getRawY();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Only a release within the touch slop of the down position counts as
                            // a tap. A larger vertical move is a scroll and leaves the menu as it
                            // is.
                            if (Math.abs(event.getRawY() - lastRawY)
                                    < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                                hideMenu();
                            }
                        } else {
                            LogUtils.info(TAG, "onTouch. action： " + event.getAction());
                        }
                        // Events are not consumed, so the scroll view can still scroll.
                        return false;
                    }
                });
    }

    private void showMenu() {
        // Both helpers are created together, but only the one matching the platform is configured
        // and shown below.
        if (mSelectHelper == null) {
            mSelectHelper = new TextSelectHelper(mSelectListener);
        }
        if (null == mHmSelectHelper) {
            mHmSelectHelper = new HmTextSelectHelper(mSelectListener);
        }
        int cursorHandleColor =
                mContext.getColor(R.color.im_chat_recv_message_cursor_handle_color);
        int selectedTextColor =
                mContext.getColor(R.color.im_chat_recv_message_selected_text_color);
        if (UiUtils.isHarmonyOs()) {
            final HmTextSelectHelper.Builder builder = new HmTextSelectHelper.Builder();
            builder.setTextView(mTextView)
                    .setCursorHandleColor(cursorHandleColor)
                    .setSelectedColor(selectedTextColor)
                    .setCursorHandleSizeInDp(CURSOR_HANDLE_SIZE)
                    .setOperateWindow(null)
                    .setSafeRect(CommonUtils.getViewRect(mScrollView))
                    .setPaddingTop(
                            mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp));
            mHmSelectHelper.setBuilder(builder);
            mHmSelectHelper.showSelectedView();
        } else {
            final TextSelectHelper.Builder builder = new TextSelectHelper.Builder();
            builder.setTextView(mTextView)
                    .setCursorHandleColor(cursorHandleColor)
                    .setSelectedColor(selectedTextColor)
                    .setCursorHandleSizeInDp(CURSOR_HANDLE_SIZE)
                    .setOperateWindow(null)
                    .setSafeRect(CommonUtils.getViewRect(mScrollView));
            mSelectHelper.setBuilder(builder);
            mSelectHelper.showSelectedView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // The context is cached before initView, because the listeners created there use mContext.
        mContext = getContext();
        mRootView =
                inflater.inflate(R.layout.im_chat_text_msg_preview_fragment, container, false);
        // mutate() gives this view its own copy of the drawable state, so setting the alpha does
        // not change other users of the same background resource.
        mRootView.getBackground().mutate().setAlpha(ALPHA);
        initView();
        // This must follow initView, which assigns the mTextView that extractMessage fills.
        extractMessage();
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        // isBack is forced to false so hideMenu clears the selection rather than finishing the
        // activity. hideMenu then restores it to true.
        isBack = false;
        hideMenu();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Any helper left over is hidden and dropped on return, so no stale selection handles stay
        // on screen.
        if (mSelectHelper != null) {
            mSelectHelper.hideSelectViewAndInfo();
            mSelectHelper = null;
        }
        if (mHmSelectHelper != null) {
            mHmSelectHelper.hideSelectViewAndInfo();
            mHmSelectHelper = null;
        }
    }
}
