/*
 * Gathers static helpers for the publish screen. setShareContent reads a share intent into a
 * PublishData, sending story type 8 to a media-card path and types 5, 6, 7, 9 and 10 to a
 * third-party SDK path, and each path builds a ShareEntity. Other helpers fill the share-card
 * views from that data and turn the send button on or off. The privacy selection is saved as JSON
 * under the preference key publish_mt_panel_data by savePreviousPublishData and read back by
 * initPreviousPanelSelection, so a save must come before the next load can see it. No method keeps
 * state of its own, and the PublishData passed between them is changed in place.
 */
package com.huawei.moments.publish.ui;

import static com.huawei.base.utils.LogUtils.error;
import static com.huawei.base.utils.LogUtils.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.model.story.ShareLongVideoConfig;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.moments.R;
import com.huawei.moments.publish.group.PublishPolicyEntity;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;
import com.huawei.utils.SpaceUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 发表的辅助类
 *
 */
public class PublishFragmentHelper {
    private static final String TAG = PublishFragmentHelper.class.getSimpleName();

    public static final String CONTENS_TYPE = "contents_type";

    public static final String JUMP_GALLERY = "jump_gallery";
    
    /**
     * Intent extra key read by setShareCardContent; when present, its text replaces the post
     * contents.
     */
    public static final String SHARE_TEXT = "share_text";

    public static final int DEFAULT_INT_VALUE = -1;

    public static final String LOCATION_ADDRESS_CHOOSE = "location_address_choose";

    public static final long LONG_VIDEO_POST_DELAY = 5000L;

    /**
     * Private constructor keeps the class from being instantiated, since every member is static.
     */
    private PublishFragmentHelper() {
    }

    /**
     * 初始化上一次的多选
     *
     * @param context    上下文
     * @param policyList 私密策略列表
     */
    public static void initPreviousPanelSelection(Context context, List<PublishPolicyEntity> policyList) {
        // Both arguments are required; on null nothing is inserted and the list keeps only its
        // existing entries.
        if (context == null || policyList == null) {
            return;
        }
        // Same key that savePreviousPublishData writes; the two must match or the saved selection
        // is never found.
        String key = "publish_mt_panel_data";
        // Falls back to an empty string when no selection was ever saved, and that string is
        // handed to the JSON parser as is.
        String value = SharedPreferencesHelper.getString(context, key, "");
        PublishData savePublishData = JsonUtils.fromJson(value, PublishData.class);
        PublishPolicyEntity panelData;
        // The restored selection is wrapped in an entry with null names and 0, and inserted at
        // index 0 so it sits ahead of every other policy in the list.
        panelData = new PublishPolicyEntity(null, null, 0, savePublishData);
        policyList.add(0, panelData);
    }

