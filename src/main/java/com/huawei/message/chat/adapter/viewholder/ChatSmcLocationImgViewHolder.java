/*
 * Renders one location card in a chat list, covering both sent and received cards: coordinates,
 * optional text and picture, quick-help rows, names, send status and a reply button.
 * bindViewHolder parses the message body into mSmcMapLocationData, and every later step reads that
 * shared object. The order of steps matters: isSend is set before names, status and details are
 * built, and initDetails stores decimal coordinates before any reverse geocode reads them. When no
 * address is cached, a reverse geocode runs asynchronously and its callback returns to the UI
 * thread. A successful result is written back into the stored body, and a network listener retries
 * the lookup while no address is shown. Work on background threads posts back to the UI only if
 * the holder is still bound to the same data object.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageImageSizeUtils;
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
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import smc2.SmcEncryptor;

import app.smc2.FontSizeUtils;
import app.smc2.SmcFrameworkSettings;

public class ChatSmcLocationImgViewHolder extends ChatSmcViewHolder {
    private static final String TAG = ChatSmcLocationImgViewHolder.class.getSimpleName();
    /**
     * 每度对应的坐标单位（秒）
     */
    private static final int DEGREE_COORDINATES = 60 * 60;
    /**
     * Seconds per minute, used with DEGREE_COORDINATES to split an integer seconds value into
     * degrees, minutes and seconds.
     */
    private static final int MINUTE_COORDINATES = 60;
    private static final String COMMA_SEPARATOR = ", ";
    private static final String DEGREE = "°";
    private static final String POINTS = "'";
    private static final String SECONDS = "\"";
    /**
     * Tolerance used by equalFloat; it only has to absorb rounding noise after both values are
     * truncated to three decimals.
     */
    private static final float MINIFLOAT = 0.00001f;
    /**
     * A quick-help entry is shown only if splitting on '#' yields exactly this many parts: a label
     * and a value.
     */
    private static final int QUICK_HELP_LENGTH = 2;
    /**
     * replyFlag value that permits replying; it gates both reply-period checks and is forwarded as
     * the REPLY_MSG extra.
     */
    private static final int SMC_REPLY_MESSAGE = 1;
    /**
     * Passed as the search radius to getFromLocationAsyn.
     */
    private static final int REGEO_QUERY_RANGE  = 1000;
    /**
     * Result code that onRegeocodeSearched treats as success; every other code shows the
     * load-failure text.
     */
    private static final int CODE_SUCCESS = 1000;
    /**
     * When mapFeatureMapType equals this value, isGeoResultCorrect compares truncated coordinates
     * instead of exact doubles.
     */
    private static final int PRE_INSTALL_MAP_BAIDU = 1;
    /**
     * 云服务下架
     */
    private static final int CLOUD_SERVICE_SHUTDOWN = 54;
    /**
     * 经纬度取整精度
     */
    private static final int LATLNG_MAX_DIGITS = 3;
    /**
     * Intent extra key carrying the whole location data as JSON to the reply screen.
     */
    private static final String SMC_REPLY_MEMBERS = "replyMembers";
    /**
     * Value put in the "thread_type" extra when opening the reply screen.
     */
    private static final int THREAD_TYPE_SMC = 90;
    private static final String REPLY_MSG = "replyMsg";
    /**
     * Latitude or longitude stored as this string means no location was shared; initDetails then
     * skips coordinates and geocoding.
     */
    private static final String NO_LOCATION = "0";
    private static final String SMC_SENT_DATE = "smcSentDate";
    /**
     * 60000 ms; a sent card whose status is still 32 after this long is rewritten to status 128 by
     * updateSendStatus.
     */
    private static final int TIMEOUT_DURATION = 60 * 1000;
    /**
     * Top margin in dp applied to the location view after an image or placeholder is laid out.
     */
    private static final int SMC_LOCATION_VIEW_TOP = 8;
    /**
     * 3600 as a double, so that seconds divided by it give fractional degrees; for example 144000
     * / 3600.0 = 40.0.
     */
    private static final double COORDINATE_CONVERSION = DEGREE_COORDINATES * 1.0;
    /**
     * Read once in the constructor, so a change to the map provider setting affects only holders
     * created afterwards.
     */
    private final int mapFeatureMapType;
    /**
     * 位置信息view
     */
    private View mSmcLocationView;
    /**
     * 回复按钮
     */
    private Button mButton;
    /**
     * 地图选点信息view
     */
    private View mAddressDetails;
    /**
     * 地图选点详细地址信息
     */
    private TextView mSmcAddressSubTile;
    /**
     * False while an address still has to be fetched; the network listener acts only in that
     * state, and onDestroy removes the listener only if it is still false.
     */
    private boolean isShowTitle = true;
    /**
     * 消息全局ID
     */
    private String mGlobalMsgId;
    /**
     * Whether the card carries a picture; reset on each bind, then set from the body or forced by
     * the send mode.
     */
    private boolean mIsMts = false;
    /**
     * Number of replies already sent to this message, loaded by queryMessageItem; compared against
     * getReplyNum - 1 by the reply checks.
     */
    private int replyNo;
    /**
     * Bubble width computed in bindViewHolder; it is used both to size the bubble and to size the
     * image or placeholder inside it.
     */
    private int bubbleWidth = 0;
    /**
     * Lets setAddressLoading write the loading text once per bind; initDetails resets it to false.
     */
    private boolean isAddressLoading = false;
    private DialogFragment mNoNewSmcFirstSynDialog;
    private TextView mSmcSendFailTips;
    private TextView mExtContent;
    private LinearLayout mSmcQuickHelperView;
    private View mSmcCoordinatesView;
    private TextView mSmcCoordinates;
    private NetworkStatusManager mNetworkStatusManager;
    private int textViewSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
    private View mSmcStatusView;
    private TextView mSmcStatus;
    private ImageView mSmcStatusImage;
    private TextView mSmcStatusTips;
    private View mSmcMessageItemViewDivider;
    private View mSmcMsgAbnormalView;
    private ImageView mSmcMsgAbnormalImgView;
    private TextView mSmcMsgAbnormalTextView;
    /**
     * 当前消息的位置数据
     */
    private SmcMapLocationData mSmcMapLocationData;

    /**
     * 逆地理编码结果回调
     */
    private final HwOnGeocodeSearchListener mGeocodeSearchListener =
            new HwOnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(HwGeocodeResult geocodeResult, int i) {
                    LogUtils.info(TAG,"onGeocodeSearched");
                }

                // The callback may be invoked outside the UI thread; getDetailAddress and
                // handleRegeocodeFailResult post their view changes through runOnUiThread.
                @Override
                public void onRegeocodeSearched(HwRegeocodeResult regeocodeResult, int i) {
                    LogUtils.info(TAG,"onRegeocodeSearched: result: " + i);
                    // A success code with a null result is dropped without changing the view, so
                    // the loading text stays and isShowTitle stays false, leaving the network
                    // listener able to retry.
                    if (i == CODE_SUCCESS) {
                        if (regeocodeResult == null) {
                            LogUtils.info(TAG,
                                    "onRegeocodeSearched: the regeocodeResult is null, return");
                            return;
                        }
                        getDetailAddress(regeocodeResult);
                    } else {
                        handleRegeocodeFailResult();
                    }
                }
            };

    /**
     * Registered in initDetails when an address is missing and removed once one is obtained. Each
     * time connectivity becomes available while isShowTitle is false, it starts a fresh reverse
     * geocode for the current data.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onNetworkTypeChange(int type) {
        }

        @Override
        public void onAvailableChange(boolean isAvailable) {
            LogUtils.info(TAG, "onAvailableChange");
            if (!isShowTitle && isAvailable) {
                initGeocodeSearch();
            }
        }
    };

    /**
     * The body layout is inflated before the lookups below so that they can find the location
     * views it contains. The geocode listener is not attached here; initDetails attaches it only
     * when a lookup is needed.
     */
    public ChatSmcLocationImgViewHolder(@NonNull View itemView) {
        super(itemView);
        LogUtils.info(TAG,"ChatSmcLocationImgViewHolder");
        mapFeatureMapType =
                SharedPreferencesUtils.getMapFeatureProviderType(mContext);
        // If there is no body content view, nothing is inflated and lookups for the location views
        // may return null.
        if (mMsgBodyContentView != null) {
            mMsgBodyContentView.setLayoutResource(R.layout.im_chat_message_smc_location_img_left);
            mMsgBodyContentView.inflate();

        }
        mSmcMessageItemView = itemView.findViewById(R.id.im_chat_message_item_smc_view);
        mSmcMessageItemViewName = itemView.findViewById(R.id.im_chat_message_item_smc_name);
        mSmcMessageItemViewContent = itemView.findViewById(R.id.im_chat_message_item_smc_content);
        mSmcMsgAbnormalView = itemView.findViewById(R.id.im_chat_message_item_smc_content_abnormal);
        mSmcMsgAbnormalImgView = itemView.findViewById(R.id.chat_message_item_smc_abnormal_img);
        mSmcMsgAbnormalTextView = itemView.findViewById(R.id.chat_message_item_smc_abnormal_content);
        mSmcMessageItemViewDivider = itemView.findViewById(R.id.im_chat_message_item_divider);
        mSmcMsg = itemView.findViewById(R.id.chat_message_item_smc_msg);
        mSmcImg = itemView.findViewById(R.id.chat_message_item_smc_img);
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
        // Only the reply button is rescaled for large font sizes; the other text views keep their
        // layout sizes.
        if (FontSizeUtils.isLargeFontSize()) {
            FontSizeUtils.setTextSizeScaled(mButton, 12.0F, 1.45F);
        }
        mSmcStatusView = itemView.findViewById(R.id.chat_message_item_smc_status_view);
        // Shared manager instance; this holder only adds and removes mNetworkListener on it.
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mSmcSatelliteFlagView = itemView.findViewById(R.id.chat_message_item_satellite_flag);
        mSmcSatelliteFlagTips = itemView.findViewById(R.id.chat_message_item_satellite_flag_text);
    }
    /**
     * 设置位置视图的顶部间距
     */
    private void setAdaptTopHeight() {
        // The top margin can be set only through LinearLayout params; with any other parent params
        // the margin is left untouched.
        if (!(mSmcLocationView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            LogUtils.error(TAG, "itemAbnormalView layoutParams is not LinearLayoutParams");
            return;
        }
        if (null == mSmcLocationView) {
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mSmcLocationView.getLayoutParams();
        // dpToPx needs a FragmentActivity here; with any other context the margin is left as it is
        // and only a log line is written.
        if (mContext instanceof FragmentActivity) {
            layoutParams.topMargin = com.huawei.utils.CommonUtils.dpToPx((FragmentActivity) mContext,
                    SMC_LOCATION_VIEW_TOP);
            mSmcLocationView.setLayoutParams(layoutParams);
        } else {
            LogUtils.info(TAG, "mContext is not instanceof FragmentActivity");
        }
    }

    /**
     * 生成图片底下的itemView
     *
     * @param text 文本
     * @param minWidth 第一列文本宽度
     */
    private void createQuickHelpItemView(String[] text, int minWidth) {
        // Builds one quick-help row from a two-element label/value pair. text must hold at least
        // two elements; initQuickHelp passes only arrays of exactly two.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.im_chat_message_smc_quick_helper_item, null);
        TextView textView1 = view.findViewById(R.id.im_chat_message_quick_help_text1);
        TextView textView2 = view.findViewById(R.id.im_chat_message_quick_help_text2);
        textView1.setSingleLine(true);
        // All rows receive the same first-column width, computed once by initQuickHelp, so the
        // values line up in one column; single line with no ellipsis keeps the label whole.
        textView1.getLayoutParams().width = minWidth;
        textView1.setEllipsize(null);

        textView1.setText(text[0]);
        textView2.setText(text[1]);
        mSmcQuickHelperView.addView(view);
    }

    /**
     * Second naming pass for sent cards: it runs isCacheName again on a worker thread with
     * needSendName false, and setSmcName posts the result to the UI only if the holder still shows
     * the same data.
     */
    private void querySendName(SmcMapLocationData smcMapLocationData, boolean isContactsAccess) {
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "to size:" + smcMapLocationData.getMembers().size());
            StringBuilder stringBuilder = new StringBuilder();
            isCacheName(smcMapLocationData, stringBuilder, isContactsAccess, false);
            setSmcName(stringBuilder, smcMapLocationData);
        });
    }

    /**
     * 拼接接收成员的名称
     *
     * @return 需要查询name
     */
    private boolean isCacheName(SmcMapLocationData smcMapLocationData,
                StringBuilder stringBuilder, boolean isContactsAccess, boolean needSendName) {
        // Becomes true only when needSendName is set and at least one member needed a fallback
        // name; setSendName uses this to decide whether to run querySendName.
        boolean isNeedSend = false;
        // Names are joined with "," in member order, for example "Alice,Bob". Null members are
        // skipped, but the separator is chosen by index, not by how many names were appended.
        for (int i = 0; i < smcMapLocationData.getMembers().size(); i++) {
            Member member = smcMapLocationData.getMembers().get(i);
            if (member != null) {
                String number = formatNumber(member.getNumber());
                String name = AccountNameUtils.getNumberName(mContext,
                    member.getAccountId(), number, isContactsAccess, needSendName);
                // Fallback order for each member: the name from AccountNameUtils, then the account
                // name loaded synchronously through AvatarLoader, then the name stored on the
                // member.
                if (TextUtils.isEmpty(name)) {
                    name = AvatarLoader.getInstance(mContext).
                        loadAccountNameSync(member.getAccountId(), false);
                    if (TextUtils.isEmpty(name)) {
                        name = member.getName();
                    }
                    if (needSendName) {
                        isNeedSend = true;
                    }
                }
                stringBuilder.append(name);
                // A comma is appended after every entry except the one at the last index.
                if (i != smcMapLocationData.getMembers().size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        return isNeedSend;
    }

    /**
     * 判断返回的坐标是否与当前消息的坐标一致
     *
     * @return 一致返回true，不一致返回false
     */
    private boolean isGeoResultCorrect(HwRegeocodeResult regeocodeResult) {
        // Returns false when nothing is bound, so getDetailAddress starts a new search instead of
        // applying the result.
        if (null == mSmcMapLocationData) {
            LogUtils.warn(TAG, "isGeoResultCorrect: mMapCenterLatLng is null.");
            return false;
        }

        // For this provider, both pairs are truncated to three decimals before comparing. For
        // example, 39.90468 and 39.90412 both become 39.904 and count as the same point.
        if (mapFeatureMapType == PRE_INSTALL_MAP_BAIDU) {
            double latitude =
                MapUtils.getFormatNumber(regeocodeResult.getLatitude(), LATLNG_MAX_DIGITS,
                    RoundingMode.DOWN);
            double longitude =
                MapUtils.getFormatNumber(regeocodeResult.getLongitude(), LATLNG_MAX_DIGITS,
                    RoundingMode.DOWN);
            double latitude2 =
                MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLatitude(),
                    LATLNG_MAX_DIGITS, RoundingMode.DOWN);
            double longitude2 =
                MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLongitude(),
                    LATLNG_MAX_DIGITS, RoundingMode.DOWN);
            // 坐标截断保留3位小数进行比较，误差在允许范围内的坐标即为一致返回true
            return equalFloat(latitude, latitude2) && equalFloat(longitude, longitude2);
        }
        // For other providers, the result must echo the requested coordinates exactly, because
        // this is a plain double equality.
        return mSmcMapLocationData.getDoubleLatitude() == regeocodeResult.getLatitude()
            && mSmcMapLocationData.getDoubleLongitude() == regeocodeResult.getLongitude();
    }

    /**
     * True when the two values differ by at most MINIFLOAT (0.00001). It is used only after
     * truncating to three decimals, so it only absorbs rounding noise.
     */
    private boolean equalFloat(double number1, double number2) {
        return Math.abs(number1 - number2) <= MINIFLOAT;
    }

    /**
     * Applies a reverse-geocode result on the UI thread, and only when the context is an Activity.
     * A result for other coordinates, for example because the holder was rebound while the search
     * ran, is dropped and a new search for the current data is started.
     */
    private void getDetailAddress(HwRegeocodeResult regeocodeResult) {
        // If mContext is not an Activity, the result is ignored entirely and the view keeps its
        // loading text.
        if (mContext instanceof Activity) {
            Optional.ofNullable(((Activity) mContext)).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    LogUtils.info(TAG, "getDetailAddress");
                    if (mSmcAddressSubTile != null && mSmcMapLocationData != null) {
                        // Also guards against a result arriving after the holder was rebound to
                        // another message.
                        if (!isGeoResultCorrect(regeocodeResult)) {
                            initGeocodeSearch();
                            LogUtils.info(TAG, "not this card id:" + mMessageItem.getId());
                            return;
                        }

                        // The title is province, city and district joined with no separator; the
                        // formatted address becomes the subtitle.
                        String title =
                            regeocodeResult.getProvince()
                            + regeocodeResult.getCity()
                            + regeocodeResult.getDistrict();
                        String subTitle = regeocodeResult.getFormatAddress();
                        boolean isSuccess = true;
                        // An empty title counts as failure. The failure text is shown, while
                        // isShowTitle stays false and the network listener stays registered so
                        // that a later reconnect can retry.
                        if (TextUtils.isEmpty(title)) {
                            title = mContext.getResources().getString(
                                R.string.im_message_smc_load_fail) + "\n";
                            isSuccess = false;
                        } else {
                            // Marking the title as shown before removing the listener keeps
                            // onDestroy from trying to remove the listener a second time.
                            isShowTitle = true;
                            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                        }
                        setDetailAddressTitle(isSuccess, subTitle, title);
                        LogUtils.info(TAG, "getDetailAddress isSuccess:" + isSuccess);
                    } else {
                        LogUtils.info(TAG, "is null");
                    }
                });
            });
        }
    }

    /**
     * 地址获取失败
     */
    private void handleRegeocodeFailResult() {
        // Shows the failure text on the UI thread only. isShowTitle is left false, so
        // mNetworkListener can start another search when connectivity returns.
        if (mContext instanceof Activity) {
            Optional.ofNullable(((Activity) mContext)).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    // Unlike getDetailAddress, this does not check that the failure belongs to the
                    // currently bound data.
                    if (mSmcAddressSubTile != null) {
                        if (mContext != null) {
                            mSmcAddressSubTile.setText(mContext.getResources().getString(
                                R.string.im_message_smc_load_fail));
                        }
                    }
                });
            });
        }
    }

    /**
     * 初始化详细信息，坐标
     */
    private void initDetails() {
        // The holder is reused, so every detail view is hidden and the loading flag is cleared
        // before this card's state is rebuilt.
        isAddressLoading = false;
        mAddressDetails.setVisibility(View.GONE);
        mSmcCoordinatesView.setVisibility(View.GONE);
        mSmcCoordinates.setVisibility(View.GONE);
        // An empty or "0" coordinate means no shared location. A received card shows a "not
        // shared" line, a sent card shows nothing, and neither starts geocoding.
        if (TextUtils.isEmpty(mSmcMapLocationData.getLatitude())
            || TextUtils.isEmpty(mSmcMapLocationData.getLongitude())
            || TextUtils.equals(mSmcMapLocationData.getLatitude(), NO_LOCATION)
            || TextUtils.equals(mSmcMapLocationData.getLongitude(), NO_LOCATION)) {
            if (!isSend) {
                mSmcCoordinatesView.setVisibility(View.VISIBLE);
                mSmcCoordinates.setVisibility(View.VISIBLE);
                mSmcCoordinates.setText(mContext.getResources().getString(R.string.im_message_smc_is_not_shared));
            }
            return;
        }
        // Coordinates are stored as whole seconds. For example, 144000 / 3600.0 = 40.0 degrees,
        // and with latitude flag 1 the value becomes -40.0.
        int latitudeValue = NumericUtils.toInt(mSmcMapLocationData.getLatitude(), 0);
        double doubleLatitude = latitudeValue / COORDINATE_CONVERSION;
        int longitudeValue = NumericUtils.toInt(mSmcMapLocationData.getLongitude(), 0);
        double doubleLongitude = longitudeValue / COORDINATE_CONVERSION;
        // A flag of 1 marks the southern or western hemisphere and makes the decimal value
        // negative; the integer value passed to convertCoordinates keeps its sign.
        if (mSmcMapLocationData.getLatitudeFlag() == 1) {
            doubleLatitude = -1.0 * doubleLatitude;
        }
        if (mSmcMapLocationData.getLongitudeFlag() == 1) {
            doubleLongitude = -1.0 * doubleLongitude;
        }
        // Stored on the shared data because initGeocodeSearch and isGeoResultCorrect read these
        // decimal values, not the integer seconds.
        mSmcMapLocationData.setDoubleLatitude(doubleLatitude);
        mSmcMapLocationData.setDoubleLongitude(doubleLongitude);

        mSmcCoordinatesView.setVisibility(View.VISIBLE);
        mSmcCoordinates.setVisibility(View.VISIBLE);
        mSmcCoordinates.setText(convertCoordinates(latitudeValue, mSmcMapLocationData.getLatitudeFlag(),
                longitudeValue, mSmcMapLocationData.getLongitudeFlag()));
        // Only received cards show the address block: a cached subtitle is shown directly,
        // otherwise the loading text is shown until a result arrives.
        if (!isSend) {
            mAddressDetails.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
                isShowTitle = true;
                mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                setSubTitle(mSmcMapLocationData.getSubTitle());
            } else {
                setAddressLoading();
            }
        }
        LogUtils.info(TAG, "versionNumber:" + mSmcMapLocationData.getVersionNumber() + " id:" + mMessageItem.getId());
        // A lookup is started whenever the address is not cached, or the stored body has
        // versionNumber 0, on sent cards as well as received ones. setDetailAddressTitle writes
        // versionNumber 1 and the subtitle back to the database, so later binds skip this step.
        if (mSmcMapLocationData.getVersionNumber() == 0
            || TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
            isShowTitle = false;
            initGeocodeSearch();
            mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        }
    }

    private void initExtContentAndQuickHelp() {
        // The holder is reused, so rows added for a previous message are removed before any new
        // ones are added.
        if (mSmcQuickHelperView.getChildCount() > 0) {
            mSmcQuickHelperView.removeAllViews();
        }
        // Extra content takes precedence: when present, quick-help rows are hidden and not built.
        if (!TextUtils.isEmpty(mSmcMapLocationData.getExtContent())) {
            mExtContent.setVisibility(View.VISIBLE);
            mExtContent.setText(mSmcMapLocationData.getExtContent());
            mSmcQuickHelperView.setVisibility(View.GONE);
        } else {
            initQuickHelp();
        }
    }

    /**
     * Mutates and reassigns the existing layout params; it assumes the bubble view already has
     * params, for example from its layout.
     */
    private void setMsgBubbleWidth(int bubbleWidth) {
        ViewGroup.LayoutParams params = mSmcMessageItemView.getLayoutParams();
        params.width = bubbleWidth;
        mSmcMessageItemView.setLayoutParams(params);
    }

    /**
     * A new search object is created for each request, and results arrive through
     * mGeocodeSearchListener. The coordinates must already have been converted by initDetails.
     */
    private void initGeocodeSearch() {
        if(mSmcMapLocationData == null) {
            LogUtils.info(TAG, "mSmcMapLocationData is null");
            return;
        }
        HwGeocodeSearch geocodeSearch = new HwGeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);
        HwLatLonPoint currentPos =
            new HwLatLonPoint(mSmcMapLocationData.getDoubleLatitude(),
                mSmcMapLocationData.getDoubleLongitude());
        // Requests one result within REGEO_QUERY_RANGE around the point; the call returns at once
        // and the result comes back later through the listener.
        geocodeSearch.getFromLocationAsyn(currentPos, REGEO_QUERY_RANGE, 1);
    }

    /**
     * Builds the coordinate line as two formatted strings. For example, latitude 144000 with flag
     * 0 and longitude 418500 with flag 0 give 40°0'0" inside the north-latitude string, then ", ",
     * then 116°15'0" inside the east-longitude string.
     */
    private String convertCoordinates(int originLatitude, int latitudeFlag,
                                    int originLongitude, int longitudeFlag) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder latitude = new StringBuilder();
        // 纬度
        getCoordinates(originLatitude, latitude);

        // Any flag other than 1 is treated as north, and 1 as south; the longitude check below
        // uses the same rule for east and west.
        if (latitudeFlag != 1) {
            stringBuilder.append(mContext.getResources().getString(R.string.im_message_smc_north_latitude, latitude));
            stringBuilder.append(COMMA_SEPARATOR);
        } else {
            stringBuilder.append(mContext.getResources().getString(R.string.im_message_smc_south_latitude, latitude));
            stringBuilder.append(COMMA_SEPARATOR);

        }

        StringBuilder longitude = new StringBuilder();
        // 经度
        getCoordinates(originLongitude, longitude);

        if (longitudeFlag != 1) {
            stringBuilder.append(mContext.getResources().getString(R.string.im_message_smc_east_longitude, longitude));
        } else {
            stringBuilder.append(mContext.getResources().getString(R.string.im_message_smc_west_longitude, longitude));
        }

        return stringBuilder.toString();
    }

    /**
     * Splits whole seconds with integer division. For example, 3725 gives 3725 / 3600 = 1 degree,
     * (3725 - 3600) / 60 = 2 minutes and 125 - 120 = 5 seconds, appended as 1°2'5". It is also
     * called for longitude, despite the parameter name.
     */
    private void getCoordinates(int originLatitude, StringBuilder resultCoordinates) {
        // Hemisphere is carried by the separate flag, so callers pass the stored value and let the
        // template string supply north, south, east or west.
        int degree = originLatitude / DEGREE_COORDINATES;
        int minute = (originLatitude - degree * DEGREE_COORDINATES) / MINUTE_COORDINATES;
        int second = originLatitude - degree * DEGREE_COORDINATES - minute * MINUTE_COORDINATES;
        resultCoordinates.append(degree).append(DEGREE).append(minute)
                .append(POINTS).append(second).append(SECONDS);
    }

    private void initQuickHelp() {
        mExtContent.setVisibility(View.GONE);
        String[] quickHelpList = mSmcMapLocationData.getQuickHelp();
        // With no quick-help entries, the method returns before making the container visible, so
        // nothing is shown.
        if (CollectionHelper.isEmpty(quickHelpList)) {
            return;
        }
        mSmcQuickHelperView.setVisibility(View.VISIBLE);
        // The first pass finds the longest label by character count among valid entries; its
        // measured width becomes the shared width of the first column.
        String maxText = "";
        int maxLenght = 0;
        for (String item : quickHelpList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // String.split drops trailing empty parts, so "Name#" yields one part and is skipped.
            // "a#b#c" yields three parts and is skipped too; only "label#value" passes.
            String[] quickHelper = item.split("#");
            if (CollectionHelper.isEmpty(quickHelper) || quickHelper.length != QUICK_HELP_LENGTH) {
                continue;
            }
            if (!TextUtils.isEmpty(quickHelper[0])) {
                if (quickHelper[0].length() > maxLenght) {
                    maxLenght = quickHelper[0].length();
                    maxText = quickHelper[0];
                }
            }
        }
        // The dimension is only a threshold here, not a minimum. A label narrower than it keeps
        // its own measured width.
        int minWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_message_item_smc_quick_width);
        float bodyFontSize = mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_message_item_text_size_body3);
        int textWidth = MessageCommonUtils.getTextWidth(maxText, bodyFontSize);
        // A label wider than the threshold is measured again with a trailing space, which adds a
        // little gap before the value column.
        if (textWidth > minWidth) {
            textWidth = MessageCommonUtils.getTextWidth(maxText + " ", bodyFontSize);
        }
        LogUtils.info(TAG, "textWidth:" + textWidth + " minWidth:" + minWidth);
        // The second pass repeats the same validity checks, so exactly the entries that were
        // measured get a row.
        for (String item : quickHelpList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String[] quickHelper = item.split("#");
            if (CollectionHelper.isEmpty(quickHelper) || quickHelper.length != QUICK_HELP_LENGTH) {
                continue;
            }
            createQuickHelpItemView(quickHelper, textWidth);
        }
    }

    /**
     * 判断接收的SMC消息是否在回复时限内且回复条数未达到上限。
     */
    private void isReplyPeriodOver(@NonNull MessageItem messageItem) {
        // Hours since sending, rounded down: a message sent 5.9 hours ago counts as 5. The
        // getReplyPeriod value is used as the hour limit here, and getReplyNum - 1 as the reply
        // count limit.
        if ((CaasUtil.getCurServerTime() - messageItem.getSentDate())
            / 3600000L < SmcEncryptor.getInstance().getReplyPeriod()
            && mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE
            && replyNo < SmcEncryptor.getInstance().getReplyNum() - 1) {
            // Shows the active reply button: colored, full opacity, with a click that goes through
            // replyButtonClick. This branch needs all three conditions: inside the period, a
            // replyable flag, and fewer than getReplyNum - 1 replies.
            mButton.setVisibility(View.VISIBLE);
            LogUtils.info(TAG,
                "The SMC message is received within "
                    + SmcEncryptor.getInstance().getReplyPeriod() + " hours.");
            mButton.setTextColor(mContext.getResources().getColor(R.color.basic_meetime_color,
                null));
            // Alpha is reset explicitly because a reused holder may carry a different alpha from
            // an earlier bind.
            mButton.setAlpha(1.0f);
            mButton.setOnClickListener(
                new NoDuplicateClickListener() {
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
     * 判断接收的SMC消息是否已经超过回复时限。
     */
    private void overReplyPeriodAdapter(@NonNull MessageItem messageItem) {
        // Over the period once whole elapsed hours reach the limit. With a period of 24, a message
        // 24.2 hours old gives 24 >= 24 and is over. Because this check runs last in
        // initReplyButton, its grey color and toast listener replace any listener set by the
        // earlier checks.
        if (((CaasUtil.getCurServerTime() - messageItem.getSentDate())
            / 3600000L
            >= SmcEncryptor.getInstance().getReplyPeriod())
            && mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE) {
            LogUtils.info(TAG, "The smc message received exceeds the reply time limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(mContext.getResources().getColor(R.color
                .contact_svg_photo_base_grey_color_b, null));
            mButton.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        SmcUtils.reportReplyEvent("10002",
                                mSmcMapLocationData.getFromTempVersion());
                        HiToast.showHiTextToast(mContext, mContext.getString(
                                    R.string.im_message_smc_overtime_cannot_reply,
                                    SmcEncryptor.getInstance().getReplyPeriod()), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDuplicateClick() {
                    }
                });
        }
    }

    /**
     * 判断接收的SMC消息是否在回复时限内但是回复条数也已经达到上限。
     */
    private void isReplyNumOver(MessageItem messageItem) {
        // Checks only the reply count, not the reply flag or the period. It sets a listener that
        // decides at click time which toast to show, based on whether the period has passed by
        // then.
        if (replyNo >= SmcEncryptor.getInstance().getReplyNum() - 1) {
            LogUtils.info(TAG, "The number of replies reaches the upper limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        // Re-evaluated at click time, so a button bound within the period shows
                        // the overtime toast if it is clicked after the period ends.
                        if ((CaasUtil.getCurServerTime() - messageItem.getSentDate())
                            / 3600000L
                            >= SmcEncryptor.getInstance().getReplyPeriod()) {
                            HiToast.showHiTextToast(mContext, mContext.getString(
                                R.string.im_message_smc_overtime_cannot_reply,
                                SmcEncryptor.getInstance().getReplyPeriod()), Toast.LENGTH_LONG);
                            SmcUtils.reportReplyEvent("10002",
                                    mSmcMapLocationData.getFromTempVersion());
                        } else {
                            HaHelper.onEvent("9016");
                            LogUtils.info(TAG,
                                "HA reported EVENT_REPLY_NUMBER_LIMIT success.");
                            HiToast.showHiTextToast(mContext, mContext.getString(
                                R.string.im_message_smc_reply_time_limit), Toast.LENGTH_LONG);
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
     * Only received cards get a reply button; initSendStatus has already hidden it.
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
        // Order matters: each check that matches replaces the listener set by an earlier one, so
        // the last matching check decides the click behavior.
        isReplyNumOver(messageItem);
        isReplyPeriodOver(messageItem);
        overReplyPeriodAdapter(messageItem);
        // Must come after the checks, because View.setOnClickListener makes a view clickable
        // again. The button stays unclickable in multi-select mode, or when the adapter is not a
        // MessageListAdapter.
        mButton.setClickable(
            mAdapter instanceof MessageListAdapter
                && !((MessageListAdapter) mAdapter).isInMultiSelectMode());
    }

    /**
     * Every status view and the reply button are hidden first, because the holder is reused and
     * only one of the two branches below shows its own views.
     */
    private void initSendStatus(@NonNull MessageItem messageItem) {
        mSmcStatusImage.setVisibility(View.GONE);
        mSendFailImage.setVisibility(View.GONE);
        mSmcSendFailTips.setVisibility(View.GONE);
        mSmcStatusTips.setVisibility(View.GONE);
        mSmcStatusView.setVisibility(View.GONE);
        mSmcStatus.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);

        // Sent cards show delivery status; received cards show reply controls instead.
        if (isSend) {
            initSendStatusLayout(messageItem);
        } else {
            initReplyButton(messageItem);
        }
    }

    private void initSendStatusLayout(@NonNull MessageItem messageItem) {
        if (mContext == null) {
            return;
        }
        int sendStatus = mSmcMapLocationData.getStatus();
        LogUtils.info(TAG, "sendStatus:" + sendStatus + " id:" + messageItem.getId());
        mSmcStatusView.setVisibility(View.VISIBLE);
        mSmcStatusTips.setVisibility(View.VISIBLE);
        mSmcStatus.setVisibility(View.VISIBLE);
        mSmcStatus.setTextColor(mContext.getResources().
            getColor(R.color.im_smc_send, mContext.getTheme()));
        // Status 128 and status 0 each pick their text and tips by whether isAllowRecAck is on.
        // Status 64 shows the failure text and the resend icon; any other value shows the sending
        // text without tips.
        if (sendStatus == 128) {
            mSmcStatus.setText(mContext.getResources()
                .getString(
                    SmcHelperApi.create().isAllowRecAck()
                        ? R.string.im_message_smc_sent_no_receipt
                        : R.string.im_message_smc_sent));
            mSmcStatus.setTextColor(mContext.getResources().getColor(SmcHelperApi.create()
                .isAllowRecAck()
                ? R.color.im_smc_send_no_receipt
                : R.color.im_smc_send, mContext.getTheme()));
            mSmcStatusImage.setVisibility(SmcHelperApi.create().isAllowRecAck()
                    ? View.VISIBLE
                    : View.GONE);
            // The tips dialog opens only through this icon, which is visible only when
            // isAllowRecAck is on.
            mSmcStatusImage.setOnClickListener(v -> SmcNoSatelliteTipsDialog
                    .showDialog(mfragmentManager));
            mSmcStatusTips.setText(
                SmcHelperApi.create().isAllowRecAck()
                ? mContext.getResources().getString(R.string.im_message_smc_satellite_no_receipt_tips)
                : mContext.getResources()
                .getString(R.string.im_message_smc_satellite_send_msg_tips, 180, "99%"));
        } else if (sendStatus == 0) {
            mSmcStatus.setText(mContext.getResources()
                .getString(
                    SmcHelperApi.create().isAllowRecAck()
                        ? R.string.im_message_smc_sent_receipt
                        : R.string.im_message_smc_sent));
            mSmcStatusTips.setText(SmcHelperApi.create().isAllowRecAck()
                    ? mContext.getResources().getString(R.string.im_message_smc_satellite_receipt_tips)
                    : mContext.getResources().getString(R.string.im_message_smc_satellite_send_msg_tips,
                            180, "99%"));
        } else if (sendStatus == 64) {
            mSmcStatus.setText(mContext.getResources()
                .getString(R.string.im_message_smc_send_fail));
            mSmcStatusTips.setText(mContext.getResources().getString(R.string.im_message_smc_south_facing,
                180));
            mSmcStatus.setTextColor(mContext.getResources().
                getColor(R.color.im_smc_send_fail, mContext.getTheme()));
            // The resend icon is dimmed when a new message cannot be created; its click handler in
            // setOnClickListener returns early for the same check.
            mSendFailImage.setVisibility(View.VISIBLE);
            mSendFailImage.setAlpha(SmcUtils.checkCanCreateNewSmcMsg(mContext) ? 1.0f : 0.4f);
            // An extra failure line appears only for this cause value; other causes show just the
            // generic failure text.
            if (mSmcMapLocationData.getCause() == CLOUD_SERVICE_SHUTDOWN) {
                mSmcSendFailTips.setVisibility(View.VISIBLE);
                mSmcSendFailTips.setText(mContext.getResources().getString(R.string.im_message_smc_send_fail_system_maintenance));
            }
        } else {
            mSmcStatus.setText(mContext.getResources()
                .getString(R.string.im_message_smc_sending));
            mSmcStatusTips.setVisibility(View.GONE);
        }
        // Runs for every sent status, but updateSendStatus acts only on status 32.
        updateSendStatus(messageItem, sendStatus);
    }


    /**
     * Synchronous database lookup by global id and account. It must run after mGlobalMsgId is set
     * and before initReplyButton reads replyNo.
     */
    private void queryMessageItem() {
        MessageItem messageItem =
                MessageDbManager.getInstance()
                        .queryBeidouMessageByGlobalMsgId(mGlobalMsgId,
                                AccountUtils.getAccountId(AppHolder.getInstance().getContext())).orElse(null);
        // A message missing from the database counts as having no replies, so the reply count
        // limit is not yet reached.
        if (messageItem != null) {
            replyNo = messageItem.getReplyMsgNo();
        } else {
            replyNo = 0;
        }
    }

    /**
     * Last fallback for the sender name: an asynchronous account-name load, using the stored
     * nickname when that name is empty.
     */
    private void setReceiveNameByNickName(SmcMapLocationData smcMapLocationData) {
        AvatarLoader.getInstance(mContext).loadAccountName(smcMapLocationData.getFromActId(),
            accountName -> {
                // The callback may run off the UI thread; the name is resolved there and only the
                // view update is posted.
                if (TextUtils.isEmpty(accountName)) {
                    accountName = smcMapLocationData.getFromNickName();
                }
                // Without an Activity there is no runOnUiThread, so the name is not updated.
                if (!(mContext instanceof Activity)) {
                    return;
                }
                final String displayName = accountName;
                ((Activity) mContext).runOnUiThread(() -> {
                    // Reference comparison: if the holder was rebound to another message while the
                    // load ran, the new data object differs and the stale name is not written.
                    if (mSmcName != null && smcMapLocationData == mSmcMapLocationData) {
                        mSmcName.setText(mContext.getResources()
                                .getString(R.string.im_message_smc_from_the, displayName));
                    }
                });
            }, TAG);
    }

    /**
     * Receiver-side naming in two stages: a quick lookup with needSendName true, and if that fails
     * a placeholder name followed by a background lookup with needSendName false.
     */
    private void setReceiveName(SmcMapLocationData smcMapLocationData, boolean isContactsAccess) {
        String name = AccountNameUtils.getNumberName(mContext,
                smcMapLocationData.getFromActId(), smcMapLocationData.getFromPhone(), isContactsAccess, true);
        if (!TextUtils.isEmpty(name)) {
            mSmcName.setText(mContext.getResources()
                .getString(R.string.im_message_smc_from_the, name));
        } else {
            // The placeholder is the synchronously loaded account name, or the stored nickname
            // when that is empty. It is shown at once so the line is not blank while the
            // background lookup runs.
            String number = AvatarLoader.getInstance(mContext).loadAccountNameSync(
                smcMapLocationData.getFromActId(), false);
            mSmcName.setText(mContext.getResources()
                .getString(R.string.im_message_smc_from_the, TextUtils.isEmpty(number)
                        ? smcMapLocationData.getFromNickName() : number));
            // The background result replaces the placeholder through setReceiveNameByNumberName.
            // If it is empty, the asynchronous nickname path runs instead.
            ThreadExecutor.getInstance().execute(() -> {
                String finalName = AccountNameUtils.getNumberName(mContext,
                        smcMapLocationData.getFromActId(), smcMapLocationData.getFromPhone(), isContactsAccess, false);
                if (!TextUtils.isEmpty(finalName)) {
                    setReceiveNameByNumberName(finalName, smcMapLocationData);
                } else {
                    setReceiveNameByNickName(smcMapLocationData);
                }
            });
        }
    }

    /**
     * Shows the "sent to" line right away with whatever names isCacheName finds, possibly fallback
     * ones.
     */
    private void setSendName(SmcMapLocationData smcMapLocationData, boolean isContactsAccess) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isCacheName =
                isCacheName(smcMapLocationData, stringBuilder, isContactsAccess, true);
        if (null != mSmcName) {
            mSmcName.setText(mContext.getResources()
                    .getString(R.string.im_message_smc_sent_to, stringBuilder.toString()));
        }
        // A second lookup runs only if some member needed a fallback name; querySendName then
        // rewrites the line from a worker thread.
        if (isCacheName) {
            querySendName(smcMapLocationData, isContactsAccess);
        }
    }

    /**
     * Posts the background-resolved sender name to the UI thread, and only when the context is an
     * Activity.
     */
    private void setReceiveNameByNumberName(String finalName, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            Optional.ofNullable(((Activity) mContext)).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    // Skips the update if the holder now shows different data, so a late lookup
                    // cannot overwrite another message's name.
                    if (mSmcName != null && data == mSmcMapLocationData) {
                        mSmcName.setText(mContext.getResources().getString(
                            R.string.im_message_smc_from_the, finalName));
                    }
                });
            });
        }
    }

    /**
     * Same stale-data guard as setReceiveNameByNumberName, used by querySendName for the recipient
     * list.
     */
    private void setSmcName(StringBuilder stringBuilder, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> {
                // The builder is read on the UI thread after the worker has finished appending to
                // it; no other code holds it.
                if (mSmcName != null && data == mSmcMapLocationData) {
                    mSmcName.setText(mContext.getResources()
                        .getString(R.string.im_message_smc_sent_to, stringBuilder.toString()));
                }
            });

        }

    }

    /**
     * Writes the loading text at most once per bind; initDetails clears isAddressLoading before
     * calling this.
     */
    private void setAddressLoading() {
        if (mSmcAddressSubTile == null || mContext == null) {
            LogUtils.warn(TAG, "showAddressLoading mSmcAddressSubTile or mContext is null.");
            return;
        }
        LogUtils.info(TAG, "isAddressLoading:" + isAddressLoading);
        // A second call during the same bind leaves the existing text unchanged.
        if (!isAddressLoading) {
            isAddressLoading = true;
            mSmcAddressSubTile.setText(mContext.getResources() .getString(R.string.im_message_smc_loading) + "\n");
        }
    }

    /**
     * Prefixes the address with a location icon. If the drawable cannot be loaded, the method
     * returns and the previous text stays.
     */
    private void setSubTitle(String subTitle) {
        // The first of the two leading spaces is replaced by the icon span; the second separates
        // the icon from the text.
        SpannableString spannableString = new SpannableString("  " + subTitle);
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_im_message_toolbar_location, null);
        if (drawable == null) {
            return;
        }

        // The same dimension sets both width and height, so the icon is square.
        final int size = R.dimen.im_message_chat_no_bother_size;
        drawable.setBounds(0, 0,
                resources.getDimensionPixelOffset(size), resources.getDimensionPixelOffset(size));
        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
        // The span covers only index 0, the first space.
        spannableString.setSpan(verticalImageSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSmcAddressSubTile.setText(spannableString);
    }

    /**
     * On success it shows the address, updates the in-memory data and persists the address. On
     * failure it shows the title argument, which getDetailAddress fills with the failure text.
     */
    private void setDetailAddressTitle(final boolean isSuccess, final String subTitle,
                                            final String title) {
        if (isSuccess) {
            setSubTitle(subTitle);
            // versionNumber 1 together with a non-empty subtitle keeps initDetails from starting
            // another lookup on the next bind of this object.
            mSmcMapLocationData.setVersionNumber(1);
            mSmcMapLocationData.setTitle(title);
            mSmcMapLocationData.setSubTitle(subTitle);
            // The body, id and send flag are copied into locals before leaving the UI thread,
            // because the holder's fields change if it is rebound while the write is pending.
            String body = mMessageItem.getBody();
            String globalMsgId = mGlobalMsgId;
            boolean isSendCard = isSend;
            // Parsing and the database write run on a worker thread.
            ThreadExecutor.getInstance().execute(() -> {
                try {
                    JSONObject bodyJson = new JSONObject(body);
                    // Sent bodies hold the location fields at the top level. Received bodies hold
                    // them as a JSON string under "mTextContent", which is parsed, updated and
                    // written back as a string.
                    if (isSendCard) {
                        bodyJson.put("versionNumber", 1);
                        bodyJson.put("title", title);
                        bodyJson.put("subTitle", subTitle);
                    } else {
                        JSONObject json = new JSONObject(bodyJson.getString("mTextContent"));
                        json.put("versionNumber", 1);
                        json.put("title", title);
                        json.put("subTitle", subTitle);
                        bodyJson.put("mTextContent", json.toString());
                    }
                    // The update is keyed by global message id. On a JSONException nothing is
                    // written, and the address is looked up again on the next bind.
                    MessageDbHelper.updateSmcMessage(bodyJson.toString(), globalMsgId, "");
                } catch (JSONException e) {
                    LogUtils.error(TAG, "smc catch JSONException.");
                }
            });
        } else {
            // Only the text changes on failure; the stored body and versionNumber are left as they
            // were.
            mSmcAddressSubTile.setText(title);
        }
    }

    /**
     * Opens the reply screen and passes the thread type, the full location data as JSON, the
     * original sent date and whether the reply flag allows replying.
     */
    private void startReplySmcMsg(@NonNull MessageItem messageItem) {
        try {
            HaHelper.onEvent("9013");
            LogUtils.info(TAG, "HA reported EVENT_CLICK_REPLY_BUTTON success.");
            // If the class cannot be resolved, the exception is logged and no screen opens.
            Intent intent = new Intent(mContext, Class.forName(SmcMessageChatActivity.class.getName()));
            intent.putExtra("thread_type", THREAD_TYPE_SMC);
            // The whole data object is serialized, not only the members, despite the extra's key
            // name.
            intent.putExtra(SMC_REPLY_MEMBERS, JsonUtils.toJson(mSmcMapLocationData));
            intent.putExtra(SMC_SENT_DATE, messageItem.getSentDate());
            intent.putExtra(REPLY_MSG, mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE);
            ActivityHelper.startActivity(mContext, intent);
        } catch (ClassNotFoundException e) {
                LogUtils.error(TAG, "Class not found.");
        }
    }

    /**
     * Gates the reply screen behind a one-time dialog while the feature switch is off. The setting
     * is read with default true, so the dialog applies until that setting is stored as false.
     */
    private void replyButtonClick(MessageItem messageItem) {
        boolean isFirst = SmcFrameworkSettings.getBoolean("show_no_new_smc_first_syn_dialog", true);
        boolean isCanNewSmcMsg = SmcHelperApi.create().isSmcSwitchEnabled();
        LogUtils.info(TAG, "replyButtonClick isFirst = " + isFirst + " isCanNewSmcMsg = " + isCanNewSmcMsg);
        // The dialog needs a FragmentActivity for its fragment manager. With any other context,
        // the reply opens directly even while the switch is off.
        if (isFirst && !isCanNewSmcMsg && mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            mNoNewSmcFirstSynDialog = SmcHelperApi.create().getNoNewSmcDialog();
            AgreeCallBack agreeCallBack = new AgreeCallBack() {
                @Override
                public void onAgreed() {
                    startReplySmcMsg(messageItem);
                }

                @Override
                public void noAgreed() {
                }
            };
            SmcHelperApi.create().showNoNewSmcDialog(agreeCallBack, activity.getSupportFragmentManager(), mNoNewSmcFirstSynDialog);
        } else {
            // Reached when the dialog was already handled or the switch is on; the reply screen
            // opens immediately.
            startReplySmcMsg(messageItem);
        }
    }

    /**
     * 显示位置图片
     *
     * @param photoFilePath 图片路径
     */
    private void setContentImagesView(String photoFilePath) {
        // The image view is made visible and the placeholder hidden before decoding, so a failed
        // decode returns with these visibility changes already applied.
        mSmcImg.setVisibility(View.VISIBLE);
        mSmcMsgAbnormalView.setVisibility(View.GONE);
        mSmcImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decodes the file at full size on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeFile(photoFilePath);
        if (null == bitmap) {
            return;
        }
        // Sizing and the top margin need a FragmentActivity. With any other context the bitmap is
        // decoded but not displayed.
        if (mContext instanceof FragmentActivity) {
            MessageImageSizeUtils.calcChatLocationImageviewSize((FragmentActivity) mContext,
                bitmap, mSmcImg, bubbleWidth);
            mSmcImg.setImageBitmap(bitmap);
            setAdaptTopHeight();
        }
    }

    /**
     * Shows the image placeholder with the given message in place of the picture, sized from
     * bubbleWidth, so bubbleWidth must already be computed.
     */
    private void setAbnormalViewImg(String errorContent) {
        mSmcImg.setVisibility(View.GONE);
        mSmcMsgAbnormalView.setVisibility(View.VISIBLE);
        // The text and image paths share one placeholder view. showImgContent runs after
        // showTextContent, so an image placeholder or an image shown here decides the final state
        // of that view.
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            MessageImageSizeUtils.calcChatLocationAbnormalViewSize(activity, mSmcMsgAbnormalView,
                mSmcMsgAbnormalImgView, bubbleWidth);
            mSmcMsgAbnormalImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSmcMsgAbnormalImgView.setImageDrawable(AppCompatResources.getDrawable(mContext,
                R.drawable.emptypage_noimage));
            mSmcMsgAbnormalTextView.setText(errorContent);
            mSmcMsgAbnormalTextView.setTextSize(textViewSizeUnit,
                MessageImageSizeUtils.getMsgAbnormalTextSize(activity));
            setAdaptTopHeight();
        }
    }

    /**
     * Text-side counterpart of setAbnormalViewImg: it hides the message text instead of the image
     * and uses the no-text drawable.
     */
    private void setAbnormalViewTxt(String errorContent) {
        mSmcMsg.setVisibility(View.GONE);
        mSmcMsgAbnormalView.setVisibility(View.VISIBLE);
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            MessageImageSizeUtils.calcChatLocationAbnormalViewSize(activity, mSmcMsgAbnormalView,
                mSmcMsgAbnormalImgView, bubbleWidth);
            mSmcMsgAbnormalImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSmcMsgAbnormalImgView.setImageDrawable(AppCompatResources.getDrawable(mContext,
                R.drawable.emptypage_notxt));
            mSmcMsgAbnormalTextView.setText(errorContent);
            mSmcMsgAbnormalTextView.setTextSize(textViewSizeUnit,
                MessageImageSizeUtils.getMsgAbnormalTextSize(activity));
            setAdaptTopHeight();
        }
    }

    /**
     * 设置消息体点击打开北斗页面，失败图标点击重发
     */
    private void setOnClickListener() {
        // Listeners are attached on every bind and read the holder's current fields when clicked,
        // so they act on whichever message the holder shows at click time.
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Picture cards first retry the file download, then open the page like any other
                // card.
                if (isMts(ChatSmcLocationImgViewHolder.this)) {
                    RetryDownloadFileUtils.autoDownloadFile(mMessageItem);
                }
                HaHelper.onEvent("1759");

                // The page receives only the reply flag and global id as JSON; it looks up
                // anything else itself.
                BeidouMessageItem beiDouBean = new BeidouMessageItem();
                beiDouBean.setReplyFlag(getSmcMapLocationData(ChatSmcLocationImgViewHolder.this).getReplyFlag());
                beiDouBean.setGlobalMsgId(mMessageItem.getGlobalMsgId());
                String appParams = JsonUtils.toJson(beiDouBean);
                // Package name, the "11" argument and the service class together select the page
                // to load.
                LoadH5Utils.loadH5WithLaunchOption(
                    new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "11", BeidouService.class, appParams));
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        // Resend click path: it goes through the same creation check that dims the icon, reports
        // the click, then runs resendSmcMsg.
        mSendFailImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // When the check fails, clicking the dimmed icon does nothing.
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
     * Resend goes through up to three gates in order and, if all pass, shows a confirmation dialog
     * with the data as JSON.
     */
    private void resendSmcMsg() {
        // With this mode switch on, resend returns without any message.
        if (SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return;
        }
        // The two blocking conditions below each show a toast before returning.
        if (!NoNetworkUtils.isSmcMsgAllowed()) {
            HiToast.makeHiText(mContext, R.string.smc_no_network_use_toast,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Airplane mode is checked only after the network rule passes.
        if (CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(mContext,
                    R.string.smc_flight_mode_forbid_send_message_text,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog receives the whole current data object serialized, including fields filled in
        // during bind such as the global id.
        String metaData = JsonUtils.toJson(mSmcMapLocationData);
        SmcHelperApi.create().showResendSmcDialog(metaData);

    }

    /**
     * 显示图片内容
     */
    private void showImgContent(@NonNull MessageItem item) {
        // Non-picture cards only hide the image view; the placeholder view is not touched here.
        if (!mIsMts) {
            mSmcImg.setVisibility(View.GONE);
            return;
        }
        // The first file item supplies both the full-size and the thumbnail path.
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        String thumbLocalPath = fileItem.getThumbLocalPath();
        String fileLocalPath = fileItem.getFileLocalPath();
        // Picture check result: -2, -1, 1 and 2 show the machine-review placeholder, 0 and 3 show
        // the image, 4 shows the manual-review placeholder, and any other value only logs.
        switch (mSmcMapLocationData.getPicSecResult()) {
            case -2:
            case -1:
            case 1:
            case 2:
                setAbnormalViewImg(mContext.getResources()
                        .getString(R.string.im_chat_smc_img_risk_machine2));
                // Once the card is older than the reply period, the stored result is updated and
                // the local files are deleted, so later binds take a different branch.
                if (checkRiskMachineTimeout(item.getSentDate())) {
                    List<Integer> result = new ArrayList<>();
                    result.add(0);
                    // A three-element list with 4 in the second slot; the text path in
                    // showTextContent puts 4 in the first slot.
                    result.add(4);
                    result.add(0);
                    MessageDbUtil.updateRiskSmc(item, false, result);
                    // Files are deleted only if they have a positive size, so missing or empty
                    // files are skipped.
                    if (FileUtils.getFileSize(fileLocalPath) > 0) {
                        FileUtils.deleteFile(fileLocalPath);
                    }
                    if (FileUtils.getFileSize(thumbLocalPath) > 0) {
                        FileUtils.deleteFile(thumbLocalPath);
                    }
                    LogUtils.info(TAG, "delete image RISK_CONTROL_MACHINE");
                }
                break;
            // Image allowed: shown from the full file, the thumbnail or a placeholder, as chosen
            // by setImageContent.
            case 0:
            case 3:
                setImageContent(fileLocalPath, thumbLocalPath);
                break;
            // Manual-review result: the local files are deleted immediately, with no age check.
            case 4:
                setAbnormalViewImg(mContext.getResources()
                        .getString(R.string.im_chat_smc_img_risk_manual));
                if (FileUtils.getFileSize(fileLocalPath) > 0) {
                    FileUtils.deleteFile(fileLocalPath);
                }
                if (FileUtils.getFileSize(thumbLocalPath) > 0) {
                    FileUtils.deleteFile(thumbLocalPath);
                }
                LogUtils.info(TAG, "delete image RISK_CONTROL_MANUAL");
                break;
            default:
                LogUtils.info(TAG, "picRiskStatus type is invalid");
                break;
        }
    }

    /**
     * Prefers the full file, then the thumbnail, and records the shown path on the data object.
     * With neither valid, empty paths give the machine-review text and non-empty but invalid paths
     * give the loss text.
     */
    private void setImageContent(String fileLocalPath, String thumbLocalPath) {
        if (FileUtils.isValidImg(fileLocalPath)) {
            setContentImagesView(fileLocalPath);
            mSmcMapLocationData.setSuperResolutionPath(fileLocalPath);
            LogUtils.info(TAG, "show fileLocalPath");
        } else if (FileUtils.isValidImg(thumbLocalPath)) {
            setContentImagesView(thumbLocalPath);
            mSmcMapLocationData.setSuperResolutionPath(thumbLocalPath);
            LogUtils.info(TAG, "show thumbLocalPath");
        } else if (TextUtils.isEmpty(fileLocalPath) && TextUtils.isEmpty(thumbLocalPath)) {
            // Both paths empty: the same message as the machine-review case is shown.
            setAbnormalViewImg(mContext.getResources()
                .getString(R.string.im_chat_smc_img_risk_machine2));
        } else {
            // A path exists but no valid image is there, for example a deleted or partly written
            // file.
            setAbnormalViewImg(mContext.getResources()
                    .getString(R.string.im_chat_smc_img_loss));
        }

    }

    /**
     * 显示文本内容
     */
    private void showTextContent(@NonNull MessageItem item) {
        // Empty text hides the text view and returns without touching the shared placeholder, so
        // any image state set later stays.
        if (TextUtils.isEmpty(mSmcMapLocationData.getMsgContent())) {
            mSmcMsg.setVisibility(View.GONE);
            return;
        }
        // Same value mapping as the picture check in showImgContent; only the messages and
        // drawable differ, and no files are deleted here.
        switch (mSmcMapLocationData.getTextSecResult()) {
            case -2:
            case -1:
            case 1:
            case 2:
                setAbnormalViewTxt(mContext.getResources()
                        .getString(R.string.im_chat_smc_txt_risk_machine));
                if (checkRiskMachineTimeout(item.getSentDate())) {
                    List<Integer> result = new ArrayList<>();
                    result.add(4);
                    result.add(0);
                    result.add(0);
                    // Written once the card is older than the reply period, so later binds read
                    // the updated result.
                    MessageDbUtil.updateRiskSmc(item, false, result);
                }
                break;
            // Text allowed: the shared placeholder is hidden and the text shown. If showImgContent
            // later shows an image placeholder, it makes the shared view visible again.
            case 0:
            case 3:
                mSmcMsgAbnormalView.setVisibility(View.GONE);
                mSmcMsg.setVisibility(View.VISIBLE);
                mSmcMsg.setText(mSmcMapLocationData.getMsgContent());
                break;
            case 4:
                setAbnormalViewTxt(mContext.getResources()
                        .getString(R.string.im_chat_smc_txt_risk_manual));
                break;
            default:
                LogUtils.error(TAG, "textRiskStatus type is invalid");
                break;
        }
    }

    /**
     * Strictly greater, unlike the reply checks. With a period of 24, 24.5 hours gives 24 > 24,
     * which is false; the card counts as timed out only from 25 whole hours.
     */
    private boolean checkRiskMachineTimeout(long sentDate) {
        return (CaasUtil.getCurServerTime() - sentDate)
                / 3600000L > SmcEncryptor.getInstance().getReplyPeriod();
    }

    /**
     * Rebuilds the whole card from the message body on each bind, in an order where each step's
     * inputs are set beforehand. If the body cannot be parsed, it returns after the superclass
     * bind and leaves views from any earlier bind.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int adapterPosition,
                               int containerWidth) {
        super.bindViewHolder(messageItem, adapterPosition, containerWidth);
        LogUtils.debug(TAG, "bindViewHolder: message id is " + messageItem.getId());
        // Bodies come in two shapes: a pipeline wrapper whose text content holds the location
        // JSON, or the location JSON itself.
        NewPipelineMsgContent msgContent =
                JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
        // Reset first because the holder is reused; a wrapper without text content leaves it
        // false.
        mIsMts = false;
        if (msgContent != null && !TextUtils.isEmpty(msgContent.getTextContent())) {
            mIsMts = msgContent.isMts();
            mSmcMapLocationData =
                    JsonUtils.fromJson(msgContent.getTextContent(), SmcMapLocationData.class);
        } else {
            mSmcMapLocationData =
                    JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        }
        if (mSmcMapLocationData == null) {
            LogUtils.error(TAG, "smcMapLocationData is null.");
            return;
        }
        // These three send modes mark a picture card even when the wrapper did not.
        if (mSmcMapLocationData.getSendMode() == SmcContentType.PICTURE_AND_USER_INPUT
                || mSmcMapLocationData.getSendMode() == SmcContentType.PICTURE_AND_SHORTCUT_PHRASES
                || mSmcMapLocationData.getSendMode() == SmcContentType.PICTURE_AND_QUICK_HELP) {
            mIsMts = true;
        }
        if (mIsMts) {
            RetryDownloadFileUtils.autoDownloadFile(messageItem);
            // A picture card without a send mode is given PICTURE_AND_USER_INPUT.
            if (mSmcMapLocationData.getSendMode() == null) {
                mSmcMapLocationData.setSendMode(SmcContentType.PICTURE_AND_USER_INPUT);
            }
        }
        // Must be set before queryMessageItem, which queries by it, and before the data copy
        // below.
        mGlobalMsgId = messageItem.getGlobalMsgId();
        updateViewAlpha(messageItem);
        // Loads replyNo for initReplyButton, which runs later in this method.
        queryMessageItem();
        mSmcMapLocationData.setGlobalMsgId(mGlobalMsgId);
        // Computed before the content steps, because the image and placeholder sizing reads
        // bubbleWidth.
        bubbleWidth = getMsgBubbleWidth(containerWidth);
        // Text first, then picture: both may use the shared placeholder view, and the picture step
        // runs last.
        showTextContent(messageItem);
        showImgContent(messageItem);
        // isSend and isSendFail are set here, after the content steps, which do not read them, and
        // before naming, status and details, which do.
        isSend = mSmcMapLocationData.isSend();
        isSendFail = mSmcMapLocationData.getStatus() == 64;
        initExtContentAndQuickHelp();
        boolean isCanContacts = SmcSpHelperApi.create().hasContactsAccess();
        LogUtils.info(TAG, "is send:" + isSend + " isContacts:" + isCanContacts);
        // A sent card with members lists its recipients; every other card, including a sent card
        // with no members, shows the sender line.
        if (isSend && !CollectionHelper.isEmpty(mSmcMapLocationData.getMembers())) {
            setSendName(mSmcMapLocationData, isCanContacts);
        } else {
            setReceiveName(mSmcMapLocationData, isCanContacts);
        }
        // Must follow queryMessageItem so the reply checks see the current reply count.
        initSendStatus(messageItem);
        setMsgBubbleWidth(bubbleWidth);
        // Runs after the status views are set; it decides coordinates, address display and whether
        // a reverse geocode starts.
        initDetails();
        initSatelliteFlag(isSend, isSend);
        setOnClickListener();
        setBackground(mSmcMessageItemView);
    }

    /**
     * Dims cards that cannot be selected: in trajectory map mode with 100 or more items selected,
     * each unchecked card drops to 0.4 alpha.
     */
    private void updateViewAlpha(@NonNull MessageItem messageItem) {
        // Reset to full opacity first, because the holder is reused.
        mView.setAlpha(1.0f);
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) mAdapter;
            // The dimming applies only when the adapter is a MessageListAdapter; other adapters
            // always leave full opacity.
            if (messageListAdapter.isInTrajectoryMapMode()
                && !CollectionHelper.isEmpty(messageListAdapter.getSelectedList())
                && messageListAdapter.getSelectedList()
                .size() >= 100
                && !messageListAdapter.isChecked(messageItem)) {
                mView.setAlpha(0.4f);
            }
        }
    }

    /**
     * Sums the measured heights of the visible sections plus padding. Heights come from
     * View.getHeight and are 0 before layout.
     */
    @Override
    public int getHeight() {
        int height = 0;
        if (mSmcMessageItemViewName != null && mSmcMessageItemViewName.getVisibility()
                == View.VISIBLE) {
            height = mSmcMessageItemViewName.getHeight();
        }
        if (mSmcMessageItemViewContent != null && mSmcMessageItemViewContent.
                getVisibility() == View.VISIBLE) {
            height += mSmcMessageItemViewContent.getHeight();
        }
        if (mSmcMsgAbnormalView != null && mSmcMsgAbnormalView.
                getVisibility() == View.VISIBLE) {
            height += mSmcMsgAbnormalView.getHeight();
        }
        if (mSmcLocationView != null && mSmcLocationView.
                getVisibility() == View.VISIBLE) {
            height += mSmcLocationView.getHeight();
        }
        if (mSmcStatusView != null && mSmcStatusView.
                getVisibility() == View.VISIBLE) {
            height += mSmcStatusView.getHeight();
        }
        if (mAddressDetails  != null && mAddressDetails .
                getVisibility() == View.VISIBLE) {
            height += mAddressDetails.getHeight();
        }

        // Unlike the sections above, the divider's height is added whether or not it is visible.
        if (mSmcMessageItemViewDivider != null) {
            height += mSmcMessageItemViewDivider.getHeight();
        }

        if (mSmcSatelliteFlagView != null && mSmcSatelliteFlagView.
                getVisibility() == View.VISIBLE) {
            height += mSmcSatelliteFlagView.getHeight();
        }
        // Padding added on top of the sections: twice the side padding plus the top padding, all
        // in pixels.
        height +=
                (mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding) * 2
                + mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding_top));
        LogUtils.info(TAG, "getHeight:" + height
                + " itemHeight:" + mSmcMessageItemView.getHeight() + " id:" + mMessageItem.getId());
        return height;
    }
    /**
     * Clears the dialog reference and detaches the network listener if an address lookup was still
     * pending.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        mNoNewSmcFirstSynDialog = null;
        super.onDestroy();
        // When isShowTitle is true, the listener was already removed at the point the address was
        // obtained.
        if (!isShowTitle) {
            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Static accessors taking the holder explicitly give other classes access to its private state
     * and methods; they read and call exactly the members used during bind.
     */
    public static boolean isShowTitle(ChatSmcLocationImgViewHolder holder) {
        return holder.isShowTitle;
    }

    public static boolean isMts(ChatSmcLocationImgViewHolder holder) {
        return holder.mIsMts;
    }

    public static SmcMapLocationData getSmcMapLocationData(ChatSmcLocationImgViewHolder holder) {
        return holder.mSmcMapLocationData;
    }

    public void setNoNewSmcFirstSynDialog(
            DialogFragment noNewSmcFirstSynDialog) {
        this.mNoNewSmcFirstSynDialog = noNewSmcFirstSynDialog;
    }

    /**
     * Opens the reply screen directly, without the one-time dialog check in replyButtonClick.
     */
    public static void triggerStartReply(ChatSmcLocationImgViewHolder holder,
                                         MessageItem messageItem) {
        holder.startReplySmcMsg(messageItem);
    }

    public static void handleDetailAddress(ChatSmcLocationImgViewHolder holder,
                                           HwRegeocodeResult regeocodeResult) {
        holder.getDetailAddress(regeocodeResult);
    }

    public static void onRegeocodeFailed(ChatSmcLocationImgViewHolder holder) {
        holder.handleRegeocodeFailResult();
    }

    public static void startGeocodeSearch(ChatSmcLocationImgViewHolder holder) {
        holder.initGeocodeSearch();
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void triggerReplyButtonClick(ChatSmcLocationImgViewHolder holder,
                                                MessageItem msg) {
        holder.replyButtonClick(msg);

    }

    public static void triggerResend(ChatSmcLocationImgViewHolder holder) {
        holder.resendSmcMsg();
    }

    /**
     * Advances a stale send status in the database. It does not change the views, which keep the
     * sending text until the card is bound again.
     */
    private void updateSendStatus(@NonNull MessageItem messageItem, int sendStatus) {
        if (DisplayShareUtils.isTablet() && SmcHelperApi.create().isSearchStateDialogShowing()) {
            return;
        }
        // Only status 32 is considered; all other statuses return here.
        if (sendStatus != 32) {
            return;
        }
        long sentDate = messageItem.getSentDate();
        long time = CaasUtil.getCurServerTime();
        // A server time of 0 is treated as unavailable, and the device clock is used instead.
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        // For example, a message sent at T and checked at T + 61000 gives 61000 > 60000, so its
        // status is set to 128 on a worker thread.
        if (time - sentDate > TIMEOUT_DURATION) {
            ThreadExecutor.getInstance().execute(
                () -> MessageDbHelper.updateSmcMessageStatus(128,
                    messageItem.getGlobalMsgId(), 0, null));
        }
    }
}
