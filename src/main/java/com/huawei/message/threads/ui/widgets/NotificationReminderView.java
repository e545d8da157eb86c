/*
 * Builds and controls a notification banner inflated from a layout, which the caller places
 * through getHeaderView. Texts and the button listener are set through chained setters that only
 * store values. show pushes the texts into the views and expands the root; dismiss hides it,
 * collapses it to 1 by 1 pixel and records NO_BANNER_TYPE in shared preferences. Button clicks are
 * forwarded to OnClickBottomListener.
 */
package com.huawei.message.threads.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;

/**
 * index : notification reminder view
 *
 */
public class NotificationReminderView {
    private static final String TAG = NotificationReminderView.class.getSimpleName();
    private OnClickBottomListener mOnClickBottomListener;
    private String mTitle;
    private String mMessage;
    private String mNegative;
    private String mPositive;
    private Context mContext;
    private View mRootView;
    private TextView mBannerTitleView;
    private TextView mBannerMsgView;
    private TextView mNegativeView;
    private TextView mPositiveView;

    /**
     * Each constant maps to the int stored through HiSharedPreferencesUtils.saveBannerTypeValue;
     * dismiss stores NO_BANNER_TYPE's value 0.
     */
    public enum DisplayBannerType {
        /**
         * No banner type
         */
        NO_BANNER_TYPE(0),
        /**
         * New message banner type;
         */
        NEW_MESSAGE_BANNER_TYPE(1),
        /**
         * Gentle notification banner type1.
         */
        GENTLE_NOTIFICATION_BANNER_TYPE1(2),
        /**
         * Gentle notification banner type2.
         */
        GENTLE_NOTIFICATION_BANNER_TYPE2(3);

        private final int value;

        DisplayBannerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Interface definition for a callback to be invoked when
     * a banner button is clicked.
     */
    public interface OnClickBottomListener {
        /**
         * Called when a click occurs.
         */
        void setPositiveButton();

        void setNegativeButton();
    }

    /**
     * Views are inflated and click handlers wired at once; the texts appear only after show.
     */
    public NotificationReminderView(@NonNull Context context, @NonNull LayoutInflater inflater,
                                    @NonNull ViewGroup container) {
        mContext = context;
        initView(inflater, container);
        initEvent();
    }

    /**
     * The listener is read at click time, so it can be set or replaced after construction; a click
     * with no listener does nothing.
     */
    private void initEvent() {
        mPositiveView.setOnClickListener((view) -> {
            if (mOnClickBottomListener != null) {
                mOnClickBottomListener.setPositiveButton();
            }
        });

        mNegativeView.setOnClickListener((view) -> {
            if (mOnClickBottomListener != null) {
                mOnClickBottomListener.setNegativeButton();
            }
        });
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the caller must add the root to a parent; show and dismiss
        // change its layout params directly and need them to exist.
        mRootView = inflater.inflate(R.layout.im_message_notification_banner_list_item,
            container, false);
        mBannerTitleView = mRootView.findViewById(R.id.notification_banner_title);
        mBannerMsgView = mRootView.findViewById(R.id.notification_banner_msg);
        mNegativeView = mRootView.findViewById(R.id.notification_banner_disagree);
        mPositiveView = mRootView.findViewById(R.id.notification_banner_agree);
    }

    private void refreshView() {
        // An empty or null value leaves whatever text the view already has, such as the layout's
        // default.
        if (!TextUtils.isEmpty(mTitle)) {
            mBannerTitleView.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mBannerMsgView.setText(mMessage);
        }

        if (!TextUtils.isEmpty(mPositive)) {
            mPositiveView.setText(mPositive);
        }

        if (!TextUtils.isEmpty(mNegative)) {
            mNegativeView.setText(mNegative);
        }
    }

    public void dismiss() {
        if (mRootView.getVisibility() == View.VISIBLE) {
            mRootView.setVisibility(View.GONE);
        }
        // Runs on every call, even when the banner was already hidden.
        HiSharedPreferencesUtils.saveBannerTypeValue(mContext, DisplayBannerType.NO_BANNER_TYPE.getValue());
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // The view is shrunk to 1 pixel rather than removed, so it stays in its parent while
        // taking almost no space; show undoes this.
        layoutParams.height = 1;
        layoutParams.width = 1;
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Getters return the stored values, which can differ from the displayed text when a stored
     * value was empty.
     */
    public String getBannerMessage() {
        return mMessage;
    }

    public String getBannerNegative() {
        return mNegative;
    }

    public String getBannerPositive() {
        return mPositive;
    }

    public String getBannerTitle() {
        return mTitle;
    }

    public View getHeaderView() {
        return mRootView;
    }

    /**
     * Setters only store; show applies them.
     */
    public NotificationReminderView setBannerMessage(String message) {
        mMessage = message;
        return this;
    }

    public NotificationReminderView setBannerNegative(String negative) {
        mNegative = negative;
        return this;
    }

    public NotificationReminderView setBannerPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public NotificationReminderView setBannerTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Register a callback to be invoked when a banner button is clicked.
     */
    public NotificationReminderView setOnClickBottomListener(OnClickBottomListener listener) {
        mOnClickBottomListener = listener;
        return this;
    }

    public void show() {
        refreshView();
        if (mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Restores full width and content height after dismiss shrank the view.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setLayoutParams(layoutParams);
    }
}