    /**
     * 解析保存sdk配置信息
     */
    private static boolean initSdkShareEntity(Context context, ThirdAppShareInfo thirdAppShareInfo, int storyType,
                                              PublishData publishData) {
        // Title and share URL come from the top-level SDK info for every type; the remaining
        // fields depend on whether storyType is 10.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(thirdAppShareInfo.getShareTitle());
        shareEntity.setShareUrl(thirdAppShareInfo.getShareUrl());
        // Type 10 takes content, quick-play URL, app name and title picture from the long-video
        // config instead of the top-level fields; without that config it returns false before
        // anything is written to publishData.
        if (storyType == 10) {
            ShareLongVideoConfig longVideoConfig = thirdAppShareInfo.getShareLongVideoConfig();
            if (longVideoConfig == null) {
                error(TAG, "long video share config is null");
                return false;
            }
            String titlePictureUrl = longVideoConfig.getTitlePictureUrl();
            // An empty title picture URL leaves any thumbnail path already on publishData in
            // place.
            if (!TextUtils.isEmpty(titlePictureUrl)) {
                publishData.setShareThumbPath(titlePictureUrl);
            }
            shareEntity.setContent(longVideoConfig.getContent());
            shareEntity.setQuickPlayUrl(longVideoConfig.getTvLinkUrl());
            shareEntity.setAppName(longVideoConfig.getAppName());
            // For type 10 the media list is built from the shared image directory path, not from
            // the thumbnail path.
            publishData.setMediaList(StoryCommonUtils.getMediaList(SpaceUtils.getShareImagePath()));
        } else {
            shareEntity.setContent(thirdAppShareInfo.getShareDescription());
            shareEntity.setQuickPlayUrl(thirdAppShareInfo.getShareQuickUrl());
            shareEntity.setAppName(thirdAppShareInfo.getShareAppName());

            // Starts empty so that a missing thumbnail falls through to the default-avatar branch
            // below.
            byte[] thumb = new byte[0];
            if (thirdAppShareInfo.getShareThumbData().isPresent()) {
                // Copies the bytes, so the ShareEntity holds its own array rather than the one
                // inside thirdAppShareInfo.
                thumb = Arrays.copyOf(thirdAppShareInfo.getShareThumbData().get(),
                        thirdAppShareInfo.getShareThumbData().get().length);
            }
            // 解析缩略图
            if (thumb.length == 0) {
                error(TAG, "thumb is null");
                // With no thumbnail, the bundled default avatar drawable is saved to a local file
                // and read back as bytes; if saving returns an empty path, thumb stays empty.
                Drawable defaultDrawable = context.getResources()
                    .getDrawable(R.drawable.default_third_share_avatar, null);
                String savePath = StoryCommonUtils.saveDefaultThirdShareAvatar2Local(context, defaultDrawable);
                if (!TextUtils.isEmpty(savePath)) {
                    thumb = FileUtils.image2Bytes(savePath);
                }
            }
            shareEntity.setThumb(thumb);
            // When a path can be produced for the thumbnail bytes it becomes the share thumbnail
            // path; the next line builds the media list from that path, so this order matters.
            FileUtils.getFilePath(thumb, false).ifPresent(path -> publishData.setShareThumbPath(path));
            publishData.setMediaList(StoryCommonUtils.getMediaList(publishData.getShareThumbPath()));
        }
        // The ShareEntity is attached only on the success paths, and refreshPublishBtn treats a
        // non-null share entity as enough to allow sending.
        publishData.setShareEntity(shareEntity);
        return true;
    }

    /**
     * 初始化分享对象
     *
     * @param intent 前页面传递的内容
     * @param path 缩略图路径
     * @return 分享对象
     */
    public static ShareEntity initShareEntity(Intent intent, String path) {
        // A new entity is returned even for null input, so callers never get null, only an entity
        // with no title, content, URL or thumbnail.
        ShareEntity shareEntity = new ShareEntity();
        if (intent == null || path == null) {
            error(TAG, "intent or path is null");
            return shareEntity;
        }
        // Each of the three extras is optional; a missing one leaves that ShareEntity field unset.
        Optional<String> shareTitleOptional = IntentHelper.getStringExtra(intent, "ShareTitle");
        Optional<String> shareDesOptional = IntentHelper.getStringExtra(intent, "ShareDescription");
        Optional<String> shareUrlOptional = IntentHelper.getStringExtra(intent, "ShareUrl");
        shareTitleOptional.ifPresent(title -> shareEntity.setTitle(title));
        shareDesOptional.ifPresent(desc -> shareEntity.setContent(desc));
        shareUrlOptional.ifPresent(url -> shareEntity.setShareUrl(url));
        // Thumbnail bytes are read from path, which setShareCardContent passes as the first
        // selected media file.
        byte[] thumb = FileUtils.image2Bytes(path);
        shareEntity.setThumb(thumb);
        return shareEntity;
    }

    /**
     * Enables the send button when publishData has any media, any link, non-empty contents
     * (checked only when contentsInput is non-null) or a share entity; otherwise, including for a
     * null publishData, it disables it with the greyed icon. Example: zero media, zero links,
     * contents "hi" and a non-null input leads to enabled.
     */
    public static void refreshPublishBtn(PublishData publishData, ImageView publishBtn,
                                         EditText contentsInput) {
        if (publishBtn == null) {
            return;
        }
        if (publishData != null) {
            // Both lists are counted; one non-empty list is enough to enable sending.
            int imageSize = publishData.getMediaList().size();
            int videoSize = publishData.getLinkList().size();
            if (imageSize > 0 || videoSize > 0) {
                publishBtn.setImageResource(R.drawable.ic_story_send_enable);
                publishBtn.setClickable(true);
                return;
            }
            if (contentsInput != null &&
                    !TextUtils.isEmpty(publishData.getContents())) {
                publishBtn.setImageResource(R.drawable.ic_story_send_enable);
                publishBtn.setClickable(true);
                return;
            }
            // A share card alone, with no text or media, still counts as sendable content.
            if (publishData.getShareEntity() != null) {
                publishBtn.setImageResource(R.drawable.ic_story_send_enable);
                publishBtn.setClickable(true);
                return;
            }
        }
        // Reached only when none of the checks above returned early.
        publishBtn.setClickable(false);
        publishBtn.setImageResource(R.drawable.ic_mt_publish_story_disable);
    }

