/*
 * Binds a list of phone numbers into rows. The first verifiedSize entries are shown as already
 * verified and the rest as needing verification. Each row gets its number, a group hint that is
 * visible only on the first row of its group, a type icon, and a verify button only in the
 * unverified group. Tapping verify formats that number and passes it to the contract view's
 * onClickGetSms. setVerifiedSize moves the split point between the two groups.
 */
package com.huawei.meetime.login.verifynumber;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.verifynumber.logic.NumberVerifyContract;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 号码校验界面list数据源
 *
 */
public class VerifyNumberAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private int verifiedSize;
    /**
     * Held weakly so the adapter does not keep the view alive; once it is collected, binding adds
     * no new click listener.
     */
    private WeakReference<NumberVerifyContract.View> mWeakRefView;

    public VerifyNumberAdapter(@NonNull Context context, @NonNull List<String> numberList, int size,
                                    @NonNull NumberVerifyContract.View view) {
        // ArrayAdapter inflates this layout and writes each item into the verify_number TextView;
        // getView then rewrites that text.
        super(context, R.layout.hi_hicall_number_verify_list_item_layout, R.id.verify_number, numberList);
        mContext = context;
        mWeakRefView = new WeakReference<>(view);
        verifiedSize = size;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        VerifyNumberViewHolder holder;
        // The holder is cached in the view's tag, so recycled rows skip the findViewById lookups.
        Object objTag = view.getTag();
        if (objTag instanceof VerifyNumberViewHolder) {
            holder = (VerifyNumberViewHolder) objTag;
        } else {
            holder = new VerifyNumberViewHolder(view);
            view.setTag(holder);
        }

        final String number = getItem(position);
        // 1 is View.LAYOUT_DIRECTION_RTL; in right-to-left locales the number is forced to read
        // left to right.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            holder.getVerifyNumber().setText(CaasUtil.forceLeftToRight(number));
        } else {
            holder.getVerifyNumber().setText(number);
        }
        //初始化校验类型
        if (position < verifiedSize) {  //校验成功号码
            // With verifiedSize 2 and five items, positions 0 and 1 are verified and only position
            // 0 shows the hint.
            holder.getHintContainer().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.getVerifyTypeHint().setText(R.string.hi_hicall_number_verify_noverify_hint);
            holder.getVerifyTypeIcon().setImageResource(R.drawable.ic_auto_bind_success);
            holder.getVerifyButton().setVisibility(View.GONE);
            // The divider appears only from the third row of a group. In the example above,
            // verified positions 0 and 1 both have none.
            holder.getDivider().setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        } else {  //校验号码
            // Index within the unverified group. Continuing the example, positions 2, 3 and 4 map
            // to 0, 1 and 2, so position 2 shows the hint and only position 4 shows a divider.
            int verifyPosition = position - verifiedSize;
            holder.getHintContainer().setVisibility(verifyPosition == 0 ? View.VISIBLE : View.GONE);
            holder.getVerifyTypeHint().setText(R.string.hi_hicall_number_verify_verify_hint);
            holder.getVerifyTypeIcon().setImageResource(R.drawable.hi_need_verify_type_icon);
            holder.getVerifyButton().setVisibility(View.VISIBLE);
            holder.getDivider().setVisibility(verifyPosition > 1 ? View.VISIBLE : View.GONE);
        }
        //校验按钮监听
        NumberVerifyContract.View contractView = mWeakRefView.get();
        if (contractView != null) {
            // The listener is set again on every bind, so a recycled row sends its current number
            // rather than the one it was first built for.
            holder.getVerifyButton().setOnClickListener(v ->
                    contractView.onClickGetSms(PhoneNumberUtil.formatHwAccountNumber(mContext, number)));
        }
        return view;
    }

    public void setVerifiedSize(int verifiedSize) {
        // No notifyDataSetChanged here; rows change only when the caller refreshes the list.
        this.verifiedSize = verifiedSize;
    }

    /**
     * 存储列表子项视图
     *
     */
    public static class VerifyNumberViewHolder {
        private View hintContainer;
        private TextView verifyTypeHint;
        private ImageView verifyTypeIcon;
        private TextView verifyNumber;
        private HwButton verifyButton;
        private View divider;

        /**
         * Looks up the six child views once per inflated row.
         */
        public VerifyNumberViewHolder(@NonNull View view) {
            hintContainer = view.findViewById(R.id.number_type_hint_container);
            verifyTypeHint = view.findViewById(R.id.number_type_hint);
            verifyTypeIcon = view.findViewById(R.id.number_type_icon);
            verifyNumber = view.findViewById(R.id.verify_number);
            verifyButton = view.findViewById(R.id.verify_button);
            divider = view.findViewById(R.id.divider);
        }

        public View getHintContainer() {
            return hintContainer;
        }

        public TextView getVerifyTypeHint() {
            return verifyTypeHint;
        }

        public ImageView getVerifyTypeIcon() {
            return verifyTypeIcon;
        }

        public TextView getVerifyNumber() {
            return verifyNumber;
        }

        public HwButton getVerifyButton() {
            return verifyButton;
        }

        public View getDivider() {
            return divider;
        }
    }
}
