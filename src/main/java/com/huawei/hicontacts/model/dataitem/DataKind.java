package com.huawei.hicontacts.model.dataitem;

import android.content.Context;

import com.huawei.hicontacts.model.account.AccountType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * How an account type shows and edits one mimetype: its title, the column holding its type and
 * the types it offers, the column shown, and how many lines a row may take.
 */
public class DataKind {
    public String resourcePackageName;
    public String mimeType;
    public int titleRes;
    public int weight;
    public String typeColumn;
    /** The column shown for a row of this kind. */
    public String dataColumn;
    public List<AccountType.EditType> typeList = new ArrayList<>();
    public int maxLinesForDisplay = 1;
    public SimpleDateFormat dateFormatWithoutYear;
    public SimpleDateFormat dateFormatWithYear;

    public DataKind() {
    }

    public DataKind(String mimeType, int titleRes, int weight) {
        this.mimeType = mimeType;
        this.titleRes = titleRes;
        this.weight = weight;
    }

    /** The kind's title, or its mimetype when it has none. */
    public String getKindString(Context context) {
        if (titleRes != 0 && context != null) {
            return context.getString(titleRes);
        }
        return mimeType;
    }
}