    /**
     * 保存上一次发表的数据
     *
     * @param context    上下文
     * @param publishData 上一次发表的数据
     */
    public static void savePreviousPublishData(Context context, PublishData publishData) {
        // Nothing is written on null input, so the earlier saved selection stays as it was.
        if (context == null || publishData == null) {
            return;
        }
        // Only the privacy policy, contacts, group ids and contact selection ids are copied into a
        // new object, so the saved JSON leaves out media, text and share data.
        PublishData newPublishData = new PublishData();
        newPublishData.setPrivatePolicy(publishData.getPrivatePolicy());
        newPublishData.setContactsList(publishData.getContactsList());
        newPublishData.setGroupIdList(publishData.getGroupIdList());
        newPublishData.setContactsSelectIdList(publishData.getContactsSelectIdList());
        SharedPreferencesHelper.put(context, "publish_mt_panel_data",
                JsonUtils.toJson(newPublishData));
    }

    /**
     * 设置单张长图的显示高度
     *
     * @param mediaList 照片、视频列表
     */
    public static void setLongPhotoHeight(List<MediaEntity> mediaList) {
        // A null or empty list is logged and left as is.
        if (mediaList == null || mediaList.size() == 0) {
            info(TAG, "there is no long photo");
            return;
        }
        mediaList.forEach((entity) -> {
            // Only entries that CommonUtils.isLongPhoto accepts are changed; the others keep their
            // width and height.
            boolean isLongPhoto = CommonUtils.isLongPhoto(entity);
            if (isLongPhoto) {
                Size originalSize = entity.getOriginalSize();
                int width = originalSize.getWidth();
                int height = originalSize.getHeight();
                // The display size is replaced with the original size, e.g. an original of 1080 by
                // 6000 sets width 1080 and height 6000 whatever they were before.
                entity.setWidth(width);
                entity.setHeight(height);
            }
        });
    }

    /**
     * Shows the third-party share card under rootView and sets its title; the description is
     * filled only for the music story type, and the thumbnail only when path is non-empty.
     */
    public static void setSdkCardValue(View rootView, ShareEntity shareEntity, String path, Context context,
                                       int storyType) {
        if (rootView == null || shareEntity == null || context == null) {
            error(TAG, "setSdkCardValue: view or shareEntity or context is null.");
            return;
        }

        ConstraintLayout rlImg =
                rootView.findViewById(R.id.third_app_share_parent);
        rlImg.setVisibility(View.VISIBLE);

        TextView shareCardTitle = rootView.findViewById(R.id.third_app_title_text);
        shareCardTitle.setText(shareEntity.getTitle());
        TextView shareCardContent = rootView.findViewById(R.id.third_app_description_text);
        // For the music type, title and description views both go to initShareMusicView together
        // with the entity content.
        if (storyType == MtStoryType.SHARE_MUSIC.getIndex()) {
            StoryCommonUtils.initShareMusicView(context, shareCardTitle, shareCardContent, shareEntity.getContent());
        }
        if (!TextUtils.isEmpty(path)) {
            ImageView img = rootView.findViewById(R.id.third_app_img_avatar);

            // Thumbnail loading takes storyType as well as path, so the same path can show
            // differently per type.
            StoryCommonUtils.initThirdAppShareThumb(context, path, storyType, img);
        }
    }

