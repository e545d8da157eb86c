package com.huawei.hicontacts.model.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hicontacts.model.dataitem.DataKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A type of contacts account (phone, SIM, Exchange, a sync adapter's ...): its label and the
 * data kinds its contacts may hold.
 */
public abstract class AccountType {
    public String accountType;
    public String dataSet;
    public int titleRes;
    public int iconRes;
    public String resourcePackageName;
    public String syncAdapterPackageName;

    private final ArrayList<DataKind> mKinds = new ArrayList<>();
    private final Map<String, DataKind> mMimeKinds = new HashMap<>();

    /** Whether contacts of this account type may be written. */
    public abstract boolean areContactsWritable();

    /** The account type's label, from its own package when it names one. */
    public CharSequence getDisplayLabel(Context context) {
        if (titleRes == 0 || context == null) {
            return accountType;
        }
        if (!TextUtils.isEmpty(syncAdapterPackageName)) {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getText(syncAdapterPackageName, titleRes, null);
            return label == null ? accountType : label;
        }
        return context.getText(titleRes);
    }

    public DataKind getKindForMimetype(String mimeType) {
        return mMimeKinds.get(mimeType);
    }

    /** Adds a kind; an account type holds one kind per mimetype. */
    public DataKind addKind(DataKind kind) throws DefinitionException {
        if (kind.mimeType == null) {
            throw new DefinitionException("null is not a valid mime type");
        }
        if (mMimeKinds.get(kind.mimeType) != null) {
            throw new DefinitionException("mime type '" + kind.mimeType + "' is already registered");
        }
        kind.resourcePackageName = resourcePackageName;
        mKinds.add(kind);
        mMimeKinds.put(kind.mimeType, kind);
        return kind;
    }

    /** Thrown when an account type's definition is not valid. */
    public static class DefinitionException extends Exception {
        public DefinitionException(String message) {
            super(message);
        }
    }

    /** One choice of a kind's type column, e.g. a phone number's "Mobile". */
    public static class EditType {
        public int rawValue;
        public int labelRes;
        public boolean secondary;
        /** Column holding the user's own label when this is the custom type, else null. */
        public String customColumn;

        public EditType(int rawValue, int labelRes) {
            this.rawValue = rawValue;
            this.labelRes = labelRes;
        }

        public EditType setCustomColumn(String column) {
            this.customColumn = column;
            return this;
        }
    }

    /** One edited column of a kind. */
    public static class EditField {
        public String column;
        public int titleRes;
        public int inputType;
        public boolean optional;

        public EditField(String column, int titleRes, int inputType) {
            this.column = column;
            this.titleRes = titleRes;
            this.inputType = inputType;
        }
    }
}
