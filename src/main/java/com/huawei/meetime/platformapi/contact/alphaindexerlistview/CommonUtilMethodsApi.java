package com.huawei.meetime.platformapi.contact.alphaindexerlistview;

import android.content.Context;
import android.view.View;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * A util interface for common method
 */
public interface CommonUtilMethodsApi {
    /**
     * module name
     */
    String MODULE_NAME = "ContactsModule";

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static CommonUtilMethodsApi create() {
        // Resolved from "ContactsModule", the same module name AlphaScrollerApi uses.
        return PlatformApiFactory.create(MODULE_NAME, CommonUtilMethodsApi.class);
    }

    /**
     * hide soft keyboard
     *
     * @param context               calling content.
     * @param committedTextEditor   the view which hold the editor.
     */
    void hideSoftKeyboard(Context context, View committedTextEditor);
}
