/*
 * Shows a floating action-mode menu with one delete entry over a view and reports the tapped item
 * together with a stored list position. Callers set the position with setPosition before calling
 * show. The framework then calls onCreateActionMode to build the menu, and a click forwards the
 * item id and position to the Listener and finishes the mode. hide finishes a mode that is still
 * open.
 */
package com.huawei.emoticons.widget;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.emoticons.R;

/**
 * 表情长按操作菜单
 */
public class ImageOperateWindow extends ActionMode.Callback2 {
    /**
     * Item id that the Listener receives for the delete entry.
     */
    public static final int FLOATING_MENU_ITEM_DEL = 2;
    private static final String TAG = "ImageOperateWindow";

    /**
     * 删除菜单项的排序
     */
    private static final int FLOATING_MENU_ITEM_ODER_DEL = 1;
    /**
     * Mode returned by show; set back to null by hide.
     */
    private ActionMode mActionMode;
    private Context mContext;
    private Listener mListener;
    // 当前列表的位置
    private int mPosition;

    /**
     * 构造函数
     *
     * @param context  context
     * @param listener listener
     */
    public ImageOperateWindow(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 添加子菜单
     *
     * @param menu addMenuItem
     */
    private void addMenuItem(Menu menu) {
        menu.add(Menu.NONE, FLOATING_MENU_ITEM_DEL, FLOATING_MENU_ITEM_ODER_DEL,
                mContext.getResources()
                        .getString(R.string.em_image_menu_delete));
    }

    /**
     * 隐藏长按菜单的浮窗
     */
    public void hide() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * 点击菜单后的回调
     */
    @Override
    public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
        // Sends whatever position was last set, or 0 if setPosition was never called.
        mListener.onMenuOperComplete(item.getItemId(), mPosition);
        mode.finish();
        return true;
    }

    /**
     * 创建子菜单
     */
    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        // Title and subtitle are cleared so the floating bar shows only the menu item.
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        addMenuItem(menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // do nothing
    }

    /**
     * 准备好菜单时的回调
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * 显示长按菜单
     *
     * @param imageView 气泡依附view
     */
    public void show(@NonNull View imageView) {
        // The returned mode may be null if none was started, which hide allows for.
        mActionMode = imageView.startActionMode(this, ActionMode.TYPE_FLOATING);
    }

    /**
     * 菜单操作回调
     */
    public interface Listener {
        /**
         * onMenuOperComplete
         *
         * @param itemId   菜单项 id
         * @param position 列表的itemView位置
         */
        void onMenuOperComplete(int itemId, int position);
    }
}
