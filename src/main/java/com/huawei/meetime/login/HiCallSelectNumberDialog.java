/*
 * Shows a single-choice dialog of phone numbers and reports the chosen row index to a target
 * fragment through onActivityResult with request code 1000. It has two modes. In the bind mode,
 * tapping a row confirms it at once. In the default-number mode, tapping only marks the row and
 * enables an OK button that confirms it. The static show methods create and show the fragment,
 * then fill its fields, and onCreateDialog builds a private adapter from them. The adapter's row
 * clicks call back into the dialog through a weak reference, and Cancel and Back both return
 * RESULT_CANCELED with no data.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.CaasUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * hicall select number dialog
 *
 */
public class HiCallSelectNumberDialog extends BaseDialogFragment {
    /**
     * Serves both as the fragment manager tag in show and as the log tag.
     */
    private static final String TAG = HiCallSelectNumberDialog.class.getSimpleName();

    /**
     * Bundle key under which the mode survives recreation; the list and index keys are written
     * inline.
     */
    private static final String DIALOG_TYPE = "dialog_type";

    private static final int TYPE_BIND_NUMBERS_DIALOG = 1;

    private static final int TYPE_SELECT_DEFAULT_NUMBER_DIALOG = 2;

    /**
     * Numbers to list, kept in display order; onCreateDialog replaces null with an empty list
     * before use.
     */
    private List<String> mValidNumbers;

    /**
     * String resource ids used as labels, one per number position; always empty in the
     * default-number mode, which makes the adapter draw single-line rows.
     */
    private List<Integer> mValidNumberTypes;

    private NumberListAdapter mAdapter;

    /**
     * The adapter's own backing list, refilled from mValidNumbers on every onCreateDialog so the
     * adapter never holds the caller's list.
     */
    private List<String> mAdapterNumbers = new ArrayList<>();

    /**
     * Position of the selected row, or -1 for none; it is the value returned in the result intent.
     */
    private int mCurrentIndex;

    //dialog type, bind numbers dialog or select default number dialog
    private int mDialogType = TYPE_BIND_NUMBERS_DIALOG;

    /**
     * Null lists become empty lists, and index preselects that row. Because show only schedules
     * the fragment transaction, the fields assigned after it are in place before onCreateDialog
     * reads them.
     */
    public static DialogFragment showBindDialog(FragmentManager fragmentManager, Fragment targetFragment,
                                                List<String> validNumbers, List<Integer> validNumberTypes, int index) {
        DialogFragment dialog = new HiCallSelectNumberDialog();
        dialog.setTargetFragment(targetFragment, 1000);
        dialog.show(fragmentManager, TAG);
        HiCallSelectNumberDialog selectNumberDialog = (HiCallSelectNumberDialog) dialog;
        selectNumberDialog.mValidNumbers = validNumbers == null ? new ArrayList<>(0) : validNumbers;
        selectNumberDialog.mValidNumberTypes = validNumberTypes == null ? new ArrayList<>(0) : validNumberTypes;
        selectNumberDialog.mCurrentIndex = index;
        selectNumberDialog.mDialogType = TYPE_BIND_NUMBERS_DIALOG;
        return dialog;
    }

    /**
     * No labels are passed, so rows are single-line and nothing is preselected until the user taps
     * a row.
     */
    public static DialogFragment showSelectDialog(FragmentManager fragmentManager, Fragment targetFragment, List<String> validNumbers) {
        DialogFragment dialog = new HiCallSelectNumberDialog();
        dialog.setTargetFragment(targetFragment, 1000);
        dialog.show(fragmentManager, TAG);
        HiCallSelectNumberDialog selectNumberDialog = (HiCallSelectNumberDialog) dialog;
        selectNumberDialog.mValidNumbers = validNumbers == null ? new ArrayList<>(0) : validNumbers;
        selectNumberDialog.mValidNumberTypes = new ArrayList<>(0);
        selectNumberDialog.mDialogType = TYPE_SELECT_DEFAULT_NUMBER_DIALOG;
        //not use index so set -1
        selectNumberDialog.mCurrentIndex = -1;
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fresh ArrayList copies are needed because the fields may hold the caller's list or an
        // immutable empty list, while the bundle methods take ArrayList.
        outState.putStringArrayList("extra_valid_numbers", new ArrayList<>(mValidNumbers));
        outState.putIntegerArrayList("extra_valid_number_types", new ArrayList<>(mValidNumberTypes));
        outState.putInt("selected_number_index", mCurrentIndex);
        outState.putInt(DIALOG_TYPE, mDialogType);
    }

