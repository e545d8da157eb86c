/*
 * Builds a contact's share QR code. buildQRCode stores the grouped field values and the contact.
 * getQRCodeEntry caps and flattens them into a Bundle of primary, secondary and tertiary keys, and
 * a combined note and IM entry is added. generateQRBitmap encodes the bundle with the round
 * contact photo and scales it to the share size. The photo is decoded again only when its bytes
 * change, and the last QR bitmap is kept for getQRCode.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.WriterException;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.QrCodeEncoder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class QRCodeModel implements IQRCodeModel {
    private static final String TAG = "ContactInfoModel";

    /**
     * Phone and email take up to three values, which matches the three key slots built in
     * putEntryForQRCode.
     */
    private static final int LIMIT_THREE = 3;

    private static final int LIMIT_ONE = 1;

    private HashMap<String, ArrayList<String>> mQRcodeDataInfo;

    /**
     * Decoded photo cached for the bytes held in mPhotoData.
     */
    private Bitmap mPhotoBitmap;

    private byte[] mPhotoData;

    /**
     * Last bitmap built; it is null before the first build and after a failed one.
     */
    private Bitmap mQrCodeBitmap;

    private Contact mContactData;

    /**
     * Returns null on OutOfMemoryError or WriterException; the cached mQrCodeBitmap is cleared
     * in those cases.
     */
    private Bitmap generateQRBitmap(Context context, Bundle map, int qrCodeSize) {
        try {
            QrCodeEncoder encoder = new QrCodeEncoder();
            encoder.setIsQrCodeWithWhiteEdge(true);
            // Must run before encoding, so mPhotoBitmap belongs to the contact stored in
            // mContactData.
            getHeaderPhoto();
            Bitmap srcBitmap = encoder.encodeQrCodeContents(map, mPhotoBitmap);
            mQrCodeBitmap = ContactsUtils.compressBitmap(srcBitmap, qrCodeSize, qrCodeSize);
            // The source is recycled only when compressBitmap returned a different object;
            // recycling the same object would break the bitmap being returned.
            if (srcBitmap != null && mQrCodeBitmap != srcBitmap) {
                srcBitmap.recycle();
            }
            return mQrCodeBitmap;
        } catch (OutOfMemoryError e) {
            Log.error(TAG, "generateQRBitmap " + ExceptionMapping.getMappedException(
                    "OutOfMemoryError"));
        } catch (WriterException e) {
            Log.error(TAG, "Can not generate QRcode bitmap !");
        }
        mQrCodeBitmap = null;
        return null;
    }

    /**
     * Refreshes mPhotoBitmap from the contact's photo bytes. A null contact or null bytes clears
     * both photo fields.
     */
    private void getHeaderPhoto() {
        if (mContactData == null) {
            mPhotoData = null;
            mPhotoBitmap = null;
            return;
        }
        byte[] photoBytes = mContactData.mPhotoBinaryData;
        if (photoBytes != null) {
            // Arrays.equals compares by content, so a new array holding the same bytes skips
            // decoding.
            if (Arrays.equals(mPhotoData, photoBytes)) {
                Log.debug(TAG, "photo no change!");
            } else {
                mPhotoData = photoBytes;
                try {
                    // An empty Optional becomes null, so mPhotoBitmap may be null after this.
                    mPhotoBitmap = ContactPhotoManager.createRoundPhotoWithScale(
                            BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null))
                            .orElse(null);
                } catch (ArrayIndexOutOfBoundsException aIndex) {
                    Log.error(TAG, "parse photo fail, ArrayIndexOutOfBoundsException!");
                } catch (IllegalArgumentException illegalArg) {
                    Log.error(TAG, "parse photo fail, IllegalArgumentException!");
                } catch (RuntimeException illegalArg) {
                    Log.error(TAG, "parse photo fail, RuntimeException!");
                }
            }
        } else {
            mPhotoData = null;
            mPhotoBitmap = null;
        }
    }

    /**
     * With an empty data map the returned bundle is empty; otherwise each field is added under its
     * own keys.
     */
    private Bundle getQRCodeEntry() {
        Bundle map = new Bundle();
        if (mQRcodeDataInfo.size() != 0) {
            putEntryForQRCode("phone", mQRcodeDataInfo.get("phone"),
                    LIMIT_THREE, map);
            putEntryForQRCode("email", mQRcodeDataInfo.get("email"),
                    LIMIT_THREE, map);
            putEntryForQRCode("postal", mQRcodeDataInfo.get("postal"),
                    LIMIT_ONE, map);
            // Yellow page contacts use their display name in place of the name entries.
            if (mContactData != null && mContactData.isYellowPage()) {
                ArrayList<String> names = new ArrayList<String>();
                names.add(mContactData.getDisplayName());
                putEntryForQRCode("name", names, LIMIT_ONE, map);
            } else {
                putEntryForQRCode("name", mQRcodeDataInfo.get("name"),
                        LIMIT_ONE, map);
            }
            putEntryForQRCode("company", mQRcodeDataInfo.get("company"),
                    LIMIT_ONE, map);
            putEntryForQRCode("URL_KEY", mQRcodeDataInfo.get(
                    "URL_KEY"), LIMIT_ONE, map);
            putEntryForQRCode("job_title", mQRcodeDataInfo.get(
                    "job_title"), LIMIT_ONE, map);
        }
        return map;
    }

    /**
     * Writes at most min(number, 3) values under key, secondary_key and tertiary_key. A list
     * longer than number is deduplicated first; for example, [a,a,b,c,d] with number 3 gives a, b,
     * c. A list within the limit is written as is, so [a,a] with number 3 gives a and a.
     */
    private void putEntryForQRCode(
            String key, ArrayList<String> value, int number, Bundle map) {
        if (value == null || value.size() == 0) {
            return;
        }

        String[] keys = {
                key, "secondary_" + key, "tertiary_" + key
        };
        ArrayList<String> vl = (ArrayList<String>) value.clone();
        ArrayList<String> valueOfList = new ArrayList<String>();
        int size = vl.size();
        if (size > number) {
            int numberTmp = 0;
            for (int i = 0; i < size; i++) {
                String contain = vl.get(i);
                if (numberTmp > number) {
                    break;
                }
                if (!valueOfList.contains(contain)) {
                    valueOfList.add(contain);
                    numberTmp++;
                }
            }
        } else {
            valueOfList = vl;
        }
        int valueSize = valueOfList.size();
        int time = valueSize < number ? valueSize : number;
        // Keeps the index inside keys, which has only three slots.
        time = time >= keys.length ? keys.length : time;
        for (int i = 0; i < time; i++) {
            map.putString(keys[i], valueOfList.get(i));
        }
    }

    /**
     * Builds the QR code bitmap for the contact.
     */
    @Override
    public Bitmap buildQRCode(Context context, Contact entity,
            HashMap<String, ArrayList<String>> dataInfo) {
        // Returns null without touching the cached bitmap.
        if (context == null || dataInfo == null) {
            return null;
        }

        Uri uri = entity != null ? entity.getUri() : Uri.EMPTY;
        Log.info(TAG, "buildQRCode uri=" + uri);

        // Both fields must be set before getQRCodeEntry and getHeaderPhoto, which read them.
        mQRcodeDataInfo = dataInfo;
        mContactData = entity;
        Bundle map = getQRCodeEntry();
        // Joins the first note and the first IM with a newline, giving for example "n\ni". When
        // the map has data but neither field, it stores an empty string.
        if (mQRcodeDataInfo.size() != 0) {
            ArrayList<String> note = mQRcodeDataInfo.get("NOTE_KEY");
            ArrayList<String> im = mQRcodeDataInfo.get("IM");
            StringBuffer noteAndIm = new StringBuffer();
            if (note != null && note.size() > 0) {
                noteAndIm.append(note.get(0));
            }
            if (im != null && im.size() > 0) {
                if (noteAndIm.length() > 0) {
                    noteAndIm.append("\n");
                }
                noteAndIm.append(im.get(0));
            }
            map.putString("NOTE_KEY", String.valueOf(noteAndIm));
        }
        // The same pixel size serves as both width and height of the square code.
        int qrCodeSize = context.getResources().getDimensionPixelOffset(
                R.dimen.contact_detail_qrcode_share_width);
        return generateQRBitmap(context, map, qrCodeSize);
    }

    @Override
    public Bitmap getQRCode() {
        return mQrCodeBitmap;
    }
}
