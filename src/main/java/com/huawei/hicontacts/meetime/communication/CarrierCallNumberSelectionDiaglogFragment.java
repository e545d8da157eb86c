/*
 * Shows a dialog that lists a contact's phone numbers and, when one is tapped, starts a
 * SIM-choosing activity with that number as a tel URI, then closes. The static show method builds
 * the fragment, hands it the number list and the contact parameters, and commits it.
 * onCreateDialog then sets mContext and mCountryIso and attaches NumberSelectionAdapter, whose
 * rows read those fields together with mPhoneNumberList and mParam. Only the number list goes into
 * the saved state and comes back in onCreate. mParam is set only through show, and rows are filled
 * only while it is non-null.
 */
package com.huawei.hicontacts.meetime.communication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.calllog.IntentProvider;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.contacts.dialpadfeature.dialpad.RoamingData;
import java.util.ArrayList;

public class CarrierCallNumberSelectionDiaglogFragment extends DialogFragment {
    /**
     * Bundle key for the number list. onSaveInstanceState writes under it and onCreate reads it
     * back.
     */
    private static final String SAVE_KAY_NUMBER_LIST = "save_hicall_number_list";
    private static final String TAG = "CarrierCallNumberSelectionDiaglogFragment";
    /**
     * Set from getActivity in onCreateDialog. The adapter needs it both to inflate rows and to
     * launch the call intent.
     */
    private Context mContext;
    /**
     * Used to format each number for display. The formatted string, not the raw one, becomes the
     * tel URI.
     */
    private String mCountryIso;
    private HiCallContactListItemParam mParam;
    /**
     * Starts empty. setCarrierNumberList replaces it with the caller's own list object.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList<>(1);

    /**
     * Supplies one row per entry of mPhoneNumberList, with a phone icon, the formatted number and
     * a divider.
     */
    public class NumberSelectionAdapter extends BaseAdapter {
        private NumberSelectionAdapter() {
            /* do not need anything in constructor */
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            int result = 0;
            if (mPhoneNumberList != null) {
                result = mPhoneNumberList.size();
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end yields an empty string instead of an out-of-bounds
            // exception.
            if (position >= mPhoneNumberList.size()) {
                return "";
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
            if (view == null) {
                // Inflated without a parent, and only when there is no recycled row to reuse.
                view = LayoutInflater.from(mContext).inflate(R.layout.hicall_phone_number_selection_item, null);
            }

            // Out-of-range positions and a missing mParam both log and return the row without
            // filling in its number or click handler.
            if (position >= mPhoneNumberList.size()) {
                Log.error(TAG, "position=" + position + " mNumberInfoList.size()==" + mPhoneNumberList.size());
                return view;
            }
            if (mParam == null) {
                Log.error(TAG, "mParam is null");
                return view;
            }

            ImageView icon = (ImageView) view.findViewById(R.id.hicall_phone_icon);
            icon.setImageResource(R.drawable.contact_edit_icon_phone);
            TextView numberView = (TextView) view.findViewById(R.id.hicall_phone_number);
            // Final so the click lambda can capture it. Each row therefore dials exactly the text
            // it displays.
            final String formatNumber =
                ContactsUtils.getFormatNumber(mPhoneNumberList.get(position), mCountryIso);
            numberView.setText(formatNumber);
            view.setOnClickListener(v -> {
                // A number that formats to empty text makes the tap do nothing.
                if (TextUtils.isEmpty(formatNumber)) {
                    return;
                }
                Uri uri = Uri.fromParts("tel", formatNumber, null);
                // The tapped number becomes the data of a CHOOSE_SUB intent, so the chosen SIM
                // places the call.
                Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
                HelpUtils.addIntentSafePrintFlag(intent);
                RoamingData data;
                // Only the contact's display name is passed on. The other roaming fields are null
                // and the last value is 0L.
                data = new RoamingData(mParam.getDisplayName(),null,null,null,0L);
                IntentProvider.addRoamingDataIntent(intent, data);
                intent.putExtra("extra_is_dial_assistant_enable", true);
                // The message string is passed along for the case where no activity handles the
                // intent.
                ActivityStartHelper.startActivityWithToast(mContext, intent,
                    "startChooseSubActivity method activity not found!");
                CallUtil.calloutLog(TAG, "contact detail");
                // Allowing state loss keeps the dismiss from throwing when the host has already
                // saved its state.
                dismissAllowingStateLoss();
            });
            View divider = view.findViewById(R.id.hicall_phone_number_selection_divider);
            if (divider != null) {
                // The divider is hidden only under the last row. For example, with 3 numbers,
                // position 2 gives 2 + 1 == 3, so its divider is GONE.
                divider.setVisibility(position + 1 == this.getCount() ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }

    private void setCarrierNumberList(ArrayList<String> phoneNumberList) {
        mPhoneNumberList = phoneNumberList;
    }

    private void setParam(HiCallContactListItemParam param) {
        mParam = param;
    }

    /**
     * Does nothing when the manager or the list is null. param may be null, in which case rows
     * stay unfilled.
     */
    public static void show(FragmentManager manager, ArrayList<String> numberInfoList,
        HiCallContactListItemParam param) {
        if ((manager == null) || (numberInfoList == null)) {
            return;
        }
        CarrierCallNumberSelectionDiaglogFragment diaglogFragment = new CarrierCallNumberSelectionDiaglogFragment();
        diaglogFragment.setCarrierNumberList(numberInfoList);
        diaglogFragment.setParam(param);
        try {
            // Committing after the host saved its state throws IllegalStateException. That case is
            // only logged and no dialog appears.
            diaglogFragment.show(manager, TAG);
        } catch (IllegalStateException e) {
            Log.error(TAG, "show : IllegalStateException");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the list is restored from the bundle. mParam is not restored.
        if (savedInstanceState != null) {
            mPhoneNumberList = BundleHelper.getParcelableArrayList(savedInstanceState,SAVE_KAY_NUMBER_LIST);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter reads mContext, so rows can only be built after this assignment.
        mContext = getActivity();
        mCountryIso = ContactsUtils.getCurrentCountryIso(mContext);
        // The theme is looked up by name at runtime. getIdentifier returns 0 when no resource
        // matches.
        int themeId = getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        // Use an extra view to create a ListView
        View extraView = LayoutInflater.from(mContext).inflate(R.layout.hicall_select_number_dialog_view, null, false);
        extraView.setPadding(0, 0, 0, 0);
        View listView = extraView.findViewById(R.id.hicall_number_select_list);
        // If the layout holds no ListView under that id, an empty dialog is returned without a
        // list.
        if (!(listView instanceof ListView)) {
            return new AlertDialog.Builder(mContext, themeId).create();
        }
        ListView listView1 = (ListView) listView;
        listView1.setAdapter(new NumberSelectionAdapter());
        // Transparent drawables so scrolling past either end shows no colored header or footer.
        listView1.setOverscrollFooter(new ColorDrawable(0));
        listView1.setOverscrollHeader(new ColorDrawable(0));
        listView1.setFastScrollEnabled(true);
        String title = getResources().getString(R.string.call_other);
        // A null listener on the cancel button means a tap only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, themeId).setTitle(title).setView(extraView)
            .setNegativeButton(android.R.string.cancel, null).create();
        // Buttons exist only once the dialog is shown, so the cancel text color is applied here
        // and skipped if the activity is gone.
        dialog.setOnShowListener(dialog1 -> {
            Context context = getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                TextView dismiss = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (dismiss == null || resources == null) {
                    return;
                }
                int color = resources.getColor(R.color.cancel_text_color, context.getTheme());
                dismiss.setTextColor(color);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog whenever the fragment itself is destroyed, allowing state loss.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // The number list is stored as a string list under SAVE_KAY_NUMBER_LIST.
        savedInstanceState.putStringArrayList(SAVE_KAY_NUMBER_LIST, mPhoneNumberList);
    }
}
