/*
 * Defines the contract for one row of the dialpad smart-search result list, driven by the
 * ISmartSearchListItemPresenter passed to setPresenter. Rows come from three data kinds: call log,
 * contacts and yellow page. Each kind has a highlight method, which takes the search text and a
 * DialerHighlighter, and a display method, which fills the row; the call log display method also
 * returns a PhoneCallDetails. SelectedItemInfo describes the selected item and is handed to
 * setViewBackground, and SearchNumberInfo carries a call log number mark into the call log display
 * method.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchListItemPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

public interface ISmartSearchListItemView {

    /**
     * Holds information about the selected search list item.
     */
    final class SelectedItemInfo {
        /**
         * The four constructor fields are private and change only through copyVal after
         * construction.
         */
        private long selectCallLogId;

        private Uri selectContactUri;

        private String newContactNumber;

        private int selectHashCode;

        /**
         * Starts at 0 and, like name and number, is filled only by its setter or by copyVal.
         */
        private int callLogId;

        /**
         * name and number start as empty strings, not null; they become null only if a setter or
         * copyVal passes null.
         */
        private String name = "";

        private String number = "";

        public SelectedItemInfo(long selectCallLogId,
                Uri selectContactUri, String newContactNumber, int selectHashCode) {
            this.selectCallLogId = selectCallLogId;
            this.selectContactUri = selectContactUri;
            this.newContactNumber = newContactNumber;
            this.selectHashCode = selectHashCode;
        }

        /**
         * Overwrites all seven fields, including the setter-only ones, with the given object's
         * values, so this holder takes on the other selection in place; the Uri and string
         * references are shared, not duplicated, and a null argument throws NullPointerException.
         */
        public void copyVal(SelectedItemInfo selectedItemInfo) {
            selectCallLogId = selectedItemInfo.selectCallLogId;
            selectContactUri = selectedItemInfo.selectContactUri;
            newContactNumber = selectedItemInfo.newContactNumber;
            selectHashCode = selectedItemInfo.selectHashCode;
            callLogId = selectedItemInfo.callLogId;
            name = selectedItemInfo.name;
            number = selectedItemInfo.number;
        }

        public long getSelectCallLogId() {
            return selectCallLogId;
        }

        public Uri getSelectContactUri() {
            return selectContactUri;
        }

        public String getNewContactNumber() {
            return newContactNumber;
        }

        public int getSelectHashCode() {
            return selectHashCode;
        }

        public void setCallLogId(int callLogId) {
            this.callLogId = callLogId;
        }

        public int getCallLogId() {
            return callLogId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Class used to get the mark info of a searched number.
     */
    final class SearchNumberInfo {
        private String markNumberInfo; // Number mark from Call Log

        public SearchNumberInfo(String markNumberInfo) {
            this.markNumberInfo = markNumberInfo;
        }

        public String getMarkNumberInfo() {
            return markNumberInfo;
        }
    }

    void setDividerVisibility(boolean visible);

    void setPresenter(ISmartSearchListItemPresenter presenter);

    void highlightCallLogItems(CallLogSmartSearchData smartSearchData, String searchInfo,
            DialerHighlighter highlighter, Context context);

    /**
     * Takes the call log data, its NumberMarkInfo and a SearchNumberInfo holding the mark read
     * from the call log, plus a PhoneCallDetailsHelper, and returns a PhoneCallDetails for the
     * row.
     */
    PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData smartSearchData,
            Context context, NumberMarkInfo searchItemNumberMark, SearchNumberInfo smc,
            PhoneCallDetailsHelper phoneCallDetailsHelper);

    void highlightContactsItems(ContactsSmartSearchData smartSearchData,
            String searchInfo, DialerHighlighter highlighter, Context context);

    /**
     * Contacts and yellow-page display methods both take the text color to apply; only the
     * contacts one also takes the searchHwHighlightViewFlag switch.
     */
    void handleContactsItemViewsDisplay(ContactsSmartSearchData smartSearchData, int textColor,
            Context context, boolean searchHwHighlightViewFlag);

    void highlightYellowpageItems(YellowPageSmartSearchData smartSearchData,
            String searchInfo, DialerHighlighter highlighter, Context context);

    void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData smartSearchData,
            int textColor, Context context);

    void setLookupUri(Uri uri);

    void setBlackListName(String name);

    void setDeviceType(int type);

    void setNumber(String number);

    void setType(int type);

    void setOriginMarkInfo(String markInfo);

    void setPrimaryActionTag(IntentProvider intentProvider);

    void setSecondaryActionTag(IntentProvider secondaryIntentProvider);

    void setThirdActionTag(IntentProvider intentProvider);

    /**
     * Normal rows and header rows are set up by separate methods, and only the normal-row one
     * takes a Context.
     */
    void setSmartSearchNormalItemView(View view, Context context);

    void setSmartSearchHeaderItemView(View view);

    void setViewBackground(Context context, SelectedItemInfo selectedItem);

    /**
     * Takes an int visibility value for the header divider, whereas setDividerVisibility takes a
     * boolean.
     */
    void setSmartSearchHeaderDividerVisibility(int visibility);

    TextView getPhoneTypeTextView();

}
