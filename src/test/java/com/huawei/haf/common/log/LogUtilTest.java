package com.huawei.haf.common.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's log: a message's parts are joined into one line (its reused builders keep no text
 * of a previous line), and the configured level drops what is below it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private static final String TAG = "HAF_LogUtilTest";

    @Test
    public void partsAreJoinedAndTheLevelFiltersOutput() {
        String longPart = String.join("", Collections.nCopies(300, "x"));
        try {
            LogUtil.i(TAG, "module ", "story", " size ", 3, null);
            LogUtil.w(TAG, longPart, "!");
            LogUtil.i(TAG, "after ", "it");
            LogConfig.init(true, 4);
            LogUtil.i(TAG, "info ", "dropped");
            LogUtil.w(TAG, "warning ", "dropped");
            LogUtil.e(TAG, "error ", "kept");
        } finally {
            LogConfig.init(true, 2);
        }

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            lines.add(item.type + " " + item.msg);
        }
        assertEquals(List.of(Log.INFO + " module story size 3null", Log.WARN + " " + longPart + "!",
            Log.INFO + " after it", Log.ERROR + " error kept"), lines);
    }
}
