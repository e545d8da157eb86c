/*
 * Holds one process-wide map from an int tag to a StateDrawable's shadow state. A new drawable can
 * then be built from the stored state instead of from scratch. Putting a tag that is already
 * present replaces the earlier state.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.util.SparseArray;

import java.util.Optional;

class ShadowStateCache {
    private static final ShadowStateCache INSTANCE = new ShadowStateCache();

    private final SparseArray<StateDrawable.ShadowState> mCache = new SparseArray<>();

    private ShadowStateCache() {

    }

    public static ShadowStateCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(int tag) {
        return mCache.get(tag) != null;
    }

    public Optional<StateDrawable> createDrawableFromCache(int tag) {
        // Returns an empty Optional when the tag has no stored state.
        return Optional.ofNullable(mCache.get(tag)).map(StateDrawable.ShadowState::newShadowButtonDrawable);
    }

    public void put(int tag, StateDrawable drawable) {
        mCache.put(tag, drawable.getShadowState());
    }
}
