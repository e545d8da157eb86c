/*
 * Helpers for JS card data: getCardData cuts a card's nested item list into pages of five, and
 * getCardItemCount and getTotalSize count that list. The getHag* methods and getJsCardTotal pick a
 * content bean by message type, parse its template content and read fields from the first item or
 * its first package entry, returning ""/0 when any step is missing. getJsCardHeight and
 * setJsCardHeight keep measured heights per global message id as a JSON list in shared
 * preferences. That list is keyed by screen density and by whether check boxes are shown.
 */
package com.huawei.message.officialaccount.common.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.jscard.JsCardData;
import com.huawei.himsg.jscard.JsCardHeightData;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.hag.helper.express.TemplateContentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsCard util
 *
 */
public class JsCardUtil {
    /**
     * min js card height
     *
     */
    public static final int MIN_JS_CARD_HEIGHT = 200;
    private static final String TAG = "JsCardUtil";
    /**
     * Type codes read by getContentBean: 2 takes the first menu content entry, 3 takes the
     * notification content; any other type yields no bean.
     */
    private static final int SERVICE_BODY_MENU_TYPE = 2;
    private static final int SERVICE_BODY_NOTIFICATION_TYPE = 3;

    private JsCardUtil() {
    }

    /**
     * get card data by card params
     *
     * @param cardParams card params
     * @param index      start index
     * @return json str
     */
    public static String getCardData(String cardParams, int index) {
        // A JSONException is thrown when "items" is missing or not an array at either level, or
        // when the outer array is empty, since JSONArray.get(0) throws on a missing index; each of
        // these returns "".
        try {
            JsCardData jsCardData = GsonUtils.toBean(cardParams, JsCardData.class);
            if (jsCardData == null) {
                return "";
            }
            // Expected shape is {"items":[{"items":[...]}]}; only the first element of the outer
            // array is read.
            JSONObject tempCardParams = jsCardData.getCardParams();
            JSONArray title = tempCardParams.getJSONArray("items");
            JSONObject item = null;
            if (title.get(0) instanceof JSONObject) {
                item = (JSONObject) title.get(0);
            }
            if (item != null) {
                JSONArray tempItem = item.getJSONArray("items");
                int tempLength = tempItem.length();
                LogUtils.info(TAG, "totalLength =" + tempLength);
                // An index at or past the end of the inner list falls through to the final return
                // "", so callers get "" once they page past the last item.
                if (index < tempLength) {
                    JSONArray items = new JSONArray();
                    // Copies at most five entries from index on. Example: with 12 items, index 5
                    // copies 5 to 9 and index 10 copies only 10 and 11.
                    int end = index + 5;
                    int j = index;
                    while (j < end && j < tempLength) {
                        items.put(tempItem.get(j));
                        j++;
                    }
                    // The parsed objects are edited in place: the inner list is replaced by the
                    // page slice, and the outer list is replaced by a one-element array holding
                    // that item. This drops any other outer elements before serialising.
                    item.put("items", items);
                    JSONArray title1 = new JSONArray();
                    title1.put(item);
                    tempCardParams.put("items", title1);
                    // Page number is integer division by the page size. Index 10 gives page 2, and
                    // index 7 gives page 1 even though that window starts mid-page.
                    jsCardData.setPageIndex(index / 5);
                    cardParams = GsonUtils.toJson(jsCardData);
                    return cardParams;
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "Json parse error!");
            return "";
        }
        return "";
    }

    /**
     * get card item count
     *
     * @param cardParams params
     * @return item count
     */
    public static Integer getCardItemCount(JSONObject cardParams) {
        // Returns 0 for a null argument, a missing or malformed "items" at either level, an empty
        // outer array or a first element that is not an object.
        Integer itemCount = 0;
        if (cardParams == null) {
            LogUtils.error(TAG, "getCardItemCount, null card param");
            return itemCount;
        }
        try {
            JSONArray jsonArray = cardParams.getJSONArray("items");
            // JSONArray.get throws on an empty array, which lands in the catch and leaves the
            // count at 0.
            Object items = jsonArray.get(0);
            if (items instanceof JSONObject) {
                JSONArray item = ((JSONObject) items).getJSONArray("items");
                itemCount = item.length();
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "getCardItemCount, exception: ");
        }
        return itemCount;
    }

    /**
     * Chooses the bean the extractors below read from. Type 3 uses getContent(), and type 2 uses
     * the first menu entry or null when the menu list is empty. Every caller treats null as
     * "nothing to extract".
     */
    private static JsHagCardTemplateData.ContentBean getContentBean(JsHagCardTemplateData jsHagCardTemplateData) {
        JsHagCardTemplateData.ContentBean bean;
        int type = jsHagCardTemplateData.getType();
        if (type == SERVICE_BODY_NOTIFICATION_TYPE) {
            bean = jsHagCardTemplateData.getContent();
        } else if (type == SERVICE_BODY_MENU_TYPE) {
            List<JsHagCardTemplateData.ContentBean> list = jsHagCardTemplateData.getMenuContent();
            if (!CollectionHelper.isEmpty(list)) {
                bean = list.get(0);
            } else {
                bean = null;
            }
        } else {
            bean = null;
            LogUtils.info(TAG, "contentBean is null type:" + type);
        }
        return bean;
    }

    /**
     * get hag logo url
     *
     * @param jsHagCardTemplateData js hag template Data
     * @return logo url
     */
    public static String getHagJsCardLogoUrl(JsHagCardTemplateData jsHagCardTemplateData) {
        // A one-element array lets the lambda at the end of the chain assign the result, since a
        // plain local would have to be effectively final.
        final String[] logoUrl = {""};
        if (jsHagCardTemplateData == null) {
            return logoUrl[0];
        }

        JsHagCardTemplateData.ContentBean bean = getContentBean(jsHagCardTemplateData);

        if (bean == null) {
            return logoUrl[0];
        }

        // Walks body, template content (re-parsed from its toString() as a TemplateContentBean),
        // first item, first package info, vendor logo, large logo, then url. A null or empty list
        // at any step leaves "". The final getUrl() value is assigned unchecked, so a null url is
        // returned as null.
        Optional.ofNullable(bean.getBody())
                .flatMap(bodyBean -> Optional.ofNullable(bodyBean.getTemplateContent()))
                .ifPresent(res -> Optional
                        .ofNullable(JsonUtils.fromJson(res.toString(), TemplateContentBean.class))
                        .flatMap(templateContentBean -> Optional.ofNullable(templateContentBean.getItems()))
                        .filter(itemsList -> !itemsList.isEmpty())
                        .flatMap(itemsList -> Optional.ofNullable(itemsList.get(0)))
                        .flatMap(itemsBean -> Optional.ofNullable(itemsBean.getPackageInfoList()))
                        .filter(packageInfoListBeans -> !packageInfoListBeans.isEmpty())
                        .flatMap(packageInfoListBeans -> Optional.ofNullable(packageInfoListBeans.get(0)))
                        .flatMap(packageInfoListBean -> Optional.ofNullable(packageInfoListBean.getVendorLogo()))
                        .flatMap(cpLogoBean -> Optional.ofNullable(cpLogoBean.getLarge()))
                        .ifPresent(logoUrlBean -> logoUrl[0] = logoUrlBean.getUrl()));

        return logoUrl[0];
    }

    /**
     * get hag js card name
     *
     * @param jsHagCardTemplateData js hag template data
     * @return vendor name
     */
    public static String getHagJsCardName(JsHagCardTemplateData jsHagCardTemplateData) {
        // Same holder pattern as getHagJsCardLogoUrl; "" is returned for null input, no content
        // bean, or any missing step.
        final String[] vendorNameStr = {""};
        if (jsHagCardTemplateData == null) {
            return vendorNameStr[0];
        }

        JsHagCardTemplateData.ContentBean bean = getContentBean(jsHagCardTemplateData);

        if (bean == null) {
            return vendorNameStr[0];
        }

        // Same path as the logo lookup but stops at the first package info and returns its vendor
        // name as given, unchecked for null.
        Optional.ofNullable(bean.getBody())
                .flatMap(bodyBean -> Optional.ofNullable(bodyBean.getTemplateContent()))
                .ifPresent(res -> Optional
                        .ofNullable(JsonUtils.fromJson(res.toString(), TemplateContentBean.class))
                        .flatMap(templateContentBean -> Optional.ofNullable(templateContentBean.getItems()))
                        .filter(itemsList -> !itemsList.isEmpty())
                        .flatMap(itemsList -> Optional.ofNullable(itemsList.get(0)))
                        .flatMap(itemsBean -> Optional.ofNullable(itemsBean.getPackageInfoList()))
                        .filter(packageInfoListBeans -> !packageInfoListBeans.isEmpty())
                        .flatMap(packageInfoListBeans -> Optional.ofNullable(packageInfoListBeans.get(0)))
                        .ifPresent(packageInfoListBean -> vendorNameStr[0] = packageInfoListBean.getVendorName()));

        return vendorNameStr[0];
    }

    /**
     * get hag js card tracking no
     *
     * @param jsHagCardTemplateData js hag template data
     * @return tracking No
     */
    public static String getHagJsCardTrackingNo(JsHagCardTemplateData jsHagCardTemplateData) {
        final String[] trackingNoStr = {""};
        if (jsHagCardTemplateData == null) {
            // Unlike its sibling extractors, this one logs each early return.
            LogUtils.error(TAG, "getHagJsCardTrackingNo data is null.");
            return trackingNoStr[0];
        }

        JsHagCardTemplateData.ContentBean bean = getContentBean(jsHagCardTemplateData);

        if (bean == null) {
            LogUtils.error(TAG, "getHagJsCardTrackingNo bean is null.");
            return trackingNoStr[0];
        }

        // Same path as getHagJsCardName, reading the first package info's tracking number.
        Optional.ofNullable(bean.getBody())
                .flatMap(bodyBean -> Optional.ofNullable(bodyBean.getTemplateContent()))
                .ifPresent(res -> Optional
                        .ofNullable(JsonUtils.fromJson(res.toString(), TemplateContentBean.class))
                        .flatMap(templateContentBean -> Optional.ofNullable(templateContentBean.getItems()))
                        .filter(itemsList -> !itemsList.isEmpty())
                        .flatMap(itemsList -> Optional.ofNullable(itemsList.get(0)))
                        .flatMap(itemsBean -> Optional.ofNullable(itemsBean.getPackageInfoList()))
                        .filter(packageInfoListBeans -> !packageInfoListBeans.isEmpty())
                        .flatMap(packageInfoListBeans -> Optional.ofNullable(packageInfoListBeans.get(0)))
                        .ifPresent(packageInfoListBean -> trackingNoStr[0] = packageInfoListBean.getTrackingNo()));

        return trackingNoStr[0];
    }

    /**
     * get js item count
     *
     * @param jsHagCardTemplateData js temp data
     * @return total
     */
    public static int getJsCardTotal(JsHagCardTemplateData jsHagCardTemplateData) {
        // Holder array so the lambda can set the total; 0 is returned when input, bean or first
        // item is absent.
        final int[] total = {0};

        if (jsHagCardTemplateData == null) {
            return total[0];
        }
        JsHagCardTemplateData.ContentBean bean = getContentBean(jsHagCardTemplateData);

        if (bean == null) {
            return total[0];
        }

        // Stops one level higher than the other extractors: the total comes from the first item
        // itself, not from its package info.
        Optional.ofNullable(bean.getBody())
                .flatMap(bodyBean -> Optional.ofNullable(bodyBean.getTemplateContent()))
                .ifPresent(res -> Optional
                        .ofNullable(JsonUtils.fromJson(res.toString(), TemplateContentBean.class))
                        .flatMap(templateContentBean -> Optional.ofNullable(templateContentBean.getItems()))
                        .filter(itemsList -> !itemsList.isEmpty())
                        .flatMap(itemsList -> Optional.ofNullable(itemsList.get(0)))
                        .ifPresent(itemsBean -> total[0] = itemsBean.getTotal()));
        return total[0];
    }

    /**
     * get total size
     *
     * @param data json str
     * @param timestamp time
     * @return total size
     */
    public static int getTotalSize(String data, String timestamp) {
        JsCardData jsCardData = GsonUtils.toBean(data, JsCardData.class);
        if (jsCardData == null) {
            return 0;
        }
        // The stored timestamp must equal the given one exactly, with two nulls counting as equal;
        // any mismatch reports 0 items. Otherwise the count is the inner item count from
        // getCardItemCount.
        if (!Objects.equals(jsCardData.getTimestamp(), timestamp)) {
            return 0;
        }
        return getCardItemCount(jsCardData.getCardParams());
    }

    /**
     * get js card height
     *
     * @param context      context
     * @param globalMsgId  msg id
     * @param isCheckBoxes Is the details page displayed
     * @return js card height
     */
    public static int getJsCardHeight(Context context, String globalMsgId, boolean isCheckBoxes) {
        if (context == null || TextUtils.isEmpty(globalMsgId)) {
            return 0;
        }

        // Falls back to density 1 when resources are unavailable. The density is part of the
        // preference key, so a height saved at density 3.0 (key "js_card_height,3.0") is not found
        // at another density.
        float density = Optional.ofNullable(context).map(Context::getResources)
                .map(resources -> resources.getDisplayMetrics().density).orElse(1f);
        String jsCardHeightList;
        // Check-box mode uses a separate list, so the same message can have different heights in
        // the two modes.
        if (isCheckBoxes) {
            jsCardHeightList = SharedPreferencesHelper.getString(context,
                    "js_card_height_check_box," + density, "");
        } else {
            jsCardHeightList = SharedPreferencesHelper.getString(context,
                    "js_card_height," + density, "");
        }
        List<JsCardHeightData> jsCardHeightDataList =
                JsonUtils.fromJson(jsCardHeightList, new JsCardHeightDataToKen().getType());
        // When nothing is stored yet or the stored list yields no entries, 0 is returned. Callers
        // should read 0 as "height unknown".
        if (CollectionHelper.isEmpty(jsCardHeightDataList)) {
            return 0;
        }
        // Null entries are skipped, and the first entry whose id matches wins.
        for (JsCardHeightData jsCardHeightData : jsCardHeightDataList) {
            if (jsCardHeightData == null) {
                continue;
            }
            if (TextUtils.equals(jsCardHeightData.getGlobalMsgId(), globalMsgId)) {
                return jsCardHeightData.getHeight();
            }
        }
        return 0;
    }

    /**
     * set js card height
     *
     * @param context      context
     * @param globalMsgId  msg id
     * @param isCheckBoxes Is the details page displayed
     * @param height       height
     */
    public static void setJsCardHeight(Context context, String globalMsgId, int height, boolean isCheckBoxes) {
        if (context == null || TextUtils.isEmpty(globalMsgId)) {
            return;
        }

        // Zero and negative heights are never stored, which keeps 0 meaning "unknown" in
        // getJsCardHeight.
        if (height <= 0) {
            return;
        }
        JsCardHeightData jsCardHeightData = new JsCardHeightData();
        jsCardHeightData.setGlobalMsgId(globalMsgId);
        jsCardHeightData.setHeight(height);
        String jsCardHeightList;

        // The key must be derived exactly as in getJsCardHeight (same density and prefix choice),
        // or heights saved here will not be read back.
        float density = Optional.ofNullable(context).map(Context::getResources)
                .map(resources -> resources.getDisplayMetrics().density).orElse(1f);
        if (isCheckBoxes) {
            jsCardHeightList = SharedPreferencesHelper.getString(context,
                    "js_card_height_check_box," + density, "");
        } else {
            jsCardHeightList = SharedPreferencesHelper.getString(context,
                    "js_card_height," + density, "");
        }
        List<JsCardHeightData> jsCardHeightDataList =
                JsonUtils.fromJson(jsCardHeightList, new JsCardHeightDataToKen().getType());
        // First height for this key: a new one-entry list is written and the method returns.
        if (CollectionHelper.isEmpty(jsCardHeightDataList)) {
            jsCardHeightDataList = new ArrayList<>();
            jsCardHeightDataList.add(jsCardHeightData);
            String heightListStr = JsonUtils.toJson(jsCardHeightDataList);
            if (isCheckBoxes) {
                SharedPreferencesHelper.put(context,
                        "js_card_height_check_box," + density, heightListStr);
            } else {
                SharedPreferencesHelper.put(context,
                        "js_card_height," + density, heightListStr);
            }
            return;
        }

        // At most one existing entry with this id is found and removed. The new one is then
        // appended, so an update moves the message to the end of the list. Example: [A:300, B:400]
        // after setting A to 350 becomes [B:400, A:350].
        int index = -1;
        for (int i = 0; i < jsCardHeightDataList.size(); i++) {
            JsCardHeightData data = jsCardHeightDataList.get(i);
            if (data == null) {
                continue;
            }
            if (TextUtils.equals(data.getGlobalMsgId(), globalMsgId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            jsCardHeightDataList.remove(index);
        }
        jsCardHeightDataList.add(jsCardHeightData);
        // The whole list is serialised and written back under the same key it was read from.
        String heightListStr = JsonUtils.toJson(jsCardHeightDataList);
        if (isCheckBoxes) {
            SharedPreferencesHelper.put(context,
                    "js_card_height_check_box," + density, heightListStr);
        } else {
            SharedPreferencesHelper.put(context,
                    "js_card_height," + density, heightListStr);
        }
    }

    /**
     * JsCardHeightDataToKen
     *
     */
    public static class JsCardHeightDataToKen extends TypeToken<List<JsCardHeightData>> {
        /**
         * Gson reads the List<JsCardHeightData> element type from this subclass's generic
         * superclass. The constructor is private, so only JsCardUtil creates instances.
         */
        private JsCardHeightDataToKen() {
        }
    }
}
