/*
 * Renders one chat message row on top of AvatarWidget's time formatting. Child views are looked up
 * once in onFinishInflate, so bind must come after inflation, and setShowTimePhase must be set
 * before bind for the header to change. bind stores the item, list mode and holder. It then either
 * shows the rescinded notice for status 3, or shows the bubble and fills header, body, time,
 * status and the edit-mode checkbox. Taps on the re-edit link and the failure icon go to the
 * holder or the message engine and do nothing in edit mode. Checkable calls are served by the
 * row's checkbox.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.data.MessageItem;
import com.huawei.hiim.ui.util.CommonUtils;
import com.huawei.hiim.ui.util.RoamingUtils;
import com.huawei.hiim.ui.util.StatisticalUtils;

/**
 * 消息列表item
 *
 */

public class MessageListItem extends AvatarWidget implements Checkable, View.OnClickListener {
    private static final String TAG = "MessageListItem";
    /**
     * reedit message time limit, in milliseconds
     */
    private static final int CAN_REEDIT_LIMIT = 5 * 60 * 1000;
    /**
     * Marks that displayStatus found no status text for the current status.
     */
    private static final int INVALID_VALUE = -1;

    protected CardView mMessageBlock;
    protected ImageView mDividerLineImg;
    protected TextView mTimePhaseTextView;
    protected TextView mDateTextView;
    protected ImageView mSendFailedAlertImage;
    protected TextView mBodyTextView;
    protected TextView mMsgStatusTextView;
    protected TextView mRescindedTextView;
    protected LinearLayout mRescindWrapper;
    protected TextView mReeditTextView;
    /**
     * Replaced on every bind; used for re-editing and for the conversation name in incoming
     * rescind notices.
     */
    private MessageListItemHodler mHolder;
    private CheckBox mCheckBox;
    /**
     * 0 is normal list mode; isInEditMode treats any other value as edit mode.
     */
    private int mListViewMode;
    private MessageItem mMessageItem;
    /**
     * The time-phase flag is read during bind; the message-type flag is only exposed through
     * needShowMsgType.
     */
    private boolean mIsNeedShowMsgType = false;
    private boolean mIsNeedShowTimePhase = false;

    public MessageListItem(Context context) {
        this(context, null);
    }

    public MessageListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMessageBlock = (CardView) findViewById(R.id.message_block);
        mTimePhaseTextView = (TextView) findViewById(R.id.time_phase);
        mCheckBox = (CheckBox) findViewById(R.id.select);

        mBodyTextView = (TextView) findViewById(R.id.text_view);
        mDateTextView = (TextView) findViewById(R.id.date_view);

        mMsgStatusTextView = (TextView) findViewById(R.id.status);
        mRescindedTextView = (TextView) findViewById(R.id.rescind_msg);
        mRescindWrapper = (LinearLayout) findViewById(R.id.rescind_wrapper);
        mReeditTextView = (TextView) findViewById(R.id.reedit_msg);
        mSendFailedAlertImage = (ImageView) findViewById(R.id.failed_indicator);

        mDividerLineImg = (ImageView) findViewById(R.id.divider_line);

