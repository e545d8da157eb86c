/*
 * Shows a location message as a title, a subtitle and a rounded map image that is loaded with
 * Glide. setAdapter must come before setLocationData, and the adapter must be a
 * MessageBaseAdapter, whose path map caches one image path per message key. setLocationData sets
 * the Glide signature and corners for the show type, fills in the texts, and shows a spinner when
 * no local file exists yet. It then loads the cached path into the visible image; the listener
 * hides the spinner once that load succeeds. When a message's path differs from the cached one,
 * the new path is loaded into a separate preload view. Taps and long presses go to a
 * MapClickCallBack, and startPreviewLocation opens MapLocationActivity.
 */
package com.huawei.message.chat.ui.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.SignatureKeyUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;

import java.util.Map;

/**
 * 定位消息展示页面
 */
public class MapLocationPreview extends LinearLayout {
    private static final String TAG = MapLocationPreview.class.getSimpleName();
    /**
     * Line limit used only in large-font mode; in normal mode both texts are single-line.
     */
    private static final int MAX_TEXT_LINE = 2;
    private static final float TITLE_FONT_SIZE = 16;
    private static final float SUB_TITLE_FONT_SIZE = 14;
    private static final int GLIDE_CORNER_RADIUS = 16;
    /**
     * Only loads of this type hide the spinner when they finish; preloads of type
     * LOAD_TYPE_PRELOAD leave it as it is.
     */
    private static final int LOAD_TYPE_LOAD_INTO = 1;
    private static final int LOAD_TYPE_PRELOAD = 2;
    private Context mContext;
    /**
     * Stays null until setMapClickListener is called; until then a tap does nothing and a long
     * press is not consumed.
     */
    private MapClickCallBack mMapClickCallBack;
    private TextView mAddressTitleView;
    private TextView mAddressSubTitleView;
    private View mLocationMapView;
    private ImageView mMapPreLoadView; // 预加载的地图图片
    private ImageView mMapImageView; // 实际显示的地图图片
    private FrameLayout mLoadingView;
    /**
     * One options object and one transform are shared by every load from this view, and
     * setRequestOptions changes them before each setLocationData.
     */
    private RequestOptions mImageOptions;
    private GlideCornerTransform mTransformation;
    /**
     * Corner radius in pixels, read from resources in initView before initRequestOptions passes it
     * to the transform.
     */
    private int mRadius;
    /**
     * Decides the cache key format and must be a MessageBaseAdapter for setLocationData to do
     * anything.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * 定位预览页面的构造函数
     *
     * @param context 上下文
     */
    public MapLocationPreview(@NonNull Context context) {
        this(context, null);
    }

    public MapLocationPreview(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapLocationPreview(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void adapterOlderPersonFont() {
        // For example, a font scale of 1.5 allows two lines and sets the sizes to 16 × 1.45 = 23.2
        // dip and 14 × 1.45 = 20.3 dip.
        if (DensityUtils.getFontSizeScale() > 1.45F) {
            // 字体变大时，标题和副标题允许换行显示
            mAddressTitleView.setMaxLines(MAX_TEXT_LINE);
            mAddressSubTitleView.setMaxLines(MAX_TEXT_LINE);
            mAddressTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TITLE_FONT_SIZE * 1.45F);
            mAddressSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                SUB_TITLE_FONT_SIZE * 1.45F);
        } else {
            // 默认字体时，标题和副标题不允许换行，超长进行缩略显示
            mAddressTitleView.setSingleLine(true);
            mAddressSubTitleView.setSingleLine(true);
            // The single-argument setTextSize uses scaled pixels, so at normal scales the system
            // font scale still applies.
            mAddressTitleView.setTextSize(TITLE_FONT_SIZE);
            mAddressSubTitleView.setTextSize(SUB_TITLE_FONT_SIZE);
        }
    }

    /**
     * 触发定位预览
     */
    public static void triggerLocationPreview(MapLocationPreview mapLocationPreview) {
        mapLocationPreview.locationPreview();
    }

    /**
     * trigger停止地图的加载
     */
    public static void triggerStopMapLoading(MapLocationPreview mapLocationPreview) {
        mapLocationPreview.stopMapLoading();
    }

