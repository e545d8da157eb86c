package com.hihonor.android.app;

/*
 * Stand-in for the system extension com.hihonor.android.app.AbsWallpaperManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public abstract class AbsWallpaperManager {
    /**
     * Told when the blurred wallpaper changes.
     */
    public interface IBlurWallpaperCallback {
        void onBlurWallpaperChanged();
    }
}
