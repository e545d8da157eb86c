/*
 * Holds four capture levels pushed as "width,height,fps" strings and turns them into CaptureParam
 * objects. getThermal reads level1 to level4 in order. It splits each level on commas, parses the
 * three integers and validates them with isValid before building one CaptureParam per level. The
 * result is all or nothing: a level that is null or empty, a part that is not a number, or values
 * that fail the checks make the whole method return null, and the failure is logged. On success
 * the list holds exactly four entries in level order. The setters store raw strings, and nothing
 * is parsed until getThermal is called.
 */
package com.huawei.hicaas.mediaeffect;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.mediacapture.api.CaptureParam;

import java.util.ArrayList;
import java.util.List;

/**
 * CloudPushThermal model
 *
 */
public class CloudPushThermal {
    private static final String TAG = "CloudPushThermal";

    public static final String SPLIT_COMMA = ",";

    public static final int PARAM_LENGTH = 3;

    public static final int INDEX_WIDTH = 0;

    public static final int INDEX_HEIGHT = 1;

    public static final int INDEX_FPS = 2;

    /**
     * The fps bounds are inclusive, so both 10 and 30 pass.
     */
    public static final int MIN_FPX = 10;

    public static final int MAX_FPX = 30;

    private String level1;

    private String level2;

    private String level3;

    private String level4;

    /**
     * Width and height are checked on their own, not as pairs, so "640,1080,15" passes.
     * "1280,720,30" passes, while "1280,720" fails the length check and "1280,720,31" fails the
     * fps check.
     */
    private boolean isValid(int[] params) {
        if (params.length != PARAM_LENGTH) {
            return false;
        }
        int width = params[INDEX_WIDTH];
        if (width != 640 && width != 960 && width != 1280 && width != 1920) {
            return false;
        }
        int height = params[INDEX_HEIGHT];
        if (height != 360 && height != 540 && height != 720 && height != 1080) {
            return false;
        }
        int fps = params[INDEX_FPS];
        return fps >= MIN_FPX && fps <= MAX_FPX;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public String getLevel4() {
        return level4;
    }

    /**
     * get cloud push thermal
     *
     * @return thermal
     */
    public List<CaptureParam> getThermal() {
        List<String> levels = new ArrayList<>();
        levels.add(level1);
        levels.add(level2);
        levels.add(level3);
        levels.add(level4);
        List<CaptureParam> captureParams = new ArrayList<>();
        for (String level : levels) {
            // TextUtils.isEmpty is true for both null and "", so an unset level rejects the whole
            // list rather than being skipped.
            if (TextUtils.isEmpty(level)) {
                return null;
            }
            // String.split drops trailing empty strings, so "1280,720,30," still gives three
            // parts. A space such as "1280, 720,30" makes parseInt throw, and the method returns
            // null.
            String[] paramStrs = level.split(SPLIT_COMMA);
            int[] params = new int[paramStrs.length];
            try {
                for (int i = 0; i < paramStrs.length; i++) {
                    params[i] = Integer.parseInt(paramStrs[i]);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse thermal params fail, params = " + level);
                return null;
            }
            if (!isValid(params)) {
                Log.e(TAG, "thermal params is invilid " + level);
                return null;
            }
            // The argument order is width, height, fps, matching the INDEX_ constants.
            captureParams.add(new CaptureParam(params[INDEX_WIDTH], params[INDEX_HEIGHT], params[INDEX_FPS]));
        }
        Log.i(TAG, "parse thermal params success params = " + captureParams);
        return captureParams;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public void setLevel4(String level4) {
        this.level4 = level4;
    }

    @Override
    public String toString() {
        // Shows the raw level strings, including null, not the parsed values.
        return "CloudPushThermal{" + "level1=" + "'" + level1 + "'"
                + ", level2=" + "'"
                + level2 + "'" + ", level3=" + "'" + level3 + "'"
                + ", level4=" + "'" + level4 + "'" + '}';
    }
}
