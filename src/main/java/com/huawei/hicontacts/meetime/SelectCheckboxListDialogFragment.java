/*
 * Shows an alert dialog that lists phone numbers with checkboxes, lets the user check at most
 * three, and on OK hands the checked list to the stranger contact settings fragment. The static
 * show() copies the number lists and dialog type into a new instance before showing it, and
 * onCreate reads them back from the saved bundle after recreation. onCreateDialog wires the list
 * view, adapter, item click listener, tip text and buttons. A row click edits mCheckedNumberList
 * and refreshes the adapter, whose getView redraws each checkbox, disables unchecked boxes at the
 * limit and enables OK only while something is checked. onSaveInstanceState writes the type and
 * both lists so the selection survives recreation.
 */
package com.huawei.hicontacts.meetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.stranger.settings.StrangerContactSettingsFragment;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.Constants;

import java.util.ArrayList;

/**
 * Create instances through show(), so that the lists and type are filled before the framework
 * calls onCreate and onCreateDialog.
 */
public class SelectCheckboxListDialogFragment extends DialogFragment {
    /**
     * Type 2 (accept) selects the accept tip in setSecondaryText, and onCreate uses it as the
     * fallback when the saved bundle lacks a type; type 1 (send) selects the apply tip.
     */
    public static final int ACCEPT_REQUEST_SELECT_NUMBER_TYPE = 2;
    /**
     * alpha of the positive button when it is disabled
     */
    private static final float DISABLE_ALPHA = 0.38f;
    /**
     * select number maximum count
     */
    private static final int MAX_SELECT_NUMBER_COUNT = 3;
    /**
     * alpha of the positive button when it is enabled
     */
    private static final float NORMAL_ALPHA = 1.0f;

    public static final String SAVE_CHECKED_NUMBER_LIST = "save_checked_number_list";

    /**
     * save dialog type
     */
    private static final String SAVE_DIALOG_TYPE = "save_dialog_type";

    /**
     * save phone number list
     */
    private static final String SAVE_PHONE_NUMBER_LIST = "save_phone_number_list";

    public static final int SEND_REQUEST_SELECT_NUMBER_TYPE = 1;

    private static final String TAG = "SelectCheckboxListDialogFragment";

    /**
     * Built in onCreateDialog. It stays null when the layout has no ListView, and then
     * setPositiveButtonEnable and setDialogButtonTextColor return without doing anything.
     */
    private AlertDialog mAlertDialog;

    /**
     * current selected number which will be saved when user clicked OK
     */
    private ArrayList<String> mCheckedNumberList = new ArrayList<>();

    /**
     * Holds the host activity from onCreate; used to inflate rows, format numbers and show the
     * limit toast.
     */
    private Context mContext;

    /**
     * 弹窗类型:1申请;2.接受
     */
    private int mDialogType;

    private ListView mListView;

    /**
     * Holds the numbers as passed to show(), unformatted. Rows and clicks format each one with
     * getShowFormatNumber and then look it up in mCheckedNumberList, so checked entries must
     * already be in that formatted form to match.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList<>();

    private TextView mSecondaryText;

    /**
     * Created in onCreateDialog; the item click listener calls notifyDataSetChanged on it so every
     * row recomputes its checked and enabled state.
     */
    private SelectCheckboxListAdapter mSelectCheckboxListAdapter;

    /**
     * These static accessors reach the fragment's private state from outside an instance; the
     * adapter uses applyPositiveButtonEnable to toggle OK after drawing each row.
     */
    public static ArrayList getCheckedNumberList(SelectCheckboxListDialogFragment selectCheckboxListDialogFragment) {
        return selectCheckboxListDialogFragment.mCheckedNumberList;
    }

    public static Context getDialogContext(SelectCheckboxListDialogFragment selectCheckboxListDialogFragment) {
        return selectCheckboxListDialogFragment.mContext;
    }

    public static ArrayList getPhoneNumberList(SelectCheckboxListDialogFragment selectCheckboxListDialogFragment) {
        return selectCheckboxListDialogFragment.mPhoneNumberList;
    }

    public static void applyPositiveButtonEnable(SelectCheckboxListDialogFragment selectCheckboxListDialogFragment, boolean isEnable) {
        selectCheckboxListDialogFragment.setPositiveButtonEnable(isEnable);
    }