    /**
     * 设置发表动态的分享卡片信息
     *
     * @param rootView    根界面
     * @param shareEntity 分享卡片对象
     * @param path        分享卡片图片路径
     * @param context     上下文
     * @param mediaEntity 媒体文件
     */
    public static void setShareCardValue(View rootView, ShareEntity shareEntity, String path,
                                         Context context, MediaEntity mediaEntity) {
        // shareEntity is not checked here; with a null entity or empty path the card is still
        // sized and shown, and the method returns before loading the image or text.
        if (rootView == null || context == null || mediaEntity == null) {
            info(TAG, "setShareCardValue: view or context or mediaEntity is null.");
            return;
        }
        // Heights and widths are set up before the card is made visible on the next lines.
        setShareCardLayoutParam(context, rootView, mediaEntity);
        ConstraintLayout rlImg =
                rootView.findViewById(R.id.share_card_layout);
        rlImg.setVisibility(View.VISIBLE);
        ImageView img = rootView.findViewById(R.id.dynamic_share_card_img);
        RequestOptions requestOptions = new RequestOptions();
        // Disk and memory caching are both off, so a new file written at the same path is loaded
        // fresh instead of from the cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);
        // Corner radius settings are added to the same RequestOptions after the cache settings.
        StoryCommonUtils.initRequestOptions(requestOptions, context, R.dimen.id_fa_corner_radius_card, true);
        if (shareEntity == null || TextUtils.isEmpty(path)) {
            error(TAG, "setShareCardValue: shareEntity or path is null.");
            return;
        }
        Glide.with(context)
                .load(path)
                .apply(requestOptions)
                .into(img);
        TextView shareCardTitle = rootView.findViewById(R.id.dynamic_share_card_title);
        TextView shareCardContent = rootView.findViewById(R.id.dynamic_share_card_content);
        shareCardTitle.setText(shareEntity.getTitle());
        shareCardContent.setText(shareEntity.getContent());
    }

    /**
     * 获取intent传递过来的第三方应用的分享信息
     *
     * @param context 上下文
     * @param intent 前页面传递的内容
     * @param publishData 发表动态信息
     */
    public static boolean setShareContent(Context context, Intent intent, PublishData publishData) {
        // Returns false for null input or an unhandled type; true means publishData now carries a
        // share entity and a media list.
        if (context == null || intent == null || publishData == null) {
            error(TAG, "setShareContent: context or intent or publishData is null.");
            return false;
        }
        // A missing story_type extra gives -1, which falls to the default branch.
        int storyType = IntentHelper.getIntExtra(intent, "story_type", -1);
        info(TAG, "storyType is :" + storyType);
        switch (storyType) {
            // Type 8 reads a selected-media JSON list and sets the story type only after the list
            // has been parsed.
            case 8:
                return setShareCardContent(intent, publishData, storyType);
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                // For types 5, 6, 7, 9 and 10 the story type is stored before parsing, so it stays
                // set even when the SDK path returns false.
                publishData.setStoryType(storyType);
                return setSdkShareContent(context, intent, storyType, publishData);
            default:
                info(TAG, "share type is not sdk share");
                return false;
        }
    }

    private static boolean setSdkShareContent(Context context, Intent intent, int storyType, PublishData publishData) {
        // Reads a JSON ThirdAppShareInfo from the sdk_share_info extra; missing, empty or
        // unparsable JSON returns false without touching publishData.
        String json = IntentHelper.getStringExtra(intent, "sdk_share_info")
            .orElse(null);
        if (TextUtils.isEmpty(json)) {
            info(TAG, "sdk share info from intent is null");
            return false;
        }
        ThirdAppShareInfo thirdAppShareInfo = JsonUtils.fromJson(json, ThirdAppShareInfo.class);
        if (thirdAppShareInfo == null) {
            error(TAG, "thirdAppShareInfo from json is null");
            return false;
        }
        return initSdkShareEntity(context, thirdAppShareInfo, storyType, publishData);
    }

    private static boolean setShareCardContent(Intent intent, PublishData publishData, int storyType) {
        // The extra key contains a space, so the sender must use exactly this spelling.
        String json = IntentHelper.getStringExtra(intent, "selected media")
            .orElse(null);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        info(TAG, "setShareContent");
        List<MediaEntity> mediaList = JsonUtils.fromJsonArray(json, MediaEntity.class);
        // The first element drives the thumbnail; an empty or unparsed list returns false before
        // anything is written to publishData.
        MediaEntity entity = CollectionHelper.getValueFromList(mediaList, 0).orElse(null);
        if (entity == null) {
            error(TAG, "setShareContent, mediaList is null");
            return false;
        }
        // The whole list is stored, though only the first entry's path feeds the ShareEntity
        // thumbnail.
        publishData.setMediaList(mediaList);
        publishData.setStoryType(storyType);
        publishData.setShareEntity(initShareEntity(intent, entity.getPath()));
        IntentHelper.getStringExtra(intent, SHARE_TEXT)
            .ifPresent(shareText -> publishData.setContents(shareText));
        return true;
    }

