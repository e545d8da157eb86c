package com.huawei.hicontacts.editor;

import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.dataitem.DataKind;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

/*
 * This class is responsible for containing data of a text field in the editor.
 */
class TextFieldData {

    /**
     * Plain holder handed to TextChangeWatcher, which reads kind, field and fieldView when it is
     * built.
     */
    DataKind kind;

    AccountType.EditField field;

    String value;

    MeeTimeEditText fieldView;

}
