/*
 * Turns bitmaps into HwBitmapDescriptor wrappers through a factory feature looked up once at
 * construction. It also exposes the factory's platform object. If no feature is found, both
 * methods log an error and return null.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

public class HwBitmapDescriptorFactory {
    private static final String TAG = "HwBitmapDescriptorFactory";
    private IBitmapDescriptorFactory mBitmapDescriptorFactory;
    public HwBitmapDescriptorFactory(){
        mBitmapDescriptorFactory = FeatureUtil.getFeature(IBitmapDescriptorFactory.class);
    }

    /**
     * The delegate builds the descriptor, and the bitmap is passed through without a null check.
     */
    public HwBitmapDescriptor fromBitmap(Bitmap bitmap){
        if (mBitmapDescriptorFactory == null) {
            HwLog.e(TAG, "error, fromBitmap mBitmapDescriptorFactory is null");
            return null;
        }
        return mBitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public Object getBitmapDescriptorFactory() {
        if (mBitmapDescriptorFactory == null) {
            HwLog.e(TAG, "error, getBitmapDescriptorFactory mBitmapDescriptorFactory is null");
            return null;
        }
        return mBitmapDescriptorFactory.getBitmapDescriptorFactory();
    }
}
