/*
 * Declares building a QR code bitmap for a contact from grouped field values, and reading back the
 * bitmap last built.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hicontacts.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public interface IQRCodeModel {
    Bitmap buildQRCode(Context context, Contact contact,
            HashMap<String, ArrayList<String>> dataInfo);

    Bitmap getQRCode();

}
