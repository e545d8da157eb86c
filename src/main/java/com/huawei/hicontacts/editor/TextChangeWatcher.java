/*
 * A TextWatcher bound to one editor field that pushes each edit into the shared
 * TextFieldsEditorView and enforces input limits. Android calls beforeTextChanged, onTextChanged
 * and afterTextChanged in that order for each edit, and the order matters here: mStart is written
 * in onTextChanged and read in afterTextChanged. beforeTextChanged takes a one-time snapshot of
 * the display name and its phonetic text. onTextChanged installs length filters, using the SIM
 * encoded length for SIM display names or fixed character caps for two phone account types.
 * afterTextChanged refreshes company suggestions, clears the extra-value highlight, reverts SIM
 * name growth, reports the value, and rebuilds the phonetic text from the snapshot; all of this
 * shared state lives in fields of the view.
 */
package com.huawei.hicontacts.editor;

import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.model.RawContactDelta;
import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.dataitem.DataKind;
import com.huawei.hicontacts.sim.IIccPhoneBookAdapter;
import com.huawei.hicontacts.sim.SimConstants;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

/**
 * Watches text changes of an editor field and keeps the editor state in sync.
 */
class TextChangeWatcher implements TextWatcher {

    private static final String TAG = TextChangeWatcher.class.getSimpleName();
    /**
     * Character cap for all fields of the two phone account types except postal address and note,
     * which get the 1023 limit below.
     */
    private static final int MAX_EDIT_LENGTH = 255;

    private static final int MAX_EDIT_SECOND_LENGTH = 1023;
    private final TextFieldsEditorView textFieldsEditorView;

    private final String newMimetype;

    /**
     * The extra mimetype and value are read once at construction, so later changes to them in
     * state do not reach this watcher.
     */
    private final String extraMimetype;

    private final String extraString;

    private final RawContactDelta state;

    private final AccountType.EditField field;

    private final DataKind kind;

    private final MeeTimeEditText fieldView;

    private final String column;

    /**
     * Start offset of the latest change, set by onTextChanged and read by afterTextChanged to take
     * the newly typed suffix; it starts at 0.
     */
    private int mStart;

    public TextChangeWatcher(TextFieldsEditorView textFieldsEditorView, TextFieldData textData,
            RawContactDelta state) {
        this.textFieldsEditorView = textFieldsEditorView;
        this.kind = textData.kind;
        this.field = textData.field;
        this.fieldView = textData.fieldView;
        // Keep initial mimetype
        this.newMimetype = kind.mimeType;
        this.extraMimetype = state.getExtraMimetype();
        this.extraString = state.getExtraValue();
        this.state = state;
        this.column = textData.field.column;
        this.mStart = 0;
    }

