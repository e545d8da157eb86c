/*
 * Renders one chat-list card for a message that can carry a shared location, an optional text
 * message, an optional audio clip and extra or quick-help content, plus either a send-status area
 * (sent cards) or a reply button (received cards). bindViewHolder parses the message body into an
 * SmcMapLocationData, stores it in mSmcMapLocationData, and then calls a fixed chain of helpers:
 * text, audio, extension content, names, send status or reply button, location details, and click
 * listeners. A missing address triggers an asynchronous reverse-geocode lookup. Its result comes
 * back through mGeocodeSearchListener, is applied on the UI thread, and is written back into the
 * stored message body on a worker thread. A network listener re-runs the lookup when connectivity
 * returns while the address is still unresolved. Name lookups and other asynchronous callbacks
 * compare their captured data object with the current mSmcMapLocationData and drop the result if
 * the holder has since been rebound.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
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
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouMessageItem;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.SmcNoSatelliteTipsDialog;
import com.huawei.message.chat.ui.audio.SmcAudioPlayView;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import smc2.SmcEncryptor;

import app.smc2.FontSizeUtils;
import app.smc2.SmcFrameworkSettings;

/**
 * 汇集地址音频卡片
 *
 */
public class ChatSmcLocationAudioViewHolder extends ChatSmcViewHolder {
    /**
     * Log tag for every message in this holder; getLogTag also exposes it to other classes.
     */
    private static final String TAG = ChatSmcLocationAudioViewHolder.class.getSimpleName();

    /**
     * Intent extra keys read by the reply screen; startReplySmcMsg fills all three.
     */
    private static final String REPLY_MSG = "replyMsg";
    private static final String SMC_REPLY_MEMBERS = "replyMembers";
    private static final String SMC_SENT_DATE = "smcSentDate";
    /**
     * Fully qualified class name resolved by reflection in startReplySmcMsg; if the class cannot
     * be loaded, the reply click only logs an error.
     */
    private static final String SMC_MESSAGE_CHAT_ACTIVITY = "com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity";
    /**
     * A latitude or longitude string equal to this value is treated the same as an empty one: the
     * card shows no coordinates.
     */
    private static final String NO_LOCATION = "0";
    /**
     * Passed as the "thread_type" extra when opening the reply conversation.
     */
    private static final int THREAD_TYPE_SMC = 90;
    /**
     * Tolerance in decimal degrees for comparing a geocode result with this card's coordinates
     * when the map provider is not PRE_INSTALL_MAP_BAIDU; the comparison is strict less-than.
     */
    private static final double THRESHOLD = 0.0000001;
    /**
     * Used in two ways: as the provider argument to getFromLocationAsyn, and as the
     * mapFeatureMapType value that selects the truncating comparison in isGeoResultCorrect.
     */
    private static final int PRE_INSTALL_MAP_BAIDU = 1;
    /**
     * Tolerance for equalFloat, applied after both values have been truncated to LATLNG_MAX_DIGITS
     * decimals.
     */
    private static final float MINIFLOAT = 0.00001f;
    private static final int LATLNG_MAX_DIGITS = 3;
    /**
     * Search radius handed to getFromLocationAsyn together with the card's point.
     */
    private static final int REGEO_QUERY_RANGE = 1000;
    /**
     * Milliseconds a message may stay in status 32 before updateSendStatus rewrites its stored
     * status; see that method.
     */
    private static final int TIMEOUT_DURATION = 60000;
    /**
     * When a failed message's cause equals this value, an extra maintenance tip is shown under the
     * failure text.
     */
    private static final int CLOUD_SERVICE_SHUTDOWN = 54;
    /**
     * Format arguments for the satellite tip strings; they are inserted into the strings as-is.
     */
    private static final int DEFAULT_ANGLED = 180;
    private static final String SUCCESS_RATE = "99%";
    /**
     * Written into the message body once an address is resolved; initDetails starts a lookup
     * whenever the stored version number is 0.
     */
    private static final int VERSION_NUMBER = 1;
    /**
     * Coordinates arrive as whole seconds of arc. These suffixes and divisors turn them into
     * degree-minute-second text (getCoordinates) and decimal degrees (initDetails).
     */
    private static final String SECONDS = "\"";
    private static final String POINTS = "'";
    private static final String DEGREE = "°";
    /**
     * Double divisor so that latitude / 3600.0 keeps the fraction; for example 143863 gives about
     * 39.9619 degrees.
     */
    private static final double COORDINATE_CONVERSION = 3600.0d;
    private static final int MINUTE_COORDINATES = 60;
    private static final int DEGREE_COORDINATES = 3600;
    /**
     * Used for both hemisphere flags: latitude flag 1 means south, and longitude flag 1 means
     * west. Any other value means north or east.
     */
    private static final int FLAG_SOUTH_LATITUDE = 1;
    private static final String COMMA_SEPARATOR = ", ";
    private static final int SMC_REPLY_MESSAGE = 1;
    private static final int SMC_LOCATION_VIEW_TOP = 8;
    /**
     * A quick-help entry is "title#content" and must split into exactly this many parts; anything
     * else is skipped.
     */
    private static final int QUICK_HELP_LENGTH = 2;
    /**
     * Result code that onRegeocodeSearched treats as success; any other code shows the
     * load-failure text.
     */
    private static final int CODE_SUCCESS = 1000;
    /**
     * 地图特性选择图
     */
    private int mapFeatureMapType =
        SharedPreferencesUtils.getMapFeatureProviderType(mContext);

    // 系统汇集地址对象
    private SmcMapLocationData mSmcMapLocationData;
    /**
     * False only while an address lookup is pending and mNetworkListener is registered; the
     * listener and onDestroy use it to decide whether to retry or unregister.
     */
    private boolean isShowTitle = true;
    /**
     * Controls whether showAudioContent renders audio and whether a card click re-triggers the
     * file download.
     */
    private boolean mIsMts = false;

    // 气泡宽度
    private int bubbleWidth = 0;

    /**
     * Unit passed with the placeholder text size, so the value from getMsgAbnormalTextSize is
     * interpreted as dp.
     */
    private int textViewSizeUnit = TypedValue.COMPLEX_UNIT_DIP;

    // 音频波形数据
    private List<Short> mAudioWaveDataList = new ArrayList<>(28);
    /**
     * Stops setAddressLoading from rewriting the loading text more than once per bind; initDetails
     * resets it.
     */
    private boolean isAddressLoading = false;
    /**
     * Maximum wave width for the audio player, computed from the clip duration and the row's
     * maxWidth on each bind.
     */
    private int mWaveMaxWidth;
    private int mPosition;
    /**
     * Number of replies already made to this message, loaded by queryMessageItem; both
     * reply-button checks compare it with getReplyNum() - 1.
     */
    private int replyNo;
    /**
     * Global id of the bound message; the key for the reply-count query and for writing the
     * resolved address back.
     */
    private String mGlobalMsgId;

    // 汇集的地址详情的容器
    private View mAddressDetails;
    // 发送状态
    private TextView mSmcStatus;
    private ImageView mSmcStatusImage;

    private TextView mSmcStatusTips;
    private View mSmcStatusView;

    // 子标题
    private TextView mSmcAddressSubTile;

    // 经纬度文本框
    private TextView mSmcCoordinates;

    // 经纬度外层渐变框
    private View mSmcCoordinatesView;

    // 音频PlayView
    private SmcAudioPlayView mAudioPlayView;
    private View mAudioViewContainer;

    // 汇集扩展字段：框1显示的内容
    private TextView mExtContent;

    // 汇集扩展字段：框2的内容
    private LinearLayout mSmcQuickHelperView;

    // 汇集地址和音频View控件
    private View mSmcLocationView;
    private View mSmcMsgAbnormalView;
    private ImageView mSmcMsgAbnormalImgView;
    private TextView mSmcMsgAbnormalTextView;
    /**
     * The reply button exists only for received cards; initSendStatus hides it on every bind, and
     * the reply checks decide whether it reappears and which click action it gets.
     */
    private View mSmcMessageItemViewDivider; private Button mButton;
    // 汇集发送状态
    private TextView mSmcSendFailTips;
    // 汇集弹窗
    private DialogFragment mNoNewSmcFirstSynDialog;

    // 网络监听类
    private NetworkStatusManager mNetworkStatusManager;

    // 地址解析对象
    private final HwOnGeocodeSearchListener mGeocodeSearchListener = new HwOnGeocodeSearchListener() {
        // Only reverse lookups are issued by initGeocodeSearch, so this forward-geocode callback
        // only logs.
        @Override
        public void onGeocodeSearched(HwGeocodeResult geocodeResult, int rCode) {
            LogUtils.info(TAG, "onGeocodeSearched");
        }

        // A success code with a null result returns without changing the loading text; a
        // non-success code goes to handleRegeocodeFailResult. Both paths post their UI work to the
        // UI thread.
        @Override
        public void onRegeocodeSearched(HwRegeocodeResult regeocodeResult, int rCode) {
            LogUtils.info(TAG, "onRegeocodeSearched: result: " + rCode);
            if (rCode == CODE_SUCCESS) {
                if (regeocodeResult == null) {
                    LogUtils.warn(TAG, "onRegeocodeSearched: the regeocodeResult is null, return");
                    return;
                }
                // 获取详细地址
                getDetailAddress(regeocodeResult);
            } else {
                handleRegeocodeFailResult();
            }
        }
    };

