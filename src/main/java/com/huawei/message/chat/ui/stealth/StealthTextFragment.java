/*
 * Shows the body of one message, passed as JSON in the fragment arguments, in a scrolling text
 * view with its own scrollbar. onCreateView inflates the layout and binds the views in initView
 * before extractMessage fills them, because extractMessage needs mStealthContainer and mTextView
 * already found. The container's bottom margin depends on whether the message is a burning
 * message.
 */
package com.huawei.message.chat.ui.stealth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.Optional;

public class StealthTextFragment extends StealthBaseFragment {
    private static final String TAG = StealthTextFragment.class.getSimpleName();

    private View view;

    private TextView mTextView;

    private View mStealthContainer;

    private ScrollView mScrollView;

    private static final int TEXT_LINE_COUNT_ONE = 1;

    /**
     * 获取消息详情
     */
    private void extractMessage() {
        // Missing arguments or a missing key give an empty string. In that case, or without an
        // activity, the text stays empty and messageItem keeps its previous value.
        String messageJson = BundleHelper.getString(getArguments(), "stealth_info_message", "");
        if (TextUtils.isEmpty(messageJson) || getActivity() == null) {
            return;
        }
        // Stores the parsed message in the inherited messageItem field.
        messageItem = JsonUtils.fromJson(messageJson, MessageItem.class);
        Optional.ofNullable(messageItem)
            .ifPresent(item -> {
                boolean isBurningMessage = MessageFileHelper.isBurningMessage(item.getMsgOpt());
                ViewGroup.LayoutParams containerLayoutParams = mStealthContainer.getLayoutParams();
                // The margin changes only when the params support margins. Burning messages get no
                // bottom margin; all others get the default fixed bottom dimension.
                if (containerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayout =
                        (ViewGroup.MarginLayoutParams) containerLayoutParams;
                    marginLayout.bottomMargin = isBurningMessage
                        ? 0
                        : getActivity().getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_bottom_fixed);
                    mStealthContainer.setLayoutParams(marginLayout);
                }
                mTextView.setText(item.getBody());
                // The result of EmoticonsKeyboard.formatSpanableStr replaces the plain body set
                // just above.
                mTextView.setText(EmoticonsKeyboard.formatSpanableStr(getActivity(), mTextView, item.getBody()));
            });
    }

    private void initView() {
        mStealthContainer = view.findViewById(R.id.stealth_message_text_container);
        mTextView = view.findViewById(R.id.stealth_message_text);
        // The line count is only known after layout, so the check runs in a post. Text that wraps
        // past one line is aligned to the start; single lines keep the layout's gravity.
        mTextView.post(() -> {
            if (mTextView.getLineCount() > TEXT_LINE_COUNT_ONE) {
                mTextView.setGravity(Gravity.START);
            }
        });
        mScrollView = view.findViewById(R.id.stealth_message_text_scroll_view);
        HwScrollbarView scrollbarView = view.findViewById(R.id.stealth_text_scrollbar);
        // Brought to the front so it draws over the scroll content, and the helper then ties it to
        // mScrollView.
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindScrollView(mScrollView, scrollbarView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "StealthTextFragment Fragment onCreateView");
        view = inflater.inflate(R.layout.im_stealth_info_text_layout, container, false);
        initView();
        extractMessage();
        return view;
    }
}
