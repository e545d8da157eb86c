package com.hihonor.android.hwtheme;

/*
 * Stand-in for the system extension com.hihonor.android.hwtheme.HwThemeManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwThemeManagerEx {
    /** Where the theme engine keeps its wallpapers. */
    public static final String DIR_WALLPAPER = "/data/themes/wallpaper";

    private HwThemeManagerEx() {
    }
}
