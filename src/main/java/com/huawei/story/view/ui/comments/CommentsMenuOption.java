/*
 * Drives a floating action menu for a single comment, offering Copy always and Delete only when
 * the comment is not being published. Callers set the comment with setCommentItem before show,
 * because onCreateActionMode builds the items from it; a null comment yields an empty menu. A
 * click passes the item id and the current comment to the Listener and then closes the menu, and
 * hide closes it from outside.
 */
package com.huawei.story.view.ui.comments;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.story.R;

/**
 * 封装了悬浮菜单的操作。
 */
public class CommentsMenuOption extends ActionMode.Callback2 {
    /**
     * Item ids passed to Listener.onCommentsMenuClick as menuId; Copy is 1 and Delete is 2.
     */
    public static final int FLOATING_MENU_ITEM_COPY = 1;

    public static final int FLOATING_MENU_ITEM_DELETE = 2;

    private static final String TAG = CommentsMenuOption.class.getSimpleName();

    private static final String TYPEFACE_FAMILY = "default";

    /**
     * Order values 0 and 2 keep Copy ahead of Delete in the menu.
     */
    private static final int FLOATING_MENU_ITEM_ORDER_COPY = 0;

    private static final int FLOATING_MENU_ITEM_ORDER_DELETE = 2;

    private final Context mContext;

    private final Listener mListener;

    /**
     * Kept so hide can finish the menu; set to null afterwards so a second hide does nothing.
     */
    private ActionMode mActionMode;

    private CommentItem mCommentItem;

    public CommentsMenuOption(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public CommentItem getCommentItem() {
        return mCommentItem;
    }

    public void hide() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
        LogUtils.info(TAG, "onActionItemClicked");
        // The listener receives whatever comment is set at click time, and the mode is finished
        // afterwards so the menu closes after any choice.
        mListener.onCommentsMenuClick(item.getItemId(), mCommentItem);
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        /* 创建悬浮菜单时，设置标题和副标题为空 */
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
        // Returning true leaves the menu as built in onCreateActionMode.
        return true;
    }

    public void setCommentItem(CommentItem item) {
        mCommentItem = item;
    }

    public void show(@NonNull View targetView) {
        // View.startActionMode can return null, in which case hide has nothing to finish.
        mActionMode = targetView.startActionMode(this, ActionMode.TYPE_FLOATING);
    }

    private void addMenuItem(Menu menu) {
        // Without a comment no items are added, so the floating menu appears empty.
        if (mCommentItem == null) {
            return;
        }

        /* 设置为默认字体 */
        TypefaceSpan typefaceSpan = new TypefaceSpan(TYPEFACE_FAMILY);

        String menuTitle = mContext.getString(R.string.st_view_comment_floating_menu_copy);
        SpannableString spannableString = new SpannableString(menuTitle);
        spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        MenuItem menuItem1 = menu.add(0, FLOATING_MENU_ITEM_COPY, FLOATING_MENU_ITEM_ORDER_COPY, spannableString);
        menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        /* 只有不在发布中的评论，才显示删除菜单项 */
        if (mCommentItem.getPublishStatus() != StoryPublishStatus.PUBLISHING) {
            menuTitle = mContext.getString(R.string.st_view_comment_floating_menu_delete);
            spannableString = new SpannableString(menuTitle);
            spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            MenuItem menuItem2 = menu.add(0, FLOATING_MENU_ITEM_DELETE, FLOATING_MENU_ITEM_ORDER_DELETE, spannableString);
            menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    public interface Listener {
        void onCommentsMenuClick(int menuId, CommentItem requestItem);
    }
}