    // 网络状态监听
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
        new NetworkStatusManager.NetworkStatusListener() {
        // Acts only while the address is unresolved (isShowTitle false), and only when the network
        // becomes available; losing the network is ignored.
        @Override
        public void onAvailableChange(boolean isAvailable) {
            LogUtils.info(TAG, "onAvailableChange");
            if (!isShowTitle) {
                if (isAvailable) {
                    initGeocodeSearch();
                }
            }
        }
    };

    /**
     * Builds the card's view tree once per holder; bindViewHolder later fills it for each message.
     */
    public ChatSmcLocationAudioViewHolder(@NonNull View itemView) {
        super(itemView);
        // An early return here leaves every view field null, so later binds on such a holder would
        // fail on the first view access.
        if (itemView == null) {
            return;
        }
        LogUtils.info(TAG, "ChatSmcLocationAudioViewHolder");
        if (mMsgBodyContentView != null) {
            // The stub must be inflated before the findViewById calls below, because those ids
            // exist only in the inflated layout; otherwise the lookups would return null.
            mMsgBodyContentView.setLayoutResource(R.layout.im_chat_message_smc_location_img_left);
            mMsgBodyContentView.inflate();
        }
        // 汇集气泡容器控件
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

        // 汇集地址控件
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
        // With large system fonts the reply button text is scaled from a base of 12 by a factor of
        // 1.45.
        if (FontSizeUtils.isLargeFontSize()) {
            FontSizeUtils.setTextSizeScaled(mButton, 12, 1.45f);
        }

        mSmcStatusView = itemView.findViewById(R.id.chat_message_item_smc_status_view);

        // Only the singleton reference is cached here; registration happens later, in initDetails.
        mNetworkStatusManager = NetworkStatusManager.getInstance();

        mSmcSatelliteFlagView = itemView.findViewById(R.id.chat_message_item_satellite_flag);
        mSmcSatelliteFlagTips = itemView.findViewById(R.id.chat_message_item_satellite_flag_text);

        // 音频
        mAudioPlayView = (SmcAudioPlayView) itemView.findViewById(R.id.smc_chat_message_audio_play_view);
        mAudioViewContainer = itemView.findViewById(R.id.chat_message_audio_play_view_container);
    }

