/*
 * Bundles constants and helpers for the contact detail screen: a process-wide loading flag, a
 * click listener that sends an SMS, and a list adapter that shows a contact's phone numbers with
 * their labels. The adapter builds all of its rows once, in its constructor, and getView only
 * reads them back.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;

import java.util.ArrayList;

public class ContactDetailUtils {
    public static final int COMPARATOR_FALSE = -1;
    public static final int COMPARATOR_TRUE = 1;
    public static final int REQ_EDITOR_CODE = 102;
    public static final int REQUEST_CODE_JOIN = 999;
    protected static final int TYPE_CLOUD_MARK = 1;
    protected static final int TYPE_GEO = 2;
    protected static final int TYPE_MARITIME = 3;
    /**
     * Static, so every caller in the process shares one value, read and written only through
     * getLoading and setLoading.
     */
    private static boolean sIsLoading;

    /**
     * Private so the class cannot be created; all of its members are static or nested.
     */
    private ContactDetailUtils() {
    }

    public static class SendSmsListener implements View.OnClickListener {
        private String mPhoneNum;
        private IContactInfoPresenter.ContactListener mContactListener;

        public SendSmsListener(String phoneNum, IContactInfoPresenter.ContactListener contactListener) {
            // With IP calling enabled, the IP prefix is stripped once here, so each click sends to
            // the plain number.
            if (CommonUtilMethods.isIpCallEnabled(HiContactsApp.getContext())) {
                mPhoneNum = CommonUtilMethods.deleteIpHead(phoneNum);
            } else {
                mPhoneNum = phoneNum;
            }
            mContactListener = contactListener;
        }

        @Override
        public void onClick(View view) {
            // A null number makes the click do nothing; the listener is not null-checked, so a
            // non-null number needs a non-null contactListener.
            if (mPhoneNum != null) {
                String number = PhoneNumberFormatter.parsePhoneNumber(mPhoneNum);
                mContactListener.sendMessage(number);
            }
        }
    }

    public static boolean getLoading() {
        return sIsLoading;
    }

    public static void setLoading(boolean isLoading) {
        sIsLoading = isLoading;
    }

    /**
     * Shows one row per detail entry, with the formatted number and its type label.
     */
    public static class UserAdapter extends BaseAdapter {
        private Context context;
        private int mEspaceCount = 0;
        private ArrayList<NumberInfo> mEspaceCallEntries = new ArrayList();

        @Override
        public int getCount() {
            // Fixed when the adapter is built; later changes to the source list are not reflected.
            return this.mEspaceCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public UserAdapter(ArrayList<ContactDetailEntry.DetailViewEntry> list, Context c) {
            this.context = c;
            // With a null context the list is never read, so the adapter stays empty with a count
            // of 0; with a non-null context the list must be non-null.
            if (c != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    NumberInfo item = new NumberInfo();
                    // Each entry's raw data is parsed first, then formatted for the current
                    // country ISO taken from the context.
                    String number = PhoneNumberFormatter.parsePhoneNumber(list.get(i).data);
                    item.number = PhoneNumberUtilApi.create().getFormatNumber(c, number, GeoUtil.getCurrentCountryIso(c));
                    item.label = list.get(i).typeString;
                    this.mEspaceCallEntries.add(item);
                }
            }
            this.mEspaceCount = this.mEspaceCallEntries.size();
        }

        public static class ViewHolder {
            TextView number;
            TextView type;

            private ViewHolder() {
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with no parent, and a ViewHolder is cached in the tag so recycled rows
                // skip the findViewById lookups.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.contact_phone_number_selection_item, null);
                viewHolder = new ViewHolder();
                viewHolder.number = (TextView) convertView.findViewById(R.id.contacts_phone_number);
                viewHolder.type = (TextView) convertView.findViewById(R.id.contacts_phone_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions outside 0 to count-1 leave a recycled row showing its previous text.
            if (position >= 0 && position < this.mEspaceCount) {
                viewHolder.number.setText(this.mEspaceCallEntries.get(position).number);
                viewHolder.type.setText(this.mEspaceCallEntries.get(position).label);
            }
            return convertView;
        }
    }

    /**
     * Private fields are still readable by the enclosing adapter, which is the only code that sets
     * or reads them.
     */
    public static class NumberInfo {
        private String label;
        private String number;
    }
}
