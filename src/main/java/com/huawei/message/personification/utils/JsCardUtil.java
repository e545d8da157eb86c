/*
 * Pages and counts the item list inside JS card JSON. Card data is turned into JsCardData with
 * GsonUtils. Its card params hold an "items" array whose first element is an object with its own
 * nested "items" list. getCardData cuts that nested list to a window of up to five entries and
 * serializes the card again with a page index. getCardItemCount counts the nested list, and
 * getTotalSize counts it only when the card's timestamp matches the one given.
 */
package com.huawei.message.personification.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.message.personification.template.jscard.JsCardData;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Js卡片工具类.
 */
public class JsCardUtil {
    private static final String TAG = "JsCardUtil";

    private JsCardUtil() {
    }

    /**
     * 获取Js卡片分页后的数据，每页最多5项
     *
     * @param data 服务返回数据
     * @param startIndex 列表起始位置
     * @return json卡片数据，无法分页时为空字符串
     */
    public static String getCardData(String data, int startIndex) {
        try {
            JsCardData localData = GsonUtils.toBean(data, JsCardData.class);
            if (localData == null) {
                LogUtils.warn(TAG, "getCardData, null card data");
                return "";
            }
            JSONObject cardParams = localData.getCardParams();
            JSONObject items;
            // A missing key throws JSONException, and so does get(0) on an empty array; both go to
            // the catch and return an empty string.
            JSONArray jsonArray = cardParams.getJSONArray("items");
            if (jsonArray.get(0) instanceof JSONObject) {
                items = (JSONObject) jsonArray.get(0);
            } else {
                items = null;
            }
            if (items != null) {
                JSONArray onItems = items.getJSONArray("items");
                int totalLength = onItems.length();
                LogUtils.debug(TAG, "totalLength:" + totalLength);
                // A startIndex at or past the end returns an empty string, not an empty page.
                if (startIndex < totalLength) {
                    JSONArray nextPageItems = new JSONArray();
                    // The window is [startIndex, startIndex + 5) cut at the list end; for example,
                    // startIndex 10 with 12 items copies items 10 and 11.
                    for (int i = startIndex; (i < startIndex + 5) && i < totalLength; i++) {
                        nextPageItems.put(onItems.get(i));
                    }
                    // The first element is edited in place and then wrapped as the only element of
                    // a new outer array, so any other outer elements are dropped from the output.
                    items.put("items", nextPageItems);
                    JSONArray targetItems = new JSONArray();
                    targetItems.put(items);
                    cardParams.put("items", targetItems);
                    // Integer division gives the zero-based page: 10 / 5 = 2, and a start that is
                    // not a multiple of 5 rounds down.
                    int index = startIndex / 5;
                    localData.setPageIndex(index);
                    return GsonUtils.toJson(localData);
                }
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "JSONException Json parse error!");
        }
        return "";
    }

    /**
     * 获取Js卡片json中items数量
     *
     * @param cardParams Js卡片参数
     * @return items数量
     */
    public static Integer getCardItemCount(JSONObject cardParams) {
        Integer size = 0;
        if (cardParams == null) {
            LogUtils.warn(TAG, "getCardItemCount, null card param");
            return size;
        }
        try {
            JSONArray jsonArray = cardParams.getJSONArray("items");
            // Only the first outer element is counted; if it is not an object, the count stays 0.
            Object object = jsonArray.get(0);
            if (object instanceof JSONObject) {
                JSONArray items = ((JSONObject) object).getJSONArray("items");
                size = items.length();
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "getCardItemCount, exception: ");
        }
        return size;
    }

    /**
     * 获取Js卡片json中items总长度
     *
     * @param cardData json
     * @param timestamp 时间戳
     * @return 大小
     */
    public static int getTotalSize(String cardData, String timestamp) {
        JsCardData localCardData = GsonUtils.toBean(cardData, JsCardData.class);
        // Objects.equals lets two null timestamps match; any difference returns 0.
        if (localCardData != null && Objects.equals(localCardData.getTimestamp(), timestamp)) {
            JSONObject cardParams = localCardData.getCardParams();
            return getCardItemCount(cardParams);
        }
        return 0;
    }
}
