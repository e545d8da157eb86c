/*
 * A dialog listing a contact's MeeTime numbers, with two modes chosen by which show overload built
 * it. With a contact model, picking a number opens the chat with that contact; otherwise it starts
 * a voice or video MeeTime call to the number. The list and mode are set on the fragment object,
 * not saved in arguments. The adapter reads mNumberInfoList and each row's click calls
 * onNumberPicked, which acts and then dismisses.
 */
package com.huawei.search.ui.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchConstants;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.HiCallNumberInfo;
import com.huawei.search.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick one of a searched contact's MeeTime numbers: with a contact model the chat
 * with the picked number opens, else a voice or video MeeTime call to it starts.
 */
public class HiCallNumberSelectionFragment extends DialogFragment {
    private static final String TAG = HiCallNumberSelectionFragment.class.getSimpleName();

    /**
     * Replaced by showDialog with the caller's list and shared with the adapter. It starts empty,
     * so a chooser recreated by the system finds no numbers and dismisses itself in onCreate.
     */
    private ArrayList<HiCallNumberInfo> mNumberInfoList = new ArrayList<>(1);

    /**
     * Non-null selects chat mode in onNumberPicked; null selects call mode.
     */
    private ContactModel mChatModel;

    /**
     * Read only in call mode; chat mode leaves it false.
     */
    private boolean mIsVideo;

    /**
     * Shows the chooser; picking a number opens the chat with it.
     *
     * @param fm fragment manager
     * @param list the numbers
     * @param model the contact whose chat opens
     */
    public static void show(FragmentManager fm, ArrayList<HiCallNumberInfo> list, ContactModel model) {
        HiCallNumberSelectionFragment dialog = new HiCallNumberSelectionFragment();
        dialog.mChatModel = model;
        showDialog(fm, list, dialog);
    }

    /**
     * Shows the chooser; picking a number calls it.
     *
     * @param fm fragment manager
     * @param list the numbers
     * @param isVideo true for a video call
     */
    public static void show(FragmentManager fm, ArrayList<HiCallNumberInfo> list, boolean isVideo) {
        HiCallNumberSelectionFragment dialog = new HiCallNumberSelectionFragment();
        dialog.mIsVideo = isVideo;
        showDialog(fm, list, dialog);
    }

    private static void showDialog(FragmentManager fm, ArrayList<HiCallNumberInfo> list,
            HiCallNumberSelectionFragment dialog) {
        // Null arguments show nothing. An empty list still shows the dialog, which onCreate then
        // dismisses at once.
        if (fm == null || list == null) {
            return;
        }
        dialog.mNumberInfoList = list;
        try {
            // show can throw IllegalStateException, for example after the activity has saved its
            // state. It is logged and the chooser is simply not shown.
            dialog.show(fm, TAG);
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "show : IllegalStateException");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The numbers are not saved, so a recreated chooser has nothing to show.
        if (mNumberInfoList.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // getIdentifier returns 0 when the theme is not found, and a 0 theme makes the builder use
        // the context's default alert theme.
        int theme = getResources().getIdentifier(SearchConstants.THEME_EMUI_DIALOG_ALERT, null, null);
        View view = LayoutInflater.from(context).inflate(R.layout.hisearch_select_number_dialog_view, null, false);
        View listCandidate = view.findViewById(R.id.hicall_number_select_list);
        // If the view with that id is not a ListView, no adapter is set and the dialog shows no
        // numbers.
        if (listCandidate instanceof ListView) {
            ((ListView) listCandidate).setAdapter(new NumberSelectionAdapter(context));
        }
        // The cancel button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(context, theme)
                .setTitle(R.string.hisearch_call_other)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onNumberPicked(HiCallNumberInfo info) {
        FragmentActivity activity = getActivity();
        if (activity == null || info == null) {
            return;
        }
        if (mChatModel != null) {
            // The chat is opened by the number's place among the contact's own numbers, which the
            // chooser shows formatted.
            List<String> phoneNumbers = mChatModel.getPhoneNumbers();
            // The shown number may be formatted or raw, so each stored number is compared both
            // ways. The first match gives the index passed to the chat screen. If nothing matches,
            // no chat opens but the dialog is still dismissed.
            for (int i = 0; i < phoneNumbers.size(); i++) {
                if (info.getPhoneNumber().equals(ContactUtils.getFormatPhoneNumber(activity, phoneNumbers.get(i)))
                        || info.getPhoneNumber().equals(phoneNumbers.get(i))) {
                    ContactUtils.startMessageActivity(activity, mChatModel, i);
                    break;
                }
            }
        } else {
            // Without a device list the call cannot be set up. The method returns early and the
            // dialog stays open.
            if (info.getDeviceList() == null) {
                LogUtils.error(TAG, "devComId is null");
                return;
            }
            // The call targets only the picked number, with its devices, device type and the
            // chosen voice or video mode.
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                    Collections.singletonList(info.getPhoneNumber()), info.getDeviceList(),
                    info.getDeviceType(), mIsVideo);
            deviceParam.setOutgoingNum(info.getOutgoingNum());
            HiCallUtils.Companion.startHiCall(activity, info.getContactId(), deviceParam,
                    getParentFragmentManager());
        }
        // Reached in both modes once the activity and number are present. The early returns above
        // skip it.
        dismiss();
    }

    /**
     * The rows of the chooser: one number each.
     */
    private class NumberSelectionAdapter extends BaseAdapter {
        private final Context mContext;

        NumberSelectionAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Counts the field each time, so it follows the list that showDialog set.
            return mNumberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNumberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the rows have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when one is given. Every field below is set again so that no
            // data is left over from the row's earlier number.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_call_phone_number_selection_item,
                        parent, false);
            }
            HiCallNumberInfo info = mNumberInfoList.get(position);
            ImageView icon = view.findViewById(R.id.hicall_phone_icon);
            icon.setImageResource(R.drawable.contact_edit_icon_phone);
            TextView number = view.findViewById(R.id.hicall_phone_number);
            number.setText(info.getPhoneNumber());
            // A new listener on every bind means a recycled row always picks the number it now
            // shows.
            view.setOnClickListener(clicked -> onNumberPicked(info));
            View divider = view.findViewById(R.id.hicall_phone_number_selection_divider);
            if (divider != null) {
                // Hides the divider under the last row only; for example, with 3 numbers, position
                // 2 gives 3 == getCount, so its divider is gone.
                divider.setVisibility((position + 1 == getCount()) ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }
}