    /**
     * Stores a shallow clone, so later changes to the caller's list, such as additions or
     * removals, do not reach this dialog's selection.
     */
    private void setCheckedNumberList(ArrayList<String> number) {
        Object newNumberList = number.clone();
        if (newNumberList instanceof ArrayList) {
            this.mCheckedNumberList = (ArrayList) newNumberList;
        }
    }

    /**
     * Must run after mAlertDialog is created, or it returns early. The colors are applied in the
     * show listener because that is when the buttons exist.
     */
    private void setDialogButtonTextColor() {
        if (this.mAlertDialog == null) {
            return;
        }
        this.mAlertDialog.setOnShowListener(dialog -> {
            FragmentActivity activity = SelectCheckboxListDialogFragment.this.getActivity();
            if (ActivityHelper.isActivityValid(activity)) {
                AlertDialog alertDialog = SelectCheckboxListDialogFragment.this.mAlertDialog;
                if (alertDialog != null) {
                    // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. Both
                    // buttons get the same cancel_text_color.
                    Button canleButton = alertDialog.getButton(-2);
                    Button submitButton = SelectCheckboxListDialogFragment.this.mAlertDialog.getButton(-1);
                    Resources resources = activity.getResources();
                    if (resources != null) {
                        if (canleButton != null) {
                            canleButton.setTextColor(resources.getColor(R.color.cancel_text_color, activity.getTheme()));
                        }
                        if (submitButton != null) {
                            submitButton.setTextColor(resources.getColor(R.color.cancel_text_color, activity.getTheme()));
                        }
                    }
                }
            }
        });
    }

    private void setDialogType(int dialogType) {
        this.mDialogType = dialogType;
    }

