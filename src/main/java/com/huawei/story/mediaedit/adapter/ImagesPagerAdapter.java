package com.huawei.story.mediaedit.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.story.mediaedit.ui.ImageFragment;

import java.util.List;
import java.util.Map;

/**
 * One ImageFragment per media entity; only the current page is resumed, and fragments are tracked
 * by position until destroyed.
 */
public class ImagesPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "ImagesPagerAdapter";

    private String mSource;
    private List<MediaEntity> mMediaEntities;
    private ImageFragment.StoryEditorViewHandling mStoryEditorViewHandling;
    private Map<String, Long> mLimitOptions;
    private Map<String, Boolean> mShowOptions;
    private ImageFragment mImageFragment;
    private ImagesPagerInterface mImagesPagerInterface;

    private SparseArray<ImageFragment> mRegisteredFragments = new SparseArray<>();

    /**
     * calls constructor in superclass
     *
     * @param pFragmentActivity
     *     fragment manager
     * @param pSource
     *     source name
     * @param pMediaEntities
     *     media list
     * @param pStoryEditorViewHandling
     *     a listener
     * @param pImagesPagerInterface
     *     callback used when no media exists at a position
     */
    public ImagesPagerAdapter(FragmentManager pFragmentActivity, String pSource, List<MediaEntity> pMediaEntities
        , ImageFragment.StoryEditorViewHandling pStoryEditorViewHandling
        , ImagesPagerInterface pImagesPagerInterface) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages below RESUMED, so only the
        // visible page gets onResume.
        super(pFragmentActivity, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mSource = pSource;
        mMediaEntities = pMediaEntities;
        mStoryEditorViewHandling = pStoryEditorViewHandling;
        mImagesPagerInterface = pImagesPagerInterface;
    }

    /**
     * called when the instantiated fragment is not required anymore, remove
     * the reference from the registeredFragments
     *
     * @param container
     *         A ViewGroup in which the current page to be displayed is shown
     * @param position
     *         position of the current fragment
     * @param object
     *         The fragment which is to be destroyed
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The entry is dropped before the superclass detaches the fragment, so
        // getRegisteredFragment returns null for pages no longer held.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * registers the fragment attached at the given position, whether newly created or re-attached
     *
     * @param container
     *         A ViewGroup in which the page is shown
     * @param position
     *         position of the fragment
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageFragment fragment = (ImageFragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * returns the number of media entities shown by this adapter
     */
    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list.
        return mMediaEntities.size();
    }

    /**
     * creates a new ImageFragment for the given position and registers it
     *
     * @param position
     *         selected fragment position
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A missing entry asks the host to finish, but a fragment is still built with a null
        // entity because getItem must not return null.
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mMediaEntities, position).orElse(null);
        if (mediaEntity == null) {
            mImagesPagerInterface.finishActivitySafely();
        }

        // Show and limit options are read at creation time, so their setters must be called before
        // a page is first created to reach it.
        mImageFragment = ImageFragment.newInstance(mSource
            , mShowOptions, mLimitOptions, mediaEntity, mStoryEditorViewHandling);

        // A later call for the same position replaces the earlier fragment.
        mRegisteredFragments.put(position, mImageFragment);
        return mImageFragment;
    }

    /**
     * returns the reference to the ImageFragment saved at the specified position.
     *
     * @param position
     *         an integer, position
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }

    /**
     * sets the limit options passed to new fragments
     *
     * @param pRemainingLimitCopy
     *         holds the value of selections which user can still make
     */
    public void setLimitOptions(Map<String, Long> pRemainingLimitCopy) {
        // Stored by reference; fragments already created keep the map they were given.
        mLimitOptions = pRemainingLimitCopy;
    }

    public void setShowOptions(Map<String, Boolean> pAlbumOptions) {
        mShowOptions = pAlbumOptions;
    }

    public interface ImagesPagerInterface {
        void finishActivitySafely();
    }

}
