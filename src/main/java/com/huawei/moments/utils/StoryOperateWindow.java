package com.huawei.moments.utils;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.moments.R;

import java.util.List;

/**
 * Copy menu window
 *
 */
public class StoryOperateWindow extends ActionMode.Callback2 {
    /**
     * Story copy menu item
     */
    public static final int FLOATING_MENU_ITEM_COPY = 1;

    /**
     * Comment copy menu item
     */
    public static final int FLOATING_MENU_ITEM_COMMENT_COPY = 2;

    /**
     * Note copy menu item
     */
    public static final int FLOATING_MENU_ITEM_NOTE_COPY = 3;

    /**
     * Story or comment delete menu item
     */
    public static final int FLOATING_MENU_ITEM_DELETE = 4;

    public static final String TAG = "StoryOperateWindow";
    private Context mContext;
    private Listener mListener;
    private TextView mTextView;
    private Spannable mSpannable;
    private ActionMode mActionMode;
    private boolean mIsCurrentUserComment = false;
    /**
     * The plain name is kept because setShowing and isShowing() share it; it is also cleared by
     * hide().
     */
    private boolean isShowing = false;
    private StoryItem mStoryItem;
    private List<CommentItem> mCommentDataList;
    private int mPosition;
    private int mOperCode;
    /**
     * Menu order values: copy always comes before delete.
     */
    private static final int FLOATING_MENU_ITEM_ORDER_COPY = 1;
    private static final int FLOATING_MENU_ITEM_ORDER_DELETE = 2;

    /**
     * Exactly one copy item is added, and its id is the operation code when that is the comment or
     * note code, otherwise FLOATING_MENU_ITEM_COPY. Delete is added only for the current user's
     * comment.
     */
    private void addMenuItem(Menu menu) {
        if (mOperCode == FLOATING_MENU_ITEM_COMMENT_COPY) {
            addMenuItem(mContext, menu, R.string.mt_comments_copy,
                    FLOATING_MENU_ITEM_COMMENT_COPY, FLOATING_MENU_ITEM_ORDER_COPY);
        } else if (mOperCode == FLOATING_MENU_ITEM_NOTE_COPY) {
            addMenuItem(mContext, menu, R.string.mt_comments_copy,
                    FLOATING_MENU_ITEM_NOTE_COPY, FLOATING_MENU_ITEM_ORDER_COPY);
        } else {
            addMenuItem(mContext, menu, R.string.mt_comments_copy,
                    FLOATING_MENU_ITEM_COPY, FLOATING_MENU_ITEM_ORDER_COPY);
        }

        if (mIsCurrentUserComment) {
            addMenuItem(mContext, menu, R.string.mt_comments_delete,
                    FLOATING_MENU_ITEM_DELETE, FLOATING_MENU_ITEM_ORDER_DELETE);
        }
    }

    private void addMenuItem(Context context, Menu menu, int stringId, int itemId, int order) {
        if (null == context || null == menu) {
            return;
        }
        SpannableString spannableString = new SpannableString(context.getString(stringId));
        // The span gives the item title the default typeface across its whole text.
        spannableString.setSpan(new TypefaceSpan("default"), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Items are shown as actions directly in the floating toolbar rather than in an overflow
        // menu.
        menu.add(Menu.NONE, itemId, order, spannableString).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * copy menu listener
     */
    public interface Listener {
        /**
         * react to the complete operation
         *
         * @param storyItem       story data
         * @param operCode        operation code
         * @param commentDataList comment data list
         * @param position        position
         */
        void onMenuOperComplete(StoryItem storyItem, int operCode, List<CommentItem> commentDataList, int position);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param listener listener
     */
    public StoryOperateWindow(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Restores the text view's transparent background and clears the text selection that
     * showSelectedView set up.
     */
    private void resetSelectionInfo() {
        if (this.mTextView == null){
            return;
        }
        mTextView.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        if (mSpannable == null){
            return;
        }
        Selection.removeSelection(mSpannable);
    }

    /**
     * hide menu window
     */
    public void hide() {
        // Finishing the mode and dropping the reference stops a later hide() from finishing it a
        // second time.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        isShowing = false;
        // Clears the delete permission so a later show does not offer delete unless it is set
        // again.
        mIsCurrentUserComment = false;
        resetSelectionInfo();
    }

    /**
     * is showing
     *
     * @return true indicate showing
     */
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
        // The clicked item id is passed back as the operation code, so the listener receives one
        // of the FLOATING_MENU_ITEM constants.
        mListener.onMenuOperComplete(mStoryItem, item.getItemId(), mCommentDataList, mPosition);
        // Finishing the mode closes the menu; onDestroyActionMode then resets isShowing and the
        // selection.
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        // The title and subtitle are cleared so only the menu items show in the floating toolbar.
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        addMenuItem(menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogUtils.debug(TAG, "onDestroyActionMode");
        if (mode != mActionMode) {
            return;
        }
        // The mode is already finishing, so it is dropped first and hide() only resets the state.
        mActionMode = null;
        hide();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * set the comment data list
     *
     * @param commentDataList comment data list
     */
    public void setCommentDataList(List<CommentItem> commentDataList) {
        mCommentDataList = commentDataList;
    }

    /**
     * set whether is current user comment
     *
     * @param isCurrentUserComment whether is current user comment
     */
    public void setIsCurrentUserComment(boolean isCurrentUserComment) {
        mIsCurrentUserComment = isCurrentUserComment;
    }

    /**
     * set the operation code
     *
     * @param operCode operation type
     */
    public void setOperCode(int operCode) {
        mOperCode = operCode;
    }

    /**
     * set the position
     *
     * @param position position
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * set the current status of story operation window
     *
     * @param isShowing status of story operation window
     */
    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    /**
     * set the story data
     *
     * @param storyItem story data
     */
    public void setStoryItem(StoryItem storyItem) {
        mStoryItem = storyItem;
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    /**
     * show the window
     *
     * @param currentView current view
     */
    public void show(@NonNull View currentView) {
        // The returned mode can be null if the view does not start it, yet isShowing is still set
        // to true.
        mActionMode = currentView.startActionMode(this, ActionMode.TYPE_FLOATING);
        isShowing = true;
    }

    public void showSelectedView(@ColorInt int color){
        if (mTextView == null){
            return;
        }

        // The movement method is set so the text view can keep and show a selection inside its
        // spannable text.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (mTextView.getText() instanceof Spannable){
      /*
      By default, it is already focusable, clickable, long-clickable, and enabled when the widget is selectable.
      But, some apps may override these attributes. So, make sure they are appropriate here.
      */
            mTextView.setLongClickable(true);
            mTextView.setPressed(true);
            mTextView.setFocusable(true);
            mTextView.setHighlightColor(color);
            mSpannable = (Spannable) mTextView.getText();
        }

        // mSpannable may still hold the text from an earlier call when the current text is not
        // spannable.
        if (mSpannable != null) {
            mTextView.requestFocus();
            mTextView.setBackgroundColor(color);
            // Setting the same spannable again makes the highlight and background change take
            // effect.
            mTextView.setText(mSpannable);
        }
    }
}
