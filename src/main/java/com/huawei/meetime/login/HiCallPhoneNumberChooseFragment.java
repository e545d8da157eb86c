/*
 * Lets the user choose up to three of the numbers passed in the launching intent, then sorts the
 * chosen numbers into those that need verification and those that do not. The numbers come from
 * the intent in onCreate, and the selection is restored from saved state in onCreateView. The
 * adapter and the fragment share one selection list, so taps in the list change the fragment's
 * selection directly. The done button opens a hint dialog, whose positive button calls back into
 * onActivityResult. That call either returns the sorted lists to the caller (auto-bind) or starts
 * the verification activity, whose result then closes this screen.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.verifynumber.HiCallNumberVerifyActvity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class HiCallPhoneNumberChooseFragment extends Fragment {

    /**
     * Intent and saved-state key for the selection; it is also written into the result intent in
     * auto-bind mode.
     */
    public static final String EXTRA_SELECTED_NUMBERS = "selected_numbers";
    public static final String EXTRA_IS_AUTOBIND = "is_autobind";

    /**
     * Request code of the verification activity; REQUEST_CODE_HINT_DIALOG is used only by the hint
     * dialog calling onActivityResult directly.
     */
    private static final int REQUEST_CODE_VERIFY_NUMBER = 1000;
    private static final int REQUEST_CODE_HINT_DIALOG = 1001;
    private static final String TAG = "HiCallPhoneNumberChooseFragment";

    /**
     * All candidate numbers, in display order; it is never null after onCreate.
     */
    private List<String> mAllHiCallNumbers = new ArrayList<>();

    /**
     * The current selection, also held by reference in the adapter; the adapter and click handler
     * allow at most three entries.
     */
    private List<String> mSelectedNumbers = new ArrayList<>();

    /**
     * When true, the sorted lists are returned to the caller instead of opening the verification
     * activity.
     */
    private boolean isAutoBind;

    private HiCallNumberChooseAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private Intent mIntent;

    private Context mContext;

    private Button mHiCallChooseButton;

    private TextView mDescriptionTextView;

    /**
     * Does nothing once the fragment is detached, because getActivity then returns null.
     */
    private void finishActivity(int resultCode, Intent data) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setResult(resultCode, data);
            ActivityHelper.finishActivityWithoutAnim(activity);
        });
    }

    private void initViews(View rootView) {
        mDescriptionTextView = rootView.findViewById(R.id.hicall_choose_number_hint_text);
        // The plural quantity is the number of candidates, and the format arguments are the cap
        // and the count; for example, 5 candidates give quantity 5 and arguments (3, 5).
        mDescriptionTextView.setText(getResources().getQuantityString(R.plurals.hi_hicall_number_verify_select_hint,
                mAllHiCallNumbers.size(), 3, mAllHiCallNumbers.size()));
        mHiCallChooseButton = rootView.findViewById(R.id.choose_hicall_done);
        // Done is enabled only while at least one number is selected; the adapter click handler
        // keeps this up to date.
        mHiCallChooseButton.setEnabled(!CollectionHelper.isEmpty(mSelectedNumbers));
        mRecyclerView = rootView.findViewById(R.id.hicall_phone_number_recycler_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerFix(mContext));
        // The fragment's own list objects are passed in, so the selection changes made by the
        // adapter are what startVerifyActivity later reads.
        mAdapter = new HiCallNumberChooseAdapter(mAllHiCallNumbers, mSelectedNumbers);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Done does not start verification directly; it opens the hint dialog, and the dialog's
        // positive button leads to startVerifyActivity through onActivityResult.
        mHiCallChooseButton.setOnClickListener(view -> VerifySelectHintDialog.showDialog(getFragmentManager(), this));
    }

    /**
     * Builds the verification intent with all candidates and with the selected numbers split into
     * two lists, then either returns it as the result (auto-bind) or starts the verification
     * activity for a result.
     */
    private void startVerifyActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        LinkedHashMap<Integer, String> simNumbersMap = SimUtils.getSimCardNumber(mContext);
        Intent intent = new Intent(fragmentActivity, HiCallNumberVerifyActvity.class);
        intent.putStringArrayListExtra("contact_numbers",
                new ArrayList<>(mAllHiCallNumbers));
        ArrayList<String> verifyNumbers = new ArrayList<>();
        ArrayList<String> noNeedVerifyNumbers = new ArrayList<>();
        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(mContext);
        List<Long> numberVerifyList = RegisterModeUtils.getNumberVerifyList(mContext);
        // The verification period and the current server time below are compared with the stored
        // verification times, so all three are assumed to be in the same unit.
        long NumberVerifyPeroiod = RegisterModeUtils.getNumberVerifyPeroiod(mContext);
        int size = contactNumberList != null ? contactNumberList.size() : 0;
        long toVerifyNumber = CaasUtil.getCurServerTime();
        boolean isSupportNumberPeriodVerify = AppConfig.getInstance().isSupportNumberPeriodVerify();
        // Only the stored contact numbers are walked; a selected number missing from that stored
        // list goes into neither output list.
        for (int i = 0; i < size; i++) {
            String phoneNumber = contactNumberList.get(i);
            // The verification times are parallel to the contact numbers by index; a missing entry
            // counts as 0, which means no recorded verification.
            long verifyTime = CollectionHelper.getValueFromList(numberVerifyList, i).orElse(0L);
            if (mSelectedNumbers.contains(phoneNumber)) {
                // A selected number needs no verification if it is on a SIM card, or if it has a
                // verification time and period checking is off or the period has not passed. For
                // example, with now 100 and period 30, a time of 80 gives 20 < 30 (no
                // verification), while 60 gives 40, which needs verification.
                if (simNumbersMap.containsValue(phoneNumber) || (verifyTime > 0 && (!isSupportNumberPeriodVerify
                        || (toVerifyNumber - verifyTime) < NumberVerifyPeroiod))) {
                    noNeedVerifyNumbers.add(phoneNumber);
                } else {
                    verifyNumbers.add(phoneNumber);
                }
            }
        }
        intent.putStringArrayListExtra("no_need_verify_number",
                noNeedVerifyNumbers);
        intent.putStringArrayListExtra("verify_number",
                verifyNumbers);
        // In auto-bind mode, the selection is added and the activity finishes with RESULT_OK,
        // carrying the whole intent as result data; the target activity is never started.
        if (isAutoBind) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_NUMBERS,
                    new ArrayList<>(mSelectedNumbers));
            finishActivity(Activity.RESULT_OK, intent);
        } else {
            intent.putExtra("from_choose", true);
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_VERIFY_NUMBER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult request: " + requestCode + ", resultCode: " + resultCode);
        // For requests other than verification, only a RESULT_OK from the hint dialog has an
        // effect: it starts the split and verification. Any other code is ignored.
        if (requestCode != REQUEST_CODE_VERIFY_NUMBER) {
            if (requestCode == REQUEST_CODE_HINT_DIALOG && resultCode == Activity.RESULT_OK) {
                startVerifyActivity();
            }
            return;
        }
        // Result code 1 (Activity.RESULT_FIRST_USER) from verification leaves this screen open so
        // the user can choose again.
        if (resultCode == 1) {
            return;
        }
        // Any other verification result, including OK and canceled, is passed on to the caller
        // without data, and this screen closes.
        finishActivity(resultCode, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Assumes the fragment is attached when it is created; missing extras are replaced by
        // empty lists below.
        mIntent = getActivity().getIntent();
        mAllHiCallNumbers = IntentHelper.getStringArrayListExtra(mIntent, "contact_numbers");
        mSelectedNumbers = IntentHelper.getStringArrayListExtra(mIntent, EXTRA_SELECTED_NUMBERS);
        mAllHiCallNumbers =  mAllHiCallNumbers == null ? new ArrayList<>(0): mAllHiCallNumbers;
        mSelectedNumbers = mSelectedNumbers == null ? new ArrayList<>(0): mSelectedNumbers;
        isAutoBind = IntentHelper.getBooleanExtra(mIntent, EXTRA_IS_AUTOBIND, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A restored selection replaces the one from the intent, so choices made before recreation
        // survive it; the null check covers a bundle without the key.
        if (savedInstanceState != null) {
            mSelectedNumbers = BundleHelper.getStringArrayList(savedInstanceState, EXTRA_SELECTED_NUMBERS);
        }
        if (mSelectedNumbers == null) {
            mSelectedNumbers = new ArrayList<>();
        }

        // The inflated view is not attached to the container here; the fragment manager adds it.
        View rootView = inflater.inflate(R.layout.hicall_phone_number_choose_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy is saved, so later changes to the live list do not affect the bundle.
        outState.putStringArrayList(EXTRA_SELECTED_NUMBERS, new ArrayList<>(mSelectedNumbers));
    }

    /**
     * A non-cancelable confirmation shown before verification; confirming it reports RESULT_OK to
     * the target fragment.
     */
    public static class VerifySelectHintDialog extends BaseDialogFragment {
        private static final int REQUEST_CODE_SHOW = 1;
        private static final String TAG = "VerifySelectHintDialog";

        public static VerifySelectHintDialog showDialog(FragmentManager fragmentManager, Fragment fragment) {
            VerifySelectHintDialog dialogFragment = new VerifySelectHintDialog();
            // The target fragment is what the positive button calls back; REQUEST_CODE_SHOW is
            // only stored and never checked.
            dialogFragment.setTargetFragment(fragment, REQUEST_CODE_SHOW);
            dialogFragment.show(fragmentManager, TAG);
            return dialogFragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = getActivity();
            if (context == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            // The theme is looked up by resource name at runtime; if the name is not found, the id
            // is 0 and the builder falls back to the context's default alert theme.
            int theme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
            AlertDialog dialog = new AlertDialog.Builder(context, theme).setMessage(R.string.hi_hicall_verify_select_hint_dialig_content)
                    .setNegativeButton(R.string.hi_hicall_verify_select_hint_dialig_cancel, (dialog1, which) -> dialog1.dismiss())
                    .setPositiveButton(R.string.dialog_button_known, (dialog1, which) -> {
                        dialog1.dismiss();
                        // The target's onActivityResult is called directly with the fragment's
                        // hint request code, which makes it run startVerifyActivity.
                        Optional.ofNullable(getTargetFragment()).ifPresent(fragment -> fragment.onActivityResult(REQUEST_CODE_HINT_DIALOG,
                                Activity.RESULT_OK, null));
                    }).create();
            // Back and outside touches are blocked, so the dialog can only close through its two
            // buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The buttons exist only once the dialog is shown, so their colors are set in the show
            // listener.
            dialog.setOnShowListener(dialog1 -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.basic_theme_color));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.basic_theme_color));
            });
            return dialog;
        }
    }

    /**
     * An inner, non-static class, because the click handler reaches the outer fragment's
     * resources, context and done button.
     */
    public class HiCallNumberChooseAdapter extends RecyclerView.Adapter <HiCallNumberChooseAdapter.HiCallNumberChooseViewHolder> {
        List<String> mPhoneNumbers;
        List<String> mSelectedNumbers;

        public HiCallNumberChooseAdapter(List<String> allHiCallPhoneNumberList, List<String> selectedHiCallPhoneNumberList) {
            mPhoneNumbers = allHiCallPhoneNumberList == null ? new ArrayList<>(0) : allHiCallPhoneNumberList;
            mSelectedNumbers = selectedHiCallPhoneNumberList == null ? new ArrayList<>(0) : selectedHiCallPhoneNumberList;
        }

        @Override
        public void onBindViewHolder(@NonNull HiCallNumberChooseViewHolder holder, int position) {
            // An out-of-range position yields an empty string instead of throwing.
            String phoneNumber = CollectionHelper.getValueFromList(mPhoneNumbers, position).orElse("");
            holder.checkBox.setChecked(mSelectedNumbers.contains(phoneNumber));
            // When three numbers are selected, the rows that are not selected are disabled, so
            // only selected rows can still be toggled.
            if (mSelectedNumbers.size() >= 3 && !mSelectedNumbers.contains(phoneNumber)) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }
            // The divider is hidden under the last row only; views are recycled, so both branches
            // are needed.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.setNumberText(PhoneNumberUtil.getFormatNumber(phoneNumber));
            // A tap toggles the number in the shared selection; adding a fourth number is refused
            // with a toast, and the selection stays as it was.
            holder.layout.setOnClickListener(view -> {
                if (mSelectedNumbers.contains(phoneNumber)) {
                    mSelectedNumbers.remove(phoneNumber);
                } else {
                    if (mSelectedNumbers.size() >= 3) {
                        HiToast.makeHiText(getContext(), getResources().getQuantityString(R.plurals.hi_hicall_number_verify_select_toast,
                                3, 3),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSelectedNumbers.add(phoneNumber);
                }
                getHiCallChooseButton(HiCallPhoneNumberChooseFragment.this).setEnabled(!CollectionHelper.isEmpty(mSelectedNumbers));
                // The whole list is rebound, because reaching or leaving three selections changes
                // the enabled state of every row.
                notifyDataSetChanged();
            });
        }

        @NonNull
        @Override
        public HiCallNumberChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.hi_simple_list_item_single_choice, parent, false);
            return new HiCallNumberChooseViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mPhoneNumbers.size();
        }

        public class HiCallNumberChooseViewHolder extends RecyclerView.ViewHolder {
            View divider;
            TextView numberText;
            CheckBox checkBox;
            LinearLayout layout;

            public HiCallNumberChooseViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.mainLayout);
                numberText = itemView.findViewById(R.id.text);
                checkBox = itemView.findViewById(R.id.checkbox);
                divider = itemView.findViewById(R.id.divider_line);
            }

            public void setNumberText(String number) {
                numberText.setText(number);
            }
        }
    }

    /**
     * Lets the inner adapter reach the fragment's private done button.
     */
    public static Button getHiCallChooseButton(HiCallPhoneNumberChooseFragment hiCallFragment) {
        return hiCallFragment.mHiCallChooseButton;
    }
}
