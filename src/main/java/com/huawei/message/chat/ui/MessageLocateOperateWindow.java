/*
 * Shows a floating action mode with a single "locate origin position" item for a quoted message.
 * show() starts the mode on a view and stores the message. The framework then calls
 * onCreateActionMode to build the item, and a click hands the stored message to the Listener and
 * finishes the mode. hide() finishes the mode from outside and clears the stored reference.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.message.R;

/**
 * Message locate operater chat window
 *
 */
public class MessageLocateOperateWindow extends ActionMode.Callback2 {
    private static final String TAG = MessageLocateOperateWindow.class.getSimpleName();

    private ActionMode mActionMode;

    private boolean mIsFloatMenuShow;

    private Context mContext;

    /**
     * Set by show(); it is the value handed to the Listener on click, so it is null if show()
     * received null.
     */
    private MessageItem mQuotedMsg;

    private Listener mListener;

    private int mPosition;

    public MessageLocateOperateWindow(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Wraps the label in a medium-weight typeface span covering its whole length and pins the item
     * to always show; it adds nothing when the context or the menu is null.
     */
    private void addMenuItem(Context context, Menu menu, int resId, int itemId, int order) {
        if (context != null && menu != null) {
            SpannableString s = new SpannableString(context.getString(resId));
            TypefaceSpan typefaceSpan =
                    new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL));
            s.setSpan(typefaceSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            menu.add(0, itemId, order, s).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Uses item id 0 and order 0; onActionItemClicked never checks the id, so any click counts as
     * this item.
     */
    private void addMenuItem(Menu menu) {
        // 原消息按钮
        addMenuItem(mContext, menu, R.string.im_chat_locate_origin_position,
                0, 0);
    }

    /**
     * Nulling the field after finish() makes a second hide() call only reset the flag; finish()
     * leads to onDestroyActionMode, which here just logs.
     */
    public void hide() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        mIsFloatMenuShow = false;
    }

    @Override
    public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem menuItem) {
        LogUtils.info(TAG, "onActionItemClicked id: " + menuItem.getItemId());
        // The id is only logged; the listener receives whatever message the last show() stored.
        mListener.onMenuOperComplete(mQuotedMsg);
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        // Clearing title and subtitle leaves the floating bar with just the menu item.
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        addMenuItem(menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogUtils.debug(TAG, "onDestroyActionMode");
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        LogUtils.info(TAG, "onPrepareActionMode");
        return true;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void show(@NonNull View view, MessageItem quotedMsg) {
        // View.startActionMode can return null when no mode starts, and hide() tolerates that
        // through its null check.
        mActionMode = view.startActionMode(this, ActionMode.TYPE_FLOATING);
        mIsFloatMenuShow = true;
        mQuotedMsg = quotedMsg;
    }

    /**
     * Listener
     */
    public interface Listener {
        void onMenuOperComplete(MessageItem quotedMsg);
    }
}
