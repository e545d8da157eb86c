/*
 * Binds a satellite short-message location card in the chat list. It parses the message body JSON
 * into SmcMapLocationData and fills in the sender or recipient names, the status block or reply
 * button, the quick-help rows and a degree-minute-second coordinate line. For cards that have
 * coordinates but no stored address (version 0 or an empty subtitle), it starts an asynchronous
 * reverse-geocode search, retries it when the network comes back, and writes the resolved title
 * and subtitle back to the database. Late callbacks post to the UI thread and first compare
 * against the currently bound data object or coordinates, because the holder may have been rebound
 * in the meantime.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.NoNetworkUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouMessageItem;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.SmcNoSatelliteTipsDialog;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.math.RoundingMode;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import smc2.SmcEncryptor;

import app.smc2.SmcFrameworkSettings;

/**
 * viewHolder
 *
 */
public class ChatSmcLocationViewHolder extends ChatSmcViewHolder {
    /**
     * Passed as the thread_type extra when startReplySmcMsg opens the reply chat screen.
     */
    private static final int THREAD_TYPE_SMC = 90;
    private static final String TAG = "ChatSmcLocationViewHolder";
    private static final String COMMA_SEPARATOR = ", ";
    private static final String DEGREE = "\u00B0";
    private static final String POINTS = "\'";
    private static final String SECONDS = "\"";
    /**
     * Coordinates arrive as whole arc-seconds, and dividing by 3600.0 gives decimal degrees; for
     * example, 143130 becomes 39.758333.
     */
    private static final double COORDINATE_CONVERSION = 3600.00d;
    /**
     * Integer seconds per degree and per minute, used by getCoordinates to split arc-seconds into
     * degree, minute and second parts.
     */
    private static final int DEGREE_COORDINATES = 3600;
    private static final int MINUTE_COORDINATES = 60;
    /**
     * When mapFeatureMapType equals this value, isGeoResultCorrect compares formatted coordinates
     * within a tolerance instead of requiring exact equality.
     */
    private static final int PRE_INSTALL_MAP_BAIDU = 1;
    /**
     * Passed as the range argument of getFromLocationAsyn in initGeocodeSearch.
     */
    private static final int REGEO_QUERY_RANGE = 1000;
    /**
     * Tolerance used by equalFloat when comparing the formatted coordinates.
     */
    private static final float MINIFLOAT = 0.00001f;
    /**
     * Milliseconds after the sent date beyond which updateSendStatus rewrites a message still in
     * status 32 to status 128.
     */
    private static final int TIMEOUT_DURATION = 60000;
    /**
     * A failed send whose cause equals this value also shows the system maintenance tip.
     */
    private static final int CLOUD_SERVICE_SHUTDOWN = 54;
    /**
     * A latitude or longitude string equal to this value is treated by initDetails as no shared
     * location.
     */
    private static final String NO_LOCATION = "0";
    private static final int LATLNG_MAX_DIGITS = 3;
    /**
     * A quick-help entry must split on '#' into exactly this many parts, a label and a value, or
     * it is skipped.
     */
    private static final int QUICK_HELP_LENGTH = 2;

    /**
     * Intent extra keys set in startReplySmcMsg.
     */
    private static final String REPLY_MSG = "replyMsg";
    private static final String SMC_SENT_DATE = "smcSentDate";
    private static final String SMC_REPLY_MEMBERS = "replyMembers";

    /**
     * Result code that onRegeocodeSearched treats as success; any other code shows the
     * load-failure text.
     */
    private static final int CODE_SUCCESS = 1000;
    /**
     * Value 1, used in three ways: as the replyFlag that enables replying, as the offset in the
     * reply-count limit getReplyNum() - 1, and as the south or west flag in convertCoordinates.
     */
    private static final int SMC_REPLY_MESSAGE = 1;
    /**
     * Reply count of this message's Beidou copy. queryMessageItem refreshes it on every bind, and
     * it is 0 when no copy exists.
     */
    private int replyNo;

    private View mSmcMessageItemViewDivider;
    /**
     * Replaced on every bind. The background name callbacks compare against this reference so they
     * can drop results meant for an earlier bind.
     */
    private SmcMapLocationData mSmcMapLocationData;

    /**
     * Field initializers run after the superclass constructor returns, so this reads mContext as
     * that constructor left it, once per holder.
     */
    private int mapFeatureMapType = SharedPreferencesUtils.getMapFeatureProviderType(mContext);
    private TextView mExtContent;
    private TextView mSmcAddressSubTile;
    /**
     * True when no address search is pending. It is false while a reverse-geocode search is
     * unresolved; in that state mNetworkListener stays registered and may retry, and onDestroy
     * unregisters it.
     */
    private boolean isShowTitle = true;
    private LinearLayout mSmcQuickHelperView;
    private View mSmcLocationView;
    private View mSmcCoordinatesView;
    private TextView mSmcCoordinates;
    private ImageView mSmcStatusImage;
    private TextView mSmcStatusTips;
    private TextView mSmcStatus;
    private Button mButton;
    private View mSmcStatusView;
    private View mAddressDetails;
    private TextView mSmcSendFailTips;
    private NetworkStatusManager mNetworkStatusManager;
    /**
     * Dialog handle passed to SmcHelperApi when the first-sync prompt is shown; cleared in
     * onDestroy.
     */
    private DialogFragment mNoNewSmcFirstSynDialog;
    /**
     * Global id captured at bind time, used for the reply-count lookup and for the address
     * write-back.
     */
    private String mGlobalMsgId;