    /**
     * Both callbacks return false, so Glide still puts the result or error into the target view.
     */
    public class ImageDrawableRequestListener implements RequestListener<Drawable> {
        private final int loadType;

        public ImageDrawableRequestListener(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
            LogUtils.info(getLogTag(), "ImageDrawableRequestListener : onLoadFailed");
            // A failed load leaves the spinner as it was.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
            LogUtils.info(getLogTag(), "ImageDrawableRequestListener : onResourceReady");
            if (loadType == LOAD_TYPE_LOAD_INTO) {
                triggerStopMapLoading(MapLocationPreview.this);
            }
            return false;
        }
    }

    /**
     * 将消息的图片缩略图路径放入缓存
     *
     * @param adapter 消息列表的adapter
     * @param file 消息
     * @param cacheKey 缓存的key
     */
    private void cacheMessageFilePath(MessageBaseAdapter adapter, MessageFileItem file, String cacheKey) {
        String cachePath = adapter.getMessagePathMap().get(cacheKey);
        String filePath = file.getFileLocalPath();
        // When the key is already cached, or the message has no local path, the map is not
        // updated. If the cached path differs from the message's path, the message's path is
        // preloaded instead. For example, with key "42_0" cached as "/a.jpg" and a message path of
        // "/b.jpg", "/b.jpg" is preloaded while the map, and so the visible image, keeps "/a.jpg".
        if (adapter.getMessagePathMap().containsKey(cacheKey) || TextUtils.isEmpty(filePath)) {
            // 已有缓存或路径为空时，路径与缓存不一致则预加载
            if (!TextUtils.equals(cachePath, filePath)) {
                LogUtils.info(TAG, "cacheMessageFilePath : path is not equal ");
                preLoadMapImage(filePath);
            }
            return;
        }
        // 缓存中没有该消息的路径，则存入缓存
        LogUtils.info(TAG, "cacheMessageFilePath: put the path into catch.");
        // The first non-empty path seen for a key is kept for later binds of the same message.
        adapter.getMessagePathMap().put(cacheKey, filePath);
    }

    public static String getLogTag() {
        return TAG;
    }

