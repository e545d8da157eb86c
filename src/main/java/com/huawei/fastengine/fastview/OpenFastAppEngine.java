package com.huawei.fastengine.fastview;

import android.content.Context;
import android.util.Log;

import com.huawei.fastengine.fastview.startfastappengine.bean.RpkPageInfo;

/** Opens quick app pages in the engine. */
public final class OpenFastAppEngine {
    private static final String TAG = "OpenFastAppEngine";
    private static final OpenFastAppEngine INSTANCE = new OpenFastAppEngine();

    private OpenFastAppEngine() {
    }

    public static OpenFastAppEngine getInstance() {
        return INSTANCE;
    }

    /** No engine to open the page in: returns false. */
    public boolean openFastApp(Context context, RpkPageInfo pageInfo, boolean isShowLoading) {
        Log.i(TAG, "openFastApp: no quick app engine for " + (pageInfo == null ? null : pageInfo.getPackageName()));
        return false;
    }
}