    /**
     * 构造函数
     *
     * @param itemView 视图
     */
    public ChatSmcLocationViewHolder(@NonNull View itemView) {
        // The location layout is inflated into the stub first so that the lookups below can reach
        // views coming from it.
        super(itemView);
        LogUtils.info(TAG, "ChatSmcLocationViewHolder");
        if (mMsgBodyContentView != null) {
            mMsgBodyContentView.setLayoutResource(R.layout.im_chat_message_smc_location_left);
            mMsgBodyContentView.inflate();
        }
        mSmcMessageItemView = itemView.findViewById(R.id.im_chat_message_item_smc_view);
        mSmcMessageItemViewName = itemView.findViewById(R.id.im_chat_message_item_smc_name);
        mSmcMessageItemViewContent = itemView.findViewById(R.id.im_chat_message_item_smc_content);
        mSmcMessageItemViewDivider = itemView.findViewById(R.id.im_chat_message_item_divider);
        mSmcMsg = itemView.findViewById(R.id.chat_message_item_smc_msg);
        mExtContent = itemView.findViewById(R.id.chat_message_item_smc_ext_content);
        mSmcName = itemView.findViewById(R.id.smc_from_or_to_name);
        mSmcQuickHelperView = itemView.findViewById(R.id.chat_message_item_smc_quick_helper);
        mSmcLocationView = itemView.findViewById(R.id.chat_message_item_text_location_view);
        mSmcCoordinatesView = itemView.findViewById(R.id.chat_message_item_text_location);
        mSmcCoordinates = itemView.findViewById(R.id.chat_message_item_text_coordinates);
        mSmcStatus = itemView.findViewById(R.id.chat_message_item_smc_status);
        mSmcStatusImage = itemView.findViewById(R.id.chat_message_item_smc_status_img);
        mSmcStatusTips = itemView.findViewById(R.id.chat_message_item_smc_status_tips);
        mAddressDetails = itemView.findViewById(R.id.chat_message_item_smc_address_details);
        mSmcAddressSubTile = itemView.findViewById(R.id.chat_message_smc_address_sub_tile);
        mSmcSendFailTips = itemView.findViewById(R.id.chat_message_tips);
        mButton = itemView.findViewById(R.id.button);
        mSmcStatusView = itemView.findViewById(R.id.chat_message_item_smc_status_view);
        // The same manager instance and the same listener object are used for both adding and
        // removing across binds.
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mSmcSatelliteFlagView = itemView.findViewById(R.id.chat_message_item_satellite_flag);
        mSmcSatelliteFlagTips = itemView.findViewById(R.id.chat_message_item_satellite_flag_text);
    }

    /**
     * Reverse-geocode callback shared by every search this holder starts. Only onRegeocodeSearched
     * acts; forward geocode results are logged and ignored.
     */
    private final HwOnGeocodeSearchListener mGeocodeSearchListener = new HwOnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(HwRegeocodeResult result, int resultCode) {
            LogUtils.info(TAG, "onRegeocodeSearched: result: " + resultCode);
            if (resultCode == CODE_SUCCESS) {
                // A success code with a null result returns without touching the view, so the
                // loading placeholder stays.
                if (result == null) {
                    LogUtils.info(TAG, "onRegeocodeSearched: the regeocodeResult is null, return");
                    return;
                }
                onRegeocodeSuccess(result);
            } else {
                onRegeocodeFailure();
            }
        }

