/*
 * Stand-in for com.huawei.support.utils.HwSectionLocaleUtils (the maker's support widget library), which no registry serves:
 * the section label of a name for an alphabetic index, from the platform's ICU AlphabeticIndex for the current locale.
 */
package com.huawei.support.utils;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

public final class HwSectionLocaleUtils {
    private static HwSectionLocaleUtils sInstance;

    private final Locale mLocale;

    private final AlphabeticIndex.ImmutableIndex<Object> mIndex;

    private HwSectionLocaleUtils(Locale locale) {
        mLocale = locale;
        mIndex = new AlphabeticIndex<Object>(locale).addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    /**
     * The labels of the current default locale.
     *
     * @return the instance, made again when the locale changed
     */
    public static synchronized HwSectionLocaleUtils getInstance() {
        Locale locale = Locale.getDefault();
        if (sInstance == null || !sInstance.mLocale.equals(locale)) {
            sInstance = new HwSectionLocaleUtils(locale);
        }
        return sInstance;
    }

    /**
     * Section label of a name: its index letter, or "#" when it has none.
     *
     * @param name the name
     * @return the label
     */
    public String getLabel(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        AlphabeticIndex.Bucket<Object> bucket = mIndex.getBucket(mIndex.getBucketIndex(name));
        if (bucket == null || bucket.getLabelType() != AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return "#";
        }
        return bucket.getLabel();
    }
}
