/*
 * Builds and shows a floating action-mode menu for one chat message, adding items according to a
 * capability bitmask. Callers set the mask with setMessageCap and the list position with
 * setPosition, then call show(). Android then calls onCreateActionMode, which adds one item for
 * each set bit, using the item type as the id and a fixed value here as the order. A click reports
 * the id and stored position to the Listener and finishes the mode. onDestroyActionMode and hide()
 * clear the stored mode and the showing flag.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioVideoUtil;

/**
 * Message operate chat window
 *
 */
public class MessageOperateWindow extends ActionMode.Callback2 {
    private static final String TAG = MessageOperateWindow.class.getSimpleName();

    private Context mContext;
    private Listener mListener;
    private ActionMode mActionMode;

    private boolean mIsFloatMenuShow;

    /**
     * Starts as 0x20; the mask persists across shows until setMessageCap gives another positive
     * value.
     */
    private int mCap = MessageOperateConstant.FLOATING_MENU_ITEM_CAP_MULTIPLE_SELECTION; //默认显示多选
    /**
     * Passed back unchanged with every click.
     */
    private int mPosition;

    /**
     * Android sorts action items by these ascending order values, not by the sequence of add
     * calls: sticker 0, audio play 1, conversion 2, save 3, copy 4, reply 5, forward 6, delete 7,
     * revoke 8, multiple selection 9.
     */
    private static final int FLOATING_MENU_ITEM_ORDER_AUDIO_PLAY = 1;
    private static final int FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION = FLOATING_MENU_ITEM_ORDER_AUDIO_PLAY + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_SAVE = FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_COPY = FLOATING_MENU_ITEM_ORDER_SAVE + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_REPLY = FLOATING_MENU_ITEM_ORDER_COPY + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_FORWARD = FLOATING_MENU_ITEM_ORDER_REPLY + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_DELETE = FLOATING_MENU_ITEM_ORDER_FORWARD + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_REVOKE = FLOATING_MENU_ITEM_ORDER_DELETE + 1;
    private static final int FLOATING_MENU_ITEM_ORDER_MULTIPLE_SELECTION = FLOATING_MENU_ITEM_ORDER_REVOKE + 1;
    /**
     * Evaluates to 2 + 7 = 9, the same value as multiple selection; add-desktop reuses it as well.
     */
    private static final int FLOATING_MENU_ITEM_ORDER_TRAJECTORY_MAP = FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION + 7;
    private static final int FLOATING_MENU_ITEM_ORDER_ADD_STICKER = 0;
    /**
     * Transcript copy, forward and hide come last, at 10, 11 and 12.
     */
    private static final int FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_COPY = 10;
    private static final int FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_FORWARD = 11;
    private static final int FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_HIDE = 12;