    /**
     * Runs only while the field has focus, so text set on an unfocused field triggers no company
     * lookup.
     */
    private void processMimeCompany(Editable editable) {
        if (!fieldView.getDelegateEditText().isFocused()) {
            return;
        }
        // Cancels any lookup still running so that only the query for the latest text can fill the
        // popup.
        if (textFieldsEditorView.mPopupCompanyListTask != null) {
            textFieldsEditorView.mPopupCompanyListTask.cancel(true);
        }
        if (textFieldsEditorView.mEditor != null) {
            // The adapter is created on first use and afterwards only gets its input string
            // replaced, so one adapter is reused across edits.
            if (textFieldsEditorView.mCompanyListAdater == null) {
                textFieldsEditorView.mCompanyListAdater = new CompanyListAdater(
                        textFieldsEditorView.getContext(), editable.toString());
            } else {
                textFieldsEditorView.mCompanyListAdater
                        .setInputString(editable.toString());
            }
            // When the editor's query flag is false, this change starts no lookup and only sets
            // the flag back to true, so exactly one change is skipped.
            if (textFieldsEditorView.mEditor.getQueryCompanyInfoState()) {
                textFieldsEditorView.mPopupCompanyListTask = new PopupCompanyListTask(
                        textFieldsEditorView.getContext(), editable.toString(),
                        textFieldsEditorView.mEditor,
                        fieldView,
                        textFieldsEditorView.mCompanyListAdater);
                textFieldsEditorView.mPopupCompanyListTask.executeOnExecutor(
                        AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
            } else {
                textFieldsEditorView.mEditor.setQueryCompanyInfoState(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //when the company field changes, refresh the company list popup
        if(Organization.CONTENT_ITEM_TYPE.equals(kind.mimeType) &&
                Organization.COMPANY.equals(field.column)) {
            processMimeCompany(s);
        }

        // When editing the currently visible "extra" field, clear the error, if applicable.
        if (newMimetype.equals(extraMimetype) && extraString != null) {
            if (!extraString.equals(s.toString())) {
                // Restore primary text color
                int color = ThemeUtils.getColor(
                        textFieldsEditorView.getResources(),
                        textFieldsEditorView.getContext().getTheme(),
                        android.R.attr.textColorPrimary);
                fieldView.getDelegateEditText().setTextColor(color);
                state.setHasExtra(kind.mimeType, false);
            }
        }
        String newText = s.toString();
        //Keep Sim card name within the length limit
        if (textFieldsEditorView.mIsSimAccount &&
            "#displayName".equals(kind.mimeType)) {
            //If textchange is append, not remove text
            if (!TextUtils.isEmpty(textFieldsEditorView.mOldData)
                    && newText.length() > textFieldsEditorView.mOldData.length()) {
                newText = textFieldsEditorView.mOldData;
                fieldView.getDelegateEditText().setText(textFieldsEditorView.mOldData);
                fieldView.getDelegateEditText().setSelection(textFieldsEditorView.mOldData
                            .length());
            }
        }

        // Reports the text after the SIM revert above, so the stored value matches what the field
        // shows.
        textFieldsEditorView.onFieldChanged(column, newText, fieldView.getDelegateEditText());
        // When changing the phone number, change the normalized number at the same time.
        if (textFieldsEditorView.mIsSimAccount &&
                Phone.CONTENT_ITEM_TYPE.equals(kind.mimeType)) {
            // For SIM phone entries, the normalized number is refilled from the same text on every
            // change.
            textFieldsEditorView.fillNormalizedNumber(newText, textFieldsEditorView.getEntry());
        }
        if ("#displayName".equals(kind.mimeType)) {
            String editableStr = s.toString();
            int diffLength = editableStr.length() -
                textFieldsEditorView.mFixedDisplayName.length();
            // If the text is unfixed or keeps the snapshot's length, the phonetic text is rebuilt
            // from the snapshot phonetic plus the text from mStart; for example, fixed phonetic
            // "ab", text "xyz" and mStart 1 give "abyz". Otherwise both snapshots are retaken from
            // the current state.
            if (textFieldsEditorView.isUnFixed(s) || diffLength == 0) {
                String tmpPhonetic = textFieldsEditorView.mFixedPhonetic +
                    editableStr.substring(mStart, editableStr.length());
                textFieldsEditorView.updatePhonetic(column, tmpPhonetic);
            } else {
                textFieldsEditorView.mFixedPhonetic = textFieldsEditorView.getPhonetic(column);
                textFieldsEditorView.mFixedDisplayName = editableStr;
            }
        }
    }
    //Handle Sim card reach max Length
    @Override
    public void onTextChanged(CharSequence inputText, int start,
            int before, int count) {
        mStart = start;
        if (textFieldsEditorView.mIsSimAccount &&
                "#displayName".equals(kind.mimeType)) {
            // Empty text returns before mOldData or any filter is updated.
            if (TextUtils.isEmpty(inputText)) {
                return;
            }
            //If the inputText is less than mOldData, recovery setFilters
            //can input text
            String inputString = inputText.toString();
            // When the name shrinks below the previous text, the cap is reset to mSimMaxLimit
            // characters, which lifts any tighter cap set when the limit was reached.
            if (!TextUtils.isEmpty(textFieldsEditorView.mOldData)
                    && inputString.length() < textFieldsEditorView.mOldData.length()) {
                InputFilter[] filter = new InputFilter[1];
                filter[0] = new InputFilter.LengthFilter(textFieldsEditorView.mSimMaxLimit);
                textFieldsEditorView.mNameFieldView.getDelegateEditText().setFilters(filter);
            }
            // mOldData takes the new text before its encoded length is measured, so the checks
            // below apply to the current name.
            textFieldsEditorView.mOldData = inputText.toString();
            IIccPhoneBookAdapter iccPhoneBook;
            if (!SimFactoryManager.isDualSim()) {
                iccPhoneBook = new IIccPhoneBookAdapter();
            } else {
                // On dual-SIM devices the slot is 0 for the SIM account type and 1 for any other
                // account type.
                int soltId = SimConstants.SIM_ACCOUNT_TYPE.equals(state.getAccountType()) ? 0 : 1;
                Log.info(TAG, "limit recored length : soltId == " + soltId);
                iccPhoneBook = new IIccPhoneBookAdapter(soltId);
            }
            int currentLength = iccPhoneBook.getAlphaEncodedLength(textFieldsEditorView.mOldData);
            // A result of -1 skips both limit checks, so no filter is changed.
            if (currentLength != -1) {
                // At or over the limit, the field is capped at its current character count, so no
                // more characters can be typed; for example, a 10-character name that encodes to
                // the limit gets LengthFilter(10).
                if (currentLength >= textFieldsEditorView.mSimMaxLimit) {
                    //reach SIM max length
                    InputFilter[] filter = new InputFilter[1];
                    filter[0] = new InputFilter.LengthFilter(textFieldsEditorView.mOldData
                            .length());
                    textFieldsEditorView.mNameFieldView.getDelegateEditText().setFilters(filter);
                }
                //if c-encoded name is over max length, try to reduce
                if (currentLength > textFieldsEditorView.mSimMaxLimit) {
                    textFieldsEditorView.setAlphaEncodeNameforSim(iccPhoneBook,
                            textFieldsEditorView.mOldData);
                }
            }
        } else if ("com.android.huawei.phone".equals(state.getAccountType()) ||
                "com.android.hihonor.phone".equals(state.getAccountType())) {
            InputFilter[] filter = new InputFilter[1];
            if (StructuredPostal.CONTENT_ITEM_TYPE.equals(kind.mimeType) ||
                    Note.CONTENT_ITEM_TYPE.equals(kind.mimeType)) {
                // Note and StructuredPostal input text max support 1023, other fields are
                // up to 255
                filter[0] = new InputFilter.LengthFilter(MAX_EDIT_SECOND_LENGTH);
                fieldView.getDelegateEditText().setFilters(filter);
            } else {
                filter[0] = new InputFilter.LengthFilter(MAX_EDIT_LENGTH);
                fieldView.getDelegateEditText().setFilters(filter);
            }
        } else {
            Log.info(TAG, "Don't do anything. ");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Snapshots the phonetic and name values once, then clears the view's flag so later edits
        // keep the snapshot until afterTextChanged retakes it.
        if ("#displayName".equals(kind.mimeType) &&
            textFieldsEditorView.mNeedInputInitialize) {
            textFieldsEditorView.mFixedPhonetic = textFieldsEditorView.getPhonetic(column);
            textFieldsEditorView.mFixedDisplayName = textFieldsEditorView.getNameField(column);
            textFieldsEditorView.mNeedInputInitialize = false;
        }
    }
}