    private String getCacheKey(MessageFileItem messageFileItem) {
        // Forwarded-message previews key by the JSON form of the media key; other adapters use
        // "messageId_fileDisplayIndex", for example "42_0" for message 42 at index 0.
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            // 合并转发消息的预览页面用mediaKey作为cacheKey
            return JsonUtils.toJson(messageFileItem.getMediaKey());
        }
        // key值组成为messageId_fileDisplayIndex
        return messageFileItem.getMessageId() + "_"
            + messageFileItem.getFileDisplayIndex();
    }

    private void initRequestOptions() {
        LogUtils.info(TAG, "initRequestOptions");
        mImageOptions = new RequestOptions();
        // ALL caches both the source image and the transformed result on disk.
        mImageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(mRadius);
        mTransformation = new GlideCornerTransform(glideTransformItem);
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        // Inflates with this view as the parent, so the layout's children are added to this view
        // and can be found right after.
        LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_location_preview, this);
        mAddressTitleView = findViewById(R.id.chat_message_item_location_address_title);
        mAddressSubTitleView = findViewById(R.id.chat_message_item_location_sub_address);
        mLocationMapView = findViewById(R.id.chat_message_item_location_map_view);
        mMapPreLoadView = findViewById(R.id.chat_message_item_location_map_image_preload);
        mMapImageView = findViewById(R.id.chat_message_item_location_map_image);
        mLoadingView = findViewById(R.id.chat_message_item_location_map_image_loading);
        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_location_image_radius);
        // Must follow the radius lookup, because the transform is built with mRadius.
        initRequestOptions();
        mapPreviewClickListener();
        adapterOlderPersonFont();
    }

    private void locationPreview() {
        LogUtils.info(TAG, "locationPreview");
        if (mMapClickCallBack == null) {
            return;
        }
        // 交由回调方处理
        mMapClickCallBack.onClickMap();
    }

    private void mapPreviewClickListener() {
        LogUtils.info(TAG, "mapPreviewClickListener");
        // Repeated taps go to onDuplicateClick, which ignores them; only a normal tap triggers the
        // preview callback.
        this.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                triggerLocationPreview(MapLocationPreview.this);
            }
        });

        // Returning false when no callback is set leaves the long press unconsumed.
        this.setOnLongClickListener(view -> {
            if (mMapClickCallBack == null) {
                return false;
            }
            // 交由回调方处理
            mMapClickCallBack.onLongClickMap();
            return true;
        });
    }

    private void preLoadMapImage(String url) {
        LogUtils.info(TAG, "preLoadMapImage");
        // Skips the load when the context is not valid, before Glide.with is called with it.
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        Glide.with(mContext)
            .load(url)
            .apply(mImageOptions)
            .dontAnimate()
            .listener(new ImageDrawableRequestListener(LOAD_TYPE_PRELOAD))
            .into(mMapPreLoadView);
    }

    private void setRequestOptions(int showType) {
        // Tablets and unfolded foldables in magic-window mode get a different signature key, so
        // cached images are kept apart per layout mode.
        boolean isInMagicWindow = (MessageColumnUtils.IS_TABLET
            || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) && UiUtils.isInMagicWindow(mContext);
        LogUtils.info(TAG, "setRequestOptions: show type is " + showType);
        // Each known show type picks its own signature and corner set. Any other value keeps
        // whatever the shared options held from the previous call.
        if (showType == 1001) {
            mImageOptions.signature(new ObjectKey(
                SignatureKeyUtils.getSignatureKey("signature_type_message_normal", isInMagicWindow)));
            mTransformation.setRoundCorner(false, false, true, true);
        }
        if (showType == 1002) {
            mImageOptions.signature(new ObjectKey(SignatureKeyUtils
                .getSignatureKey("signature_type_message_replay_send", isInMagicWindow)));
            mTransformation.setRoundCorner(false, false, true, false);
        }
        if (showType == 1003) {
            mImageOptions.signature(new ObjectKey(SignatureKeyUtils
                .getSignatureKey("signature_type_message_replay_receive", isInMagicWindow)));
            mTransformation.setRoundCorner(false, false, false, true);
        }
        if (showType == 1004) {
            mImageOptions.signature(new ObjectKey(SignatureKeyUtils
                .getSignatureKey("signature_type_message_replay_stealth", isInMagicWindow)));
            mTransformation.setRoundCorner(false, false, true, true);
        }
        if (showType == 1006) {
            mImageOptions.signature(new ObjectKey(SignatureKeyUtils
                .getSignatureKey("signature_type_message_multi_select", isInMagicWindow)));
            mTransformation.setRoundCorner(false, false, true, true);
        }
        // The transform is applied again on every call so the options carry the current corner
        // settings.
        mImageOptions.transform(mTransformation);
    }

    private void showLoadMapImage(MessageBaseAdapter adapter, String url) {
        LogUtils.info(TAG, "showLoadMapImage");
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        // Adds this view's image view to the adapter's list once, whatever the number of binds.
        if (mMapImageView != null && !adapter.getMapImageViewList().contains(mMapImageView)) {
            adapter.getMapImageViewList().add(mMapImageView);
        }

        // 加载完成后移除显示转圈的view
        Glide.with(mContext)
            .load(url)
            .apply(mImageOptions)
            .dontAnimate()
            .listener(new ImageDrawableRequestListener(LOAD_TYPE_LOAD_INTO))
            .into(mMapImageView);
    }

    private void showMapLoading() {
        LogUtils.info(TAG, "showMapLoading ");
        mLoadingView.setVisibility(VISIBLE);
    }

    private void stopMapLoading() {
        LogUtils.info(TAG, "stopMapLoading ");
        mLoadingView.setVisibility(GONE);
    }

    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 设置地图模块数据
     *
     * @param messageFileItem 消息对象
     * @param showType 展示类型
     */
    public void setLocationData(@NonNull MessageFileItem messageFileItem, int showType) {
        LogUtils.info(TAG, "setLocationData");
        if (messageFileItem == null) {
            LogUtils.info(TAG, "setLocationData: messageFileItem is null.");
            return;
        }

        if (mAdapter == null) {
            return;
        }

        if (!(mAdapter instanceof MessageBaseAdapter)) {
            LogUtils.info(TAG, "mAdapter is not MessageBaseAdapter");
            return;
        }
        // The width is only logged.
        int viewWidth = getWidth();
        LogUtils.info(TAG, "setLocationData: the width of view is " + viewWidth
            + ", message id is " + messageFileItem.getId());
        setRequestOptions(showType);
        // The title JSON is parsed as a string map read by its "title" and "subtitle" keys; when
        // parsing gives null, the views keep their previous text.
        Map<String, String> locationTitle = JsonUtils.fromJson(messageFileItem.getLocationTitle(),
            new MapTypeToken().getType());
        if (locationTitle != null) {
            mAddressTitleView.setText(locationTitle.get("title"));
            mAddressSubTitleView.setText(locationTitle.get("subtitle"));
        }

        if (TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            // The spinner is shown only when the file is not yet local; the Glide listener hides
            // it when the visible image loads.
            showMapLoading();
        }
        String cacheKey = getCacheKey(messageFileItem);
        if (TextUtils.isEmpty(cacheKey)) {
            LogUtils.info(TAG, "setLocationData: cacheKey is null.");
            return;
        }
        // Must run before the lookup below, because it may put this message's path into the map
        // for the first time.
        cacheMessageFilePath((MessageBaseAdapter) mAdapter, messageFileItem, cacheKey);
        // 缓存的地图图片路径
        String mapUrl = ((MessageBaseAdapter) mAdapter).getMessagePathMap().get(cacheKey);
        // Loads the cached path, which may be older than the message's current path when
        // cacheMessageFilePath preloaded the new one.
        showLoadMapImage((MessageBaseAdapter) mAdapter, mapUrl);
    }

    /**
     * 设置地图单击和长按的触发事件
     *
     * @param mapClickCallBack 回调
     */
    public void setMapClickListener(@NonNull MapClickCallBack mapClickCallBack) {
        LogUtils.info(TAG, "setMapClickListener");
        // A null callback is ignored, so any earlier callback stays in place.
        if (mapClickCallBack == null) {
            LogUtils.info(TAG, "setMapClickListener: mapClickCallBack is null, return.");
            return;
        }
        mMapClickCallBack = mapClickCallBack;
    }

    public static class MapTypeToken extends TypeToken<Map<String, String>> {
        /**
         * The constructor is private, so only this class creates the token, inside
         * setLocationData.
         */
        private MapTypeToken() {
        }
    }

    /**
     * 拉起地图点击定位预览界面
     *
     * @param mapLocationData 地图数据
     * @param fileNote 文件描述
     * @param locationMsg 地图消息体
     */
    public void startPreviewLocation(MapLocationData mapLocationData, String fileNote, MessageFileItem locationMsg) {
        LogUtils.info(TAG, "startPreviewLocation");
        // Returns quietly when either the coordinates or the message is missing; an empty note is
        // only logged and is still sent.
        if (mapLocationData == null || locationMsg == null) {
            LogUtils.info(TAG, "startPreviewLocation : the input data is null , return.");
            return;
        }
        if (TextUtils.isEmpty(fileNote)) {
            LogUtils.info(TAG, "startPreviewLocation : fileNote is empty.");
        }
        Intent mapLocationIntent = new Intent(mContext, MapLocationActivity.class);
        // Sets "extra_op", which MapLocationActivity requires before it will stay open; the
        // message id goes in "intent_msg_id", which the activity reads.
        mapLocationIntent.putExtra("extra_op", 2);
        mapLocationIntent.putExtra("latitude", mapLocationData.getLatitude());
        mapLocationIntent.putExtra("longitude", mapLocationData.getLongitude());
        mapLocationIntent.putExtra("file_note", fileNote);
        mapLocationIntent.putExtra("intent_msg_id", locationMsg.getMessageId());
        IntentExApi.create().addHwFlags(mapLocationIntent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        LocationFeatureInstallUtils.startActivity(mContext, mapLocationIntent);
    }
}