        resetLayoutDirection();
    }

    private void resetLayoutDirection() {
        View statusLineWrapper = findViewById(R.id.status_line_wrapper);
        // Layouts without status_line_wrapper are skipped, and devices matching neither language
        // check keep the inherited direction.
        if (statusLineWrapper == null) {
            return;
        }
        if (CommonUtils.isDeviceUsingArOrIwLanguage()) {
            // 阿语,希伯来语界面，时间居左，dividerline居右
            statusLineWrapper.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else if (CommonUtils.isDeviceUsingPlLanguage()) {
            //波兰语界面，时间居右， statusLineWrapper 按原方向
            statusLineWrapper.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setShowMsgType(boolean isShow) {
        mIsNeedShowMsgType = isShow;
    }

    public boolean needShowMsgType() {
        return mIsNeedShowMsgType;
    }

    public void setShowTimePhase(boolean isShow) {
        mIsNeedShowTimePhase = isShow;
    }

    public boolean needShowTimePhase() {
        return mIsNeedShowTimePhase;
    }

    /**
     * listview item ui renew manager
     * @param msgItem msg
     * @param position position
     * @param listViewMode view model
     * @param holder manager holder
     */
    public void bind(MessageItem msgItem, int position, int listViewMode, MessageListItemHodler holder) {
        // A null item returns at once, leaving the row showing whatever it was last bound to.
        if (msgItem == null) {
            return;
        }
        mMessageItem = msgItem;
        mListViewMode = listViewMode;
        mHolder = holder;

        // 3: 已撤回
        if (mMessageItem.getStatus() == 3) {
            bindRescindedMsg();
            return;
        }

        // Bubble and rescind wrapper visibility are reset here because a recycled row may last
        // have shown a rescinded message.
        mMessageBlock.setVisibility(View.VISIBLE);

        int bgColorId = mMessageItem.isSentMsg() ? R.color.msg_pop_send_bg_color : R.color.msg_pop_incoming_bg_color;
        int bgColor = getContext().getColor(bgColorId);
        mMessageBlock.setCardBackgroundColor(bgColor);

        mRescindWrapper.setVisibility(View.GONE);

        // Header, body, time and status are filled in that order; bindFile then adjusts padding,
        // and setEditAble runs last so the checkbox matches the current list mode.
        displayCutOffTime();
        displayBody();
        displayTime();
        displayStatus();

        int type = mMessageItem.getContentType();

        bindFile(type);

        setEditAble(isInEditMode());
    }

    private void displayBody() {
        mBodyTextView.setText(mMessageItem.getBody());
        // The text is set even when empty; the view is then hidden for a null or empty body.
        if (TextUtils.isEmpty(mMessageItem.getBody())) {
            mBodyTextView.setVisibility(GONE);
        } else {
            mBodyTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows only the optional header and the rescind notice, hiding bubble, time, status, divider
     * and checkbox. Sent messages may offer re-editing; incoming ones name the conversation
     * through the holder.
     */
    private void bindRescindedMsg() {
        displayCutOffTime();

        mMessageBlock.setVisibility(GONE);

        mRescindWrapper.setVisibility(View.VISIBLE);
        mRescindedTextView.setVisibility(View.VISIBLE);

        mDateTextView.setVisibility(View.GONE);
        mMsgStatusTextView.setVisibility(View.GONE);

        mDividerLineImg.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.GONE);
        if (mMessageItem.isSentMsg()) {
            // 1: 文本消息
            if (mMessageItem.getContentType() == 1) {
                mRescindedTextView.setText(R.string.hiim_msg_rescinded_text_tips);
            }

            // Example: sent at 12:00:00 and bound at 12:04:00 gives 240000 < 300000, so the link
            // shows and stays until the row is bound again.
            if (System.currentTimeMillis() - mMessageItem.getDateSent() < CAN_REEDIT_LIMIT) {
                mReeditTextView.setVisibility(View.VISIBLE);
            } else {
                mReeditTextView.setVisibility(View.GONE);
            }
            mReeditTextView.setOnClickListener(this);
        } else {
            mRescindedTextView.setText(getResources().getString(R.string.hiim_msg_rescinded_receive_tips,
                    mHolder.getCurrentConversaionName()));
            mReeditTextView.setVisibility(View.GONE);
        }
    }

    private void displayCutOffTime() {
        if (needShowTimePhase()) {
            // The header uses the week style, giving today, yesterday, month-day or full-date
            // forms with the weekday.
            mTimePhaseTextView.setText(buildTime(mMessageItem.getDate(), true));
            mTimePhaseTextView.setVisibility(View.VISIBLE);
        } else {
            mTimePhaseTextView.setVisibility(GONE);
        }
    }

    private void displayTime() {
        if (mMessageItem.isSentMsg()) {
            // -1: 发送中, 64: 发送失败
            if (mMessageItem.getStatus() == -1 || mMessageItem.getStatus()
                    == 64) {
                mDateTextView.setVisibility(View.GONE);
            } else {
                // Uses the non-week style: just now, minutes ago or clock time.
                mDateTextView.setText(buildTime(mMessageItem.getDate(), false));
                mDateTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mDateTextView.setText(buildTime(mMessageItem.getDate(), false));
            mDateTextView.setVisibility(View.VISIBLE);
        }
    }

    private void displayStatus() {
        // Sent messages show text for statuses -1, 0, 2 and 64 and hide it for any other status;
        // incoming messages always show the read text.
        if (mMessageItem.isSentMsg()) {
            int statusRes = INVALID_VALUE;
            switch (mMessageItem.getStatus()) {
                case -1:
                    statusRes = R.string.hiim_msg_status_sending;
                    break;
                case 0:
                    statusRes = R.string.hiim_msg_status_sent;
                    break;
                case 2:
                    statusRes = R.string.hiim_msg_status_read;
                    break;
                case 64:
                    statusRes = R.string.hiim_msg_status_failed;
                    break;
                default:
                    break;
            }
            if (statusRes != INVALID_VALUE) {
                mMsgStatusTextView.setText(statusRes);
                mMsgStatusTextView.setVisibility(View.VISIBLE);
            } else {
                mMsgStatusTextView.setVisibility(View.GONE);
            }
            // Only a failed send (64) shows the alert icon with this row as its listener.
            // Otherwise the listener is cleared, so a recycled row's icon no longer reaches
            // onClick.
            if (mMessageItem.getStatus() == 64) {
                mSendFailedAlertImage.setVisibility(View.VISIBLE);
                mSendFailedAlertImage.setOnClickListener(this);
            } else {
                mSendFailedAlertImage.setVisibility(View.GONE);
                mSendFailedAlertImage.setOnClickListener(null);
            }
        } else {
            mMsgStatusTextView.setText(R.string.hiim_msg_status_read);
            mMsgStatusTextView.setVisibility(View.VISIBLE);
            mSendFailedAlertImage.setVisibility(View.GONE);
            mSendFailedAlertImage.setOnClickListener(null);
        }
    }

    /**
     * Hides the divider, then for content type 1 sets the top content padding to padding_l while
     * keeping the other three sides.
     */
    private void bindFile(int msgType) {
        refreshFileView();

        if (msgType == 1) {
            int topPadding = getResources().getDimensionPixelOffset(R.dimen.padding_l);
            mMessageBlock.setContentPadding(mMessageBlock.getContentPaddingLeft(), topPadding, mMessageBlock
                    .getContentPaddingRight(), mMessageBlock.getContentPaddingBottom());
        }
    }

    private void refreshFileView() {
        mDividerLineImg.setVisibility(View.GONE);
    }

    public View getShowFloatMenuView() {
        return mMessageBlock;
    }

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    /**
     * An overload taking a boolean, not an override of View.setForeground(Drawable). true lays the
     * wm_im_pop_bg_long_press drawable over the bubble only, and false removes it.
     */
    public void setForeground(boolean fg) {
        if (fg) {
            mMessageBlock.setForeground(getResources().getDrawable(R.drawable.wm_im_pop_bg_long_press));
        } else {
            mMessageBlock.setForeground(null);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        LogUtils.d(TAG, "setChecked " + checked);
        // Without a checkbox the call only refreshes drawable state, which lets state-based
        // drawables pick up the change.
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        if (mCheckBox == null) {
            return false;
        }
        return mCheckBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
        refreshDrawableState();
    }

    /**
     * Overrides View.isInEditMode, which normally reports layout-editor preview, so any caller on
     * this view gets the list-mode answer instead.
     */
    @Override
    public boolean isInEditMode() {
        return mListViewMode != 0;
    }

    private void setEditAble(boolean isEditAble) {
        // Acts only when the bubble has margin layout params. Edit mode drops the end margin to 0
        // and shows the checkbox; normal mode restores margin_xl, then unchecks and hides the
        // checkbox, clearing any selection.
        ViewGroup.LayoutParams params = mMessageBlock.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            if (isEditAble) {
                layoutParams.setMarginEnd(0);
                mCheckBox.setVisibility(VISIBLE);
            } else {
                layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.margin_xl));
                mCheckBox.setChecked(false);
                mCheckBox.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.reedit_msg) {
            // Both actions do nothing while the list is in edit mode.
            if (!isInEditMode()) {
                reeditMsg();
            }
        } else if (id == R.id.failed_indicator) {
            if (!isInEditMode()) {
                resendMessage();
            }
        } else {
            LogUtils.i(TAG, "onClick. id: " + id);
        }
    }

    private void reeditMsg() {
        if (mHolder != null) {
            mHolder.reeditMsg(mMessageItem);
        }
    }

    private void resendMessage() {
        // If the roaming check returns true, nothing is resent; otherwise the message is resent by
        // id and a resend statistic is reported.
        if (RoamingUtils.alertIfInRoaming(getContext())) {
            return;
        }

        HwMessageEngine.resendMessage(mMessageItem.getMsgId());
        StatisticalUtils.reportResendMsg();
    }

    /**
     * manager interface
     */
    public interface MessageListItemHodler {
        /**
         * Called with the bound item when its re-edit link is tapped outside edit mode.
         */
        void reeditMsg(MessageItem msgItem);

        /**
         * The returned name is inserted into the incoming rescind notice.
         */
        String getCurrentConversaionName();
    }
}