        @Override
        public void onGeocodeSearched(HwGeocodeResult result, int resultCode) {
            LogUtils.info(TAG, "onGeocodeSearched");
        }
    };

    private void onRegeocodeSuccess(HwRegeocodeResult result) {
        getDetailAddress(result);
    }

    private void onRegeocodeFailure() {
        handleRegeocodeFailResult();
    }

    /**
     * Replaces the subtitle with the load-failure string. runOnUiThread keeps the view update on
     * the main thread whichever thread delivered the callback. Nothing happens when mContext is
     * not an Activity.
     */
    private void handleRegeocodeFailResult() {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    if (mSmcAddressSubTile != null && mContext != null) {
                        mSmcAddressSubTile.setText(mContext.getResources()
                            .getString(R.string.im_message_smc_load_fail));
                    }
                });
            });
        }
    }

    /**
     * Retries the address search when connectivity returns, but only while isShowTitle is false,
     * meaning a search is still unresolved for this holder. Losing the network does nothing.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
        new NetworkStatusManager.NetworkStatusListener() {
            public void onAvailableChange(boolean isAvailable) {
                LogUtils.info(TAG, "onAvailableChange");
                if (isShowTitle || !isAvailable) {
                    return;
                }
                initGeocodeSearch();
            }

            public void onNetworkTypeChange(int type) {
            }
        };

    /**
     * Lays out the coordinate and address rows and decides whether an address search is needed.
     * The rows are hidden first so a recycled holder does not keep the previous card's state.
     */
    private void initDetails() {
        mAddressDetails.setVisibility(View.GONE);
        mSmcCoordinatesView.setVisibility(View.GONE);
        mSmcCoordinates.setVisibility(View.GONE);
        // An empty or "0" latitude or longitude means nothing was shared. Received cards show the
        // not-shared text, sent cards show no coordinate row, and no search starts because the
        // method returns here.
        if (TextUtils.isEmpty(mSmcMapLocationData.getLatitude()) || TextUtils.isEmpty(mSmcMapLocationData.getLongitude())
            || TextUtils.equals(mSmcMapLocationData.getLatitude(), NO_LOCATION)
            || TextUtils.equals(mSmcMapLocationData.getLongitude(), NO_LOCATION)) {
            if (!isSend) {
                mSmcCoordinatesView.setVisibility(View.VISIBLE);
                mSmcCoordinates.setVisibility(View.VISIBLE);
                mSmcCoordinates.setText(mContext.getResources().getString(R.string.im_message_smc_is_not_shared));
            }
            return;
        }
        // Non-numeric strings fall back to 0. Each value is converted from arc-seconds to signed
        // decimal degrees and negated when its flag is 1; for example, latitude 143130 with flag 1
        // gives -39.758333. The doubles are stored on the data object because both the geocode
        // query and the result check read them from there.
        int latitude = NumericUtils.toInt(mSmcMapLocationData.getLatitude(), 0);
        double latitudeNum = latitude / COORDINATE_CONVERSION;
        int longitude = NumericUtils.toInt(mSmcMapLocationData.getLongitude(), 0);
        double longitudeNum = longitude / COORDINATE_CONVERSION;
        double tmpLatitude = mSmcMapLocationData.getLatitudeFlag() == 1 ? -latitudeNum : latitudeNum;
        double tmpLongitude = mSmcMapLocationData.getLongitudeFlag() == 1 ? -longitudeNum : longitudeNum;
        mSmcMapLocationData.setDoubleLatitude(tmpLatitude);
        mSmcMapLocationData.setDoubleLongitude(tmpLongitude);
        mSmcCoordinatesView.setVisibility(View.VISIBLE);
        mSmcCoordinates.setVisibility(View.VISIBLE);
        mSmcCoordinates.setText(convertCoordinates(latitude, mSmcMapLocationData.getLatitudeFlag(),
            longitude, mSmcMapLocationData.getLongitudeFlag()));
        // Received cards show the address row. A stored subtitle is shown with its icon, and any
        // listener left by an earlier pending search is dropped; otherwise a loading placeholder
        // is shown until a search result arrives.
        if (!isSend) {
            // 接收需要搜地址
            mAddressDetails.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
                isShowTitle = true;
                mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                setSubTitle(mSmcMapLocationData.getSubTitle());
            } else {
                mSmcAddressSubTile.setText(mContext.getResources().getString(R.string.im_message_smc_loading) + "\n");
            }
        }
        LogUtils.info(TAG, "versionNumber:" + mSmcMapLocationData.getVersionNumber() + " id:"
            + mMessageItem.getId());
        // Version 0 marks an address that was never resolved. Either that or an empty subtitle
        // starts a search and registers the network listener so it can retry. This applies to sent
        // cards too, even though their address row stays hidden.
        if (mSmcMapLocationData.getVersionNumber() == 0 || TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
            isShowTitle = false;
            initGeocodeSearch();
            mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Starts one asynchronous reverse-geocode lookup for the decimal coordinates computed in
     * initDetails. A new HwGeocodeSearch is built on each call and reports through
     * mGeocodeSearchListener.
     */
    private void initGeocodeSearch() {
        if (mSmcMapLocationData == null) {
            LogUtils.info(TAG, "mSmcMapLocationData is null");
            return;
        }
        HwGeocodeSearch geocodeSearch = new HwGeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);

        HwLatLonPoint latLonPoint = new HwLatLonPoint(mSmcMapLocationData.getDoubleLatitude(),
            mSmcMapLocationData.getDoubleLongitude());
        // 坐标查地址
        geocodeSearch.getFromLocationAsyn(latLonPoint, REGEO_QUERY_RANGE, 1);
    }

    /**
     * Confirms that a geocode result belongs to the currently bound coordinates, because a
     * recycled holder may receive a result for an earlier card. For PRE_INSTALL_MAP_BAIDU, both
     * sides are formatted to LATLNG_MAX_DIGITS digits with RoundingMode.DOWN and compared within
     * MINIFLOAT. Other providers need exact double equality.
     */
    private boolean isGeoResultCorrect(HwRegeocodeResult regeocodeResult) {
        if (mSmcMapLocationData == null) {
            LogUtils.warn(TAG, "isGeoResultCorrect: mMapCenterLatLng is null.");
            return false;
        }
        if (mapFeatureMapType == PRE_INSTALL_MAP_BAIDU) {
            double regLatitude = MapUtils.getFormatNumber(regeocodeResult.getLatitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double regLongitude = MapUtils.getFormatNumber(regeocodeResult.getLongitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double latitude = MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLatitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double longitude = MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLongitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            if (equalFloat(regLatitude, latitude) && equalFloat(regLongitude, longitude)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (mSmcMapLocationData.getDoubleLatitude() == regeocodeResult.getLatitude()
                && mSmcMapLocationData.getDoubleLongitude() == regeocodeResult.getLongitude()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True when the two values differ by at most MINIFLOAT (0.00001). For example, 39.758 and
     * 39.758004 match, but 39.758 and 39.759 do not.
     */
    private boolean equalFloat(double regLatitude, double latitude) {
        return Math.abs(regLatitude - latitude) <= MINIFLOAT;
    }

    /**
     * Handles a successful reverse geocode on the UI thread. A result for other coordinates is not
     * shown; instead it triggers a new search for the current ones. Province, city and district
     * are concatenated without separators as the title. An empty title counts as failure and shows
     * the load-failure text; a non-empty one ends the pending state and unregisters the network
     * listener.
     */
    private void getDetailAddress(HwRegeocodeResult result) {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    LogUtils.info(TAG, "getDetailAddress");
                    if (mSmcAddressSubTile == null || mSmcMapLocationData == null) {
                        LogUtils.info(TAG, "is null");
                        return;
                    }
                    if (!isGeoResultCorrect(result)) {
                        initGeocodeSearch();
                        LogUtils.info(TAG, "not this card id:" + mMessageItem.getId());
                        return;
                    }
                    boolean isSuccess = true;
                    String title = result.getProvince() + result.getCity() + result.getDistrict();
                    String subTitle = result.getFormatAddress();
                    if (TextUtils.isEmpty(title)) {
                        isSuccess = false;
                        title = mContext.getResources().getString(R.string.im_message_smc_load_fail) + "\n";
                    } else {
                        isShowTitle = true;
                        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                    }
                    setDetailAddressTitle(isSuccess, subTitle, title);
                    LogUtils.info(TAG, "getDetailAddress isSuccess:" + isSuccess);
                });
            });
        }
    }

    /**
     * On success, shows the formatted address with its icon, updates the in-memory data to version
     * 1 and persists the three fields on a background thread. On failure, only the subtitle text
     * changes, so the stored version stays as it was and a later bind searches again.
     */
    private void setDetailAddressTitle(boolean isSuccess, String subTitle, String title) {
        if (isSuccess) {
            setSubTitle(subTitle);
            mSmcMapLocationData.setVersionNumber(1);
            mSmcMapLocationData.setTitle(title);
            mSmcMapLocationData.setSubTitle(subTitle);
            String body = mMessageItem.getBody();
            String globalMsgId = mGlobalMsgId;
            // If the captured body fails to parse as JSON, the error is logged and the stored
            // message is left unchanged.
            ThreadExecutor.getInstance().execute(() -> {
                try {
                    // The JSON is rebuilt from the body captured when the task was posted; the
                    // message it belongs to is identified by the id captured at the same time.
                    JSONObject object = new JSONObject(body);
                    // 保存该版本号，标识已搜过该条的地址
                    object.put("versionNumber", 1);
                    object.put("title", title);
                    object.put("subTitle", subTitle);
                    MessageDbHelper.updateSmcMessage(object.toString(), globalMsgId, "");
                } catch (JSONException e) {
                    LogUtils.error(TAG, "smc catch JSONException.");
                }
            });
        } else {
            mSmcAddressSubTile.setText(title);
        }
    }

    /**
     * Removes quick-help rows left by a previous bind, then shows either the free-text extension
     * content or the quick-help rows, never both.
     */
    private void initExtContentAndQuickHelp() {
        if (mSmcQuickHelperView.getChildCount() > 0) {
            mSmcQuickHelperView.removeAllViews();
        }
        if (!TextUtils.isEmpty(mSmcMapLocationData.getExtContent())) {
            mExtContent.setVisibility(View.VISIBLE);
            mExtContent.setText(mSmcMapLocationData.getExtContent());
            mSmcQuickHelperView.setVisibility(View.GONE);
        } else {
            initQuickHelp();
        }
    }

    /**
     * Each entry has the form 'label#value'. String.split drops trailing empty strings, so 'Name#'
     * yields one part and is skipped, just like 'a#b#c'. The first pass finds the longest
     * non-empty label, and its measured width becomes the fixed label width of every row so the
     * values line up in a column.
     */
    private void initQuickHelp() {
        mExtContent.setVisibility(View.GONE);
        String[] quickHelpArray = mSmcMapLocationData.getQuickHelp();
        if (CollectionHelper.isEmpty(quickHelpArray)) {
            return;
        }
        mSmcQuickHelperView.setVisibility(View.VISIBLE);
        String longText = "";
        int longTextIndex = 0;
        for (String item : quickHelpArray) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String[] itemArray = item.split("#");
            if (CollectionHelper.isEmpty(itemArray) || itemArray.length != QUICK_HELP_LENGTH) {
                continue;
            }
            if (TextUtils.isEmpty(itemArray[0])) {
                continue;
            }
            if (itemArray[0].length() > longTextIndex) {
                longTextIndex = itemArray[0].length();
                longText = itemArray[0];
            }
        }
        // When the longest label is wider than minWidth, it is measured again with a trailing
        // space for extra room. Otherwise its own width is used, even when that is below minWidth.
        int minWidth = mContext.getResources()
            .getDimensionPixelSize(R.dimen.im_chat_message_item_smc_quick_width);
        float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_message_item_text_size_body3);

        int textWidth = MessageCommonUtils.getTextWidth(longText, textSize);
        if (textWidth > minWidth) {
            textWidth = MessageCommonUtils.getTextWidth(longText + " ", textSize);
        }
        LogUtils.info(TAG, "textWidth:" + textWidth + " minWidth:" + minWidth);
        // The second pass adds a row for every two-part entry, including entries with an empty
        // label, which the width pass skipped.
        for (String item : quickHelpArray) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String[] itemArray = item.split("#");
            if (CollectionHelper.isEmpty(itemArray) || itemArray.length != QUICK_HELP_LENGTH) {
                continue;
            }
            createQuickHelpItemView(itemArray, textWidth);
        }
    }

    /**
     * Inflated without a parent and appended to mSmcQuickHelperView. The label is single-line with
     * ellipsizing turned off, and its width is set to textWidth through its existing layout
     * params.
     */
    private void createQuickHelpItemView(String[] itemArray, int textWidth) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_smc_quick_helper_item, null);
        TextView text1 = view.findViewById(R.id.im_chat_message_quick_help_text1);
        TextView text2 = view.findViewById(R.id.im_chat_message_quick_help_text2);
        text1.setSingleLine(true);

        ViewGroup.LayoutParams layoutParams = text1.getLayoutParams();
        layoutParams.width = textWidth;
        text1.setEllipsize(null);
        text1.setText(itemArray[0]);
        text2.setText(itemArray[1]);
        mSmcQuickHelperView.addView(view);
    }

    /**
     * Hides every status and reply view first because holders are reused. It then builds the
     * status block for sent cards or the reply button for received ones.
     */
    private void initSendStatus(@NonNull MessageItem messageItem) {
        // 提前设置gone
        mSmcStatusImage.setVisibility(View.GONE);
        mSendFailImage.setVisibility(View.GONE);
        mSmcSendFailTips.setVisibility(View.GONE);
        mSmcStatusTips.setVisibility(View.GONE);
        mSmcStatusView.setVisibility(View.GONE);
        mSmcStatus.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);

        if (isSend) {
            initSendStatusLayout(messageItem);
        } else {
            initReplyButton(messageItem);
        }
    }

    /**
     * Chooses the status text, colour, tips and icons from the stored status value. The texts for
     * statuses 128 and 0 depend on isAllowRecAck. Status 64 shows the failure styling and a resend
     * icon, dimmed to 0.4 alpha when a new message cannot be created. Any other value shows the
     * sending text without tips. updateSendStatus may then persist a timeout.
     */
    private void initSendStatusLayout(@NonNull MessageItem messageItem) {
        if (mContext == null) {
            return;
        }
        int sendStatus = mSmcMapLocationData.getStatus();
        LogUtils.info(TAG, "sendStatus:" + sendStatus + " id:" + messageItem.getId());

        mSmcStatusView.setVisibility(View.VISIBLE);
        mSmcStatusTips.setVisibility(View.VISIBLE);
        mSmcStatus.setVisibility(View.VISIBLE);
        mSmcStatus.setTextColor(mContext.getResources().getColor(R.color.im_smc_send, mContext.getTheme()));
        if (sendStatus == 128) {
            mSmcStatus.setText(mContext.getResources().getString(SmcHelperApi.create().isAllowRecAck()
                ? R.string.im_message_smc_sent_no_receipt : R.string.im_message_smc_sent));
            mSmcStatus.setTextColor(mContext.getResources().getColor(SmcHelperApi.create().isAllowRecAck()
                ? R.color.im_smc_send_no_receipt : R.color.im_smc_send, mContext.getTheme()));
            mSmcStatusImage.setVisibility(SmcHelperApi.create().isAllowRecAck() ? View.VISIBLE : View.GONE);
            mSmcStatusImage.setOnClickListener(v -> {
                SmcNoSatelliteTipsDialog.showDialog(mfragmentManager);
            });
            mSmcStatusTips.setText(SmcHelperApi.create().isAllowRecAck()
                ? mContext.getResources().getString(R.string.im_message_smc_satellite_no_receipt_tips)
                : mContext.getResources().getString(R.string.im_message_smc_satellite_send_msg_tips,
                180, "99%"));
        } else if (sendStatus == 0) {
            mSmcStatus.setText(mContext.getResources().getString(SmcHelperApi.create().isAllowRecAck()
                ? R.string.im_message_smc_sent_receipt : R.string.im_message_smc_sent));
            mSmcStatusTips.setText(SmcHelperApi.create().isAllowRecAck()
                ? mContext.getResources().getString(R.string.im_message_smc_satellite_receipt_tips)
                : mContext.getResources().getString(R.string.im_message_smc_satellite_send_msg_tips,
                180, "99%"));
        } else if (sendStatus == 64) {
            mSmcStatus.setText(mContext.getResources().getString(R.string.im_message_smc_send_fail));
            mSmcStatusTips.setText(mContext.getResources().getString(
                R.string.im_message_smc_south_facing, 180));
            mSmcStatus.setTextColor(mContext.getResources().getColor(R.color.im_smc_send_fail, mContext.getTheme()));
            mSendFailImage.setVisibility(View.VISIBLE);
            mSendFailImage.setAlpha(SmcUtils.checkCanCreateNewSmcMsg(mContext) ? 1 : 0.4f);
            // Only a failure cause equal to CLOUD_SERVICE_SHUTDOWN adds the extra maintenance tip.
            if (mSmcMapLocationData.getCause() == CLOUD_SERVICE_SHUTDOWN) {
                mSmcSendFailTips.setVisibility(View.VISIBLE);
                mSmcSendFailTips.setText(mContext.getResources()
                    .getString(R.string.im_message_smc_send_fail_system_maintenance));
            }
        } else {
            mSmcStatus.setText(mContext.getResources().getString(R.string.im_message_smc_sending));
            mSmcStatusTips.setVisibility(View.GONE);
        }
        updateSendStatus(messageItem, sendStatus);
    }

    /**
     * The three checks run in a fixed order, and each may set the button's listener, so the last
     * one that matches wins. For example, a card with replyFlag 1 that is past the reply period
     * ends with the overtime toast even if the count limit also matched. Clicks are disabled in
     * multi-select mode, and also when the adapter is not a MessageListAdapter.
     */
    private void initReplyButton(@NonNull MessageItem messageItem) {
        if (isSend) {
            return;
        }
        if (mButton == null) {
            LogUtils.error(TAG, "button view is null");
            return;
        }
        LogUtils.info(TAG, "replyFlag : " + mSmcMapLocationData.getReplyFlag());
        // 超过回执上限
        isReplyNumOver(messageItem);

        // 未超过回执上限，并且在回复时限内
        isReplyPeriodOver(messageItem);

        // 超过回复时限的SMC消息
        overReplyPeriodAdapter(messageItem);

        mButton.setClickable(mAdapter instanceof MessageListAdapter
            && !((MessageListAdapter) mAdapter).isInMultiSelectMode());
    }

    /**
     * The limit is getReplyNum() - 1; at or above it the button shows a toast instead of
     * opening a reply.
     */
    private void isReplyNumOver(MessageItem messageItem) {
        // For example, when getReplyNum() returns 3 the limit is 2, so a replyNo of 2 or more
        // shows this button. Unlike the other two checks, this one ignores replyFlag.
        if (replyNo >= SmcEncryptor.getInstance().getReplyNum() - SMC_REPLY_MESSAGE) {
            LogUtils.info(TAG, "The number of replies reaches the upper limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // Elapsed time is floored to whole hours, e.g. 23 h 59 min counts as 23; the
                    // reply window is getReplyPeriod() hours.
                    if ((CaasUtil.getCurServerTime() - messageItem.getSentDate()) / 3600000L
                        >= SmcEncryptor.getInstance().getReplyPeriod()) {
                        HiToast.showHiTextToast(mContext, mContext.getString(
                            R.string.im_message_smc_overtime_cannot_reply,
                            SmcEncryptor.getInstance().getReplyPeriod()), Toast.LENGTH_LONG);
                        SmcUtils.reportReplyEvent("10002",
                            mSmcMapLocationData.getFromTempVersion());
                    } else {
                        HaHelper.onEvent("9016");
                        LogUtils.info(TAG, "HA reported EVENT_REPLY_NUMBER_LIMIT success.");
                        HiToast.showHiTextToast(mContext, mContext
                            .getString(R.string.im_message_smc_reply_time_limit), Toast.LENGTH_LONG);
                        SmcUtils.reportReplyEvent("10001",
                            mSmcMapLocationData.getFromTempVersion());
                    }
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Activates the reply button only when all three conditions hold: fewer whole hours have
     * elapsed than getReplyPeriod(), replyFlag equals 1, and replyNo is below the limit. For
     * example, with a period of 24, a message sent 25 hours ago fails the first test.
     */
    private void isReplyPeriodOver(@NonNull MessageItem messageItem) {
        if ((CaasUtil.getCurServerTime() - messageItem.getSentDate()) / 3600000L
            < SmcEncryptor.getInstance().getReplyPeriod()
            && mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE
            && replyNo < SmcEncryptor.getInstance().getReplyNum() - SMC_REPLY_MESSAGE) {
            LogUtils.info(TAG, "The SMC message is received within " + SmcEncryptor.getInstance().getReplyPeriod()
                + " hours.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(mContext.getResources().getColor(R.color.basic_meetime_color, null));
            mButton.setAlpha(1f);
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    replyButtonClick(messageItem);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Applied last. For cards with replyFlag 1 that are past the period, it greys the button and
     * replaces any listener set by isReplyNumOver with the overtime toast and report.
     */
    private void overReplyPeriodAdapter(@NonNull MessageItem messageItem) {
        if ((CaasUtil.getCurServerTime() - messageItem.getSentDate())
            / 3600000L >= SmcEncryptor.getInstance().getReplyPeriod()
            && mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE) {
            LogUtils.info(TAG, "The smc message received exceeds the reply time limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(mContext.getResources()
                .getColor(R.color.contact_svg_photo_base_grey_color_b, null));
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    SmcUtils.reportReplyEvent("10002",
                        mSmcMapLocationData.getFromTempVersion());
                    HiToast.showHiTextToast(mContext, mContext.getString(
                            R.string.im_message_smc_overtime_cannot_reply,
                            SmcEncryptor.getInstance().getReplyPeriod()),
                        Toast.LENGTH_LONG);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Moves a message stuck in status 32 to status 128 in the database once more than
     * TIMEOUT_DURATION has passed. For example, a message sent at 1000000 ms and checked at
     * 1061000 ms gives a gap of 61000, so it is updated. A server time of zero falls back to the
     * device clock. Nothing happens on tablets while the search state dialog is showing, and the
     * view itself is not changed here.
     */
    private void updateSendStatus(@NonNull MessageItem messageItem, int sendStatus) {
        if (DisplayShareUtils.isTablet() && SmcHelperApi.create().isSearchStateDialogShowing()) {
            return;
        }
        if (sendStatus == 32) {
            long messageDate = messageItem.getSentDate();
            long curServerTime = CaasUtil.getCurServerTime();
            curServerTime = curServerTime == 0L ? System.currentTimeMillis() : curServerTime;
            if (curServerTime - messageDate > TIMEOUT_DURATION) {
                ThreadExecutor.getInstance().execute(() -> {
                    MessageDbHelper.updateSmcMessageStatus(128,
                        messageItem.getGlobalMsgId(), 0, null);
                });
            }
        }
    }

    /**
     * 设置发送人姓名
     *
     * @param smcMapLocationData 地址信息类
     * @param isContacts         联系人开关
     */
    private void setSendName(SmcMapLocationData smcMapLocationData, boolean isContacts) {
        // Shows the names that are available right away. If any member still needed a fallback
        // name, it recomputes the names off the UI thread without the cache flag and swaps in the
        // new text.
        StringBuilder msgTo = new StringBuilder();
        boolean isCacheData = isCacheName(smcMapLocationData, msgTo, isContacts, true);
        if (mSmcName != null) {
            mSmcName.setText(mContext.getResources().getString(R.string.im_message_smc_sent_to, msgTo.toString()));
        }
        if (isCacheData) {
            querySendName(smcMapLocationData, isContacts);
        }
    }

    /**
     * Appends a comma-joined display name for each non-null member. It tries AccountNameUtils
     * first, then the synchronous account-name loader, then the member's own name. Returns true
     * when a member missed the first lookup while isNeedLoadFromCache is true, meaning a second,
     * uncached pass may find better names.
     */
    private boolean isCacheName(SmcMapLocationData smcMapLocationData, StringBuilder msgTo, boolean isContacts,
        boolean isNeedLoadFromCache) {
        boolean isCacheData = false;
        for (int i = 0; i < smcMapLocationData.getMembers().size(); i++) {
            Member member = smcMapLocationData.getMembers().get(i);
            if (member == null) {
                continue;
            }
            String number = formatNumber(member.getNumber());
            String name = AccountNameUtils.getNumberName(mContext, member.getAccountId(), number,
                isContacts, isNeedLoadFromCache);
            if (TextUtils.isEmpty(name)) {
                name = AvatarLoader.getInstance(mContext)
                    .loadAccountNameSync(member.getAccountId(), false);
                if (TextUtils.isEmpty(name)) {
                    name = member.getName();
                }
                // 此时暂时没有数据，后续查询到数据需要显示名字
                if (isNeedLoadFromCache) {
                    isCacheData = true;
                }
            }
            msgTo.append(MessageUtils.getConvertContent(name));
            if (i != smcMapLocationData.getMembers().size() - 1) {
                msgTo.append(",");
            }
        }
        return isCacheData;
    }

    /**
     * Runs the uncached name pass on the executor, then hands the result to setSmcName.
     */
    private void querySendName(SmcMapLocationData smcMapLocationData, boolean isContacts) {
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "to size:" + smcMapLocationData.getMembers().size());
            StringBuilder stringBuilder = new StringBuilder();
            isCacheName(smcMapLocationData, stringBuilder, isContacts, false);
            setSmcName(stringBuilder, smcMapLocationData);
        });
    }

    /**
     * Writes the names only if this holder is still bound to the same data object, so a late
     * result from a previous card is dropped.
     */
    private void setSmcName(StringBuilder msgTo, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mSmcName != null && data == mSmcMapLocationData) {
                    mSmcName.setText(
                        mContext.getResources().getString(R.string.im_message_smc_sent_to, msgTo.toString()));
                }
            });
        }
    }

    /**
     * 设置接收人姓名
     *
     * @param smcMapLocationData 地址信息类
     * @param isContacts         联系人开关
     */
    private void setReceiveName(SmcMapLocationData smcMapLocationData, boolean isContacts) {
        // A name found in the first lookup is used directly. Otherwise the account name, or
        // failing that the sender's nickname, is shown at once, and an uncached background lookup
        // follows: a number name it finds replaces the text, and if it finds none, an asynchronous
        // account-name load takes over.
        String sName = AccountNameUtils.getNumberName(mContext, smcMapLocationData.getFromActId(),
            smcMapLocationData.getFromPhone(), isContacts, true);
        if (!TextUtils.isEmpty(sName)) {
            mSmcName.setText(mContext.getResources().getString(R.string.im_message_smc_from_the,
                MessageUtils.getConvertContent(sName)));
        } else {
            String accountName = AvatarLoader.getInstance(mContext)
                .loadAccountNameSync(smcMapLocationData.getFromActId(), false);
            mSmcName.setText(mContext.getResources().getString(R.string.im_message_smc_from_the,
                !TextUtils.isEmpty(accountName) ? MessageUtils.getConvertContent(accountName)
                    : MessageUtils.getConvertContent(smcMapLocationData.getFromNickName())));
            ThreadExecutor.getInstance().execute(() -> {
                String name = AccountNameUtils.getNumberName(mContext, smcMapLocationData.getFromActId(),
                    smcMapLocationData.getFromPhone(), isContacts, false);
                if (!TextUtils.isEmpty(name)) {
                    setReceiveNameByNumberName(name, smcMapLocationData);
                } else {
                    setReceiveNameByNickName(smcMapLocationData);
                }
            });
        }
    }

    /**
     * Posts the name to the UI thread and applies it only if the holder still shows the same data
     * object.
     */
    private void setReceiveNameByNumberName(String name, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    if (mSmcName != null && data == mSmcMapLocationData) {
                        mSmcName.setText(mContext.getResources().getString(R.string.im_message_smc_from_the,
                            MessageUtils.getConvertContent(name)));
                    }
                });
            });
        }
    }

    /**
     * Uses the nickname when the asynchronous account name comes back empty. The callback checks
     * the bound data again before writing to the view.
     */
    private void setReceiveNameByNickName(SmcMapLocationData smcMapLocationData) {
        AvatarLoader.getInstance(mContext).loadAccountName(smcMapLocationData.getFromActId(),
            accountName -> {
                String name = TextUtils.isEmpty(accountName) ? smcMapLocationData.getFromNickName() : accountName;

                if (!(mContext instanceof Activity)) {
                    return;
                }

                ((Activity) mContext).runOnUiThread(() -> {
                    if (mSmcName != null && smcMapLocationData == mSmcMapLocationData) {
                        mSmcName.setText(mContext.getResources().getString(R.string.im_message_smc_from_the,
                            MessageUtils.getConvertContent(name)));
                    }
                });
            }, TAG);
    }

    /**
     * 设置subTitle图标
     *
     * @param subTitle 详细地址
     */
    private void setSubTitle(String subTitle) {
        // The two leading spaces leave the first character for the location icon span and the
        // second as a gap before the address. If the drawable is missing, the view keeps its
        // earlier text.
        String tempSubTitle = "  " + subTitle;
        SpannableString spannableString = new SpannableString(tempSubTitle);
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_im_message_toolbar_location, null);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, resources.getDimensionPixelOffset(R.dimen.im_message_chat_no_bother_size),
            resources.getDimensionPixelOffset(R.dimen.im_message_chat_no_bother_size));
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSmcAddressSubTile.setText(spannableString);
    }

    /**
     * Overwrites the width in the bubble's existing layout params, using the value bindViewHolder
     * gets from getMsgBubbleWidth.
     */
    private void setMsgBubbleWidth(int maxWidth) {
        ViewGroup.LayoutParams layoutParams = mSmcMessageItemView.getLayoutParams();
        layoutParams.width = maxWidth;
        mSmcMessageItemView.setLayoutParams(layoutParams);
    }

    /**
     * Installed on every bind. Tapping the body opens the H5 page with the replyFlag and global id
     * serialized as JSON, both read at click time. Tapping the fail icon resends only when a new
     * message may be created.
     */
    private void setOnClickListener() {
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                HaHelper.onEvent("1759");
                BeidouMessageItem beidouMessageItem = new BeidouMessageItem();
                beidouMessageItem.setReplyFlag(getSmcMapLocationData().getReplyFlag());
                beidouMessageItem.setGlobalMsgId(mMessageItem.getGlobalMsgId());
                String param = JsonUtils.toJson(beidouMessageItem);
                WebbyH5ProLaunchOption option = new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "11", BeidouService.class, param);
                LoadH5Utils.loadH5WithLaunchOption(option);
            }

            @Override
            public void onDuplicateClick() {

            }
        });

        mSendFailImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (!SmcUtils.checkCanCreateNewSmcMsg(mContext)) {
                    return;
                }
                sendHaClick(mMessageItem);
                resendSmcMsg();
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    /**
     * The checks run in order, and the first one that blocks stops the resend. If the satellite
     * mode switch is on, it returns silently. If the network rule disallows user-input content, it
     * shows a toast; if airplane mode is on, it shows another. Otherwise the current data is
     * serialized to JSON and handed to the resend dialog.
     */
    private void resendSmcMsg() {
        if (SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return;
        }
        if (!NoNetworkUtils.isSmcMsgAllowed() && mSmcMapLocationData.getSendMode() == SmcContentType.USER_INPUT) {
            HiToast.makeHiText(mContext, R.string.smc_no_network_use_toast, Toast.LENGTH_LONG).show();
            return;
        }
        if (CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(mContext, R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        String objectToJson = JsonUtils.toJson(mSmcMapLocationData);
        SmcHelperApi.create().showResendSmcDialog(objectToJson);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int urlTextColor) {
        if (messageItem == null) {
            LogUtils.info(TAG, "ChatSmcLocationViewHolder bindViewHolder: messageItem is null.");
            return;
        }
        super.bindViewHolder(messageItem, position, urlTextColor);
        LogUtils.info(TAG, "bindViewHolder: message id is " + messageItem.getId());
        mSmcMapLocationData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        mGlobalMsgId = messageItem.getGlobalMsgId();
        if (mSmcMapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is null.");
            return;
        }
        updateViewAlpha(messageItem);
        queryMessageItem();
        mSmcMapLocationData.setGlobalMsgId(messageItem.getGlobalMsgId());

        // Both content views use the same empty-message test.
        if (TextUtils.isEmpty(mSmcMapLocationData.getMsgContent())) {
            mSmcMessageItemViewContent.setVisibility(View.GONE);
        } else {
            mSmcMessageItemViewContent.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mSmcMapLocationData.getMsgContent())) {
            mSmcMsg.setVisibility(View.GONE);
        } else {
            mSmcMsg.setVisibility(View.VISIBLE);
            mSmcMsg.setText(mSmcMapLocationData.getMsgContent());
        }

        isSend = mSmcMapLocationData.isSend();
        // Status 64 counts as a failed send, matching the failure branch in initSendStatusLayout.
        isSendFail = mSmcMapLocationData.getStatus() == 64;
        initExtContentAndQuickHelp();
        boolean isContacts = SmcSpHelperApi.create().hasContactsAccess();
        LogUtils.info(TAG, "is send:" + isSend + " isContacts:" + isContacts);
        // Sent cards with members list their recipients. Every other card, including a sent card
        // with no members, shows the sender line.
        if (isSend && !CollectionHelper.isEmpty(mSmcMapLocationData.getMembers())) {
            // 发送的消息需要所有接收人
            setSendName(mSmcMapLocationData, isContacts);
        } else {
            setReceiveName(mSmcMapLocationData, isContacts);
        }

        initSendStatus(messageItem);
        setMsgBubbleWidth(getMsgBubbleWidth(urlTextColor));

        initDetails();

        initSatelliteFlag(isSend, isSend);

        setOnClickListener();

        setBackground(mSmcMessageItemView);
    }

    /**
     * 获取消息气泡高度
     *
     * @return 气泡高度
     */
    @Override
    public int getHeight() {
        // Adds up the heights of the visible sections, plus the divider whatever its visibility,
        // plus the bubble padding. View heights read zero until layout has run.
        int itemHeight = 0;
        if (mSmcMessageItemViewName != null && mSmcMessageItemViewName.getVisibility() == View.VISIBLE) {
            itemHeight = mSmcMessageItemViewName.getHeight();
        }
        if (mSmcMessageItemViewContent != null && mSmcMessageItemViewContent.getVisibility() == View.VISIBLE) {
            itemHeight += mSmcMessageItemViewContent.getHeight();
        }
        if (mSmcLocationView != null && mSmcLocationView.getVisibility() == View.VISIBLE) {
            itemHeight += mSmcLocationView.getHeight();
        }
        if (mSmcStatusView != null && mSmcStatusView.getVisibility() == View.VISIBLE) {
            itemHeight += mSmcStatusView.getHeight();
        }
        if (mAddressDetails != null && mAddressDetails.getVisibility() == View.VISIBLE) {
            itemHeight += mAddressDetails.getHeight();
        }
        if (mSmcMessageItemViewDivider != null) {
            itemHeight += mSmcMessageItemViewDivider.getHeight();
        }
        if (mSmcSatelliteFlagView != null && mSmcSatelliteFlagView.getVisibility() == View.VISIBLE) {
            itemHeight += mSmcSatelliteFlagView.getHeight();
        }

        // 加上气泡内容的上下padding值
        itemHeight += getHeightPadding();
        LogUtils.info(TAG, "getHeight:" + itemHeight + " itemHeight:" + mSmcMessageItemView.getHeight()
            + " id:" + mMessageItem.getId());
        return itemHeight;
    }

    /**
     * Twice the side padding plus the extra top padding; for example, 12 px of padding and 8 px of
     * top padding give 32 px.
     */
    private int getHeightPadding() {
        return mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding) * 2
            + mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding_top);
    }

    /**
     * Alpha is reset to full on every bind because holders are reused. In trajectory-map mode,
     * when 100 or more items are already selected, unchecked items are dimmed to 0.4.
     */
    private void updateViewAlpha(@NonNull MessageItem messageItem) {
        // 进入轨迹地图模式，超过最大选择数，item透明度改变
        mView.setAlpha(1.0f);
        if (!(mAdapter instanceof MessageListAdapter)) {
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) mAdapter;
        if (adapter.isInTrajectoryMapMode() && !CollectionHelper.isEmpty(adapter.getSelectedList())
            && adapter.getSelectedList().size() >= 100 && !adapter.isChecked(
            messageItem)) {
            mView.setAlpha(0.4f);
        }
    }

    /**
     * Formats each value with getCoordinates and wraps it in a localized hemisphere string,
     * joining the two parts with ", ". A flag of 1 picks south or west; any other value picks
     * north or east.
     */
    private String convertCoordinates(int latitude, int latitudeFlag, int longitude,
        int longitudeFlag) {
        StringBuilder location = new StringBuilder();
        StringBuilder latitudeString = new StringBuilder();
        getCoordinates(latitude, latitudeString);

        if (latitudeFlag != SMC_REPLY_MESSAGE) {
            location.append(mContext.getResources().getString(R.string.im_message_smc_north_latitude,
                latitudeString));
            location.append(COMMA_SEPARATOR);
        } else {
            location.append(mContext.getResources().getString(R.string.im_message_smc_south_latitude,
                latitudeString));
            location.append(COMMA_SEPARATOR);
        }

        StringBuilder longitudeString = new StringBuilder();
        getCoordinates(longitude, longitudeString);

        if (longitudeFlag != SMC_REPLY_MESSAGE) {
            location.append(mContext.getResources().getString(R.string.im_message_smc_east_longitude,
                longitudeString));
        } else {
            location.append(mContext.getResources().getString(R.string.im_message_smc_west_longitude,
                longitudeString));
        }
        return location.toString();
    }

    /**
     * Splits whole arc-seconds into degrees, minutes and seconds by integer division; (latitudeM *
     * 3600) / 60 equals latitudeM * 60. For example, 143130 gives 39 degrees (140400), 45 minutes
     * (2700) and 30 seconds, appended as 39°45'30". Longitudes use the same method.
     */
    private void getCoordinates(int latitude, StringBuilder latitudeString) {
        int latitudeD = latitude / DEGREE_COORDINATES;
        int latitudeM = (latitude - latitudeD * DEGREE_COORDINATES) / MINUTE_COORDINATES;
        int latitudeS = latitude - (latitudeD * DEGREE_COORDINATES)
            - (latitudeM * DEGREE_COORDINATES) / MINUTE_COORDINATES;

        latitudeString.append(latitudeD);
        latitudeString.append(DEGREE);
        latitudeString.append(latitudeM);
        latitudeString.append(POINTS);
        latitudeString.append(latitudeS);
        latitudeString.append(SECONDS);
    }

    /**
     * 回复按钮点击，首次且未开启SMC时先弹出同步提醒
     *
     * @param messageItem 消息
     */
    private void replyButtonClick(MessageItem messageItem) {
        // The dialog is shown only when the first-sync flag is still true (it defaults to true)
        // and the SMC switch is off. In every other case, and also when the context is not a
        // FragmentActivity, the reply screen opens directly. Declining the dialog does nothing.
        final boolean first = SmcFrameworkSettings.getBoolean("show_no_new_smc_first_syn_dialog", true);
        final boolean isCanNewSmcMsg = SmcHelperApi.create().isSmcSwitchEnabled();
        LogUtils.info(TAG, "replyButtonClick isFirst = " + first + " isCanNewSmcMsg = " + isCanNewSmcMsg);
        if (!first || isCanNewSmcMsg) {
            startReplySmcMsg(messageItem);
        } else if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            mNoNewSmcFirstSynDialog = SmcHelperApi.create().getNoNewSmcDialog();
            AgreeCallBack callBack = new AgreeCallBack() {
                @Override
                public void onAgreed() {
                    startReplySmcMsg(messageItem);
                }

                @Override
                public void noAgreed() {

                }
            };
            SmcHelperApi.create().showNoNewSmcDialog(callBack,
                activity.getSupportFragmentManager(),
                mNoNewSmcFirstSynDialog);
        } else {
            startReplySmcMsg(messageItem);
        }
    }

    /**
     * Opens the reply chat screen with the serialized data, the sent date and whether replyFlag
     * equals 1. The class is resolved by name, and a ClassNotFoundException is only logged.
     */
    private void startReplySmcMsg(@NonNull MessageItem messageItem) {
        try {
            HaHelper.onEvent("9013");
            LogUtils.info(TAG, "HA reported EVENT_CLICK_REPLY_BUTTON success.");

            Intent intent = new Intent(mContext, Class.forName(SmcMessageChatActivity.class.getName()));
            intent.putExtra("thread_type", THREAD_TYPE_SMC);
            intent.putExtra(SMC_REPLY_MEMBERS, JsonUtils.toJson(mSmcMapLocationData));
            intent.putExtra(SMC_SENT_DATE, messageItem.getSentDate());
            intent.putExtra(REPLY_MSG, mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE);
            ActivityHelper.startActivity(mContext, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "Class not found.");
        }
    }

    private SmcMapLocationData getSmcMapLocationData() {
        return mSmcMapLocationData;
    }

    private void queryMessageItem() {
        MessageDbManager manager = MessageDbManager.getInstance();
        // Looks up the Beidou copy of this message for the current account to read its reply
        // count; if there is none, replyNo is reset to 0.
        MessageItem messageItem = manager.queryBeidouMessageByGlobalMsgId(
            mGlobalMsgId, AccountUtils.getAccountId(AppHolder.getInstance().getContext())).orElse(null);
        if (messageItem != null) {
            replyNo = messageItem.getReplyMsgNo();
        } else {
            replyNo = 0;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog reference is dropped first. The network listener is removed only while a
        // search is still pending, because a successful search already removed it.
        LogUtils.info(TAG, "onDestroy");
        mNoNewSmcFirstSynDialog = null;
        super.onDestroy();
        if (!isShowTitle) {
            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * 设置无新消息同步提醒弹框
     *
     * @param dialog 提醒弹框
     */
    public void setNoNewSmcFirstSynDialog(DialogFragment dialog) {
        // Lets the owner hand in a dialog; replyButtonClick may later replace it with one from
        // SmcHelperApi.
        this.mNoNewSmcFirstSynDialog = dialog;
    }
}