    public MessageOperateWindow(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Applies the "default" family span across the whole label and pins the item to always show; a
     * null context or menu adds nothing.
     */
    private void addMenuItem(Context context, Menu menu, int resId, int itemId, int order) {
        if (context != null && menu != null) {
            SpannableString s = new SpannableString(context.getString(resId));
            TypefaceSpan typefaceSpan = new TypefaceSpan("default");
            s.setSpan(typefaceSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            menu.add(0, itemId, order, s).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * The add calls run in bit order, but each item's order argument decides where it appears; the
     * checks are split across two overloads that test the same mask.
     */
    private void addMenuItem(Menu menu) {
        // hide copy/reply/forward/delete menu if cap not set
        int caps = getMessagesCap();

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_PLAY) != 0) {
            //音频消息播放
            int resId = AudioVideoUtil.isAudioPlayUseSpeakerphone()
                    ? R.string.im_chat_floating_menu_audio_play_earpiece : R.string.im_chat_floating_menu_audio_play_speakerphone;
            addMenuItem(mContext, menu, resId,
                    MessageOperateConstant.FLOATING_MENU_ITEM_AUDIO_PLAY, FLOATING_MENU_ITEM_ORDER_AUDIO_PLAY);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION) != 0) {
            //语音转文字
            addMenuItem(mContext, menu, R.string.im_message_voice_convert_text_tab,
                    MessageOperateConstant.FLOATING_MENU_ITEM_AUDIO_CONVERSION, FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION);
        }

        // Reuses the copy label but uses id 12 rather than 1, so the listener can tell transcript
        // copy from message copy; forward below works the same way with 13 versus 3.
        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_COPY) != 0) {
            //转写文字复制
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_copy,
                    MessageOperateConstant.FLOATING_MENU_ITEM_AUDIO_CONVERSION_COPY, FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_COPY);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_FORWARD) != 0) {
            //转写文字转发
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_forward,
                    MessageOperateConstant.FLOATING_MENU_ITEM_AUDIO_CONVERSION_FORWARD, FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_FORWARD);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_HIDE) != 0) {
            //隐藏转写
            addMenuItem(mContext, menu, R.string.im_message_voice_convert_text_hide,
                    MessageOperateConstant.FLOATING_MENU_ITEM_AUDIO_CONVERSION_HIDE, FLOATING_MENU_ITEM_ORDER_AUDIO_CONVERSION_HIDE);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_COPY) != 0) {
            // 复制按钮
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_copy,
                    MessageOperateConstant.FLOATING_MENU_ITEM_COPY, FLOATING_MENU_ITEM_ORDER_COPY);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY) != 0) {
            // 回复按钮
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_reply,
                    MessageOperateConstant.FLOATING_MENU_ITEM_REPLY, FLOATING_MENU_ITEM_ORDER_REPLY);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD) != 0) {
            // 转发按钮
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_forward,
                    MessageOperateConstant.FLOATING_MENU_ITEM_FORWARD, FLOATING_MENU_ITEM_ORDER_FORWARD);
        }
        // Delete, revoke, multiple selection, sticker, trajectory map and add-desktop are tested
        // here against the same caps value.
        addMenuItem(menu, caps);
    }

    private void addMenuItem(Menu menu, int caps) {
        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_DELETE) != 0) {
            // 删除按钮
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_delete,
                    MessageOperateConstant.FLOATING_MENU_ITEM_DELETE, FLOATING_MENU_ITEM_ORDER_DELETE);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REVOKE) != 0) {
            // 撤回
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_revoke,
                    MessageOperateConstant.FLOATING_MENU_ITEM_REVOKE, FLOATING_MENU_ITEM_ORDER_REVOKE);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_MULTIPLE_SELECTION) != 0) {
            // 多选 (目前缺省开启支持)
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_multiples,
                    MessageOperateConstant.FLOATING_MENU_ITEM_MULTIPLE_SELECTION, FLOATING_MENU_ITEM_ORDER_MULTIPLE_SELECTION);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_ADD_STICKER) != 0) {
            // 添加为贴纸
            addMenuItem(mContext, menu, R.string.im_chat_floating_menu_add_sticker,
                    MessageOperateConstant.FLOATING_MENU_ITEM_ADD_STICKER, FLOATING_MENU_ITEM_ORDER_ADD_STICKER);
        }

        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_TRAJECTORY_MAP) != 0) {
            // 轨迹图
            addMenuItem(mContext, menu, R.string.im_message_smc_trajectory_map,
                    MessageOperateConstant.FLOATING_MENU_ITEM_TRAJECTORY_MAP, FLOATING_MENU_ITEM_ORDER_TRAJECTORY_MAP);
        }

        // Uses the trajectory-map order constant, 9, instead of an order of its own.
        if ((caps & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_ADD_DESKTOP) != 0) {
            // 添加到桌面
            addMenuItem(mContext, menu, R.string.share_to_desktop,
                    MessageOperateConstant.FLOATING_MENU_ITEM_ADD_DESKTOP, FLOATING_MENU_ITEM_ORDER_TRAJECTORY_MAP);
        }
    }

    /**
     * Logs and returns the current mask; with the default mask only the multiple-selection item is
     * added.
     */
    private int getMessagesCap() {
        LogUtils.info(TAG, "getMessagesCap cap: " + mCap);
        return mCap;
    }

    public void hide() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        mIsFloatMenuShow = false;
    }

    public boolean isFloatMenuShow() {
        return mIsFloatMenuShow;
    }

    @Override
    public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem menuItem) {
        LogUtils.info(TAG, "onActionItemClicked id: " + menuItem.getItemId());
        // The id is the MessageOperateConstant type, for example 4 for delete, and the position is
        // whatever setPosition last stored; the listener runs before finish().
        mListener.onMenuOperComplete(menuItem.getItemId(), mPosition);
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        addMenuItem(menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogUtils.debug(TAG, "onDestroyActionMode");
        // Clears state only if the destroyed mode is the stored one or none is stored, so a late
        // destroy from an earlier mode cannot reset a mode started by a newer show().
        if (mActionMode == null || mActionMode == mode) {
            mActionMode = null;
            mIsFloatMenuShow = false;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        LogUtils.info(TAG, "onPrepareActionMode");
        return true;
    }

    public void setMessageCap(int cap) {
        LogUtils.info(TAG, "set message cap:" + cap);
        // Zero or a negative value, which includes any mask with the top bit set, is ignored and
        // the previous mask stays in place.
        if (cap > 0) {
            mCap = cap;
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void show(@NonNull View view) {
        // The new mode replaces the stored one; startActionMode may return null, which hide()
        // tolerates.
        mActionMode = view.startActionMode(this, ActionMode.TYPE_FLOATING);
        mIsFloatMenuShow = true;
    }

    /**
     * Listener
     */
    public interface Listener {
        void onMenuOperComplete(int itemId, int position);
    }
}
