/*
 * Shows the user's phone numbers as a list of checkable rows, and a row is checked when its number
 * is in the selected set. The owner fills the rows with addItem and the checked set with
 * addSelect. A row click reports to the registered listener whether to remove or add that number,
 * based on the checkbox state at the moment of the click. The checkbox state is set only while
 * binding, and with fewer than two numbers every row is locked.
 */
package com.huawei.meetime.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.settings.ModifyPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Phone number binding list Adapter
 */
public class HiCallPhoneNumberBindListAdapter extends RecyclerView.Adapter<HiCallPhoneNumberBindListAdapter.HiCallBindViewHolder> {
    private static final String TAG = "HiCallPhoneNumberBindListAdapter";
    private final Context mContent;
    private List<String> mAllHiCallList = new ArrayList<>(10);
    private List<String> mSelectedNumberList = new ArrayList<>(10);
    private UpDataModifyDeviceInfoListener mDataModifyDeviceInfoListener;
    /**
     * Minimum row count before any row can be toggled; with one number the checkbox is disabled
     * and the click handler is removed.
     */
    private static final int COUNT_FOR_MANAGE_NUMBER = 2;

    public HiCallPhoneNumberBindListAdapter(@NonNull Context context) {
        mContent = context;
    }

    /**
     * Replaces the whole list with the given items; null leaves the current rows unchanged.
     * Nothing here calls a notify method on the adapter.
     */
    public void addItem(List<String> callArrayList) {
        Optional.ofNullable(callArrayList).ifPresent(allHiCall -> {
            mAllHiCallList.clear();
            mAllHiCallList.addAll(allHiCall);
        });
    }

    /**
     * Same replace-or-ignore rule for the checked numbers. Membership is tested with
     * List.contains, so entries must equal the row strings exactly.
     */
    public void addSelect(List<String> selectedNumberList) {
        Optional.ofNullable(selectedNumberList).ifPresent(selectNo -> {
            mSelectedNumberList.clear();
            mSelectedNumberList.addAll(selectNo);
        });
    }

    @NonNull
    @Override
    public HiCallBindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.meetime_phone_number_bind_list_item, parent, false);
        return new HiCallBindViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HiCallBindViewHolder holder, int position) {
        // Positions outside the current list are logged and the holder is left as it was.
        if (position <= -1 || position >= mAllHiCallList.size()) {
            LogUtils.info(TAG, "onBindViewHolder invalid position:" + position);
            return;
        }
        String phoneNumber = mAllHiCallList.get(position);
        boolean isSelected = mSelectedNumberList.contains(phoneNumber);
        holder.mCheckBox.setVisibility(View.VISIBLE);
        holder.mCheckBox.setChecked(isSelected);
        holder.mMainLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // ignore the duplicate click event.
            }

            @Override
            public void onNormalClick(View view) {
                Optional.ofNullable(mDataModifyDeviceInfoListener).ifPresent(updateData -> {
                    boolean checkBoxIsChecked = holder.mCheckBox.isChecked();
                    // Looks up the number again at the position captured when the row was bound.
                    String clickNumber = mAllHiCallList.get(position);
                    // A checked box means the number is currently selected, so the click asks to
                    // delete it from contacts; an unchecked box asks to add it.
                    updateData.upDataModifyDeviceInfo(checkBoxIsChecked
                            ? ModifyPolicy.HICALL_POLICY_DEL_FROM_CONTACT
                            : ModifyPolicy.HICALL_POLICY_ADD_AS_CONTACT, clickNumber);
                });
            }
        });
        // Runs after the listener is attached, so with a single number it replaces that listener
        // with null.
        if (mAllHiCallList.size() < COUNT_FOR_MANAGE_NUMBER) {
            holder.mCheckBox.setEnabled(false);
            holder.mMainLayout.setOnClickListener(null);
        } else {
            holder.mCheckBox.setEnabled(true);
        }
        holder.setNumber(phoneNumber);
        // Only the last row hides its divider.
        if (position == getItemCount() - 1) {
            holder.mDivideLine.setVisibility(View.GONE);
        } else {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mAllHiCallList.size();
    }

    public class HiCallBindViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mMainLayout;
        TextView mMumberText;
        CheckBox mCheckBox;
        View mDivideLine;

        public HiCallBindViewHolder(@NonNull View itemView) {
            super(itemView);
            mMainLayout = itemView.findViewById(R.id.main_layout);
            mMumberText = itemView.findViewById(R.id.hicall_phone_number);
            mCheckBox = itemView.findViewById(R.id.phone_number_checkbox);
            mDivideLine = itemView.findViewById(R.id.call_number_divide_line);
        }

        public void setNumber(String number) {
            // Formats for the default locale's country, then passes the result through
            // LoginUtils.getFormatStringForMirror before it is shown.
            String formatNumber = PhoneNumberUtil.getFormatNumber(number, Locale.getDefault().getCountry());
            mMumberText.setText(LoginUtils.getFormatStringForMirror(formatNumber));
        }
    }

    public void setUpDataModifyDeviceInfoListener(UpDataModifyDeviceInfoListener dataModifyDeviceInfoListener) {
        this.mDataModifyDeviceInfoListener = dataModifyDeviceInfoListener;
    }

    /**
     * Receives the chosen ModifyPolicy together with the raw, unformatted number of the clicked
     * row.
     */
    public interface UpDataModifyDeviceInfoListener {
        void upDataModifyDeviceInfo(ModifyPolicy policy, String number);
    }
}
