/*
 * Shows a dialog listing a contact's phone numbers; tapping a number starts a carrier call to it
 * with the contact's display name, then closes the dialog. show() builds the fragment from the
 * number list and the contact and hands it to the FragmentManager. onSaveInstanceState and
 * onCreate carry both values across recreation, and onCreate dismisses the dialog when there are
 * no numbers. onCreateDialog inflates the layout and attaches NumberSelectionAdapter, which reads
 * mPhoneNumberList and mParam from the fragment, and it colors the cancel button once the dialog
 * is shown.
 */
package com.huawei.search.ui.contact;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchConstants;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.HiCallNumberInfo;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 显示运营商号码选择列表 Dialog
 *
 */
public class CarrierCallNumberSelectionFragment extends DialogFragment {
    private static final String TAG = CarrierCallNumberSelectionFragment.class.getSimpleName();

    // 运营商号码集合
    private ArrayList<String> mPhoneNumberList = new ArrayList<>(1);

    /**
     * Contact whose display name is passed to the call; while it is null, getView leaves rows
     * unbound.
     */
    private ContactModel mParam;

    /**
     * Set from the activity in onCreateDialog; the adapter uses it to inflate rows and to start
     * calls.
     */
    private Context mContext;

    private static final String SAVE_KAY_NUMBER_LIST = "save_hicall_number_list";

    private static final String SAVE_KEY_PARAM = "save_hicall_number_param";

    private void setCarrierNumberList(ArrayList<String> list) {
        mPhoneNumberList = list;
    }

    private void setParam(ContactModel model) {
        mParam = model;
    }

    /**
     * Does nothing if fm or list is null. An IllegalStateException from show is logged, and the
     * dialog is then not shown.
     */
    public static void show(FragmentManager fm, ArrayList<String> list, ContactModel model) {
        if (fm != null && list != null) {
            CarrierCallNumberSelectionFragment dialog = new CarrierCallNumberSelectionFragment();
            dialog.setCarrierNumberList(list);
            dialog.setParam(model);
            try {
                dialog.show(fm, TAG);
            } catch (IllegalStateException exception) {
                LogUtils.error(TAG, "show : IllegalStateException");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation, an empty number list closes the dialog at once.
        if (savedInstanceState == null && mPhoneNumberList.size() == 0) {
            dismiss();
        }
        if (savedInstanceState != null) {
            // A recreated fragment no longer has the values set by show, so both are read back
            // from the keys written in onSaveInstanceState. The restored numbers are appended to
            // the fresh empty list.
            mParam = savedInstanceState.getParcelable(SAVE_KEY_PARAM);
            List<?> data = SearchUtil.getParcelableArrayList(savedInstanceState, SAVE_KAY_NUMBER_LIST);
            if (data == null) {
                dismiss();
                return;
            }
            // Only String entries are kept; entries of any other type are skipped.
            for (Object item : data) {
                if (item instanceof String) {
                    mPhoneNumberList.add((String) item);
                }
            }
            if (mPhoneNumberList == null) {
                mPhoneNumberList = new ArrayList<>(1);
            }
            if (mPhoneNumberList.size() == 0) {
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        if (mContext == null) {
            // Without an activity, the default dialog is returned.
            return super.onCreateDialog(savedInstanceState);
        }

        // The theme is looked up by name at runtime; getIdentifier returns 0 when no resource
        // matches.
        int theme = getResources().getIdentifier(SearchConstants.THEME_EMUI_DIALOG_ALERT, null, null);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.hisearch_select_number_dialog_view, null, false);
        view.setPadding(0, 0, 0, 0);
        View listCandidate = view.findViewById(R.id.hicall_number_select_list);
        if (!(listCandidate instanceof ListView)) {
            // If the layout has no ListView under that id, an empty themed dialog is returned.
            return new AlertDialog.Builder(mContext, theme).create();
        }

        ListView listView = (ListView) listCandidate;
        listView.setAdapter(new NumberSelectionAdapter());
        listView.setOverscrollFooter(new ColorDrawable(0x00000000));
        listView.setOverscrollHeader(new ColorDrawable(0x00000000));
        listView.setFastScrollEnabled(true);

        String title = getResources().getString(R.string.hisearch_call_other);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, theme).setTitle(title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The color is set in the show listener because getButton returns null until the dialog
        // has been shown.
        dialog.setOnShowListener(dialog1 -> {
            Context fragmentContext = getActivity();
            if (fragmentContext != null) {
                Resources resources = fragmentContext.getResources();
                TextView negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null && resources != null) {
                    negativeButton.setTextColor(resources.getColor(R.color.cancel_text_color,
                            fragmentContext.getTheme()));
                }
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(SAVE_KAY_NUMBER_LIST, mPhoneNumberList);
        outState.putParcelable(SAVE_KEY_PARAM, mParam);
    }

    /**
     * 号码列表适配器
     */
    public class NumberSelectionAdapter extends BaseAdapter {
        private NumberSelectionAdapter() {
        }

        @Override
        public int getCount() {
            return mPhoneNumberList != null ? mPhoneNumberList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position gives an empty HiCallNumberInfo rather than throwing; an
            // in-range position gives the number string.
            if (position >= mPhoneNumberList.size()) {
                return new HiCallNumberInfo();
            }
            return mPhoneNumberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // convertView is reused when supplied; a row is inflated only when there is none.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_call_phone_number_selection_item,
                        null);
            }
            if (position >= mPhoneNumberList.size()) {
                LogUtils.error(TAG, "position=" + position + " mNumberInfoList.size()==" + mPhoneNumberList.size());
                return view;
            }
            if (mParam == null) {
                LogUtils.error(TAG, "mParam is null");
                return view;
            }
            ImageView imgaeView = view.findViewById(R.id.hicall_phone_icon);
            imgaeView.setImageResource(R.drawable.contact_edit_icon_phone);

            TextView textView = view.findViewById(R.id.hicall_phone_number);
            final String phoneNumber = mPhoneNumberList.get(position);
            textView.setText(phoneNumber);

            // 给每个item添加点击事件
            view.setOnClickListener(view1 -> {
                // An empty number is ignored, and the dialog stays open.
                if (TextUtils.isEmpty(phoneNumber)) {
                    return;
                }

                ContactUtils.startSingleCarrierCall(mContext, phoneNumber, mParam.getDisplayName());
                CarrierCallNumberSelectionFragment.this.dismiss();

            });

            // 设置分割线
            View divider = view.findViewById(R.id.hicall_phone_number_selection_divider);
            if (divider != null) {
                // The divider is hidden on the last row: with 3 numbers, position 2 gives 2 + 1 ==
                // 3, so it is GONE, while positions 0 and 1 show it.
                divider.setVisibility((position + 1 == getCount()) ? View.GONE : View.VISIBLE);
            }

            return view;
        }
    }
}
