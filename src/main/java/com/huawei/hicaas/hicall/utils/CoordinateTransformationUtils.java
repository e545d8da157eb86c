/*
 * Converts drawn-line data between a DrawLineData object and a JSON object that holds the line
 * width under "lw" and the coordinate-point array under "ld". The two static methods are inverses
 * over those two keys. Both log and swallow any exception, so callers get an object or a string
 * back instead of an exception.
 */
package com.huawei.hicaas.hicall.utils;

import android.util.Log;

import com.huawei.caas.share.model.DrawLineData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据转换
 */
public class CoordinateTransformationUtils {
    /**
     * Key of the coordinate-point array inside the JSON object.
     */
    private static final String LINE_DATA = "ld";
    /**
     * 线宽
     */
    private static final String LINE_DATA_WIDTH = "lw";
    private static final String TAG = "CoordinateTransformationUtils";

    private CoordinateTransformationUtils() {
    }

    /**
     * 接收轨迹
     *
     * @param recDrawData 轨迹的JSON字符串，"ld"为坐标点，"lw"为线宽
     * @return 轨迹数据
     */
    public static DrawLineData convertToDrawLineData(String recDrawData) {
        // Created before parsing so that a failed parse still returns an object. If "lw" is read
        // but "ld" is missing, the width stays set and the points keep their default.
        DrawLineData drawLineData = new DrawLineData();

        JSONObject jsonObjectTotal;
        try {
            jsonObjectTotal = new JSONObject(recDrawData);
            drawLineData.setLineWidth(jsonObjectTotal.getInt(LINE_DATA_WIDTH));
            // The array is stored back as its JSON text, so "ld":[1,2,3] becomes the string
            // "[1,2,3]".
            drawLineData.setCoordPoints(jsonObjectTotal.getJSONArray(LINE_DATA).toString());
        } catch (JSONException e) {
            Log.d(TAG, "parse data error.");
        } catch (Exception e) {
            // Any other runtime error is also logged and swallowed, so this method does not throw.
            Log.d(TAG, "other exception.");
        }

        return drawLineData;
    }

    /**
     * 保存轨迹
     *
     * @param drawLineData 轨迹数据
     * @return 轨迹的JSON字符串
     */
    public static String convertToJSONString(DrawLineData drawLineData) {
        JSONObject jsonObjectTotal = new JSONObject();
        if (drawLineData == null) {
            Log.e(TAG, "drawLineData is null");
            // A null input yields "{}" rather than null.
            return jsonObjectTotal.toString();
        }
        try {
            jsonObjectTotal.put(LINE_DATA_WIDTH, drawLineData.getLineWidth());
            // getCoordPoints must hold JSON array text. If it does not, the width already put
            // under "lw" stays and the output has no "ld".
            jsonObjectTotal.put(LINE_DATA, new JSONArray(drawLineData.getCoordPoints()));
        } catch (JSONException e) {
            Log.d(TAG, "convert data error.");
        } catch (Exception e) {
            Log.d(TAG, "convert other exception.");
        }

        return jsonObjectTotal.toString();
    }
}
