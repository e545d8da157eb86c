/*
 * Base for a list-style selection dialog. onCreateDialog inflates a layout holding a ListView,
 * fills it through the inner ItemSelectionAdapter and wraps it in an AlertDialog with a title and
 * a negative button. The adapter asks the subclass for the row count, item, icon, primary and
 * secondary text. A click on a valid row calls the subclass's onItemSelected and then dismisses
 * the dialog. SelectCallBack tells a caller about cancellation and selection, but the base class
 * itself only calls onCancel. mContext is set in onCreateDialog, so subclass code that uses it
 * must run after the dialog is built.
 */
package com.huawei.hicontacts.meetime.communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.Constants;

public abstract class HiCallSelectDialogBase extends DialogFragment {
    private static final String TAG = "HiCallSelectDialogBase";
    /**
     * Host activity, set in onCreateDialog; null before then.
     */
    protected Context mContext;
    /**
     * Optional; when null, cancel and selection events go unreported.
     */
    protected SelectCallBack mSelectCallBack;

    public abstract int getItemCount();

    public abstract int getItemIconResourceId();

    public abstract Object getItemInPosition(int i);

    public abstract String getItemPrimaryText(int i);

    public abstract String getItemSecondaryText(int i);

    public abstract String getTitle();

    public abstract void onItemSelected(int i);

    /**
     * The cancel button here fires onCancel; firing onItemSelect is left to subclasses.
     */
    public interface SelectCallBack {
        void onCancel();

        void onItemSelect();
    }

    public void setSelectCallback(SelectCallBack callBack) {
        this.mSelectCallBack = callBack;
    }

    @SuppressLint({"InflateParams"})
    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.mContext = getActivity();
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.hicall_select_number_dialog_view, (ViewGroup) null, false);
        view.setPadding(0, 0, 0, 0);
        // Looks up the dialog theme by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        int id = getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        View listView = view.findViewById(R.id.hicall_number_select_list);
        // If the layout has no ListView under that ID, a bare themed dialog with no title, list or
        // buttons is returned.
        if (!(listView instanceof ListView)) {
            return new AlertDialog.Builder(this.mContext, id).create();
        }
        ListView numberSelectListView = (ListView) listView;
        numberSelectListView.setAdapter(new ItemSelectionAdapter());
        // Color 0 is fully transparent, so no overscroll header or footer is drawn.
        numberSelectListView.setOverscrollFooter(new ColorDrawable(0));
        numberSelectListView.setOverscrollHeader(new ColorDrawable(0));
        numberSelectListView.setFastScrollEnabled(true);
        String title = getTitle();
        // The negative button only notifies the callback; AlertDialog closes itself on button
        // clicks.
        AlertDialog numberSelectDialog = new AlertDialog.Builder(this.mContext, id).setTitle(title).setView(view).setNegativeButton(17039360, (dialog, which) -> {
            SelectCallBack selectCallBack = this.mSelectCallBack;
            if (selectCallBack != null) {
                selectCallBack.onCancel();
            }
        }).create();
        // The button exists only once the dialog is shown, so its text color is set in the show
        // listener from the activity theme; a detached fragment skips this.
        numberSelectDialog.setOnShowListener(dialog -> {
            Activity activity = getActivity();
            if (activity != null) {
                Resources resources = activity.getResources();
                Button button = numberSelectDialog.getButton(-2);
                if (button != null && resources != null) {
                    button.setTextColor(resources.getColor(R.color.cancel_text_color, activity.getTheme()));
                }
            }
        });
        return numberSelectDialog;
    }

    /**
     * Takes all its data from the enclosing dialog's abstract methods, so it holds no list of its
     * own; a row's ID is its position.
     */
    public class ItemSelectionAdapter extends BaseAdapter {
        private ItemSelectionAdapter() {
        }

        public int getCount() {
            return HiCallSelectDialogBase.this.getItemCount();
        }

        public Object getItem(int position) {
            return HiCallSelectDialogBase.this.getItemInPosition(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // A recycled row reuses its holder. A recycled view with a foreign tag gets a null
            // holder, so binding is skipped and the row keeps its old content.
            if (convertView == null) {
                convertView = LayoutInflater.from(HiCallSelectDialogBase.this.mContext).inflate(R.layout.hicall_phone_number_selection_item, (ViewGroup) null);
                viewHolder = new ItemViewHolder();
                viewHolder.mItemIcon = (ImageView) convertView.findViewById(R.id.hicall_phone_icon);
                viewHolder.mItemPrimaryText = (TextView) convertView.findViewById(R.id.hicall_phone_number);
                viewHolder.mItemSecondaryText = (TextView) convertView.findViewById(R.id.secondary_text);
                viewHolder.mDividerView = convertView.findViewById(R.id.hicall_phone_number_selection_divider);
                convertView.setTag(viewHolder);
            } else if (convertView.getTag() instanceof ItemViewHolder) {
                viewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                viewHolder = null;
            }
            // Rows outside 0..count-1 are returned with no bound data and no new click listener.
            if (!isPositionValid(position)) {
                return convertView;
            }
            bindViewData(position, viewHolder);
            // A tap runs the subclass's selection first and then always dismisses, whether or not
            // the selection did anything.
            convertView.setOnClickListener(view -> {
                HiCallSelectDialogBase.this.onItemSelected(position);
                HiCallSelectDialogBase.this.dismissAllowingStateLoss();
            });
            return convertView;
        }

        private void bindViewData(int position, ItemViewHolder viewHolder) {
            if (viewHolder == null) {
                Log.error(HiCallSelectDialogBase.TAG, "bindViewData viewHolder is null!");
                return;
            }
            viewHolder.mItemIcon.setImageResource(HiCallSelectDialogBase.this.getItemIconResourceId());
            // Hides the divider under the last row: with 3 rows, position 2 gives 2 + 1 == 3, so
            // GONE (8); the other rows get VISIBLE (0).
            viewHolder.mDividerView.setVisibility(position + 1 == getCount() ? 8 : 0);
            viewHolder.mItemPrimaryText.setText(HiCallSelectDialogBase.this.getItemPrimaryText(position));
            bindSecondaryText(position, viewHolder.mItemSecondaryText);
        }

        private void bindSecondaryText(int position, TextView secondaryText) {
            String item = HiCallSelectDialogBase.this.getItemSecondaryText(position);
            // Empty or null text removes the view with GONE, leaving the primary text alone in the
            // row.
            if (TextUtils.isEmpty(item)) {
                secondaryText.setVisibility(8);
                return;
            }
            secondaryText.setVisibility(0);
            secondaryText.setText(item);
        }

        private boolean isPositionValid(int position) {
            if (position >= 0 && position < getCount()) {
                return true;
            }
            Log.error(HiCallSelectDialogBase.TAG, "position invalid,position=" + position + " item count=" + getCount());
            return false;
        }

        public class ItemViewHolder {
            private View mDividerView;
            private ImageView mItemIcon;
            private TextView mItemPrimaryText;
            private TextView mItemSecondaryText;

            private ItemViewHolder() {
            }
        }
    }
}
