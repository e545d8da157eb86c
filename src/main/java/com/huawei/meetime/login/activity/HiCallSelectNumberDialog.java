/*
 * Lets the user pick one phone number from a list, in two modes: in bind mode a tap on a row
 * confirms at once, while in select-default mode a tap only marks the row and the OK button
 * confirms. The static show methods create the fragment and fill its fields. After recreation,
 * onCreateDialog rebuilds those fields from the saved bundle and wires the adapter, whose row
 * clicks call back into setCurrentIndex. Every outcome is reported to the target fragment's
 * onActivityResult with request code 1000: RESULT_OK with the chosen index under
 * "selected_number_index", or RESULT_CANCELED from the cancel button or the back key.
 */
package com.huawei.meetime.login.activity;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
 * Select number to login dialog
 *
 */
public class HiCallSelectNumberDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallSelectNumberDialog";
    private static final String DIALOG_TYPE = "dialog_type";
    private static final int TYPE_BIND_NUMBERS_DIALOG = 1;
    private static final int TYPE_SELECT_DEFAULT_NUMBER_DIALOG = 2;
    /**
     * Resource ids of type labels, matched to mValidNumbers by position; empty in select-default
     * mode.
     */
    private List<Integer> mValidNumberTypes;
    private List<String> mValidNumbers;
    /**
     * Copy handed to the adapter, refilled on each onCreateDialog so the adapter never holds the
     * caller's list.
     */
    private List<String> mAdapterNumbers = new ArrayList<>();
    /**
     * Selected row, or -1 for none; -1 leaves the OK button disabled when the dialog is shown.
     */
    private int mCurrentIndex;
    private int mDialogType = TYPE_BIND_NUMBERS_DIALOG;
    private NumberListAdapter mAdapter;

    /**
     * showDialog.
     *
     * @param fragmentManager FragmentManager.
     * @param fragment        fragment.
     * @param numbers         numbers.
     * @param numberTypes     numberTypes.
     * @param defaultIndex    defaultIndex.
     */
    public static DialogFragment showBindDialog(FragmentManager fragmentManager, Fragment fragment, List<String> numbers, List<Integer> numberTypes, int defaultIndex) {
        HiCallSelectNumberDialog dialogFragment = new HiCallSelectNumberDialog();
        dialogFragment.setTargetFragment(fragment, 1000);
        dialogFragment.show(fragmentManager, TAG);
        // show() only commits a fragment transaction, so these fields are set before
        // onCreateDialog runs; null lists become empty ones.
        dialogFragment.mValidNumbers = numbers == null ? new ArrayList<>(0) : numbers;
        dialogFragment.mValidNumberTypes = numberTypes == null ? new ArrayList<>(0) : numberTypes;
        // defaultIndex becomes the initially checked row; bind mode has no OK button, so it only
        // affects the radio state.
        dialogFragment.mCurrentIndex = defaultIndex;
        dialogFragment.mDialogType = TYPE_BIND_NUMBERS_DIALOG;
        return dialogFragment;
    }

    /**
     * 显示dialog
     *
     * @param fragmentManager FragmentManager
     * @param fragment        Target fragment
     * @param numbers         List of phone numbers
     * @return Dialog fragment
     */
    public static DialogFragment showSelectDialog(FragmentManager fragmentManager, Fragment fragment, List<String> numbers) {
        HiCallSelectNumberDialog dialogFragment = new HiCallSelectNumberDialog();
        dialogFragment.setTargetFragment(fragment, 1000);
        dialogFragment.show(fragmentManager, TAG);
        dialogFragment.mValidNumbers = numbers == null ? new ArrayList<>(0) : numbers;
        // No types means the adapter lays out single-line rows without labels.
        dialogFragment.mValidNumberTypes = new ArrayList<>(0);
        dialogFragment.mDialogType = TYPE_SELECT_DEFAULT_NUMBER_DIALOG;
        // Starting at -1 keeps OK disabled until the user taps a row.
        dialogFragment.mCurrentIndex = -1;
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // After recreation the fields set by the show methods are gone, so they are read back from
        // the keys written in onSaveInstanceState. A missing index falls back to -1 and a missing
        // type to bind mode.
        if (savedInstanceState != null) {
            mValidNumberTypes = BundleHelper.getIntegerArrayList(
                    savedInstanceState, "extra_valid_number_types");
            mValidNumbers = BundleHelper.getStringArrayList(
                    savedInstanceState, "extra_valid_numbers");
            mCurrentIndex = BundleHelper.getInt(savedInstanceState, "selected_number_index", -1);
            mDialogType = BundleHelper.getInt(savedInstanceState, DIALOG_TYPE, TYPE_BIND_NUMBERS_DIALOG);
        }
        // Both lists are made non-null here, so the adapter and onSaveInstanceState can use them
        // directly.
        if (mValidNumberTypes == null) {
            mValidNumberTypes = Collections.emptyList();
        }
        if (mValidNumbers == null) {
            mValidNumbers = Collections.emptyList();
        }

        mAdapterNumbers.clear();
        mAdapterNumbers.addAll(mValidNumbers);
        mAdapter = new NumberListAdapter(activity, mAdapterNumbers, mValidNumberTypes, this, mCurrentIndex);
        // The dialog theme is looked up by resource name at run time rather than by a compiled id.
        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        int resourceId =
                mDialogType == TYPE_BIND_NUMBERS_DIALOG ? R.string.hi_hicall_number_select_title
                        : R.string.hi_hicall_number_select_default_number_title;
        builder.setTitle(resourceId).setNegativeButton(
                R.string.cancel_dialog, (dialog, which) -> {
                    dialog.dismiss();
                    Optional.ofNullable(getTargetFragment())
                            .ifPresent(fragment -> fragment.onActivityResult(1000, Activity.RESULT_CANCELED, null));
                }).setSingleChoiceItems(mAdapter, mCurrentIndex, null);
        // Only select-default mode gets an OK button; bind mode confirms directly on tap.
        if (mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> confirmSelecte());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        setListener(dialog, activity);
        return dialog;
    }

    private void confirmSelecte() {
        // Dismiss first, then report RESULT_OK with the current index; without a target fragment
        // the dialog just closes.
        Optional.ofNullable(getDialog()).ifPresent(Dialog::dismiss);
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return;
        }
        Intent data = new Intent();
        // In bind mode this is the tapped row. In select-default mode it is the last row tapped
        // before OK, which cannot be -1 because OK stays disabled until a tap.
        data.putExtra("selected_number_index", mCurrentIndex);
        fragment.onActivityResult(1000, Activity.RESULT_OK, data);
    }

    private void enablePositiveButton(boolean enable, AlertDialog dialog, Context context) {
        // A null context, as when the fragment has no activity, skips both the tint and the enable
        // change.
        if (context == null) {
            return;
        }
        // The text colour and the enabled state are changed together, so the button's look follows
        // whether it can be pressed.
        Optional.ofNullable(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
                .ifPresent(button -> {
                    button.setTextColor(ContextCompat.getColor(context, enable ? R.color.basic_theme_color
                            : R.color.basic_theme_color_disable));
                    button.setEnabled(enable);
                });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // save states when Activity recreates for some reasons
        outState.putStringArrayList("extra_valid_numbers", new ArrayList<>(mValidNumbers));
        outState.putIntegerArrayList("extra_valid_number_types", new ArrayList<>(mValidNumberTypes));
        outState.putInt("selected_number_index", mCurrentIndex);
        outState.putInt(DIALOG_TYPE, mDialogType);
    }

    private void setListener(@NonNull AlertDialog dialog, @NonNull Activity activity) {
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Back is consumed here; on key up it dismisses the dialog and notifies the target once.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialog1.dismiss();
                    Optional.ofNullable(getTargetFragment())
                            .ifPresent(fragment -> fragment.onActivityResult(1000, Activity.RESULT_CANCELED, null));
                }
                return true;
            } else {
                return false;
            }
        });
        // Buttons exist only once the dialog is shown, so OK's enabled state and both colours are
        // set here. For example, select-default mode starts at -1, so OK appears disabled.
        dialog.setOnShowListener(dialogInterface -> {
            enablePositiveButton(mCurrentIndex != -1, dialog, activity);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
    }

    /**
     * Getter of the TAG value.
     *
     * @return String TAG
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * apply current Index.
     *
     * @param fragment     INSTANCE.
     * @param currentIndex currentIndex.
     */
    public static void applyCurrentIndex(HiCallSelectNumberDialog fragment, int currentIndex) {
        fragment.setCurrentIndex(currentIndex);
    }

    /**
     * In select-default mode a repeat tap on the checked row is ignored, while a tap on a new row
     * enables OK and redraws the list. In bind mode any tap, repeated or not, confirms at once.
     * Example in select-default mode: with index 2, a tap on row 2 returns early, while a tap on
     * row 0 sets the index to 0 and enables OK.
     */
    private void setCurrentIndex(int currentIndex) {
        // if select agagin
        if (mCurrentIndex == currentIndex && mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            LogUtils.warn(TAG, "reselect this item");
            return;
        }
        mCurrentIndex = currentIndex;
        if (mDialogType == TYPE_SELECT_DEFAULT_NUMBER_DIALOG) {
            Optional.ofNullable(getDialog()).ifPresent(dialog -> {
                if (dialog instanceof AlertDialog) {
                    enablePositiveButton(true, (AlertDialog) dialog, getActivity());
                }
            });
            // The adapter has already updated its own index in the click handler, so this redraw
            // moves the check mark.
            mAdapter.notifyDataSetChanged();
        } else {
            confirmSelecte();
        }
    }

    /**
     * NumberListAdapter.
     *
     */
    public static class NumberListAdapter extends ArrayAdapter<String> {
        /**
         * Own copy of the type ids, so later changes to the dialog's list do not reach the rows.
         */
        private List<Integer> types = new ArrayList<>();

        /**
         * Weak, so the adapter does not keep the dialog fragment alive; if the fragment has been
         * collected, a click only updates the adapter's index.
         */
        private WeakReference<HiCallSelectNumberDialog> mFragment;

        private boolean isSingleLineList;

        /**
         * The adapter's own checked row, kept in step with the dialog's mCurrentIndex by the row
         * click handler.
         */
        private int currentIndex;

        /**
         * Constructor of the class.
         *
         * @param context     the context of the activity.
         * @param numbers     the list of the numbers.
         * @param numberTypes the type of the numbers.
         * @param dialog      the dialog fragment.
         * @param currentIndex  the current selected number.
         */
        public NumberListAdapter(@NonNull Context context, @NonNull List<String> numbers,
                                 @NonNull List<Integer> numberTypes, HiCallSelectNumberDialog dialog, int currentIndex) {
            super(context, R.layout.hicall_bind_select_number_dialog_layout, R.id.phone_number,
                    numbers);
            types.clear();
            types.addAll(numberTypes);
            mFragment = new WeakReference<>(dialog);
            // Use single line items while numbers do not have type.
            isSingleLineList = numberTypes.isEmpty();
            this.currentIndex = currentIndex;
        }

        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            // The base adapter inflates or recycles the row and puts the raw number into
            // R.id.phone_number. The holder is cached in the view tag, so recycled rows skip the
            // view lookups.
            View contentView = super.getView(position, view, parent);
            Object tag = contentView.getTag();
            final NumberViewHolder holder;
            if (tag instanceof NumberViewHolder) {
                holder = (NumberViewHolder) tag;
            } else {
                holder = new NumberViewHolder(contentView, isSingleLineList);
                contentView.setTag(holder);
            }
            String number = getItem(position);
            String formattedNumber = PhoneNumberUtil.getFormatNumber(number);
            // force the number left to right in RTL locales
            String formattedPadLTRNumber = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                    ? CaasUtil.forceLeftToRight(formattedNumber) : formattedNumber;
            NumberViewHolder.getNumberView(holder).setText(formattedPadLTRNumber);
            // Rows past the end of the type list get no label.
            if (position < types.size()) {
                // if the position is invalid.
                int typeResId = CollectionHelper.getValueFromList(
                        types, position).orElse(-1);
                String typeDescription = "";
                // A label is shown only for a positive resource id other than
                // hicall_bind_phone_othernumber; an id that resolves to nothing is logged and
                // leaves the label hidden. Example: -1 from orElse hides the label, and
                // hicall_bind_phone_othernumber also hides it but replaces the number text below.
                if (typeResId > 0 && typeResId != R.string.hicall_bind_phone_othernumber) {
                    try {
                        typeDescription = getContext().getString(typeResId);
                    } catch (Resources.NotFoundException e) {
                        LogUtils.info(HiCallSelectNumberDialog.getLogTag(), "typeResId is invalid");
                    }
                }
                NumberViewHolder.getNumberTypeView(holder).setVisibility(
                        TextUtils.isEmpty(typeDescription) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(typeDescription)) {
                    NumberViewHolder.getNumberTypeView(holder).setText(typeDescription);
                }
                // For this type the row shows the hicall_bind_phone_othernumber string in place of
                // the number itself.
                if (typeResId == R.string.hicall_bind_phone_othernumber) {
                    NumberViewHolder.getNumberView(holder).setText(getContext().getString(typeResId));
                }
            } else {
                NumberViewHolder.getNumberTypeView(holder).setVisibility(View.GONE);
            }
            // The checked state comes from the adapter's index, not the ListView's choice state,
            // so every bind sets it explicitly for recycled rows.
            if (position == currentIndex) {
                NumberViewHolder.getSelectButton(holder).setChecked(true);
            } else {
                NumberViewHolder.getSelectButton(holder).setChecked(false);
            }
            // Each bind installs a fresh listener capturing this position. It updates the adapter
            // index first, then the dialog, which either confirms (bind mode) or redraws
            // (select-default mode).
            contentView.setOnClickListener(clickView -> {
                currentIndex = position;
                HiCallSelectNumberDialog dialog = mFragment.get();
                if (dialog != null) {
                    applyCurrentIndex(dialog, position);
                }
            });
            return contentView;
        }

        /**
         * NumberViewHolder.
         *
         */
        public static class NumberViewHolder {
            private LinearLayout container;

            private TextView number;

            private TextView numberType;

            private RadioButton selectButton;

            private View selectContainer;

            /**
             * NumberViewHolder.
             *
             * @param contentView   contentView.
             * @param singleLine isSingleLine.
             */
            public NumberViewHolder(@NonNull View contentView, boolean singleLine) {
                // Views are taken from the row layout; the right arrow is always hidden and the
                // radio container shown.
                container = (LinearLayout) contentView.findViewById(R.id.phone_number_item_container);
                number = (TextView) contentView.findViewById(R.id.phone_number);
                numberType = (TextView) contentView.findViewById(R.id.selected_number);
                selectButton = (RadioButton) contentView.findViewById(R.id.phone_number_radio);
                contentView.findViewById(R.id.right_arrow).setVisibility(View.GONE);
                selectContainer = contentView.findViewById(R.id.radio_container);
                // Show the select button container.
                selectContainer.setVisibility(View.VISIBLE);
                // Single-line rows use the list's single-line height and drop the type label.
                if (singleLine) {
                    container.setMinimumHeight(contentView.getResources().getDimensionPixelOffset(
                            R.dimen.hwlistpattern_item_singleline_with_left_element_height));
                    numberType.setVisibility(View.GONE);
                }
            }

            /**
             * getNumberView.
             *
             * @param holder holder.
             * @return TextView.
             */
            public static TextView getNumberView(NumberViewHolder holder) {
                return holder.number;
            }

            /**
             * getNumberTypeView.
             *
             * @param holder holder.
             * @return TextView.
             */
            public static TextView getNumberTypeView(NumberViewHolder holder) {
                return holder.numberType;
            }

            /**
             * getSelectButton.
             *
             * @param holder holder.
             * @return RadioButton.
             */
            public static RadioButton getSelectButton(NumberViewHolder holder) {
                return holder.selectButton;
            }
        }
    }
}