    /**
     * Asks for a fresh download only when the message date has not passed the media expiry; an
     * expired or file-less message is just logged.
     */
    private void checkDownloadFailedFile(@NonNull MessageItem messageItem) {
        // 音频未下载成功时，重新下载音频
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.warn(TAG, "checkDownloadFailedFile messageFileItem is null.");
            return;
        }
        if (!CommonUtils.isMediaExpire(messageItem.getDate())) {
            LogUtils.info(TAG, "checkDownloadFailedFile retry download audio file when show.");
            RetryDownloadFileUtils.retryWhenFileDisplay(messageFileItem.getMessageId(),
                messageFileItem.getFileUrl());
        }
    }

    private boolean checkRiskMachineTimeout(long sentDate) {
        long now = CaasUtil.getCurServerTime();
        // Elapsed time is converted from milliseconds to whole hours, truncated, before comparing
        // with getReplyPeriod(); for example 7,250,000 ms is 2 hours. The test is strictly greater,
        // so at exactly getReplyPeriod() hours this still returns false.
        return ((now - sentDate) / 3600000L) > SmcEncryptor.getInstance().getReplyPeriod();
    }

    // 转换经纬度方向
    private String convertCoordinates(int latitude, int latitudeType, int longitude, int longitudeType) {
        // Builds "north/south, east/west" text from whole arc-seconds. For example, latitude
        // 143863 with flag 0 becomes the north-latitude string filled with 39°57'43".
        StringBuilder coordinatesSb = new StringBuilder();
        StringBuilder latitudeSb = new StringBuilder();
        // 以秒为单位的坐标转换为度分秒格式，如：105°57'43"
        getCoordinates(latitude, latitudeSb);
        StringBuilder longitudeSb = new StringBuilder();
        getCoordinates(longitude, longitudeSb);
        // 根据纬度方向替换南北
        if (latitudeType != FLAG_SOUTH_LATITUDE) {
            // Every flag except FLAG_SOUTH_LATITUDE selects north, so an unknown flag value is
            // shown as north.
            coordinatesSb.append(mContext.getResources()
                .getString(R.string.im_message_smc_north_latitude, latitudeSb)).append(COMMA_SEPARATOR);
        } else {
            coordinatesSb.append(mContext.getResources()
                .getString(R.string.im_message_smc_south_latitude, latitudeSb)).append(COMMA_SEPARATOR);
        }
        // 根据经度方向替换东西
        if (longitudeType != FLAG_SOUTH_LATITUDE) {
            // The longitude flag reuses FLAG_SOUTH_LATITUDE; a value of 1 here selects the
            // west-longitude string.
            coordinatesSb.append(mContext.getResources()
                .getString(R.string.im_message_smc_east_longitude, longitudeSb));
        } else {
            coordinatesSb.append(mContext.getResources()
                .getString(R.string.im_message_smc_west_longitude, longitudeSb));
        }
        return coordinatesSb.toString();
    }

    /**
     * Adds one quick-help row. Every row's title column gets the same fixed width, computed by
     * initQuickHelp, so the content columns line up. The array must have at least two elements;
     * the caller passes only arrays that split into exactly two.
     */
    private void createQuickHelpItemView(String[] quickHelpArray, int minWidth) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_smc_quick_helper_item, null);
        TextView title = item.findViewById(R.id.im_chat_message_quick_help_text1);
        TextView content = item.findViewById(R.id.im_chat_message_quick_help_text2);
        title.setSingleLine(true);
        // The fixed width plus single line and no ellipsis keep every title on one line at the
        // shared width.
        title.getLayoutParams().width = minWidth;
        title.setEllipsize(null);
        title.setText(quickHelpArray[0]);
        content.setText(quickHelpArray[1]);
        mSmcQuickHelperView.addView(item);
    }

    /**
     * Tolerant equality used after truncation, so values like 39.961 and 39.9610000001 count as
     * equal.
     */
    private boolean equalFloat(double d1, double d2) {
        return Math.abs(d1 - d2) <= MINIFLOAT;
    }

    /**
     * Integer division splits arc-seconds into degrees, minutes and seconds. For example, 380263
     * gives 105 degrees (378000), then 2263 / 60 = 37 minutes (2220), leaving 43 seconds:
     * 105°37'43".
     */
    private void getCoordinates(int num, StringBuilder convertCoordinates) {
        int degree = num / DEGREE_COORDINATES;
        int minute = (num - (degree * DEGREE_COORDINATES)) / MINUTE_COORDINATES;
        int seconds = num - (degree * DEGREE_COORDINATES + minute * MINUTE_COORDINATES);
        convertCoordinates
            .append(degree).append(DEGREE)
            .append(minute).append(POINTS)
            .append(seconds).append(SECONDS);
    }

    /**
     * The geocoder may call back off the UI thread, so all view work is posted with runOnUiThread.
     * If mContext is not an Activity, the result is dropped.
     */
    private void getDetailAddress(HwRegeocodeResult regeocodeResult) {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> activity.runOnUiThread(() -> {
                LogUtils.info(TAG, "getDetailAddress");
                if (mSmcAddressSubTile == null || mSmcMapLocationData == null) {
                    LogUtils.warn(TAG, "mSmcAddressSubTile or mSmcMapLocationData is null");
                    return;
                }
                // 判断是否是该卡片，不是重新定位
                if (!isGeoResultCorrect(regeocodeResult)) {
                    // The holder may have been rebound to another card while the lookup ran, so a
                    // result that does not match is discarded and a new lookup starts with the
                    // current card's coordinates.
                    initGeocodeSearch();
                    LogUtils.warn(TAG, "not this card id:" + mMessageItem.getId());
                    return;
                }
                // The subtitle is province, city and district joined with no separator; only an
                // empty result counts as failure.
                String subTitle =
                    regeocodeResult.getProvince() + regeocodeResult.getCity() + regeocodeResult.getDistrict();
                String title = regeocodeResult.getFormatAddress();
                boolean isSuccess = true;
                if (TextUtils.isEmpty(subTitle)) {
                    // On failure the text ends with a newline, which keeps the same two-line shape
                    // as the loading text from setAddressLoading.
                    subTitle = mContext.getResources().getString(R.string.im_message_smc_load_fail) + "\n";
                    isSuccess = false;
                } else {
                    // Once an address is resolved, the network retry is no longer needed, so the
                    // listener is removed and isShowTitle is set back to true.
                    isShowTitle = true;
                    mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                }
                setDetailAddressTitle(isSuccess, title, subTitle);
                LogUtils.info(TAG, "getDetailAddress isSuccess:" + isSuccess);
            }));
        }
    }

    /**
     * Runs when the reply button is tapped after replyNumOver set it up. Elapsed time is truncated
     * to whole hours: at or past getReplyPeriod() it reports the overtime toast and event,
     * otherwise the reply-count-limit toast and event.
     */
    private void handleNormalClick(@NonNull MessageItem item) {
        long sentDate = item.getSentDate();
        long now = CaasUtil.getCurServerTime();
        long dif = now - sentDate;
        long timeLimit = dif / 3600000L;
        // 回复超时
        if (timeLimit >= SmcEncryptor.getInstance().getReplyPeriod()) {
            HiToast.showHiTextToast(mContext, mContext.getString(R.string.im_message_smc_overtime_cannot_reply,
                SmcEncryptor.getInstance().getReplyPeriod()), Toast.LENGTH_LONG);
            SmcUtils.reportReplyEvent("10002",
                mSmcMapLocationData.getFromTempVersion());
        } else {
            // 回复限制
            HaHelper.onEvent("9016");
            LogUtils.info(TAG, "HA reported EVENT_REPLY_NUMBER_LIMIT success.");
            HiToast.showHiTextToast(mContext, mContext.getString(R.string.im_message_smc_reply_time_limit),
                Toast.LENGTH_LONG);
            SmcUtils.reportReplyEvent("10001",
                mSmcMapLocationData.getFromTempVersion());
        }
    }

    /**
     * The lookup failed outright; only the subtitle changes to the failure text, and a registered
     * network listener stays registered.
     */
    private void handleRegeocodeFailResult() {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> activity.runOnUiThread(() -> {
                if (mSmcAddressSubTile != null && mContext != null) {
                    mSmcAddressSubTile.setText(mContext.getResources()
                        .getString(R.string.im_message_smc_load_fail));
                }
            }));
        }
    }

    /**
     * Writes the resolved address into the stored message body. Sent messages keep these fields at
     * the top level of the body. Received ones keep them inside a JSON string under
     * "mTextContent", so that string is parsed, updated and serialized back. A JSONException skips
     * the write and only logs.
     */
    private void handleSetDetailAddressTitle(String subTitle, String title) {
        try {
            JSONObject jsonObject = new JSONObject(mMessageItem.getBody());
            if (isSend) {
                jsonObject.put("versionNumber", VERSION_NUMBER);
                jsonObject.put("title", title);
                jsonObject.put("subTitle", subTitle);
            } else {
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("mTextContent"));
                subJsonObject.put("versionNumber", VERSION_NUMBER);
                subJsonObject.put("title", title);
                subJsonObject.put("subTitle", subTitle);
                jsonObject.put("mTextContent", subJsonObject.toString());
            }

            String body = jsonObject.toString();
            // Body and id are copied into locals before the worker task runs, so a rebind that
            // changes mGlobalMsgId cannot redirect the write to another message.
            String globalMsgId = mGlobalMsgId;
            ThreadExecutor.getInstance().execute(() -> MessageDbHelper.updateSmcMessage(body, globalMsgId, ""));
        } catch (JSONException e) {
            LogUtils.error(TAG, "smc catch JSONException.");
        }
    }

    /**
     * 隐藏音频Play View
     */
    private void hideAudioPlayView() {
        // Hides the whole audio container, not just the player, so its space collapses.
        if (mAudioViewContainer == null) {
            return;
        }
        mAudioViewContainer.setVisibility(View.GONE);
    }

    /**
     * 显示音频
     *
     * @param files 音频MessageFileItem类
     * @param duration 音频时长
     * @param audioPath 音频的本地地址
     */
    private void initAudioPlayView(MessageFileItem files, int duration,
        String audioPath) {
        // A null file item returns before any player setup, leaving the player with its previous
        // data.
        if (files == null) {
            LogUtils.error(TAG, "initAudioPlayView params is null");
            return;
        }

        AudioPlayViewData viewData = new AudioPlayViewData();
        viewData.setAudioType(AudioVideoUtil.getAudioViewType(mMessageItem));
        viewData.setAudioDuration(duration);
        viewData.setAudioWaveDataList(mAudioWaveDataList);
        viewData.setAudioPath(audioPath);
        viewData.setIsPlayed(AudioVideoUtil.getAudioPlayFlag(files.getPlayState()));
        // While the list is in checkbox mode the player is made non-clickable, so taps select the
        // row instead of playing the clip.
        viewData.setClickable(!mIsCheckBoxEnable);
        viewData.setBubbleMaxWidth(mWaveMaxWidth);
        // Falls back to looking up the player in the whole activity when the holder's own lookup
        // gave null.
        if (mAudioPlayView == null && mContext instanceof Activity) {
            mAudioPlayView = ((Activity) mContext).findViewById(R.id.smc_chat_message_audio_play_view);
        }
        mAudioPlayView.initPlayViewData(viewData);
        LogUtils.info(TAG, "initAudioPlayView : mAudioPlayView width is " + mAudioPlayView.getWidth());
    }

    /**
     * Resets every location view to hidden first, because a recycled holder may still show a
     * previous card's coordinates or address. Empty or "0" coordinates end the method; only
     * received cards then show the not-shared text.
     */
    private void initDetails() {
        isAddressLoading = false;
        mAddressDetails.setVisibility(View.GONE);
        mSmcCoordinatesView.setVisibility(View.GONE);
        mSmcCoordinates.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mSmcMapLocationData.getLatitude())
            || TextUtils.isEmpty(mSmcMapLocationData.getLongitude())
            || TextUtils.equals(mSmcMapLocationData.getLatitude(), NO_LOCATION)
            || TextUtils.equals(mSmcMapLocationData.getLongitude(), NO_LOCATION)) {
            if (!isSend) {
                mSmcCoordinatesView.setVisibility(View.VISIBLE);
                mSmcCoordinates.setVisibility(View.VISIBLE);
                mSmcCoordinates.setText(mContext.getResources()
                    .getString(R.string.im_message_smc_is_not_shared));
            }
            return;
        }
        // Unparsable strings become 0 seconds and are formatted like real coordinates; only empty
        // strings and exactly "0" take the not-shared path above.
        int latitude = NumericUtils.toInt(mSmcMapLocationData.getLatitude(), 0);
        double lat = latitude / COORDINATE_CONVERSION;
        int longitude = NumericUtils.toInt(mSmcMapLocationData.getLongitude(), 0);
        double lon = longitude / COORDINATE_CONVERSION;
        // The south flag negates latitude, and the same value on the longitude flag negates
        // longitude (west). For example, 143863 with flag 1 becomes about -39.9619.
        if (mSmcMapLocationData.getLatitudeFlag() == FLAG_SOUTH_LATITUDE) {
            lat = -lat;
        }
        if (mSmcMapLocationData.getLongitudeFlag() == FLAG_SOUTH_LATITUDE) {
            lon = -lon;
        }
        // 存储经纬度
        mSmcMapLocationData.setDoubleLatitude(lat);
        mSmcMapLocationData.setDoubleLongitude(lon);
        mSmcCoordinatesView.setVisibility(View.VISIBLE);
        mSmcCoordinates.setVisibility(View.VISIBLE);
        // 转换经纬度
        mSmcCoordinates.setText(convertCoordinates(latitude, mSmcMapLocationData.getLatitudeFlag(), longitude,
            mSmcMapLocationData.getLongitudeFlag()));
        // 展示地址详情
        if (!isSend) {
            // Only received cards show the address block; on sent cards it stays hidden.
            mAddressDetails.setVisibility(View.VISIBLE);
            // A subtitle cached in the body is shown directly and no loading text is needed.
            if (!TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
                isShowTitle = true;
                mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
                setSubTitle(mSmcMapLocationData.getSubTitle());
            } else {
                setAddressLoading();
            }
        }
        LogUtils.info(TAG, "versionNumber:" + mSmcMapLocationData.getVersionNumber() + " id:"
            + mMessageItem.getId());
        // This check is not limited to received cards: a sent card with version 0 or no subtitle
        // also starts a lookup, and a successful result is written back to the database even
        // though its address block stays hidden.
        if (mSmcMapLocationData.getVersionNumber() == 0 || TextUtils.isEmpty(mSmcMapLocationData.getSubTitle())) {
            isShowTitle = false;
            initGeocodeSearch();
            // Registered so that a lookup lost to a missing network is retried when connectivity
            // returns; removed on success or in onDestroy.
            mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Recycled holders keep their old quick-help rows, so children are cleared before the new ones
     * are added. Non-empty extension text takes priority and hides the quick-help list.
     */
    private void initExtContentAndQuickHelp() {
        // 显示展开框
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
     * Creates a new search object for each call and starts an asynchronous reverse lookup around
     * the stored decimal coordinates. The result arrives in mGeocodeSearchListener.
     */
    private void initGeocodeSearch() {
        if (mSmcMapLocationData == null) {
            LogUtils.warn(TAG, "mSmcMapLocationData is null");
            return;
        }
        HwGeocodeSearch geocodeSearch = new HwGeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);
        geocodeSearch.getFromLocationAsyn(
            new HwLatLonPoint(mSmcMapLocationData.getDoubleLatitude(), mSmcMapLocationData.getDoubleLongitude()),
            REGEO_QUERY_RANGE, PRE_INSTALL_MAP_BAIDU);
    }

    /**
     * Runs on every successful bind: it sets mIsMts, starts an automatic download of the message's
     * file, and overwrites the in-memory send mode.
     */
    private void initMtsStatus(@NonNull MessageItem item) {
        mIsMts = true;
        // 自动下载音频文件
        RetryDownloadFileUtils.autoDownloadFile(item);
        mSmcMapLocationData.setSendMode(SmcContentType.AUDIO_AND_USER_INPUT);
    }

    /**
     * The first pass finds the longest valid title by character count. Its pixel width becomes the
     * shared title-column width for every row. Entries like "a#" split into one part and "a#b#c"
     * into three, so both are skipped.
     */
    private void initQuickHelp() {
        mExtContent.setVisibility(View.GONE);
        String[] quickHelp = mSmcMapLocationData.getQuickHelp();
        if (!CollectionHelper.isEmpty(quickHelp)) {
            mSmcQuickHelperView.setVisibility(View.VISIBLE);
            // 这里计算第一行文字所占长度，用于赋予每一项左侧控件相同的宽度
            int maxSize = 0;
            String itemText = "";
            for (String s : quickHelp) {
                if (!TextUtils.isEmpty(s)) {
                    String[] item = s.split("#");
                    if (!CollectionHelper.isEmpty(item) && item.length == QUICK_HELP_LENGTH && !TextUtils.isEmpty(
                            item[0])) {
                        if (item[0].length() > maxSize) {
                            maxSize = item[0].length();
                            itemText = item[0];
                        }
                    }
                }
            }
            int minWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_message_item_smc_quick_width);
            int textSize = mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_message_item_text_size_body3);
            // 通过字符串计算宽度
            int textWidth = MessageCommonUtils.getTextWidth(itemText, textSize);
            if (textWidth > minWidth) {
                // 超出范围时加一个空格符，再二次计算
                itemText += " ";
                textWidth = MessageCommonUtils.getTextWidth(itemText, textSize);
            }
            LogUtils.info(TAG, "textWidth:" + textWidth + " minWidth:" + minWidth);
            for (String item : quickHelp) {
                if (!TextUtils.isEmpty(item)) {
                    String[] quickHelpArray = item.split("#");
                    if (!CollectionHelper.isEmpty(quickHelpArray)
                            && quickHelpArray.length == QUICK_HELP_LENGTH) {
                        // The measured textWidth, not the dimension value, is what every row
                        // receives as its title width.
                        createQuickHelpItemView(quickHelpArray, textWidth);
                    }
                }
            }
        }
    }

    /**
     * Runs three checks in order; later ones can replace the visibility, color or click listener
     * set by earlier ones. Past the reply period with reply flag 1, overReplyPeriodAdapter runs
     * last and replaces any count-limit listener with the overtime one.
     */
    private void initReplyButton(@NonNull MessageItem item) {
        if (isSend) {
            return;
        }
        if (mButton == null) {
            LogUtils.error(TAG, "button view is null");
            return;
        }
        LogUtils.info(TAG, "replyFlag : " + mSmcMapLocationData.getReplyFlag());
        replyNumOver(item);
        replyPeriodOver(item);
        overReplyPeriodAdapter(item);
        // 多选模式下，按钮不可点击
        mButton.setClickable(
            mAdapter instanceof MessageListAdapter && !((MessageListAdapter) mAdapter).isInMultiSelectMode());
    }

    /**
     * Every status and reply view is hidden before branching, so a recycled holder never keeps the
     * previous card's status or button.
     */
    private void initSendStatus(@NonNull MessageItem item) {
        mSmcStatusImage.setVisibility(View.GONE);
        mSendFailImage.setVisibility(View.GONE);
        mSmcSendFailTips.setVisibility(View.GONE);
        mSmcStatusTips.setVisibility(View.GONE);
        mSmcStatusView.setVisibility(View.GONE);
        mSmcStatus.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        if (isSend) {
            initSendStatusLayout(item);
        } else {
            initReplyButton(item);
        }
    }

    /**
     * Chooses status text, color and tip by numeric status: 128 and 0 pick receipt or plain
     * variants depending on isAllowRecAck, 64 shows the failure layout with the resend icon, and
     * any other value shows the sending text with no tip.
     */
    private void initSendStatusLayout(@NonNull MessageItem item) {
        if (mContext == null) {
            return;
        }
        int sendStatus = mSmcMapLocationData.getStatus();
        LogUtils.info(TAG, "sendStatus:" + sendStatus + " id:" + item.getId());
        mSmcStatusView.setVisibility(View.VISIBLE);
        mSmcStatusTips.setVisibility(View.VISIBLE);
        mSmcStatus.setVisibility(View.VISIBLE);
        mSmcStatus.setTextColor(mContext.getResources().getColor(R.color.im_smc_send, mContext.getTheme()));
        if (sendStatus == 128) {
            mSmcStatus.setText(mContext.getResources()
                .getString(SmcHelperApi.create().isAllowRecAck() ? R.string.im_message_smc_sent_no_receipt
                    : R.string.im_message_smc_sent));
            mSmcStatus.setTextColor(mContext.getResources()
                .getColor(SmcHelperApi.create().isAllowRecAck() ? R.color.im_smc_send_no_receipt
                    : R.color.im_smc_send, mContext.getTheme()));
            mSmcStatusImage.setVisibility(
                SmcHelperApi.create().isAllowRecAck() ? View.VISIBLE : View.GONE);
            // The status icon is visible in this branch only when isAllowRecAck is true; tapping
            // it opens the no-satellite tips dialog.
            mSmcStatusImage.setOnClickListener(v -> {
                SmcNoSatelliteTipsDialog.showDialog(mfragmentManager);
            });
            mSmcStatusTips.setText(SmcHelperApi.create().isAllowRecAck()
                ? mContext.getResources().getString(R.string.im_message_smc_satellite_no_receipt_tips)
                : mContext.getResources()
                    .getString(R.string.im_message_smc_satellite_send_msg_tips, DEFAULT_ANGLED, SUCCESS_RATE));
        } else if (sendStatus == 0) {
            mSmcStatus.setText(mContext.getResources()
                .getString(SmcHelperApi.create().isAllowRecAck() ? R.string.im_message_smc_sent_receipt
                    : R.string.im_message_smc_sent));
            mSmcStatusTips.setText(SmcHelperApi.create().isAllowRecAck()
                ? mContext.getResources().getString(R.string.im_message_smc_satellite_receipt_tips)
                : mContext.getResources()
                    .getString(R.string.im_message_smc_satellite_send_msg_tips, DEFAULT_ANGLED, SUCCESS_RATE));
        } else if (sendStatus == 64) {
            mSmcStatus.setText(mContext.getResources().getString(R.string.im_message_smc_send_fail));
            mSmcStatusTips.setText(mContext.getResources()
                .getString(R.string.im_message_smc_south_facing, DEFAULT_ANGLED));
            mSmcStatus.setTextColor(
                mContext.getResources().getColor(R.color.im_smc_send_fail, mContext.getTheme()));
            mSendFailImage.setVisibility(View.VISIBLE);
            // 当创建汇集消息被拦截时，重发不可点击
            mSendFailImage.setAlpha(SmcUtils.checkCanCreateNewSmcMsg(mContext) ? 1.0f : 0.4f);
            if (mSmcMapLocationData.getCause() == CLOUD_SERVICE_SHUTDOWN) {
                // 云服务维护时显示提示
                mSmcSendFailTips.setVisibility(View.VISIBLE);
                mSmcSendFailTips.setText(
                    mContext.getResources().getString(R.string.im_message_smc_send_fail_system_maintenance));
            }
        } else {
            // Any unlisted status is shown as sending; updateSendStatus below may still change
            // status 32 in the database.
            mSmcStatus.setText(mContext.getResources().getString(R.string.im_message_smc_sending));
            mSmcStatusTips.setVisibility(View.GONE);
        }
        // 发送中超过60s时更新消息状态
        updateSendStatus(item, sendStatus);
    }

    /**
     * Appends member names separated by commas. For each member it tries the contact name, then
     * the account name loaded synchronously, then the member's own name. Returns true only when
     * isCache is true and at least one member had no contact name, so the caller knows a fresh
     * lookup is worth doing. Null members are skipped.
     */
    private boolean isCacheName(
        SmcMapLocationData locationData, StringBuilder builder, boolean isContacts, boolean isCache) {
        if (locationData == null) {
            return false;
        }
        boolean useCacheName = false;
        for (int i = 0; i < locationData.getMembers().size(); i++) {
            Member member = locationData.getMembers().get(i);
            if (member != null) {
                String formatNumber = formatNumber(member.getNumber());
                String nameFromContact = AccountNameUtils.getNumberName(mContext,
                    member.getAccountId(), formatNumber, isContacts, isCache);
                // 统一去使用头像昵称
                if (TextUtils.isEmpty(nameFromContact)) {
                    nameFromContact =
                        AvatarLoader.getInstance(mContext).loadAccountNameSync(member.getAccountId(), false);
                    if (TextUtils.isEmpty(nameFromContact)) {
                        nameFromContact = member.getName();
                    }
                    if (isCache) {
                        useCacheName = true;
                    }
                }
                builder.append(nameFromContact);
                if (i != locationData.getMembers().size() - 1) {
                    builder.append(",");
                }
            }
        }
        return useCacheName;
    }

    /**
     * With the PRE_INSTALL_MAP_BAIDU provider, both sides are truncated (not rounded) to three
     * decimals before comparing. For example, 39.96194 and 39.96187 both become 39.961 and match.
     * Other providers need both axes to differ by less than THRESHOLD.
     */
    private boolean isGeoResultCorrect(HwRegeocodeResult regeocodeResult) {
        if (mSmcMapLocationData == null) {
            LogUtils.warn(TAG, "isGeoResultCorrect: mMapCenterLatLng is null.");
            return false;
        }
        boolean result;
        if (mapFeatureMapType == PRE_INSTALL_MAP_BAIDU) {
            // 百度地图只保留前三位小数进行比较
            double doubleLat = MapUtils.getFormatNumber(regeocodeResult.getLatitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double doubleLong = MapUtils.getFormatNumber(regeocodeResult.getLongitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double inputLat = MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLatitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            double inputLong = MapUtils.getFormatNumber(mSmcMapLocationData.getDoubleLongitude(), LATLNG_MAX_DIGITS,
                RoundingMode.DOWN);
            result = equalFloat(doubleLat, inputLat) && equalFloat(doubleLong, inputLong);
        } else {
            result =
                Math.abs(mSmcMapLocationData.getDoubleLatitude() - regeocodeResult.getLatitude()) < THRESHOLD
                    && Math.abs(
                    mSmcMapLocationData.getDoubleLongitude() - regeocodeResult.getLongitude()) < THRESHOLD;
        }
        return result;
    }

    /**
     * Past the reply period (whole hours, at or above getReplyPeriod()) with reply flag 1, the
     * button is shown greyed. Tapping it only reports the overtime event and shows the overtime
     * toast.
     */
    private void overReplyPeriodAdapter(@NonNull MessageItem item) {
        if (((CaasUtil.getCurServerTime() - item.getSentDate()) / 3600000L
                >= SmcEncryptor.getInstance().getReplyPeriod()) && mSmcMapLocationData.getReplyFlag() == 1) {
            LogUtils.info(TAG, "The smc message received exceeds the reply time limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(
                mContext.getResources().getColor(R.color.contact_svg_photo_base_grey_color_b, null));
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    // 防抖
                }

                @Override
                public void onNormalClick(View view) {
                    SmcUtils.reportReplyEvent("10002",
                        mSmcMapLocationData.getFromTempVersion());
                    HiToast.showHiTextToast(mContext,
                        mContext.getString(R.string.im_message_smc_overtime_cannot_reply,
                        SmcEncryptor.getInstance().getReplyPeriod()), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Runs the database query directly on the calling thread. Must run before initSendStatus
     * because the reply checks read replyNo; if no message is found, replyNo becomes 0.
     */
    private void queryMessageItem() {
        Optional<MessageItem> messageItemOptional = MessageDbManager.getInstance()
            .queryBeidouMessageByGlobalMsgId(mGlobalMsgId, AccountUtils.getAccountId(AppHolder.getInstance()
                .getContext()));

        MessageItem messageItem = messageItemOptional.orElse(null);
        if (messageItem != null) {
            replyNo = messageItem.getReplyMsgNo();
        } else {
            replyNo = 0;
        }
    }

    /**
     * Runs the uncached name lookup on a worker thread; setSmcName posts the result to the UI and
     * discards it if the holder now shows different data.
     */
    private void querySendName(SmcMapLocationData smcMapLocationData, boolean isContact) {
        ThreadExecutor.getInstance().execute(() -> {
            if (smcMapLocationData == null) {
                LogUtils.warn(TAG, "querySendName smcMapLocationData is null");
                return;
            }
            LogUtils.info(TAG, "to size:" + smcMapLocationData.getMembers().size());
            StringBuilder builder = new StringBuilder();
            isCacheName(smcMapLocationData, builder, isContact, false);
            setSmcName(builder, smcMapLocationData);
        });
    }

    /**
     * Resend requests stop silently while satellite mode is on, and stop with a toast when SMC
     * messages are not allowed or airplane mode is on. Otherwise the current location data is
     * serialized to JSON and handed to the resend dialog.
     */
    private void reSendSmcMsg() {
        if (SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return;
        }

        // 判断当前是否允许发送汇集消息
        if (!NoNetworkUtils.isSmcMsgAllowed()) {
            HiToast.makeHiText(mContext, R.string.smc_no_network_use_toast, Toast.LENGTH_LONG).show();
            return;
        }

        if (com.huawei.message.chat.utils.CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(mContext, R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT)
                .show();
            return;
        }

        String smcMapLocationDataJson = JsonUtils.toJson(mSmcMapLocationData);
        // An empty serialization result ends the resend without showing the dialog.
        if (TextUtils.isEmpty(smcMapLocationDataJson)) {
            LogUtils.warn(TAG, "smcMapLocationDataJson is null");
            return;
        }
        SmcHelperApi.create().showResendSmcDialog(smcMapLocationDataJson);
    }

    /**
     * The first reply by a user without the SMC switch enabled goes through the no-new-SMC dialog,
     * and the reply starts only on agreement. Declining does nothing. The dialog is skipped when
     * the context is not a FragmentActivity.
     */
    private void replyButtonClick(@NonNull MessageItem messageItem) {
        boolean isFirst = SmcFrameworkSettings.getBoolean("show_no_new_smc_first_syn_dialog", true);
        boolean isCanNewSmcMsg = SmcHelperApi.create().isSmcSwitchEnabled();
        LogUtils.info(TAG, "replyButtonClick isFirst = " + isFirst + " isCanNewSmcMsg = " + isCanNewSmcMsg);
        // 开通过卫星的用户不再弹窗
        if (isFirst && !isCanNewSmcMsg && (mContext instanceof FragmentActivity)) {
            FragmentActivity activity = (FragmentActivity) mContext;
            mNoNewSmcFirstSynDialog = SmcHelperApi.create().getNoNewSmcDialog();
            AgreeCallBack noNewSmcCallBack = new AgreeCallBack() {
                @Override
                public void onAgreed() {
                    startReplySmcMsg(messageItem);
                }

                @Override
                public void noAgreed() {
                }
            };
            SmcHelperApi.create().showNoNewSmcDialog(noNewSmcCallBack, activity.getSupportFragmentManager(),
                mNoNewSmcFirstSynDialog);
        } else {
            startReplySmcMsg(messageItem);
        }
    }

    // 回复次数受限
    private void replyNumOver(@NonNull MessageItem messageItem) {
        // The reply count limit is reached at getReplyNum() - 1 replies. replyPeriodOver uses
        // the same boundary in its opposite form, so at most one of the two sets a listener based
        // on the count.
        if (replyNo >= SmcEncryptor.getInstance().getReplyNum() - 1) {
            LogUtils.info(TAG, "The number of replies reaches the upper limit.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    // 防抖
                }

                @Override
                public void onNormalClick(View view) {
                    handleNormalClick(messageItem);
                }
            });
        }
    }

    // 用户可回复消息一直未点击
    private void replyPeriodOver(@NonNull MessageItem messageItem) {
        // Shows an active reply button only within the reply period, with reply flag 1, and below
        // the count limit. For example, with getReplyNum() = 3, replies are allowed while replyNo
        // is 0 or 1.
        long sentDate = messageItem.getSentDate();
        long now = CaasUtil.getCurServerTime();
        long dif = now - sentDate;
        long timeLimit = dif / 3600000L;
        if (timeLimit < SmcEncryptor.getInstance().getReplyPeriod() && mSmcMapLocationData.getReplyFlag() == 1
            && replyNo < SmcEncryptor.getInstance().getReplyNum() - 1) {
            LogUtils.info(TAG, "The SMC message is received within "
                + SmcEncryptor.getInstance().getReplyPeriod() + " hours.");
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(
                mContext.getResources().getColor(R.color.basic_meetime_color, null));
            mButton.setAlpha(1.0f);
            mButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    // 防抖
                }

                @Override
                public void onNormalClick(View view) {
                    replyButtonClick(messageItem);
                }
            });
        }
    }

    /**
     * Hides the player and shows the shared abnormal placeholder with the no-voice image. Sizing,
     * image and text are applied only when mContext is a FragmentActivity; otherwise the
     * placeholder is shown with its previous content.
     */
    private void setAbnormalViewAudio(String abnormalTxt) {
        showAudioItemBody(false);
        // 设置警告View图片
        mSmcMsgAbnormalView.setVisibility(View.VISIBLE);
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            // 调整气泡大小
            MessageImageSizeUtils.calcChatLocationAbnormalViewSize(activity, mSmcMsgAbnormalView,
                mSmcMsgAbnormalImgView, bubbleWidth);
            mSmcMsgAbnormalImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSmcMsgAbnormalImgView.setImageDrawable(
                AppCompatResources.getDrawable(mContext, R.drawable.emptypage_novoice));
            // 调整字号
            mSmcMsgAbnormalTextView.setText(abnormalTxt);
            mSmcMsgAbnormalTextView.setTextSize(textViewSizeUnit,
                MessageImageSizeUtils.getMsgAbnormalTextSize(activity));
            setAdaptTopHeight();
        }
    }

    /**
     * Uses the same placeholder view as the audio path. showAudioContent runs after
     * showTextContent in bindViewHolder, so when both are abnormal the audio image and text are
     * the ones left showing.
     */
    private void setAbnormalViewTxt(String abnormalTxt) {
        // 隐藏文字内容，显示异常提示
        mSmcMsg.setVisibility(View.GONE);
        mSmcMsgAbnormalView.setVisibility(View.VISIBLE);
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            // 调整气泡大小
            MessageImageSizeUtils.calcChatLocationAbnormalViewSize(activity, mSmcMsgAbnormalView,
                mSmcMsgAbnormalImgView, bubbleWidth);
            mSmcMsgAbnormalImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSmcMsgAbnormalImgView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_notxt));
            // 调整字号
            mSmcMsgAbnormalTextView.setText(abnormalTxt);
            mSmcMsgAbnormalTextView.setTextSize(textViewSizeUnit,
                MessageImageSizeUtils.getMsgAbnormalTextSize(activity));
            setAdaptTopHeight();
        }
    }

    /**
     * Puts an 8 dp top margin on the location block whenever a placeholder or the player is shown.
     * The margin is applied only for LinearLayout params and a FragmentActivity context.
     */
    private void setAdaptTopHeight() {
        if (mSmcLocationView == null) {
            LogUtils.warn(TAG, "mSmcLocationView is null");
            return;
        }
        if (mSmcLocationView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams adaptViewLayoutParams = (LinearLayout.LayoutParams) mSmcLocationView.getLayoutParams();
            if (mContext instanceof FragmentActivity) {
                // 设置顶部外边距
                adaptViewLayoutParams.topMargin = CommonUtils.dpToPx((FragmentActivity) mContext, SMC_LOCATION_VIEW_TOP);
                mSmcLocationView.setLayoutParams(adaptViewLayoutParams);
            } else {
                LogUtils.info(TAG, "mContext is not instanceof FragmentActivity");
            }
        } else {
            LogUtils.warn(TAG, "itemAbnormalView layoutParams is not LinearLayoutParams");
        }
    }

    /**
     * Writes the loading text only once per bind; initDetails clears isAddressLoading first, so
     * each rebind shows it again.
     */
    private void setAddressLoading() {
        if (mSmcAddressSubTile == null || mContext == null) {
            LogUtils.warn(TAG, "showAddressLoading mSmcAddressSubTile or mContext is null.");
            return;
        }
        LogUtils.info(TAG, "isAddressLoading:" + isAddressLoading);
        if (!isAddressLoading) {
            isAddressLoading = true;
            mSmcAddressSubTile.setText(
                mContext.getResources().getString(R.string.im_message_smc_loading) + "\n");
        }
    }

    /**
     * With no local path the processing placeholder is shown. A playable clip needs content type
     * 44 and an existing file; anything else shows the audio-lost placeholder.
     */
    private void setAudioContent(String fileLocalPath, @NonNull MessageItem messageItem) {
        // 无本地路径时显示'处理中'
        if (TextUtils.isEmpty(fileLocalPath)) {
            hideAudioPlayView();
            setAbnormalViewAudio(mContext.getResources()
                .getString(R.string.im_chat_smc_audio_risk_machine2));
        } else if (messageItem.getContentType() == 44 && new File(fileLocalPath).exists()) {
            mAudioViewContainer.setVisibility(View.VISIBLE);
            // 音频正常播放
            showAudioView(messageItem);
            // 设置超分文件路径
            mSmcMapLocationData.setSuperResolutionPath(fileLocalPath);
            LogUtils.info(TAG, "setAudioContent show fileLocalPath");
        } else {
            hideAudioPlayView();
            setAbnormalViewAudio(mContext.getResources()
                .getString(R.string.im_chat_smc_audio_loss));
        }
    }

    private void setDetailAddressTitle(boolean isSuccess, String title, String subTitle) {
        if (isSuccess) {
            setSubTitle(title);
            mSmcMapLocationData.setVersionNumber(1);
            mSmcMapLocationData.setTitle(subTitle);
            mSmcMapLocationData.setSubTitle(title);
            // The database update runs on a worker thread. The in-memory data is
            // updated first, so a rebind before the write finishes still shows the address.
            handleSetDetailAddressTitle(title, subTitle);
        } else {
            // Failure only shows the text; isShowTitle stays false and the network listener stays
            // registered, so regaining connectivity retries the lookup.
            mSmcAddressSubTile.setText(subTitle);
        }
    }

    /**
     * Overwrites the bubble's layout width on every bind, so a width set by a previous binding
     * does not persist.
     */
    private void setMsgBubbleWidth(int msgBubbleWidth) {
        // 动态调整气泡长度
        ViewGroup.LayoutParams params = mSmcMessageItemView.getLayoutParams();
        params.width = msgBubbleWidth;
        mSmcMessageItemView.setLayoutParams(params);
    }

    /**
     * 设置点击事件
     */
    private void setOnClickListener() {
        // Both listeners are set again on every bind and replace the previous ones; they read
        // mMessageItem and mSmcMapLocationData when tapped, so they act on the card bound at that
        // moment.
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // 防抖
            }

            @Override
            public void onNormalClick(View view) {
                // MTS消息自动下载文件
                if (mIsMts) {
                    // MTS cards retry the file download on every tap, before the page opens.
                    RetryDownloadFileUtils.autoDownloadFile(mMessageItem);
                }
                HaHelper.onEvent("1759");
                BeidouMessageItem beidouMessageItem = new BeidouMessageItem();
                beidouMessageItem.setReplyFlag(mSmcMapLocationData.getReplyFlag());
                beidouMessageItem.setGlobalMsgId(mMessageItem.getGlobalMsgId());
                // The page receives only the reply flag and the global message id, serialized as
                // JSON.
                String parameter = JsonUtils.toJson(beidouMessageItem);
                WebbyH5ProLaunchOption beidouLaunchOptions = new WebbyH5ProLaunchOption(
                    H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "12",
                    BeidouService.class, parameter);

                LoadH5Utils.loadH5WithLaunchOption(beidouLaunchOptions);
            }
        });
        mSendFailImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // 防抖
            }

            @Override
            public void onNormalClick(View view) {
                // 当创建汇集消息被拦截时，重发不可点击
                if (SmcUtils.checkCanCreateNewSmcMsg(mContext)) {
                    sendHaClick(mMessageItem);
                    reSendSmcMsg();
                }
            }
        });
    }

    /**
     * The cached contact name is tried first on the UI thread. Without one, the synchronous
     * account name or the sender's nickname is shown at once, and a worker thread repeats the
     * lookup without cache to replace it with a contact or account name if one turns up.
     */
    private void setReceiveName(SmcMapLocationData smcMapLocationData, boolean isContact) {
        String nameFromContact = AccountNameUtils.getNumberName(mContext, smcMapLocationData.getFromActId(),
            smcMapLocationData.getFromPhone(), isContact, true);
        if (!TextUtils.isEmpty(nameFromContact)) {
            // 如果使用联系人名称，直接展示
            mSmcName.setText(
                mContext.getResources().getString(R.string.im_message_smc_from_the, nameFromContact));
        } else {
            // 如果使用昵称，查询一次，如果联系人有备注，再次修改
            nameFromContact = AvatarLoader.getInstance(mContext).loadAccountNameSync(smcMapLocationData.getFromActId(),
                false);
            mSmcName.setText(mContext.getResources()
                .getString(R.string.im_message_smc_from_the,
                    TextUtils.isEmpty(nameFromContact) ? smcMapLocationData.getFromNickName() : nameFromContact));
            ThreadExecutor.getInstance().execute(() -> {
                String finalNameFromContact = AccountNameUtils.getNumberName(mContext,
                    smcMapLocationData.getFromActId(), smcMapLocationData.getFromPhone(), isContact, false);
                // 如果使用联系人名称，直接展示
                if (!TextUtils.isEmpty(finalNameFromContact)) {
                    setReceiveNameByNumberName(finalNameFromContact, smcMapLocationData);
                } else {
                    setReceiveNameByNickName(smcMapLocationData);
                }
            });
        }
    }

    /**
     * The account name arrives in a callback; an empty name falls back to the sender's nickname,
     * and the text is set on the UI thread only if this data object is still the one bound.
     */
    private void setReceiveNameByNickName(SmcMapLocationData smcMapLocationData) {
        AvatarLoader.getInstance(mContext).loadAccountName(smcMapLocationData.getFromActId(),
            name -> {
                String finalName = TextUtils.isEmpty(name) ? smcMapLocationData.getFromNickName() : name;
                if (!(mContext instanceof Activity)) {
                    return;
                }
                ((Activity) mContext).runOnUiThread(() -> {
                    if (mSmcName != null && smcMapLocationData == mSmcMapLocationData) {
                        mSmcName.setText(
                            mContext.getResources().getString(R.string.im_message_smc_from_the, finalName));
                    }
                });
            }, TAG);
    }

    /**
     * Posts the contact name to the UI thread; the identity check drops it if the holder has been
     * rebound in the meantime.
     */
    private void setReceiveNameByNumberName(String finalNameFromContact, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            Optional.ofNullable((Activity) mContext).ifPresent(activity -> activity.runOnUiThread(() -> {
                if (mSmcName != null && data == mSmcMapLocationData) {
                    mSmcName.setText(mContext.getResources()
                        .getString(R.string.im_message_smc_from_the, finalNameFromContact));
                }
            }));
        }
    }

    /**
     * First shows names from the cached lookup, then, if any member fell back to a non-contact
     * name, starts an uncached lookup on a worker thread.
     */
    private void setSendName(SmcMapLocationData smcMapLocationData, boolean isContact) {
        // 多个成员名称以逗号拼接展示
        StringBuilder builder = new StringBuilder();
        boolean useCacheName = isCacheName(smcMapLocationData, builder, isContact, true);
        if (mSmcName != null) {
            mSmcName.setText(
                mContext.getResources().getString(R.string.im_message_smc_sent_to, builder.toString()));
        }
        // 如果使用了缓存名称，使用异步线程再查一遍
        if (useCacheName) {
            querySendName(smcMapLocationData, isContact);
        }
    }

    /**
     * Applies the worker-thread name list on the UI thread, only while the same data object is
     * still bound.
     */
    private void setSmcName(StringBuilder builder, SmcMapLocationData data) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mSmcName != null && data == mSmcMapLocationData) {
                    mSmcName.setText(
                        mContext.getResources().getString(R.string.im_message_smc_sent_to, builder.toString()));
                }
            });
        }
    }

    /**
     * The text starts with two spaces: the first is replaced by the location icon span over [0,
     * 1), and the second leaves a gap before the address. If the drawable cannot be loaded, the
     * text is left unchanged.
     */
    private void setSubTitle(String subTitle) {
        SpannableString pic = new SpannableString("  " + subTitle);
        Resources resources = mContext.getResources();
        Drawable zipDrawable = resources.getDrawable(R.drawable.ic_im_message_toolbar_location, null);
        if (zipDrawable == null) {
            return;
        }
        int size = resources.getDimensionPixelOffset(R.dimen.im_message_chat_no_bother_size);
        zipDrawable.setBounds(0, 0, size, size);
        pic.setSpan(new VerticalImageSpan(zipDrawable), 0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   // 用位置图标替换第一个占位字符
        mSmcAddressSubTile.setText(pic);
    }

    /**
     * Non-MTS cards hide the player and stop. Otherwise the audio review result decides: -2, -1, 1
     * and 2 show processing, and once the review timeout passes they update the stored risk fields
     * and delete the local file. 0 and 3 try to play. 4 shows the manual-rejection text and
     * deletes the file.
     */
    private void showAudioContent(@NonNull MessageItem messageItem) {
        if (!mIsMts) {
            // 非MTS消息隐藏音频控件
            showAudioItemBody(false);
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        String fileLocalPath = messageFileItem.getFileLocalPath();
        switch (mSmcMapLocationData.getVoiSecResult()) {
            case -2:
            case -1:
            case 1:
            case 2:
                hideAudioPlayView();
                // 显示'处理中'
                setAbnormalViewAudio(mContext.getResources()
                    .getString(R.string.im_chat_smc_audio_risk_machine2));
                // 判断机器审核是否超时
                if (checkRiskMachineTimeout(messageItem.getSentDate())) {
                    // The fixed list is passed to updateRiskSmc as-is; the text path in
                    // showTextContent passes its own list.
                    List<Integer> mts = new ArrayList<>(Arrays.asList(0, 0, 4));
                    MessageDbUtil.updateRiskSmc(messageItem, false, mts);
                    // 删除音频的逻辑
                    if (FileUtils.getFileSize(fileLocalPath) > 0) {
                        FileUtils.deleteFile(fileLocalPath);
                    }
                    LogUtils.info(TAG, "delete audio RISK_CONTROL_MACHINE");
                }
                break;
            case 0:
            case 3:
                setAudioContent(fileLocalPath, messageItem);
                break;
            case 4:
                hideAudioPlayView();
                setAbnormalViewAudio(mContext.getResources()
                    .getString(R.string.im_chat_smc_audio_risk_manual));

                // 人工审核拒绝时删除本地音频
                if (FileUtils.getFileSize(fileLocalPath) > 0) {
                    FileUtils.deleteFile(fileLocalPath);
                }
                LogUtils.info(TAG, "delete audio RISK_CONTROL_MANUAL");
                break;
            default:
                LogUtils.info(TAG, "audioRiskStatus type is invalid");
                break;
        }
    }

    /**
     * Toggles only the player view, not its container; hideAudioPlayView hides the container.
     */
    private void showAudioItemBody(boolean isShow) {
        mAudioPlayView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs wave data with at least 9 samples and a duration of at least 1 after truncation to
     * int; otherwise it shows the audio-lost placeholder. A missing local path asks for a download
     * but still sets up the player with the empty path.
     */
    private void showAudioView(@NonNull MessageItem item) {
        MessageFileItem messageFileItem = item.getFirstMessageFileItem();
        if (mAudioWaveDataList != null) {
            mAudioWaveDataList.clear();
        }
        String soundWaveString = messageFileItem.getFileSoundWave();
        // 音频波形为空，音频的显示异常
        if (TextUtils.isEmpty(soundWaveString)) {
            setAbnormalViewAudio(mContext.getResources().getString(R.string.im_chat_smc_audio_loss));
            return;
        }

        // ListTypeToken supplies the generic List<Short> type so that the JSON parser builds a
        // list of shorts.
        mAudioWaveDataList = JsonUtils.fromJson(soundWaveString, new ListTypeToken().getType());
        //音频波形数据为空或异常
        int waveListSize = 9;
        if (mAudioWaveDataList == null || mAudioWaveDataList.size() < waveListSize) {
            setAbnormalViewAudio(mContext.getResources().getString(R.string.im_chat_smc_audio_loss));
            return;
        }
        LogUtils.info(TAG, " mAudioWaveDataList size is " + mAudioWaveDataList.size());
        String audioPath = messageFileItem.getFileLocalPath();

        if (TextUtils.isEmpty(audioPath)) {
            LogUtils.warn(TAG, "showAudio: audioPath is null.");
            checkDownloadFailedFile(item);
        }

        int duration = (int) messageFileItem.getFileDuration();

        LogUtils.info(TAG, "showAudio: duration is " + duration);

        if (duration < 1) {
            setAbnormalViewAudio(mContext.getResources().getString(R.string.im_chat_smc_audio_loss));
            return;
        }
        // The placeholder is hidden only on this success path, after every check has passed.
        mSmcMsgAbnormalView.setVisibility(View.GONE);
        showAudioItemBody(true);
        //初始化音频播放view
        initAudioPlayView(messageFileItem, duration, audioPath);
        if (mContext instanceof FragmentActivity) {
            setAdaptTopHeight();
        }
    }

    /**
     * An empty text hides the text view without touching the placeholder. Review results 0 and 3
     * show the text; -2, -1, 1 and 2 show processing and update the stored risk fields once the
     * timeout passes; 4 shows the manual-rejection text.
     */
    private void showTextContent(@NonNull MessageItem item) {
        if (TextUtils.isEmpty(mSmcMapLocationData.getMsgContent())) {
            mSmcMsg.setVisibility(View.GONE);
            return;
        }
        switch (mSmcMapLocationData.getTextSecResult()) {
            case 0:
            case 3:
                mSmcMsgAbnormalView.setVisibility(View.GONE);
                mSmcMsg.setVisibility(View.VISIBLE);
                mSmcMsg.setText(mSmcMapLocationData.getMsgContent());
                break;
            case -2:
            case -1:
            case 1:
            case 2:
                // 文字内容审核中，显示处理中提示
                setAbnormalViewTxt(mContext.getResources()
                    .getString(R.string.im_chat_smc_txt_risk_machine));
                LogUtils.info(TAG, "showTextContent textRiskStatus: "
                    + mSmcMapLocationData.getTextSecResult());
                // 判断机器审核是否超时
                if (checkRiskMachineTimeout(item.getSentDate())) {
                    List<Integer> mts = new ArrayList<>(Arrays.asList(4, 0, 0));
                    MessageDbUtil.updateRiskSmc(item, false, mts);
                }
                break;
            case 4:
                // 文字内容被人工审核拒绝
                setAbnormalViewTxt(mContext.getResources()
                    .getString(R.string.im_chat_smc_txt_risk_manual));
                break;
            default:
                LogUtils.error(TAG, "textRiskStatus type is invalid");
                break;
        }
    }

    /**
     * 发起汇集回复新会话
     *
     * @param item 汇集消息
     */
    private void startReplySmcMsg(@NonNull MessageItem item) {
        try {
            Class<?> aClass = Class.forName(SMC_MESSAGE_CHAT_ACTIVITY);
            HaHelper.onEvent("9013");
            LogUtils.info(TAG, "HA reported EVENT_CLICK_REPLY_BUTTON success.");
            Intent intent = new Intent(mContext, aClass);
            intent.putExtra("thread_type", THREAD_TYPE_SMC);
            intent.putExtra(SMC_REPLY_MEMBERS, JsonUtils.toJson(mSmcMapLocationData));
            intent.putExtra(SMC_SENT_DATE, item.getSentDate());
            intent.putExtra(REPLY_MSG, mSmcMapLocationData.getReplyFlag() == SMC_REPLY_MESSAGE);
            ActivityHelper.startActivity(mContext, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "Class not found.");
        }
    }

    /**
     * Lets other classes log under the same tag as this holder.
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Changes only the stored status: status 32 older than TIMEOUT_DURATION is set to 128 on a
     * worker thread, and the card shows the new status on a later bind. For example, sent at t and
     * checked at t + 61000 ms qualifies; exactly t + 60000 does not.
     */
    private void updateSendStatus(@NonNull MessageItem msg, int sendStatus) {
        // 发送中超过超时时长时，更新消息状态
        if (sendStatus == 32) {
            long sendStart = msg.getSentDate();
            long sendEnd = CaasUtil.getCurServerTime();
            // A server time of 0 is treated as unavailable, and the device clock is used instead.
            if (sendEnd == 0L) {
                sendEnd = System.currentTimeMillis();
            }
            if ((sendEnd - sendStart) > TIMEOUT_DURATION) {
                ThreadExecutor.getInstance()
                    .execute(
                        () -> MessageDbHelper.updateSmcMessageStatus(128, msg.getGlobalMsgId(),
                            0, null));
            }
        }
    }

    /**
     * Resets alpha to opaque first because holders are recycled. The row is dimmed to 0.4 only in
     * trajectory-map mode, with at least 100 rows selected, when this row is not one of them.
     */
    private void updateViewAlpha(@NonNull MessageItem item) {
        mView.setAlpha(1.0f);
        if (mAdapter instanceof MessageListAdapter && ((MessageListAdapter) mAdapter).isInTrajectoryMapMode()
            && !CollectionHelper.isEmpty(((MessageListAdapter) mAdapter).getSelectedList())
            && (((MessageListAdapter) mAdapter).getSelectedList().size() >= 100)
            && !((MessageListAdapter) mAdapter).isChecked(item)) {
            mView.setAlpha(0.4f);
        }
    }

    /**
     * The body is either an envelope whose text content holds the location JSON (which also
     * supplies the MTS flag), or the location JSON itself. The helper order matters:
     * queryMessageItem must run before initSendStatus, and isSend is assigned only after the text
     * and audio sections are drawn.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem item, int pos, int maxWidth) {
        super.bindViewHolder(item, pos, maxWidth);
        LogUtils.debug(TAG, "bindViewHolder: message id is " + item.getId());
        NewPipelineMsgContent msgContent = JsonUtils.fromJson(item.getBody(), NewPipelineMsgContent.class);
        if (msgContent == null || TextUtils.isEmpty(msgContent.getTextContent())) {
            mSmcMapLocationData = JsonUtils.fromJson(item.getBody(), SmcMapLocationData.class);
        } else {
            mIsMts = msgContent.isMts();
            mSmcMapLocationData = JsonUtils.fromJson(msgContent.getTextContent(), SmcMapLocationData.class);
        }

        // A body that does not parse ends the bind here, leaving whatever the previous binding
        // displayed.
        if (mSmcMapLocationData == null) {
            LogUtils.error(TAG, "smcMapLocationData is null.");
            return;
        }

        // MTS状态处理
        initMtsStatus(item);
        // 获取消息条目位置
        mPosition = pos;

        // Assumes the message has a first file item; its duration drives the wave width.
        mWaveMaxWidth = AudioPlayViewUtil.getWaveMaxWidth(mContext,
            AudioVideoUtil.formatAudioVideoDuration(item.getFirstMessageFileItem().getFileDuration()),
            maxWidth);

        //存储GlobalMsgId
        mGlobalMsgId = item.getGlobalMsgId();

        updateViewAlpha(item);
        // 查询回复数据
        queryMessageItem();

        // Stores the id inside the data so that the resend and reply paths, which serialize this
        // object, carry it.
        mSmcMapLocationData.setGlobalMsgId(mGlobalMsgId);

        bubbleWidth = getMsgBubbleWidth(maxWidth);

        //设置文案内容显示
        showTextContent(item);

        //处理音频部分内容和显示
        showAudioContent(item);

        // Everything below uses this value: names, status versus reply button, address block and
        // satellite flag.
        isSend = mSmcMapLocationData.isSend();
        isSendFail = mSmcMapLocationData.getStatus() == 64;

        // 显示展开框
        initExtContentAndQuickHelp();

        boolean isContacts = SmcSpHelperApi.create().hasContactsAccess();
        LogUtils.info(TAG, "is send:" + isSend + " isContacts:" + isContacts);
        if (isSend && !CollectionHelper.isEmpty(mSmcMapLocationData.getMembers())) {
            setSendName(mSmcMapLocationData, isContacts);
        } else {
            setReceiveName(mSmcMapLocationData, isContacts);
        }

        initSendStatus(item);

        setMsgBubbleWidth(bubbleWidth);

        // Runs after setMsgBubbleWidth and initSendStatus; it may start the asynchronous address
        // lookup and register the network listener.
        initDetails();

        initSatelliteFlag(isSend, isSend);

        setOnClickListener();

        setBackground(mSmcMessageItemView);
    }

    /**
     * Adds the heights of the visible sections, plus the divider whatever its visibility, plus
     * twice the side padding and the top padding. Before layout every view height is 0, so only
     * the padding is counted.
     */
    @Override
    public int getHeight() {
        int height = 0;
        if (mSmcMessageItemViewName != null && mSmcMessageItemViewName.getVisibility() == View.VISIBLE) {
            height += mSmcMessageItemViewName.getHeight();
        }

        if (mSmcMessageItemViewContent != null && mSmcMessageItemViewContent.getVisibility() == View.VISIBLE) {
            height += mSmcMessageItemViewContent.getHeight();
        }

        if (mSmcMsgAbnormalView != null && mSmcMsgAbnormalView.getVisibility() == View.VISIBLE) {
            height += mSmcMsgAbnormalView.getHeight();
        }

        if (mSmcLocationView != null && mSmcLocationView.getVisibility() == View.VISIBLE) {
            height += mSmcLocationView.getHeight();
        }

        if (mSmcStatusView != null && mSmcStatusView.getVisibility() == View.VISIBLE) {
            height += mSmcStatusView.getHeight();
        }

        if (mAddressDetails != null && mAddressDetails.getVisibility() == View.VISIBLE) {
            height += mAddressDetails.getHeight();
        }

        if (mSmcMessageItemViewDivider != null) {
            height += mSmcMessageItemViewDivider.getHeight();
        }

        if (mSmcSatelliteFlagView != null && mSmcSatelliteFlagView.getVisibility() == View.VISIBLE) {
            height += mSmcSatelliteFlagView.getHeight();
        }

        height += mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding) * 2;
        height += mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding_top);
        return height;
    }

    /**
     * The listener is removed only while an address is still pending; when isShowTitle is true it
     * was already removed on success.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        mNoNewSmcFirstSynDialog = null;
        super.onDestroy();
        if (!isShowTitle) {
            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Lets the owner supply the dialog that replyButtonClick would otherwise replace with
     * getNoNewSmcDialog.
     */
    public void setNoNewSmcFirstSynDialog(DialogFragment noNewSmcFirstSynDialog) {
        mNoNewSmcFirstSynDialog = noNewSmcFirstSynDialog;
    }

    /**
     * viewItem is used only for null checks and logging. Update type 1001 redraws audio from
     * mMessageItem, the currently bound message; other types do nothing.
     */
    @Override
    public void updateViewHolder(MessageItem viewItem, int updateType) {
        if (viewItem == null) {
            LogUtils.warn(TAG, "viewItem is null");
            return;
        }
        MessageFileItem fileUpdateItem = viewItem.getFirstMessageFileItem();
        if (fileUpdateItem == null) {
            LogUtils.warn(TAG, "fileUpdateItem is null");
            return;
        }
        LogUtils.info(TAG, "updateViewHolder: messageId=" + viewItem.getId()
            + ", viewType=" + updateType + "play state is " + fileUpdateItem.getPlayState());
        if (updateType == 1001) {
            // 刷新音频显示
            showAudioView(mMessageItem);
        }
    }

    /**
     * A named subclass fixes the generic argument, so getType() returns List<Short> at run time
     * for JSON parsing; the private constructor still lets this outer class create it.
     */
    public static class ListTypeToken extends TypeToken<List<Short>> {
        private ListTypeToken() {
            super();
        }
    }
}
