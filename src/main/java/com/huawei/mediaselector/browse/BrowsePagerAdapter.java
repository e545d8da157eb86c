/*
 * Feeds a ViewPager with one page per media entity, inflating a browser item layout and choosing
 * either a zoomable photo view or a full-size image view for each entry. Long still photos go to
 * the full-size view; videos, GIFs and other photos get the photo view, whose image load is posted
 * 100 ms later. Videos show a play icon that starts a preview, or first asks a
 * MediaEditBrowserActivity host to download the original. The adapter keeps its own list, replaced
 * through updateData, and holds the activity weakly so that no pages are built once it is gone.
 */
package com.huawei.mediaselector.browse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.ActionListener;
import com.huawei.preview.photo.StoryPreviewActivity;
import com.huawei.preview.video.entrance.VideoNoEditPreview;
import com.huawei.preview.widget.DragViewPager;
import com.huawei.preview.widget.PhotoView;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BrowsePagerAdapter extends PagerAdapter {
    private static final String TAG = BrowsePagerAdapter.class.getSimpleName();

    private static final int SHOW_IMAGE_DELAY_TIME = 100;

    private WeakReference<Activity> mActivity;

    /**
     * Filled by copying the caller's list, so later changes to that list do not reach the pager
     * until updateData is called.
     */
    private List<MediaEntity> mMedias = new ArrayList<>();

    private ActionListener mListener;

    /**
     * When true, images load over a black placeholder, just as they do inside
     * StoryPreviewActivity.
     */
    private boolean isSupportVideoRingtone;

    public BrowsePagerAdapter(Activity activity, List<MediaEntity> medias,
            ActionListener clickListener) {
        mActivity = new WeakReference<>(activity);
        mMedias.clear();
        // A null list leaves the adapter empty, so getCount returns 0.
        if (medias != null) {
            mMedias.addAll(medias);
        }
        mListener = clickListener;
    }

    public static ActionListener getActionListener(BrowsePagerAdapter adapter) {
        return adapter.mListener;
    }

    /**
     * Shows the entity in a photo view and loads the image after a short delay
     */
    private void initViewInfo(Activity activity, View container, MediaEntity entity) {
        PhotoView ivIcon = container.findViewById(R.id.browser_item_image);
        ivIcon.setVisibility(View.VISIBLE);
        // Only taps are acted on; alpha changes and exit are ignored and onLongClick returns
        // false.
        ivIcon.setActionListener(new DragViewPager.OnActionListener() {
            @Override
            public void onAlphaChange(int alpha) {
            }

            @Override
            public void onExit() {
            }

            @Override
            public boolean onLongClick() {
                return false;
            }

            @Override
            public void onTap(View view) {
                // The listener is read on every tap, so a null listener makes the tap do nothing
                // instead of throwing.
                if (BrowsePagerAdapter.getActionListener(BrowsePagerAdapter.this) != null) {
                    BrowsePagerAdapter.getActionListener(BrowsePagerAdapter.this).onClick(view);
                }
            }
        });
        // The load is posted to the view's queue after SHOW_IMAGE_DELAY_TIME, 100 ms, rather than
        // run during page creation.
        ivIcon.postDelayed(() -> loadImage(activity, ivIcon, entity), SHOW_IMAGE_DELAY_TIME);
    }

    private void initViewInfoForFullImg(Activity activity, View container, MediaEntity entity) {
        SimpleDraweeView imageView = container.findViewById(R.id.sub_sampling_scale_imageView);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClick(view);
            }
        });
        // Unlike the photo view path, the load starts at once, with no delay.
        CommonUtils.loadImageWithSsiv(activity, entity, imageView);
    }

    /**
     * display image
     */
    private void loadImage(Activity activity, PhotoView targetView, MediaEntity temp) {
        String path = temp.getPath();

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // A black placeholder is used in story preview or ringtone mode; every other case gets the
        // generic placeholder drawable.
        if (activity instanceof StoryPreviewActivity || isSupportVideoRingtone) {
            options.placeholder(R.color.black);
        } else {
            options.placeholder(R.drawable.ic_ms_temp_image_placeholder);
        }
        // Adds a path-based signature to the cache key, so images at different paths are cached
        // separately.
        options.signature(CommonUtils.getObjectKey(path));

        // Asset paths load straight through Glide, and only while the activity is still valid; all
        // other paths go through CommonUtils along with the entity's original size.
        if (CommonUtils.isAsset(path)) {
            if (ActivityHelper.isValidContext(activity)) {
                Glide.with(activity).asBitmap().load(path).apply(options).into(targetView);
            }
        } else {
            CommonUtils.loadImageWithGlide(
                    activity, path, options, targetView, temp.getOriginalSize());
        }
    }

    private void playVideo(MediaEntity temp) {
        Activity activity = mActivity.get();
        if (activity != null) {
            // If the host is the edit browser and needs the original, the gallery path is sent for
            // download and playback is skipped for this call.
            if (activity instanceof MediaEditBrowserActivity) {
                MediaEditBrowserActivity browserActivity = (MediaEditBrowserActivity) activity;
                if (browserActivity.isNeedToDownloadOrigin(temp)) {
                    LogUtils.info(TAG, "download video for preview");
                    ArrayList<String> originList = new ArrayList<>();
                    originList.add(temp.getGalleryPath());
                    browserActivity.startForDownload(originList, true, false);
                    return;
                }
            }
            VideoNoEditPreview.create(activity)
                    .setVideo(temp)
                    .setControlled(true)
                    .setLoopPlay(false)
                    .setPlayOnce(true)
                    .start();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are removed, so the plain Object returned when the activity is gone is
        // ignored here.
        if (container == null || object == null) {
            return;
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return (mMedias != null) ? mMedias.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every page as changed, so notifyDataSetChanged in updateData rebuilds all pages
        // instead of keeping stale ones.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Activity activity = mActivity.get();
        if (activity == null) {
            // This placeholder object is never added to the container, and isViewFromObject
            // matches it with no view.
            return new Object();
        }

        View contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.ms_media_browser_item, container, false);
        Optional<MediaEntity> optional = CollectionHelper.getValueFromList(mMedias, position);
        // For a position outside the list, the inflated page is returned without being added to
        // the container.
        if (!optional.isPresent()) {
            return contentView;
        }
        MediaEntity temp = optional.get();
        // The full-size view is chosen only for a still, non-GIF entity whose original size
        // CommonUtils.isLongPhoto accepts; for example, a long JPEG goes there, while a video, a
        // GIF or a normal photo takes the photo view.
        if (temp.isVideo() || CommonUtils.isGifFile(temp.getPath()) || CommonUtils.isGifFile(
                temp.getThumbPath())
                || !CommonUtils.isLongPhoto(temp.getOriginalSize())) {
            initViewInfo(activity, contentView, temp);
        } else {
            initViewInfoForFullImg(activity, contentView, temp);
        }
        ImageView playView = contentView.findViewById(R.id.video_play_icon);
        if (temp.isVideo()) {
            playView.setVisibility(View.VISIBLE);
            // Click on the video to start playing
            playView.setOnClickListener(v -> playVideo(temp));
            // The flag is cleared before playing, so a later rebuild of this page, which
            // POSITION_NONE makes likely, does not start playback again.
            if (temp.isGalleryDownload()) {
                temp.setGalleryDownload(false);
                playVideo(temp);
            }
        } else {
            playView.setVisibility(View.GONE);
        }
        container.addView(contentView);
        return contentView;
    }

    public void isSupportVideoRingtone(boolean isSupportVideoRingtone) {
        this.isSupportVideoRingtone = isSupportVideoRingtone;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity, since instantiateItem returns the page view itself.
        return view == object;
    }

    /**
     * After updating the data, perform the update operation
     *
     * @param medias data collection
     */
    public void updateData(List<MediaEntity> medias) {
        mMedias.clear();
        if (medias != null) {
            mMedias.addAll(medias);
        }
        notifyDataSetChanged();
    }
}
