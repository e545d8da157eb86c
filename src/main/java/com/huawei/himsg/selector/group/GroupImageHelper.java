/*
 * Loads a group's avatar into an ImageView with rounded corners and a border, using Glide.
 * setGroupImageByGroupId first looks for a cached thumbnail path and loads it directly; otherwise
 * it shows the placeholder and asks HwStoryManager for the group image, and
 * GroupAvatarResponseCallback loads the returned thumbnail later. A static weak map from each view
 * to its latest requested group id is shared by both paths. It lets the callback discard a result
 * for a view that has since been bound to another group, such as a recycled list row.
 */
package com.huawei.himsg.selector.group;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * 群聊时群头像正方形按照尺寸设置
 *
 */
public class GroupImageHelper {
    private static final String TAG = GroupImageHelper.class.getSimpleName();

    private static final int GLIDE_ROUND = 1001;

    /**
     * Holds the most recent group id requested for each view; it is static, so all helper
     * instances share it, and weak keys let entries go once a view is collected.
     */
    private static final Map<ImageView, String> VIEW_GROUP_IDS = new WeakHashMap<>();

    private int radius;

    private Context mContext;

    public GroupImageHelper(Context context) {
        mContext = context;
        if (mContext != null) {
            // When the context is null the radius stays 0, so corners are square unless setRadius
            // is called.
            radius = context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_icon);
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setGroupImageByGroupId(ImageView view, String groupId) {
        // The log only reports whether the context is null, although an invalid context or an
        // empty group id also ends here.
        if (!ActivityHelper.isValidContext(mContext) || TextUtils.isEmpty(groupId)) {
            LogUtils.e(TAG, "parameter is null mContext:" + (mContext == null));
            return;
        }
            GlideTransformItem item = new GlideTransformItem();
            item.setRadius(radius);
            item.setContext(mContext);
            item.setTransformType(GLIDE_ROUND);

            item.setBorderWidth(mContext.getResources().getDimensionPixelSize(R.dimen.mt_story_image_border_width));
            item.setBorderColor(mContext.getResources().getColor(R.color.mt_story_image_border_color, null));
            GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);

            glideCornerTransform.setRoundCorner(true, true, true, true);
            // CenterCrop runs before the corner transform, so the corners and border are cut on
            // the already cropped square; DiskCacheStrategy.ALL lets Glide cache both the source
            // and the transformed image.
            RequestOptions options = new RequestOptions().transform(new CenterCrop(), glideCornerTransform)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.mt_shape_discovery_group_bg);

            if (view != null) {
                // Recorded before any load starts, so the callback built below can snapshot it; a
                // later call on the same view overwrites it, which marks earlier pending results
                // as stale.
                VIEW_GROUP_IDS.put(view, groupId);
            }
            final Optional<String> groupAvatar = GroupDiskCacheHelper.getInstance().getGroupHeadThumbPath(groupId);
            if (groupAvatar.isPresent() && !TextUtils.isEmpty(groupAvatar.get())) {
                LogUtils.i(TAG, "the head cache already exist");
                Optional.ofNullable(view).ifPresent(image -> {
                    if (ActivityHelper.isValidContext(mContext)) {
                        Glide.with(mContext)
                                .load(groupAvatar.get())
                                .apply(options).dontAnimate().into(view);
                    }
                });
            } else {
                // The query is started before the placeholder load; the placeholder goes through
                // the same options, so it gets the same crop, corners and border as the real
                // avatar. With a null view the query still runs, but its result has nowhere to go.
                downloadGroupImage(Collections.singletonList(groupId), view, options);
                Optional.ofNullable(view).ifPresent(image -> {
                    if (ActivityHelper.isValidContext(mContext)) {
                        Glide.with(mContext)
                                .load(R.drawable.mt_shape_discovery_group_bg)
                                .apply(options)
                                .dontAnimate()
                                .into(view);
                    }
                });
            }
    }

    /**
     * Wraps each group id in its own QueryGroupImageIdEntity with a single image type, so one
     * request can cover several groups; a null or empty list sends nothing.
     */
    private void downloadGroupImage(List<String> groupIdList, ImageView view, RequestOptions options) {
        if (groupIdList == null || groupIdList.isEmpty()) {
            return;
        }

        QueryGroupImageEntity queryGroupImageEntity = new QueryGroupImageEntity();
        queryGroupImageEntity
                .setGroupList(groupIdList.stream().map(groupId -> {
                    QueryGroupImageIdEntity queryGroupImageIdEntity = new QueryGroupImageIdEntity();
                    queryGroupImageIdEntity.setImageTypeList(new int[]{1});
                    queryGroupImageIdEntity.setGroupId(groupId);
                    return queryGroupImageIdEntity;
                }).collect(Collectors.toList()));
        queryGroupImageEntity.setDeviceType(AccountUtils.getDeviceType());


        HwStoryManager.queryGroupImage(queryGroupImageEntity,
                new GroupAvatarResponseCallback(view, options));
    }

    /**
     * Holds the view only weakly, so a pending query does not keep a destroyed screen's view
     * alive.
     */
    public static class GroupAvatarResponseCallback extends MsgRequestCallback<List<StoryFileRespEntity>> {
        private WeakReference<ImageView> viewWeakReference;

        private RequestOptions mOptions;

        private String mGroupId;

        GroupAvatarResponseCallback(ImageView view, RequestOptions options) {
            viewWeakReference = new WeakReference<>(view);
            mOptions = options;
            // Because this runs right after setGroupImageByGroupId stores the id, the snapshot
            // equals the id that request was made for.
            mGroupId = view == null ? null : VIEW_GROUP_IDS.get(view);
        }

        @Override
        public void onSuccess(int requestId, List<StoryFileRespEntity> mediaEntities) {
            LogUtils.i(TAG, "Group avatar query success");
            if (mediaEntities == null || mediaEntities.isEmpty()) {
                return;
            }
            // Only the first entity is used, which matches the single-id list built in
            // setGroupImageByGroupId.
            StoryFileRespEntity storyFileRespEntity = mediaEntities.get(0);
            Optional.ofNullable(viewWeakReference.get()).ifPresent(data -> {
                Context context = data.getContext();
                // The update is posted to the UI thread so that Glide's into() runs there; views
                // whose context is not a FragmentActivity are left on the placeholder.
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).runOnUiThread(() -> {
                        // Stale-result check: if the view was bound to group A, then to group B
                        // before A's reply arrived, the map now holds B, the ids differ, and A's
                        // image is dropped.
                        if (ActivityHelper.isValidContext(context)
                                && TextUtils.equals(mGroupId, VIEW_GROUP_IDS.get(data))) {
                            // A missing thumbnail file or path loads nothing, so the placeholder
                            // stays.
                            Optional.ofNullable(storyFileRespEntity.getThumbFile())
                                    .map(StoryFileRespEntity::getFilePath)
                                    .ifPresent(filePath ->
                                            Glide.with(context)
                                                    .load(filePath)
                                                    .apply(mOptions)
                                                    .dontAnimate()
                                                    .into(data));
                        }
                    });
                }
            });

        }

        /**
         * Failures are ignored, so the placeholder set earlier remains.
         */
        @Override
        public void onFailure(int requestId, String errorReason) {

        }
    }
}