    /**
     * Chooses tall or regular heights for the card, image frame and image from the media shape,
     * then sets the widths once the publish layout has been measured.
     */
    private static void setShareCardLayoutParam(Context context, View rootView, MediaEntity mediaEntity) {
        if (context == null) {
            error(TAG, "context is null");
            return;
        }

        if (context.getResources() == null) {
            error(TAG, "context is null");
            return;
        }

        ConstraintLayout layout = rootView.findViewById(R.id.share_card_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

        FrameLayout frameLayout = rootView.findViewById(R.id.edit_card_item_image_layout);
        ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();

        ImageView img = rootView.findViewById(R.id.dynamic_share_card_img);
        ViewGroup.LayoutParams imgViewParams = img.getLayoutParams();

        // 判断横竖版
        if (mediaEntity.getHeight() > mediaEntity.getWidth()) {
            // Height strictly greater than width picks the tall dimensions; a square image such as
            // 1000 by 1000 uses the regular ones.
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.share_card_layout_height_long);
            frameLayoutParams.height =
                    context.getResources().getDimensionPixelOffset(R.dimen.share_card_image_height_long);
            imgViewParams.height = context.getResources().getDimensionPixelOffset(R.dimen.share_card_image_height_long);
        } else {
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.share_card_layout_height);
            frameLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.share_card_image_height);
            imgViewParams.height = context.getResources().getDimensionPixelOffset(R.dimen.share_card_image_height);
        }

        LinearLayout publishLayout = rootView.findViewById(R.id.publish_layout);
        LinearLayout bottomLayout = rootView.findViewById(R.id.dynamic_share_card_bottom);
        ViewGroup.LayoutParams bottomLayoutParams = bottomLayout.getLayoutParams();
        // Widths are set in a posted runnable because getMeasuredWidth returns 0 until the layout
        // is measured; the heights set above also reach the views only through the setLayoutParams
        // calls in this runnable.
        publishLayout.post(() -> {
            // 根据publishLayout适配layout宽度
            int maxWidth = publishLayout.getMeasuredWidth() - context.getResources().getDimensionPixelOffset(
                    R.dimen.mt_comment_message_capsule_avatar_padding) * 2;
            // Example: with a measured width of 1000 px and a padding of 24 px, the outer card
            // spans 1000 px while the bottom bar, frame and image span 1000 - 48 = 952 px.
            layoutParams.width = publishLayout.getMeasuredWidth();
            bottomLayoutParams.width = maxWidth;
            frameLayoutParams.width = maxWidth;
            imgViewParams.width = maxWidth;

            layout.setLayoutParams(layoutParams);
            bottomLayout.setLayoutParams(bottomLayoutParams);
            frameLayout.setLayoutParams(frameLayoutParams);
            img.setLayoutParams(imgViewParams);
        });
    }

    /**
     * Removes every empty-string entry in place and returns the same list; null or empty input
     * comes back as is. The list must support remove, and each call scans from the start again, so
     * n blanks take n passes.
     */
    public static List<String> updateList(List<String> list) {
        if (CollectionHelper.isEmpty(list)) {
            return list;
        }
        while (list.contains("")) {
            list.remove("");
        }
        return list;
    }

    /**
     * 更新私密策略
     *
     * @param publishData 需要更新的数据
     * @param selectData   选择的数据
     */
    public static void updatePublishData(PublishData publishData, PublishData selectData) {
        // Nothing changes when either argument is null.
        if (publishData == null || selectData == null) {
            return;
        }
        // The policy is copied first because the switch below reads it from publishData.
        publishData.setPrivatePolicy(selectData.getPrivatePolicy());
        switch (publishData.getPrivatePolicy()) {
            // Policy 2 takes the group ids and clears the contact selection ids, leaving the
            // contacts list as it was.
            case 2:
                publishData.setGroupIdList(selectData.getGroupIdList());
                publishData.setContactsSelectIdList(null);
                break;
            // Policies 4 and 5 take the contacts and their selection ids and clear the group ids.
            case 4:
            case 5:
                publishData.setContactsList(selectData.getContactsList());
                publishData.setContactsSelectIdList(selectData.getContactsSelectIdList());
                publishData.setGroupIdList(null);
                break;
            // Any other policy copies only the policy value itself.
            default:
                break;
        }
    }
}