    /**
     * Without an activity there is nothing to inflate into, so the plain base dialog is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // After recreation the static show methods have not run, so the saved bundle is the only
        // source of the numbers, labels, index and mode.
        if (savedInstanceState != null) {
            mValidNumberTypes = BundleHelper.getIntegerArrayList(savedInstanceState, "extra_valid_number_types");
            mValidNumbers = BundleHelper.getStringArrayList(savedInstanceState, "extra_valid_numbers");
            // A missing index falls back to -1, meaning no row is checked.
            mCurrentIndex = BundleHelper.getInt(savedInstanceState, "selected_number_index", -1);
            mDialogType = BundleHelper.getInt(savedInstanceState, DIALOG_TYPE, TYPE_BIND_NUMBERS_DIALOG);
        }
        if (mValidNumberTypes == null) {
            mValidNumberTypes = Collections.emptyList();
        }
        if (mValidNumbers == null) {
            mValidNumbers = Collections.emptyList();
        }
        mAdapterNumbers.clear();
        mAdapterNumbers.addAll(mValidNumbers);
        mAdapter = new NumberListAdapter(activity, mAdapterNumbers,
                mValidNumberTypes, this, mCurrentIndex);
        // The theme is looked up by name; if it is absent, getIdentifier gives 0 and the builder
        // falls back to the default alert theme.
        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        int titleId = mDialogType == TYPE_BIND_NUMBERS_DIALOG ? R.string.hi_hicall_number_select_title :
                R.string.hi_hicall_number_select_default_number_title;
        builder.setTitle(titleId)
                .setNegativeButton(R.string.cancel_dialog, (dialog, which) -> {
                    dialog.dismiss();
                    Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment -> targetFragment
                            .onActivityResult(1000, Activity.RESULT_CANCELED, null));
                })
                .setSingleChoiceItems(mAdapter, mCurrentIndex, null);
        // Only the default-number mode gets OK, since the bind mode confirms on tap.
        if (mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> confirmSelecte());
        }
        AlertDialog dialog = builder.create();
        // With outside touches ignored, the dialog leaves only through the buttons, Back, or a row
        // confirm, and each of these reports a result.
        dialog.setCanceledOnTouchOutside(false);
        setListener(dialog, activity);
        return dialog;
    }

    private void setListener(AlertDialog dialog, Activity activity) {
        // Back is consumed here so the dialog reports RESULT_CANCELED; on key up this handler
        // dismisses the dialog.
        dialog.setOnKeyListener((DialogInterface dialogInt, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialogInt.dismiss();
                    Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment -> targetFragment
                            .onActivityResult(1000, Activity.RESULT_CANCELED, null));
                }
                // Returning true on ACTION_DOWN as well keeps the dialog's own Back handling from
                // cancelling it without a result.
                return true;
            }
            return false;
        });
        dialog.setOnShowListener(dialogInt -> {
            //positive button is enabled only when an item is selected
            enablePositiveButton(mCurrentIndex != -1, dialog, activity);
            // The buttons can only be fetched once the dialog is shown, which is why both tints
            // are applied in this listener.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
    }

    /**
     * In the bind mode there is no positive button, so getButton yields null and nothing changes.
     * Colour and enabled state always change together.
     */
    private void enablePositiveButton(boolean enable, AlertDialog dialog, Context context) {
        if (context == null) {
            return;
        }
        Optional.ofNullable(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
                .ifPresent(button -> {
                    button.setTextColor(ContextCompat.getColor(context,
                            enable ? R.color.basic_theme_color : R.color.basic_theme_color_disable));
                    button.setEnabled(enable);
                });
    }

    //set current index
    private void setCurrentIndex(int index) {
        // Clicking the already selected row does nothing in the default-number dialog; in the bind
        // dialog it confirms that row.
        if (mCurrentIndex == index && mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            LogUtils.warn(TAG, "reselect this item");
            return;
        }
        // Example in the default-number mode: with row 2 selected, tapping row 0 sets the index to
        // 0, enables OK, and redraws so only row 0 is checked.
        mCurrentIndex = index;
        if (mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            Optional.ofNullable(getDialog()).ifPresent(dialog -> {
                if (dialog instanceof AlertDialog) {
                    enablePositiveButton(true, (AlertDialog) dialog, getActivity());
                }
            });
            // The redraw moves the radio check, because the row click already updated the
            // adapter's own index before calling here.
            mAdapter.notifyDataSetChanged();
        } else {
            confirmSelecte();
        }
    }

    //call back select
    private void confirmSelecte() {
        Optional.ofNullable(getDialog()).ifPresent(dialog -> dialog.dismiss());
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("selected_number_index", mCurrentIndex);
        targetFragment.onActivityResult(
                1000, Activity.RESULT_OK, intent);
    }

    /**
     * Rows use the item layout. super.getView writes the raw number into phone_number, and getView
     * then overwrites it with the formatted text.
     */
    private static class NumberListAdapter extends ArrayAdapter<String> {
        private List<Integer> types;

        private int currentIndex;

        private boolean isSingleLineList;

        private WeakReference<HiCallSelectNumberDialog> mFragment;

        NumberListAdapter(Context context, List<String> objects, List<Integer> types,
                          HiCallSelectNumberDialog fragment, int index) {
            super(context, R.layout.hicall_bind_select_number_dialog_layout,
                    R.id.phone_number, objects);
            // The label ids are copied so later changes to the caller's list cannot shift labels
            // against numbers.
            this.types = new ArrayList<>();
            this.types.clear();
            this.types.addAll(types);
            this.mFragment = new WeakReference<>(fragment);
            // Fixed for the adapter's lifetime: no labels means single-line rows. This is also
            // true for a bind dialog given an empty type list.
            isSingleLineList = types.isEmpty();
            // The adapter's copy of the selection, updated by row clicks so redraws check the
            // tapped row.
            currentIndex = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Object holderO = view.getTag();
            NumberViewHolder viewHolder;
            // The holder is cached in the view tag, so the view lookups run once per inflated row
            // and recycled views reuse them.
            if (holderO instanceof NumberViewHolder) {
                viewHolder = (NumberViewHolder) holderO;
            } else {
                viewHolder = new NumberViewHolder(view, isSingleLineList);
                view.setTag(viewHolder);
            }
            String formatNumber = PhoneNumberUtil.getFormatNumber(getItem(position));
            // In right-to-left locales the number is forced left-to-right so its digits keep their
            // order.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                formatNumber = CaasUtil.forceLeftToRight(formatNumber);
            }
            viewHolder.number.setText(formatNumber);
            String typeStr = "";
            // When there are fewer labels than numbers, the extra rows show no label.
            if (position < types.size()) {
                //get String
                int type = CollectionHelper.getValueFromList(types, position).orElse(-1);
                // A positive value is treated as a string resource id. The "other number" id is
                // never shown as a label; at 266 its text replaces the number itself.
                if (type > 0 && type != R.string.hicall_bind_phone_othernumber) {
                    try {
                        // An unknown id leaves the label empty, so the row shows only the number.
                        typeStr = getContext().getString(type);
                    } catch (Resources.NotFoundException e) {
                        LogUtils.info(TAG, "typeResId is invalid");
                    }
                }
                //if typeStr is empty, set the visibility is gone
                viewHolder.numberType.setVisibility(TextUtils.isEmpty(typeStr) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(typeStr)) {
                    viewHolder.numberType.setText(typeStr);
                }
                if (type == R.string.hicall_bind_phone_othernumber) {
                    viewHolder.number.setText(getContext().getString(type));
                }
            } else {
                viewHolder.numberType.setVisibility(View.GONE);
            }
            // The check is set on every bind because recycled views keep the state of their
            // previous row.
            if (position == currentIndex) {
                viewHolder.selectButton.setChecked(true);
            } else {
                viewHolder.selectButton.setChecked(false);
            }
            // The listener is reattached on each bind so the captured position matches the row now
            // shown. The adapter's index is set before the dialog's, so the redraw inside
            // setCurrentIndex already sees it.
            view.setOnClickListener((view1) -> {
                currentIndex = position;
                // The weak reference keeps the adapter from holding the fragment alive; if the
                // fragment is gone, the click only moves the adapter's check.
                HiCallSelectNumberDialog fragment = mFragment.get();
                if (fragment != null) {
                    fragment.setCurrentIndex(position);
                }
            });
            return view;
        }

        private static class NumberViewHolder {
            private LinearLayout container;

            private TextView number;

            private TextView numberType;

            private RadioButton selectButton;

            private View selectContainer;

            NumberViewHolder(View view, boolean includeNoTypeStr) {
                container = (LinearLayout) view.findViewById(R.id.phone_number_item_container);
                number = (TextView) view.findViewById(R.id.phone_number);
                numberType = (TextView) view.findViewById(R.id.selected_number);
                selectButton = (RadioButton) view.findViewById(R.id.phone_number_radio);
                // Every row hides the arrow and shows the radio container, since these rows are
                // always single-choice.
                view.findViewById(R.id.right_arrow).setVisibility(View.GONE);
                selectContainer = view.findViewById(R.id.radio_container);
                selectContainer.setVisibility(View.VISIBLE);
                // Single-line rows get the single-line minimum height and no label view.
                if (includeNoTypeStr) {
                    container.setMinimumHeight(view.getResources()
                            .getDimensionPixelOffset(R.dimen.hwlistpattern_item_singleline_with_left_element_height));
                    numberType.setVisibility(View.GONE);
                }
            }
        }
    }
}