    /**
     * Requires mListView to be set, which is why onCreateDialog calls this only after assigning
     * the ListView.
     */
    private void setListOnItemClickListener() {
        if (this.mListView == null) {
            return;
        }
        this.mListView.setOnItemClickListener((parent, view, position, id) -> {
            // getView stores a NumberSelectionViewHolder as each row's tag, and the click reads
            // the current checkbox state through it.
            Object object = view.getTag();
            if (ActivityHelper.isActivityValid(SelectCheckboxListDialogFragment.this.getActivity()) && (object instanceof NumberSelectionViewHolder)) {
                if (SelectCheckboxListDialogFragment.this.mCheckedNumberList != null && SelectCheckboxListDialogFragment.this.mPhoneNumberList != null && position < SelectCheckboxListDialogFragment.this.mPhoneNumberList.size()) {
                    NumberSelectionViewHolder viewHolder = (NumberSelectionViewHolder) object;
                    int count = SelectCheckboxListDialogFragment.this.mCheckedNumberList.size();
                    // The click inverts the checkbox as currently drawn: an unchecked row means
                    // the user wants to check it.
                    boolean shouldCheck = !NumberSelectionViewHolder.getCheckbox(viewHolder).isChecked();
                    // At three checked numbers, a further check is refused with a short toast
                    // (duration 0 is LENGTH_SHORT) and the list stays unchanged. Unchecking is
                    // still allowed at the limit.
                    if (count == 3 && shouldCheck) {
                        Toast.makeText(SelectCheckboxListDialogFragment.this.mContext, SelectCheckboxListDialogFragment.this.getString(R.string.select_number_max_limit), 0).show();
                        HiAnalyticsHelper.report(6048);
                        return;
                    }
                    // The number is formatted before the add or remove, to match the formatted
                    // strings getView compares against.
                    String numberNeedToChange = HiCallOverSeaHelper.getShowFormatNumber(SelectCheckboxListDialogFragment.this.mContext, SelectCheckboxListDialogFragment.this.mPhoneNumberList.get(position));
                    if (shouldCheck) {
                        // The contains guards keep the list free of duplicates and make removing
                        // an absent number a no-op.
                        if (!SelectCheckboxListDialogFragment.this.mCheckedNumberList.contains(numberNeedToChange)) {
                            SelectCheckboxListDialogFragment.this.mCheckedNumberList.add(numberNeedToChange);
                        }
                    } else if (SelectCheckboxListDialogFragment.this.mCheckedNumberList.contains(numberNeedToChange)) {
                        SelectCheckboxListDialogFragment.this.mCheckedNumberList.remove(numberNeedToChange);
                    }
                    // The refresh redraws every row, so checkbox enabling and the OK button state
                    // follow the new count.
                    if (SelectCheckboxListDialogFragment.this.mSelectCheckboxListAdapter != null) {
                        SelectCheckboxListDialogFragment.this.mSelectCheckboxListAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                Log.error(SelectCheckboxListDialogFragment.TAG, "dialog item click number list is null or position out of index");
                return;
            }
            Log.error(SelectCheckboxListDialogFragment.TAG, "dialog item click activity is invalid or object error");
        });
    }

    /**
     * Uses the same shallow clone as setCheckedNumberList, so the caller's list can change without
     * affecting the dialog.
     */
    private void setPhoneNumberList(ArrayList<String> number) {
        Object newNumberList = number.clone();
        if (newNumberList instanceof ArrayList) {
            this.mPhoneNumberList = (ArrayList) newNumberList;
        }
    }

    /**
     * Disabled means not clickable and drawn at 0.38 alpha; enabled restores full alpha. If the
     * button does not exist yet, nothing changes.
     */
    private void setPositiveButtonEnable(boolean isEnable) {
        if (this.mAlertDialog == null) {
            return;
        }
        View positiveButton = this.mAlertDialog.getButton(-1);
        if (positiveButton != null) {
            if (isEnable) {
                positiveButton.setEnabled(true);
                positiveButton.setAlpha(NORMAL_ALPHA);
                return;
            }
            positiveButton.setEnabled(false);
            positiveButton.setAlpha(DISABLE_ALPHA);
        }
    }

    /**
     * Needs mSecondaryText and mContext. onCreateDialog calls it after finding the text view.
     */
    private void setSecondaryText() {
        if (this.mSecondaryText == null || this.mContext == null) {
            Log.error(TAG, "set secondary text context or text instance is null!");
            return;
        }
        int dialogType = this.mDialogType;
        // An unhandled dialog type leaves the tip blank and logs the value.
        String secondaryText = "";
        if (dialogType == SEND_REQUEST_SELECT_NUMBER_TYPE) {
            secondaryText = this.mContext.getString(R.string.detail_number_tobe_saved_tips_apply);
        } else if (dialogType == ACCEPT_REQUEST_SELECT_NUMBER_TYPE) {
            secondaryText = this.mContext.getString(R.string.detail_number_tobe_saved_tips_accept);
        } else {
            Log.error(TAG, "the dialog type is not handle:" + this.mDialogType);
        }
        this.mSecondaryText.setText(secondaryText);
    }

    /**
     * Does nothing but log when the manager is null or has already saved its state, or when either
     * list is null. The lists are copied before showing.
     */
    public static void show(FragmentManager fragmentManager, ArrayList<String> phoneNumberList, ArrayList<String> checkedNumberList, int dialogType) {
        if ((fragmentManager != null && !fragmentManager.isStateSaved()) && phoneNumberList != null && checkedNumberList != null) {
            SelectCheckboxListDialogFragment contactSelectionDialogFragment = new SelectCheckboxListDialogFragment();
            contactSelectionDialogFragment.setPhoneNumberList(phoneNumberList);
            contactSelectionDialogFragment.setCheckedNumberList(checkedNumberList);
            contactSelectionDialogFragment.setDialogType(dialogType);
            // show can still throw IllegalStateException from a fragment transaction; it is caught
            // and logged, so callers never see it.
            try {
                contactSelectionDialogFragment.show(fragmentManager, TAG);
                return;
            } catch (IllegalStateException e) {
                Log.error(TAG, "show : IllegalStateException");
                return;
            }
        }
        Log.error(TAG, "Show dialog params is null!");
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is taken from the activity here, before onCreateDialog needs it for inflation.
        this.mContext = getActivity();
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote, replacing the lists set by show(), which do
            // not survive recreation.
            this.mDialogType = BundleHelper.getSafeInt(savedInstanceState, SAVE_DIALOG_TYPE, 2);
            this.mPhoneNumberList = BundleHelper.getStringArrayList(savedInstanceState, SAVE_PHONE_NUMBER_LIST);
            this.mCheckedNumberList = BundleHelper.getStringArrayList(savedInstanceState, SAVE_CHECKED_NUMBER_LIST);
        }
    }

    @NonNull
    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View customLayoutView = LayoutInflater.from(this.mContext).inflate(R.layout.select_checkbox_dialog_view, null, false);
        customLayoutView.setPadding(0, 0, 0, 0);
        // Looks up the dialog theme by resource name at runtime instead of by a generated R
        // constant.
        int dialogTheme = getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        View listView = customLayoutView.findViewById(R.id.select_checkbox_list);
        // Without the expected ListView, a bare dialog with no title, list or buttons is returned,
        // and mAlertDialog stays null.
        if (!(listView instanceof ListView)) {
            return new AlertDialog.Builder(this.mContext, dialogTheme).create();
        }
        this.mListView = (ListView) listView;
        this.mSelectCheckboxListAdapter = new SelectCheckboxListAdapter();
        this.mListView.setAdapter(this.mSelectCheckboxListAdapter);
        // Transparent drawables (color 0) stop overscroll from painting a colored header or
        // footer.
        this.mListView.setOverscrollFooter(new ColorDrawable(0));
        this.mListView.setOverscrollHeader(new ColorDrawable(0));
        this.mListView.setFastScrollEnabled(true);
        setListOnItemClickListener();
        this.mSecondaryText = customLayoutView.findViewById(R.id.secondary_text);
        setSecondaryText();
        String title = getResources().getString(R.string.detail_number_tobe_saved_dialog_title);
        // The negative button has no listener and just dismisses. OK passes mCheckedNumberList
        // itself, not a copy, to the settings fragment found by its tag; if that fragment is
        // absent, nothing is saved.
        this.mAlertDialog = new AlertDialog.Builder(this.mContext, dialogTheme).setTitle(title).setView(customLayoutView).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.str_ok, (dialog, which) -> {
            FragmentActivity activity = SelectCheckboxListDialogFragment.this.getActivity();
            if (ActivityHelper.isActivityValid(activity)) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_strange_contact_settings");
                if (fragment instanceof StrangerContactSettingsFragment) {
                    ((StrangerContactSettingsFragment) fragment).updateDialogData(SelectCheckboxListDialogFragment.this.mCheckedNumberList);
                    HiAnalyticsHelper.report(6047);
                    return;
                }
                return;
            }
            Log.error(SelectCheckboxListDialogFragment.TAG, "dialog click ok activity is invalid");
        }).create();
        // Must follow the create() above, because the method returns early while mAlertDialog is
        // null.
        setDialogButtonTextColor();
        return this.mAlertDialog;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // Dismisses the dialog while allowing state loss before the fragment is torn down.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            Log.error(TAG, "onSaveInstanceState outState is null");
            return;
        }
        outState.putInt(SAVE_DIALOG_TYPE, this.mDialogType);
        // Each list is written only when non-null, so a missing key on restore means that list was
        // null.
        if (this.mPhoneNumberList != null) {
            outState.putStringArrayList(SAVE_PHONE_NUMBER_LIST, this.mPhoneNumberList);
        }
        if (this.mCheckedNumberList != null) {
            outState.putStringArrayList(SAVE_CHECKED_NUMBER_LIST, this.mCheckedNumberList);
        }
    }

    /**
     * Backs the ListView with mPhoneNumberList, reading the fragment's lists directly on each
     * call, so notifyDataSetChanged is enough after a selection change.
     */
    public class SelectCheckboxListAdapter extends BaseAdapter {
        /**
         * The public constructor taking the marker only delegates to the private no-argument one,
         * which onCreateDialog uses.
         */
        public SelectCheckboxListAdapter(AdapterConstructorMarker marker) {
            this();
        }

        private SelectCheckboxListAdapter() {
        }

        @Override // android.widget.Adapter
        public int getCount() {
            // A null number list shows as an empty list.
            return SelectCheckboxListDialogFragment.this.mPhoneNumberList != null ? SelectCheckboxListDialogFragment.this.mPhoneNumberList.size() : 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            if (SelectCheckboxListDialogFragment.this.mPhoneNumberList == null) {
                return null;
            }
            // Positions past the end return the first element instead of the requested one.
            if (position >= SelectCheckboxListDialogFragment.this.mPhoneNumberList.size()) {
                return SelectCheckboxListDialogFragment.this.mPhoneNumberList.get(0);
            }
            return SelectCheckboxListDialogFragment.this.mPhoneNumberList.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Row ids are the positions themselves.
            return (long) position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberSelectionViewHolder viewHolder = null;
            // New rows are inflated once and keep their holder as the view tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectCheckboxListDialogFragment.this.mContext).inflate(R.layout.select_number_with_checkbox_item, null);
                viewHolder = new NumberSelectionViewHolder();
                NumberSelectionViewHolder.setCheckbox(viewHolder, (CheckBox) convertView.findViewById(R.id.number_checkbox));
                NumberSelectionViewHolder.setNumberText(viewHolder, (TextView) convertView.findViewById(R.id.phone_number));
                NumberSelectionViewHolder.setDividerView(viewHolder, convertView.findViewById(R.id.phone_number_selection_divider));
                convertView.setTag(viewHolder);
            } else {
                Object object = convertView.getTag();
                if (object instanceof NumberSelectionViewHolder) {
                    viewHolder = (NumberSelectionViewHolder) object;
                }
            }
            // A recycled view whose tag is not a holder, or a null list, is returned as it is,
            // without binding.
            if (viewHolder == null || SelectCheckboxListDialogFragment.this.mPhoneNumberList == null || SelectCheckboxListDialogFragment.this.mCheckedNumberList == null) {
                Log.error(SelectCheckboxListDialogFragment.TAG, "get view params is null error");
                return convertView;
            }
            // The last row hides its divider (8 is GONE, 0 is VISIBLE). For example, with four
            // numbers, position 3 gives 3 + 1 == 4, so that divider is GONE.
            NumberSelectionViewHolder.getDividerView(viewHolder).setVisibility(position + 1 == getCount() ? 8 : 0);
            // The checked state comes from whether the formatted number is in mCheckedNumberList,
            // not from the old checkbox state.
            String number = HiCallOverSeaHelper.getShowFormatNumber(SelectCheckboxListDialogFragment.this.mContext, SelectCheckboxListDialogFragment.this.mPhoneNumberList.get(position));
            NumberSelectionViewHolder.getNumberText(viewHolder).setText(number);
            NumberSelectionViewHolder.getCheckbox(viewHolder).setChecked(SelectCheckboxListDialogFragment.this.mCheckedNumberList.contains(number));
            // The limit disables unchecked boxes only when there are more than three numbers. For
            // example, with five numbers and three checked, the two unchecked rows are disabled;
            // with exactly three numbers, all three are checked and stay enabled.
            boolean isSelectedReachMax = SelectCheckboxListDialogFragment.this.mCheckedNumberList.size() == 3 && SelectCheckboxListDialogFragment.this.mPhoneNumberList.size() > 3;
            boolean isChecked = NumberSelectionViewHolder.getCheckbox(viewHolder).isChecked();
            if (isSelectedReachMax && !isChecked) {
                NumberSelectionViewHolder.getCheckbox(viewHolder).setEnabled(false);
            } else {
                NumberSelectionViewHolder.getCheckbox(viewHolder).setEnabled(true);
            }
            // Runs for every drawn row, so OK is enabled exactly while at least one number is
            // checked.
            SelectCheckboxListDialogFragment.applyPositiveButtonEnable(SelectCheckboxListDialogFragment.this, !SelectCheckboxListDialogFragment.this.mCheckedNumberList.isEmpty());
            return convertView;
        }
    }

    /**
     * Holds a row's checkbox, number text and divider so recycled rows skip findViewById; it is
     * reached only through the static accessors.
     */
    public static class NumberSelectionViewHolder {
        private CheckBox mCheckbox;
        private View mDividerView;
        private TextView mNumberText;

        /**
         * Delegates to the private constructor, which getView uses directly.
         */
        public NumberSelectionViewHolder(ViewHolderConstructorMarker marker) {
            this();
        }

        private NumberSelectionViewHolder() {
        }

        public static CheckBox getCheckbox(NumberSelectionViewHolder numberSelectionViewHolder) {
            return numberSelectionViewHolder.mCheckbox;
        }

        public static View getDividerView(NumberSelectionViewHolder numberSelectionViewHolder) {
            return numberSelectionViewHolder.mDividerView;
        }

        public static TextView getNumberText(NumberSelectionViewHolder numberSelectionViewHolder) {
            return numberSelectionViewHolder.mNumberText;
        }

        public static void setCheckbox(NumberSelectionViewHolder numberSelectionViewHolder, CheckBox checkbox) {
            numberSelectionViewHolder.mCheckbox = checkbox;
        }

        public static void setDividerView(NumberSelectionViewHolder numberSelectionViewHolder, View dividerView) {
            numberSelectionViewHolder.mDividerView = dividerView;
        }

        public static void setNumberText(NumberSelectionViewHolder numberSelectionViewHolder, TextView numberText) {
            numberSelectionViewHolder.mNumberText = numberText;
        }
    }
}
